/*
 * Runs the crop mode of the image editor: the constructor wires the crop-save and rotate buttons
 * and a listener on clipLayer, the draggable crop frame. Frame changes are copied into
 * scaleLayer's clipRect. After 800 ms without another fast change, applyCrop scales and moves
 * scaleLayer so the framed region fills the container while the frame animates to match. clipLayer
 * is taller than scaleLayer and centered on it, so every rect passed between them is shifted by
 * getVerticalOffset. setCropMode(true) snapshots scaleLayer's transform and, after an earlier
 * save, restores that frame; saving calls beginCrop, which records the frame and its image-space
 * rect, then leaves crop mode.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.edit.entity.DrawMode;
import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

/**
 * 剪辑面板
 */

public class CropPanel implements View.OnClickListener {

    public Window window;
    /**
     * The context must be an ImageEditActivity or this cast throws ClassCastException; beginCrop
     * later uses it to reset the draw mode.
     */
    public ImageEditActivity activity;

    public LinearLayout cropLayout;

    public ImageClipLayer clipLayer;
    public ScaleLayoutLayer scaleLayer;
    public View scaleLayerParent;
    public View rootLayout;

    // 剪辑框变化后延时应用剪辑
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Message 291 is the delayed crop: the clip listener posts it 800 ms after a fast change,
        // removing any pending copy first, so only the last change in a burst reaches applyCrop;
        // beginCrop, rotate and leaving crop mode remove it so no crop fires afterwards.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 291) {
                applyCrop(true);
            }
        }
    };

    public boolean clipUpdating = false;
    /**
     * Frame in clipLayer coordinates recorded by beginCrop; setCropMode restores it only when
     * cropActive is true, and beginCrop sets both together.
     */
    public RectF clipBoundInfo;
    // true表示已经保存过一次剪辑
    public boolean cropActive = false;
    /**
     * scaleLayer's scaleX at the moment of saving, before the posted applyCrop rescales it;
     * re-entering crop mode animates back to this scale.
     */
    public float savedScale;
    /**
     * scaleLayer's clip info, read on each entry to crop mode and used as the source region of the
     * restore animation.
     */
    public RectF savedClipInfo = null;
    /**
     * Transform snapshot (scale, translation, pivot, rotation) taken on each entry to crop mode.
     */
    public float savedScaleX;
    public float savedTranslationX, savedTranslationY, savedPivotX, savedPivotY, savedRotation;

    /**
     * Scratch rect reused by getScaledClipRect; it holds scaleLayer's full bounds mapped through
     * its current matrix, i.e. where the image is drawn after scale, rotation and translation.
     */
    public RectF imageRect = new RectF();

    public CropPanel(Context context, Window window) {
        this.window = window;
        this.activity = (ImageEditActivity) context;
        //裁剪容器
        cropLayout = window.findViewById(ViewIds2.ll_crop_layout);
        //剪辑背景图层
        clipLayer = window.findViewById(ViewIds2.image_clip_layer);
        scaleLayer = window.findViewById(ViewIds2.scale_layout);
        scaleLayerParent = window.findViewById(ViewIds2.scale_layout_parent);
        rootLayout = window.findViewById(ViewIds2.root_layout);

        //将裁剪操作接口设置为当前类的点击处理
        window.findViewById(ViewIds2.bt_crop_save).setOnClickListener(this);
        window.findViewById(ViewIds2.bt_rotate).setOnClickListener(this);
        // The rect arrives in clipLayer coordinates and is shifted in place into scaleLayer
        // coordinates before being copied into clipRect. Only fast changes schedule the delayed
        // crop; rotate calls this with fast false so clipRect follows the new frame without a crop
        // being queued.
        clipLayer.setClipListener(new ImageClipLayer.ClipListener() {
            @Override
            public void onClipChanged(RectF rect, boolean fast) {
                // Example: clipLayer 1200 tall and scaleLayer 1000 tall give an offset of 100, so
                // a frame top of 150 becomes 50.
                rect.offset(0, -getVerticalOffset());
                scaleLayer.clipEnabled = true;
                scaleLayer.clipRect.set(rect.left, rect.top, rect.right, rect.bottom);
                if (fast) {
                    clipUpdating = false;
                    handler.removeMessages(291);
                    handler.sendEmptyMessageDelayed(291, 800);
                }
            }
        });
    }

    /**
     * 应用剪辑
     * @param withAnimation 是否同时以动画移动剪辑框
     */
    public final void applyCrop(boolean withAnimation) {
        // Frame in scaleLayer coordinates, measured on screen at the current zoom.
        RectF clipBoundOffset = getClipBoundOffset();
        // Width comes from scaleLayer and height from scaleLayerParent; the frame is fitted into
        // that width-by-height box.
        float scanLayoutParentWidth = scaleLayer.getWidth();
        float scanLayoutParentHeight = scaleLayerParent.getHeight();
        float widthScale = scanLayoutParentWidth / clipBoundOffset.width();
        float heightScale = scanLayoutParentHeight / clipBoundOffset.height();
        float currentScale = scaleLayer.getScaleX();

        float scaleFromNowScale;
        float left,top,right,bottom;
        // The smaller ratio wins so the region fits both ways. Example: box 1000 by 1600, frame
        // 500 by 400: widthScale 2, heightScale 4, so the region spans the full width and is 800
        // tall, centered in scaleLayer's height.
        if (widthScale <= heightScale) {
            left=0;
            right=scanLayoutParentWidth * 1.0F;
            top=(scaleLayer.getHeight() - clipBoundOffset.height() * widthScale) / 2;
            bottom=(scaleLayer.getHeight() + clipBoundOffset.height() * widthScale) / 2;
            // Because the frame already includes the current zoom, the fit factor is relative and
            // is multiplied by currentScale for the absolute target; scale 1.5 with factor 2 gives
            // 3.
            scaleFromNowScale = widthScale * currentScale;
        }else {
            left=(scanLayoutParentWidth - clipBoundOffset.width() * heightScale) / 2;
            right=(scanLayoutParentWidth + clipBoundOffset.width() * heightScale) / 2;
            top=(scaleLayer.getHeight() - scanLayoutParentHeight) / 2;
            bottom=(scaleLayer.getHeight() + scanLayoutParentHeight) / 2;
            scaleFromNowScale = heightScale * currentScale;
        }

        // Image-space region of the frame, taken from the current transform before anything starts
        // moving.
        RectF bounds = getScaledClipRect();

        //剪辑区域放大后在容器中居中的矩形
        RectF bounds1 = new RectF(left,top,right,bottom);
        if (withAnimation) {
            RectF rectF = new RectF(bounds1);
            // bounds1 is in scaleLayer coordinates; shifting it by the vertical offset puts it
            // back in clipLayer coordinates for the frame animation.
            rectF.offset(0, getVerticalOffset());

            //将剪辑背景框移动到当前矩形（输入矩形框）
            clipLayer.animateClipRect(rectF.left, rectF.top, rectF.right, rectF.bottom, 300);
        }
        // Both animations last 300 ms so frame and image move together; with withAnimation false,
        // the path beginCrop posts, only the image moves.
        scaleLayer.animateTo(scaleFromNowScale, clipBoundOffset, bounds1, bounds, 300, null);
    }

    /**
     * Sets the flag on the given panel and returns the value passed in.
     */
    public static boolean setClipUpdating(CropPanel cropPanel, boolean b) {
        cropPanel.clipUpdating = b;
        return b;
    }

    /**
     * Entering crop mode snapshots scaleLayer's transform; after a previous save it restores that
     * frame and animates scaleLayer back to savedScale, otherwise the frame starts as the whole
     * scaleLayer area. Leaving cancels any queued crop and stops the frame taking touches.
     */
    public void setCropMode(boolean enabled) {
        if (enabled) {

            savedClipInfo = scaleLayer.getClipInfo();
            savedScaleX = scaleLayer.getScaleX();
            savedTranslationX = scaleLayer.getTranslationX();
            savedTranslationY = scaleLayer.getTranslationY();
            savedPivotX = scaleLayer.getPivotX();
            savedPivotY = scaleLayer.getPivotY();
            savedRotation = scaleLayer.getRotation();

            if (cropActive) {
                // 恢复上次的剪辑框
                clipLayer.setClipRect(clipBoundInfo.left, clipBoundInfo.top, clipBoundInfo.right, clipBoundInfo.bottom);

                RectF dstRect = new RectF();
                // Where the saved clip region currently appears once mapped through scaleLayer's
                // transform; this is the start rect of the restore animation.
                scaleLayer.getMatrix().mapRect(dstRect, savedClipInfo);

                //将ClipLayout移动到上次剪辑的位置
                RectF targetRect = new RectF(clipBoundInfo);
                // Target in scaleLayer coordinates, the same space the clip listener writes into
                // clipRect.
                targetRect.offset(0, -getVerticalOffset());

                scaleLayer.animateTo(savedScale, dstRect, targetRect, savedClipInfo, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Touch is re-enabled and the clip mask reapplied only once the restore
                        // animation ends, so the frame cannot be dragged mid-animation.
                        scaleLayer.animating = false;
                        scaleLayer.invalidate();
                        scaleLayer.clipEnabled = true;
                        scaleLayer.clipRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                        clipLayer.setIsCanTouch(true);

                        // Posted so the refresh runs on a later pass of the main loop, after the
                        // state set above.
                        scaleLayer.post(() -> finishScale());
                    }

                    private void finishScale() {
                        scaleLayer.refresh();
                    }
                });
            } else {
                // Default frame covers the whole scaleLayer, shifted by the vertical offset
                // because clipLayer is taller and centered on it.
                RectF clipInfo = new RectF(0, 0, scaleLayer.getWidth(), scaleLayer.getHeight());
                clipInfo.offset(0, getVerticalOffset());

                clipLayer.setClipRect(clipInfo.left, clipInfo.top, clipInfo.right, clipInfo.bottom);
                clipLayer.setIsCanTouch(true);

                scaleLayer.post(() -> refreshScaleLayer());
            }
        } else {
            // Cancelling the delayed message here keeps a pending applyCrop from running after
            // crop mode is left.
            clipUpdating = false;
            handler.removeMessages(291);
            clipLayer.setIsCanTouch(false);
        }

        // INVISIBLE rather than GONE keeps the panel's layout space.
        cropLayout.setVisibility(enabled ? View.VISIBLE: View.INVISIBLE);
    }

    private void refreshScaleLayer() {
        scaleLayer.refresh();
    }

    /**
     * 处理保存裁剪和旋转按钮
     */
    @Override
    public void onClick(View v) {
        // Save: beginCrop reads the frame and its image-space region while crop mode is still
        // active, then setCropMode(false) hides the panel.
        if (v.getId() == ViewIds2.bt_crop_save) {

            beginCrop();

            setCropMode(false);
        } else if (v.getId() == ViewIds2.bt_rotate) {
            // Rotate cancels any queued crop, refits the image for swapped width and height, turns
            // it a further 90 degrees, then swaps the frame's sides to match.
            handler.removeMessages(291);
            clipUpdating = false;

            // boundRect is the frame in scaleLayer coordinates; clipRect is the same region in
            // unrotated image coordinates.
            RectF boundRect = getClipBoundOffset();
            RectF clipRect = getScaledClipRect();

            float layoutWidth = scaleLayer.getWidth();

            float boundWidth = clipRect.width();
            float boundHeight = clipRect.height();
            // At 90 or 270 degrees the region's unrotated sides appear swapped on screen, so width
            // and height are exchanged before the next quarter turn.
            if (scaleLayer.getRotation() % 180 != 0) {
                boundHeight = clipRect.width();
                boundWidth = clipRect.height();
            }

            // 旋转90度后宽高互换
            float scaleX = (1.0f * layoutWidth / boundHeight);
            float scaleY = (1.0f * scaleLayer.availableHeight / boundWidth);
            float scale = scaleX;

            float left, top, right, bottom;
            // Only the center of left, top, right and bottom is used below, for the translation,
            // and in both branches that center is scaleLayer's own center.
            if (scaleX < scaleY) {
                left = 0;
                right = scaleLayer.getWidth();
                top = (scaleLayer.getHeight() / 2 - boundHeight * scaleX / 2);
                bottom = scaleLayer.getHeight() / 2 + boundHeight * scaleX / 2;
            } else {
                scale = scaleY;
                left = (scaleLayer.getWidth() / 2 - boundWidth * scaleY / 2);
                right = scaleLayer.getWidth() / 2 + boundWidth * scaleY / 2;
                top = scaleLayer.getHeight() / 2 - scaleLayer.availableHeight / 2.0F;
                bottom = scaleLayer.getHeight() / 2 + scaleLayer.availableHeight / 2.0F;
            }

            // Scaling clipRect about its own center leaves that center in place, so tempRect's
            // center equals clipRect's center and toX and toY move it to scaleLayer's center.
            scaleLayer.tempMatrix.reset();
            scaleLayer.tempMatrix.postScale(scale, scale, clipRect.centerX(), clipRect.centerY());
            scaleLayer.tempMatrix.mapRect(scaleLayer.tempRect, clipRect);

            float toX = (left + (right - left) / 2.0f - scaleLayer.tempRect.centerX());
            float toY = (top + (bottom - top) / 2.0f - scaleLayer.tempRect.centerY());
            float pivotX = clipRect.centerX();
            float pivotY = clipRect.centerY();

            // With the pivot at the region's center, scale and rotation keep that point fixed, so
            // after translating by toX and toY the region's center lands at scaleLayer's center.
            scaleLayer.setPivotX(pivotX);
            scaleLayer.setPivotY(pivotY);
            scaleLayer.setScale(scale);

            scaleLayer.setTranslationX(toX);
            scaleLayer.setTranslationY(toY);
            // Rotation keeps growing by 90 and is never wrapped here; getScaledClipRect reduces it
            // modulo 360.
            scaleLayer.setRotation(scaleLayer.getRotation() + 90);

            scaleLayer.refresh();

            // Fits the frame with its sides swapped. Example: scaleLayer 1000 wide, parent 1500
            // tall, frame 800 by 400: min(1000/400, 1500/800) = 1.875, giving a new frame 750 wide
            // and 1500 tall.
            float scale1 = Math.min(scaleLayer.getWidth() / boundRect.height(), scaleLayerParent.getHeight() / boundRect.width());

            // 剪辑框随图片旋转，宽高互换
            float centerX = scaleLayer.getWidth() / 2.0F;
            // Center in clipLayer coordinates, hence the added vertical offset.
            float centerY = scaleLayer.getHeight() / 2.0F + getVerticalOffset();
            float halfHeight = boundRect.width() * scale1 / 2;
            float halfWidth = boundRect.height() * scale1 / 2;

            // halfHeight comes from the old width and halfWidth from the old height, which
            // performs the swap.
            clipLayer.clipTop = centerY - halfHeight;
            clipLayer.clipLeft = centerX - halfWidth;
            clipLayer.clipBottom = centerY + halfHeight;
            clipLayer.clipRight = centerX + halfWidth;
            clipLayer.invalidate();

            // Notifying with fast false updates scaleLayer's clipRect for the new frame without
            // queueing the delayed crop.
            ImageClipLayer.ClipListener listener = clipLayer.clipListener;
            if (listener != null) {
                RectF newClipBound = clipLayer.getClipBoundInfo();
                listener.onClipChanged(newClipBound, false);
            }
        }

    }

    /**
     * Records the frame and zoom, marks a crop as saved, disables the frame and scaleLayer's live
     * clip mask, stores the frame's image-space rect on scaleLayer, posts a non-animated applyCrop
     * and resets the activity's draw mode to NONE.
     */
    public final void beginCrop() {
        handler.removeMessages(291);
        clipUpdating = false;

        clipBoundInfo = clipLayer.getClipBoundInfo();
        
        cropActive = true;
        savedScale = scaleLayer.getScaleX();

        clipLayer.setIsCanTouch(false);

        scaleLayer.clipEnabled = false;
        scaleLayer.clipRect.setEmpty();
        // getScaledClipRect reads clipLayer's frame, so clearing clipRect just before does not
        // change this rect.
        RectF clipInfo = getScaledClipRect();
        scaleLayer.setClipInfo(clipInfo);

        // Posted, so the crop is applied on a later main-loop pass rather than inside the click.
        scaleLayer.post(() -> applyCropNoAnimation());
        this.activity.setDrawMode(DrawMode.NONE);

    }

    /**
     * Frame moved into scaleLayer coordinates by subtracting the vertical offset.
     */
    public final RectF getClipBoundOffset() {
        RectF clipBound = clipLayer.getClipBoundInfo();
        clipBound.offset(0, -getVerticalOffset());
        return clipBound;
    }

    /**
     * Half the height difference between clipLayer and scaleLayer, the distance from clipLayer's
     * top to scaleLayer's when both are centered; integer division drops half a pixel on odd
     * differences, e.g. 1201 and 1000 give 100.
     */
    public final int getVerticalOffset() {
        return (clipLayer.getHeight() - scaleLayer.getHeight()) / 2;
    }

    /**
     * 将剪辑框换算到未变换图片的坐标中
     * @return 图片坐标中的剪辑区域
     */
    public final RectF getScaledClipRect() {

        // Maps scaleLayer's bounds through its matrix to find where the image is drawn, clips the
        // frame to that, then undoes the quarter-turn rotation and scaling to express the frame in
        // scaleLayer's own unrotated coordinates.
        int bufferHeight = scaleLayer.getHeight();
        int bufferWidth = scaleLayer.getWidth();

        RectF clipInfo = getClipBoundOffset();
        imageRect.set(0, 0, bufferWidth, bufferHeight);
        scaleLayer.getMatrix().mapRect(imageRect);
        // If frame and image do not overlap, RectF.intersect returns false and leaves clipInfo
        // unchanged.
        clipInfo.intersect(imageRect);

        float rotation = scaleLayer.getRotation();

        RectF scaleRect = new RectF();

        float angle = rotation % 360f;
        // Example at 0 degrees: image drawn from x 100 to 600 (500 wide) over a 1000-wide buffer,
        // frame left 200: (200 - 100) * 1000 / 500 = 200.
        if (angle == 0) {

            //根据当前旋转角度和imageRect计算出旋转前的矩形区域
            scaleRect.set(
                    (clipInfo.left - imageRect.left) * bufferWidth / imageRect.width(),
                    (clipInfo.top - imageRect.top) * bufferHeight / imageRect.height(),
                    (clipInfo.right - imageRect.left) * bufferWidth / imageRect.width(),
                    (clipInfo.bottom - imageRect.top) * bufferHeight / imageRect.height());

        } else if (angle == 90) {

            // At 90 degrees the image's unrotated x axis runs down the screen and its y axis runs
            // right to left, so distance from the top gives x and distance from the right edge
            // gives y.
            scaleRect.set(
                    (clipInfo.top - imageRect.top) * bufferWidth / imageRect.height(),
                    (imageRect.right - clipInfo.right) * bufferHeight / imageRect.width(),
                    (clipInfo.bottom - imageRect.top) * bufferWidth / imageRect.height(),
                    (imageRect.right - clipInfo.left) * bufferHeight / imageRect.width());

        } else if (angle == 180) {

            // At 180 degrees both axes are reversed, so distances are measured from the right and
            // bottom edges.
            scaleRect.set(
                    (imageRect.right - clipInfo.right) * bufferWidth / imageRect.width(),
                    (imageRect.bottom - clipInfo.bottom) * bufferHeight / imageRect.height(),
                    (imageRect.right - clipInfo.left) * bufferWidth / imageRect.width(),
                    (imageRect.bottom - clipInfo.top) * bufferHeight / imageRect.height());

        } else if (angle == 270) {

            // At 270 degrees x is measured up from the bottom and y from the left edge.
            scaleRect.set(
                    (imageRect.bottom - clipInfo.bottom) * bufferWidth / imageRect.height(),
                    (clipInfo.left - imageRect.left) * bufferHeight / imageRect.width(),
                    (imageRect.bottom - clipInfo.top) * bufferWidth / imageRect.height(),
                    (clipInfo.right - imageRect.left) * bufferHeight / imageRect.width());
        }

        // Any angle other than exactly 0, 90, 180 or 270 after the modulo, including negative
        // remainders, returns an empty rect.
        return scaleRect;
    }

    //应用剪辑，剪辑框不做动画
    private void applyCropNoAnimation() {
        applyCrop(false);
    }
}
