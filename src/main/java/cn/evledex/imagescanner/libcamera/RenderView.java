/*
 * Draws a card-shaped capture frame over a camera preview and judges, frame by frame, whether a
 * detected quadrilateral fits it. onDraw records the view size and passes the canvas to the
 * CameraStatusCallback. drawCorners reads mClipRect, so setShowClipRegion, which recomputes it
 * through getPositionWithArea, must run earlier in the same frame. isMatch and isMatchTips keep
 * counters across frames and write num, state and commentTipsString. isMatchTips reads the num
 * left by isMatch, so isMatch should run first for each frame.
 */
package cn.evledex.imagescanner.libcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Arrays;

public class RenderView extends View {
	public Path mClipPath = new Path();
	public RectF mClipRect = new RectF();
	/**
	 * upateClipRegion overwrites mRadius with 1 and cornerStrokeWidth with 3 × density, so these
	 * initial values hold only until the first clip update.
	 */
	public float mRadius = 30f;
	public float cornerStrokeWidth = 4;
	public boolean showClipRegion = true;
	public float cornerSize = 80f;
	public int mColorMatch = 0xFF2A7DF3;
	public int mColorNormal = 0xFF01D2FF;
	public int mColorClip = 0x22000000;
	public boolean boolConfirm = false;
	public CameraStatusCallback mCallback;
	public Paint paint;
	public Rect rectScreen;
	/**
	 * Both are refreshed from the view size in onDraw and in every getPositionWithArea call, and
	 * are 0 before layout.
	 */
	public int screenW;
	public int screenH;
	public boolean isVertical = false;
	public float borderHeightFromTop = 120f;
	public float padding_leftrightVar = 12f;
	public float borderHeightFromBottom = 150f;

	/**
	 * Counts consecutive frames in which isMatch found at least three corners, and drops to 0 when
	 * fewer match.
	 */
	public int continue_match_time = 0;
	/**
	 * Holds the corners matched by the latest isMatch call and is read by isMatchTips; the
	 * early-return path leaves it at 0.
	 */
	public int num = 0;

	public int continue_match_time_tips = 0;

	/**
	 * biggerNumSum and smallerNumSum count consecutive too-close and too-far frames; each band
	 * clears the other, and the in-band case clears both.
	 */
	public int biggerNumSum = 0;

	public int smallerNumSum = 0;

	public int countSum = 0;


	public String commentTipsString = "";


	/**
	 * 提示状态：0 检测成功，1 保持/抖动，2 未检测到边框，3 太远，4 太近
	 */
	public int state = 0;

	public RenderView(Context context) {
		super(context);
		init();
	}

