/*
 * Wraps the OCR and document endpoints of one Retrofit service. An image file is downscaled,
 * JPEG-encoded and sent with signed headers for recognition. The result is then either forwarded
 * as Base64 to a backend OCR event, or, on the document path, written to disk as a .docx and
 * recorded in the local database. The synchronous helpers block on execute() and turn failures
 * into a null return, while the async variants run the blocking step on the IO scheduler and
 * deliver results on the main thread through ExportCallback2. The subscribe helpers share that
 * threading pattern and differ in their observer and in how a "200" response code gates the
 * converter.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.Observable;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.entity.IFlytekHttpResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerMergeWordEntity;
import cn.evledex.cloudscanner.homepage.entity.TaskFile;
import cn.evledex.cloudscanner.homepage.entity.WordInfo;
import cn.evledex.cloudscanner.homepage.request.ScannerListRequest;
import cn.evledex.cloudscanner.utils.Base64Utils;
import cn.evledex.cloudscanner.utils.BitmapUtils;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.json.JSONObject;

public class WordOcrHelper {

    /**
     * Created when the class loads, so ApiManager must be ready before any member of this class is
     * first used; every request below goes through this single instance.
     */
    public static ApiService2 api = ApiManager.getInstance().retrofit.create(ApiService2.class);


    /**
     * 单个图片转Word
     */
    public static WordRecordEntity recognizeBitmap(BitmapBean bitmapBean) {
        // Both requests block through execute(), so this must run off the main thread. Any
        // exception is caught and becomes a null return, including a null body from either call,
        // which fails at getResult.
        try {
            IFlytekHttpResultEntity<String> imageRecognition = requestImageRecognition(bitmapBean);

            // The recognition result is re-encoded as Base64 without line breaks so it travels as
            // one map value in the backend request.
            String base64Content = Base64.encodeToString(imageRecognition.getResult()
                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            Map<String, String> map = new HashMap<>();
            // recognizeBitmapAsync builds the same eventName and jsonContent pair.
            map.put("eventName", "OFFICE_ZYSM_OCR");
            map.put("jsonContent", base64Content);


            HttpResultEntity<WordInfo> body = api.postOcrResultCall(map).execute().body();


            WordInfo data = body.getResult();

            return WordInfoMapper.toWordRecord(bitmapBean, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 对白名单中的参数做HmacSHA1签名，返回Base64结果
     *
     * @param params 可包含的key：appid appType packageName packageSign smapUid sdkVersion userType
     */
    public static String signParams(Map<String, Object> params, String accessKey) {
        // Only these seven keys can reach the signature. Any other entry in params is ignored, and
        // a key missing from params is left out rather than sent empty.
        String[] keyList = new String[]{"appid", "appType", "packageName",
                "packageSign", "smapUid", "sdkVersion", "userType"};
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        for (String key : keyList) {
            if (params.containsKey(key)) {
                resultMap.put(key, params.get(key));
            }
        }
        // Round-tripping through fastjson into a TreeMap sorts the keys alphabetically, so the
        // string to sign does not depend on the insertion order of params.
        Map<String, Object> sortedParams =
                JSON.parseObject(JSON.toJSONString(resultMap), TreeMap.class);
        String strToSignature = "";
        String signature = null;
        try {
            strToSignature = ScanImageHelper.buildQueryString(sortedParams);
            // A null or empty key is thrown here and caught below, so the caller gets an empty
            // string rather than an exception.
            if (accessKey == null || accessKey.length() == 0) throw new IOException("secret can not be empty");
            byte[] binary = null;
            // Return values differ by case: null when there is nothing to sign, an empty string on
            // any exception, otherwise the Base64 of the HMAC-SHA1 digest.
            if (strToSignature == null || strToSignature.length() == 0) binary = null;
            else {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(accessKey.getBytes("UTF-8"), "UTF-8"));
                binary = mac.doFinal(strToSignature.getBytes("UTF-8"));
            }
            signature = (binary == null || binary.length == 0) ? null : new String(Base64Utils.encode(binary));
        } catch (Exception e) {
            signature = "";
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Fills exactly the seven keys signParams accepts. The appType argument is stored under
     * userType, while appType itself is always 2; appId and smapUid are passed through as given.
     */
    public static Map<String, Object> buildParams(String appId, int appType, String smapUid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", appId);
        params.put("appType", 2);
        params.put("packageName", ScanImageHelper.getContext().getPackageName());


        Context context = ScanImageHelper.getContext();
        String signMD5 = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed. If the package lookup fails,
            // packageSign stays an empty string rather than being omitted.
            signMD5 = ScanImageHelper.md5Hex(pInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        params.put("packageSign", signMD5);
        params.put("smapUid", smapUid);
        params.put("sdkVersion", "cloud_scanner_Android_2.5.2.0");
        params.put("userType", appType);

        return params;
    }


    public static String toJson2(Object o) {
        // Null maps to an empty string rather than the JSON literal null, so postScannerList then
        // sends an empty body.
        if (o == null) return "";
        return new Gson().toJson(o);
    }


    /**
     * Two stages: the blocking recognition call runs on the IO scheduler, then the main thread
     * encodes its result and starts the backend OCR request through subscribe2. The final record
     * reaches callback via OcrResultCallback. A failure in the first stage reports a fixed
     * localized message instead of the exception text.
     */
    public static void recognizeBitmapAsync(BitmapBean bitmapBean, ExportCallback2<WordRecordEntity> callback) {
        Observable.just(bitmapBean)
                .subscribeOn(IoScheduler.io())
                .map(WordOcrHelper::requestImageRecognition)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart(d);
                    }

                    @Override
                    public void onNext(Object imageRecognition) {

                        // If requestImageRecognition returns a null body, map emits null, which
                        // RxJava reports through onError, so any value reaching onNext is
                        // non-null.
                        String name = (String) ((IFlytekHttpResultEntity<?>) imageRecognition).getResult();
                        String base64Content = Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP);

                        Map<String, String> map = new HashMap<>();
                        map.put("eventName", "OFFICE_ZYSM_OCR");
                        map.put("jsonContent", base64Content);


                        // The second request has its own subscription, so disposing the Disposable
                        // handed to callback.onStart above does not by itself stop it.
                        subscribe2(api.postOcrResult(map), new OcrResultCallback(callback, bitmapBean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(StringUtil.getString(StringResourceIds.cls_xunfei_request_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing, and invokes no callback, when the local path does not name an existing regular
     * file, so webHandleCallback gets no event in that case.
     */
    public static void uploadWordFile(WordRecordEntity wordRecordEntity, ExportCallback2 webHandleCallback) {
        File file = new File(wordRecordEntity.getWordLocalPath());

        if (!file.exists() || !file.isFile())
            return;


        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();


        // parts() unwraps the single file part so the service receives it as a part list.
        Observable apiService = api.uploadWord(EnumAppDataEvent.OFFICE_ZYSM_OCR, requestBody.parts());


        subscribe2(apiService, webHandleCallback);
    }

    /**
     * Serializes the request with Gson as the JSON body. The converter runs only for code "200"
     * (see subscribeWithCodeCheck), and a null converter passes the response through unchanged.
     */
    public static void postScannerList(ScannerListRequest scannerListRequest, final Function converter, ExportCallback2 callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                toJson2(scannerListRequest));

        subscribeWithCodeCheck(api.getScannerList(requestBody), new Function<HttpResultEntity, HttpResultEntity>() {
            @Override
            public HttpResultEntity apply(HttpResultEntity httpResultEntity) throws Exception {
                return converter != null ? (HttpResultEntity) converter.apply(httpResultEntity) : httpResultEntity;
            }
        }, callback);
    }

    /**
     * 在IO线程订阅，主线程回调
     */
    public static void subscribe2(Observable observable, ExportCallback2 callback) {
        // Subscription and disposal both happen on the IO scheduler, and SimpleObserver receives
        // events on the main thread.
        observable.subscribeOn(IoScheduler.io()).unsubscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new SimpleObserver(callback));
    }


    /**
     * Codes other than "200" bypass converter and reach the observer unchanged, so callback can
     * receive converted and raw HttpResultEntity values alike. converter must not be null;
     * postScannerList always passes a non-null wrapper. Unlike subscribe2, disposal is not moved
     * to the IO scheduler.
     */
    public static void subscribeWithCodeCheck(Observable apiService, final Function<HttpResultEntity, HttpResultEntity> converter, final ExportCallback2 callback) {
        apiService.map(new Function<HttpResultEntity, HttpResultEntity>() {
            @Override
            public HttpResultEntity apply(HttpResultEntity httpResultEntity) throws Exception {
                if ("200".equals(httpResultEntity.getCode())) {
                    return converter.apply(httpResultEntity);
                }
                return httpResultEntity;
            }
        }).subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new SimpleObserver(callback));
    }


    /**
     * A null scheduler falls back to the IO scheduler. The converter turns each raw Response into
     * a BitmapBean before CloudScanDownloadObserver receives it on the main thread.
     */
    public static void subscribeOnScheduler(Scheduler scheduler, Observable apiService, Function<Response<ResponseBody>, BitmapBean> converter, ExportCallback2 callback) {
        apiService.map(new Function<Response<ResponseBody>, BitmapBean>() {
            @Override
            public BitmapBean apply(Response<ResponseBody> response) throws Exception {
                return converter.apply(response);
            }
        })
                .subscribeOn(scheduler != null ? scheduler : IoScheduler.io())
                .unsubscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CloudScanDownloadObserver(callback));
    }


    public static void subscribeByKey(Scheduler scheduler, String key, Function<Response<ResponseBody>, BitmapBean> converter, ExportCallback2 callback) {
        // Fetches the resource named by key and sends it through the same mapping and threading as
        // subscribeOnScheduler.
        subscribeOnScheduler(scheduler, api.download(key), converter, callback);
    }

    /**
     * Unlike uploadWordFile, this does not check that file exists before building the part; file
     * must be non-null.
     */
    public static void uploadFile(File file, ExportCallback2 callback) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        subscribe2(api.uploadFile(requestBody.parts()), callback);
    }


    /**
     * taskId goes straight to the service; subscribeTaskFiles then filters the response by its
     * code.
     */
    public static void fetchTaskFiles(Long taskId, Function converter, ExportCallback2 callback) {
        subscribeTaskFiles(api.getTaskFiles(taskId), converter, callback);
    }

    /**
     * Uploads each non-null record's .docx as a part named after its show name plus ".docx". The
     * reply carries the merged document as Base64 plus per-file statistics keyed by those same
     * names, and onSuccess uses those names to match results back. The record at index 0 must be
     * non-null, because its task id and OCR type label the merged result.
     */
    public static void mergeWordsToDocx(final List<WordRecordEntity> wordRecordEntityList, final String selImageId, final ExportCallback2<WordRecordEntity> callback) {
        List<MultipartBody.Part> fileList = new ArrayList<>();
        for (final WordRecordEntity wordRecordEntity : wordRecordEntityList) {
            if (wordRecordEntity == null)
                continue;
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(wordRecordEntity.getWordLocalPath()));
            // This part name is the key for matching later, so records that share a show name are
            // all updated from the same FileData.
            fileList.add(MultipartBody.Part.createFormData("file", wordRecordEntity.getWordShowName() + ".docx", requestBody));
        }

        // The wrapper null-checks callback before each event, so callers may pass null.
        subscribe2(api.mergeWords(0, false, EnumAppDataEvent.OFFICE_ZYSM_OCR, fileList), new ExportCallback2() {
            @Override
            public void onStart(Disposable disposable) {
                if (callback != null)
                    callback.onStart(disposable);
            }

            @Override
            public void onSuccess(Object data) {
                ScannerMergeWordEntity entity = (ScannerMergeWordEntity) data;

                // The whole merged document is decoded in memory before it is written.
                byte[] result = Base64.decode(entity.getDocx(), Base64.DEFAULT);

                // One generated id serves as the file name, the local id and the show name of the
                // merged record.
                String hashKey = String.valueOf(new IdGenerator().nextId());
                // The merged file goes into the first record's task directory, which is created if
                // needed.
                String wordPath = AppConstants.WORD_DIR + wordRecordEntityList.get(0).getTaskId();
                ScanImageHelper.ensureDir(wordPath);
                File cFile = new File(wordPath, hashKey + ".docx");
                FileUtil.writeBytesToFile(result, cFile);

                WordRecordEntity newEntity = new WordRecordEntity();
                newEntity.setWordLocalId(hashKey);
                newEntity.setUserId(CommonUtil.getLoginUserId());
                newEntity.setTaskId(wordRecordEntityList.get(0).getTaskId());
                newEntity.setSelImageId(selImageId);
                newEntity.setOcrType(wordRecordEntityList.get(0).getOcrType());
                newEntity.setWordLocalPath(cFile.getAbsolutePath());
                newEntity.setWordShowName(hashKey);
                newEntity.setWordSize(FileUtil.getFileSize(cFile));
                newEntity.setTimestampLocal(System.currentTimeMillis());

                // Marks the record as a whole-document merge and copies the server's word count
                // and saved minutes onto it before it is stored.
                newEntity.setWholeFlag(true);
                newEntity.setWordTotal(entity.getWordsNumber());
                newEntity.setWordSaveTime(entity.getEconomizeMinute());
                newEntity.setRequest(true);

                ScannerDbHelper.saveWord(newEntity);

                //更新原来各文档的数据值
                for (ScannerMergeWordEntity.FileData fileData : entity.getFileDatas()) {
                    // Each FileData is compared with every record by name; every match takes the
                    // per-file minutes and word count and is saved again.
                    for (WordRecordEntity wordRecordEntity : wordRecordEntityList) {
                        if (wordRecordEntity == null)
                            continue;

                        String tempName = wordRecordEntity.getWordShowName() + ".docx";
                        if (tempName.equals(fileData.getFileName())) {
                            wordRecordEntity.setWordSaveTime(fileData.getEconomizeMinute());
                            wordRecordEntity.setWordTotal(fileData.getWordsNumber());
                            wordRecordEntity.setRequest(true);

                            ScannerDbHelper.saveWord(wordRecordEntity);
                        }
                    }
                }

                // callback receives the new merged record, not the updated source records.
                if (callback != null)
                    callback.onSuccess(newEntity);
            }

            @Override
            public void onError(String msg) {
                if (callback != null)
                    callback.onError(msg);
            }

            @Override
            public void onComplete() {
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    /**
     * Blocks on execute() and returns the raw body, which may be null; an IOException propagates
     * to the caller. The checksum is the MD5 of appKey, curTime and X_ParaAuth concatenated in
     * that order, so all three header values must come from the same call.
     */
    public static IFlytekHttpResultEntity<String> requestImageRecognition(final BitmapBean bitmapBean) throws IOException {
        ByteArrayOutputStream output1 = null;
        try {
            final String appId = "YOUR_IFLYTEK_APP_ID";    //讯飞ocr appid
            final String appKey = "YOUR_IFLYTEK_APP_KEY";    //讯飞ocr appKey

            // The csid joins appId, a fixed literal and a random UUID with its dashes removed (32
            // hex digits), so each request carries a new id.
            String authid30 = appId + "aiability000000000000000" + UUID.randomUUID().toString().replace("-", "");
            String stringA = "{\"appid\":\"" + appId + "\"" + ",\"csid\":\"" + authid30 + "\"}";


            // Whole epoch seconds, e.g. 12,345,678 ms gives "12345". It is sent as a header and
            // also feeds the checksum.
            String curTime = "" + new Date().getTime() / 1000;
            String X_ParaAuth = CommonUtil.getBase64(stringA);
            String strForSum = appKey + curTime + X_ParaAuth;   //计算sum所需的源
            String checksum = CommonUtil.stringToMD5(strForSum);

            // 裁剪后的图片存在时优先使用
            String filePath = bitmapBean.getEnhancePath();
            String cropFilePath = ScanImageHelper.getBitmapFilePath(bitmapBean);
            // The cropped image is used whenever its file exists; otherwise the enhanced path is
            // used.
            if (new File(cropFilePath).exists())
                filePath = cropFilePath;
            output1 = new ByteArrayOutputStream();
            // The bitmap is decoded downsampled toward 500 by 500 in RGB_565, then re-encoded as
            // JPEG at quality 50 to keep the upload small. It is recycled right after compressing,
            // so it must not be used afterward.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(filePath, 500, 500, Bitmap.Config.RGB_565);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output1);
            bitmap.recycle();
            byte[] buffer1 = output1.toByteArray();
            // The JSON is built by concatenation, which works here because Base64 text contains no
            // characters that need escaping in JSON.
            String body = "{\"picData\":\"" + Base64.encodeToString(buffer1, Base64.NO_WRAP) + "\"}";

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

            return (IFlytekHttpResultEntity<String>) api.recognizeImage(appKey, X_ParaAuth, checksum, curTime, requestBody).execute().body();
        } finally {
            try {
                if (output1 != null)
                    output1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Document recognition and its local save run on the IO scheduler. The main thread then
     * uploads the saved record via uploadWordFile, and the outcome reaches callback through
     * WordFileUploadCallback. A null from recognizeBitmapToWord makes map signal an error, which
     * shows the fixed request-failed message.
     */
    public static void recognizeBitmapToDocAsync(BitmapBean bitmapBean, final ExportCallback2<WordRecordEntity> callback) {
        Observable.just(bitmapBean)
                .subscribeOn(IoScheduler.io())
                .map(source -> recognizeBitmapToWord(bitmapBean))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onStart(d);
                    }

                    @Override
                    public void onNext(Object entity) {
                        WordRecordEntity tempEntity = (WordRecordEntity) entity;
                        // If the saved .docx is gone, uploadWordFile returns without calling back,
                        // and since onComplete does nothing, callback then gets no final event.
                        uploadWordFile(tempEntity, new WordFileUploadCallback(callback, tempEntity));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(ScanImageHelper.getContext().getString(StringResourceIds.cls_xunfei_request_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将单个文档文件转pdf
     */
    public static void convertWordToPdf(final WordRecordEntity wordRecordEntity, final ExportCallback2<WordRecordEntity> callback) {
        // Returns without any callback when the local .docx is missing. On success, the decoded
        // PDF replaces any earlier file named after the local id in the task's word directory, and
        // pdfLocalPath is saved before callback.onSuccess.
        File file = new File(wordRecordEntity.getWordLocalPath());
        if (!file.exists() || !file.isFile())
            return;

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        subscribe2(api.wordToPdf(requestBody.parts()), new ExportCallback2() {
            @Override
            public void onSuccess(Object data) {

                // A reply that is not a JsonObject, or that has no "pdf" field, throws here and is
                // reported through the catch block as a request failure.
                JsonObject jsonObject = (JsonObject) data;
                FileOutputStream fout = null;
                try {
                    String path = AppConstants.WORD_DIR + wordRecordEntity.getTaskId();
                    ScanImageHelper.ensureDir(path);
                    File file = new File(path, wordRecordEntity.getWordLocalId() + ".pdf");
                    // Deleting first means the file holds only this conversion's bytes.
                    if (file.exists())
                        file.delete();

                    file.createNewFile();
                    fout = new FileOutputStream(file);
                    byte[] decodedString = Base64.decode(jsonObject.get("pdf").getAsString(), Base64.NO_WRAP);
                    fout.write(decodedString);
                    // Closed here on success; the catch block closes the stream on the failure
                    // path.
                    fout.close();
                    wordRecordEntity.setPdfLocalPath(file.getAbsolutePath());
                    ScannerDbHelper.saveWord(wordRecordEntity);
                    callback.onSuccess(wordRecordEntity);
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        if (fout != null)
                            fout.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onError(ScanImageHelper.getContext().getString(StringResourceIds.cls_ocr_back_request_fail));
                }
            }

            @Override
            public void onError(String msg) {
                // Server error text is replaced by the same fixed message used for local write
                // failures, so msg does not reach the caller.
                callback.onError(ScanImageHelper.getContext().getString(StringResourceIds.cls_ocr_back_request_fail));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onStart(Disposable disposable) {
                callback.onStart(disposable);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Code "200" runs converter to produce the task file list. Code "10020002" calls
     * callback.onError with that code directly from the mapping thread, not the main thread. Every
     * other code, and "10020002" as well, returns null from map, which RxJava then reports as an
     * error to ListObserver.
     */
    public static void subscribeTaskFiles(Observable apiService, final Function converter, final ExportCallback2 callback) {
        apiService.map(new Function<HttpResultEntity, List<TaskFile>>() {
            @Override
            public List<TaskFile> apply(HttpResultEntity data) throws Exception {
                if ("200".equals(data.getCode())) {
                    return (List<TaskFile>) converter.apply(data);
                } else if ("10020002".equals(data.getCode())) {
                    callback.onError("10020002");
                }
                return null;
            }
        }).subscribeOn(IoScheduler.io())
                .unsubscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ListObserver(callback));
    }

    /**
     * Builds the same single-part form as uploadFile but posts it to the form-upload endpoint.
     */
    public static void uploadFileWithForm(final File file, final ExportCallback2 callback) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        subscribe2(api.uploadFormFile(requestBody.parts()), callback);
    }

    /**
     * Blocks while it signs and sends the image, expects a JSON result whose "body" field is a
     * Base64 .docx, writes it to the task's word directory and saves a new record. A null reply, a
     * non-zero error code, an empty body or any I/O error ends in the catch block, so the method
     * returns null.
     */
    public static WordRecordEntity recognizeBitmapToWord(final BitmapBean bitData) {
        WordRecordEntity newEntity = null;

        ByteArrayOutputStream output1 = null;
        FileOutputStream fc = null;
        try {
            final String appId = "YOUR_IFLYTEK_DOC_APP_ID";    //讯飞ocr appid
            final String appKey = "YOUR_IFLYTEK_DOC_APP_KEY";    //讯飞ocr appKey

            // Same header scheme as requestImageRecognition, but with its own app id, key and
            // fixed literal in the csid.
            String authid30 = appId + "api000000000000000000000" + UUID.randomUUID().toString().replace("-", "");
            String stringA = "{\"appid\":\"" + appId + "\"" + ",\"csid\":\"" + authid30 + "\"}";

            String curTime = "" + new Date().getTime() / 1000;
            String X_ParaAuth = CommonUtil.getBase64(stringA);
            String strForSum = appKey + curTime + X_ParaAuth;   //计算sum所需的源
            String checksum = CommonUtil.stringToMD5(strForSum);

            // 裁剪后的图片存在时优先使用
            String filePath = bitData.getEnhancePath();
            String cropFilePath = ScanImageHelper.getBitmapFilePath(bitData);
            if (new File(cropFilePath).exists())
                filePath = cropFilePath;
            output1 = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(filePath, 500, 500, Bitmap.Config.RGB_565);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output1);
            bitmap.recycle();
            byte[] buffer1 = output1.toByteArray();
            // This endpoint takes the image under imageData rather than picData, with fileType
            // sent as the literal 1.
            String body = "{\"imageData\":\"" + Base64.encodeToString(buffer1, Base64.NO_WRAP)
                    + "\"" + ",\"fileType\":1}";

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
            IFlytekHttpResultEntity<String> imgEntity = (IFlytekHttpResultEntity<String>) api.recognizeDocument(appKey, X_ParaAuth, checksum, curTime, requestBody).execute().body();


            if (imgEntity == null) {
                throw new Exception("文档识别失败");
            } else {
                // A non-zero error code becomes an exception carrying the server message, so it
                // ends in the same null return as a transport error.
                if (imgEntity.getErrorCode() != 0) {
                    throw new Exception(imgEntity.getErrorMsg());
                } else {
                    // The result is itself a JSON string. optString gives an empty string when
                    // "body" is missing, which leads to the empty-body branch; a null result makes
                    // the JSONObject constructor throw.
                    String resultMessage = new JSONObject(imgEntity.getResult()).optString("body");
                    if (!TextUtils.isEmpty(resultMessage)) {
                        // Existing records for this image are removed before the new file is
                        // written, so a failure after this point leaves the image with none.
                        ScanImageHelper.deleteWordRecordsFor(bitData, 0);
                        newEntity = new WordRecordEntity();
                        String hashKey = String.valueOf(new IdGenerator().nextId());

                        newEntity.setWordLocalId(hashKey);
                        newEntity.setWordShowName(hashKey);

                        String path = AppConstants.WORD_DIR + bitData.getTaskId();
                        ScanImageHelper.ensureDir(path);
                        File file = new File(path, hashKey + ".docx");
                        if (file.exists()) {
                            file.delete();
                        }

                        file.createNewFile();

                        fc = new FileOutputStream(file);
                        byte[] decodedString = Base64.decode(resultMessage, Base64.NO_WRAP);
                        fc.write(decodedString);

                        newEntity.setWordLocalPath(file.getAbsolutePath());
                        newEntity.setWordSize(ScanImageHelper.getFileSize(file));
                        newEntity.setUserId(CommonUtil.getLoginUserId());
                        // Uses the local id when it is non-empty, otherwise the picture id
                        // rendered as text.
                        newEntity.setSelImageId(!TextUtils.isEmpty(bitData.getLocalId()) ? bitData.getLocalId() : String.valueOf(bitData.getPicId()));
                        newEntity.setTaskId(bitData.getTaskId());
                        newEntity.setTimestampLocal(System.currentTimeMillis());
                        newEntity.setOcrType(0);

                        ScannerDbHelper.saveWord(newEntity);
                    } else {
                        throw new Exception("文档消息体为空");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so both streams are closed on the
            // failure path too.
            return null;
        } finally {
            try {
                if (fc != null)
                    fc.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if (output1 != null)
                    output1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newEntity;
    }

}
