/**
 * Stand-in for a float-window library's window: one view shown over other apps with Android's
 * WindowManager (overlay permission needed), draggable, snapped to the nearer side edge.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
    private final Context context;
    private final View view;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FloatWindowCallback callback;
    private final CompletionCallback permissionCallback;
    private final int slideLeftMargin;
    private final int slideRightMargin;
    private boolean showing;

    @SuppressLint("ClickableViewAccessibility")
    FloatWindow(FloatWindowBuilder builder) {
        context = builder.context;
        view = builder.view;
        callback = builder.callback;
        permissionCallback = builder.permissionCallback;
        slideLeftMargin = builder.slideLeftMargin;
        slideRightMargin = builder.slideRightMargin;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!moved && Math.abs(dx) + Math.abs(dy) < 10) {
                            return false;
                        }
                        moved = true;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        move(params.x + (int) dx, params.y + (int) dy);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            return false;
                        }
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        boolean left = params.x + view.getWidth() / 2 < screenWidth / 2;
                        // The library slides the window to the edge with an animation and reports
                        // onMoveAnimStart before it; this stub jumps there in one move and sends
                        // only onMoveAnimEnd.
                        move(left ? slideLeftMargin : screenWidth - view.getWidth() - slideRightMargin, params.y);
                        if (callback != null) {
                            callback.onMoveAnimEnd();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void move(int x, int y) {
        params.x = x;
        params.y = y;
        if (showing) {
            windowManager.updateViewLayout(view, params);
        }
        if (callback != null) {
            callback.onPositionUpdate(x, y);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the window when the overlay permission is granted; without it the permission callback is told. */
    public void show() {
        if (showing) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            if (permissionCallback != null) {
                permissionCallback.onFinish();
            }
            return;
        }
        windowManager.addView(view, params);
        showing = true;
        if (permissionCallback != null) {
            permissionCallback.onSuccess();
        }
        if (callback != null) {
            callback.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        windowManager.removeView(view);
        showing = false;
        if (callback != null) {
            callback.onHide();
        }
    }

    void dismiss() {
        hide();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public int getY() {
        return params.y;
    }

    public void updateY(int y) {
        move(params.x, y);
    }

    public View getView() {
        return view;
    }
}
