/*
 * Runs PDF record work for a view with RxJava, doing database and file work on the io scheduler
 * and delivering results on the main thread. Delete, rename, load and bulk delete each build one
 * chain, pass its disposable to addDisposable, and report success to the view or failure as a
 * toast. deletePdfRecord and renamePdfRecord are the blocking steps the chains map through.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PdfRecordPresenter extends BasePresenter2<PdfRecordView> {
    public PdfRecordPresenter(PdfRecordView view) {
        super(view);
    }

    /**
     * Removes the row and the file off the main thread, then closes the screen; a failure in
     * either step shows the delete-failed toast and the screen stays open.
     */
    public void deletePdf(final PdfRecordEntity entity){
        Observable.just(entity)
                .subscribeOn(IoScheduler.io())
                .map(PdfRecordPresenter::deletePdfRecord)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<PdfRecordEntity>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(PdfRecordEntity pdfRecordEntity) {
                        view.closeActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastCloudScanMsg(ScanImageHelper.getContext().getString(R.string.cls_delete_pdf_fail));
                    }
                });
    }
    /**
     * The row is deleted before the file, so if the row delete throws, the file stays on disk; the
     * same entity is returned so the chain can pass it on.
     */
    public static PdfRecordEntity deletePdfRecord(PdfRecordEntity entity){
        ScannerDbHelper.daoSession.pdfRecordEntityDao.deleteInTx(new PdfRecordEntity[]{entity});
        File file = new File(entity.getPdf_local_path());
        ScanImageHelper.deleteIfExists(file);
        return entity;
    }

    /**
     * renamePdfRecord returns null when the file cannot be moved; RxJava 2 turns a null from map
     * into a NullPointerException, so that case reaches onError and shows the rename-failed toast.
     */
    public void renamePdf(PdfRecordEntity pdfRecordEntity) {
        Observable.just(pdfRecordEntity)
                .subscribeOn(IoScheduler.io())
                .map((item)->{return renamePdfRecord(pdfRecordEntity, item);})
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<PdfRecordEntity>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(PdfRecordEntity pdfRecordEntity) {
                        view.bindRecord(pdfRecordEntity);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.toastCloudScanMsg(ScanImageHelper.getContext().getString(R.string.cls_file_rename_fail));
                    }
                });
    }
    /**
     * The target is the task's folder plus the show name and ".pdf", so show name "Report" gives a
     * path ending in "Report.pdf"; File.renameTo returns false on failure, and then nothing is
     * changed.
     */
    public static PdfRecordEntity renamePdfRecord(PdfRecordEntity entity, PdfRecordEntity entityTemp){
        File fromFile = new File(entity.getPdf_local_path());
        String pdfTo = ScanImageHelper.getTaskDir(entity.getLocal_id(),entity.getTask_id()) + entity.getPdf_show_name() + ".pdf";
        File toFile = new File(pdfTo);
        if(fromFile.renameTo(toFile)) {
            entity.setPdf_local_path(toFile.getAbsolutePath());
            entity.setTimestamp_local(new Date());
            ScannerDbHelper.daoSession.pdfRecordEntityDao.updateInTx(new PdfRecordEntity[]{entityTemp});
            // Reloads the row by id so the view gets what the database now holds rather than the
            // in-memory object.
            return ScannerDbHelper.getPdfRecordById(entityTemp.getId());
        }

        return null;
    }
    /**
     * Loads the records of a task (by localId, else taskId; all records when both are null) and
     * hands them to the list.
     */
    public void loadRecords(final String taskId, final String localId) {
        // The query runs inside fromCallable, so it executes on the io thread at subscription
        // rather than when the chain is built.
        Observable.fromCallable(() -> ScannerDbHelper.getPdfRecords(taskId, localId))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<List<PdfRecordEntity>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(List<PdfRecordEntity> records) {
                        ((PdfRecordListener) view).onRecordsLoaded(records);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only printed; the list is left as it was.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes each record (row and file) and reports each one removed to the list.
     */
    public void deleteRecords(List<PdfRecordEntity> records) {
        // Each record is deleted in turn on the io thread and delivered to the view one by one; an
        // empty list only completes.
        Observable.fromIterable(records)
                .subscribeOn(IoScheduler.io())
                .map(PdfRecordPresenter::deletePdfRecord)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<PdfRecordEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // view must implement PdfRecordListener; the cast happens for each deleted
                    // record.
                    @Override
                    public void onNext(PdfRecordEntity entity) {
                        ((PdfRecordListener) view).onRecordLoaded(entity);
                    }

                    // The first failure ends the stream, so records after it are not deleted and
                    // only one toast is shown.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastCloudScanMsg(ScanImageHelper.getContext().getString(R.string.cls_delete_pdf_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
