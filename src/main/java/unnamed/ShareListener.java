/*
 * Export handler for the single-page preview. It exports only the page at the fragment's current
 * position with the chosen operation type, and stores the popup or mail dialog that the export
 * shows back on the fragment.
 */
package unnamed;

import app.base.SinglePreviewFragment;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

import java.util.Collections;

/**
 * Share menu of the single-page preview: exports the page shown and opens the share popup (or the
 * mail dialog).
 */
public class ShareListener implements BatchMenuDialog.ExportCallback {
    public final SinglePreviewFragment fragment;

    public ShareListener(SinglePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExport(SharePopup.OperateType operateType) {
        BitmapBean page = fragment.photos.get(fragment.position);
        BatchMenuDialog.exportPages(fragment.getContext(), fragment.task, Collections.singletonList(page), operateType, false, shown -> {
            // Only a SharePopup or an EmailSendDialog is kept; anything else the export shows is
            // not stored.
            if (shown instanceof SharePopup) {
                fragment.sharePopup = (SharePopup) shown;
            } else if (shown instanceof EmailSendDialog) {
                fragment.progressDialog = (EmailSendDialog) shown;
            }
        });
    }
}
