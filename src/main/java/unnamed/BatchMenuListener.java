package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Save menu of the batch screen: saves the selected pages in the chosen format to the export
 * directories (e-mail opens the mail dialog).
 */
public class BatchMenuListener implements BatchMenuDialog.ExportCallback {
    public final ScannerBatActivity activity;

    public BatchMenuListener(ScannerBatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExport(SharePopup.OperateType operateType) {
        List<BitmapBean> pages = new ArrayList<>();
        for (BitmapBean bean : activity.bitmapBeans) {
            if (bean.isSelect()) {
                pages.add(bean);
            }
        }
        BatchMenuDialog.exportPages(activity, activity.resultEntity, pages, operateType, true, shown -> {
            if (shown instanceof EmailSendDialog) {
                activity.loadingDialog = (EmailSendDialog) shown;
            }
        });
    }
}
