/*
 * Refresh header for the scanner preview screen: it inflates its layout, binds the arrow,
 * progress, status and title views, and loads the status strings. onStateChanged maps each refresh
 * state to a title text and to which icons show. onFinish shows a success or failure icon and
 * text, sets the text the next idle state will show, and asks the listener to schedule hiding the
 * header or refreshing the screen. defaultText and isRefreshing carry state from one refresh to
 * the next idle state.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.RecyclerHolder;
import unnamed.RefreshFinisher;
import unnamed.ViewIds2;
import unnamed.StringResourceIds;

public class PreviewScanHeader extends BaseScanHeader<PreviewScanHeader> implements RecyclerHolder {
    /**
     * Title for the idle state; empty also hides the arrow. Cleared on success, set to
     * pullDownText on failure or cancel.
     */
    public String defaultText = "";
    /**
     * Set through setRefresh; while true, the next idle state falls through to the pull-down
     * state.
     */
    public boolean isRefreshing = false;
    public ImageView arrowImage;
    public String completeText;
    public OnFinishListener finishListener;
    public String failText;
    public ImageView progressImage;
    public String pullDownText;
    public String loadingText;
    public String loadingTextAlt;
    public String releaseText;
    public ImageView statusImage;

    {
        // The initializer runs after the base constructor, so the finished state lasts 1500 ms
        // instead of 500.
        finishDuration = 1500;
    }

    public PreviewScanHeader(Context context, AttributeSet attrs) {
        super(context, null, 0);
        inflate(context, LayoutRes.cls_header_preview_scan, this);
        arrowView = findViewById(ViewIds2.srl_classics_arrow);
        // The Image fields alias the base fields, so both names point to the same views.
        arrowImage = arrowView;
        progressView = findViewById(ViewIds2.srl_classics_progress);
        progressImage = progressView;
        statusImage = findViewById(ViewIds2.srl_classics_status);
        titleView = findViewById(ViewIds2.srl_classics_title);
        // Sets the interpolator the progress rotation uses.
        progressImage.animate().setInterpolator(null);

        Resources res = context.getResources();

        titleView.setText(isInEditMode() ? loadingText : pullDownText);

        pullDownText = res.getString(StringResourceIds.refresh_status_change);

        loadingText = res.getString(StringResourceIds.refresh_status_loading);
        // Same resource as loadingText, but used for the Loading state.
        loadingTextAlt = res.getString(StringResourceIds.refresh_status_loading);
        releaseText = res.getString(StringResourceIds.refresh_status_release);
        completeText = res.getString(StringResourceIds.refresh_status_complete);
        failText = res.getString(StringResourceIds.refresh_status_fail);
    }


    public OnFinishListener getOnFinishListener() {
        return this.finishListener;
    }

    @Override
    public int onFinish(RefreshFinisher layout, boolean isSuccess) {
        // The status icon replaces the progress icon; super.onFinish then stops the spin and
        // returns 1500.
        progressImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        if (isSuccess) {
            setDefaultText("");
            titleView.setText(completeText);
            statusImage.setImageResource(DrawableRes.cls_refresh_successed);
            // The listener must be a ScannerPreviewActivity, since it is cast to one.
            if (getOnFinishListener() != null) {
                ((ScannerPreviewActivity) getOnFinishListener()).scheduleHideRefresh();
            }
        } else {
            setDefaultText(pullDownText);
            titleView.setText(failText);
            statusImage.setImageResource(DrawableRes.cls_refresh_error);
            if (getOnFinishListener() != null) {
                ((ScannerPreviewActivity) getOnFinishListener()).scheduleUiRefresh();
            }
        }

        return super.onFinish(layout, isSuccess);
    }

    @Override
    public void onStateChanged(RefreshFinisher layout, RefreshState oldState, RefreshState newState) {
        String message = "onStateChanged: oldState:" + oldState + " ,newState:" + newState;
        switch (newState) {
            case None:
                titleView.setText(defaultText);
                if (TextUtils.isEmpty(defaultText)) {
                    arrowImage.setVisibility(View.GONE);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowImage.animate().rotation(0);
                }
                statusImage.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
                progressImage.setImageResource(DrawableRes.cls_refresh_loading);
                // 刷新结束后恢复为下拉状态
                if (isRefreshing) {
                    setRefresh(false);
                    onStateChanged(layout, RefreshState.None, RefreshState.PullDownToRefresh);
                }
                return;
            // A canceled pull only changes the idle text; the views stay as they are.
            case PullDownCanceled:
                setDefaultText(pullDownText);
                return;
            case PullDownToRefresh:
                titleView.setText(pullDownText);
                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.animate().rotation(0);
                statusImage.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                // The arrow turns 180 degrees to signal that letting go will refresh.
                arrowImage.animate().rotation(180);
                statusImage.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
                break;
            case Refreshing:
            case RefreshReleased:
                titleView.setText(loadingText);
                arrowImage.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                progressImage.setVisibility(View.GONE);
                break;
            // Loading is the only state here that shows the progress icon.
            case Loading:
                arrowImage.setVisibility(View.GONE);
                titleView.setText(loadingTextAlt);
                statusImage.setVisibility(View.GONE);
                progressImage.setVisibility(View.VISIBLE);
                break;
            // Unhandled states leave every view and the progress drawable as they are.
            default:
                return;
        }
        // Reached only by the four states that break out of the switch.
        progressImage.setImageResource(DrawableRes.cls_refresh_loading);
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.finishListener = onFinishListener;
    }

    public void setRefresh(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        // True hides the title and status icon, false shows both again.
        int i = isRefreshing ? View.GONE : View.VISIBLE;
        titleView.setVisibility(i);
        statusImage.setVisibility(i);

    }

    public interface OnFinishListener {
    }
}
