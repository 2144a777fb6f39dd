/*
 * Keeps the signed-in user and the granted feature flags in static fields, which other code writes
 * and the getters here read back. It also gathers formatting, naming, Base64 and MD5 encoding,
 * device, keyboard, clipboard, sharing and popup-placement helpers. Many public methods are
 * aliases that forward to one implementation, so a change to that implementation reaches every
 * alias. Helpers without a context parameter get the application from AppContext.get().
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;
import com.google.gson.Gson;

import cn.evledex.cloudscanner.utils.CommonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;

/**
 * Static helpers of the ASR part: the signed-in user and the features the authorisation grants,
 * time and name formats, keyboard, clipboard and sharing, and the encodings the recognition
 * service expects.
 */
public final class AppUtils {
    /** Set by the authorisation (CloudAuthManager) once the ASR part may be used. */
    public static boolean authorized;
    public static boolean initialized;
    /**
     * Null until the sign-in code sets it; getUserId and getCurrentUserId both return it
     * unchanged.
     */
    public static String userId;
    public static String userName;
    public static String ticket;
    /** The account (phone or mail id) the user signed in with. */
    public static String account;
    /** Features granted with the authorisation. */
    public static boolean fullMode = true;
    public static boolean emailEnabled = true;
    public static boolean dispatchEnabled = true;
    public static boolean fineAlignmentEnabled = true;
    /**
     * Unlike most flags here, true takes a feature away, and it defaults to false, so local import
     * stays allowed until the authorisation says otherwise.
     */
    public static boolean localAudioImportDisabled;
    public static boolean proofreadMode;
    public static boolean supported = true;
    /** Longest name of a contact group. */
    public static final int MAX_NAME_LENGTH = 16;
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    // ---- user and features ----

