package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Encoder;

/**
 * Encoder for {@link Resource}s.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {

    /**
     * Chooses the EncodeStrategy for a resource from the given Options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
