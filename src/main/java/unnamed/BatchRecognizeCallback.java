package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Task OCR with several recognised pages (preview screen): after the merge and the PDF the Word
 * preview opens; on failure it opens without a record. type is the recognition kind (0 format,
 * 1 normal) of the run.
 */
public class BatchRecognizeCallback extends WordFileUploadCallback {
    public final ScanPreviewPresenter presenter;
    public final int type;
    public final List<BitmapBean> bitmaps;

    public BatchRecognizeCallback(ScanPreviewPresenter presenter, int type, List<BitmapBean> bitmaps) {
        super(null, null);
        this.presenter = presenter;
        this.type = type;
        this.bitmaps = bitmaps;
    }

    @Override
    public void onStart(Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onPdfReady(WordRecordEntity record) {
        presenter.view.openWordPreview(bitmaps, record, true);
    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.toastCloudScanMsg(msg);
        presenter.view.openWordPreview(bitmaps, null, true);
    }
}
