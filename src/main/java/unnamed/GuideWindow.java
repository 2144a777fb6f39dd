/*
 * A guide popup that closes when its highlighted area is tapped. initView inflates the guide
 * layout, rounds the highlight's corners and, on every global layout pass, moves the guide
 * vertically relative to highlightRect. highlightRect must therefore be set before the first
 * layout pass in which the guide has a nonzero height.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class GuideWindow extends BaseGuideWindow {

    public View guideView;
    public RectF highlightRect;

    public GuideWindow(Context context) {
        super(context);
    }

    @Override
    public final void initView() {
        guideView = LayoutInflater.from(context).inflate(RLayout.window_guide_7, null, false);
        highlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        highlightView.setRadius(DensityUtils.radiusDpToPx(20.0F));

        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips passes made before the guide is measured, because a height of 0 would put
                // it in the wrong place.
                if (guideView.getHeight() > 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guideView.getLayoutParams();
                    // Place the guide so its bottom sits at the middle of the highlighted area
                    int top = (int) (highlightRect.bottom-guideView.getHeight()- highlightRect.height()/2f);
                    // For example, a highlight with bottom 300 and height 100 and a guide 80 tall
                    // give a top of 300 - 80 - 50 = 170. The margin is changed only when it
                    // differs, so the layout that requestLayout causes finds it equal and stops
                    // there instead of looping.
                    if (params.topMargin != top) {
                        params.topMargin = top;
                        guideView.requestLayout();
                    }
                }
            }
        });

    }
}
