/*
 * Glide request options with static factories that each create a fresh instance and set one thing:
 * a signature key, the decode class or the disk cache strategy.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class QueryBuilder2 extends BaseRequestOptions<QueryBuilder2> {
    public static QueryBuilder2 forParams(Key params) {
        return new QueryBuilder2().signature(params);
    }

    public static QueryBuilder2 forClass(Class<?> cls) {
        return new QueryBuilder2().decode(cls);
    }

    public static QueryBuilder2 forOption(DiskCacheStrategy option) {
        return new QueryBuilder2().diskCacheStrategy(option);
    }
}
