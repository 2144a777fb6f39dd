package unnamed;

import android.view.View;

/**
 * Sets a view's frame; API 22 and later reach the hidden one-call setter instead.
 */
public class ViewUtilsBase {
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
