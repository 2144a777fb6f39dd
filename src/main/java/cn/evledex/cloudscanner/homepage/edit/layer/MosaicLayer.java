/*
 * Lets the user paint over an image so that painted areas show a pixelated copy of it. When the
 * view gets a nonzero size, onSizeChanged decodes the file named by imageUrl, fits it to the view
 * and builds mosaicBitmap from square single-color blocks. Touch drags record strokes as MOSAIC
 * GraffitiEntity objects, as in the graffiti layer. Drawing then uses those strokes as a mask for
 * mosaicBitmap, so the mosaic appears only under them. setImageUrl has to come before the size
 * change, because it only stores the path.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.edit.entity.GraffitiEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayerDrawListener;

/*
图片编辑中，打码功能的View
 */
public class MosaicLayer extends View {

    /**
     * Mask paint for strokes; its color is never set, so it keeps the default opaque black, and
     * only the area it covers matters.
     */
    public Paint paint;
    //绘图画笔的宽度
    public int strokeWidth;
    public List<GraffitiEntity> entities;
    public GraffitiEntity currentEntity;
    public LayerDrawListener listener;
    /**
     * Unlike the graffiti layer, touch is accepted from the start.
     */
    public boolean canTouch = true;
    //图片的马赛克效果图层
    public Bitmap mosaicBitmap;
    public Paint bitmapPaint;
    //马赛克的像素比例，0-1，越小马赛克越大
    public float mosaicScale = 0.05f;
    //原始图片的文件路径
    public String imageUrl;

    public MosaicLayer(Context context) {
        super(context);
        init();
    }

