package com.pelrofen.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrofen.IdCardSdk;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native image engine com.pelrofen.scanner.ScannerSDK: images are held as ARGB
 * pixel arrays behind int handles; border detection, perspective trim, enhancement (-1 original,
 * 10 grey, 15 brighten, 16 black and white, 17 enhance) and rotation are plain Java pixel work.
 * initSDK hands the key to the SDK's own licence check (IdCardSdk), which refuses the placeholders.
 * Until that check has passed the engine does no image work: each call answers as on failure
 * (handle 0, no corners, -1, the file left unwritten).
 */
public class ScannerSDK {

    /** One decoded image: width, height and ARGB pixels row by row. */
    static final class Image {
        int width, height;
        int[] pixels;

        Image(int width, int height, int[] pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }

    private static final Map<Integer, Image> IMAGES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);

    /** Set by initSDK when the licence check passes. */
    private volatile boolean licensed;

    /** 0 when the key is licensed; the licence check's status code otherwise. */
    public int initSDK(Context context, String authKey) {
        int code = IdCardSdk.getInstance().initSdk(context, authKey, null, null);
        licensed = code == 0;
        return code;
    }

    public int initThreadContext() {
        return licensed ? NEXT_HANDLE.getAndIncrement() : 0;
    }

    public void destroyContext(int context) {
    }

    /** Returns a handle to the decoded file, 0 when it cannot be decoded. */
    public int decodeImageS(String path) {
        return licensed ? put(BitmapFactory.decodeFile(path)) : 0;
    }

    public int decodeImageSData(byte[] data) {
        return !licensed || data == null ? 0 : put(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public void releaseImage(int image) {
        IMAGES.remove(image);
    }

    /** Four corners x,y (top-left, top-right, bottom-right, bottom-left), or null when none is found. */
    public int[] detectBorder(int context, int image) {
        Image img = image(image);
        if (img == null) {
            return null;
        }
        int step = Math.max(1, Math.max(img.width, img.height) / 256);
        int w = img.width / step, h = img.height / step;
        int[] grey = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = luma(img.pixels[y * step * img.width + x * step]);
            }
        }
        return scale(findQuad(grey, w, h), step);
    }

