/*
 * Syncs locally edited scan tasks and their images with the server through one Retrofit service.
 * startUpload hands a single pass to a one-thread scheduler. The pass waits for earlier image
 * uploads to drain and raises the static uploading flag. It then runs, in order: batch task
 * deletes, saving local-only tasks with their image records, renames, and image deletes, creates
 * and uploads for updated tasks. Each image upload is handed to an eight-thread pool. The
 * uploading flag is shared across all of these steps. stopUpload clears it, which stops new image
 * uploads from being queued, and waitForTaskCompletion clears it once the pool is empty.
 * markTaskUpdateState recomputes a task's update flag after its images are handled.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.SaveScannerFileResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScanUpdateEvent;
import cn.evledex.cloudscanner.homepage.request.BatchDelRequest;
import cn.evledex.cloudscanner.homepage.request.SaveScannerFileRequest;
import cn.evledex.cloudscanner.homepage.request.ScannerSaveRequest;
import cn.evledex.cloudscanner.utils.CommonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ScannerUploader {
    private static final String TAG = "UploadScannerThread";
    /**
     * Turns the untyped batch-create result back into JSON, so it can be read as a typed list of
     * file results.
     */
    public final Gson gson;
    public final ExecutorService singleExecutor; // 串行调度上传流程
    /**
     * Fixed at 8 threads. Waiting on this pool relies on it being a ThreadPoolExecutor, which the
     * casts below assume.
     */
    public final ExecutorService taskExecutor; // 并行执行图片上传子任务
    public final ApiService2 apiService;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    public static volatile ScannerUploader instance;
    /**
     * Raised when a pass starts. It is cleared by stopUpload, by any exception in a pass, or by
     * waitForTaskCompletion once the pool is empty. While it is true, startUpload does nothing and
     * no new image uploads are queued.
     */
    public static volatile boolean uploading;

    /**
     * The first check skips the lock once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from building two instances.
     */
    public static ScannerUploader getInstance() {
        if (instance == null) {
            synchronized (ScannerUploader.class) {
                if (instance == null) {
                    instance = new ScannerUploader();
                }
            }
        }
        return instance;
    }

    public ScannerUploader() {
        this.gson = new Gson();
        this.singleExecutor = Executors.newSingleThreadExecutor();
        // 并发线程池
        this.taskExecutor = Executors.newFixedThreadPool(8);
        // Builds the API proxy from the Retrofit instance held by ApiManager, so all requests
        // share that client setup.
        this.apiService = ApiManager.getInstance().retrofit.create(ApiService2.class);
    }

    /**
     * Runs only on singleExecutor, so passes never overlap. Every request uses execute(), which
     * blocks this scheduler thread; only image uploads run in parallel on the pool. Work on local
     * rows and files happens only after the server confirms a change. Anything not confirmed stays
     * in the database and is picked up again by the next pass.
     */
    private void uploadScannerTasks() {
        int i;
        // Called before the flag is raised, so this pass starts only when no upload from an
        // earlier pass is still queued or running.
        awaitTaskExecutorIdle();
        uploading = true;
        try {
        // 待删除的任务：没有 task_id 的直接本地删除，其余收集起来批量删除
        List<ScannerResultEntity> editableResults = ScannerDbHelper.getEditableResults();
        // Holds only the ids of results that have a server task id; results removed locally below
        // are left out.
        List<Long> delete2Ids = new ArrayList<>();
        for (ScannerResultEntity result : editableResults) {
            String taskId = result.getTask_id();
            // String.valueOf on a null Long yields "null", which is how an earlier save could
            // store the id (see setTask_id below). Such results are removed locally only.
            if (TextUtils.isEmpty(taskId) || "null".equals(taskId)) {
                ScannerDbHelper.deleteResult(result);
                ScanImageHelper.deleteLocalScanFiles(result.getLocal_id());
                ScanImageHelper.deleteScanResult(result);
            } else {
                // A task id that is not a number throws NumberFormatException here. The catch
                // below then ends the pass before any request is sent.
                long tid = Long.parseLong(taskId);
                delete2Ids.add(tid);
            }
        }
        List<ScannerResultEntity> nonEditableResults = ScannerDbHelper.getNonEditableResults();
        Long[] delete3Ids = new Long[nonEditableResults.size()];

        for (ScannerResultEntity result : nonEditableResults) {
            String taskId = result.getTask_id();
            // indexOf gives each result's position in the list, so delete3Ids keeps the same order
            // as nonEditableResults.
            i = nonEditableResults.indexOf(result);
            // No empty-id check is made for this group: an empty or "null" task id throws and ends
            // the whole pass.
            long id = Long.parseLong(taskId);
            delete3Ids[i] = id;
        }
        // 需要重命名的任务
        List<ScannerResultEntity> renamedResults = ScannerDbHelper.getRenamedResults();
        // 尚未保存到服务器的任务
        List<ScannerResultEntity> localOnlyResults = ScannerDbHelper.getLocalOnlyResults();
        // 需要更新图片的任务
        List<ScannerResultEntity> updatedResults = ScannerDbHelper.getUpdatedResults();
        int[] update5Ids = new int[updatedResults.size()];
        for (ScannerResultEntity result : updatedResults) {
            i = updatedResults.indexOf(result);
            update5Ids[i] = Integer.parseInt(result.getTask_id());
        }

            // 批量删除任务
            if (!delete2Ids.isEmpty()) {
                BatchDelRequest batchDelRequest = new BatchDelRequest();
                // 前端更新时间记录
                String frontUpdateTime = CommonUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss");
                batchDelRequest.setFrontUpdateTime(frontUpdateTime);
                batchDelRequest.setParam(delete2Ids.toArray(new Long[delete2Ids.size()]));

                RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(batchDelRequest));
                // execute() blocks until the response arrives. body() is null when the HTTP
                // response is not successful, which the null check below treats like a refusal.
                HttpResultEntity<Boolean> deleteResult = apiService.batchDeleteTasks(body).execute().body();
                if (deleteResult != null) {
                    if (deleteResult.getResult()) {
                        // 删除数据库/本地文件
                        ScannerDbHelper.deleteResults(editableResults);
                        ScanImageHelper.deleteScanResultFiles(editableResults);
                        ScanImageHelper.deleteScanResultsData(editableResults);
                    }
                }
            }

            // 批量删除另一组任务
            if (!nonEditableResults.isEmpty()) {

                BatchDelRequest delRequest = new BatchDelRequest();
                delRequest.setFrontUpdateTime(CommonUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                delRequest.setParam(delete3Ids);

                RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(delRequest));
                // This group uses its own endpoint but follows the same rule: local data is
                // removed only on a true result.
                HttpResultEntity<Boolean> deleteHttpResult = apiService.batchDeleteNonEditableTasks(body).execute().body();

                if (deleteHttpResult != null) {
                    if (deleteHttpResult.getResult()) {
                        ScannerDbHelper.deleteResults(nonEditableResults);
                        ScanImageHelper.deleteScanResultFiles(nonEditableResults);
                        ScanImageHelper.deleteScanResultsData(nonEditableResults);
                    }
                }
            }

            // 保存本地任务记录
            if (!localOnlyResults.isEmpty()) {
                ScannerSaveRequest saveRequest;
                RequestBody body;
                HttpResultEntity<Long> saveResultEntity;
                // Each local-only task first gets a server task id. Its images are then sorted
                // into server deletes, local deletes, new records and immediate uploads. Each
                // network step blocks before the next one starts.
                for (ScannerResultEntity item : localOnlyResults) {
                    // 保存 get task_id
                    saveRequest = new ScannerSaveRequest(item.getLocal_id(), item.getName(), item.getType(), ListUtils.buildSortOrder(item.getLocal_id()), item.getDate());

                    body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(saveRequest));
                    saveResultEntity = apiService.saveScannerTask(body).execute().body();
                    if (saveResultEntity != null) {
                        // Only code "200" with a task id continues. Anything else leaves the task
                        // local-only, so it is saved again on the next pass.
                        if ("200".equals(saveResultEntity.getCode()) && saveResultEntity.getResult() != null) {
                            // 任务记录保存成功，写入 task_id
                            Long newTaskId = saveResultEntity.getResult();
                            // The result was checked to be non-null, so the stored id is plain
                            // digits and later parseLong calls on it succeed.
                            item.setTask_id(String.valueOf(newTaskId));
                            ScannerDbHelper.updateResult(item, false);
                            List<BitmapBean> imageList = ScannerDbHelper.getBitmapsByTaskId(item.getLocal_id());
                            ArrayList<SaveScannerFileRequest> batchUploadFiles = new ArrayList<>();
                            List<Long> batchDeleteIds = new ArrayList<>();
                            List<BitmapBean> tempDeleteBitmaps = new ArrayList<>();
                            // Bitmaps are sorted by deleted flag and pic id. Deleted with a pic id
                            // goes to the server delete batch. Deleted without one is removed
                            // locally at once. Kept without a pic id needs a server record. Kept
                            // with a pic id and a non-zero update_type is uploaded now.
                            if (imageList != null && !imageList.isEmpty()) {
                                for (BitmapBean bitmapBean : imageList) {
                                    if (bitmapBean.getDeleted()) { // 已删除
                                        if (bitmapBean.getPicId() != 0) { // 有pid
                                            batchDeleteIds.add(bitmapBean.getPicId()); // add document id 批量删除
                                            tempDeleteBitmaps.add(bitmapBean);
                                        } else { // 也没有pid
                                            ScannerDbHelper.deleteBitmapByLocalId(bitmapBean.getLocalId());
                                            ScanImageHelper.deleteBitmapFilesOf(bitmapBean);
                                        }
                                    } else { // 没有删除
                                        if (bitmapBean.getPicId() == 0) {
                                            SaveScannerFileRequest fileRequest = new SaveScannerFileRequest(
                                                    Long.parseLong(item.getTask_id()),
                                                    "0",
                                                    bitmapBean.getSource(),
                                                    String.valueOf(bitmapBean.getType()),
                                                    ListUtils.getFileName(bitmapBean), bitmapBean.getSortNum(), item.getDate()); // 批量上传
                                            batchUploadFiles.add(fileRequest);
                                        } else { // 有pid
                                            // Checking the flag here means that once stopUpload
                                            // has run, no new upload is queued, though the rest of
                                            // the task's requests still go out.
                                            if (bitmapBean.getUpdate_type() != 0 && uploading) { // 需要上传的
                                                UploadThread uploadBitmapTask = new UploadThread(bitmapBean, apiService);
                                                taskExecutor.execute(uploadBitmapTask);
                                            }
                                        }
                                    }
                                }
                                // 批量删除
                                if (!batchDeleteIds.isEmpty()) {
                                    Log.e(TAG, "Save----------------------------->");
                                    BatchDelRequest delRequest = new BatchDelRequest();
                                    // Image deletes send the task's own date as the front update
                                    // time, while task deletes above send the current time.
                                    delRequest.setFrontUpdateTime(item.getDate());
                                    Long[] deleteArray = batchDeleteIds.toArray(new Long[batchDeleteIds.size()]);
                                    delRequest.setParam(deleteArray);

                                    body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(delRequest));
                                    HttpResultEntity<Boolean> batchDeleteResult = apiService.batchDeleteFiles(body).execute().body();

                                    // On success, only the bitmaps whose pic ids were sent are
                                    // removed from the database and disk. On failure they stay
                                    // marked deleted for a later pass.
                                    if (batchDeleteResult != null && batchDeleteResult.getResult()) {
                                        // 删除成功，清理本地数据
                                        for (BitmapBean bitmapBean : tempDeleteBitmaps) {
                                            ScannerDbHelper.deleteBitmapByLocalId(bitmapBean.getLocalId());
                                            ScanImageHelper.deleteBitmapFilesOf(bitmapBean);
                                        }
                                    }
                                }
                                // 1、批量新增图片记录
                                if (!batchUploadFiles.isEmpty()) {
                                    body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(batchUploadFiles));
                                    HttpResultEntity<Object> batchCreateResult = apiService.saveScannerFiles(body).execute().body();
                                    if (batchCreateResult != null && "200".equals(batchCreateResult.getCode())) {
                                        // Gson reads the result as a generic structure when the
                                        // target is Object. Writing it back to JSON and parsing
                                        // again with a TypeToken turns it into a typed list.
                                        String batchResult = gson.toJson(batchCreateResult.getResult());
                                        Log.e(TAG, "批量新增任务 -> 批量新增图片：" + batchResult);
                                        List<SaveScannerFileResultEntity> uploadFileList = gson.fromJson(batchResult, new TypeToken<List<SaveScannerFileResultEntity>>() {
                                        }.getType());
                                        for (SaveScannerFileResultEntity entity : uploadFileList) {
                                            for (BitmapBean bitmap : imageList) {
                                                // Records are matched to bitmaps by sort number. For
                                                // example, a returned entry with sortNum 3 and
                                                // fileId 77 gives every bitmap with sortNum 3 the
                                                // pic id 77, saves it, and queues its upload.
                                                if (entity.getSortNum() == bitmap.getSortNum()) {
                                                    bitmap.setPicId(entity.getFileId());
                                                    ScannerDbHelper.updateBitmap(bitmap);
                                                    if (uploading) {
                                                        Log.e(TAG, "批量新增任务 -> 批量新增图片 -> 上传图片" + bitmap.getPicId());
                                                        UploadThread uploadBitmapTask = new UploadThread(bitmap, apiService);
                                                        taskExecutor.execute(uploadBitmapTask);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sent after the image requests whatever their outcome. Like
                                // markTaskUpdateState, it runs only when the task has at least one
                                // bitmap.
                                HttpResultEntity<Boolean> resultEntity = apiService.updateTaskOrder(item.getTask_id(), ListUtils.buildSortOrder(item.getLocal_id()), item.getDate()).execute().body();
                                if (resultEntity != null) {
                                    if (resultEntity.getResult()) {
                                        Log.e(TAG, "更新任务顺序成功!");
                                    }
                                }
                                markTaskUpdateState(item);
                            }
                        } else if ("10020001".equals(saveResultEntity.getCode())) {
                        }
                    }
                    // Logged for every task, including when the body was null.
                    Log.e(TAG, "body: " + saveResultEntity);
                }
            }
            // 任务重命名
            for (ScannerResultEntity item : renamedResults) { // 更新重命名
                // The rename flag is cleared only when the code is "200" and the result is true.
                // Any other answer keeps the task in renamedResults for the next pass.
                HttpResultEntity<Boolean> nameResult = apiService.renameTaskCall(Integer.parseInt(item.getTask_id()), item.getName(), item.getDate()).execute().body();
                if (nameResult != null) {
                    if ("200".equals(nameResult.getCode())) {
                        if (nameResult.getResult()) {
                            item.setRename(false);
                            ScannerDbHelper.updateResult(item, false);
                        }
                    }
                    Log.e(TAG, "body: " + nameResult);
                }
            }
            // 图片增删查
            for (ScannerResultEntity result : updatedResults) {
                // 准备更新
                List<BitmapBean> imageList = ScannerDbHelper.getBitmapsByTaskId(result.getLocal_id());
                ArrayList<Long> batchDeleteIds = new ArrayList<>();
                ArrayList<BitmapBean> insertBItmaps = new ArrayList<>(); // 新增的图片
                ArrayList<BitmapBean> replaceBitmaps = new ArrayList<>(); // 替换图片
                ArrayList<SaveScannerFileRequest> batchCreateFiles = new ArrayList<>();
                ArrayList<BitmapBean> tempDeleteBitmaps = new ArrayList<>();
                for (BitmapBean model : imageList) {
                    // A deleted bitmap that never got a server id has nothing to delete remotely,
                    // so it is skipped. It is also left in the local database here.
                    if (model.getPicId() == 0 && model.isDeleted()) {
                        continue; // 无需处理
                    }
                    if (model.getDeleted()) {
                        batchDeleteIds.add(model.getPicId());//get document id 收集批量删除的docIds
                        tempDeleteBitmaps.add(model);
                    } else {
                        // update_type：1 新增；2 替换
                        // 尚无服务器记录的图片，批量生成记录
                        if (model.getUpdate_type() != 0 && model.getPicId() == 0) {
                            Log.e(TAG, "批量生成图片记录");
                            SaveScannerFileRequest fileRequest = new SaveScannerFileRequest(
                                    Long.parseLong(result.getTask_id()),
                                    "0",
                                    model.getSource(),
                                    String.valueOf(model.getType()),
                                    ListUtils.getFileName(model), model.getSortNum(), result.getDate()); // 批量上传
                            batchCreateFiles.add(fileRequest);
                            continue;
                        }
                        // Bitmaps with a pic id are split by update_type: 1 gets a plain upload
                        // and 2 gets a replacing upload. Any other non-zero value lands in neither
                        // list.
                        if (model.getUpdate_type() == 1) { // 仅新增
                            Log.e(TAG, "查询新增图片");
                            // 处理图片新增
                            insertBItmaps.add(model);
                        }
                        if (model.getUpdate_type() == 2) { // 替换/编辑
                            Log.e(TAG, "替换图片");
                            replaceBitmaps.add(model);
                        }
                    }

                }

                // 批量删除
                if (!batchDeleteIds.isEmpty()) {
                    Log.e(TAG, "Update----------------------------->");
                    BatchDelRequest batchDelRequest = new BatchDelRequest();
                    batchDelRequest.setFrontUpdateTime(result.getDate());
                    Long[] deleteIdArray = batchDeleteIds.toArray(new Long[batchDeleteIds.size()]);
                    batchDelRequest.setParam(deleteIdArray);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(batchDelRequest));
                    HttpResultEntity<Boolean> batchDeleteResult = apiService.batchDeleteFiles(body).execute().body();
                    if (batchDeleteResult != null && batchDeleteResult.getResult()) {
                        // 删除成功，清理本地数据
                        for (BitmapBean bitmapBean : tempDeleteBitmaps) {
                            ScannerDbHelper.deleteBitmapByLocalId(bitmapBean.getLocalId());
                            ScanImageHelper.deleteBitmapFilesOf(bitmapBean);
                            // Unlike the local-only path, a confirmed delete here also calls
                            // deleteBitmapFiles on the bitmap.
                            ScanImageHelper.deleteBitmapFiles(bitmapBean);
                        }
                    }
                }
                // 1、批量新增图片记录
                if (!batchCreateFiles.isEmpty()) {
                    Log.e(TAG, "ApiUtil.toJson(saveList):" + WordOcrHelper.toJson2(batchCreateFiles));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(batchCreateFiles));
                    HttpResultEntity<Object> batchCreateResult = apiService.saveScannerFiles(body).execute().body();
                    if (batchCreateResult != null && "200".equals(batchCreateResult.getCode())) {
                        String iresult = gson.toJson(batchCreateResult.getResult());
                        Log.e(TAG, "新增图片:" + iresult);
                        List<SaveScannerFileResultEntity> uploadFileList = gson.fromJson(iresult, new TypeToken<List<SaveScannerFileResultEntity>>() {
                        }.getType());
                        for (SaveScannerFileResultEntity entity : uploadFileList) {
                            for (BitmapBean bitmap : imageList) {
                                if (entity.getSortNum() == bitmap.getSortNum()) {
                                    bitmap.setPicId(entity.getFileId());
                                    ScannerDbHelper.updateBitmap(bitmap);
                                    if (uploading) {
                                        Log.e(TAG, "批量生成图片记录 上传图片 :" + bitmap.getPicId() + ",update_type:" + bitmap.getUpdate_type());
                                        UploadThread uploadBitmapTask = new UploadThread(bitmap, apiService);
                                        taskExecutor.execute(uploadBitmapTask);
                                    }
                                }
                            }
                        }
                    }
                }
                // 2、更新图片
                // 新增图片
                for (BitmapBean model : insertBItmaps) {
                    // return leaves the whole pass, not just this loop, so the rest of the tasks
                    // and their order updates are skipped. The finally block still runs.
                    if (!uploading) {
                        return;
                    }
                    Log.e(TAG, "新增图片 上传图片 :" + model.getPicId() + ",update_type:" + model.getUpdate_type());
                    UploadThread uploadBitmapTask = new UploadThread(model, apiService);
                    taskExecutor.execute(uploadBitmapTask);
                }
                // 替换/编辑图片
                for (BitmapBean model : replaceBitmaps) {
                    if (!uploading) {
                        return;
                    }
                    Log.e(TAG, "请求更新图片 上传图片 :" + model.getPicId() + ",update_type:" + model.getUpdate_type());
                    // Replacements get the task result as well as the bitmap, and use
                    // UploadScannerThread instead of UploadThread.
                    UploadScannerThread updateBitmapTask = new UploadScannerThread(model, result, apiService);
                    taskExecutor.execute(updateBitmapTask);
                }
                // 3、需要更新任务图片顺序
                HttpResultEntity<Boolean> resultEntity = apiService.updateTaskOrder(result.getTask_id(), ListUtils.buildSortOrder(result.getLocal_id()), result.getDate()).execute().body();
                if (resultEntity != null) {
                    if (resultEntity.getResult()) {
                        Log.e(TAG, "更新任务顺序成功!");
                    }
                }
                // Called while the uploads queued for this task may still be running, so the flag
                // it writes reflects the database state at this moment.
                markTaskUpdateState(result);
            }
        } catch (Exception e) {
            // Network, parse and null-result errors all end the pass here. Uploads already handed
            // to the pool keep running, and with the flag cleared the finally block does not wait
            // for them.
            uploading = false;
            Log.e(TAG, "e:" + e.getMessage());
        } finally {
            // Keeps the scheduler thread busy until the pool is empty or the flag is cleared, so a
            // queued next pass cannot start early.
            waitForTaskCompletion();
        }
    }

    /**
     * Polls every 3 seconds while the flag is up. For example, 2 queued and 8 active gives a total
     * of 10, so it sleeps; 0 queued and 0 active clears the flag and returns. If stopUpload clears
     * the flag, the loop ends on its next check without waiting. An interrupt during sleep is
     * printed and polling continues.
     */
    public final void waitForTaskCompletion() {
        while (uploading) {
            // 获取ThreadPoolExecutor实例
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) taskExecutor;

            // 当前排队线程个数 阻塞中
            int queue = threadPoolExecutor.getQueue().size();
            System.out.println("当前排队线程数：" + queue);
            int active = threadPoolExecutor.getActiveCount();
            System.out.println("当前活动线程数：" + active);
            long completedTask = threadPoolExecutor.getCompletedTaskCount();
            System.out.println("执行完成线程数：" + completedTask);
            long taskCount = threadPoolExecutor.getTaskCount();
            System.out.println("总线程数：" + taskCount);
            long total = queue + active;
            if (total != 0) {
                try {
                    // 等待子任务执行完成
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                uploading = false;
                break;
            }
        }
    }

    /**
     * Waits until no image upload from an earlier pass is queued or running.
     */
    private void awaitTaskExecutorIdle() {
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) taskExecutor;
        // Unlike waitForTaskCompletion, this check ignores the uploading flag and waits only on
        // the pool's queued and active counts.
        while (threadPoolExecutor.getQueue().size() + threadPoolExecutor.getActiveCount() != 0) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                // Restores the interrupt status and returns, so the pass goes on without waiting
                // for the pool.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * synchronized on the instance, so calls for different tasks are serialized. A task counts as
     * still updating while any bitmap has a non-zero update_type, except deleted bitmaps with no
     * pic id. Example: one bitmap of type 0 and one deleted type-1 bitmap with pic id 0 gives
     * false, so update is cleared and a ScanUpdateEvent with true is posted. A single type-2
     * bitmap with pic id 5 gives true and posts nothing. A null or empty list writes nothing.
     */
    public synchronized void markTaskUpdateState(ScannerResultEntity item) {
        // 1.更新任务的编辑状态
        List<BitmapBean> bitmaps = ScannerDbHelper.getBitmapsByTaskId(item.getLocal_id());
        /**
         * 标记任务是否更新完成
         */
        if (bitmaps != null && bitmaps.size() > 0) {
            boolean isUpdating = false;
            boolean validated = bitmaps.stream().anyMatch(bitmap -> (bitmap.getUpdate_type() != 0 && !(bitmap.isDeleted() && bitmap.getPicId() == 0)));
            isUpdating = validated;
            // 写回任务的更新状态
            Log.e(TAG, "线程结束，任务是否更新完成 :" + !isUpdating);
            item.setUpdate(isUpdating);
            ScannerDbHelper.updateResult(item, false);
            if (!isUpdating) {
                EventBus.getDefault().post(new ScanUpdateEvent(item.getLocal_id(), true));
            }
        }

    }

    /**
     * Only clears the flag. Requests already running and uploads already in the pool are not
     * cancelled, but the pass stops queuing new uploads.
     */
    public void stopUpload() {
        Log.e(TAG, "stopUploadTask:====================>");
        String logTag = LogUtil.defaultTag;
        uploading = false;
    }

    /**
     * The flag is raised only when the pass begins on the scheduler thread. Calls made before then
     * each queue a pass, and the single-thread executor runs them one after another.
     */
    public synchronized void startUpload() {
        String logTag = LogUtil.defaultTag;
        if (uploading) {
            return;
        }
        //由调度线程统一负责开始上传流程
        singleExecutor.execute(this::uploadScannerTasks);
    }

}
