/*
 * Static helpers shared across the app: cached login and session values persisted through SPUtils,
 * JSON report requests sent through WordOcrHelper, checks on the app's own signing certificate and
 * on launchable intents, Uri and share-intent builders for one or many files, a single bottom
 * popup, and assorted conversions (bitmap, Base64, hashes, URL encoding, lenient int parsing). The
 * session getters and setters share static fields. Each setter writes both the field and the
 * store, and each string getter reads the store only while its field is null or empty. Each list
 * share method hands a one-element list to its single-file counterpart and otherwise builds one
 * ACTION_SEND_MULTIPLE intent. The popup lives in a static field that is cleared on dismiss, so
 * showMailPopBottom does nothing while a popup is still showing.
 */
package cn.evledex.cloudscanner.utils;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity;

import cn.evledex.cloudscanner.entities.ReportPopupRecordRequest;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.mine.request.DataReportRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.EmptySubscriber;
import unnamed.LayoutRes;
import unnamed.RootChecker;
import unnamed.ScanImageHelper;
import unnamed.StyleRes;
import unnamed.ViewIds2;
import unnamed.WordOcrHelper;

public class CommonUtil {

    /**
     * Preference keys under which each session value is stored. A getter and its setter must use
     * the same key, and renaming a key makes values saved under the old one unreachable.
     */
    private static final String SP_KEY_TICKET = "ticketKey";
    private static final String SP_KEY_USERNAME = "usernameKey";
    private static final String SP_KEY_USER_ID = "userIdKey";
    private static final String SP_KEY_USER_TYPE = "userTypeKey";
    private static final String SP_KEY_APP_KEY = "appKeyKey";
    private static final String SP_KEY_APP_ID = "appIdKey";
    private static final String SP_KEY_S_MAP_ID = "sMapUidKey";

    /**
     * In-memory copies of the stored session strings. Null or "" means the value is read from
     * storage on the next get, so these fields work as a lazy cache.
     */
    private static String ticket = "";
    private static String username = "";
    private static String userId = "";
    private static String appId;
    private static String appKey;
    private static String sMapUid;
    /**
     * Unlike the strings, userType is not used as a cache: getUserType reads storage on every call
     * and keeps this field only when the stored string is empty.
     */
    private static int userType;

    /**
     * The one bottom popup built by showMailPopBottom. The dismiss listener resets it to null so a
     * later call can build a fresh one.
     */
    private static PopupWindow mPop;

    /**
     * 上报弹窗
     * @param request
     */
    public static void reportPopupRecord(ReportPopupRecordRequest request) {
        // The success handler is empty, so the server result is dropped; errors go to the
        // EmptySubscriber base handling.
        EmptySubscriber callback = new EmptySubscriber<Integer>() {
            @Override
            public void onSuccess(Integer ticket) {
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        };
        // The request is serialised with toJson2, wrapped as an application/json body, and passed
        // with the callback to subscribe2.
        WordOcrHelper.subscribe2(
                WordOcrHelper.api.reportPopupRecord(
                        RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(request))
                ),
                callback
        );
    }

