package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

import java.util.Collections;

/**
 * Save menu of the card preview: saves the composed A4 page in the chosen format to the export
 * directories (e-mail opens the mail dialog).
 */
public class ChoiceListener implements BatchMenuDialog.ExportCallback {
    public final IdentityPreviewActivity activity;

    public ChoiceListener(IdentityPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExport(SharePopup.OperateType operateType) {
        BitmapBean page = new BitmapBean();
        page.setEnhancePath(activity.entity.getImageUrl());
        BatchMenuDialog.exportPages(activity, activity.entity, Collections.singletonList(page), operateType, true, shown -> {
            if (shown instanceof EmailSendDialog) {
                activity.loadingDialog = (EmailSendDialog) shown;
            }
        });
    }
}
