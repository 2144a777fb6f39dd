/*
 * Layout helpers for the camera screen. dp2px converts dp to pixels using a density read once from
 * the first context and cached in a static field. The static setters copy a view's existing
 * margins into new RelativeLayout or FrameLayout params and add alignment rules, so each view must
 * already have layout params. An instance owns a tip TextView: addTipsView creates and attaches
 * it, and changeTipsView updates its text, doing nothing until it exists.
 */
package cn.evledex.imagescanner.libcamera;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenUtil {
	/**
	 * 0 means not yet read; after the first read the value is reused for the whole process.
	 */
	private static float screenDensity;


	public TextView tips;

	public boolean mHasAddTips = false;
	/**
	 * 根据手机的分辨率从dp 的单位转成为px
	 */
	public static int dp2px(Context context, float dpValue) {
		float density = getScreenDensity(context);
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// density 2.75 and 12 dp give 33.5, returned as 33.
		return (int) (density * dpValue + 0.5f);
	}


	private static float getScreenDensity(Context context) {
		if (screenDensity == 0) {
			initScreen(context);
		}
		return screenDensity;
	}

	private static void initScreen(Context context) {
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		screenDensity = mDisplayMetrics.density;
	}


	public static void setImageViewSize(ImageView imageView, int top, int right, int bottom, int left, Activity ac) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
		// 设置外边距
		layoutParams.setMargins(left, top, right, bottom);// 左、上、右、下
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutParams);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);// 水平居中
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);// 顶部对齐
		imageView.setLayoutParams(lp);
	}

	public static void setImageViewSizeLeftTop(LinearLayout iv, int top, int right, int bottom, int left, Activity ac) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
		// 设置外边距
		layoutParams.setMargins(left, top, right, bottom);// 左、上、右、下
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutParams);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);// 左对齐
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);// 顶部对齐
		iv.setLayoutParams(lp);
	}
	public static void setImageViewSizeRightTop(ImageView iv, int top, int right, int bottom, int left, Activity ac) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
		// 设置外边距
		layoutParams.setMargins(left, top, right, bottom);// 左、上、右、下
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutParams);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);// 右对齐
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);// 顶部对齐
		iv.setLayoutParams(lp);
	}

	public static void setRelativeLayoutSizeLeftTop(RelativeLayout rl, int top, int right, int bottom, int left, Activity ac) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(rl.getLayoutParams());
		// 设置外边距
		layoutParams.setMargins(left, top, right, bottom);// 左、上、右、下
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Only the margins carry over, with no gravity, so they take effect inside a FrameLayout
		// parent.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutParams);
		rl.setLayoutParams(lp);
	}

	public void changeTipsView(String str) {
		if (tips != null) {
			tips.setText(str);
		}
	}

	public void addTipsView(Context mContext, String name, RelativeLayout view, int textSize, int colorStr) {
		// Nothing is added while mHasAddTips is true.
		if (!mHasAddTips) {
			tips = new TextView(mContext);
			// setTextSize with a plain number uses sp units.
			tips.setTextSize(textSize);
			tips.setTextColor(colorStr);
			tips.setText(name);
			int size = mContext.getResources().getDisplayMetrics().widthPixels;
			float dd = mContext.getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The view is as wide as the screen, so a right margin of 20 dp minus half that width
			// shifts it right. After the 90° turn about its centre, the text runs vertically near
			// the right edge. Example: width 1080 and density 3 give 60 − 540 = −480.
			r.rightMargin = (int) (20 * dd) - size / 2;
			tips.setRotation(90);
			tips.setGravity(Gravity.CENTER);
			r.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			view.addView(tips, r);
		}
	}

	public static void setViewSize(LinearLayout view, int top, Activity ac) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		// 设置外边距
		layoutParams.setMargins(0, top, 0, 0);// 左、上、右、下
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutParams);
		view.setLayoutParams(lp);
	}

}
