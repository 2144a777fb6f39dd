/*
 * Builds a bottom sheet that is one horizontal row of operation cells. A tap closes the sheet and
 * goes to the same OperationBarView listener that handles taps on the bar itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import java.util.List;

/**
 * Bottom sheet with the operations that do not fit in the operation bar; a tap runs the item like
 * a tap on the bar.
 */
public class OperationDialog extends Dialog {
    public final OperationBarView bar;

    public OperationDialog(Context context, OperationBarView bar, List<OperationBarView.OperationItem> items) {
        super(context);
        this.bar = bar;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.HORIZONTAL);
        list.setBackgroundColor(Color.WHITE);
        for (OperationBarView.OperationItem item : items) {
            View cell = LayoutInflater.from(context).inflate(LayoutRes.cls_layout_operation_bar_item, list, false);
            // Width 0 with weight 1 gives every cell an equal share of the row, whatever the item
            // count.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ((TextView) cell.findViewById(ViewIds2.text)).setText(item.text);
            ((ImageView) cell.findViewById(ViewIds2.icon)).setImageResource(item.iconRes);
            cell.setAlpha(item.enabled ? 1f : .5f);
            cell.setOnClickListener(v -> {
                // The sheet is dismissed before the bar's listener runs, so the listener works
                // with the sheet already closed.
                dismiss();
                if (bar.listener != null) {
                    bar.listener.onItemClick(v, item);
                }
            });
            // This must follow setOnClickListener, because setting a click listener makes a view
            // clickable again.
            cell.setClickable(item.enabled);
            list.addView(cell);
        }
        // Android requires window features to be requested before setContentView; later calls
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the white row
            // sit flush along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
