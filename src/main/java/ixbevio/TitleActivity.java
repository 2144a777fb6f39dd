/*
 * Activity base that wraps every screen in a shared title layout and owns an optional presenter.
 * setContentView inflates the common layout and adds the subclass layout inside it. findView then
 * picks up the title-bar views, and setOnClick wires the back button, which finishes the activity.
 * The presenter is created before BaseActivity.onCreate runs the hooks, so it exists in initData;
 * it is detached on destroy. isResumed records whether the activity is between onResume and
 * onPause.
 */
package ixbevio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BasePresenter;
import unnamed.IdRes;
import unnamed.ResourceIds;

public abstract class TitleActivity<P extends BasePresenter> extends BaseActivity {
    public View contentView;
    public Context context;
    public ViewGroup rootView;
    public View backView;
    public TextView titleView;
    public P presenter;
    public View titleLayout;
    public ImageView rightMoreView;
    public TextView rightConfirmView;
    public boolean isResumed = false;
    public int contentLayoutId = -1;

    public int getCommonLayoutId() {
        return ResourceIds.activity_common_ui;
    }

    public P createPresenter() {
        return null;
    }

    /**
     * Assumes helper exists, which BaseActivity.onCreate ensures only on the authorized path.
     */
    public void hideLoading() {
        helper.hide();
    }

    public void cancelLoading() {
        helper.dismiss();
    }


    @Override
    public void initHelper() {
        super.initHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, because BaseActivity.onCreate calls setContentView, which
        // inflates the content with this context.
        context = this;
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setOnClick(View view) {
        super.setOnClick(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                viewOnClick(v);
            }
        };
        // The back view may be missing from a layout, so it is wired only when found.
        View iv_back = findViewById(IdRes.ivBack);
        if (null != iv_back) {
            iv_back.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        titleLayout = findViewById(IdRes.layTitle);
        titleView = (TextView) findViewById(IdRes.tvTitle);
        rightMoreView = (ImageView) findViewById(IdRes.ivRightMore);
        rightConfirmView = (TextView) findViewById(IdRes.tvRightConfirm);
        backView = findViewById(IdRes.ivBack);
    }

    @Override
    public void setContentView(int layoutResID) {
        // layoutResID is not read; the content comes from getLayoutId(), which is the value
        // BaseActivity passes anyway.
        rootView = (ViewGroup) getLayoutInflater().inflate(getCommonLayoutId(), null);
        // A layout id of 0 shows only the common frame.
        if (getLayoutId() != 0) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
            // -1 is MATCH_PARENT, so the content fills the frame in both directions.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            rootView.addView(contentView, layoutParams);
        }

        // Calls the View overload, not this int override, so there is no recursion.
        setContentView(rootView);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleView is null until findView runs, so earlier titles reach only super.setTitle.
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    public final void setRightIcon(int id, View.OnClickListener onClickListener) {
        if (rightMoreView != null) {
            // An id of 0 leaves the icon, its visibility and its listener as they were.
            if (id != 0) {
                rightMoreView.setImageResource(id);
                rightMoreView.setVisibility(View.VISIBLE);
                rightMoreView.setOnClickListener(onClickListener);
            }
        }
    }

    public final void showProgress(String message) {
        if (helper != null) {
            helper.show(message);
        }
    }

    public void showLoading() {
        if (helper != null) {
            helper.showLoading();
        }
    }

    public void hideProgress() {
        if (helper != null) {
            helper.hide();
        }
    }

    public void cancelPending() {
        if (helper != null) {
            helper.dismiss();
        }
    }

    /**
     * True only between onResume and onPause.
     */
    public final boolean isInForeground() {
        return isResumed;
    }


    /**
     * Click handler for the title bar; subclasses can override this to handle more views.
     */
    public void viewOnClick(View view) {
        onClickView(view);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }


    /**
     * Only the back button is handled here: it finishes the activity.
     */
    public final void onClickView(View view) {
        int id = view.getId();
        if (id == IdRes.ivBack) {
            finish();
        }
    }

}