	public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		paint = new Paint();
		paint.setColor(0xaa000000);
	}

	public void setRender(CameraStatusCallback cb) {
		this.mCallback = cb;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The size is stored before the callback runs, so helpers called inside onRender see the
		// current dimensions.
		screenW = getWidth();
		screenH = getHeight();

		if (mCallback != null) {
			mCallback.onRender(canvas);
		}
	}

	private void upateClipRegion(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mRadius = 1f;
		if (Build.VERSION.SDK_INT > 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		cornerStrokeWidth = 3 * density;
		// Passing the view size as both preview and screen size makes both scale factors 1, so the
		// rectangle is in view pixels.
		rectScreen = getPositionWithArea(context, screenW, screenH, screenW, screenH);
		// Despite their names, w and h hold the left and right edges and l and t the top and
		// bottom, so set receives left, top, right, bottom.
		float w = rectScreen.left;
		float h = rectScreen.right;
		float l = rectScreen.top;
		float t = rectScreen.bottom;
		mClipPath.reset();
		mClipRect.set(w, l, h, t);
		mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CCW);
	}

	/**
	 * In vertical mode this is the frame's height-to-width ratio; in landscape the frame height is
	 * its width divided by it.
	 */
	private float cardScale = 0.618f;

	public void setCardScale(float cardScale) {
		this.cardScale = cardScale;
	}


	/**
	 * 返回截取照片相对于屏幕的位置
	 * @param context
	 * @param previewWidth
	 * @param previewHeight
	 * @param screenW
	 * @param screenH
	 * @return
	 */
	public Rect getPositionWithArea(Context context, int previewWidth, int previewHeight, float screenW, float screenH) {
		this.screenW = getWidth();
		this.screenH = getHeight();

		float scaleW = this.screenW / screenW;
		float scaleH = this.screenH / screenH;

		Rect ret = new Rect();
		float t;
		float l;
		float b;
		float r;
		// Example with density 3, scales of 1 and previewWidth 1080: 12 dp is 36 px, so l=36 and
		// r=1044; 120 dp gives t=360, and b=360+0.618×1008≈982.9, stored as 982.
		if (isVertical) {
			float padding_leftright = ScreenUtil.dp2px(context, padding_leftrightVar);
			float top = ScreenUtil.dp2px(context, borderHeightFromTop);
			l = padding_leftright / scaleW;
			r = previewWidth - l;
			t = top / scaleH;
			b = t + cardScale * (r - l);
		} else {
			// Example with a 1400×2000 preview: l=200, r=1200, and the height is
			// 1000/0.618≈1618.1. So t≈190.9 and b≈1809.1, stored as 190 and 1809, which centres
			// the frame vertically.
			l = previewWidth * 0.14285715f;
			r = previewWidth - l;
			t = (previewHeight - (r - l) / cardScale) / 2;
			b = previewHeight - t;
		}

		ret.top = (int) t;
		ret.left = (int) l;
		ret.bottom = (int) b;
		ret.right = (int) r;
		return ret;
	}

	public Rect getPositionWithAreaRect(Context context) {
		return getPositionWithArea(context, screenW, screenH, screenW, screenH);
	}


	/**
	 * 返回自动聚焦点相对于屏幕的位置
	 * @param context
	 * @param previewWidth
	 * @param previewHeight
	 * @return
	 */
	public Rect getAutoFocusPoint(Context context, float previewWidth, float previewHeight) {
		// The preview width and height are passed swapped, as both preview and screen size, so the
		// rectangle is computed for the transposed preview dimensions.
		return getPositionWithArea(context, (int) previewHeight, (int) previewWidth, (int) previewHeight, (int) previewWidth);
	}

	public void setShowClipRegion(Canvas canvas, Context context) {
		upateClipRegion(context);
		// save and restore keep the DIFFERENCE clip, which hides everything inside the frame, from
		// applying to later drawing on this canvas.
		canvas.save();
		canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
		canvas.drawColor(mColorClip);
		canvas.drawRoundRect(mClipRect, mRadius, mRadius, paint);
		canvas.restore();
	}

	public void setIsVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

	public int getLayoutMarginTop(Context context, float previewHeight) {
		Rect ret = getPositionWithArea(context, screenW, screenH, screenW, screenH);
		// This is the frame height plus 192 dp, plus the gap when the preview is shorter than the
		// view. Example: frame 622 px, density 3, screenH 2000, previewHeight 1800 give
		// 622+576+200=1398.
		int marginTop = ret.bottom - ret.top + ScreenUtil.dp2px(context, 192);
		if (previewHeight != 0 && previewHeight < screenH) {
			marginTop += (screenH - previewHeight);
		}
		return marginTop;
	}

	public void drawCorners(Canvas canvas, int[] sdk_array, Boolean match, float scale_single_frame) {
		// Maps detector coordinates to view pixels. For example, view width 1080 and frame width
		// 540 give 2, so point (100, 50) is drawn at (200, 100).
		float scale = (float) screenW / scale_single_frame;
		Paint paint = new Paint();
		float the_cornerSize = cornerSize;
		float the_cornerStrokeWidth = cornerStrokeWidth;
		paint.setColor(match ? mColorMatch : mColorNormal);
		paint.setStrokeWidth(the_cornerStrokeWidth);
		if (!boolConfirm) {
			// Eight segments form an L at each corner, each arm cornerSize long and pushed out by
			// the stroke width so the arms meet just outside mClipRect.
			canvas.drawLine(mClipRect.left - the_cornerStrokeWidth, mClipRect.top - the_cornerStrokeWidth / 2, mClipRect.left + the_cornerSize, mClipRect.top - the_cornerStrokeWidth / 2, paint);
			canvas.drawLine(mClipRect.left - the_cornerStrokeWidth / 2, mClipRect.top - the_cornerStrokeWidth, mClipRect.left - the_cornerStrokeWidth / 2, mClipRect.top + the_cornerSize + the_cornerStrokeWidth / 2, paint);
			canvas.drawLine(mClipRect.right - the_cornerSize, mClipRect.top - the_cornerStrokeWidth / 2, mClipRect.right + the_cornerStrokeWidth, mClipRect.top - the_cornerStrokeWidth / 2, paint);
			canvas.drawLine(mClipRect.right + the_cornerStrokeWidth / 2, mClipRect.top - the_cornerStrokeWidth, mClipRect.right + the_cornerStrokeWidth / 2, mClipRect.top + the_cornerSize, paint);
			canvas.drawLine(mClipRect.right - the_cornerSize, mClipRect.bottom + the_cornerStrokeWidth / 2, mClipRect.right + the_cornerStrokeWidth, mClipRect.bottom + the_cornerStrokeWidth / 2, paint);
			canvas.drawLine(mClipRect.right + the_cornerStrokeWidth / 2, mClipRect.bottom - the_cornerSize, mClipRect.right + the_cornerStrokeWidth / 2, mClipRect.bottom + the_cornerStrokeWidth, paint);
			canvas.drawLine(mClipRect.left - the_cornerStrokeWidth, mClipRect.bottom + the_cornerStrokeWidth / 2, mClipRect.left + the_cornerSize, mClipRect.bottom + the_cornerStrokeWidth / 2, paint);
			canvas.drawLine(mClipRect.left - the_cornerStrokeWidth / 2, mClipRect.bottom - the_cornerSize, mClipRect.left - the_cornerStrokeWidth / 2, mClipRect.bottom + the_cornerStrokeWidth, paint);

			// sdk_array needs at least eight ints, forming four x,y points that are joined in
			// order 0→1→2→3→0.
			if (sdk_array != null) {
				the_cornerStrokeWidth = 3;
				paint.setStrokeWidth(the_cornerStrokeWidth);
				canvas.drawLine(sdk_array[0] * scale, sdk_array[1] * scale, sdk_array[2] * scale, sdk_array[3] * scale, paint);
				canvas.drawLine(sdk_array[2] * scale, sdk_array[3] * scale, sdk_array[4] * scale, sdk_array[5] * scale, paint);
				canvas.drawLine(sdk_array[4] * scale, sdk_array[5] * scale, sdk_array[6] * scale, sdk_array[7] * scale, paint);
				canvas.drawLine(sdk_array[6] * scale, sdk_array[7] * scale, sdk_array[0] * scale, sdk_array[1] * scale, paint);
			}
		}
	}

	//至少三个角点落在框附近才算匹配
	public boolean isMatch(int rect_left, int rect_top, int rect_right, int rect_buttom, int[] sdk_array, int gap) {
		num = 0;
		// When point 0's y equals the frame top and point 1's y the frame bottom, the frame counts
		// as undetected and returns false, leaving continue_match_time unchanged.
		if (rect_top == sdk_array[1] && rect_buttom == sdk_array[3]) {
			return false;
		} else {
			// Point 3 is checked against top-left, 0 against top-right, 1 against bottom-right and
			// 2 against bottom-left, each axis under 120 px apart. For example, frame (100, 200)
			// and point (150, 260) differ by 50 and 60, so the corner counts.
			if (Math.abs(rect_left - sdk_array[6]) < 120 &&
				Math.abs(rect_top - sdk_array[7]) < 120) {
				num++;
			}
			if (Math.abs(rect_right - sdk_array[0]) < 120 &&
				Math.abs(rect_top - sdk_array[1]) < 120) {
				num++;
			}
			if (Math.abs(rect_right - sdk_array[2]) < 120 &&
				Math.abs(rect_buttom - sdk_array[3]) < 120) {
				num++;
			}
			if (Math.abs(rect_left - sdk_array[4]) < 120 &&
				Math.abs(rect_buttom - sdk_array[5]) < 120) {
				num++;
			}

			Log.d("in:", "DetectCard >>>>>>>>>>>>> num " + num + ",continue_match_time:" + continue_match_time);
			// The counter is at least 1 after the increment, so the first frame with three or four
			// matched corners already returns true; a higher threshold would demand that many
			// consecutive frames.
			if (num > 2) {
				continue_match_time++;
				if (continue_match_time < 1) {
					return false;
				} else {
					return true;
				}
			} else {
				continue_match_time = 0;
			}

		}
		return false;
	}

	/**
	 * 抓拍回调针对是否合理提出建议的方法
	 * @param rect_left
	 * @param rect_top
	 * @param rect_right
	 * @param rect_buttom
	 * @param sdk_array
	 * @return
	 */
	public boolean isMatchTips(int rect_left, int rect_top, int rect_right, int rect_buttom, int[] sdk_array, long starttimes) {
		// rect_s1 is the length of edge 0→1 and sdk_s that of edge 1→2; their product estimates
		// the detected card's area as if it were a rectangle.
		float s1 = Math.abs(sdk_array[0] - sdk_array[2]);
		float s2 = Math.abs(sdk_array[1] - sdk_array[3]);
		double rect_s1 = (double) Math.sqrt(s1 * s1 + s2 * s2);
		double rect_s2 = (double) Math.atan(s2 / s1);

		float sdk_s1 = Math.abs(sdk_array[2] - sdk_array[4]);
		float sdk_s2 = Math.abs(sdk_array[3] - sdk_array[5]);
		double sdk_s = (double) Math.sqrt(sdk_s1 * sdk_s1 + sdk_s2 * sdk_s2);
		double sdk_s3 = (double) Math.atan(sdk_s2 / sdk_s1);

		double area = sdk_s * rect_s1;
		Log.e("Fox", " area " + area + ",s1:" + rect_s1 + ",s2:" + sdk_s);

		double areaRect = (rect_right - rect_left) * (rect_buttom - rect_top);
		Log.e("Fox", " left:" + rect_left + ",t:" + rect_top + ",r:" + rect_right + ",b:" + rect_buttom + ",array:" + Arrays.toString(sdk_array));
		Log.e("Fox", " area " + area + ",s1:" + rect_s1 + ",s2:" + sdk_s);
		Log.e("Fox", " areaRect " + areaRect + ",s1:" + (rect_right - rect_left) + ",s2:" + (rect_buttom - rect_top));
		// The tip is cleared on each call, but state keeps its last value when no branch sets it,
		// for example in-band with num at 2 or less.
		commentTipsString = "";
		// Example: a frame of 800×500 = 400000 with edges 700 and 450 gives 315000, below 320000,
		// so the card is too far.
		if (area < areaRect * 0.8) {//size small
			continue_match_time_tips = 0;
			biggerNumSum = 0;
			smallerNumSum++;
			Log.e("Fox", " < areaRect * 0.8:" + smallerNumSum);

			if (smallerNumSum < 1) {
				commentTipsString = "";
			} else {
				commentTipsString = "太远了，请将身份证靠近些拍摄";
				state = 3;
				return false;
			}

			return false;
		} else if (area > areaRect * 1.2) {
			continue_match_time_tips = 0;
			smallerNumSum = 0;
			biggerNumSum++;
			Log.e("Fox", " > areaRect * 1.2:" + biggerNumSum);
			if (biggerNumSum < 1) {
				commentTipsString = "";
			} else {
				commentTipsString = "太近了，请将身份证离远些拍摄";
				state = 4;
				return false;
			}
			return false;
		} else { //0.8 <= area / areaRect <= 1.2
			Log.e("Fox", "0.8< > * 1.2: b:" + biggerNumSum + ",s:" + smallerNumSum);

			if (rect_top == sdk_array[1] && rect_buttom == sdk_array[3]) {

				// if drawline is not drawed, can't be drop or jump into;
				continue_match_time_tips = 0;
				smallerNumSum = 0;
				biggerNumSum = 0;

				commentTipsString = "";
				state = 2;


				return false;

			} else {
				smallerNumSum = 0;
				biggerNumSum = 0;

				continue_match_time_tips ++;
				Log.e("Fox","continue_match_time_tips"+continue_match_time_tips+",num:"+num);
				// This branch needs num above 2 from this frame's isMatch call as well as an
				// in-band size.
				if (continue_match_time_tips < 1 || num <= 2) {
				} else {
					commentTipsString = "请保持，正在识别";
					state = 1;
					long currenttimes = System.currentTimeMillis();
					// Within 500 ms of starttimes the steady-hold tip stays with state 1 and false
					// is returned; after that the capture is accepted.
					if (currenttimes - starttimes < 500) {
						commentTipsString = "请不要抖动";
						state = 1;
					} else {
						return true;
					}

				}

			}
		}

		return false;
	}

	public void boolRestartAnimation(boolean sad, ImageView imgScanLine) {
		if (sad) {
			// Moves the view from its parent's top to its bottom (0 to 1.0 of the parent height)
			// in 2 s at constant speed, restarting from the top each time.
			mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
			mTranslateAnimation.setDuration(2000);
			mTranslateAnimation.setInterpolator(new LinearInterpolator());
			mTranslateAnimation.setRepeatCount(Animation.INFINITE);
			mTranslateAnimation.setRepeatMode(Animation.RESTART);
			imgScanLine.setAnimation(mTranslateAnimation);
			imgScanLine.setVisibility(VISIBLE);
		} else {
			if (mTranslateAnimation != null) {
				mTranslateAnimation.cancel();
				mTranslateAnimation = null;
				imgScanLine.clearAnimation();
			}
			imgScanLine.setVisibility(GONE);
		}
	}

	public TranslateAnimation mTranslateAnimation = null;

	public Vibrator vibrator;

	public void changeUpdateUI(Context context) {
		// Waits 100 ms, then vibrates for 400 ms; the -1 index means the pattern does not repeat.
		long[] pattern = {100, 400}; // OFF/ON
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);
		commentTipsString = "检测成功";
		state = 0;

	}

	public void destroyVibrator(){
		if (vibrator!=null){
			vibrator.cancel();
		}
	}

}
