/*
 * Starts the app's recording-related activities and a feedback web page, passing arguments as
 * Bundle extras under fixed string keys, so each target activity must read those same keys. Four
 * entry points first call AppUtils.isAuthorized(). When it returns false, they show a toast asking
 * the user to authorize first and return without starting anything. openFeedbackWithImages,
 * openImportAudioDetail and openTranscription skip that check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ixbevio.FeedbackWebActivity;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.ui.AstListActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.evledex.asrsdk.ui.AudioTranslateDetailActivity;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;
import com.evledex.asrsdk.ui.TranscriptionActivity;

import java.net.URLEncoder;

public class AstRouter {


    /**
     * activitType is stored unchanged under "activity_type" for the started list activity to read.
     */
    public static void openAstList(Context context,int activitType) {
        if (!AppUtils.isAuthorized()) {
            ToastUtil2.showToast("请先授权再进入你说我记");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("activity_type", activitType);
        AppUtils.startActivity(context, AstListActivity.class, bundle);
    }
    public static void openAstMain(Context context) {
        if (!AppUtils.isAuthorized()) {
            ToastUtil2.showToast("请先授权再进入你说我记");
            return;
        }
        AstMainActivity.Launcher.startActivity(context);
    }

    /**
     * The record travels as a Serializable under "activity_data", and from goes under "position",
     * the same keys openImportAudioDetail uses.
     */
    public static void openAstResult(Context context,ConvertRecordEntity convertRecordEntity, int from) {
        if (!AppUtils.isAuthorized()) {
            ToastUtil2.showToast("请先授权再进入你说我记");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", from);
        AppUtils.startActivity(context, AstResultActivity2.class, bundle);
    }



    /**
     * recordId and the record are both sent; the detail activity receives them under "record_id"
     * and "activity_data".
     */
    public static void openAudioTranslateDetail(Context context, String recordId, ConvertRecordEntity convertRecordEntity) {
        if (!AppUtils.isAuthorized()) {
            ToastUtil2.showToast("请先授权再进入你说我记");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("record_id", recordId);
        bundle.putSerializable("activity_data", convertRecordEntity);
        AppUtils.startActivity(context, AudioTranslateDetailActivity.class, bundle);
    }

    /**
     * Builds the URL from HostConfig.baseUrl plus the feedback route and adds the ticket as the
     * first query parameter when one exists. It then appends imglist after "&" if a query is
     * already present, or after "?" otherwise. Example: ticket T and imglist "a b" give
     * .../#/home?ticket=T&imglist=a+b. If encoding throws, the unencoded imglist is appended
     * instead.
     */
    public static void openFeedbackWithImages(Context context, String imglist) {
        String feedUrl = HostConfig.baseUrl + "xhdjzq_feedback/#/home";
        if (!TextUtils.isEmpty(AppUtils.getTicket())) {
            if (!feedUrl.contains(AppUtils.getTicket())) {
                feedUrl = feedUrl + "?ticket=" + AppUtils.getTicket();
            }
        }
        if (!TextUtils.isEmpty(imglist)) {
            try {
                imglist =URLEncoder.encode(imglist, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (feedUrl.contains("?")) {
                feedUrl = feedUrl + "&" + "imglist=" + imglist;
            } else {
                feedUrl = feedUrl + "?" + "imglist=" + imglist;
            }
        }
       FeedbackWebActivity.launch(context, feedUrl);
    }


    /**
     * isAutomaticallyUpload is carried as a boolean under "automaticUpload" next to the record and
     * position.
     */
    public static void openImportAudioDetail(Context context, ConvertRecordEntity convertRecordEntity, int from,boolean isAutomaticallyUpload) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_data", convertRecordEntity);
        bundle.putInt("position", from);
        bundle.putBoolean("automaticUpload", isAutomaticallyUpload);
        AppUtils.startActivity(context, ImportAudioDetailActivity.class, bundle);
    }

    /**
     * This method takes no Context, so it starts the activity from the application context in
     * AppContext. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
     * context that is not an Activity.
     */
    public static void openTranscription( int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", from);
        Intent intent = new Intent(AppContext.getContext(), TranscriptionActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
