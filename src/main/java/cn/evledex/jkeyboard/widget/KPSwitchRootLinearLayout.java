/*
 * A LinearLayout that gives its measured width and height to a KPSwitchRootLayoutHandler at the
 * start of every measure pass, then measures normally. Each constructor calls init, so the handler
 * is ready before the first onMeasure.
 */
package cn.evledex.jkeyboard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.evledex.jkeyboard.handler.KPSwitchRootLayoutHandler;

public class KPSwitchRootLinearLayout extends LinearLayout{
    /**
     * Set once by init from every constructor; onMeasure calls it on each pass.
     */
    private KPSwitchRootLayoutHandler conflictHandler;




    public KPSwitchRootLinearLayout(Context context) {
        super(context);
        init();
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The three-argument LinearLayout constructor exists only from API 11, so this constructor is
     * marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init(){
        conflictHandler = new KPSwitchRootLayoutHandler(this);
    }


    /**
     * Only the size part of each spec is passed on; for example, EXACTLY 1080 and AT_MOST 1080
     * both give 1080. The handler call comes first, so it runs before super.onMeasure measures the
     * children.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        conflictHandler.handleBeforeMeasure(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
