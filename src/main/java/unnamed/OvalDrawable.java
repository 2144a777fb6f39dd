/*
 * Gives the drawable an oval outline that fills its current bounds.
 */
package unnamed;

import android.graphics.Outline;

public class OvalDrawable extends ShadowImpl {
    @Override
    public void getOutline(Outline outline) {
        this.copyBounds(this.rect);
        outline.setOval(this.rect);
    }
}
