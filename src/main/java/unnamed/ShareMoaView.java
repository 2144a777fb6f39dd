package unnamed;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

/**
 * The external-scan PDF screen as DocumentPresenter sees it.
 */
public interface ShareMoaView {
    /**
     * The scanned pages are saved as this task.
     */
    void onTaskLoaded(ScannerResultEntity entity);

    /**
     * The task's PDF record (after a rename, with its new name).
     */
    void onPdfLoaded(PdfRecordEntity pdfRecordEntity);
}
