/*
 * Base activity that builds its screen only after AppUtils.isAuthorized approves. Otherwise it
 * shows a toast and finishes. onCreate registers with EventBusHelp and then runs the subclass
 * hooks in a fixed order: layout, findView, setOnClick, TipView creation, initHelper, parseParams,
 * initData. onDestroy unregisters from the event bus. Permission results are forwarded to
 * PermissionChecker2.
 */
package ixbevio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import unnamed.AppContext;
import cn.evledex.cloudscanner.utils.EventBusHelp;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.ToastUtil2;
import unnamed.TipView;
import unnamed.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public TipView helper = null;

    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] LOCATION_PHONE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static final String[] CALL_PHONE_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};

    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public abstract int getLayoutId();

    public void parseParams() {
    }

    public void findView(View view) {
    }

    public abstract void initData();

    public void setOnClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the application reference is already set for anything
        // run during the superclass setup.
        AppContext.application = this.getApplication();
        super.onCreate(savedInstanceState);
        EventBusHelp.register(this);
        boolean isAgreePermission = AppUtils.isAuthorized();
        if (isAgreePermission) {
            setContentView(getLayoutId());
            // Both hooks receive null; subclasses look views up from the activity itself, as
            // TitleActivity does with findViewById.
            findView(null);
            setOnClick(null);
            // Created before initHelper and initData so both can use it; on the unauthorized path
            // it stays null.
            helper = new TipView(this);
            initHelper();
            // A parse failure shows a toast, finishes the activity and skips initData.
            try {
                parseParams();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil2.show("参数错误");
                finish();
                return;
            }
            initData();
        } else {
            // The activity is still registered on the event bus here; the onDestroy that follows
            // finish unregisters it.
            ToastUtil2.show("请先授权再进入你说我记");
            finish();
        }
    }

    public void initHelper() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelp.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker2.handleResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Acts only when the permissions are permanently denied. It opens this app's settings page
     * with request code 107 if the flag for this activity class (keyed by its class name's
     * hashCode) is set. The flag is then cleared whether or not settings were opened.
     */
    public final void checkPermissionDenied(final Activity activity, List<String> permissions) {
        if (PermissionChecker2.isAlwaysDenied(activity, permissions)) {
            if (PermissionHelper.isPermissionFlagSet(activity.getClass().getName().hashCode())) {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 107);
            }
            PermissionHelper.clearPermissionFlag(activity.getClass().getName().hashCode());
        }
    }

}