    public MosaicLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MosaicLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        entities = new ArrayList<GraffitiEntity>();
        this.strokeWidth = 20;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With filtering off, block edges stay hard when the mosaic is drawn scaled.
        bitmapPaint.setFilterBitmap(false);
        //马赛克layer [sc]绘制区域 就是Canvas内原图的 不透明区域
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // Overrides draw rather than onDraw, so the mosaic is painted after the view's own
        // content.
        super.draw(canvas);
        drawEntities(canvas,1);
    }

    //绘制Entity实体
    public void drawEntities(Canvas canvas,float scale){
        // Without a mosaic or any strokes there is nothing to show, and the offscreen layer is
        // skipped too.
        if(mosaicBitmap==null||entities.size()==0){
            return;
        }
        // Strokes and mosaic share an offscreen layer, so SRC_IN keeps mosaic pixels only where
        // strokes made that layer opaque and the content below is left alone.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for(GraffitiEntity e : entities){
            paint.setStrokeWidth(e.strokeWidth*scale);
            Path path = e.path;
            if(scale!=1.0f){
                path = new Path(e.path);
                Matrix matrix = new Matrix();
                matrix.setScale(scale,scale);
                path.transform(matrix);
            }
            canvas.drawPath(path,paint);
        }
        //绘制马赛克的效果图层
        Matrix matrix = new Matrix();
        // The bitmap is scaled by the same factor as the paths, so the mosaic stays aligned with
        // the strokes at any output scale.
        matrix.preScale(scale,scale);
        canvas.drawBitmap(mosaicBitmap,matrix,bitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    //记录用户在当前图层上的打码路径
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(getClass().getName(),"onTouchEvent:"+event.getX()+","+event.getY());
        if(this.canTouch == false){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // As in the graffiti layer, a stroke starts on the first move; it is tagged MOSAIC
                // and copies the width but no color.
                if(currentEntity==null){
                    currentEntity  = new GraffitiEntity();
                    currentEntity.strokeWidth = this.strokeWidth;
                    currentEntity.type = GraffitiEntity.PathType.MOSAIC;
                    currentEntity.path = new Path();
                    currentEntity.path.moveTo(event.getX(),event.getY());
                    entities.add(currentEntity);
                    if(listener!=null){
                        // Requires the listener to be an ImageEditActivity, as the cast shows.
                        ImageEditActivity activity = (ImageEditActivity) listener;
                        activity.graffitiEntities.add(currentEntity);
                        activity.colorPickLayout.setVisibility(View.GONE);
                        activity.bottomBar.setVisibility(View.GONE);
                    }
                }
                currentEntity.path.lineTo(event.getX(),event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentEntity = null;
                if(listener!=null){
                    ((ImageEditActivity) listener).showBottomBars();
                }
                break;
        }
        return true;
    }

    //设置当前用户打码图片的文件路径
    public void setImageUrl(String imageUrl) {
        // Only stores the path; the mosaic is rebuilt from it on the next size change.
        this.imageUrl = imageUrl;
    }

    //设置图层是否可触摸打码
    public void setIsCanTouch(boolean canTouch){
        this.canTouch = canTouch;
    }

    //设置draw监听
    public void setOnDrawListener(LayerDrawListener listener){
        this.listener = listener;
    }

    //父容器缩放时，结束当前正在进行的绘制
    public void setParentScale(float scale){
        // Ends a stroke in progress but keeps it, so the next move after the zoom begins a new
        // entity.
        if(currentEntity!=null) {
            currentEntity = null;
            if(listener!=null){
                ((ImageEditActivity) listener).showBottomBars();
            }
        }
    }

    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    //view的宽高发生变化的时候，重新生成该view的马赛克图层
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.v(getClass().getName(),"onSizeChanged:"+w+","+h);
        // The mosaic is built only for a nonzero size and a non-empty imageUrl; otherwise, as
        // after a decode failure, mosaicBitmap becomes null and drawEntities draws nothing.
        if(!(w==0||h==0)&&imageUrl!=null&&!"".equals(imageUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            if (bitmap == null) {
                mosaicBitmap = null;
                return;
            }
            Matrix testMatrix = new Matrix();
            // Fits the whole image inside the view: a 2000x1000 image in a 1000x1000 view has the
            // wider aspect (2 > 1), so rate = 1000 / 2000 = 0.5 and the scaled bitmap is 1000x500.
            float rate;
            //根据当前图层大小和图片的原始大小，计算最终绘制的Bitmap应该缩放的比例
            if (1f * bitmap.getWidth() / bitmap.getHeight() > w * 1f / h) {
                rate = w * 1f / bitmap.getWidth();
            } else {
                rate = h * 1f / bitmap.getHeight();
            }
            Log.v(getClass().getName(),"finalRate:"+rate);
            testMatrix.postScale(rate, rate);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), testMatrix, false);
            double mosaicLevel = mosaicScale;
            //计算马赛克图层的逻辑
            long start = System.currentTimeMillis();
            int bmpWidth = scaledBitmap.getWidth();
            int bmpHeight = scaledBitmap.getHeight();
            int size = bmpWidth * bmpHeight;
            int pixColor = 0;
            int newColor = 0;
            int pixels[] = new int[size];
            //原始像素序列
            scaledBitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
            //横向的马赛克块数
            int length = (int) (bmpWidth * mosaicLevel);
            //马赛克块的边长
            int i = length == 0 ? bmpWidth : bmpWidth / length;
            // With the default 0.05, a 1000 px wide bitmap gives length 50 and a block side i of
            // 20 px; a width under 20 gives length 0, so i equals the width.
            Bitmap mosaic;
            // A block as wide or as tall as the bitmap cannot be tiled by the in-place loop, so
            // this branch paints rectangles of side per = 1 / mosaicScale, each filled with the
            // pixel at its center.
            if (i >= bmpWidth || i >= bmpHeight) {
                long startDraw = System.currentTimeMillis();
                int w_ratio = scaledBitmap.getWidth();
                int h_ratio = scaledBitmap.getHeight();
                mosaic = Bitmap.createBitmap(w_ratio, h_ratio, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mosaic);
                Paint p = new Paint();
                // When mosaicScale is 0, per falls back to the full width, giving a single block
                // across.
                double per = mosaicLevel == 0d ? w_ratio : 1d / mosaicLevel;
                double wa = w_ratio / per;
                double ha = h_ratio / per;
                for (double k = 0; k < ha; k++) {
                    for (double j = 0; j < wa; j++) {
                        int x = (int) ((0.5d + j) * per);
                        int y = (int) ((0.5d + k) * per);
                        int pixel;
                        // A block whose center lies past the edge takes the bitmap's center pixel
                        // instead; a 10x10 bitmap with per 20 gives one block centered at (10,
                        // 10), outside the bitmap, so the whole block gets pixel (5, 5).
                        if (x < w_ratio && y < h_ratio)
                            pixel = scaledBitmap.getPixel(x, y);
                        else
                            pixel = scaledBitmap.getPixel(w_ratio / 2, h_ratio / 2);
                        p.setColor(pixel);
                        c.drawRect((int) (j * per), (int) (k * per), (int) ((j + 1d) * per), (int) ((k + 1d) * per), p);
                    }
                }
                // Detaches the canvas from the mosaic bitmap once painting is done.
                c.setBitmap(null);

                Log.v("Paak", "DrawTime:" + (System.currentTimeMillis() - startDraw));
            } else {
                // Each i x i block takes the color of its top-left pixel, written into the pixel
                // array in place.
                for (int n = 0; n < bmpHeight; n = n + i) {
                    for (int m = 0; m < bmpWidth; m = m + i) {
                        pixColor = pixels[n * bmpWidth + m];
                        newColor = pixColor;
                        for (int j = 0; j < i; j++) {
                            for (int k = 0; k < i; k++) {
                                int tp = (n + j) * bmpWidth + (m + k);
                                // m + k < bmpWidth keeps a block at the right edge from wrapping
                                // into the next row, and tp < size keeps the last row of blocks
                                // inside the array; with width 1010 and i 20, the block at m 1000
                                // covers only columns 1000 to 1009.
                                if (m + k < bmpWidth && tp < size) {
                                    pixels[tp] = newColor;
                                }
                            }
                        }
                    }

                }
                Log.v("Paak", "DrawTime:" + (System.currentTimeMillis() - start));
                // The edited pixel array is copied into a new bitmap.
                mosaic = Bitmap.createBitmap(pixels, bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            }
            mosaicBitmap = mosaic;
            // The decoded and scaled bitmaps are freed here, since mosaicBitmap is a separate
            // bitmap built from their pixels.
            bitmap.recycle();
            scaledBitmap.recycle();
        }else{
            mosaicBitmap = null;
        }
    }
}
