/*
 * Drives a scan-preview screen. It reconciles a task's server file list with the page records
 * stored locally, downloads enhanced images that are still missing, reloads pages from the local
 * database, and runs OCR-to-Word conversion across pages. Database and network work runs on RxJava
 * background schedulers, either the five-thread `executor` or Schedulers.io(). Results come back
 * on the Android main thread, where they write straight into view fields such as photos, adapter
 * and refreshLayout. syncScanTask uses syncTaskFiles as its response converter and, for
 * non-editable tasks, then calls downloadScanFiles, which saves each page through
 * saveEnhancedBitmap; every subscription's Disposable is handed to addDisposable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.entity.TaskFile;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

public class ScanPreviewPresenter extends BasePresenter2<ScannerPreviewActivity> {

    /**
     * One shared Gson instance, used by syncTaskFiles to turn the untyped HTTP result into a typed
     * TaskFile list.
     */
    public static final Gson gson = new Gson();
    /**
     * Fixed pool of five threads that runs the per-page downloads and the per-page OCR jobs
     * scheduled on `executor`.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Wraps the pool as an RxJava Scheduler. It is public so the static recognizeAll can reach it
     * through its presenter argument.
     */
    public final Scheduler executor = Schedulers.from(executorService);

    @Override
    public void detach() {
        if (executor != null) {
            executor.shutdown();
        }
        executorService.shutdown();
        super.detach();
    }

    public ScanPreviewPresenter(ScannerPreviewActivity view) {
        super(view);
    }

    /**
     * Requests the task's server file list by its numeric task id, which Long.parseLong reads (a
     * non-numeric id throws before any request). The response is reconciled by syncTaskFiles. Only
     * for non-editable tasks does success then reload the view's photos and start downloading
     * pages; editable tasks just get their local flags updated.
     */
    public void syncScanTask(ScannerResultEntity scanEntity) {

        String baseDir = AppConstants.BASE_DIR;

        final EmptySubscriber callback2 = new EmptySubscriber() {

            @Override
            public void onStart(Disposable d) {
                Log.e("jdoe", "onStart");
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object taskFiles) {
                // Editable tasks stop here, because syncTaskFiles only marked their records and
                // there is nothing new to display or download.
                if (!scanEntity.getEditAble()) {
                    view.loadPhotos(Long.parseLong(scanEntity.getTask_id()));
                    downloadScanFiles(Long.parseLong(scanEntity.getTask_id()));
                }
            }

            @Override
            public void onError(String msg) {
                // Error text goes to the view unchanged; no local records are touched on failure.
                view.handleErrorCode(msg);
            }
        };

        io.reactivex.functions.Function<HttpResultEntity, List<TaskFile>> converter = httpResult ->
                syncTaskFiles(scanEntity, httpResult);
        WordOcrHelper.fetchTaskFiles(Long.parseLong(scanEntity.getTask_id()), converter, callback2);
    }

    /**
     * Serializes the result back to JSON and parses it as List<TaskFile>. A null result becomes
     * "", which Gson parses to null, so the method can return null and both branches guard against
     * that. Editable tasks are matched by local id and non-editable ones by server task id.
     */
    public final List<TaskFile> syncTaskFiles(ScannerResultEntity scanEntity, HttpResultEntity httpResult) {
        Log.e("jdoe", "Function--------------> ");

        List<TaskFile> fileList;
        Object result = httpResult.getResult();
        String json = result == null ? "" : gson.toJson(result);
        Type type = new TypeToken<List<TaskFile>>() {
        }.getType();
        fileList = gson.fromJson(json, type);

        // Each server file with size 0 marks the local bitmap with the same pic id as update_type
        // 1 and flags the whole result as updated. Example: server files [id 7 size 0, id 8 size
        // 1200] with local pic ids 7 and 8 mark only bitmap 7.
        if (scanEntity.getEditAble()) {
            ArrayList<BitmapBean> bitmapList = ScannerDbHelper.getBitmapsByTaskId(scanEntity.getLocal_id());
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    TaskFile taskFile = fileList.get(i);
                    if (taskFile.getSize() == 0 && bitmapList != null && bitmapList.size() > 0) {
                        for (int j = 0; j < bitmapList.size(); j++) {
                            if (bitmapList.get(j).getPicId() == taskFile.getId()) {
                                bitmapList.get(j).setUpdate_type(1);
                                ScannerDbHelper.updateBitmap(bitmapList.get(j));
                                scanEntity.setUpdate(true);
                                // Runs once per matched zero-size file, so the result row may be
                                // saved several times in one pass; break stops after the first
                                // bitmap with that pic id.
                                ScannerDbHelper.updateResult(scanEntity, false);
                                break;
                            }
                        }
                    }
                }
            }
        } else {

            // Every existing bitmap is first saved with isOld true. Those matched to a server file
            // below are set back to false, so any still true afterwards no longer appear in the
            // server list.
            ArrayList<BitmapBean> bitmapList = ScannerDbHelper.getBitmapsByTaskId(scanEntity.getTask_id());
            if (bitmapList != null && bitmapList.size() > 0) {
                for (int i = 0; i < bitmapList.size(); i++) {
                    bitmapList.get(i).setIsOld(true);
                }
            } else {
                // An empty list keeps the size checks and the matching loop below working when the
                // task has no local pages yet.
                bitmapList = new ArrayList<>();
            }
            ScannerDbHelper.saveBitmaps(bitmapList);

            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    TaskFile taskFile = fileList.get(i);
                    boolean isUpdate = false;
                    Long fileId = taskFile.getId();
                    //如果一致  只更新index和isOld字段，不一致，则插入一条数据
                    BitmapBean bitmap = null;
                    // Linear search by pic id. If nothing matches, `bitmap` holds the last element
                    // examined, but it is only used when isUpdate is true.
                    if (bitmapList.size() > 0) {
                        for (int j = 0; j < bitmapList.size(); j++) {
                            bitmap = bitmapList.get(j);
                            if (bitmapList.get(j).getPicId() == fileId) {
                                isUpdate = true;
                                break;
                            }
                        }
                    }
                    if (isUpdate) {

                        // A non-zero size that differs from the stored one means the server file
                        // changed. The local image files are deleted and the download flag cleared
                        // so the page is fetched again. Example: stored 1200, server 1500 means
                        // delete and re-download; a server size of 0 keeps the files.
                        if (taskFile.getSize() != 0 && taskFile.getSize() != bitmap.getPic_size()) {
                            bitmap.setDownload(false);
                            ScanImageHelper.deleteBitmapFilesOf(bitmap);
                        }
                        bitmap.setIsOld(false);
                        // The index follows the position in the server list, so local page order
                        // is rewritten to match the server's order.
                        bitmap.setIndex(i);
                        bitmap.setPic_size(taskFile.getSize());
                        ScannerDbHelper.updateBitmap(bitmap);
                    } else {
                        bitmap = new BitmapBean();
                        bitmap.setIsOld(false);
                        bitmap.setPicId(taskFile.getId());
                        // The new record takes its task id from the file's scan id, stored as a
                        // string.
                        bitmap.setTaskId(String.valueOf(taskFile.getScanId()));
                        bitmap.setIndex(i);
                        bitmap.setUser(CommonUtil.getUserId());
                        // Only zero-size server files start out flagged as downloaded; any file
                        // with content starts as not downloaded.
                        bitmap.setDownload(taskFile.getSize() == 0);
                        bitmap.setPic_size(taskFile.getSize());
                        bitmap.setType(0);
                        ScannerDbHelper.saveBitmap(bitmap);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * With no local PDF path, asks WordOcrHelper to convert the record; otherwise it opens the
     * Word preview at once. `type` 0 falls back to full re-recognition when conversion yields a
     * zero word total or fails. Any other type shows the preview directly, and on failure first
     * shows a toast and stops the loading view.
     */
    public void loadWordRecord(WordRecordEntity wordEntity, int type, List<BitmapBean> bitmaps) {
        if (TextUtils.isEmpty(wordEntity.getPdfLocalPath())) {
            WordOcrHelper.convertWordToPdf(wordEntity, new ExportCallback2() {

                @Override
                public void onStart(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onSuccess(Object o) {
                    // The callback's payload is cast to WordRecordEntity; only its word total is
                    // checked here.
                    WordRecordEntity record = (WordRecordEntity) o;
                    if (record.getWordTotal() == 0 && type == 0) {
                        //这里需要先重新识别，再显示结果
                        recognizeAll(ScanPreviewPresenter.this, bitmaps);
                    } else {
                        view.openWordPreview(bitmaps, wordEntity, true);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (type == 0) {
                        recognizeAll(ScanPreviewPresenter.this, bitmaps);
                    } else {
                        ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_fail));
                        view.ocrLoadingView.stopLoading();
                        view.openWordPreview(bitmaps, wordEntity, true);

                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete() {

                }
            });

        } else {

            view.openWordPreview(bitmaps, wordEntity, true);
        }
    }

    /**
     * Loads the task's not-yet-downloaded bitmaps on `executor`, then on the main thread starts
     * one keyed download per bitmap through subscribeByKey, using the pic id as key. Each response
     * is written to disk by saveEnhancedBitmap, and the matching grid cells are refreshed.
     */
    public void downloadScanFiles(Long taskId) {

        Log.e("jdoe", "downloadScanFiles:" + taskId);

        String baseDir = AppConstants.BASE_DIR;

        Observable.just(taskId).map(aLong ->

                ScannerDbHelper.getUndownloadedBitmaps(String.valueOf(aLong))
        ).subscribeOn(executor).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<BitmapBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArrayList<BitmapBean> bitmapBeans) {

                // An empty pending list only logs; the view is not told.
                if (bitmapBeans.size() > 0) {
                    for (BitmapBean bitmap : bitmapBeans) {

                        final EmptySubscriber subscriber = new EmptySubscriber() {

                            @Override
                            public void onStart(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                BitmapBean bitmapBean = (BitmapBean) o;
                                if (bitmapBean != null) {
                                    // Every photo with the same pic id is refreshed; indexOf
                                    // yields the position of the first equal element in
                                    // view.photos.
                                    for (BitmapBean item : view.photos) {
                                        if (item.getPicId() == bitmapBean.getPicId()) {
                                            view.adapter.notifyItemChanged(view.photos.indexOf(item));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                Log.e("jdoe", "downloadScanFiles onError:" + msg);
                            }
                        };

                        io.reactivex.functions.Function<retrofit2.Response<ResponseBody>, BitmapBean> converter = result ->
                                saveEnhancedBitmap(taskId, bitmap, result);

                        WordOcrHelper.subscribeByKey(executor, String.valueOf(bitmap.getPicId()), converter, subscriber);
                    }
                } else {
                    Log.e("jdoe", "downloadFile:" + "null");
                }
            }


            @Override
            public void onError(Throwable e) {
                // A failed database query only hides the progress dialog; no downloads start.
                view.progressDialog.hiddenProgressDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private BitmapBean saveEnhancedBitmap(Long taskId, BitmapBean bitmap, retrofit2.Response<ResponseBody> result) {
        // Nothing is written unless result.code() equals 200; otherwise the bean comes back unchanged
        // and still counts as not downloaded.
        if (result.code() == 200) {
            String storageDir = AppConstants.STORAGE_DIR;
            String taskDir = storageDir + taskId.longValue();
            ScanImageHelper.ensureDir(taskDir + "/origin/");
            ScanImageHelper.ensureDir(taskDir + "/trim/");
            ScanImageHelper.ensureDir(taskDir + "/enhance/");

            Log.e("jdoe", "header:" + result.headers().get("Content-disposition"));

            String header = result.headers().get("Content-disposition");
            if (header != null && result.body() != null) {

                // The name is the text after "filename=", reduced to its last path segment by
                // File.getName. Example: "attachment; filename=../page1.jpg" gives "page1.jpg".
                // Without "filename=", indexOf returns -1, so the substring starts at index 8.
                String fileName = new File(header.substring(header.indexOf("filename=") + 9)).getName();
                // Empty, "." or ".." names are refused. The body is closed and the bean returned
                // unchanged, so it stays pending.
                if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                    Log.e("jdoe", "invalid file name:" + fileName);
                    result.body().close();
                    return bitmap;
                }
                InputStream inputStream = result.body().byteStream();
                try {
                    String filePath = storageDir + taskId + "/enhance/" +
                            fileName;
                    // The stream is decoded to a Bitmap and written through saveThumbnail. Only
                    // after that is the bean given its enhance path, marked downloaded and
                    // persisted.
                    Bitmap bm = BitmapFactory.decodeStream(inputStream);
                    ScanImageHelper.saveThumbnail(bm, filePath, 100);
                    Log.e("jdoe", "filePath:" + filePath);
                    bitmap.setEnhancePath(filePath);
                    bitmap.setDownload(true);
                    ScannerDbHelper.updateBitmap(bitmap);
                } finally {
                    result.body().close();
                }
            } else {
                // Reached when the header or the body is missing; only the status is logged.
                Log.e("jdoe", "code:" + result.code() + " ,message: " + result.message());

            }
        }
        return bitmap;
    }

    /**
     * Reads all bitmaps of the task on an io thread. A null lookup is turned into an empty list,
     * because RxJava 2's map cannot emit null.
     */
    public void loadBitmapList(String taskId) {
        Observable.just(taskId).map(s ->
        {
            ArrayList<BitmapBean> bitmapList = ScannerDbHelper.getBitmapsByTaskId(taskId);
            if (bitmapList != null && bitmapList.size() > 0) {
                return bitmapList;
            }
            return new ArrayList<BitmapBean>();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<BitmapBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArrayList<BitmapBean> bitmapBeans) {
                // A non-empty list replaces view.photos and the adapter data. An empty task closes
                // the screen through onBackPressed.
                if (bitmapBeans != null && bitmapBeans.size() > 0) {
                    view.photos = bitmapBeans;
                    view.addAddButton();
                    view.adapter.setNewData(view.photos);
                    view.adapter.notifyDataSetChanged();
                } else {
                    view.onBackPressed();
                }
                // Runs in both cases, after the photos are in place, to set pull-to-refresh from
                // the stored update flag.
                refreshUpdateState(taskId);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void saveScanResult(ArrayList<BitmapBean> bitmapList, int photoId, String name) {
        // Runs on io and takes the task id from the first bean, so an empty list throws here. A
        // new result entity carrying `name` is saved together with the beans, and the stored
        // result is reloaded with that task id as its local id. A null lookup or any exception
        // ends in the empty onError, leaving the view unchanged.
        Observable.just(bitmapList).map(bitmapBeans -> {
            String taskId = bitmapBeans.get(0).getTaskId();
            ScannerResultEntity scannerResultEntity = new ScannerResultEntity();
            scannerResultEntity.setName(name);
            ListUtils.saveBitmaps(bitmapBeans, photoId, scannerResultEntity);
            return ScannerDbHelper.getResultByLocalId(taskId);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ScannerResultEntity>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ScannerResultEntity scannerResultEntity) {

                // Marks a save as pending and swaps in the reloaded result before the SDK and
                // views are initialised again.
                view.pendingSave = true;

                view.resultEntity = scannerResultEntity;

                view.initScannerSdk(true);

                view.addAddButton();

                view.initViews();

                view.refreshTitle();

                // The "more" menu is only shown once a saved result exists.
                view.rightMoreView.setVisibility(View.VISIBLE);

            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Joins the pic ids into one key. It previews a type-0 record that has words and a local PDF.
     * Failing that, it previews a type-1 record with a local PDF. Otherwise it deletes old records
     * for the key and recognises every page in parallel, filling `results` by index.
     */
    public void convertToWord(List<BitmapBean> bitmaps) {
        String picId = ScanImageHelper.joinPicIds(bitmaps);
        List<WordRecordEntity> entities = ScannerDbHelper.getWordRecords(picId, 0);

        if (entities == null || entities.size() == 0 || entities.get(0).getWordTotal() == 0 ||
                TextUtils.isEmpty(entities.get(0).getPdfLocalPath())) {
            List<WordRecordEntity> pdfList = ScannerDbHelper.getWordRecords(picId, 1);
            if (pdfList == null || pdfList.size() == 0 || TextUtils.isEmpty(pdfList.get(0).getPdfLocalPath())) {
                ScanImageHelper.deleteWordRecordsByImage(picId);
                // Each page writes only its own slot of `results`. The slots are read in
                // onComplete only after every page observable has finished.
                int size = bitmaps.size();
                WordRecordEntity[] results = new WordRecordEntity[size];
                final ArrayList<Observable<String>> observableArrayList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    final int index = i;
                    Observable<String> observable = Observable.just(index)
                            .subscribeOn(executor)
                            .map(new io.reactivex.functions.Function<Integer, String>() {

                                @Override
                                public String apply(Integer integer) {
                                    BitmapBean bitmap = bitmaps.get(integer);
                                    // Per-page cache key: the local id when set, otherwise the pic
                                    // id. A cached type-0 record is reused instead of calling
                                    // recognizeBitmap.
                                    List<WordRecordEntity> records = ScannerDbHelper.getWordRecords(
                                            TextUtils.isEmpty(bitmap.getLocalId()) ? String.valueOf(bitmap.getPicId()) : bitmap.getLocalId(), 0);
                                    if (records != null && records.size() > 0) {
                                        results[integer] = records.get(0);
                                    } else {
                                        WordRecordEntity record = WordOcrHelper.recognizeBitmap(bitmap);
                                        results[integer] = record;
                                    }

                                    // The index string is emitted only for logging in onNext.
                                    return integer.toString();
                                }
                            });
                    observableArrayList.add(observable);
                }
                // Each inner observable has its own subscribeOn(executor), so the page work runs
                // on the pool; the outer io scheduler only affects the subscription itself.
                Observable.merge(observableArrayList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The loading view starts when the merged stream is subscribed,
                                // before any page finishes.
                                view.ocrLoadingView.startLoading();
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String integers) {
                                Log.v("jdoe", "onNext:" + integers);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (!CommonUtil.isNetworkAvailable(ScanImageHelper.getContext())) {
                                    //当前网络未连接
                                    ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.cls_ocr_net_fail));
                                } else {
                                    ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.cls_xunfei_request_fail));
                                }
                                view.ocrLoadingView.stopLoading();
                                view.openWordPreview(bitmaps, null, true);
                            }

                            @Override
                            public void onComplete() {

                                // At least one non-null page record is enough to submit. Example:
                                // 3 pages giving [r0, null, r2] submit two records; all null
                                // restarts with recognizeAll.
                                boolean hasResult = false;
                                for (WordRecordEntity result : results) {
                                    if (result != null) {
                                        hasResult = true;
                                        break;
                                    }
                                }
                                if (hasResult) {
                                    submitRecognized(ScanPreviewPresenter.this, results, 0, bitmaps);
                                } else {
                                    recognizeAll(ScanPreviewPresenter.this, bitmaps);
                                }
                            }
                        });
            } else {

                view.openWordPreview(bitmaps, pdfList.get(0), false);

            }


        } else {
            view.openWordPreview(bitmaps, entities.get(0), false);
        }
    }

    /**
     * Drops null entries, then branches on how many remain. None stops the loading view. One
     * record is uploaded alone with RecognizeCallback2. Two or more are merged into a single docx
     * keyed by the joined pic ids. Example: [r0, null, r2] leaves 2 records, so they are merged.
     */
    public static void submitRecognized(ScanPreviewPresenter ctl, WordRecordEntity[] results, int type, List<BitmapBean> bitmaps) {
        ArrayList<WordRecordEntity> recordList = new ArrayList<>();
        for (WordRecordEntity wordRecordEntity : results) {
            if (wordRecordEntity != null) {
                recordList.add(wordRecordEntity);
            }
        }
        if (recordList.size() == 0) {
            ctl.view.ocrLoadingView.stopLoading();
        } else if (recordList.size() == 1) {

            WordRecordEntity record = recordList.get(0);
            WordOcrHelper.uploadWordFile(record, new RecognizeCallback2(ctl, type, bitmaps, record));
        } else {
            String picId = ScanImageHelper.joinPicIds(bitmaps);
            WordOcrHelper.mergeWordsToDocx(recordList, picId, new BatchRecognizeCallback(ctl, type, bitmaps));
        }
    }

    /**
     * Same per-page fan-out as convertToWord, but with no cache lookup and no old-record deletion
     * here. IndexMapper does the work for each index and OcrResultObserver handles completion,
     * both sharing a `results` array sized to bitmaps.size().
     */
    public static void recognizeAll(ScanPreviewPresenter ctl, List<BitmapBean> bitmaps) {
        int size = bitmaps.size();
        WordRecordEntity[] results = new WordRecordEntity[size];
        List<Observable<String>> recognizeList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final int index = i;
            Observable<String> recognizeObservable = Observable
                    .just(index)
                    .subscribeOn(ctl.executor)
                    .map(new IndexMapper(ctl, bitmaps, results));
            recognizeList.add(recognizeObservable);
        }
        Observable.merge(recognizeList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OcrResultObserver(ctl, bitmaps, results));
    }

    /**
     * 导出增强后的图片到指定目录
     */
    public void exportEnhancedImages(List<BitmapBean> selectedList) {

        // Copies each selected page's enhanced image into EXPORT_PATH on an io thread. The first
        // failed copy ends the stream with a failure toast, while earlier copies stay in place. An
        // empty selection completes at once with the success toast.
        Observable.fromIterable(selectedList).subscribeOn(Schedulers.io()).map(new io.reactivex.functions.Function<BitmapBean, File>() {
            @Override
            public File apply(BitmapBean bitmapBean) {

                return ScanImageHelper.copyFileToDir(bitmapBean.getEnhancePath(), AppConstants.EXPORT_PATH);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                view.showProgress(view.getString(StringResourceIds.cls_export_loading));
                addDisposable(d);
            }

            @Override
            public void onNext(File file) {
                // Passes each copied file to MediaScannerConnection so the system media index
                // picks it up.
                MediaScannerConnection.scanFile(view, new String[]{file.getAbsolutePath()}, null, null);

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.cls_export_fail));

            }

            @Override
            public void onComplete() {

                view.hideProgress();

                // The success toast shows the export directory.
                ToastUtil.toastCloudScanMsg(String.format("成功导出！\n 文件保存在: %s", AppConstants.EXPORT_PATH));
            }
        });
    }

    /**
     * Reads the update flag of the result whose local id equals taskId; a missing result counts as
     * false. Pull-to-refresh is enabled only when the flag is set.
     */
    public final void refreshUpdateState(String taskId) {

        Observable.just(taskId).map(s -> {

            ScannerResultEntity entity = ScannerDbHelper.getResultByLocalId(s);
            if(entity!=null)
                return entity.isUpdate();
            return false;

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean isUpdate) {
                view.refreshLayout.setEnableRefresh(isUpdate);
                if (isUpdate) {
                    // When flagged and idle, the header is driven into PullDownToRefresh; when a
                    // refresh is already running, the header is set refreshing instead. An
                    // unflagged result resets the header to None.
                    if(view.refreshLayout.getState() ==RefreshState.None) {
                        view.refreshHeader.onStateChanged(view.refreshLayout, RefreshState.None, RefreshState.PullDownToRefresh);
                    }else{
                        view.refreshHeader.setRefresh(true);
                    }
                }else{
                    view.refreshHeader.onStateChanged(view.refreshLayout,RefreshState.None,RefreshState.None);
                }
                // Forces a redraw so the header state change becomes visible.
                view.refreshLayout.invalidate();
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
