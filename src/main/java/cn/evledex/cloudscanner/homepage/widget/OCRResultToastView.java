/*
 * Pops up a toast summarising an OCR result: the converted word count and the estimated minutes
 * saved, each number in blue, bold and 24 dp. showResult builds the styled text, cancels any toast
 * still animating and plays one animation set. That set scales the container in, spins its
 * background twice, scales it out after three seconds and leaves it GONE. currentAnimatorSet links
 * successive calls so that a new result replaces the toast on screen.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.ScreenUtils;

import unnamed.LayoutRes;
import unnamed.ViewIds2;

public class OCRResultToastView extends FrameLayout {

    public FrameLayout toastContainer;
    public ImageView toastBg;
    public TextView toastText;
    private AnimatorSet currentAnimatorSet;

    public OCRResultToastView(Context context) {
        super(context);
        initViews();
    }

    public OCRResultToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OCRResultToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Inflated with this as parent but not attached, so the root gets this FrameLayout's
        // layout params, then added explicitly.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(LayoutRes.cls_ocr_result_toast_view, this, false);
        toastContainer = frameLayout;
        toastBg = toastContainer.findViewById(ViewIds2.toast_bg);
        toastText = toastContainer.findViewById(ViewIds2.toast_text);
        addView(frameLayout);
    }

    public void showResult(WordRecordEntity entity) {
        // Without an entity, a PDF path or at least one minute saved, nothing is shown and any
        // toast already running continues.
        if (entity == null || TextUtils.isEmpty(entity.getPdfLocalPath())
                || entity.getWordSaveTime() < 1) {
            return;
        }
        long wordTotal = entity.getWordTotal();
        long saveTime = entity.getWordSaveTime();

        // Span offsets depend on this exact text. The first line plus its newline is 5 characters,
        // so the word count starts at index 5, and the 8 characters after the count put the
        // minutes at 13 plus the count's length. Example: 1234 words and 12 minutes give spans
        // 5..9 and 17..19. Changing the wording means changing these offsets.
        String text = "已转换出\n" + wordTotal + "字\n为您节省约\n" + saveTime + "分钟\n";
        int totalTypeLength = String.valueOf(wordTotal).length();
        int saveTypeLength = String.valueOf(saveTime).length();

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#007FFF"));
        spannableString.setSpan(foregroundColorSpan, 5, 5 + totalTypeLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(24f));
        spannableString.setSpan(absoluteSizeSpan, 5, 5 + totalTypeLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TypefaceSpan typefaceSpan = new TypefaceSpan("default-bold");
        spannableString.setSpan(typefaceSpan, 5, 5 + totalTypeLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#007FFF"));
        spannableString.setSpan(foregroundColorSpan1, 13 + totalTypeLength, 13 + totalTypeLength + saveTypeLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(24f));
        spannableString.setSpan(absoluteSizeSpan1, 13 + totalTypeLength, 13 + totalTypeLength + saveTypeLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TypefaceSpan typefaceSpan1 = new TypefaceSpan("default-bold");
        spannableString.setSpan(typefaceSpan1, 13 + totalTypeLength, 13 + totalTypeLength + saveTypeLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        toastText.setText(spannableString);

        toastContainer.clearAnimation();
        // Listeners are removed before cancelling, so the old set's end callback cannot hide the
        // toast about to be shown.
        if (currentAnimatorSet != null) {
            currentAnimatorSet.removeAllListeners();
            currentAnimatorSet.cancel();
        }

        // Scale-in takes 600 ms; scale-out starts 3000 ms in and lasts 400 ms, so the toast is
        // gone after 3400 ms. The background turns -720 degrees, two counter-clockwise turns, in
        // 1000 ms.
        long duration = 600;
        ObjectAnimator oxa = ObjectAnimator.ofFloat(toastContainer, "scaleX", 0f, 1f);
        oxa.setDuration(duration);
        ObjectAnimator oya = ObjectAnimator.ofFloat(toastContainer, "scaleY", 0f, 1f);
        oya.setDuration(duration);

        ObjectAnimator oxaOUT = ObjectAnimator.ofFloat(toastContainer, "scaleX", 1f, 0f);
        oxaOUT.setStartDelay(3000);
        oxaOUT.setDuration(400);
        ObjectAnimator oyaOUT = ObjectAnimator.ofFloat(toastContainer, "scaleY", 1f, 0f);
        oyaOUT.setStartDelay(3000);
        oyaOUT.setDuration(400);

        ObjectAnimator bga = ObjectAnimator.ofFloat(toastBg, "rotation", 0, -720);
        bga.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators start together; only the start delays put the scale-out later.
        animatorSet.play(oxa)
                .with(oya)
                .with(oxaOUT)
                .with(oyaOUT)
                .with(bga);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Scale is reset to 0 before the container becomes visible, so it grows from
                // nothing; the end callback hides it again.
                toastContainer.setScaleX(0);
                toastContainer.setScaleY(0);
                toastContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toastContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        currentAnimatorSet = animatorSet;
        animatorSet.start();
    }

}
