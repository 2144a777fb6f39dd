package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import java.util.List;

/**
 * OCR of the selected pages with several recognised pages (batch screen): as SingleExportCallback,
 * with no record of its own; the merged record goes to saveEntity.
 */
public class MultiExportCallback extends SingleExportCallback {
    public MultiExportCallback(BatchExportPresenter presenter, int position, List<BitmapBean> bitmapBeans) {
        super(presenter, position, bitmapBeans, null);
    }
}