    /**
     * 事件上报
     */
    private static void requestEventDataReport(DataReportRequest request) {
        // The success and error handlers only defer to the EmptySubscriber base class.
        EmptySubscriber callback = new EmptySubscriber<String>() {
            @Override
            public void onSuccess(String ticket) {
                super.onSuccess(ticket);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        };
        // Follows the same JSON body pattern as reportPopupRecord, but calls reportEventData.
        WordOcrHelper.subscribe2(
                WordOcrHelper.api.reportEventData(
                        RequestBody.create(MediaType.parse("application/json"), WordOcrHelper.toJson2(request))
                ),
                callback
        );
    }

    /**
     *事件上报
     */
    public static void reportAppData(EnumAppDataEvent event) {
        // The building id is fixed to "-1" and the version name gets a "V" prefix, so "2.3.0" is
        // reported as "V2.3.0". When the version lookup fails it returns "", so only "V" is sent.
        DataReportRequest request = new DataReportRequest();
        request.setBuildingId("-1");
        request.setEvent(event.getEventType());
        request.setVersionName("V" + CommonUtil.getVerionName(ScanImageHelper.getContext()));
        requestEventDataReport(request);
    }

    /**
     * 判断Intent是否安全
     * @param context
     * @param intent
     * @return
     */
    public static synchronized boolean isIntentSafe(Context context, Intent intent) {
        // Starts as false, so an exception from the package manager reports the intent as having
        // no handler.
        boolean result = false;
        // Takes a lock on the passed context in addition to the class lock held by the
        // synchronized static method.
        synchronized (context) {
            try {
                // True when the query returns at least one activity for the intent; no query flags
                // are passed.
                result = context.getPackageManager()
                        .queryIntentActivities(intent, 0).size() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断应用的包名是否安全
     * @param context
     * @param packageName
     * @return
     */
    public static synchronized boolean isPackageSafe(Context context, String packageName) {
        // Gets the package's launcher intent and checks whether any activity resolves it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return isIntentSafe(context, intent);
    }

    /**
     * Returns the SHA-1 of the first signing certificate of this app's own package as uppercase
     * hex with no separators. Any exception, including on an empty signer array, leaves the result
     * as "".
     */
    public static String getSignatureSha1(Context context) {
        String sign = "";
        byte[] certificate = null;
        try {
            // API 28 and later read signers from signingInfo; older releases read the signatures
            // array fetched with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo
                        (context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                certificate = packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray();
            }else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo
                        (context.getPackageName(), PackageManager.GET_SIGNATURES);
                certificate = packageInfo.signatures[0].toByteArray();
            }
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] digestCode = digest.digest(certificate);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digestCode.length; i++) {
                // Masking with 0xFF turns a negative byte such as -16 into 240, hex "F0". A
                // one-digit result such as "A" for 10 gets a leading zero to become "0A", so each
                // byte adds exactly two characters, 40 in total for SHA-1.
                String h = Integer.toHexString(0xFF & digestCode[i]).toUpperCase(Locale.US);
                if (h.length() == 1) hexString.append("0");
                hexString.append(h);
            }
            sign = hexString.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sign;
    }

//   签名一致 3D7D49C766D944FDE7DB9384DF846E0530DB5AEE
    public static boolean isSignatureSafe(Context context){
        String sign = getSignatureSha1(context);
        // An empty string means the digest could not be computed, and then the check returns
        // false.
        if (TextUtils.isEmpty(sign)){
            return false;
        }
        // The comparison is exact and case-sensitive, so it relies on getSignatureSha1 producing
        // uppercase hex.
        return "3D7D49C766D944FDE7DB9384DF846E0530DB5AEE".equals(sign);
    }

    /**
     * 获取appId
     *
     * @return
     */
    public static String getAppId() {
        // The stored value is read only while the cached field is null or empty. Once the field
        // holds a value, later changes to storage made outside setAppId are not seen.
        if (appId == null || appId.equals("")) {
            appId = SPUtils.getAndDecodeBase64(SP_KEY_APP_ID);
        }
        return appId;
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    public static void setAppId(String appId) {
        // Sets the cache and persists the value in one call, so the next getAppId returns it
        // without a storage read.
        CommonUtil.appId = appId;
        SPUtils.putAndEncodeBase64(SP_KEY_APP_ID, CommonUtil.appId);
    }

    /**
     * 获取appKey
     *
     * @return
     */
    public static String getAppKey() {
        // Uses the same lazy read as getAppId, under SP_KEY_APP_KEY.
        if (appKey == null || appKey.equals("")) {
            appKey = SPUtils.getAndDecodeBase64(SP_KEY_APP_KEY);
        }
        return appKey;
    }

    /**
     * 设置appKey
     *
     * @param appKey
     */
    public static void setAppKey(String appKey) {
        // Writes the cache first and then storage, under the key that getAppKey reads.
        CommonUtil.appKey = appKey;
        SPUtils.putAndEncodeBase64(SP_KEY_APP_KEY, CommonUtil.appKey);
    }


    /**
     * 获取sMapUid
     *
     * @return
     */
    public static String getSmapUid() {
        // Uses the same lazy read, under SP_KEY_S_MAP_ID.
        if (sMapUid == null || sMapUid.equals("")) {
            sMapUid = SPUtils.getAndDecodeBase64(SP_KEY_S_MAP_ID);
        }
        return sMapUid;
    }

    /**
     * 设置sMapUid
     *
     * @param sMapUid
     */
    public static void setSMapUid(String sMapUid) {
        CommonUtil.sMapUid = sMapUid;
        SPUtils.putAndEncodeBase64(SP_KEY_S_MAP_ID, CommonUtil.sMapUid);
    }

    /**
     * 获取登录ticket
     *
     * @return
     */
    public static String getLoginTicket() {
        // The ticket field starts as "", so the first call always reads the stored ticket.
        if (ticket == null || ticket.equals("")) {
            ticket = SPUtils.getAndDecodeBase64(SP_KEY_TICKET);
        }
        return ticket;
    }

    /**
     * 设置登录ticket
     *
     * @param ticket
     */
    public static void setTicket(String ticket) {
        // Setting "" clears the cache as well, so the next getLoginTicket reads storage again.
        CommonUtil.ticket = ticket;
        SPUtils.putAndEncodeBase64(SP_KEY_TICKET, CommonUtil.ticket);
    }


    /**
     * 获取登录用户名
     *
     * @return
     */
    public static String getLoginUserName() {
        // Uses the same lazy read as the other string getters, under SP_KEY_USERNAME.
        if (username == null || username.equals("")) {
            username = SPUtils.getAndDecodeBase64(SP_KEY_USERNAME);
        }
        return username;
    }

    /**
     * 设置登录用户名
     *
     * @param username
     */
    public static void setUsername(String username) {
        CommonUtil.username = username;
        SPUtils.putAndEncodeBase64(SP_KEY_USERNAME, CommonUtil.username);
    }


    /**
     * 获取登录用户ID
     *
     * @return
     */
    public static String getLoginUserId() {
        // Alias of getUserId; both go through the same field and key.
        return getUserId();
    }


    /**
     * 获取用户ID
     *
     * @return
     */
    public static String getUserId() {
        // Same lazy pattern; isAuthentication relies on this getter to decide the logged-in state.
        if (userId == null || userId.equals("")) {
            userId = SPUtils.getAndDecodeBase64(SP_KEY_USER_ID);
        }
        return userId;
    }

    /**
     * 设置用户ID
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        CommonUtil.userId = userId;
        SPUtils.putAndEncodeBase64(SP_KEY_USER_ID, CommonUtil.userId);
    }


    /**
     * 获取用户类型
     *
     * @return
     */
    public static int getUserType() {
        // Reads storage on every call. A non-empty stored string must be a valid int for
        // Integer.parseInt; an empty one leaves the field unchanged, which is 0 before any
        // setUserType.
        String type = SPUtils.getAndDecodeBase64(SP_KEY_USER_TYPE);
        if (!type.equals("")) {
            userType = Integer.parseInt(type);
        }
        return userType;
    }

    /**
     * 设置用户类型
     *
     * @param userType
     */
    public static void setUserType(int userType) {
        CommonUtil.userType = userType;
        // The int is stored as its decimal string, which getUserType parses back.
        SPUtils.putAndEncodeBase64(SP_KEY_USER_TYPE, String.valueOf(CommonUtil.userType));
    }

    /**
     * 是否登录用户
     *
     * @return
     */
    public static boolean isAuthentication() {
        // Logged in only when both the ticket and the user id are non-empty. Each getter may
        // trigger a storage read when its cache is empty.
        return !TextUtils.isEmpty(getLoginTicket()) && !TextUtils.isEmpty(getUserId());
    }

    public static boolean isEmptyList(List list) {
        // Treats null and an empty list the same way.
        return (list == null || list.size() == 0);
    }

    /**
     * @param bitmap
     * @return
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        // The raw pixel byte count is only a starting size for the buffer. PNG is lossless, so the
        // quality value 100 does not change the output.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteBuffer);
        return byteBuffer.toByteArray();
    }


    /**
     * @param str
     * @return
     */
    public static String getBase64(String str) {
        return Base64Utils.encode(str);
    }

    /**
     * 将base64转换成bitmap图片
     *
     * @param string base64字符串
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String string) {
        byte[] bitmapArray;
        // Whitespace at both ends is trimmed before decoding with Base64.DEFAULT. decodeByteArray
        // returns null when the bytes do not form a supported image.
        bitmapArray = Base64.decode(string.toString().trim(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 将view转换成bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Crops the drawing cache to the measured width and the measured height minus the bottom
        // padding. For example, height 500 with padding 40 gives a 460-pixel-high bitmap, so the
        // view must already be measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() - view.getPaddingBottom());  // 去掉底部padding
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    @SuppressWarnings("deprecation")
    public static void copyStringToClipboard(Context context, String content) {
        // Uses the plain-text clipboard call, which is why the method suppresses deprecation
        // warnings.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    /**
     * 获取本地版本名称
     *
     * @param context
     * @return
     */
    public static String getVerionName(Context context) {
        // Returns "" when the package cannot be found, and reportAppData then sends only "V".
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 获取FileProvider的authority
     *
     * @param context
     * @return
     */
    public static String getFileProvider(Context context) {
        // The authority is the app package name plus a fixed suffix. FileProvider.getUriForFile
        // needs a provider registered under this exact authority, so both must change together.
        return context.getApplicationInfo().packageName + ".cloudscanner.fileprovider";
    }

    /**
     * 获取文件扩展名（含"."），无扩展名时返回空串
     *
     * @param fileName
     * @return
     */
    public static String getExtName(String fileName) {
        // Uses the last dot anywhere in the string, so "a.tar.gz" gives ".gz", "note" gives "",
        // and "dir.v2/file" gives ".v2/file".
        int dotIndex = fileName.lastIndexOf(".");
        return dotIndex != -1 ? fileName.substring(dotIndex) : "";
    }

    /**
     * 读取assets中的文件内容
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getFromAssets(Context context, String fileName) {
        String result;
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8. Any exception makes the result "".
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            // The stream is closed on both paths, and a failure while closing is only logged.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uri content://
     *
     * @param mContext
     * @param file
     * @return
     */
    public static Uri getUri(Context mContext, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            Uri localuri = null;
            try {
                localuri = PicUtil.getImageContentUri(mContext, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The PicUtil Uri is used only below Android 11 (R). From R onward, or when the lookup
            // failed or returned null, the FileProvider Uri is used.
            if (localuri != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                fileUri = localuri;
            } else {
                fileUri = FileProvider.getUriForFile(mContext, getFileProvider(mContext), file);
            }
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 隐藏键盘
     */
    public static void hiddenKeyboard(Context context, View view){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, which is null while the view is not attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, View view){
        // Focus is requested first so the input method attaches to this view before showSoftInput
        // is called.
        view.requestFocus();
        InputMethodManager inputMethodManager =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view,2);
    }

    /**
     * 跳转Activity
     *
     * @param context
     * @param intent
     */
    public static void actionToActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * 跳转Activity
     *
     * @param context
     * @param cls
     * @param bundle
     */
    public static void actionToActivity(Context context, Class cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle is allowed; extras are copied only when one is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        actionToActivity(context, intent);
    }


    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service or the active network info is missing; otherwise returns
        // isAvailable of the active network.
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public static Uri getUriByFile(Context mContext, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(mContext, getFileProvider(mContext), file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 分享文件
     *
     * @param context
     * @param file
     */
    public static void shareFile(Context context, List<File> file) {
        // Passes null as the package, which reaches the four-argument list overload with no target
        // package or component.
        shareFile(context, file, null);
    }


    public static void shareFileByFile(Context context, List<File> file, String pkgName) {
        // Goes through shareFileByFileList, so every Uri comes from getUriByFile rather than
        // getUri.
        shareFileByFileList(context, file, pkgName, null);
    }

    /**
     * 分享一个文件到指定应用
     *
     * @param context
     * @param file
     * @param pkgName
     */
    public static void shareFile(Context context, File file, String pkgName) {
        shareFile(context, file, pkgName, null);
    }

    /**
     * 分享文件 多张
     *
     * @param context
     * @param file
     * @param pkgName
     */
    public static void shareFile(Context context, List<File> file, String pkgName) {
        shareFile(context, file, pkgName, null);
    }

    /**
     * A null or empty list shows a toast and returns. One file goes to the single-file overload;
     * otherwise each file is turned into a Uri through getUriByFile.
     */
    public static void shareFileByFileList(Context context, List<File> file, String pkgName, String cName) {
        if (file == null || file.isEmpty()) {
            ToastUtil.toastShort("文件不存在");
            return;
        }
        if (file.size() == 1) {
            shareFileByFileList(context, file.get(0), pkgName, cName);
        } else {
            ArrayList<Uri> imageUris = new ArrayList<>();
            Uri data = null;
            String mimetype = "image/*";
            for (File f : file) {
                String mimeType = FileOpenUtils.getMimeTypeFromFile(f);
                if (!mimeType.contains("image")) {
                    mimetype = "*/*";
                }
                data = getUriByFile(context, f);
                imageUris.add(data);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//传输图片或者文件 采用流的方式
            shareIntent.setType(mimetype);//分享发送的数据类型
            // The read grant lets the receiving app open the provider Uris carried in
            // EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With both a package and a class name the intent targets that exact component; with
            // only a package it is limited to that package; with neither, any matching app may
            // receive it.
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(cName)) {
                    ComponentName comp = new ComponentName(pkgName, cName);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(pkgName);
                }
            }
            // Wrapped in a system chooser titled "文件分享".
            context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
        }
    }

    public static void shareFileByFileList(Context context, File file, String pkgName, String cName) {
        // The file must exist and be a regular file; a null file, a directory or a missing path
        // only shows a toast.
        if (file != null && file.isFile()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, getUriByFile(context, file));
            String _mimetype = FileOpenUtils.getMimeTypeFromFile(file);
            shareIntent.setType(_mimetype);
            if (file.length() / 1024 / 1024 > 10) {
                shareIntent.setType("*/*");
            }
            // Uses the same package and component selection as the multi-file branch.
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(cName)) {
                    ComponentName comp = new ComponentName(pkgName, cName);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(pkgName);
                }
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
        } else {
            ToastUtil.toastShort("文件不存在");
        }
    }

    /**
     * 分享单个文件
     *
     * @param context
     * @param file
     */
    public static void shareFile(Context context, File file, String pkgName, String cName) {
        // Works like the single-file shareFileByFileList, except the stream Uri comes from getUri,
        // which may be a media content Uri below Android 11. The chooser is titled "分享".
        if (file != null && file.isFile()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
            String _mimetype = FileOpenUtils.getMimeTypeFromFile(file);
            shareIntent.setType(_mimetype);
            if (file.length() / 1024 / 1024 > 10) {
                shareIntent.setType("*/*");
            }
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(cName)) {
                    ComponentName comp = new ComponentName(pkgName, cName);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(pkgName);
                }
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "分享"));
        } else {
            ToastUtil.toastShort("文件不存在");
        }
    }

    /**
     * Multi-file share in which each Uri comes from getUri. Both branches of the image check
     * produce the same Uri; only the overall type changes.
     */
    public static void shareFile(Context context, List<File> file, String pkgName, String cName) {
        if (file == null || file.isEmpty()) {
            ToastUtil.toastShort("文件不存在");
            return;
        }
        if (file.size() == 1) {
            shareFile(context, file.get(0), pkgName, cName);
        } else {
            ArrayList<Uri> imageUris = new ArrayList<>();
            Uri data = null;
            String mimetype = "image/*";
            for (File f : file) {
                String mimeType = FileOpenUtils.getMimeTypeFromFile(f);
                if (!mimeType.contains("image")) {
                    mimetype = "*/*";
                    data = getUri(context, f);
                } else {
                    data = getUri(context, f);
                }
                imageUris.add(data);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//传输图片或者文件 采用流的方式
            shareIntent.setType(mimetype);//分享发送的数据类型
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(cName)) {
                    ComponentName comp = new ComponentName(pkgName, cName);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(pkgName);
                }
            }
            context.startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }

    /**
     * Like the list overload of shareFile, but a single file goes to shareFileByFileList and gets
     * a FileProvider Uri, while several files go through getUri. The chooser is titled "文件分享".
     */
    public static void shareMultiFileToWechatBefore30(Context context, List<File> file, String pkgName, String cName) {
        if (file == null || file.isEmpty()) {
            ToastUtil.toastShort("文件不存在");
            return;
        }
        if (file.size() == 1) {
            shareFileByFileList(context, file.get(0), pkgName, cName);
        } else {
            ArrayList<Uri> imageUris = new ArrayList<>();
            Uri data = null;
            String mimetype = "image/*";
            for (File f : file) {
                String mimeType = FileOpenUtils.getMimeTypeFromFile(f);
                if (!mimeType.contains("image")) {
                    mimetype = "*/*";
                }
                data = getUri(context, f);
                imageUris.add(data);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//传输图片或者文件 采用流的方式
            shareIntent.setType(mimetype);//分享发送的数据类型
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(cName)) {
                    ComponentName comp = new ComponentName(pkgName, cName);
                    shareIntent.setComponent(comp);
                } else {
                    shareIntent.setPackage(pkgName);
                }
            }
            context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
        }
    }

    public static String getDateString(Date date, String fromat) {
        // Builds a new formatter on every call with the default locale. The pattern uses
        // SimpleDateFormat syntax, for example "yyyy-MM-dd".
        SimpleDateFormat sdf = new SimpleDateFormat(fromat);
        return sdf.format(date);
    }

    /**
     * 字符串 MD5 加密
     *
     * @param str
     * @return
     */
    public static String stringToMD5(String str) {
        // Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or null when the
        // algorithm or encoding is unavailable.
        String md5 = null;
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            hash = md.digest(str.getBytes("UTF-8"));

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Bytes below 0x10 get a leading zero, so 0x0A becomes "0a" and every byte yields
                // two characters.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            md5 = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * URL编码（utf-8），失败时返回原字符串
     *
     * @param str
     * @return
     */
    public static String urlEncoder(String str) {
        try {
            // Uses form encoding: a space becomes "+" and "&" becomes "%26", so "a b&c" becomes
            // "a+b%26c". On an exception the input is returned unchanged.
            str = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 展示底部弹窗
     *
     * @param from
     * @param tvPhone
     */
    public static void showMailPopBottom(final BaseActivity from, TextView tvPhone) {
        // Returns early while a popup is still showing, so at most one exists at a time.
        if (mPop != null && mPop.isShowing()) {
            return;
        }
        // 获取PopupWindow实例
        final View view = LayoutInflater.from(from).inflate(LayoutRes.cls_layout_pop_bottom_mail, null);
        // Full screen width, with height taken from the inflated content.
        mPop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取焦点
        mPop.setFocusable(true);
        //设置可触摸弹框外区域
        mPop.setOutsideTouchable(true);

        mPop.setBackgroundDrawable(new BitmapDrawable());

        mPop.setAnimationStyle(StyleRes.cls_PopWindowAnim);

        // Runs on every dismissal path. It restores full window alpha and clears mPop; without
        // this the window stays dimmed and the early-return guard would compare against a stale
        // popup.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = from.getWindow().getAttributes();
                params.alpha = 1.0f;
                from.getWindow().setAttributes(params);
                mPop = null;
            }
        });

        TextView tv_select_dialog_fun_photo = view.findViewById(ViewIds2.video);
        TextView tv_select_dialog_fun_cancle = view.findViewById(ViewIds2.cancle);

        // The first option copies the text of tvPhone to the clipboard, then closes the popup.
        tv_select_dialog_fun_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.copyStringToClipboard(from, tvPhone.getText().toString());
                mPop.dismiss();
            }
        });

        // The cancel option only dismisses the popup, which also restores the window alpha.
        tv_select_dialog_fun_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPop.dismiss();
            }
        });

        // The popup is offset upward by the navigation bar height so it sits above the bar.
        int bottom = DisplayUtil.getNavigationBarHeight(from);

        // tvPhone is used only to supply a window token for the anchor; placement follows the
        // BOTTOM gravity and the offset.
        mPop.showAtLocation(tvPhone, Gravity.BOTTOM, 0, bottom);

        //设置背景颜色变暗
        WindowManager.LayoutParams params =
                from.getWindow().getAttributes();
        // Dims the activity window to 60% alpha while the popup is visible; the dismiss listener
        // sets alpha back to 1.0.
        params.alpha = 0.6f;
        from.getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        from.getWindow().setAttributes(params);
    }


    /**
     * 设备是否已ROOT
     * @return
     */
    public static boolean isRooted(){
        // Uses the context from ScanImageHelper.getContext(), so callers do not need to pass one.
        RootChecker check = new RootChecker(ScanImageHelper.getContext());
        return check.isRooted();
    }

    /**
     * Lenient parse: null, blank text or a lone "-" gives 0. Text after the first dot at index 1
     * or later is dropped, so "12.7" gives 12 and "-3.5" gives -3. ".5", " 5" and "abc" all fail
     * Integer.parseInt and give 0.
     */
    public static int parseInt(String value){
        if (value==null || value.trim().isEmpty()){
            return 0;
        }
        if (value.length()==1 && "-".equals(value)){
            return 0;
        }
        int decimalIndex = value.indexOf(".");
        String intValueStr = decimalIndex>0?value.substring(0,decimalIndex):value;
        int intValue;
        try {
            intValue = Integer.parseInt(intValueStr);
        }catch (NumberFormatException e){
            intValue = 0;
        }
        return intValue;
    }

    /**
     * InputFilter that limits a weighted length. Characters below 128 count 1 and others count
     * cnCharLength. rightLimitLength is a shared budget for the existing text outside the replaced
     * range plus the new input.
     */
    public static InputFilter getMaxLengthInputFilter(final int rightLimitLength, final int cnCharLength) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int i = 0;
                // 已有文本与新输入共用同一个长度计数
                int left = 0;
                // Because i is incremented before the test, index i-1 is the one checked, so
                // characters with index in [dstart, dend), which are being replaced, are skipped.
                while (left <= rightLimitLength && i < dest.length()) {
                    char temp = dest.charAt(i++);
                    if (i > dstart && i <= dend) {
                        continue;
                    }
                    if (temp < 128) {
                        left++;
                    } else {
                        left += cnCharLength;
                    }
                }
                if (left > rightLimitLength) {
                    // When the kept existing text alone is over budget, the first i-1 characters
                    // of dest are returned as the replacement.
                    return dest.subSequence(0, i - 1);
                }
                i = 0;
                // Counting continues on the new input. For example, with limit 10, cnCharLength 2,
                // dest "abcdefgh" and source "中文", left reaches 10 after "中" and 12 after "文", so
                // only "中" is returned.
                while (left <= rightLimitLength && i < source.length()) {
                    char temp = source.charAt(i++);
                    if (temp < 128) {
                        left++;
                    } else {
                        left += cnCharLength;
                    }
                }
                if (left > rightLimitLength) {
                    return source.subSequence(0, i - 1);
                }
                // Within budget, i equals source.length(), so the whole input is accepted.
                return source.subSequence(0, i);
            }
        };
        return inputFilter;
    }


    /**
     * Builds a TLS socket factory whose trust store holds only the one X.509 certificate read from
     * the stream. Returns null on any failure, and the stream is closed in every case.
     */
    public static SSLSocketFactory getSocketFactory(InputStream certificate) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            Certificate ca = certificateFactory.generateCertificate(certificate);
            String subject = "ca=" + ((X509Certificate) ca).getSubjectDN();
            String key = "key=" + ((X509Certificate) ca).getPublicKey();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, which must happen before
            // setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store accept only chains anchored at this one
            // certificate, not the system CAs.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is presented during the
            // handshake.
            sslContext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (certificate!=null){
                try {
                    certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sslSocketFactory;
    }

    /**
     * 图片转化成base64
     */
    public static String image2Base64(final String imagePath) {
        // A null or empty path returns null, and so does any read failure.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        String base64 = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(imagePath);
            // The file is read into a buffer sized from available() with one read call.
            byte[] bt = new byte[is.available()];
            is.read(bt);
            // Without NO_WRAP, the encoded string contains line breaks, just as with DEFAULT.
            base64 = android.util.Base64.encodeToString(bt,
                    android.util.Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return base64;
    }
}
