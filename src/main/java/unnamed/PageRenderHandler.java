/*
 * Renders PDF page regions into bitmaps on the looper this Handler runs on and sends the results
 * back to the PDFView through its post queue. requestRender wraps each request in a RenderTask
 * message, and handleMessage renders it with a matrix that maps the requested fraction of the page
 * onto the bitmap. Results are delivered only while running is true, which start sets and stop
 * clears; otherwise the bitmap is recycled. Rendering errors are posted to the view in the same
 * way.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.exception.PageRenderingException;

/**
 * Handler class collects message from background threads
 */
public class PageRenderHandler extends Handler {
    public static final String TAG = PageRenderHandler.class.getName();

    public PDFView pdfView;
    public RectF pageBounds = new RectF();
    public Rect renderRect = new Rect();
    public Matrix matrix = new Matrix();

    public boolean running = false;

    public PageRenderHandler(Looper looper, PDFView pdfView) {
        super(looper);
        this.pdfView = pdfView;
    }

    public void requestRender(int pageIndex, float width, float height, RectF pageRelativeBounds, boolean thumbnail, int cacheOrder, boolean bestQuality, boolean annotationRendering) {
        RenderTask task = new RenderTask(width, height, pageRelativeBounds, pageIndex, thumbnail, cacheOrder, bestQuality, annotationRendering);

        Message msg = obtainMessage(1, task);

        sendMessage(msg);
    }

    /**
     * pageRelativeBounds holds fractions of the page. For a 100x200 bitmap with bounds left 0.5,
     * top 0, right 1, bottom 0.5, the translate is (-50, 0) and the scale is 2, so the full page
     * maps to (-100, 0, 100, 400) and only the requested quarter lands inside the bitmap.
     */
    public final void calculateMatrix(int width, int height, RectF pageRelativeBounds) {
        matrix.reset();
        // move page to 0,0
        matrix.postTranslate(-pageRelativeBounds.left * width, -pageRelativeBounds.top * height);
        // scale relative to pageSize
        matrix.postScale(1 / pageRelativeBounds.width(), 1 / pageRelativeBounds.height());
        pageBounds.set(0, 0, width, height);
        matrix.mapRect(pageBounds);
        pageBounds.round(renderRect);

    }

    public final ImageRegion renderPage(RenderTask task) throws PageRenderingException {
        PDFFile pdfFile = pdfView.j;
        pdfFile.openPage(task.pageIndex);
        int w = Math.round(task.width);
        int h = Math.round(task.height);
        //如果w宽或h高等于0或页面出错,则不渲染页面
        if (w == 0 || h == 0 || pdfFile.pageHasError(task.pageIndex)) {
            return null;
        }
        Bitmap render;
        try {
            // bestQuality chooses ARGB_8888, which has alpha, over the smaller RGB_565;
            // createBitmap throws on invalid sizes, and that is logged and treated like an empty
            // region.
            render = Bitmap.createBitmap(w, h, task.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create bitmap", e);
            return null;
        }
        // The matrix is computed right before rendering because renderRect and pageBounds are
        // shared fields overwritten on every call.
        calculateMatrix(w, h, task.bounds);
        pdfFile.renderPageBitmap(render, task.pageIndex,
                renderRect, task.annotationRendering
        );

        return new ImageRegion(task.pageIndex, render, task.bounds, task.thumbnail, task.cacheOrder);
    }

    public void start() {
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void handleMessage(Message message) {
        // Every message is treated as a RenderTask whatever its what code, so only requestRender
        // should send to this handler.
        final RenderTask task = (RenderTask) message.obj;
        try {
            final ImageRegion region = renderPage(task);
            if (region != null) {
                // Checked after rendering, so a stop during the render still discards the bitmap
                // instead of posting it.
                if (running) {
                    pdfView.post(new Runnable() {
                        @Override
                        public void run() {
                            pdfView.Q(region);
                        }
                    });
                } else {
                    // Nothing else holds the bitmap at this point, so recycling frees it right
                    // away.
                    region.getBitmap().recycle();
                }
            }
        } catch (final PageRenderingException ex) {
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    pdfView.R(ex);
                }
            });
        }
    }

    public class RenderTask {
        //绘制的宽度
        public float width;
        //绘制的高度
        public float height;
        //绘制的范围
        public RectF bounds;
        public int pageIndex;
        public boolean thumbnail;
        public int cacheOrder;
        public boolean bestQuality;
        public boolean annotationRendering;

        public RenderTask(float width, float height, RectF bounds, int pageIndex, boolean thumbnail, int cacheOrder, boolean bestQuality, boolean annotationRendering) {
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.thumbnail = thumbnail;
            this.cacheOrder = cacheOrder;
            this.bestQuality = bestQuality;
            this.annotationRendering = annotationRendering;
        }
    }

}
