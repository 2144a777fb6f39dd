package unnamed;

import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

/**
 * The "更多" cell of the operation bar: shows the items from the fifth on in a bottom sheet.
 */
public class MoreItemClickListener implements View.OnClickListener {
    public final OperationBarView bar;

    public MoreItemClickListener(OperationBarView bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        if (bar.dialog != null && bar.dialog.isShowing()) {
            bar.dialog.dismiss();
        }
        bar.dialog = new OperationDialog(bar.getContext(), bar, bar.items.subList(4, bar.items.size()));
        bar.dialog.show();
    }
}
