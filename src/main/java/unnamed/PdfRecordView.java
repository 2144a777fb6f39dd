package unnamed;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;

/**
 * View of PdfRecordPresenter. The single-record preview closes after a delete and shows the record
 * again after a rename; a record list (PdfRecordListener) has no single record and ignores both.
 */
public interface PdfRecordView {
    default void closeActivity() {
    }

    default void bindRecord(PdfRecordEntity pdfRecord) {
    }
}
