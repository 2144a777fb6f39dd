package unnamed;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;

import java.util.List;

/**
 * Callback view for PDF records that receives either one loaded record or a whole list of them.
 */
public interface PdfRecordListener extends PdfRecordView {
    void onRecordLoaded(PdfRecordEntity entity);

    void onRecordsLoaded(List<PdfRecordEntity> entityList);
}
