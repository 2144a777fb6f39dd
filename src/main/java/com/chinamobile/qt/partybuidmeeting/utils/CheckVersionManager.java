/*
 * Checks a remote version.json for a newer Android build, asks the user whether to update,
 * downloads the APK and hands it to the system installer. checkServerVersion fetches and parses
 * the JSON with Gson and compares the server versionName with the installed one through
 * DeviceUtil.compareVersion. A newer version shows a one-button popup for a forced update or a
 * two-button popup for an optional one, and confirming calls downloadFile. downloadFile shows a
 * ProgressDialog and streams the response into an internal file on a new thread in writeFile,
 * which posts DOWN_OK or DOWN_ERROR to the Handler. The Handler dismisses the dialog and calls
 * installPackage only when the APK matches the running app's package and signatures;
 * progressDialog is shared by all these steps, so downloadFile must run before any message reaches
 * the handler.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.chinamobile.qt.partybuidmeeting.base.view.CustomFullScreenOneButtonPopup;
import com.chinamobile.qt.partybuidmeeting.base.view.CustomFullScreenTwoButtonPopup;
import com.chinamobile.qt.partybuidmeeting.http.httpException.ExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.http.response.VersionResponse;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.google.gson.Gson;
import com.zhongqizhihui.dangjianyun.newtest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.Action;
import unnamed.CancelListener;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.LogUtil;
import unnamed.PermissionRequest;
import unnamed.ToastUtil2;

/**
 * <p>检查更新的管理类</p>
 */

public class CheckVersionManager {


    /**
     * Log tag for failures while checking or parsing the server version.
     */
    private final String TAG = "update error";
    /**
     * Many calls fall back to MyApplication.getTopActivity() when this is null, but downloadFile,
     * writeFile and the ProgressDialog use it directly, so a download needs a non-null Activity.
     */
    private Activity context;
    private final Handler handler;
    private ProgressBar progressBar;
    private Dialog dialog;
    private static String down_url;
    /**
     * Created in downloadFile, updated from the download thread through runOnUiThread, and
     * dismissed in the handler on either outcome.
     */
    private ProgressDialog progressDialog;
    /**
     * Base name of the downloaded file, so each download lands at getFilesDir()/app_newtest.apk
     * and replaces the previous one.
     */
    private String app_name;
    /**
     * True when the user started the check by hand: only then are the "already latest" popup and
     * the failure toasts shown, while an automatic check stays silent except when an update
     * exists.
     */
    private boolean isClick;

    private ExceptionHandler exceptionHandler;
    /**
     * Logged when the response lacks the android block, the file path or the version name.
     */
    private final String NOFILEIDERROR = "必要参数为空";
    /**
     * Message codes sent from the download threads to the handler; msg.obj carries the APK path
     * only for DOWN_OK.
     */
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    private final String TI_SHI = "提示";

