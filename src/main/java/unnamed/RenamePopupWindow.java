/*
 * Shows a full-width, wrap-height popup holding one centred white TextView on a translucent dark
 * background. The text is the fixed prefix "保存为：" followed by the name given to the constructor,
 * and setName can replace it later.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A strip under the title showing the name the current recording will be saved under.
 */
public class RenamePopupWindow extends PopupWindow {
    private final TextView nameText;

    public RenamePopupWindow(Activity activity, String name) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameText = new TextView(activity);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextColor(Color.WHITE);
        // Eight density-independent pixels converted to pixels and truncated by the cast. For
        // example, density 2.0 gives 16 px and density 1.5 gives 12 px; the same padding is used
        // on all four sides.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        nameText.setPadding(padding, padding, padding, padding);
        setContentView(nameText);
        setBackgroundDrawable(new ColorDrawable(0xCC333333));
        setOutsideTouchable(true);
        setName(name);
    }

    public void setName(String name) {
        // A null name shows the prefix alone rather than the word "null".
        nameText.setText("保存为：" + (name == null ? "" : name));
    }
}
