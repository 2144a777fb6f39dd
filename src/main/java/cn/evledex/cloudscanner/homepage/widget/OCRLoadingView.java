/*
 * Full-size overlay for a running OCR job, showing a background image, a translucent band sweeping
 * down the screen, a magnifier circling a small path and three dots appearing in turn.
 * startLoading and stopLoading switch it on and off. Its visibility serves as the running flag for
 * startLoading, the posted magnifier task and touch handling, and detaching from the window stops
 * everything.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.utils.ScreenUtils;

import unnamed.LayoutRes;
import unnamed.ViewIds2;

public class OCRLoadingView extends FrameLayout {

    public ImageView alphaBg;
    public ImageView bgImage;
    public ImageView magnifier;
    public TextView dot1, dot2, dot3;

    /**
     * Counts dotTimer ticks since startLoading; the dot cycle is this value modulo 4.
     */
    public int tickCount;
    public CountDownTimer dotTimer;
    private ObjectAnimator magnifierAnimator;

    public OCRLoadingView(Context context) {
        super(context);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setBgImage(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    /**
     * The animator and timer are nulled after cancelling, so repeated calls do nothing more.
     */
    public void stopLoading() {
        alphaBg.clearAnimation();
        magnifier.clearAnimation();
        if (magnifierAnimator != null) {
            magnifierAnimator.cancel();
            magnifierAnimator = null;
        }
        setVisibility(View.GONE);
        if (dotTimer != null) {
            dotTimer.cancel();
            dotTimer = null;
        }
    }

    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cls_widget_ocr_loading, null);
        addView(view);
        alphaBg = findViewById(ViewIds2.alpha_bg);
        bgImage = findViewById(ViewIds2.bg_image);
        magnifier = findViewById(ViewIds2.magnifier);
        magnifier = findViewById(ViewIds2.magnifier);
        dot1 = findViewById(ViewIds2.dot_1);
        dot2 = findViewById(ViewIds2.dot_2);
        dot3 = findViewById(ViewIds2.dot_3);
        // Starts hidden, with a high elevation so that it draws above its siblings once shown.
        setVisibility(View.GONE);
        setElevation(100f);
    }

    public void startLoading() {
        // Calls while already visible are ignored, so the animations and timer are not restarted.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);

        alphaBg.clearAnimation();
        int h = ScreenUtils.getScreenHeight(getContext());
        float alphaBgTransH = -ScreenUtils.dpToPx(192f);
        // The band runs from 192 dp above its place down by the screen height every 1500 ms,
        // restarting forever.
        TranslateAnimation bgTransAnim = new TranslateAnimation(0, 0, alphaBgTransH, h);
        bgTransAnim.setRepeatMode(Animation.RESTART);
        bgTransAnim.setDuration(1500);
        bgTransAnim.setRepeatCount(-1);
        alphaBg.startAnimation(bgTransAnim);

        magnifier.clearAnimation();
        // Posted so the magnifier has been laid out and getLeft/getTop hold its real position; the
        // visibility check covers stopLoading having run first.
        magnifier.post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() != View.VISIBLE) {
                    return;
                }
                if (magnifierAnimator != null) {
                    magnifierAnimator.cancel();
                }
                int mgTransX = 20;
                int mgTransY = 20;
                Path path = new Path();
                float sx = magnifier.getLeft();
                float sy = magnifier.getTop();
                // A 20x20 px oval whose bottom-right corner is the magnifier's layout position;
                // the animator drives x and y along it every 1500 ms, forever.
                path.addOval(new RectF(sx - mgTransX, sy - mgTransY, sx, sy), Path.Direction.CW);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(magnifier, "x", "y", path);
                objectAnimator.setDuration(1500);
                objectAnimator.setRepeatCount(-1);
                objectAnimator.start();
                magnifierAnimator = objectAnimator;
            }
        });

        if (dotTimer != null) {
            dotTimer.cancel();
            dotTimer = null;
        }
        tickCount = 0;
        dot1.setVisibility(View.INVISIBLE);
        dot2.setVisibility(View.INVISIBLE);
        dot3.setVisibility(View.INVISIBLE);
        // Long.MAX_VALUE makes the countdown effectively endless, so only stopLoading ends it; it
        // ticks every 500 ms.
        dotTimer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks 1, 2 and 3 reveal dot1, dot2 and dot3 while earlier dots stay shown, and
                // tick 4 gives 0 and hides all three, so the row fills and empties every 2
                // seconds.
                int ox = (++tickCount) % 4;
                TextView showView = null;
                if (ox == 1) {
                    showView = dot1;
                } else if (ox == 2) {
                    showView = dot2;
                } else if (ox == 3) {
                    showView = dot3;
                }
                if (showView != null) {
                    showView.setVisibility(View.VISIBLE);
                } else {
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFinish() {
            }
        };
        dotTimer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While visible it consumes every touch reaching it, keeping touches off whatever lies
        // behind; when hidden it leaves them unhandled.
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
}
