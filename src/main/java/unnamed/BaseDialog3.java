package unnamed;

import android.content.Context;
import android.view.WindowManager;

/**
 * {@link BaseDialog2} whose window width is given by {@link #getWidth()}.
 */
public abstract class BaseDialog3 extends BaseDialog2 {
    public BaseDialog3(Context context) {
        super(context);
    }

    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowWidth() {
        return getWidth();
    }
}
