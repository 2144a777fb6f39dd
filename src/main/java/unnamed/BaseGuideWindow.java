/*
 * Shows a full-screen, focusable popup that dims everything and cuts rounded clear holes over
 * chosen rectangles. GuideContainer paints the dim and the holes itself. It reads the rectangles
 * from its public highlightRects list and the corner radius from the HighlightView it shares with
 * the window, and the subclass adds the rest in initView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide over the whole screen: everything is dimmed except the highlighted areas
 * (rounded by highlightView's radius); a subclass adds its guide view in initView.
 */
public abstract class BaseGuideWindow extends PopupWindow {
    public final Context context;
    public final GuideContainer container;
    public final HighlightView highlightView;

    public BaseGuideWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        highlightView = new HighlightView(context);
        container = new GuideContainer(context, highlightView);
        // -1 by -1 is MATCH_PARENT both ways, so the HighlightView covers the whole container and
        // is drawn above the painted dim.
        container.addView(highlightView, new RelativeLayout.LayoutParams(-1, -1));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // initView runs inside this constructor, before any subclass field initializers have run.
        initView();
    }

    public abstract void initView();

    /** Taps anywhere on it reach the guide's click listener. */
    public static class HighlightView extends View {
        public float radius;

        public HighlightView(Context context) {
            super(context);
        }

        public void setRadius(float radius) {
            this.radius = radius;
            invalidate();
        }
    }

    /** Draws the dimmed screen with the highlighted areas cut out. */
    public static class GuideContainer extends RelativeLayout {
        /**
         * Read on every onDraw, so added or changed rectangles show up on the container's next
         * draw.
         */
        public final List<RectF> highlightRects = new ArrayList<>();
        private final HighlightView highlightView;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public GuideContainer(Context context, HighlightView highlightView) {
            super(context);
            this.highlightView = highlightView;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // A ViewGroup skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            // CLEAR erases to transparency only within the view's own software layer, so the holes
            // show what lies beneath the popup.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Black at alpha 0x99 (153 of 255, about 60%) is painted first and each rectangle is
            // erased after it; erasing first would just be painted over.
            canvas.drawColor(0x99000000);
            for (RectF rect : highlightRects) {
                canvas.drawRoundRect(rect, highlightView.radius, highlightView.radius, clearPaint);
            }
        }
    }
}
