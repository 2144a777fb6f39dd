/*
 * Scans QR codes and barcodes with the camera through CaptureHelper, or decodes one image picked
 * from the gallery. Camera results come in through onScanResult. Picked images are decoded on a
 * new thread, and the result is sent back to the UI thread. Either path ends in handleScanResult,
 * which posts a non-empty result on EventBus as a "backScan" TXNativeEvent and then finishes. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. The camera helper's
 * lifecycle follows the activity's.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.qt.partybuidmeeting.base.event.TXNativeEvent;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.FrontLightMode;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CaptureCallback;
import unnamed.ConfirmDialog;
import unnamed.CancelListener;
import unnamed.ConfirmListener;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageDecoder;
import unnamed.LogUtil;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.CaptureHelper;

public class ScanActivity extends Activity implements CaptureCallback {
	public static final String TAG = ScanActivity.class.getSimpleName();
	public SurfaceView surfaceView;
	public ViewfinderView viewfinderView;
	public View flashButton;
	public ImageView backButton;
	public CaptureHelper captureHelper;
	/**
	 * Set to false in initViews and handed to setDecodeEnabled; this class never changes it after
	 * that.
	 */
	public boolean decodeEnabled;
	/**
	 * Set in onCreate and used as the Toast context in handleScanResult.
	 */
	public static ScanActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus throws if an object that is already registered registers again, so it checks
		// first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.scan_activity);
		instance = this;
		initViews();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecvNativeMessage(TXNativeEvent nativeMsg) {
		LogUtil.d("onRecvNativeMessage", nativeMsg.toString());
	}

	public final void initViews() {
		surfaceView = findViewById(R.id.surfaceView);
		viewfinderView = findViewById(R.id.viewfinderView);
		flashButton = findViewById(R.id.ivFlash);
		backButton = findViewById(R.id.iv_back);
		TextView tvChooseFromImg = findViewById(R.id.choose_from_img);
		tvChooseFromImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag defaults to true, so the first tap shows the dialog. It is cleared only
				// on confirm, so after a cancel the dialog appears again on the next tap.
				boolean isFirstUse = PrefUtils.getBoolean(ScanActivity.this, "is_first_use_scan_choose_pic", true);
				if(isFirstUse) {
					new ConfirmDialog.Builder(ScanActivity.this)
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.asConfirm("提示", "星火党建需要访问您的相册权限，权限开启后将用于二维码选择识别", "取消", "继续", new ConfirmListener() {
								@Override
								public void onConfirm() {
									PrefUtils.putBoolean(ScanActivity.this, "is_first_use_scan_choose_pic", false);
									openImagePicker(ScanActivity.this);
								}
							}, new CancelListener() {
								@Override
								public void onCancel() {

								}
							}, false).show();
				} else {
					openImagePicker(ScanActivity.this);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		decodeEnabled = false;
		captureHelper = new CaptureHelper(this, surfaceView, viewfinderView, flashButton);
		// The callback is set before captureHelper.onCreate, so scan results from the start go to
		// onScanResult.
		captureHelper.setCaptureCallback(this);
		captureHelper.onCreate();

		captureHelper.setVibrate(true)
				.setPlayBeep(true)
				.setFrontLightMode(FrontLightMode.AUTO)
				.setAutoFocusInterval(60)
				.setZoom(100)
				.setBeepVolume(0.8f)
				.setReverseImage(false)
				.setSupportZoom(true)
				.setDecodeBarcode(true)
				.setDecodeEnabled(decodeEnabled);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 256 is the request code used by startImagePicker. Results for other codes are ignored.
		if (requestCode == 256) {
			if (resultCode == RESULT_OK) {
				if(data != null){
					ArrayList<ImageFile> picList = data.getParcelableArrayListExtra("ResultPickImage");
					if(picList != null && picList.size() > 0) {
						// Only the first image is decoded; the picker is also limited to one with
						// MaxNumber 1.
						final ImageFile imageFile = picList.get(0);
						// Decoding runs off the UI thread. runOnUiThread brings the result back,
						// because the toast and finish must run on the main thread.
						runInThread(new Runnable() {
							@Override
							public void run() {
								String result = ImageDecoder.decode(imageFile.getPath());
								//切换至主线程弹出提示
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (TextUtils.isEmpty(result)) {
											LogUtil.d("decodeQR", "图片解析失败");
											ToastUtil2.with(ScanActivity.this).show("图片解析失败");
										}else {
											handleScanResult(result);
										}
									}
								});
							}
						});
					} else {
						ToastUtil2.with(this).show("选图失败");
					}
				} else {
					ToastUtil2.with(this).show("选图失败");
				}
			} else {
				// A cancelled pick, with a result code other than RESULT_OK, shows the same
				// failure toast as an empty or missing result.
				ToastUtil2.with(this).show("选图失败");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		captureHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		captureHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is shut down before unregistering, and the guard keeps unregister from being
		// called on an object that is not registered.
		captureHelper.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper sees every touch first; its return value is ignored, and the default handling
		// decides the result.
		captureHelper.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Always returns true whatever the result; an empty result only shows a toast and the screen
	 * stays open.
	 */
	@Override
	public boolean onScanResult(String result) {

		if (TextUtils.isEmpty(result)) {
			LogUtil.d("decodeQR", "无法识别此二维码");
			ToastUtil2.with(this).show("无法识别此二维码");
		} else {
			handleScanResult(result);
		}

		return true;
	}

	public final void runInThread(Runnable r) {
		// Each call starts a new, unpooled thread, one per picked image.
		new Thread(r).start();
	}

	public final void startImagePicker() {
		Intent intent1 = new Intent(this, ImagePickActivity.class);
		//是否显示拍摄图片
		intent1.putExtra("IsNeedCamera", false);
		//最大可选择图片数量
		intent1.putExtra("MaxNumber", 1);
		//选择图片的最大尺寸
		intent1.putExtra("MaxFileSize", 100);
		// 是否需要文件夹列表分类显示
		intent1.putExtra("isNeedFolderList", true);
		// 是否需要图片过滤
		intent1.putExtra("is_need_filter", false);
		// 要过滤的文件格式
		intent1.putExtra("filter_name", "");
		// This code must match the 256 checked in onActivityResult.
		startActivityForResult(intent1, 256);
	}

	public static void openImagePicker(ScanActivity activity) {
		activity.startImagePicker();
	}

	public void handleScanResult(String result) {
		// 扫描结果
		LogUtil.d(TAG, "扫描结果: " + result);
		if (!TextUtils.isEmpty(result)) {
			// This activity is still registered at this point, so its own onRecvNativeMessage also
			// gets and logs this event.
			EventBus.getDefault().post(new TXNativeEvent("backScan", result));
			finish();
		} else {
			// Both branches finish, so an empty result closes the screen after the toast.
			Toast.makeText(instance, "暂不支持此类型二维码/条形码", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
