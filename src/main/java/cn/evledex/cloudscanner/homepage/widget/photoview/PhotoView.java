/*
 * Every touch goes to a pinch detector (only while zoomEnabled) and to a tap-and-drag detector,
 * and both change one zoom value through setZoom, which scales the view about its centre. A double
 * tap toggles between fitted and 2.5x, a pinch scales within 1x to 4x, and a drag while zoomed
 * moves the view within bounds. Each zoom change sets canMove on the status listener when that
 * listener is a PreviewRecyclerView.
 */
package cn.evledex.cloudscanner.homepage.widget.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

/**
 * A page image that zooms with two fingers or a double tap and pans while zoomed. While it is
 * zoomed the paging list (its status listener) does not take the swipes; a single tap clicks.
 */
public class PhotoView extends AppCompatImageView {

    /** The paging list that hosts the image. */
    public interface TouchListener {
    }

    /** Off keeps the image at its fitted size; taps still click. */
    public boolean zoomEnabled = true;
    private TouchListener statusListener;
    /**
     * Current scale, held between 1 and 4; at 1 the view is also untranslated.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The running zoom is multiplied by this step's factor and then clamped: at 3.5x a
                // factor of 1.2 gives 4.2, which is held at 4.
                setZoom(Math.max(1f, Math.min(zoom * detector.getScaleFactor(), 4f)));
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap window has passed, so a double tap never
                // also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    // Any zoom above 1 snaps back to fitted, and a fitted image jumps to 2.5x.
                    setZoom(zoom > 1f ? 1f : 2.5f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom > 1f) {
                    // Scaling about the centre adds (zoom - 1) / 2 of the size on each side, so at
                    // 2x a 1000-pixel-wide view may shift at most 500 pixels either way. dx is
                    // subtracted so the image follows the finger.
                    float maxX = getWidth() * (zoom - 1) / 2, maxY = getHeight() * (zoom - 1) / 2;
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                }
                return true;
            }
        });
    }

    public void setStatusListener(TouchListener listener) {
        statusListener = listener;
    }

    private void setZoom(float zoom) {
        this.zoom = zoom;
        setScaleX(zoom);
        setScaleY(zoom);
        // Back at 1x the offset is cleared so the fitted image is centred again.
        if (zoom == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
        // canMove is set true only while zoomed in; other listener types are not told.
        if (statusListener instanceof PreviewRecyclerView) {
            ((PreviewRecyclerView) statusListener).canMove = zoom > 1f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture coming to
        // this view.
        return true;
    }
}
