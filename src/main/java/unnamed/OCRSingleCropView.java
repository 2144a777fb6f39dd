package unnamed;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

/**
 * The region-OCR screen: receives the record recognised from the cropped region, or stops its
 * loading view after a failure.
 */
public interface OCRSingleCropView {
    void onCropFinished(WordRecordEntity wordRecord);

    void stopLoading();
}
