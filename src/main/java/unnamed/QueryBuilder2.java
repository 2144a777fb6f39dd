package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shortcuts that each return a new builder after a single with* call.
 */
public class QueryBuilder2 extends BaseBuilder<QueryBuilder2> {
    public static QueryBuilder2 forParams(ParamHolder params) {
        return new QueryBuilder2().withParams(params);
    }

    public static QueryBuilder2 forClass(Class<?> cls) {
        return new QueryBuilder2().withClass(cls);
    }

    public static QueryBuilder2 forOption(DiskCacheStrategy option) {
        return new QueryBuilder2().withOption(option);
    }
}
