/*
 * Presenter behind the identity preview screen. fetchTaskFiles downloads a task's remote file list
 * and uses mergeTaskFiles to reconcile it with the local bitmap rows in ScannerDbHelper. For a
 * non-editable task it then loads the local bitmaps and calls downloadEnhancedImages, which
 * fetches each image not yet downloaded and shows it in a step image view. exportFiles copies the
 * selected paths to the export directory, and applyScannerResult saves the bitmaps and switches
 * the view to the stored result entity. Work runs on IoScheduler, results arrive on
 * MainThreadScheduler, and every subscription is handed to addDisposable.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.widget.ImageView;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.entity.TaskFile;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class IdentityPreviewPresenter extends BasePresenter2<IdentityPreviewActivity> {
    public static final Gson gson = new Gson();

    public IdentityPreviewPresenter(IdentityPreviewActivity view) {
        super(view);
    }


    public void fetchTaskFiles(final ScannerResultEntity entity) {
        // The HTTP result is merged into the database inside the request chain, before the
        // subscriber below sees it; the task id must parse as a long, or Long.parseLong throws
        // before any request is made.
        Function<HttpResultEntity, List> resultGenerator = httpResultEntity -> mergeTaskFiles(entity, httpResultEntity);
        EmptySubscriber emptySubscriber = new EmptySubscriber<List>() {
            @Override
            public void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(List data) {
                // Editable tasks do nothing on success; only read-only tasks reload bitmaps from
                // the database and start downloads.
                if (!entity.getEditAble()) {
                    view.loadBitmapsById(Long.parseLong(entity.getTask_id()));
                    downloadEnhancedImages(Long.parseLong(entity.getTask_id()));
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onResultCode(errorMsg);
            }
        };
        WordOcrHelper.fetchTaskFiles(Long.parseLong(entity.getTask_id()), resultGenerator, emptySubscriber);
    }

    public final List mergeTaskFiles(ScannerResultEntity entity, HttpResultEntity httpResultEntity) {
        Log.e("jdoe", "Function--------------> ");
        Object result = httpResultEntity.getResult();
        // A null result becomes an empty string, for which Gson returns null, so files may be
        // null; the size check further down handles that.
        List<TaskFile> files = gson.fromJson(result == null ? "" : gson.toJson(result), new TypeToken<List<TaskFile>>() {
        }.getType());
        // Editable tasks skip local reconciliation entirely and just get the parsed list.
        if (entity.getEditAble()) {
            return files;
        }
        // The parse and format round trip normalizes the id string, e.g. "0042" becomes "42",
        // before the database lookup.
        ArrayList<BitmapBean> localBeans = ScannerDbHelper.getBitmapsByTaskId(String.valueOf(Long.parseLong(entity.getTask_id())));
        if (localBeans != null && localBeans.size() > 0) {
            //说明本地有图片信息
            for (int i = 0; i < localBeans.size(); i++) {
                // Every local bean is first saved as old; each one matched to a
                // remote file is set back to not old below.
                localBeans.get(i).setIsOld(true);
                // Because the old flag is written to the database here, any local row that no
                // remote file matches below stays stored as old.
                ScannerDbHelper.updateBitmap(localBeans.get(i));

            }
        } else {
            localBeans = new ArrayList<>();
        }
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                TaskFile taskFile = files.get(i);
                Long fileId = taskFile.getId();
                BitmapBean bean = null;
                if (localBeans.size() > 0) {
                    for (int j = 0; j < localBeans.size(); j++) {
                        // Linear search by picture id in which the first matching local bean wins;
                        // unboxing fileId requires every remote id to be non-null.
                        if (localBeans.get(j).getPicId() == fileId.longValue()) {
                            bean = localBeans.get(j);
                            break;
                        }
                    }
                }
                //本地图片的信息和远程任务中图片信息对比
                if (bean != null) {
                    // Only a nonzero remote size that differs from the stored one forces a new
                    // download: stored 1200 with remote 1500 clears the flag, while remote 0
                    // leaves it unchanged.
                    if (taskFile.getSize() != 0 && taskFile.getSize() != bean.getPic_size()) {
                        //说明图片已经编辑过,需要重新下载图片
                        bean.setDownload(false);
                    }
                    // Order follows the remote list position, e.g. the third file gets index 2,
                    // but a type-7 file gets Integer.MAX_VALUE, which downloadEnhancedImages
                    // treats as the last image.
                    if (taskFile.getType() == 7) {
                        //放在最后预览
                        bean.setIndex(Integer.MAX_VALUE);
                    } else {
                        bean.setIndex(i);
                    }
                    bean.setIsOld(false);
                    // The stored size is overwritten even when the remote size is 0.
                    bean.setPic_size(taskFile.getSize());
                    ScannerDbHelper.updateBitmap(bean);
                } else {
                    //说明服务端的图片在本地没有缓存,此时需要插入数据表
                    BitmapBean bitmapBean = new BitmapBean();
                    bitmapBean.setPicId(taskFile.getId());
                    bitmapBean.setIsOld(false);
                    bitmapBean.setTaskId(String.valueOf(taskFile.getScanId()));
                    if (taskFile.getType() == 7) {
                        //放在最后预览
                        bitmapBean.setIndex(Integer.MAX_VALUE);
                    } else {
                        bitmapBean.setIndex(i);
                    }
                    bitmapBean.setUser(CommonUtil.getUserId());
                    // A new row counts as downloaded only when the remote size is 0; otherwise it
                    // stays pending for downloadEnhancedImages.
                    bitmapBean.setDownload(taskFile.getSize() == 0);
                    bitmapBean.setPic_size(taskFile.getSize());
                    // For a type-1 entity, new rows are stored as type 0 whatever the file's own
                    // type is.
                    if (entity.getType() == 1) {
                        bitmapBean.setType(0);
                    } else {
                        bitmapBean.setType(taskFile.getType());
                    }
                    ScannerDbHelper.saveBitmap(bitmapBean);
                }
                Log.e("jdoe", "fileId:" + taskFile.getId() + " ,fileSize:" + taskFile.getSize());
            }
        }
        // Returns the parsed remote list, which can be null, not the local beans.
        return files;
    }

    public void downloadEnhancedImages(Long taskId) {
        // Only the database query runs on the IO scheduler; the loop in onNext runs on the main
        // thread and starts one request per pending bean, keyed by its picture id.
        Observable.just(taskId).map(taskId1 -> {
            ArrayList<BitmapBean> bitmapBeans = ScannerDbHelper.getUndownloadedBitmaps(String.valueOf(taskId1));
            return bitmapBeans;
        }).subscribeOn(IoScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<ArrayList<BitmapBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArrayList<BitmapBean> bitmapBeans) {
                        for (BitmapBean bitmapBean : bitmapBeans) {
                            EmptySubscriber<BitmapBean> emptySubscriber = new EmptySubscriber<BitmapBean>() {
                                @Override
                                public void onStart(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // A failure of any single download hides the shared progress
                                    // dialog.
                                    view.progressDialog.hiddenProgressDialog();
                                    Log.e("jdoe", "downloadScanFiles onError:" + errorMsg);
                                }

                                @Override
                                public void onSuccess(BitmapBean bean) {
                                    int index = bean.getIndex();
                                    // The bean indexed Integer.MAX_VALUE only closes the dialog
                                    // and sets no image.
                                    if (index == Integer.MAX_VALUE) {
                                        view.progressDialog.hiddenProgressDialog();
                                    } else {
                                        // 第一张图显示在第一步，其余显示在下一步
                                        int imageViewId;
                                        // Index 0 goes to the first-step view and every other
                                        // index to the same next-step view, so in that view each
                                        // later result replaces the previous one and the last to
                                        // finish remains.
                                        if (index == 0) {
                                            imageViewId = ViewIds2.iv_step_one;
                                        } else {
                                            imageViewId = ViewIds2.iv_step_next;
                                        }
                                        // The enhance path is still null when the response was not
                                        // 200, had no header or body, or carried a rejected file
                                        // name, so the default drawable is shown.
                                        if (bean.getEnhancePath() == null) {
                                            ((ImageView) view.findViewById(imageViewId))
                                                    .setImageResource(DrawableIds.cls_ic_scan_list_default);
                                        } else {
                                            ((ImageView) view.findViewById(imageViewId))
                                                    .setImageBitmap(BitmapFactory.decodeFile(bean.getEnhancePath()));
                                        }
                                    }
                                }

                            };

                            Function<retrofit2.Response<ResponseBody>, BitmapBean> resultGenerator = response -> {
                                // A non-200 response returns the bean unchanged and logs nothing.
                                if (response.code() == 200) {
                                    // The directory uses the outer taskId, and all three
                                    // subfolders are created on every successful response,
                                    // although only enhance is written here.
                                    String taskDir = AppConstants.CACHE_DIR + taskId.longValue();
                                    ScanImageHelper.ensureDir(taskDir + "/origin/");
                                    ScanImageHelper.ensureDir(taskDir + "/trim/");
                                    ScanImageHelper.ensureDir(taskDir + "/enhance/");
                                    Log.e("jdoe", "header:" + response.headers().get("Content-disposition"));
                                    String header = response.headers().get("Content-disposition");
                                    if (header != null && response.body() != null) {
                                        InputStream is = ((ResponseBody) response.body()).byteStream();
                                        // The finally block closes the body whether the save
                                        // succeeds, throws, or the name is rejected.
                                        try {
                                            // Takes the text after "filename=" and keeps only its
                                            // last path segment, e.g. "attachment;
                                            // filename=a/b.jpg" gives "b.jpg"; without
                                            // "filename=", indexOf returns -1 and the substring
                                            // starts at index 8.
                                            String fileName = new File(header.substring(header.indexOf("filename=") + 9)).getName();
                                            // Names that are empty, "." or ".." are refused, and
                                            // the bean is returned without a path.
                                            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                                                Log.e("jdoe", "invalid fileName: " + fileName);
                                                return bitmapBean;
                                            }
                                            String path = AppConstants.CACHE_DIR + taskId + "/enhance/" + fileName;
                                            ScanImageHelper.saveThumbnail(BitmapFactory.decodeStream(is), path, 100);
                                            Log.e("jdoe", "filePath:" + path);
                                            // The path and downloaded flag are persisted only
                                            // after the image has been saved, so a failed save
                                            // leaves the row pending.
                                            bitmapBean.setEnhancePath(path);
                                            bitmapBean.setDownload(true);
                                            ScannerDbHelper.updateBitmap(bitmapBean);
                                        } finally {
                                            ((ResponseBody) response.body()).close();
                                        }
                                    } else {
                                        Log.e("jdoe", "code:" + response.code() + " ,message: " + response.message());
                                    }
                                }
                                return bitmapBean;
                            };

                            // The first argument is passed as null; the request key is the bean's
                            // picture id as a string.
                            WordOcrHelper.subscribeByKey(null, String.valueOf(bitmapBean.getPicId()), resultGenerator, emptySubscriber);
                        }
                    }

                    // Errors from the database query are ignored, so no download starts and the
                    // dialog stays as it is.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * beans must not be empty, since get(0) supplies the local id; applyScannerResult passes its
     * selected position in as taskId.
     */
    public static ScannerResultEntity loadScanResult(int taskId, List<BitmapBean> beans) {
        String localId = beans.get(0).getTaskId();
        ListUtils.saveBitmaps(beans, taskId, null);
        return ScannerDbHelper.getResultByLocalId(localId);
    }

    public void exportFiles(List<String> selectedPaths) {
        // Each path is copied on the IO scheduler, and a failure on any one stops the rest; an
        // empty list completes at once and still shows the success toast.
        Observable observable = Observable.fromIterable(selectedPaths).subscribeOn(IoScheduler.get())
                .map(path -> {
                    File file = ScanImageHelper.copyFileToDir(path, AppConstants.EXPORT_DIR);
                    return file;
                })
                .observeOn(MainThreadScheduler.get());
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // The progress dialog appears as soon as the subscription starts and is hidden on
                // either terminal event.
                view.showProgress(view.getString(StringResourceIds.cls_export_loading));
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // 在 onNext 中通知系统扫描新文件
                File file = (File) o;
                // Each copied file is handed to the media scanner on the main thread as it
                // arrives.
                MediaScannerConnection.scanFile(
                        view,
                        new String[]{file.getAbsolutePath()},
                        null,
                        null
                );
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.cls_export_fail));
            }

            @Override
            public void onComplete() {
                view.hideProgress();
                ToastUtil.toastCloudScanMsg(String.format("成功导出！\n 文件保存在: %s", AppConstants.EXPORT_DIR));
            }
        };
        observable.subscribe(observer);
    }

    public void applyScannerResult(List<BitmapBean> bitmaps, int selectedPosition) {
        // The bitmaps are saved and the result entity is loaded off the main thread; errors are
        // ignored.
        Observable.just(bitmaps).map((Function<List<BitmapBean>, ScannerResultEntity>) bitmapBeans -> loadScanResult(selectedPosition, bitmapBeans))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<ScannerResultEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ScannerResultEntity entity) {
                        // The view's title, local flag, task id and entity are all set before
                        // initScannerSdk(true) and setupResultView run.
                        view.titleView.setText(entity.getName());
                        view.isLocal = true;
                        view.taskId = entity.getLocal_id();
                        view.entity = entity;
                        view.initScannerSdk(true);
                        view.setupResultView();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
