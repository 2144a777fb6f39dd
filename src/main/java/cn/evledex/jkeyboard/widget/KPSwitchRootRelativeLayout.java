/*
 * A RelativeLayout that gives its measured width and height to a KPSwitchRootLayoutHandler at the
 * start of every measure pass, then lets RelativeLayout measure as usual. Each constructor ends in
 * init, so the handler exists before measuring begins.
 */
package cn.evledex.jkeyboard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.evledex.jkeyboard.handler.KPSwitchRootLayoutHandler;

/**
 * 通过回调提前预测来避免布局抖动
 *
 */
public class KPSwitchRootRelativeLayout extends RelativeLayout {

    /**
     * Created in init, bound to this view, and used by every onMeasure call.
     */
    private KPSwitchRootLayoutHandler conflictHandler;


    public KPSwitchRootRelativeLayout(Context context) {
        super(context);
        init();
    }

    public KPSwitchRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KPSwitchRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KPSwitchRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        conflictHandler = new KPSwitchRootLayoutHandler(this);
    }


    /**
     * Modes are dropped by MeasureSpec.getSize, so EXACTLY 800 and AT_MOST 800 both reach the
     * handler as 800. The handler call comes before super.onMeasure, so it sees the sizes before
     * the children are measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
       int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        conflictHandler.handleBeforeMeasure(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
