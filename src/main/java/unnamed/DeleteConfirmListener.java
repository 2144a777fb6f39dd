/*
 * Runs when the delete dialog is confirmed: it removes the recipient at the email dialog's stored
 * deletePosition, animates the row's removal, and refreshes the dialog's view.
 */
package unnamed;

public class DeleteConfirmListener implements DeleteDialog.DeleteCallback {

    public final ItemChildClickListener outer;

    public DeleteConfirmListener(ItemChildClickListener REF) {
        this.outer = REF;
    }

    @Override
    public void onDeleteConfirmed() {
        EmailSendDialog dialog = outer.outer;
        dialog.shareAdapter.getData().remove(dialog.deletePosition);
        dialog.shareAdapter.notifyItemRemoved(dialog.deletePosition);
        dialog.refreshState();
    }
}
