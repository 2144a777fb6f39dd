/*
 * Sets up the common lifecycle for the app's screens. onCreate obtains the shared AbsApplication,
 * registers the activity with ActivityCollector, builds one handler on the main thread and one on
 * the application's work looper, then calls setUpLayout, which runs the subclass hooks
 * inflateStubView, initView and initData in that order. Subclasses supply getLayoutId and those
 * hooks, plus onClick and handleMessage from the implemented interfaces. handleCallbackMessage
 * receives messages on the work thread, and updateView runs on every resume.
 */
package com.chinamobile.qt.partybuidmeeting.base.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.base.application.AbsApplication;
import com.chinamobile.qt.partybuidmeeting.http.httpException.ExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.utils.ActivityCollector;
import com.chinamobile.qt.partybuidmeeting.utils.AndroidkeyboardHeight;

import unnamed.LogUtil;

public abstract class AbsActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    public AbsApplication application;

    public TextView titleView;
    public ImageView backButton;

    /**
     * Created in onCreate on the main thread, so it dispatches there to this activity's
     * handleMessage, while looperHandler sends its messages to handleCallbackMessage on the
     * application's work thread.
     */
    public Handler handler;
    public Handler looperHandler;
    public ProgressDialog progressDialog;

    public ExceptionHandler exceptionHandler;

    public abstract int getLayoutId();

    public void inflateStubView() {//stub view is like none view or network error view;
        LogUtil.log("inflateStubView", "add none or network stub view to here");
    }
    public abstract void initView();

    public abstract void initData();

    /**
     * Order matters: the layout is set before initView so views can be found there, and initData
     * runs last. backButton is checked after initView, so a button assigned there gets the finish
     * listener.
     */
    public void setUpLayout() {//初始化布局
        setContentView(getLayoutId());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        AndroidkeyboardHeight.assistActivity(this);

        inflateStubView();

        initView();

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsActivity.this.finish();
                }
            });
        }

        initData();
    }
    /**
     * The default ignores work-thread messages; an override should return true once it has
     * consumed a message.
     */
    public boolean handleCallbackMessage(Message msg) {
        return false;
    }
    public void updateView() {
        LogUtil.log("updateView", "refresh ui if needed");
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Pinning fontScale to 1 keeps text at its designed size whatever the system font-size
        // setting is, and this is reapplied on every getResources() call.
        configuration.fontScale = 1f;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }



    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which setUpLayout calls at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This cast throws ClassCastException unless the manifest's application class extends
        // AbsApplication.
        application = (AbsApplication) getApplication();

        //保存activity
        ActivityCollector.addActivity(this);

        handler = new Handler(this);

        // handler running on the application's background looper
        Looper workLooper = application.getWorkLooper();
        looperHandler = new Handler(workLooper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleCallbackMessage(msg);
            }
        });

        // The handlers and exceptionHandler are created before setUpLayout so that initView and
        // initData can already use them.
        exceptionHandler = new ExceptionHandler(this);

        setUpLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops this activity from the application's list and from ActivityCollector, which pairs
        // with the addActivity call in onCreate.
        application.removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }


    @Override
    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }
}
