/*
 * Compresses picture files into JPEG copies one after another on a new worker thread and reports
 * on the main thread. Each file is decoded at a power-of-two sample size that brings its longest
 * side to 1920 px or less, re-encoded at falling quality until it fits maxSize KB, and written to
 * the output folder under a new name. The callback hears onStart, then onSuccess for each file,
 * and the first failure sends onError and ends the run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures to JPEG files of at most maxSize KB (longest side at most 1920 px) in the
 * output folder, on a background thread.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1920;
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> files = new ArrayList<>();
    private int maxSize = 500;
    private String outputDir;
    private CompressCallback callback;

    public static ImageCompressor with(Context context) {
        ImageCompressor compressor = new ImageCompressor();
        // Defaults are the app's cache folder and 500 KB.
        compressor.outputDir = context.getCacheDir().getAbsolutePath();
        return compressor;
    }

    public ImageCompressor setFiles(List<String> files) {
        // Copied, so later changes to the caller's list do not reach a running job.
        this.files = new ArrayList<>(files);
        return this;
    }

    /** Largest output size in KB. */
    public ImageCompressor setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback must be set first; every callback goes through the main looper in posting
     * order, so onStart comes before any result.
     */
    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : files) {
                    try {
                        final File out = compress(path);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(out);
                            }
                        });
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                        // Files after a failing one are not compressed.
                        return;
                    }
                }
            }
        }).start();
    }

    private File compress(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits, e.g. 4000x3000 gives 4 (about
        // 1000x750); an unreadable file leaves the bounds at -1, so the loop is skipped and
        // decoding returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Steps quality down by 10 while the JPEG is over maxSize*1024 bytes (512000 for 500),
        // stopping at 10, so a file can still end up larger.
        while (bytes.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File dir = new File(outputDir);
        dir.mkdirs();
        // Base name without its extension plus the current milliseconds, e.g. IMG_1.png becomes
        // IMG_1_<millis>.jpg; dot > 0 keeps a name starting with a dot whole.
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        bytes.writeTo(stream);
        stream.close();
        return out;
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
