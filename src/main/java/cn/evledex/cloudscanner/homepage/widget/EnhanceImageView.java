/*
 * Shows an image thumbnail with a caption strip. A center-cropped ImageView fills the frame, and a
 * TextView laid over it sits along the bottom edge. Every constructor builds both children through
 * initViews. setPick shows a blue frame by adding padding and a background color, so the color
 * shows as a border around the image.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ColorRes;

public class EnhanceImageView extends FrameLayout {
    public ImageView imageView;
    public TextView textView;

    public EnhanceImageView(Context context) {
        super(context);
        initViews();
    }

    public EnhanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EnhanceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        imageView = new ImageView(getContext());
        // CENTER_CROP fills the whole frame while keeping aspect ratio, trimming whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(imageView);
        textView = new TextView(getContext());
        this.addView(textView);
        textView.setBackgroundColor(getResources().getColor(ColorRes.cls_bocop_dialog_bg));
        textView.setTextColor(getResources().getColor(ColorRes.cls_white));
        // The cast relies on addView above having attached FrameLayout.LayoutParams; editing that
        // object in place gives the caption full width, wrapped height and bottom gravity.
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        textView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels while the text size is in dp, so the strip's height scales only
        // partly with screen density.
        textView.setPadding(0, 10, 0, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setPick(boolean pick) {
        // 5 px on every side when picked, 0 otherwise; the padding insets both children so the
        // background color shows around them.
        this.setPadding(pick?5:0,pick?5:0,pick?5:0,pick?5:0);
        if(pick){
            this.setBackgroundColor(getResources().getColor(ColorRes.cls_color_blue_027FFD));
        }else{
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