    public CheckVersionManager(Activity context, boolean isClick) {
        this.context = context;
        this.isClick = isClick;

        this.app_name = "app_newtest";
        exceptionHandler = new ExceptionHandler(context);
        // Handler() with no Looper binds to the calling thread's Looper, so the manager must be
        // constructed on the main thread for handleMessage to touch the dialog and show toasts.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_OK: //下载到本地成功后
                        // The dialog is dismissed first on both branches, so it never stays open
                        // after a download ends.
                        progressDialog.dismiss();
                        String path = (String) msg.obj;
                        File apkFile = new File(path);
                        // Only an APK with the same package name and the same set of signing
                        // certificates as the running app goes on to installation; any other file
                        // is deleted and reported with the same toast as a network failure.
                        if (isSignedAsInstalledApp(apkFile)) {
                            installPackage(apkFile);
                        } else {
                            apkFile.delete();
                            ToastUtil2.getInstance().showToast("下载失败！");
                        }
                        break;
                    case DOWN_ERROR:
                        progressDialog.dismiss();
                        ToastUtil2.getInstance().showToast("下载失败！");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the archive's PackageInfo with GET_SIGNATURES and returns false when the file can't be
     * parsed, carries no signatures, or names another package. It then compares both signature
     * arrays as sets, so order is ignored: archive [A, B] against installed [B, A] gives true,
     * while [A, B] against [A] gives false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        Context ctx = this.context == null ? MyApplication.getTopActivity() : this.context;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !ctx.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            Set<Signature> archiveSignatures = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installedInfo.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, but a lookup failure is still treated
            // as a mismatch.
            return false;
        }
    }

    private File getDownloadFileDir() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Context context = this.context == null ? MyApplication.getTopActivity() : this.context;
            path = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName()
                    + File.separator + "DownloadNewVersionApk";
        } else {
            ToastUtil2.getInstance().showToast("SDCard不存在或者写保护");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private void install(File file) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            boolean b = (this.context == null ? MyApplication.getTopActivity() : this.context).getPackageManager().canRequestPackageInstalls();
            if (b) {
                install7Apk(file);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + (this.context == null ? MyApplication.getTopActivity() : this.context).getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                (this.context == null ? MyApplication.getTopActivity() : this.context).startActivity(intent);
                install7Apk(file);
            }
        } else {
            install7Apk(file);
        }
    }

    /**
     * 写入新版本到本地
     *
     * @param response
     */
    private void writeFile(final Response response, String url) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        is = response.body().byteStream();
        // Any earlier copy is deleted first, so the output stream starts from an empty file.
        File file = new File(context.getFilesDir() + File.separator + app_name + ".apk");
        if (file.exists()) {
            file.delete();
        }
        file = new File(context.getFilesDir(), app_name + ".apk");
        try {
            fos = new FileOutputStream(file);
            long sum = 0;
            // Copies the body in reads of up to 2048 bytes and posts the running total to the UI
            // thread after each read. For example, a 5000-byte body read in full chunks posts
            // 2048, 4096 and 5000.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into an effectively final local because the Runnable captures it and sum
                // keeps changing.
                final long finalSum = sum;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The maximum is the body's declared Content-Length cast to int; OkHttp
                        // reports -1 when the length is unknown.
                        progressDialog.setMax((int) response.body().contentLength());
                        progressDialog.setProgress((int) finalSum);
                    }
                });
            }
            // The streams are flushed and closed before DOWN_OK is posted, so the file is complete
            // when the handler parses and installs it.
            fos.flush();
            fos.close();
            is.close();

            Message message = new Message();
            message.what = DOWN_OK;
            // The handler casts this back to String to rebuild the File.
            message.obj = file.getAbsolutePath();
            handler.sendMessage(message);
            LogUtil.log("downloadAPK success", "download success");
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            response.body().close();
            Message message = new Message();
            message.what = DOWN_ERROR;
            handler.sendMessage(message);
            e.printStackTrace();
            LogUtil.log("downloadAPK error", e.toString());
        }

    }

    /**
     * 检测服务器版本，决定是否更新
     */
    public void checkServerVersion() {
        // FlavorManager.server returns the "app.server" system property when it is set, otherwise
        // the built-in address, and the fixed JSON path is appended to it.
        Request request = new Request.Builder().url(FlavorManager.server("http://203.0.113.1") + "/appdownload/android/saasapp/version/version.json")
                .get().build();
        OKHttpManager.getInstance().enqueue(request, new OkHttpCallBack() {
            @Override
            public void onResponse(Object response) {
                // A null response ends the check without a toast, even for a manual check.
                if (response == null) {
                    return;
                }
                VersionResponse versionBean = new VersionResponse();
                try {
                    // Gson returns null for empty input, which the null check below catches;
                    // malformed JSON throws and lands in the catch at the end.
                    versionBean = new Gson().fromJson(response.toString(), VersionResponse.class);
                    if (versionBean == null || versionBean.getAndroid() == null) {
                        LogUtil.log(TAG, NOFILEIDERROR);
                        return;
                    }

                    String serverVersionName = versionBean.getAndroid().getVersionName();
                    boolean is_force_update = versionBean.getAndroid().isIsForce();
                    String update_message = versionBean.getAndroid().getReleaseNote();
                    final String downloadUrl = versionBean.getAndroid().getFilePath();

                    // Both the download URL and the version name are required; if either is
                    // missing the check is logged and dropped without telling the user.
                    if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(serverVersionName)) {
                        LogUtil.log(TAG, NOFILEIDERROR);
                        return;
                    }

                    if (TextUtils.isEmpty(update_message)) {
                        update_message = (context == null ?
                                MyApplication.getTopActivity() : context).getString(R.string.find_new_apk);
                    }

                    // getVersionName returns null when the lookup fails; compareVersion then
                    // throws on split, and the outer catch reports it as a failed check.
                    String localVersionName = DeviceUtil.getVersionName(context == null ?
                            MyApplication.getTopActivity() : context);

                    // The server's version name is saved before the comparison, so it is stored
                    // even when no update is offered.
                    PrefUtils.putString(context == null ?
                            MyApplication.getTopActivity() : context, "serverVersionName", serverVersionName);
                    //0>检测到新版本，执行更新
                    //0==已经最新
                    if (DeviceUtil.compareVersion(serverVersionName, localVersionName) > 0) {
                        // A forced update uses a single confirm button and a dialog built as
                        // non-cancelable, both by the back key and by touching outside.
                        if (is_force_update) {
                            CustomFullScreenOneButtonPopup oneButtonPopup = new CustomFullScreenOneButtonPopup(context == null ?
                                    MyApplication.getTopActivity() : context);
                            oneButtonPopup.setContent("检测到新版本" + serverVersionName + "，是否更新？");
                            oneButtonPopup.setConfirmListener(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    downloadFile(downloadUrl);
                                }
                            });
                            new ConfirmDialog.Builder(context == null ?
                                    MyApplication.getTopActivity() : context)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPopup(oneButtonPopup)
                                    .show();
                        } else {
                            // An optional update offers "立即更新" and a cancel button whose listener
                            // does nothing, and the dialog keeps the builder's default cancel
                            // behaviour.
                            CustomFullScreenTwoButtonPopup twoButtonPopup = new CustomFullScreenTwoButtonPopup(context == null ?
                                    MyApplication.getTopActivity() : context);
                            twoButtonPopup.setContent("检测到新版本" + serverVersionName + "，是否更新？");
                            twoButtonPopup.setConfirmText("立即更新");
                            twoButtonPopup.setListeners(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    downloadFile(downloadUrl);
                                }
                            }, new CancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            new ConfirmDialog.Builder(context == null ?
                                    MyApplication.getTopActivity() : context)
                                    .setPopup(twoButtonPopup)
                                    .show();
                        }
                    } else {
                        CustomFullScreenOneButtonPopup oneButtonPopup = new CustomFullScreenOneButtonPopup(context == null ?
                                MyApplication.getTopActivity() : context);
                        oneButtonPopup.setContent("已是最新版本");
                        oneButtonPopup.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                        // The "already latest" popup is always built but shown only for a manual
                        // check.
                        if (isClick) {
                            new ConfirmDialog.Builder(context == null ?
                                    MyApplication.getTopActivity() : context)
                                    .setPopup(oneButtonPopup)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log(TAG, e.toString());
                    if (isClick) {
                        ToastUtil2.getInstance().showToast("检查更新失败");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure is likewise reported only when the user asked for the check.
                if (isClick) {
                    ToastUtil2.getInstance().showToast("检查更新失败");
                }
            }
        });

    }

    /**
     * 下载远程APP
     *
     * @param url
     */
    public void downloadFile(final String url) {

        // The dialog is non-cancelable, so it stays up until the handler dismisses it on DOWN_OK
        // or DOWN_ERROR.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("下载中,请稍后...");
        progressDialog.show();

        OkHttpClient okHttpClient = new OkHttpClient();
        // The "Connection: close" header asks the server not to keep the connection alive after
        // the download.
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").build();
        // Only the connect timeout is set to 15 seconds; read and write timeouts keep OkHttp's
        // defaults.
        okHttpClient = okHttpClient.newBuilder().connectTimeout(15, TimeUnit.SECONDS).build();
        okHttpClient.newCall(request).
                enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A connection or request failure takes the same DOWN_ERROR path as a
                        // failed write.
                        Message message = new Message();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                        e.printStackTrace();
                        LogUtil.log("downloadFile error", e.toString());
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is streamed on a separate thread; it stays open until writeFile
                        // finishes or closes it on error.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                writeFile(response, url);
                            }
                        }).start();

                    }
                });

    }

    /**
     * 安装apk
     *
     * @param file
     */
    public void install7Apk(File file) {
        //隐式意图
        if (file == null || !file.exists()) {
            // A missing file is ignored without any message.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer is launched in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context == null ? MyApplication.getTopActivity() : context,
                    "com.zhongqizhihui.dangjianyun.newtest.versionProvider", file);
            //apkUri outside your app to install your APK for them:
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //apkUri outside your app to view/download the APK for them:
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //apkUri的格式为Content:///...而不是file:///...
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before N a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        (context == null ? MyApplication.getTopActivity() : context).startActivity(intent);
    }


    /**
     * Requests the install-unknown-apps permission for the file through PermissionRequest, with
     * InstallRationale supplying the explanation dialog.
     */
    public void installPackage(File file) {
        PermissionRequest
                .with(context == null ? MyApplication.getTopActivity() : context)
                .permission()
                .file(file)
                .rationale(new InstallRationale())
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File file) {
                        LogUtil.log("onAction", "install succeed");
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File file) {
                        LogUtil.log("onAction", "获取安装未知应用权限失败");
                        // On denial the failure is logged and ActivityCollector.finishAll() is
                        // called; on grant the callback only logs.
                        ActivityCollector.finishAll();
                    }
                })
                .start();
    }


}
