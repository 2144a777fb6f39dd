package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

/**
 * Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView: shows the pages of a PDF
 * file one under another, scrolled vertically, with pinch and double-tap zoom. Pages are rendered
 * with android.graphics.pdf.PdfRenderer; where that renders nothing, iText reads the page sizes and
 * text and the page is drawn as its text on white.
 */
public class PDFView extends View {

    private File file;
    private float[] pageRatios = new float[0];
    private Bitmap[] pageBitmaps = new Bitmap[0];
    private String[] pageTexts;
    private int currentPage;
    private float zoom = 1f;
    private float offsetX, offsetY;
    private int spacingPx;
    private boolean swipeEnabled = true, doubletapEnabled = true;
    private boolean recycled = true;
    private OnPageChangeListener pageChangeListener;
    private OnPageScrollListener pageScrollListener;
    private OnLoadCompleteListener loadCompleteListener;
    private OnErrorListener errorListener;
    private OnTapListener tapListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (swipeEnabled) {
                    moveBy(dx, dy);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubletapEnabled) {
                    // Double tap toggles between zoom 1 and 2.5 here; AndroidPdfViewer steps from
                    // its minimum to a middle zoom, then to its maximum, then back.
                    zoomTo(isZooming() ? 1f : 2.5f);
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch zoom is capped at 5 here, above AndroidPdfViewer's default maximum zoom of
                // 3.
                zoomTo(Math.max(1f, Math.min(zoom * detector.getScaleFactor(), 5f)));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageRatios.length;
    }

    /** Zero-based index of the page at the top of the view. */
    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public boolean isZooming() {
        return zoom != 1f;
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
        moveBy(0, 0);
    }

    /** Drops the document and its rendered pages. */
    public void recycle() {
        for (Bitmap bitmap : pageBitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        pageBitmaps = new Bitmap[0];
        pageRatios = new float[0];
        pageTexts = null;
        recycled = true;
        invalidate();
    }

    /** Options of one load, as AndroidPdfViewer's builder takes them. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean swipe = true, doubletap = true;
        private int spacing;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnTapListener onTap;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        /** Pages always run vertically in this stand-in. */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /** Annotations are drawn as the renderer draws them. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * Ignored in this stub, while AndroidPdfViewer applies the setting when it draws pages.
         */
        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        /** Only unprotected files are shown. */
        public Configurator password(String password) {
            return this;
        }

        /**
         * No handle is attached here; AndroidPdfViewer shows the given scroll handle beside the
         * pages.
         */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        /**
         * The draw, draw-all, render and page-error listeners are dropped, so unlike in
         * AndroidPdfViewer they are never called.
         */
        public Configurator onDraw(OnDrawListener listener) {
            return this;
        }

        public Configurator onDrawAll(OnDrawListener listener) {
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        /**
         * Loading runs on the calling thread, so onLoad, onError and the first onPageChange fire
         * before load() returns, unlike AndroidPdfViewer, which decodes the document in a
         * background task.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(Configurator config) {
        recycle();
        file = config.file;
        swipeEnabled = config.swipe;
        doubletapEnabled = config.doubletap;
        spacingPx = (int) (config.spacing * getResources().getDisplayMetrics().density);
        pageChangeListener = config.onPageChange;
        pageScrollListener = config.onPageScroll;
        loadCompleteListener = config.onLoad;
        errorListener = config.onError;
        tapListener = config.onTap;
        zoom = 1f;
        offsetX = offsetY = 0;
        try {
            PdfReader reader = new PdfReader(file.getAbsolutePath());
            int count = reader.getNumberOfPages();
            pageRatios = new float[count];
            pageTexts = new String[count];
            for (int i = 0; i < count; i++) {
                Rectangle size = reader.getPageSizeWithRotation(i + 1);
                pageRatios[i] = size.getHeight() / size.getWidth();
                pageTexts[i] = PdfTextExtractor.getTextFromPage(reader, i + 1);
            }
            reader.close();
        } catch (Exception e) {
            pageRatios = new float[0];
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return;
        }
        pageBitmaps = new Bitmap[pageRatios.length];
        recycled = false;
        currentPage = Math.max(0, Math.min(config.defaultPage, pageRatios.length - 1));
        if (loadCompleteListener != null) {
            loadCompleteListener.loadComplete(pageRatios.length);
        }
        if (pageChangeListener != null && pageRatios.length > 0) {
            pageChangeListener.onPageChanged(currentPage, pageRatios.length);
        }
        jumpTo(currentPage);
    }

    /** Scrolls so that the given page is at the top. */
    public void jumpTo(int page) {
        offsetY = pageTop(page);
        moveBy(0, 0);
    }

    private float pageHeight(int page) {
        return getWidth() * zoom * pageRatios[page];
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page && i < pageRatios.length; i++) {
            top += pageHeight(i) + spacingPx;
        }
        return top;
    }

    private void moveBy(float dx, float dy) {
        float total = pageTop(pageRatios.length);
        offsetX = Math.max(0, Math.min(offsetX + dx, getWidth() * zoom - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY + dy, total - getHeight()));
        int page = 0;
        while (page < pageRatios.length - 1 && pageTop(page + 1) <= offsetY) {
            page++;
        }
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pageRatios.length);
            }
        }
        if (pageScrollListener != null && pageRatios.length > 0) {
            pageScrollListener.onPageScrolled(page, total <= getHeight() ? 0 : offsetY / (total - getHeight()));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < pageBitmaps.length; i++) {
            pageBitmaps[i] = null;
        }
        moveBy(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recycled || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < pageRatios.length; i++) {
            float top = pageTop(i) - offsetY;
            float height = pageHeight(i);
            if (top > getHeight() || top + height < 0) {
                continue;
            }
            Bitmap page = pageBitmap(i);
            canvas.save();
            canvas.translate(-offsetX, top);
            canvas.scale(zoom * getWidth() / page.getWidth(), zoom * getWidth() / page.getWidth());
            canvas.drawBitmap(page, 0, 0, null);
            canvas.restore();
        }
    }

    /** The page at view width, rendered once and kept until the size changes. */
    private Bitmap pageBitmap(int index) {
        if (pageBitmaps[index] != null) {
            return pageBitmaps[index];
        }
        int width = getWidth();
        int height = Math.max(1, (int) (width * pageRatios[index]));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        boolean rendered = false;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(index)) {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            rendered = true;
        } catch (Throwable e) {
            rendered = false;
        }
        if (!rendered) {
            Canvas canvas = new Canvas(bitmap);
            textPaint.setTextSize(width / 40f);
            float y = width / 12f;
            for (String line : pageTexts[index].split("\n")) {
                canvas.drawText(line, width / 12f, y, textPaint);
                y += textPaint.getTextSize() * 1.5f;
            }
        }
        pageBitmaps[index] = bitmap;
        return bitmap;
    }
}
