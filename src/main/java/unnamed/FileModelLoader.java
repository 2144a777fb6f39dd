package unnamed;

import java.io.File;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.file.FileResource;

/**
 * Accepts every File; i, i2 and options are ignored, and a wraps the file in a FileResource.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File file, int i, int i2, Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(File file, Options options) {
        return true;
    }

}
