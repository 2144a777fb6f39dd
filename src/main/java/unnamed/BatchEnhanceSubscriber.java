package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import java.util.List;

/**
 * Collects the first (format) recognition run over the selected pages (batch screen): the records
 * found are exported with request code 0; when no page was recognised, the normal recognition of
 * every page follows.
 */
public class BatchEnhanceSubscriber extends EntityLoadSubscriber {

    public BatchEnhanceSubscriber(BatchExportPresenter presenter, List<BitmapBean> bitmapBeans, WordRecordEntity[] records) {
        super(presenter, bitmapBeans, records);
    }

    @Override
    public void onComplete() {
        for (WordRecordEntity record : records) {
            if (record != null) {
                BatchExportPresenter.exportEntities(presenter, records, 0, bitmapBeans);
                return;
            }
        }
        BatchExportPresenter.loadAllEntities(presenter, bitmapBeans);
    }
}
