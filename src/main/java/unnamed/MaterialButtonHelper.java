/*
 * Keeps a MaterialButton's background drawables and stroke paint in step with its styled
 * attributes. loadAttributes must run first: it reads insets, corner radius, stroke width, tint,
 * stroke and ripple colors, installs a background and pads the button by the insets. On API 21 and
 * later the background is a ripple over an inset layer of fill and stroke shapes. Earlier versions
 * get an inset layer of tinted background and ripple shapes. Setters skip work when the new value
 * equals the stored one, comparing color lists by reference, and then update only the shapes of
 * the active branch.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.button.MaterialButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.design.internal.ViewUtils;
import android.support.design.resources.MaterialResources;
import android.support.design.button.MaterialButtonAccess;

public class MaterialButtonHelper {
    /**
     * Set once in the static block from SDK_INT >= 21; every method uses it to choose between the
     * ripple and pre-ripple drawables.
     */
    public static final boolean lollipopOrLater;
    public final MaterialButton button;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public Drawable rippleDrawable;
    public Drawable backgroundDrawable;
    public GradientDrawable maskShape;
    public GradientDrawable fillShape;
    public GradientDrawable strokeShape;
    public GradientDrawable rippleShape;
    public GradientDrawable backgroundShape;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public final Paint strokePaint = new Paint(1);
    /**
     * buttonBounds and strokeBounds are scratch rectangles that drawStroke reuses on every draw
     * instead of allocating new ones.
     */
    public final Rect buttonBounds = new Rect();
    public final RectF strokeBounds = new RectF();
    /**
     * Becomes true in applyBackgroundTint; nothing in this class sets it back to false.
     */
    public boolean tintApplied = false;

    public MaterialButtonHelper(MaterialButton button) {
        this.button = button;
    }

    /**
     * Missing inset, radius and stroke attributes default to 0, and an absent tint mode (-1) falls
     * back to SRC_IN.
     */
    public void loadAttributes(TypedArray attributes) {
        this.insetLeft = attributes.getDimensionPixelOffset(MaterialButtonStyleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = attributes.getDimensionPixelOffset(MaterialButtonStyleable.MaterialButton_android_insetRight, 0);
        this.insetTop = attributes.getDimensionPixelOffset(MaterialButtonStyleable.MaterialButton_android_insetTop, 0);
        this.insetBottom = attributes.getDimensionPixelOffset(MaterialButtonStyleable.MaterialButton_android_insetBottom, 0);
        this.cornerRadius = attributes.getDimensionPixelSize(MaterialButtonStyleable.MaterialButton_cornerRadius, 0);
        this.strokeWidth = attributes.getDimensionPixelSize(MaterialButtonStyleable.MaterialButton_strokeWidth, 0);
        this.tintMode = ViewUtils.parseTintMode(attributes.getInt(MaterialButtonStyleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = MaterialResources.getColorStateList(this.button.getContext(), attributes, MaterialButtonStyleable.MaterialButton_backgroundTint);
        this.strokeColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, MaterialButtonStyleable.MaterialButton_strokeColor);
        this.rippleColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, MaterialButtonStyleable.MaterialButton_rippleColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float)this.strokeWidth);
        this.strokePaint.setColor(this.strokeColor != null ? this.strokeColor.getColorForState(this.button.getDrawableState(), 0) : 0);
        // Padding is read before the background is replaced and written back afterwards with the
        // insets added, so content stays inside the inset area even if the new background changes
        // padding. Example: start padding 16 with insetLeft 4 becomes 20.
        int buttonPaddingStart = ViewCompat.getPaddingStart(this.button);
        int buttonPaddingTop = this.button.getPaddingTop();
        int buttonPaddingEnd = ViewCompat.getPaddingEnd(this.button);
        int buttonPaddingBottom = this.button.getPaddingBottom();
        MaterialButtonAccess.setInternalBackground(this.button, lollipopOrLater ? this.buildLollipopBackground() : this.buildPreLollipopBackground());
        ViewCompat.setPaddingRelative(this.button, buttonPaddingStart + this.insetLeft, buttonPaddingTop + this.insetTop, buttonPaddingEnd + this.insetRight, buttonPaddingBottom + this.insetBottom);
    }

    /**
     * Colors only the shape of the active branch; before loadAttributes has built the shapes, the
     * call does nothing.
     */
    public void setFillColor(int color) {
        if (lollipopOrLater && this.fillShape != null) {
            this.fillShape.setColor(color);
        } else {
            if (!lollipopOrLater && this.backgroundShape != null) {
                this.backgroundShape.setColor(color);
            }
        }

    }

    @TargetApi(21)
    public final Drawable buildLollipopBackground() {
        this.fillShape = new GradientDrawable();
        // Adding 1e-5 means a radius of 0 becomes 0.00001F, so the shape always receives a
        // positive radius. Every shape built or resized here uses the same offset.
        this.fillShape.setCornerRadius((float)this.cornerRadius + 1.0E-5F);
        // The fill is opaque white (-1) so that the tint list applied by applyFillTint alone
        // decides the visible color.
        this.fillShape.setColor(-1);
        this.applyFillTint();
        this.strokeShape = new GradientDrawable();
        this.strokeShape.setCornerRadius((float)this.cornerRadius + 1.0E-5F);
        // A transparent body (0) lets only the stroke border show over the fill layer beneath it.
        this.strokeShape.setColor(0);
        this.strokeShape.setStroke(this.strokeWidth, this.strokeColor);
        // Fill and stroke are layered, with the stroke on top, and then inset by the four insets.
        // getRippleFillShape and getRippleStrokeShape depend on this exact nesting.
        InsetDrawable rippleBackground = this.insetDrawable(new LayerDrawable(new Drawable[]{this.fillShape, this.strokeShape}));
        // The opaque mask, with the same radius, confines the ripple to the rounded shape;
        // setMaskBounds later sizes it.
        this.maskShape = new GradientDrawable();
        this.maskShape.setCornerRadius((float)this.cornerRadius + 1.0E-5F);
        this.maskShape.setColor(-1);
        return MaterialButtonAccess.newBackgroundDrawable(StateColorListHelper.createColorStateList(this.rippleColor), rippleBackground, this.maskShape);
    }

    /**
     * Draws nothing unless a canvas, a stroke color and a positive width are present, and it needs
     * the button to have a background. A stroke is centered on its path, so the rectangle is
     * pulled in by half the width plus each inset. Example: bounds 0 to 100, width 4 and insets 6
     * give left 8 and right 92. A radius of 10 becomes 8, so the outer edge of the stroke follows
     * the background's curve.
     */
    public void drawStroke(Canvas canvas) {
        if(canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            this.buttonBounds.set(this.button.getBackground().getBounds());
            this.strokeBounds.set((float)this.buttonBounds.left + (float)this.strokeWidth / 2.0F + (float)this.insetLeft, (float)this.buttonBounds.top + (float)this.strokeWidth / 2.0F + (float)this.insetTop, (float)this.buttonBounds.right - (float)this.strokeWidth / 2.0F - (float)this.insetRight, (float)this.buttonBounds.bottom - (float)this.strokeWidth / 2.0F - (float)this.insetBottom);
            float cornerRadius = (float)this.cornerRadius - (float)this.strokeWidth / 2.0F;
            canvas.drawRoundRect(this.strokeBounds, cornerRadius, cornerRadius, this.strokePaint);
        }
    }

    /**
     * The base shape is wrapped so backgroundTint can color it, and tintMode is applied only when
     * non-null. The ripple shape is layered on top and tinted with rippleColor, and the whole
     * layer is inset like the ripple-based version.
     */
    public final Drawable buildPreLollipopBackground() {
        this.backgroundShape = new GradientDrawable();
        this.backgroundShape.setCornerRadius((float)this.cornerRadius + 1.0E-5F);
        this.backgroundShape.setColor(-1);
        this.backgroundDrawable = DrawableCompat.wrap(this.backgroundShape);
        DrawableCompat.setTintList(this.backgroundDrawable, this.backgroundTint);
        if(this.tintMode != null) {
            DrawableCompat.setTintMode(this.backgroundDrawable, this.tintMode);
        }

        this.rippleShape = new GradientDrawable();
        this.rippleShape.setCornerRadius((float)this.cornerRadius + 1.0E-5F);
        this.rippleShape.setColor(-1);
        this.rippleDrawable = DrawableCompat.wrap(this.rippleShape);
        DrawableCompat.setTintList(this.rippleDrawable, this.rippleColor);
        return this.insetDrawable(new LayerDrawable(new Drawable[]{this.backgroundDrawable, this.rippleDrawable}));
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    /**
     * Only the field changes if the shapes of the active branch have not been built yet.
     */
    public void setCornerRadius2(int cornerRadius) {
        if(this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            if(lollipopOrLater && this.fillShape != null && this.strokeShape != null && this.maskShape != null) {
                // On API 21 exactly, the shapes reached through the live background are resized as
                // well as the stored references.
                if(Build.VERSION.SDK_INT == 21) {
                    GradientDrawable rippleFillShape = this.getRippleFillShape();
                    float cornerPx = (float)cornerRadius + 1.0E-5F;
                    rippleFillShape.setCornerRadius(cornerPx);
                    this.getRippleStrokeShape().setCornerRadius(cornerPx);
                }

                float cornerRadiusf = (float)cornerRadius + 1.0E-5F;
                this.fillShape.setCornerRadius(cornerRadiusf);
                this.strokeShape.setCornerRadius(cornerRadiusf);
                this.maskShape.setCornerRadius(cornerRadiusf);
            } else if(!lollipopOrLater && this.backgroundShape != null && this.rippleShape != null) {
                float cornerRadiusf = (float)cornerRadius + 1.0E-5F;
                this.backgroundShape.setCornerRadius(cornerRadiusf);
                this.rippleShape.setCornerRadius(cornerRadiusf);
                this.button.invalidate();
            }

        }
    }

    public ColorStateList getRippleColor() {
        return this.rippleColor;
    }

    /**
     * On API 21 and later, the new color reaches the screen only when the current background is a
     * RippleDrawable. Otherwise only the field is updated.
     */
    public void setRippleColor(ColorStateList rippleColor) {
        if(this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if(lollipopOrLater && this.button.getBackground() instanceof RippleDrawable) {
                ((RippleDrawable)this.button.getBackground()).setColor(rippleColor);
            } else {
                if(!lollipopOrLater && this.rippleDrawable != null) {
                    DrawableCompat.setTintList(this.rippleDrawable, rippleColor);
                }

            }
        }
    }

    public ColorStateList getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * The paint color is taken from the button's current drawable state, or 0 when strokeColor is
     * null. updateBackground then rebuilds the ripple background, or invalidates on older versions
     * so drawStroke repaints.
     */
    public void setStrokeColor(ColorStateList strokeColor) {
        if(this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            this.strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(this.button.getDrawableState(), 0) : 0);
            this.updateBackground();
        }
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Width changes reach both the paint used by drawStroke and, through updateBackground, the
     * stroke shape.
     */
    public void setStrokeWidth(int strokeWidth) {
        if(this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            this.strokePaint.setStrokeWidth((float)strokeWidth);
            this.updateBackground();
        }
    }

    public ColorStateList getBackgroundTint() {
        return this.backgroundTint;
    }

    /**
     * On API 21 and later the tint is re-applied to fillShape; earlier versions tint the wrapped
     * background drawable.
     */
    public void setBackgroundTint(ColorStateList backgroundTint) {
        if(this.backgroundTint != backgroundTint) {
            this.backgroundTint = backgroundTint;
            if(lollipopOrLater) {
                this.applyFillTint();
            } else if(this.backgroundDrawable != null) {
                DrawableCompat.setTintList(this.backgroundDrawable, backgroundTint);
            }

        }
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        return this.tintMode;
    }

    /**
     * A null mode is stored, but before API 21 it leaves the drawable's current mode in place.
     */
    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if(this.tintMode != tintMode) {
            this.tintMode = tintMode;
            if(lollipopOrLater) {
                this.applyFillTint();
            } else if(this.backgroundDrawable != null && tintMode != null) {
                DrawableCompat.setTintMode(this.backgroundDrawable, tintMode);
            }

        }
    }

    public boolean isTintApplied() {
        return this.tintApplied;
    }

    /**
     * Hands the stored tint and mode to the button's own support tint calls and records that this
     * has happened.
     */
    public void applyBackgroundTint() {
        this.tintApplied = true;
        this.button.setSupportBackgroundTintList(this.backgroundTint);
        this.button.setSupportBackgroundTintMode(this.tintMode);
    }

    /**
     * Walks the nesting built by buildLollipopBackground: ripple layer 0, then the inset drawable,
     * then the inner layer's entry 0, which is the fill shape. The casts throw if the background
     * has been replaced with a different structure. The method returns null before API 21 or when
     * there is no background.
     */
    public final GradientDrawable getRippleFillShape() {
        return !lollipopOrLater || this.button.getBackground() == null?null:(GradientDrawable)((LayerDrawable)((InsetDrawable)((RippleDrawable)this.button.getBackground()).getDrawable(0)).getDrawable()).getDrawable(0);
    }

    /**
     * Same walk as getRippleFillShape, but it takes the inner layer's entry 1, which is the stroke
     * shape.
     */
    public final GradientDrawable getRippleStrokeShape() {
        return !lollipopOrLater || this.button.getBackground() == null?null:(GradientDrawable)((LayerDrawable)((InsetDrawable)((RippleDrawable)this.button.getBackground()).getDrawable(0)).getDrawable()).getDrawable(1);
    }

    /**
     * Parameters come bottom first. Example: right 200, bottom 48 and all insets 4 give mask
     * bounds (4, 4, 196, 44).
     */
    public void setMaskBounds(int bottom, int right) {
        if(this.maskShape != null) {
            this.maskShape.setBounds(this.insetLeft, this.insetTop, right - this.insetRight, bottom - this.insetBottom);
        }

    }

    /**
     * On API 21 and later, the rebuild happens only once strokeShape exists, meaning
     * loadAttributes has run. It creates new fill, stroke and mask shapes, replacing the
     * references held in the fields.
     */
    public final void updateBackground() {
        if(lollipopOrLater && this.strokeShape != null) {
            MaterialButtonAccess.setInternalBackground(this.button, this.buildLollipopBackground());
        } else {
            if(!lollipopOrLater) {
                this.button.invalidate();
            }

        }
    }

    /**
     * Does nothing until buildLollipopBackground has created fillShape.
     */
    public final void applyFillTint() {
        if(this.fillShape != null) {
            DrawableCompat.setTintList(this.fillShape, this.backgroundTint);
            if(this.tintMode != null) {
                DrawableCompat.setTintMode(this.fillShape, this.tintMode);
            }
        }

    }

    /**
     * Uses the inset fields as they are at call time, so insets read later do not affect drawables
     * already built.
     */
    public final InsetDrawable insetDrawable(Drawable drawable) {
        return new InsetDrawable(drawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }

    static {
        lollipopOrLater = Build.VERSION.SDK_INT >= 21;
    }
}
