/*
 * Shows a bitmap fitted and centred in the view, with a movable crop rectangle over it that dims
 * everything outside the rectangle and has a thin outline and thick corner marks. onSizeChanged
 * computes where the fitted image sits (imageRect), a scaled copy for drawing and the starting
 * crop (cropRect). onTouchEvent picks a drag mode on touch-down, then moves an edge, a corner or
 * the whole rectangle inside imageRect, and onDraw paints from those two rects. After every touch
 * event the crop is converted to source-image pixels and kept in cropBounds. onSizeChanged uses
 * cropBounds to restore the crop after a resize, and getCropBitmap and getViewCropBounds use the
 * same conversion.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.evledex.cloudscanner.utils.ScreenUtils;

public class MyCropImageView extends AppCompatImageView {

    /**
     * Which part of the crop rectangle the current gesture moves: one edge (SLIDE_*), a corner
     * that moves two edges (SCALE_*), the whole rectangle (DRAG), or nothing.
     */
    public enum DragMode {
        NONE,
        SLIDE_LEFT,
        SLIDE_RIGHT,
        SLIDE_TOP,
        SLIDE_BOTTOM,
        SCALE_LEFT_TOP,
        SCALE_LEFT_BOTTOM,
        SCALE_RIGHT_TOP,
        SCALE_RIGHT_BOTTOM,
        DRAG
    }

    public final PorterDuffXfermode srcOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    public final PorterDuffXfermode dstOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    public final PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Pixel sizes converted from dp: the length of each corner mark, its thickness (also
     * subtracted from the view size in onSizeChanged), and the thin outline width.
     */
    public final int cornerLength = ScreenUtils.dpToPxInt(44f);
    public final int cornerStrokeWidth = ScreenUtils.dpToPxInt(4f); // px
    public final int borderWidth = ScreenUtils.dpToPxInt(1f);
    public final int borderColor = Color.parseColor("#007FFF");
    public final int maskColor = Color.parseColor("#99000000");

    /**
     * imageRect is the scaled bitmap's area in view coordinates; cropRect uses the same
     * coordinates, and the touch handling keeps it inside imageRect.
     */
    public final Rect imageRect = new Rect();
    public final Rect cropRect = new Rect();

    public Bitmap sourceBitmap;
    public Bitmap scaledBitmap; // 原图缩放到视图大小后用于绘制的bitmap
    public Paint maskPaint;
    public Paint borderPaint;

    public DragMode dragMode = DragMode.NONE;
    /**
     * Touch position relative to cropRect's top-left at touch-down in DRAG mode, so the rectangle
     * keeps that offset under the finger instead of jumping to it.
     */
    public float dragOffsetX;
    public float dragOffsetY;

    /**
     * Filled from getViewCropBounds after each touch; onSizeChanged reads it only when it has
     * exactly four entries.
     */
    public String[] cropBounds; // 原图坐标下的裁剪边界（左、右、上、下）

    public MyCropImageView(Context context) {
        super(context);
        initPaints();
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // The view draws into a software layer, so the DST_OUT and DST_OVER passes in onDraw
        // combine with what this view itself has drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        borderPaint = new Paint();
        // One paint strokes both the outline and the corner marks; onDraw switches its width
        // between borderWidth and cornerStrokeWidth, and the round cap rounds the ends of the
        // corner marks.
        borderPaint.setStrokeWidth(cornerStrokeWidth);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeWidth(borderWidth);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取裁剪后的文档bitmap
     *
     * @return 裁剪后的bitmap，源图为null时返回null
     */
    public Bitmap getCropBitmap() {
        // Both bitmaps are needed because the scale factor is their width ratio, and scaledBitmap
        // exists only once onSizeChanged has run with a source set.
        if (sourceBitmap != null && scaledBitmap != null) {
            // One factor serves both axes because scaledBitmap keeps the source aspect ratio.
            // Example: a 2000 px wide source drawn 1000 px wide gives rate 2, so cropRect.left 150
            // with imageRect.left 100 starts the cut at source x 100, and a 400 px wide crop
            // becomes 800 source pixels.
            float rate = (float) sourceBitmap.getWidth() / (float) scaledBitmap.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap,
                    (int) Math.floor((cropRect.left - imageRect.left) * rate),
                    (int) Math.floor((cropRect.top - imageRect.top) * rate),
                    (int) Math.floor((cropRect.right - cropRect.left) * rate),
                    (int) Math.floor((cropRect.bottom - cropRect.top) * rate),
                    null, false);
            return bitmap;
        }

        return null;
    }

    /**
     * 获取裁剪后边界的坐标
     *
     * @return 左右上下用","分割
     */
    public String getViewCropBounds() {
        // 裁剪后的边界（左边界、右边界、上边界、下边界）
        String cropBounds;
        float rate = 0F;
        if (sourceBitmap != null && scaledBitmap != null) {
            rate = (float) sourceBitmap.getWidth() / (float) scaledBitmap.getWidth();

            // Right and bottom are start plus floored size, which is exactly the rectangle
            // getCropBitmap cuts. Example: rate 2, crop 150..550 and imageRect.left 100 give left
            // 100 and right 900, so the result looks like "100,900,40,840".
            int left = (int) Math.floor((cropRect.left - imageRect.left) * rate);
            int right = left + ((int) Math.floor((cropRect.right - cropRect.left) * rate));
            int top = (int) Math.floor((cropRect.top - imageRect.top) * rate);
            int bottom = top + ((int) Math.floor((cropRect.bottom - cropRect.top) * rate));
            StringBuilder builder = new StringBuilder();
            builder.append(left);
            builder.append(",");
            builder.append(right);
            builder.append(",");
            builder.append(top);
            builder.append(",");
            builder.append(bottom);

            cropBounds = builder.toString();
            return cropBounds;
        }

        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.v(getClass().getName(), "onDraw");
        super.onDraw(canvas);
        if (scaledBitmap == null) {
            return;
        }

        // drawMask
        maskPaint.setXfermode(null);
        // The previous frame left DST_OVER set, so the mode is cleared first. The translucent mask
        // covers the image area, DST_OUT with an opaque paint then erases it inside cropRect, and
        // DST_OVER draws scaledBitmap behind what is there. The image therefore shows fully inside
        // the crop and dimmed outside it; reordering these passes breaks that layering.
        maskPaint.setColor(maskColor);
        canvas.drawRect(imageRect, maskPaint);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setXfermode(dstOutXfermode);
        canvas.drawRect(cropRect, maskPaint);
        maskPaint.setXfermode(dstOverXfermode);
        canvas.drawBitmap(scaledBitmap, imageRect.left, imageRect.top, maskPaint);

        // drawBorder
        borderPaint.setXfermode(srcOverXfermode);
        // The outline uses the thin width; the stroke is raised again below for the corners and
        // reset here on the next frame.
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawRect(cropRect, borderPaint);

        // Each corner is two cornerLength lines running inward from the corner point along the two
        // edges that meet there; for example, the top-left pair runs right along the top and down
        // along the left side.
        borderPaint.setStrokeWidth(cornerStrokeWidth);

        // drawCorner：4个角
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + cornerLength, cropRect.top, borderPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + cornerLength, borderPaint);

        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - cornerLength, cropRect.top, borderPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + cornerLength, borderPaint);

        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + cornerLength, cropRect.bottom, borderPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - cornerLength, borderPaint);

        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - cornerLength, cropRect.bottom, borderPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - cornerLength, borderPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.v(getClass().getName(), "onLayout");
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.v(getClass().getName(), "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.v(getClass().getName(), "onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);

        // Without a source bitmap nothing is computed, and imageRect, cropRect and scaledBitmap
        // keep their old values.
        if (sourceBitmap != null) {
            // 减去外框描边宽度
            float viewWidth = w - cornerStrokeWidth;
            float viewHeight = h - cornerStrokeWidth;

            float imageWidth;
            float imageHeight;

            float finalRate;
            // Compares aspect ratios to pick the axis that fills the view. Example: viewWidth 1000
            // and viewHeight 1500 with a 2000x1000 source give 2.0 > 0.67, so finalRate is 0.5 and
            // the image is 1000x500. A 1000x3000 source takes the else branch, giving rate 0.5 and
            // size 500x1500.
            if ((float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight() > viewWidth / viewHeight) {
                // 宽度撑满 上下留空
                finalRate = viewWidth / (float) sourceBitmap.getWidth();
                imageWidth = viewWidth;
                imageHeight = finalRate * sourceBitmap.getHeight();
            } else {
                // 高度撑满 左右两侧留空
                finalRate = viewHeight / (float) sourceBitmap.getHeight();
                imageHeight = viewHeight;
                imageWidth = finalRate * sourceBitmap.getWidth();
            }

            Log.v(getClass().getName(), "finalRate:" + finalRate);

            Matrix matrix = new Matrix();
            matrix.postScale(finalRate, finalRate);

            // Centring uses the full w and h, so the stroke allowance is split evenly on both
            // sides; w 1080 with imageWidth 1000 puts left at 40 and right at 1040.
            imageRect.left = (int) ((w - imageWidth) / 2f);
            imageRect.right = (int) (imageRect.left + imageWidth);
            imageRect.top = (int) ((h - imageHeight) / 2f);
            imageRect.bottom = (int) (imageRect.top + imageHeight);

            // Source-pixel bounds are scaled back by finalRate so a crop survives a size change;
            // for example, "100" with finalRate 0.5 and imageRect.left 40 gives cropRect.left 90.
            // Without stored bounds the crop covers the whole image.
            if (cropBounds != null && cropBounds.length == 4) {
                // 按已有的裁剪边界换算到视图坐标
                cropRect.left = (int) (imageRect.left + Integer.parseInt(cropBounds[0]) * finalRate);
                cropRect.right = (int) (imageRect.left + Integer.parseInt(cropBounds[1]) * finalRate);
                cropRect.top = (int) (imageRect.top + Integer.parseInt(cropBounds[2]) * finalRate);
                cropRect.bottom = (int) (imageRect.top + Integer.parseInt(cropBounds[3]) * finalRate);
            } else {
                cropRect.left = imageRect.left;
                cropRect.right = imageRect.right;
                cropRect.top = imageRect.top;
                cropRect.bottom = imageRect.bottom;
            }

            // The old scaled copy is recycled before one is made at the new size.
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }

            // 生成要绘制的scaledBitmap
            scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    matrix, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each distance is on one axis only, so an edge test matches a touch near that
                // edge's line whatever the other coordinate is.
                float distanceLeft = Math.abs(x - (float) cropRect.left);
                float distanceRight = Math.abs(x - (float) cropRect.right);
                float distanceTop = Math.abs(y - (float) cropRect.top);
                float distanceBottom = Math.abs(y - (float) cropRect.bottom);

                // Corners are tested before edges, so a touch near a horizontal and a vertical
                // edge scales from that corner; touchRange is 40 raw pixels. If nothing matches,
                // dragMode keeps its value, which is NONE after the previous UP or CANCEL.
                final float touchRange = 40f;
                if (distanceLeft <= touchRange && distanceTop <= touchRange) {
                    dragMode = DragMode.SCALE_LEFT_TOP;
                } else if (distanceRight <= touchRange && distanceTop <= touchRange) {
                    dragMode = DragMode.SCALE_RIGHT_TOP;
                } else if (distanceLeft <= touchRange && distanceBottom <= touchRange) {
                    dragMode = DragMode.SCALE_LEFT_BOTTOM;
                } else if (distanceRight <= touchRange && distanceBottom <= touchRange) {
                    dragMode = DragMode.SCALE_RIGHT_BOTTOM;
                } else if (distanceLeft <= touchRange) {
                    dragMode = DragMode.SLIDE_LEFT;
                } else if (distanceRight <= touchRange) {
                    dragMode = DragMode.SLIDE_RIGHT;
                } else if (distanceTop <= touchRange) {
                    dragMode = DragMode.SLIDE_TOP;
                } else if (distanceBottom <= touchRange) {
                    dragMode = DragMode.SLIDE_BOTTOM;
                } else if (cropRect.left < x && x < cropRect.right && cropRect.top < y && y < cropRect.bottom) {
                    dragMode = DragMode.DRAG;
                    dragOffsetX = x - cropRect.left;
                    dragOffsetY = y - cropRect.top;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode makes MOVE events with no new DOWN change nothing.
                dragMode = DragMode.NONE;
                break;

            case MotionEvent.ACTION_MOVE: {
                // 单边拖动未生效或未处于拖动状态时不重绘
                boolean redraw = true;
                // Edge moves keep the opposite edge at least 200 px away and clamp to imageRect.
                // Example: with the right edge at 800, a finger at 650 leaves 150 px, so
                // SLIDE_LEFT ignores it; a finger at 50 with imageRect.left 100 pins left to 100.
                switch (dragMode) {
                    case SLIDE_LEFT:
                        if (cropRect.right - x >= 200) {
                            if (x < imageRect.left) {
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) x;
                            }
                        } else {
                            redraw = false;
                        }
                        break;
                    case SLIDE_RIGHT:
                        if (x - cropRect.left >= 200) {
                            if (x > imageRect.right) {
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) x;
                            }
                        } else {
                            redraw = false;
                        }
                        break;
                    case SLIDE_TOP:
                        if (cropRect.bottom - y >= 200) {
                            if (y < imageRect.top) {
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) y;
                            }
                        } else {
                            redraw = false;
                        }
                        break;
                    case SLIDE_BOTTOM:
                        if (y - cropRect.top >= 200) {
                            if (y > imageRect.bottom) {
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) y;
                            }
                        } else {
                            redraw = false;
                        }
                        break;
                    // Corner modes check each axis on its own, so one edge can follow the finger
                    // while the other stays; unlike the slide modes they always redraw.
                    case SCALE_LEFT_TOP:
                        if (cropRect.right - x >= 200) {
                            if (x < imageRect.left) {
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) x;
                            }
                        }
                        if (cropRect.bottom - y >= 200) {
                            if (y < imageRect.top) {
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) y;
                            }
                        }
                        break;
                    case SCALE_LEFT_BOTTOM:
                        if (cropRect.right - x >= 200) {
                            if (x < imageRect.left) {
                                cropRect.left = imageRect.left;
                            } else {
                                cropRect.left = (int) x;
                            }
                        }
                        if (y - cropRect.top >= 200) {
                            if (y > imageRect.bottom) {
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) y;
                            }
                        }
                        break;
                    case SCALE_RIGHT_TOP:
                        if (x - cropRect.left >= 200) {
                            if (x > imageRect.right) {
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) x;
                            }
                        }
                        if (cropRect.bottom - y >= 200) {
                            if (y < imageRect.top) {
                                cropRect.top = imageRect.top;
                            } else {
                                cropRect.top = (int) y;
                            }
                        }
                        break;
                    case SCALE_RIGHT_BOTTOM:
                        if (x - cropRect.left >= 200) {
                            if (x > imageRect.right) {
                                cropRect.right = imageRect.right;
                            } else {
                                cropRect.right = (int) x;
                            }
                        }

                        if (y - cropRect.top >= 200) {
                            if (y > imageRect.bottom) {
                                cropRect.bottom = imageRect.bottom;
                            } else {
                                cropRect.bottom = (int) y;
                            }
                        }
                        break;
                    case DRAG: {
                            // The size is captured first so the rectangle moves without resizing,
                            // and each axis is clamped to keep it inside imageRect. Example:
                            // imageRect.left 100, dragOffsetX 30 and finger x 120 give 120 < 130,
                            // so left snaps to 100 and right to 100 plus the width.
                            final int cropWidth = cropRect.right - cropRect.left;
                            final int cropHeight = cropRect.bottom - cropRect.top;
                            if (x < imageRect.left + dragOffsetX) {
                                cropRect.left = imageRect.left;
                                cropRect.right = imageRect.left + cropWidth;
                            } else if (x > imageRect.right - (cropWidth - dragOffsetX)) {
                                cropRect.right = imageRect.right;
                                cropRect.left = imageRect.right - cropWidth;
                            } else {
                                cropRect.left = (int) (x - dragOffsetX);
                                cropRect.right = cropRect.left + cropWidth;
                            }
                            if (y < imageRect.top + dragOffsetY) {
                                cropRect.top = imageRect.top;
                                cropRect.bottom = imageRect.top + cropHeight;
                            } else if (y > imageRect.bottom - (cropHeight - dragOffsetY)) {
                                cropRect.bottom = imageRect.bottom;
                                cropRect.top = imageRect.bottom - cropHeight;
                            } else {
                                cropRect.top = (int) (y - dragOffsetY);
                                cropRect.bottom = cropRect.top + cropHeight;
                            }
                        }
                        break;
                    default:
                        redraw = false;
                        break;
                }
                if (redraw) {
                    invalidate();
                }
            }
            break;
        }

        // Runs after every event, DOWN and UP included, and keeps the split strings in source
        // pixels; while either bitmap is missing, cropBounds is left as it was.
        String bounds = getViewCropBounds();
        if (bounds != null) {
            cropBounds = bounds.split(",");
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Only stores the bitmap. The scaled copy and both rects come from onSizeChanged, so the
        // image appears once a size change follows. super.setImageBitmap is not called.
        sourceBitmap = bitmap;
        invalidate();
    }
}
