/*
 * Abstract drawable base holding one anti-aliased fill Paint that starts opaque grey 0xFFAAAAAA.
 * Alpha and color filter go straight to that paint, and opacity is always reported as TRANSLUCENT.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class SolidPaintDrawable extends Drawable {
  public Paint paint;

  public SolidPaintDrawable() {
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(0xFFAAAAAA);
  }

  public void setPaintColor(int color) {
    // Paint.setColor also sets the alpha channel, so calling this after setAlpha replaces that
    // alpha with the color's own.
    paint.setColor(color);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
