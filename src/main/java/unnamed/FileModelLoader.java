package unnamed;

import java.io.File;

/**
 * Accepts every File; i, i2 and options are ignored, and a wraps the file in a tm0.
 */
public class FileModelLoader implements nh0<File, File> {
    @Override
    public dj0<File> a(File file, int i, int i2, mh0 options) {
        return new tm0(file);
    }

    @Override
    public boolean b(File file, mh0 options) {
        return true;
    }

}
