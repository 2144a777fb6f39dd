package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The scanner's small popup menus (flash modes, colour filters, overflow menu): a plain
 * PopupWindow around an inflated menu view.
 */
public class ColorFilterPopup extends PopupWindow {
    public ColorFilterPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
