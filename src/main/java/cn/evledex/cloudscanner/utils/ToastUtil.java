/*
 * Shows toast messages using ScanImageHelper's context. Plain system toasts come in short, long
 * and centered forms, and the int overloads take string resource ids. Custom toasts inflate a
 * layout resource, put the message into its TextView and place the toast at the center, 120dp
 * above the bottom, or relative to a caller's y coordinate. Only toastCenterCloudScanMsgShort
 * keeps shared state: it reads and writes the static lastClickTime to drop calls made too soon.
 */
package cn.evledex.cloudscanner.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.LayoutRes;
import unnamed.ScanImageHelper;
import unnamed.ViewIds2;

/**
 * Description :Toast工具类
 */

public class ToastUtil {

	private static Toast toast;
	/**
	 * Time in milliseconds when toastCenterCloudScanMsgShort last showed a toast; it starts at 0,
	 * so the first call is never throttled.
	 */
	private static long lastClickTime = 0;
	/**
	 * 短时间toast弹框
	 * 
	 * @param text
	 *            String
	 */
	public static void toastShort(String text) {
		// A new Toast is built on each call, so rapid calls queue several toasts one after
		// another.
		Toast.makeText(ScanImageHelper.getContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	public static void toastShort(int text) {
		// The int is passed to Toast.makeText's resource id overload, so it must be a string
		// resource id, not a number to display.
		Toast.makeText(ScanImageHelper.getContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 长时间toast弹框
	 * 
	 * @param text
	 *            String
	 */
	public static void toastLong(String text) {
		Toast.makeText(ScanImageHelper.getContext(), text, Toast.LENGTH_LONG)
				.show();
	}

	public static void toastLong(int text) {
		Toast.makeText(ScanImageHelper.getContext(), text, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 短时间toast弹框居中显示
	 * 
	 * @param text
	 *            String
	 */
	public static void toastCenterMsg(String text) {
		Toast toast = Toast.makeText(ScanImageHelper.getContext(), text,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 自定义居中toast提示框
	 * 
	 * @param msg
	 *            String
	 */
	public static void toastCenterCloudScanMsgShort(String msg) {
		// This acts as a 2000 ms throttle: with a toast shown at time T, a call at T+1500 is
		// dropped and not queued, while a call at T+2100 is shown and resets the timer.
		if (System.currentTimeMillis() - lastClickTime > 2000) {
			lastClickTime = System.currentTimeMillis();
			LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
					.getContext());
			// The layout is inflated with no parent because a toast view is placed in its own
			// window.
			View view = inflater.inflate(
					LayoutRes.cls_layout_toast_scan, null);

			TextView tvToast = (TextView) view
					.findViewById(ViewIds2.tv_toast);
			tvToast.setText(msg);
			// The Toast is built with the application context rather than the helper's context
			// directly.
			Toast toast = new Toast(ScanImageHelper.getContext()
					.getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
	}

	/**
	 * 自定义居中toast提示框
	 * 
	 * @param msg
	 *            String
	 */
	public static void toastCenterCloudScanMsg(String msg) {

		LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
				.getContext());
		View view = inflater.inflate(LayoutRes.cls_layout_toast_scan,
				null);

		TextView tvToast = (TextView) view.findViewById(ViewIds2.tv_toast);
		tvToast.setText(msg);
		Toast toast = new Toast(ScanImageHelper.getContext()
				.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 自定义居中toast提示框
	 * 
	 * @param msg
	 *            String
	 */
	public static void toastShortCenter(String msg) {

		LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
				.getContext());
		View view = inflater
				.inflate(LayoutRes.cls_layout_toast_style, null);

		ImageView ivToast = (ImageView) view.findViewById(ViewIds2.tvImageToast);
		TextView tvToast = (TextView) view.findViewById(ViewIds2.tvTextToast);
		tvToast.setText(msg);
		Toast toast = new Toast(ScanImageHelper.getContext()
				.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 自定义居中toast提示框
	 * 
	 * @param resId
	 */
	public static void toastShortCenter(int resId) {
		// The resource id is turned into text first, then the String overload does the inflation
		// and display.
		toastShortCenter(ScanImageHelper.getContext().getString(resId));
	}

	/**
	 * 自定义云扫描toast提示框
	 * 
	 * @param msg
	 *            String
	 */
	public static void toastCloudScanMsg(String msg) {

		LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
				.getContext());
		View view = inflater.inflate(LayoutRes.cls_layout_toast_scan,
				null);

		TextView tvToast = (TextView) view.findViewById(ViewIds2.tv_toast);
		tvToast.setText(msg);
		Toast toast = new Toast(ScanImageHelper.getContext()
				.getApplicationContext());
		// The vertical offset of 120dp is converted to pixels, placing the toast that far above
		// the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, ScreenUtils.dpToPxInt(120));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 自定义云扫描toast提示框
	 * 
	 * @param msg
	 *            String
	 */
	public static void toastCloudScanMsg(String msg, int duration) {

		LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
				.getContext());
		View view = inflater.inflate(LayoutRes.cls_layout_toast_scan,
				null);

		TextView tvToast = (TextView) view.findViewById(ViewIds2.tv_toast);
		tvToast.setText(msg);
		Toast toast = new Toast(ScanImageHelper.getContext()
				.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, ScreenUtils.dpToPxInt(120));
		// The caller's duration goes straight to Toast; the framework expects LENGTH_SHORT or
		// LENGTH_LONG.
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 自定义彩色toast提示框
	 * 
	 * @param msg
	 *            String
	 * @param y
	 *            Y轴
	 */
	public static void toastBlueColorMsg(String msg, int y) {

		LayoutInflater inflater = LayoutInflater.from(ScanImageHelper
				.getContext());
		View view = inflater.inflate(
				LayoutRes.cls_layout_toast_color, null);

		TextView tvToast = (TextView) view.findViewById(ViewIds2.tv_toast);
		tvToast.setText(msg);
		Toast toast = new Toast(ScanImageHelper.getContext()
				.getApplicationContext());
		// y is a pixel position from the top; the toast's top is placed 37dp above it, so y = 500
		// gives an offset of 500 minus 37dp in pixels.
		toast.setGravity(Gravity.TOP, 0, y - ScreenUtils.dpToPxInt(37));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 *其他调试使用
	 * 
	 * @param msg
	 *            String
	 */
	public static void debugToastShort(String msg) {
	}

}
