package unnamed;

/**
 * Keeps the row listener so the confirm callback can reach the dialog.
 */
public class DeleteConfirmListener implements DeleteDialog.DeleteCallback {

    public final ItemChildClickListener outer;

    public DeleteConfirmListener(ItemChildClickListener REF) {
        this.outer = REF;
    }
}
