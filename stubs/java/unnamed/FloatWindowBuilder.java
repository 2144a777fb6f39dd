/** Stand-in for a float-window library's builder: sets up the one floating window of the app. */
package unnamed;

import android.content.Context;
import android.view.View;

public class FloatWindowBuilder {
    private static FloatWindow window;
    final Context context;
    View view;
    int width;
    int height;
    int x;
    int y;
    int slideLeftMargin;
    int slideRightMargin;
    FloatWindowCallback callback;
    CompletionCallback permissionCallback;

    private FloatWindowBuilder(Context context) {
        this.context = context;
    }

    public static FloatWindowBuilder with(Context context) {
        return new FloatWindowBuilder(context);
    }

    /** The window built last, or null. */
    public static FloatWindow get() {
        return window;
    }

    public static void destroy() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public FloatWindowBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public FloatWindowBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public FloatWindowBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public FloatWindowBuilder setX(int x) {
        this.x = x;
        return this;
    }

    public FloatWindowBuilder setY(int y) {
        this.y = y;
        return this;
    }

    /** After a drag the window slides to the nearer side, this far from the edge. */
    public FloatWindowBuilder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
        this.slideLeftMargin = slideLeftMargin;
        this.slideRightMargin = slideRightMargin;
        return this;
    }

    public FloatWindowBuilder setViewStateListener(FloatWindowCallback callback) {
        this.callback = callback;
        return this;
    }

    public FloatWindowBuilder setPermissionListener(CompletionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        return this;
    }

    /** The window shows over other apps too (it is a system overlay). */
    public FloatWindowBuilder setDesktopShow(boolean show) {
        return this;
    }

    public void build() {
        destroy();
        window = new FloatWindow(this);
    }
}
