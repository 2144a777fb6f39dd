package unnamed;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Span that draws an animated GIF drawable (see {@link GifLoader}) in place of its text.
 */
public class GifImageSpan extends ImageSpan {

    public GifImageSpan(Drawable drawable) {
        super(drawable);
    }
}
