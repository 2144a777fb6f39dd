/*
 * Keeps the texts placed on an edited image, draws them and lets one be dragged. Each TextInfo
 * holds its centre point, size, color and rotation, plus bounds measured around that centre.
 * updateText must run again whenever the text or its position changes so that hit tests match;
 * addInfo does this after clamping the point into the layer. onDraw draws every text at scale 1,
 * while drawText also accepts another scale, as for a saved image. Touch only works while
 * isCanTouch is set.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The text marks of the image editor. Each text sits at a point of the (unscaled) layer and is
 * drawn upright against the layer's rotation; a text can be dragged while touch is on.
 */
public class TextEditLayer extends View {

    /** The text input panel (TextInputController) that adds and edits the texts. */
    public interface EditListener {
    }

    public static class TextInfo {
        public String text;
        public float x, y;
        public int color;
        public float textSize;
        public float rotation;
        public float relativeX;
        public boolean isSelected;
        public boolean isEditing;
        /** Bounds of the text around (x, y), unrotated. */
        public final RectF bounds = new RectF();

        public TextInfo(String text, float x, float y, int color, float textSize, float rotation, Typeface typeface) {
            this.x = x;
            this.y = y;
            this.color = color;
            this.textSize = textSize;
            this.rotation = rotation;
            updateText(text, typeface);
        }

        /** Sets the text and measures it again. */
        public void updateText(String text, Typeface typeface) {
            this.text = text;
            // A fresh Paint with the layer's typeface and this text's size gives the unscaled
            // pixel box, which is then centred on (x, y) whatever the glyph offsets are.
            Paint paint = new Paint();
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            bounds.set(x - r.width() / 2f, y - r.height() / 2f, x + r.width() / 2f, y + r.height() / 2f);
        }
    }

    public final List<TextInfo> texts = new ArrayList<>();
    public Typeface typeface = Typeface.DEFAULT_BOLD;
    public final Matrix inverseMatrix = new Matrix();
    public float scale = 1f;
    public boolean isCanTouch;
    public EditListener editListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextInfo dragging;
    private float lastX, lastY;

    public TextEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the text inside the layer and measures it where it now is. */
    public void addInfo(TextInfo info) {
        // Only clamps and remeasures; it does not put info into texts. A point dragged to x = -20
        // ends at 0.
        info.x = Math.max(0, Math.min(info.x, getWidth()));
        info.y = Math.max(0, Math.min(info.y, getHeight()));
        info.updateText(info.text, typeface);
    }

    /** Draws one text, scaled by scale; a saved image gets no selection frame. */
    public void drawText(TextInfo info, Canvas canvas, float scale, boolean forSave) {
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(info.color);
        paint.setTextSize(info.textSize * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The rotation pivots on the text's scaled centre, so the text turns in place and its
        // selection frame turns with it.
        canvas.rotate(-info.rotation, info.x * scale, info.y * scale);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs on y. With ascent -40 and
        // descent 10 the baseline sits 15 below y, so the glyphs span y-25 to y+25.
        canvas.drawText(info.text, info.x * scale, info.y * scale - (metrics.ascent + metrics.descent) / 2, paint);
        if (info.isSelected && !forSave) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(info.bounds.left * scale, info.bounds.top * scale, info.bounds.right * scale, info.bounds.bottom * scale, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TextInfo info : texts) {
            drawText(info, canvas, 1f, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanTouch) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                for (TextInfo info : texts) {
                    info.isSelected = false;
                    // Rotating the touch by +rotation around the text centre undoes the -rotation
                    // used in drawing, so the point can be tested against the unrotated bounds.
                    float[] p = {x, y};
                    Matrix m = new Matrix();
                    m.setRotate(info.rotation, info.x, info.y);
                    m.mapPoints(p);
                    // Every text is checked and the last hit wins, which is the one drawn on top;
                    // all the others lose their selection.
                    if (info.bounds.contains(p[0], p[1])) {
                        dragging = info;
                    }
                }
                if (dragging == null) {
                    invalidate();
                    // When no text is hit, returning false lets the touch go to the layers
                    // beneath.
                    return false;
                }
                dragging.isSelected = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    // The text follows the finger by the move delta. addInfo then clamps it into
                    // the layer and remeasures bounds, so the next hit test uses the new place.
                    dragging.x += x - lastX;
                    dragging.y += y - lastY;
                    dragging.relativeX = dragging.x / scale;
                    addInfo(dragging);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                dragging = null;
                return true;
        }
    }
}
