/*
 * Checks a synced task against the server and then downloads its missing page images. checkTask
 * fetches the task's file list and lets ScanPreviewPresenter.syncTaskFiles apply the result. On
 * success, for a task that is not editable, it tells the view to reload its pages and starts
 * downloadPages. downloadPages reads the undownloaded pages from the database and downloads them
 * one at a time on the io scheduler, saving each with saveDownloaded. On the main thread it
 * reports each saved page and then a finish marker. Every subscription is registered through
 * addDisposable.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * MOA share screens: before sharing a synced task, its page list is checked with the server (a
 * task deleted there is reported), then the pages not yet on this device are downloaded one by one.
 */
public class ShareDocumentPresenter extends BasePresenter2<ShareView> {

    public ShareDocumentPresenter(ShareView view) {
        super(view);
    }

    public void checkTask(ScannerResultEntity entity) {
        // The task id is stored as a string, and Long.parseLong throws on a non-numeric value
        // before any request is made.
        Long taskId = Long.parseLong(entity.getTask_id());
        WordOcrHelper.fetchTaskFiles(taskId,
                httpResult -> new ScanPreviewPresenter(null).syncTaskFiles(entity, (HttpResultEntity) httpResult),
                new EmptySubscriber<Object>() {
                    @Override
                    public void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (view != null && !entity.getEditAble()) {
                            view.loadBitmaps(taskId);
                            downloadPages(taskId);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An error without a message is not passed to the view.
                        if (view != null && msg != null) {
                            view.onResultCode(msg);
                        }
                    }
                });
    }

    public void downloadPages(Long taskId) {
        Observable.<BitmapBean>create(emitter -> {
            List<BitmapBean> pages = ScannerDbHelper.getUndownloadedBitmaps(String.valueOf(taskId));
            if (pages != null) {
                for (BitmapBean page : pages) {
                    try {
                        // blockingFirst waits for each download inside the emitter, which runs on
                        // the io thread, so pages are fetched strictly in order.
                        Object response = WordOcrHelper.api.download(String.valueOf(page.getPicId())).blockingFirst();
                        if (saveDownloaded(taskId, page, (Response<ResponseBody>) response)) {
                            emitter.onNext(page);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BitmapBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(BitmapBean bean) {
                if (view != null) {
                    view.onBitmapUpdated(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error path also ends with the finish marker, so the view learns that
                // downloading has stopped.
                onComplete();
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    BitmapBean done = new BitmapBean();
                    // Index Integer.MAX_VALUE is the marker the view treats as all downloads done.
                    // This empty bean carries no page.
                    done.setIndex(Integer.MAX_VALUE);
                    view.onBitmapUpdated(done);
                }
            }
        });
    }

    /**
     * Writes the downloaded page to &lt;storage&gt;/&lt;taskId&gt;/enhance/&lt;file name from
     * Content-disposition&gt; and marks it downloaded.
     */
    public static boolean saveDownloaded(Long taskId, BitmapBean page, Response<ResponseBody> response) throws Exception {
        String header = response.headers().get("Content-disposition");
        // A non-200 reply, a missing body or a header without filename= counts as a failed page.
        // Both bodies are closed before returning false.
        if (response.code() != 200 || header == null || response.body() == null || !header.contains("filename=")) {
            if (response.body() != null) {
                response.body().close();
            }
            if (response.errorBody() != null) {
                response.errorBody().close();
            }
            return false;
        }
        // Example: the header attachment; filename="p1.jpg" gives "p1.jpg" after the key and
        // p1.jpg once the quotes are dropped. getName then keeps only the last path segment.
        String fileName = new File(header.substring(header.indexOf("filename=") + 9).replace("\"", "")).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            response.body().close();
            return false;
        }
        // The file goes to STORAGE_DIR + taskId + /enhance/, and the folder is created if absent.
        // An existing file of the same name is replaced.
        File dir = new File(AppConstants.STORAGE_DIR + taskId + "/enhance/");
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (InputStream in = response.body().byteStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        page.setEnhancePath(file.getAbsolutePath());
        page.setDownload(true);
        ScannerDbHelper.updateBitmap(page);
        return true;
    }
}
