package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import java.util.List;

/**
 * Task OCR with several recognised pages (preview screen): as RecognizeCallback2, with no record
 * of its own; the merged record comes with its PDF.
 */
public class BatchRecognizeCallback extends RecognizeCallback2 {
    public BatchRecognizeCallback(ScanPreviewPresenter presenter, int type, List<BitmapBean> bitmaps) {
        super(presenter, type, bitmaps, null);
    }
}
