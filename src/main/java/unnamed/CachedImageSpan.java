/*
 * Draws a drawable resource inline in text, centred on the text line and padded by leftMargin and
 * rightMargin. getSize reports the padded width and stretches the line metrics to fit the
 * drawable, and draw paints it at the matching offset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class CachedImageSpan extends ImageSpan {
    public int  leftMargin;
    public int rightMargin;

    public WeakReference<Drawable> cachedDrawable;

    public CachedImageSpan(Context local, int resourceId) {
        super(local, resourceId, 1);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The drawable is held weakly, so draw reloads it from getDrawable whenever the reference
        // is missing or has been cleared.
        WeakReference<Drawable> wr = this.cachedDrawable;
        Drawable b = (wr != null) ? wr.get() : null;
        if (b == null) {
            b = getDrawable();
            this.cachedDrawable = new WeakReference<>(b);
        }

        Drawable d = b;
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: baseline y 100, ascent -40, descent 10 and a drawable height of 20 give transY
        // 75, so the drawable spans 75 to 95 around the text centre at 85.
        int h2 = d.getBounds().bottom - d.getBounds().top;
        // centre the drawable vertically on the text line
        int transY = y + fm.descent - ((fm.descent - fm.ascent) / 2) - h2 / 2;
        canvas.translate(x + leftMargin, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;

            int drawableHeight = rect.bottom - rect.top;
            // Example: ascent -40 and descent 10 give centerY -15. A 60-pixel drawable then sets
            // top -45 and bottom 15, so a tall drawable makes the line taller.
            fm.top = (centerY - (drawableHeight / 2));
            fm.bottom = (centerY + (drawableHeight / 2));
            fm.ascent = (fm.top);
            fm.descent = (fm.bottom);
        }
        return rect.width() + rightMargin + leftMargin;
    }
}
