/*
 * Presenter for the batch scan screen that exports pages as images or as word documents.
 * saveEntity opens the preview at once when a PDF path exists, and otherwise converts the record
 * to PDF first. Depending on the result and requestCode, it either reloads every page through
 * loadAllEntities or opens the preview. loadAllEntities fans out one load per page onto the
 * presenter's own pool and merges the results onto the main thread. exportEntities then chooses
 * between a single upload and a merge. Each subscription is registered through addDisposable, and
 * detach tears down the scheduler, the pool and the base presenter in that order.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchExportPresenter extends BasePresenter2<ScannerBatActivity> {
  /**
   * Fixed pool of five threads that backs scheduler; loadAllEntities subscribes each per-index
   * load on it.
   */
  private final ExecutorService executorService = Executors.newFixedThreadPool(5);
  public final Scheduler scheduler = IoScheduler.from(executorService);

  public BatchExportPresenter(ScannerBatActivity view) {
    super(view);
  }

  @Override
  public void detach() {
    // The scheduler wrapping the pool is shut down before the pool itself, and only then does the
    // base presenter detach.
    if (scheduler != null) {
      scheduler.shutdown();
    }
    executorService.shutdown();
    super.detach();
  }

  public void saveEntity(WordRecordEntity entity, int requestCode, List<BitmapBean> bitmapBeans) {
    // A non-empty PDF path means the record is already converted, so the preview opens without
    // converting again.
    if (!TextUtils.isEmpty(entity.getPdfLocalPath())){
      view.openWordPreview(bitmapBeans, entity, true);
    }else {
      WordOcrHelper.convertWordToPdf(entity,new ExportCallback2(){
        @Override
        public void onStart(Disposable d) {
          addDisposable(d);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(Object t) {
          WordRecordEntity item=(WordRecordEntity)t;
          // The preview opens unless the converted record has zero words and requestCode is 0; in
          // that case every page is reloaded instead. The preview uses the original entity, not
          // item.
          if(item.getWordTotal()==0&&requestCode==0){
            loadAllEntities(BatchExportPresenter.this, bitmapBeans);
          }else {
            view.openWordPreview(bitmapBeans,entity,true);
          }
        }

        @Override
        public void onError(String e) {
          // On failure, requestCode 0 still falls back to reloading every page; any other code
          // stops the loading view, shows a failure toast and opens the preview anyway.
          if(requestCode==0){
            loadAllEntities(BatchExportPresenter.this, bitmapBeans);
          }else {
            ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_fail));
            view.ocrLoadingView.stopLoading();
            view.openWordPreview(bitmapBeans,entity,true);
          }
        }

        @Override
        public void onCancel() {

        }
      });

    }
  }

  public void exportImages(List<BitmapBean> bitmapBeans) {
    // Each enhanced image is copied into the export directory on the IO scheduler, and the copied
    // File is delivered on the main thread.
    Observable.fromIterable(bitmapBeans)
        .subscribeOn(IoScheduler.io())
        .map(bitmapBean -> ScanImageHelper.copyFileToDir(bitmapBean.getEnhancePath(), AppConstants.EXPORT_DIR))
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {
            view.showProgress(view.getString(StringResourceIds.cls_export_loading));
            addDisposable(d);
          }

          @Override
          public void onNext(Object o) {
            File file = (File) o;
            // scan the file
            MediaScannerConnection.scanFile(view, new String[]{file.getAbsolutePath()}, null, null);
          }

          @Override
          public void onError(Throwable e) {
            // An error ends the stream without onComplete, so the progress is hidden here too.
            view.hideProgress();
            ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.cls_export_fail));
          }

          @Override
          public void onComplete() {
            view.hideProgress();
            // Success toast naming the export directory.
            ToastUtil.toastCloudScanMsg(String.format("成功导出！\n 文件保存在: %s", AppConstants.EXPORT_DIR));
          }
        });
  }

  /**
   * Builds one single-index Observable per bitmap, each subscribed on the presenter's pool, and
   * shares one array of len slots between every IndexMapper and the final subscriber. For example,
   * with 3 bitmaps, indices 0, 1 and 2 are mapped independently, and merge emits them in
   * completion order rather than index order.
   */
  public static void loadAllEntities(BatchExportPresenter presenter, List<BitmapBean> bitmapBeans) {
    final int len = bitmapBeans.size();
    WordRecordEntity[] array = new WordRecordEntity[len];

    List<Observable<String>> objects = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      objects.add(Observable.just(i).subscribeOn(presenter.scheduler).map(new IndexMapper(presenter, bitmapBeans, array)));
    }
    //subscribe
    Observable.merge(objects)
        .subscribeOn(IoScheduler.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new EntityLoadSubscriber(presenter, bitmapBeans, array));
  }


  /**
   * Null slots are dropped first. Zero remaining entities only stops the loading view, one is
   * uploaded on its own, and two or more are merged into a single docx along with the joined
   * picture ids.
   */
  public static void exportEntities(BatchExportPresenter presenter, WordRecordEntity[] entities, int position, List<BitmapBean> bitmapBeans) {
    List<WordRecordEntity> entityList = new ArrayList<>();
    for (WordRecordEntity entity : entities) {
      if (entity != null) {
        entityList.add(entity);
      }
    }
    if (entityList.size() == 0) {
      presenter.view.ocrLoadingView.stopLoading();
    } else if (entityList.size() == 1) {
      WordRecordEntity entity = entityList.get(0);
      WordOcrHelper.uploadWordFile(entity, new SingleExportCallback(presenter, position, bitmapBeans, entity));
    } else {
      WordOcrHelper.mergeWordsToDocx(entityList, ScanImageHelper.joinPicIds(bitmapBeans), new MultiExportCallback(presenter, position, bitmapBeans));
    }
  }

}
