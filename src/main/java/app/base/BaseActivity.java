/*
 * Applies a theme chosen by package name, registers with an event bus, inflates the subclass
 * layout, then runs the preInit, initData and setupViews hooks in that order. If initData throws,
 * it shows a short toast, finishes and returns early, skipping setupViews and sensor setup. It
 * listens to the accelerometer from onResume until onPause and forwards permission results to
 * PermissionChecker2. After a permanent permission denial it can open the app's settings page.
 */
package app.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.EventBusHelp;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;
import cn.evledex.cloudscanner.utils.StatusBarUtils;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.List;

import unnamed.ColorRes;
import unnamed.PermissionChecker2;
import unnamed.StyleRes;

public abstract class BaseActivity extends AppCompatActivity implements SensorEventListener {
    public ProgressDialogUtil progressDialog = null;
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public abstract int getLayoutId();
    public void setupViews() {
    }

    public void preInit() {

    }

    public void initData() {
    }
    public SensorManager sensorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(getClass().getName(), "onCreate");
        // setTheme runs before super.onCreate and setContentView so that the inflated views use
        // the chosen theme; any other package name gets the default theme.
        switch (getPackageName()) {
            case "com.mobile.moa":
                setTheme(StyleRes.CLSMOA20AppTheme);
                break;
            case "com.chinamobile.qt.partyschool.release":
                setTheme(StyleRes.CLSDangjianAppTheme);
                break;
            case "com.mobile.moanew":
                setTheme(StyleRes.CLSMOA30AppTheme);
                // Only this package also sets the status bar mode, passing true and a white color.
                StatusBarUtils.setStatusBarMode(this,true, ColorRes.cls_color_white);
                break;
            default:
                setTheme(StyleRes.CLSAppTheme);
        }
        super.onCreate(savedInstanceState);
        EventBusHelp.register(this);
        setContentView(getLayoutId());
        progressDialog = new ProgressDialogUtil(this);
        preInit();
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShort("参数错误");
            finish();
            return;
        }
        this.setupViews();
        // sensorManager is assigned last, so it is still null while the preInit, initData and
        // setupViews hooks run.
        sensorManager= (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelp.unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.v(getClass().getName(), "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume, so accelerometer events stop while the
        // activity is paused.
        sensorManager.unregisterListener(this);//解除监听器注册
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, the same results are passed to PermissionChecker2 together
        // with this activity.
        PermissionChecker2.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //第一个参数是监听对象，第二个是感应器类型，第三个是更新频率
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * This is a no-op, so subclasses that want accelerometer readings override it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Opens the app's settings page when permissions are permanently denied, except on the first time
    public void handlePermissionDenied(Activity activity, List<String> perms) {
        if (PermissionChecker2.somePermissionPermanentlyDenied(activity, perms)) {
            // The flag is the hash of the activity's class name, so the first-time state is
            // tracked per activity class rather than per call.
            int flag = activity.getClass().getName().hashCode();
            // On the first permanent denial for a class nothing opens; setFirst then records the
            // flag, so later denials open the settings screen with request code 107.
            if (!EasyPermissionsHelper.isFirst(flag)) {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null)), 107);
            }
            EasyPermissionsHelper.setFirst(flag);
        }
    }
}
