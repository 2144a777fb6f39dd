/*
 * Puts the guide a GuideBuilder describes on screen and takes it off again. show() builds a fresh
 * GuideLayout from the builder's settings, wires each close view that is found, and optionally the
 * overlay itself, to remove(), adds the layout over the content view and notifies the listener;
 * remove() detaches it and notifies again. Being attached is the only showing state, so repeated
 * calls do nothing, and the removal callback is where a GuideStepListener opens its next step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.library.GuideLayout;

/**
 * A built guide: show() lays the overlay over the activity's content, remove() takes it away; the
 * listener hears both.
 */
public class GuideSetup {
    public final GuideBuilder builder;
    public GuideLayout guideLayout;

    public GuideSetup(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * False before the first show() and again after remove(), since the layout is kept but
     * detached.
     */
    public boolean isShowing() {
        return guideLayout != null && guideLayout.getParent() != null;
    }

    public void show() {
        if (isShowing() || builder.activity.isFinishing()) {
            return;
        }
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        guideLayout = new GuideLayout(builder.activity);
        guideLayout.setBackgroundColor(builder.backgroundColor);
        guideLayout.setHighLights(builder.highLights);
        guideLayout.setClickable(builder.overlayTouchable);
        if (builder.layoutRes != 0) {
            LayoutInflater.from(builder.activity).inflate(builder.layoutRes, guideLayout, true);
            for (int id : builder.closeViewIds) {
                View close = guideLayout.findViewById(id);
                if (close != null) {
                    close.setOnClickListener(v -> remove());
                }
            }
        }
        if (builder.cancelOnTouch) {
            // setOnClickListener also makes the overlay clickable, so it takes touches even when
            // overlayTouchable is false.
            guideLayout.setOnClickListener(v -> remove());
        }
        content.addView(guideLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onRequestAdded(this);
        }
    }

    public void remove() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        if (builder.listener != null) {
            builder.listener.onRequestRemoved(this);
        }
    }
}
