package unnamed;

import android.graphics.Bitmap;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Region OCR of one page: the cropped region is saved as the page's crop image (which document
 * recognition reads before the enhanced image), recognised, uploaded and turned into a PDF; the
 * record keeps the crop bounds.
 */
public class OCRSingleCropPresenter extends BasePresenter2<OCRSingleCropView> {

    public OCRSingleCropPresenter(OCRSingleCropView view) {
        super(view);
    }

    public void cropAndRecognize(BitmapBean bean, Bitmap bitmap, String bounds) {
        String cropPath = ScanImageHelper.getBitmapFilePath(bean);
        ScanImageHelper.ensureDir(new File(cropPath).getParent());
        ScanImageHelper.saveThumbnail(bitmap, cropPath, 100);
        WordOcrHelper.recognizeBitmapToDocAsync(bean, new ExportCallback2<WordRecordEntity>() {
            @Override
            public void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(WordRecordEntity record) {
                record.setWordCropRect(bounds);
                ScannerDbHelper.saveWord(record);
                if (view != null) {
                    view.stopLoading();
                    view.onCropFinished(record);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.toastCloudScanMsg(msg);
                if (view != null) {
                    view.stopLoading();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
