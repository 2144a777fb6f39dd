/*
 * Records freehand strokes drawn by touch and paints them over whatever lies beneath this view. A
 * drag creates a GraffitiEntity on its first move event, extends its path on each later move, and
 * closes it on up or cancel. Each entity goes into the layer's own list and, when a listener is
 * set, into the activity's graffitiEntities list as well. Color and width are copied into an
 * entity when it starts, so changing them affects only later strokes.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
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
图片编辑中，涂鸦功能的View
 */
public class GraffitiLayer extends View {

    /**
     * Shared by all strokes; drawEntities resets its color and width from each entity, so the
     * values set in init are only defaults.
     */
    public Paint paint;
    public int strokeWidth;
    public int color;
    public List<GraffitiEntity> entities;
    /**
     * Stroke being dragged, null between gestures; a null here on a move event starts a new
     * stroke.
     */
    public GraffitiEntity currentEntity;
    /**
     * Must be an ImageEditActivity when set, because touch handling casts it to reach that
     * activity's list and bars.
     */
    public LayerDrawListener listener;
    public boolean canTouch = false;

    public GraffitiLayer(Context context) {
        super(context);
        init();
    }

    public GraffitiLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffitiLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public final void init() {
        entities = new ArrayList<>();
        this.color = Color.parseColor("#FF0000");
        this.strokeWidth = 8;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEntities(canvas,1);
    }

    //绘制Entity实体
    public void drawEntities(Canvas canvas,float scale){
        // Strokes are drawn into an offscreen layer the size of the canvas, which restoreToCount
        // merges back as one group.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for(GraffitiEntity e : entities){
            paint.setColor(e.color);
            paint.setStrokeWidth(e.strokeWidth*scale);
            Path path = e.path;
            // For a scale other than 1, each path is copied before the transform so stored
            // coordinates stay in view space; scale 2 moves a point at (10, 20) to (20, 40) and
            // makes an 8 px stroke 16 px wide.
            if(scale!=1.0f){
                path = new Path(e.path);
                Matrix matrix = new Matrix();
                matrix.setScale(scale,scale);
                path.transform(matrix);
            }
            canvas.drawPath(path,paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while drawing is off lets the events reach views beneath.
        if(this.canTouch == false){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.v(getClass().getName(),"onTouchEvent ACTION_DOWN:"+event.getX()+","+event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v(getClass().getName(),"onTouchEvent ACTION_MOVE:"+event.getX()+","+event.getY());
                // A stroke starts on the first move, not on down, so a tap without movement adds
                // no entity, and the path begins at that first move point.
                if(currentEntity==null){
                    currentEntity  = new GraffitiEntity();
                    currentEntity.color = this.color;
                    currentEntity.type = GraffitiEntity.PathType.GRAFFITI;
                    currentEntity.strokeWidth = this.strokeWidth;
                    currentEntity.path = new Path();
                    currentEntity.path.moveTo(event.getX(),event.getY());
                    entities.add(currentEntity);
                    if(listener!=null){
                        ImageEditActivity activity = (ImageEditActivity) listener;
                        activity.graffitiEntities.add(currentEntity);
                        // Color picker and bottom bar stay hidden while the stroke is drawn; up or
                        // cancel brings them back through showBottomBars.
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
                Log.v(getClass().getName(),"onTouchEvent ACTION_UP:"+event.getX()+","+event.getY());
                break;
        }
        return true;
    }

    //设置笔刷颜色
    public void setColor(int color){
        this.color = color;
    }

    //设置图层是否可触摸绘制
    public void setIsCanTouch(boolean canTouch) {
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
}
