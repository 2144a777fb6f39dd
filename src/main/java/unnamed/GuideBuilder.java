package unnamed;

import android.app.Activity;
import android.view.View;

import com.app.hubert.library.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a first-use guide: a dim overlay over the activity with holes around the highlighted
 * views and a tip layout on top (see GuideSetup).
 */
public class GuideBuilder {
    public final Activity activity;
    public final List<HighLight> highLights = new ArrayList<>();
    public RequestListener listener;
    public String label;
    public int backgroundColor = 0xb2000000;
    public boolean cancelOnTouch = true;
    public boolean showAlways;
    public boolean overlayTouchable = true;
    public int layoutRes;
    public int[] closeViewIds = new int[0];

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addHighLight(View view, HighLight.Type type) {
        highLights.add(new HighLight(view, type));
        return this;
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * Whether a touch anywhere on the overlay closes the guide.
     */
    public GuideBuilder cancelOnTouch(boolean cancel) {
        this.cancelOnTouch = cancel;
        return this;
    }

    public GuideBuilder showAlways(boolean showAlways) {
        this.showAlways = showAlways;
        return this;
    }

    /**
     * Whether the overlay takes the touches, so the screen below cannot be used meanwhile.
     */
    public GuideBuilder setOverlayTouchable(boolean touchable) {
        this.overlayTouchable = touchable;
        return this;
    }

    /**
     * The tip layout; a click on any of the given views closes the guide.
     */
    public GuideBuilder setLayoutRes(int layoutRes, int... closeViewIds) {
        this.layoutRes = layoutRes;
        this.closeViewIds = closeViewIds;
        return this;
    }

    public GuideSetup build() {
        return new GuideSetup(this);
    }
}
