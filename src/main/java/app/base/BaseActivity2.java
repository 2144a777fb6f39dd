/*
 * Keeps a shared record of open activities and sets up each screen before the base class runs:
 * every instance is pushed onto the static stack in EventManager in onCreate and removed in
 * onDestroy. Each activity gets a presenter from the overridable createPresenter, a screen
 * orientation chosen by its concrete class, and a white status bar with dark text. The progress
 * and title helpers quietly do nothing when the inherited dialog or the title view is absent. The
 * presenter is detached only after the base onDestroy has run.
 */
package app.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.utils.StatusBarUtils;

import java.util.Stack;

import unnamed.BasePresenter2;
import unnamed.ColorRes;
import unnamed.EventManager;
import unnamed.ViewIds2;

public abstract class BaseActivity2<P extends BasePresenter2> extends BaseActivity implements View.OnClickListener {
    public ViewGroup rootView;
    public View contentView;
    public Context context;
    public P presenter;
    public Bundle savedState;
    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        // The returned instance is unused; the stack is a static field, created here on first use.
        EventManager.getInstance();
        if (EventManager.activityStack == null) {
            EventManager.activityStack = new Stack<>();
        }
        Log.v("ActivityManager", "pushActivity:" + getLocalClassName());
        EventManager.activityStack.add(this);
        context = this;
        // The presenter is created before super.onCreate, so it is already set, or null by
        // default, while the base onCreate runs.
        presenter = createPresenter();
        // Document, replace and image-edit screens are locked to portrait and identity scanning to
        // landscape; every other screen lets the system choose.
        if (this instanceof ScannerDocumentActivity || this instanceof ScannerReplaceActivity || this instanceof ImageEditActivity) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this instanceof ScannerIdentityActivity) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED /*跟随系统*/);
        }
//        沉浸式状态栏
        StatusBarUtils.setStatusBarColor(this, ColorRes.cls_white);
        StatusBarUtils.setStatusBarTextMode(this, true);

        // Orientation and status bar are applied before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.v(getClass().getName(), "onDestroy");
        EventManager.getInstance();
        if (EventManager.activityStack != null) {
            Log.v("ActivityManager", "popActivity:" + getLocalClassName());
            // Removes this activity's first occurrence, so the stack still matches the activities
            // alive.
            EventManager.activityStack.remove(this);
        }
        super.onDestroy();
        // The presenter is null when a subclass keeps the default createPresenter.
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Subclasses override this to supply their presenter; the default leaves it null.
     */
    public P createPresenter() {
        return null;
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hiddenProgressDialog();
        }
    }

    public void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.showProgressDialog(message);
        }
    }

    @Override
    public void initData() {
    }

    public void setTitle(String title) {
        // The title view is looked up on each call, so layouts without tvTitle ignore the call.
        TextView tvTitle = findViewById(ViewIds2.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; subclasses override to react to other views.
        if (v.getId() == ViewIds2.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the progress dialog redraw for the new configuration.
        if (progressDialog != null) {
            progressDialog.invalidateProgressDialog();
        }
    }

    @Override
    public void onPause() {
        Log.v(getClass().getName(), "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(getClass().getName(), "onResume");
    }
}
