package unnamed;

import android.graphics.Rect;
import android.support.design.widget.CircularBorderDrawable;
import android.support.design.widget.DesignAccess;

/**
 * The design library's circular border drawable with its bounds rectangle open (OvalDrawable).
 */
public class ShadowImpl extends CircularBorderDrawable {
    public final Rect rect = DesignAccess.rect(this);
}
