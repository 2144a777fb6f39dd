package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the program's dialogs: the content comes from {@link #getLayoutId()}, the window gets
 * the gravity, width and animation the subclass gives, and the subclass binds its views in the
 * hooks, which run in this order once the content is set: initWindow, adjustWindowLayout,
 * initViews(View), initViews(), initView(), onViewCreated, bindTitle, onViewBound,
 * initListeners, initData.
 */
public abstract class BaseDialog2 extends Dialog {
    public View rootView;

    public BaseDialog2(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    /** Window animation style; 0 keeps the default. */
    public int getAnimationStyle() {
        return 0;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initWindow();
        adjustWindowLayout();
        initViews(rootView);
        initViews();
        initView();
        onViewCreated(rootView);
        bindTitle();
        onViewBound(rootView);
        initListeners(rootView);
        initData();
    }

    public void initWindow() {
        setWindowLayout();
    }

    /** Applies gravity, width, animation and a transparent background to the window. */
    public void setWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = getGravity();
        attributes.width = getWindowWidth();
        window.setAttributes(attributes);
        if (getAnimationStyle() != 0) {
            window.setWindowAnimations(getAnimationStyle());
        }
    }

    public void adjustWindowLayout() {
    }

    public void initViews(View view) {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void onViewCreated(View view) {
    }

    public void bindTitle() {
    }

    public void onViewBound(View view) {
    }

    public void initListeners(View view) {
    }

    public void initData() {
    }
}