    public static boolean isAuthorized() {
        return authorized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isSupported() {
        return supported;
    }

    public static boolean isFullMode() {
        return fullMode;
    }

    public static boolean isLiteMode() {
        return !fullMode;
    }

    public static boolean isEmailEnabled() {
        return emailEnabled;
    }

    public static boolean isEmailExportEnabled() {
        return emailEnabled;
    }

    public static boolean isMailExportEnabled() {
        return emailEnabled;
    }

    public static boolean isDispatchEnabled() {
        return dispatchEnabled;
    }

    public static boolean isFineAlignmentEnabled() {
        return fineAlignmentEnabled;
    }

    public static boolean isLocalAudioImportDisabled() {
        return localAudioImportDisabled;
    }

    public static boolean isProofreadMode() {
        return proofreadMode;
    }

    /** The features are read again at the next authorisation; nothing is cached here. */
    public static void refreshConfig() {
        // Only logs the current flag values; no flag is read or changed here.
        Log.d(TAG, "features: full=" + fullMode + " email=" + emailEnabled + " dispatch=" + dispatchEnabled);
    }

    public static String getUserId() {
        return userId;
    }

    public static String getCurrentUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getShareName() {
        return userName;
    }

    public static String getCurrentAccount() {
        return account;
    }

    public static String getTicket() {
        return ticket;
    }

    // ---- labels ----

    /** Name of the office app exported Word files go to. */
    public static String getExportTargetName() {
        return AppContext.get().getString(R.string.cls_mobile_office);
    }

    public static String getExportTitle() {
        return getExportTargetName();
    }

    public static String getCustomExportTitle() {
        return getExportTargetName();
    }

    public static String getExtraExportTitle() {
        return getExportTargetName();
    }

    public static String getExportLabel() {
        return getExportTargetName();
    }

    public static String getUploadMenuTitle() {
        return getExportTargetName();
    }

    public static String getCloudEntryName() {
        return getExportTargetName();
    }

    /** Why a file cannot be transcribed (statuses 13-16). */
    public static String getVoiceStatusTip(int voiceStatus) {
        // Only 16 gets the silent-audio text; every other value, including ones outside 13-16,
        // gets the "cannot be transcribed" text.
        return voiceStatus == 16 ? "音频文件为静音音频" : "音频文件无法转写";
    }

    /**
     * The state shown for a dispatched section's handler: 1 unread, 2 in progress, 3 submitted,
     * 4 finished, 5 submitted again, 6 proofreading again.
     */
    public static int getHandleStatus(VoiceSectionVar var) {
        // An unread section is state 1 whatever its other fields hold.
        if (var.isRead() == 0) {
            return 1;
        }
        // Once the status is non-zero: isReject 0 gives 5 if it was ever rejected, else 3;
        // isReject 1 gives 4; any other isReject gives 3. Example: read, status 1, isReject 0,
        // rejectNum 2 gives 5.
        if (var.getStatus() != 0) {
            if (var.isReject() == 0) {
                return var.getRejectNum() > 0 ? 5 : 3;
            }
            return var.isReject() == 1 ? 4 : 3;
        }
        // With status 0, only isReject 2 together with a positive rejectNum gives 6; everything
        // else is 2.
        return var.isReject() == 2 && var.getRejectNum() > 0 ? 6 : 2;
    }

    // ---- office app (outside the program) ----

    /** Stand-in: the office app that opened exported Word files is not part of the program. */
    public static void launchOfficeApp() {
        // Only writes a debug log. The office-related methods below all forward here, so none of
        // them starts another app.
        Log.d(TAG, "office app not available");
    }

    public static void openWordFile() {
        launchOfficeApp();
    }

    public static void openFile() {
        launchOfficeApp();
    }

    public static void openFileManager() {
        launchOfficeApp();
    }

    public static void notifyWordExported() {
        launchOfficeApp();
    }

    // ---- formats ----

    /** "HH:mm:ss" of a number of seconds. */
    public static String formatTime(long seconds) {
        // Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatTime(int seconds) {
        return formatTime((long) seconds);
    }

    public static String formatDuration(long seconds) {
        return formatTime(seconds);
    }

    public static String formatDuration(int seconds) {
        return formatTime((long) seconds);
    }

    /** A record's length, "mm:ss" below an hour (see {@link AndroidUtils#formatDuration}). */
    public static String formatSeconds(long seconds) {
        // Multiplies by 1000 so the seconds become the milliseconds that
        // AndroidUtils.formatDuration is given.
        return AndroidUtils.formatDuration(seconds * 1000L);
    }

    public static String formatSeconds(int seconds) {
        return formatSeconds((long) seconds);
    }

    public static int toInt(String value) {
        // Null or "" gives 0 and surrounding spaces are trimmed. A blank string such as "  "
        // passes the empty check and trims to "", so parseInt throws NumberFormatException, as it
        // does for any non-number.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean exceedsMaxLength(String name) {
        // Exactly 16 characters are allowed and 17 are too many; null never exceeds. length()
        // counts UTF-16 units.
        return name != null && name.length() > MAX_NAME_LENGTH;
    }

    public static String toJson(Object value) {
        // A new Gson is built on every call.
        return new Gson().toJson(value);
    }

    /** The edited words of a section, as the JSON the section event carries. */
    public static String joinWords(List<?> words) {
        return toJson(words);
    }

    public static String joinContent(List<?> words) {
        return toJson(words);
    }

    /** The recognised text of the results, word after word. */
    public static String joinResults(List<AstResult> results) {
        StringBuilder sb = new StringBuilder();
        for (AstResult result : results) {
            // Walks cn → st → rt → ws → cw and appends each word with no separator, so the words
            // "你" and "好" come out as "你好".
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        sb.append(cw.getW());
                    }
                }
            }
        }
        return sb.toString();
    }

    /** A copy of the results to keep in the record cache. */
    public static List<AstResult> toCacheResults(List<AstResult> results) {
        // A new list, but the AstResult objects are shared with the input, so editing one shows in
        // both.
        return new ArrayList<>(results);
    }

    /** The text with every occurrence of key in the given colour. */
    public static SpannableString highlightText(String text, String key, int color) {
        SpannableString span = new SpannableString(text);
        // Without this check an empty key would match at the same index on every search, and the
        // loop would never end.
        if (TextUtils.isEmpty(key)) {
            return span;
        }
        // The search resumes after the end of each match, so matches never overlap: key "aa" in
        // "aaaa" colours 0-2 and 2-4, and in "aaa" only 0-2.
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString highlight(String text, String key, int color) {
        return highlightText(text, key, color);
    }

    // ---- names ----

    /** The name without characters a file name may not hold. */
    public static String sanitizeFileName(String name) {
        // Replaces each backslash, slash, colon, asterisk, question mark, double quote, angle
        // bracket, pipe and whitespace character with "_". Example: "a b/c" gives "a_b_c". Null
        // gives "".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    public static String toFileName(String name) {
        return sanitizeFileName(name);
    }

    public static String getSafeFileName(String name) {
        return sanitizeFileName(name);
    }

    public static String sanitizeName(String name) {
        return sanitizeFileName(name);
    }

    public static String toTxtFileName(String name) {
        return sanitizeFileName(name);
    }

    public static String getVoicePath(String name) {
        return sanitizeFileName(name);
    }

    /** A new file name from the current time with the given extension. */
    public static String generateFileName(String extension) {
        // Null or "" adds no extension, "pdf" becomes ".pdf", and ".pdf" is kept. Two calls in the
        // same millisecond give the same name.
        String ext = extension == null ? "" : extension.startsWith(".") || extension.isEmpty() ? extension : "." + extension;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ext;
    }

    public static String createFileName(String extension) {
        return generateFileName(extension);
    }

    /** A new file id with the given suffix (".mp3"). */
    public static String fileSuffix(String suffix) {
        // 32 hex characters from a random UUID, followed by the suffix exactly as given.
        return UUID.randomUUID().toString().replace("-", "") + suffix;
    }

    /** Default name of a new recording, e.g. "3月5日录音1420". */
    public static String generateVoiceName() {
        return new SimpleDateFormat("M月d日录音HHmm", Locale.CHINA).format(new Date());
    }

    // ---- encodings of the recognition service ----

    public static String stringToBase64(String text) {
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts, so the text stays on one
        // line for a header or a JSON field.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeParam(String json) {
        return stringToBase64(json);
    }

    public static String bytesToBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeAudio(byte[] pcm) {
        return bytesToBase64(pcm);
    }

    /** Lower-case hex MD5 of the text. */
    public static String checkSum(String text) {
        return CommonUtil.stringToMD5(text);
    }

    public static String checksum(String text) {
        return checkSum(text);
    }

    public static MediaType toMediaType(String type) {
        // OkHttp's parse returns null for a malformed type string instead of throwing.
        return MediaType.parse(type);
    }

    public static MediaType parseMediaType(String type) {
        return MediaType.parse(type);
    }

    // ---- device and app ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" rather than an exception; appVersionCode gives 0 in the
            // same case.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String appVersion() {
        return getVersionName(AppContext.get());
    }

    public static int appVersionCode() {
        try {
            Context context = AppContext.get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }

    public static void registerNetworkReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** True while another app records from the microphone. */
    public static boolean isOtherAppRecording() {
        // getActiveRecordingConfigurations exists only from API 24, so older devices always report
        // that no other app is recording.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        AudioManager am = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        return !am.getActiveRecordingConfigurations().isEmpty();
    }

    public static boolean isMicrophoneAvailable() {
        return !isOtherAppRecording();
    }

    public static boolean isActivityVisible(Activity activity) {
        return !activity.isFinishing() && activity.hasWindowFocus();
    }

    /** Removes the files of the app's cache folder. */
    public static void clearCaches() {
        // Deletes only files directly in the cache folder; subfolders and their contents stay, and
        // failed deletes are ignored.
        File[] files = AppContext.get().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** The recording keeps no temporary state here; the caller resets its own session. */
    public static void clearTempState() {
        Log.d(TAG, "recording state cleared");
    }

    // ---- screens, keyboard, clipboard, sharing ----

    public static void startActivity(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
        // refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideKeyboard(Context context, View view) {
        CommonUtil.hiddenKeyboard(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    private static Uri uriOf(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside the paths its provider
        // declares.
        return FileProvider.getUriForFile(context, CommonUtil.getFileProvider(context), file);
    }

    /** Offers the files to other apps through the system chooser. */
    public static void shareFiles(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(uriOf(context, file));
        }
        // One file uses ACTION_SEND with a single stream. Any other count, including zero, uses
        // ACTION_SEND_MULTIPLE with the list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the chosen app read the content URIs, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Opens the first file with an app that views its type. */
    public static void openFiles(Context context, List<File> files) {
        // Any file after the first is ignored, and an empty list throws IndexOutOfBoundsException.
        File file = files.get(0);
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Asks to confirm the message; confirming hands the click on. */
    public static void showConfirmDialog(Activity activity, String message, View anchor, View.OnClickListener onConfirm) {
        ConfirmDialog dialog = new ConfirmDialog(activity).setContent(null, message);
        // Passes the anchor as the clicked view, then returns true.
        dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm() {
                onConfirm.onClick(anchor);
                return true;
            }
        };
        dialog.show();
    }

    /**
     * Where a popup with the given content shows next to the anchor: below it, or above it when
     * there is no room below; right-aligned to the screen.
     */
    public static int[] calcPopupLocation(View anchor, View content) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int contentWidth = 0;
        int contentHeight = 0;
        if (content != null) {
            // UNSPECIFIED lets the content take its natural size, because it has not been laid out
            // yet.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        // Example: anchor top 1500, anchor height 100, content 400 tall, screen 1920 tall. 2000 >
        // 1920, so the popup goes above, at y 1100. Its x is the screen width minus the content
        // width, which is the full screen width when content is null.
        boolean below = location[1] + anchor.getHeight() + contentHeight <= screenHeight;
        return new int[]{screenWidth - contentWidth,
                below ? location[1] + anchor.getHeight() : location[1] - contentHeight};
    }

    /** Top of the line holding the character at offset, in the text view's coordinates. */
    public static int getOffsetY(TextView textView, int offset) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            // Before the view has been laid out there is no Layout, so 0 is returned.
            return 0;
        }
        Rect bounds = new Rect();
        // The offset is clamped to 0..length, so offset 500 on a 120-character text measures the
        // line holding the end of the text.
        layout.getLineBounds(layout.getLineForOffset(Math.max(0, Math.min(offset, textView.length()))), bounds);
        // Line bounds are relative to the layout, so the top padding is added to reach the view's
        // own coordinates.
        return bounds.top + textView.getTotalPaddingTop();
    }

    public static int getOffsetTop(TextView textView, int offset) {
        return getOffsetY(textView, offset);
    }
}