    /** The same detection on the luma plane of an NV21 camera frame. */
    public int[] detectBorderYuv(int context, byte[] nv21, int format, int width, int height) {
        if (!licensed || nv21 == null || nv21.length < width * height) {
            return null;
        }
        int step = Math.max(1, Math.max(width, height) / 256);
        int w = width / step, h = height / step;
        int[] grey = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y * w + x] = nv21[y * step * width + x * step] & 0xFF;
            }
        }
        return scale(findQuad(grey, w, h), step);
    }

    /** Cuts the quadrilateral (8 values as detectBorder gives) out and straightens it into a rectangle. */
    public int trimImage(int context, int image, int[] points, int mode) {
        Image img = image(image);
        if (img == null || points == null || points.length < 8) {
            return -1;
        }
        double[] p = new double[8];
        for (int i = 0; i < 8; i++) {
            p[i] = points[i];
        }
        int outW = (int) Math.max(dist(p, 0, 1), dist(p, 3, 2));
        int outH = (int) Math.max(dist(p, 0, 3), dist(p, 1, 2));
        if (outW < 1 || outH < 1) {
            return -1;
        }
        double[] m = squareToQuad(p);
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            double v = (y + 0.5) / outH;
            for (int x = 0; x < outW; x++) {
                double u = (x + 0.5) / outW;
                double d = m[6] * u + m[7] * v + 1;
                int sx = (int) ((m[0] * u + m[1] * v + m[2]) / d);
                int sy = (int) ((m[3] * u + m[4] * v + m[5]) / d);
                sx = Math.min(Math.max(sx, 0), img.width - 1);
                sy = Math.min(Math.max(sy, 0), img.height - 1);
                out[y * outW + x] = img.pixels[sy * img.width + sx];
            }
        }
        img.width = outW;
        img.height = outH;
        img.pixels = out;
        return 0;
    }

    /** Applies an enhance mode: -1 original, 10 grey, 15 brighten, 16 black and white, 17 enhance. */
    public int enhanceImage(int context, int image, int mode) {
        Image img = image(image);
        if (img == null) {
            return -1;
        }
        int[] px = img.pixels;
        int n = px.length;
        if (mode == 10) {
            for (int i = 0; i < n; i++) {
                int g = luma(px[i]);
                px[i] = 0xFF000000 | g << 16 | g << 8 | g;
            }
        } else if (mode == 15) {
            // Linear stretch of the levels between the 1st and 99th percentile of the luma.
            int[] hist = new int[256];
            for (int c : px) {
                hist[luma(c)]++;
            }
            int low = percentile(hist, n / 100), high = percentile(hist, n - n / 100);
            if (high <= low) {
                return 0;
            }
            for (int i = 0; i < n; i++) {
                int c = px[i];
                px[i] = 0xFF000000 | stretch(c >> 16 & 0xFF, low, high) << 16
                        | stretch(c >> 8 & 0xFF, low, high) << 8 | stretch(c & 0xFF, low, high);
            }
        } else if (mode == 16 || mode == 17) {
            // Each pixel is compared with the mean luma of its neighbourhood (integral image):
            // 16 thresholds against it, 17 divides the colours by it so the paper turns white.
            int w = img.width, h = img.height, r = Math.max(8, Math.max(w, h) / 32);
            long[] sum = new long[(w + 1) * (h + 1)];
            for (int y = 0; y < h; y++) {
                long row = 0;
                for (int x = 0; x < w; x++) {
                    row += luma(px[y * w + x]);
                    sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
                }
            }
            for (int y = 0; y < h; y++) {
                int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
                for (int x = 0; x < w; x++) {
                    int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
                    long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                    int mean = (int) (s / ((long) (x1 - x0) * (y1 - y0)));
                    int c = px[y * w + x];
                    if (mode == 16) {
                        int v = luma(c) < mean - 10 ? 0 : 255;
                        px[y * w + x] = 0xFF000000 | v << 16 | v << 8 | v;
                    } else {
                        int bg = Math.max(mean, 1);
                        px[y * w + x] = 0xFF000000 | whiten(c >> 16 & 0xFF, bg) << 16
                                | whiten(c >> 8 & 0xFF, bg) << 8 | whiten(c & 0xFF, bg);
                    }
                }
            }
        }
        return 0;
    }

    /** Rotates clockwise by a multiple of 90 degrees (negative turns counter-clockwise). */
    public int rotateAndScaleImageS(int context, int image, int degrees) {
        Image img = image(image);
        if (img == null) {
            return -1;
        }
        int turns = ((degrees / 90) % 4 + 4) % 4;
        for (int t = 0; t < turns; t++) {
            int w = img.width, h = img.height;
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out[x * h + (h - 1 - y)] = img.pixels[y * w + x];
                }
            }
            img.width = h;
            img.height = w;
            img.pixels = out;
        }
        return 0;
    }

    /** Writes the image as JPEG (PNG for a .png path); 0 on success. */
    public int saveImage(int image, String path, int quality) {
        Bitmap bitmap = toBitmap(image);
        if (bitmap == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            boolean png = path.toLowerCase().endsWith(".png");
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public byte[] saveImageToByte(int image, int quality) {
        Bitmap bitmap = toBitmap(image);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int put(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return 0;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int handle = NEXT_HANDLE.getAndIncrement();
        IMAGES.put(handle, new Image(w, h, pixels));
        return handle;
    }

    /** The image behind a handle; none while the engine is unlicensed. */
    private Image image(int image) {
        return licensed ? IMAGES.get(image) : null;
    }

    private Bitmap toBitmap(int image) {
        Image img = image(image);
        if (img == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(img.width, img.height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(img.pixels, 0, img.width, 0, 0, img.width, img.height);
        return bitmap;
    }

    /**
     * The page is the set of pixels that differ clearly from the background, estimated from the
     * image margin; its corners are the extremes of x+y and x-y. Null when the page covers less
     * than a tenth of the image or the margin is not uniform enough to tell them apart.
     */
    private static int[] findQuad(int[] grey, int w, int h) {
        if (w < 8 || h < 8) {
            return null;
        }
        long sum = 0, sq = 0;
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x < 2 || y < 2 || x >= w - 2 || y >= h - 2) {
                    int g = grey[y * w + x];
                    sum += g;
                    sq += g * g;
                    count++;
                }
            }
        }
        double mean = (double) sum / count;
        double std = Math.sqrt(Math.max(0, (double) sq / count - mean * mean));
        double threshold = Math.max(30, 2.5 * std);
        int tl = Integer.MAX_VALUE, br = Integer.MIN_VALUE, tr = Integer.MIN_VALUE, bl = Integer.MAX_VALUE;
        int[] q = new int[8];
        int found = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(grey[y * w + x] - mean) <= threshold) {
                    continue;
                }
                found++;
                if (x + y < tl) { tl = x + y; q[0] = x; q[1] = y; }
                if (x - y > tr) { tr = x - y; q[2] = x; q[3] = y; }
                if (x + y > br) { br = x + y; q[4] = x; q[5] = y; }
                if (x - y < bl) { bl = x - y; q[6] = x; q[7] = y; }
            }
        }
        return found * 10 < w * h ? null : q;
    }

    private static int[] scale(int[] quad, int step) {
        if (quad != null) {
            for (int i = 0; i < 8; i++) {
                quad[i] = quad[i] * step + step / 2;
            }
        }
        return quad;
    }

    /** Projective map from the unit square onto the quad p (corners in the order TL, TR, BR, BL). */
    private static double[] squareToQuad(double[] p) {
        double x0 = p[0], y0 = p[1], x1 = p[2], y1 = p[3], x2 = p[4], y2 = p[5], x3 = p[6], y3 = p[7];
        double sx = x0 - x1 + x2 - x3, sy = y0 - y1 + y2 - y3;
        double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
        double det = dx1 * dy2 - dx2 * dy1;
        double g = det == 0 ? 0 : (sx * dy2 - dx2 * sy) / det;
        double h = det == 0 ? 0 : (dx1 * sy - sx * dy1) / det;
        return new double[]{x1 - x0 + g * x1, x3 - x0 + h * x3, x0, y1 - y0 + g * y1, y3 - y0 + h * y3, y0, g, h};
    }

    private static double dist(double[] p, int a, int b) {
        return Math.hypot(p[a * 2] - p[b * 2], p[a * 2 + 1] - p[b * 2 + 1]);
    }

    private static int luma(int c) {
        return ((c >> 16 & 0xFF) * 299 + (c >> 8 & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    private static int percentile(int[] hist, int rank) {
        int seen = 0;
        for (int i = 0; i < 256; i++) {
            seen += hist[i];
            if (seen > rank) {
                return i;
            }
        }
        return 255;
    }

    private static int stretch(int v, int low, int high) {
        return Math.min(255, Math.max(0, (v - low) * 255 / (high - low)));
    }

    private static int whiten(int v, int background) {
        return Math.min(255, v * 255 / background);
    }
}
