/*
 * A presenter that loads a scan result and renames a PDF record on background threads with RxJava,
 * then hands the outcome to the view on the main thread. The static helpers do the blocking file
 * and database work inside map. Every subscription registers its Disposable through addDisposable.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DocumentPresenter extends BasePresenter2<ShareMoaView> {
    public DocumentPresenter(ShareMoaView t) {
        super(t);
    }

    /**
     * taskId is read from the first item before ListUtils.saveBitmaps is called. An empty list
     * throws here.
     */
    public static ScannerResultEntity loadScanResult(int i, ArrayList<BitmapBean> arrayList) {
        String taskId = arrayList.get(0).getTaskId();

        ListUtils.saveBitmaps(arrayList, i, null);

        return ScannerDbHelper.getResultByLocalId(taskId);
    }

    /**
     * Builds the new path from the task directory, the show name and ".pdf". It returns null when
     * the file cannot be renamed, and since RxJava 2 rejects a null from map, that case reaches
     * onError.
     */
    public static PdfRecordEntity renamePdfRecord(PdfRecordEntity pdfRecordEntity, PdfRecordEntity record) {
        String path = pdfRecordEntity.getPdf_local_path();
        File file = new File(path);
        String path2 = ScanImageHelper.getTaskDir(pdfRecordEntity.getLocal_id(),
            pdfRecordEntity.getTask_id()) + pdfRecordEntity.getPdf_show_name() + ".pdf";
        File file2 = new File(path2);

        // File.renameTo reports failure by returning false rather than by throwing, so a failed
        // rename changes neither the record nor the database.
        if (file.renameTo(file2)) {
            pdfRecordEntity.setPdf_local_path(file2.getAbsolutePath());
            pdfRecordEntity.setTimestamp_local(new Date());

            // The row written is the second argument, so the new path and timestamp are saved only
            // when it is the same object as the first; renamePdf passes the same object for both.
            ScannerDbHelper.daoSession.pdfRecordEntityDao.updateInTx(record);

            // Reads the row back by id, so the view gets the stored state rather than the object
            // in memory.
            return ScannerDbHelper.getPdfRecordById(record.getId());
        }
        return null;
    }

    public void generateScanResult(ArrayList<BitmapBean> arrayList, int i) {

        // subscribeOn moves the saving and the lookup in loadScanResult onto the background
        // scheduler, and observeOn delivers the result to the view on the main thread.
        Observable.just(arrayList).map($arrayList -> loadScanResult(i, $arrayList)).subscribeOn(IoScheduler.background())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(new Observer<ScannerResultEntity>() {

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable th) {

                }

                @Override
                public void onNext(ScannerResultEntity scannerResultEntity) {

                    view.onTaskLoaded(scannerResultEntity);
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                    addDisposable(disposable);
                }
            });
    }

    public void renamePdf(PdfRecordEntity pdfRecordEntity) {
        // Both lambda arguments refer to the same record, because the lambda captures the argument
        // that just emits.
        Observable.just(pdfRecordEntity).subscribeOn(IoScheduler.io()).map($pdfRecordEntity -> renamePdfRecord(pdfRecordEntity,
            $pdfRecordEntity)).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer<PdfRecordEntity>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable th) {

                // Any error shows this message, including the null that renamePdfRecord returns
                // when the rename fails.
                ToastUtil.toastCloudScanMsg(ScanImageHelper.getContext().getString(StringResourceIds.cls_file_rename_fail));
            }

            @Override
            public void onNext(PdfRecordEntity pdfRecordEntity) {

                view.onPdfLoaded(pdfRecordEntity);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

                addDisposable(disposable);
            }
        });
    }
}
