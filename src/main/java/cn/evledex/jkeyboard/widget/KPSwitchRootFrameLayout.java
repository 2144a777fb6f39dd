/*
 * A FrameLayout that passes its measured width and height to a KPSwitchRootLayoutHandler at the
 * start of every measure pass, before the normal measuring of its children. Each constructor calls
 * init, so the handler exists before the first onMeasure.
 */
package cn.evledex.jkeyboard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.evledex.jkeyboard.handler.KPSwitchRootLayoutHandler;

/**
 * 封装好的FrameLayout
 *
 */
public class KPSwitchRootFrameLayout extends FrameLayout {

    /**
     * Created once in init and kept for the life of the view; onMeasure relies on it being
     * non-null.
     */
    private KPSwitchRootLayoutHandler conflictHandler;

    public KPSwitchRootFrameLayout(Context context) {
        super(context);
        init();
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        conflictHandler = new KPSwitchRootLayoutHandler(this);
    }



    /**
     * MeasureSpec.getSize drops the mode, so EXACTLY 1920 and AT_MOST 1920 both reach the handler
     * as 1920. The handler runs before super.onMeasure, so it sees the sizes before the children
     * are measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        conflictHandler.handleBeforeMeasure(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



}
