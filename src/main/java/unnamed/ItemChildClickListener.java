/*
 * Handles child-view clicks in the added-recipient list. A tap on the delete view stores the row
 * position on the email dialog, creates one shared DeleteDialog on first use, and shows it if it
 * is not already showing.
 */
package unnamed;

import android.view.View;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;

public class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_delete) {
            // Stored before showing, because DeleteConfirmListener reads this position when the
            // delete is confirmed.
            this.outer.deletePosition = position;
            if (this.outer.deleteDialog == null) {
                this.outer.deleteDialog = new DeleteDialog(this.outer.getContext(), new DeleteConfirmListener(this));
            }
            if (!this.outer.deleteDialog.isShowing()) {
                this.outer.deleteDialog.show();
            }
        }
    }

    public final EmailSendDialog outer;

    public ItemChildClickListener(EmailSendDialog REF) {
        outer = REF;
    }
}
