/*
 * Binds share-by-email recipients to list rows. The email text colour depends on isEmailCanUse,
 * and emailSourceType decides which text views show and what they say. flag then decides between a
 * delete button and a state icon, with a continuously spinning icon for flag 3. Because rows are
 * recycled, each bind sets visibility explicitly, except for unlisted source types.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;

public final class EmailAddedAdapter extends BaseQuickAdapter {
    public EmailAddedAdapter() {
        // Starts with no data; items are supplied through the base adapter later.
        super(LayoutRes.cls_item_email_added, null);
    }

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        // A wrong item type throws ClassCastException before the null checks run.
        ShareWithEmail.SharewithDto item = (ShareWithEmail.SharewithDto) o;
        ParamChecks.checkParameterNotNull(helper, "helper");
        ParamChecks.checkParameterNotNull(item, "item");
        TextView tvDelete = helper.getView(ViewIdRes.tv_delete);
        ImageView ivState = helper.getView(ViewIdRes.iv_state);

        // Lets the adapter's child-click listener receive taps on the delete view.
        helper.addOnClickListener(ViewIdRes.tv_delete);

        ((TextView) helper.getView(ViewIdRes.tv_email_name)).setTextColor(item.isEmailCanUse
                ? ContextCompat.getColor(this.mContext, ColorRes.cls_color_blue_7FFF)
                : Color.parseColor("#F63434"));

        // Source types other than 1 and 2 change no visibility, so the row keeps whatever an
        // earlier binding left.
        switch (item.emailSourceType) {
            case 1:
                helper.getView(ViewIdRes.tv_crop_name).setVisibility(View.VISIBLE);
                helper.getView(ViewIdRes.tv_email_name).setVisibility(View.VISIBLE);
                helper.getView(ViewIdRes.tv_email_name_error).setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                TextView tvEmailName = helper.getView(ViewIdRes.tv_email_name);
                tvEmailName.setText(item.getEmail() + "<" + item.getUserName() + ">");
                TextView tvCropName = helper.getView(ViewIdRes.tv_crop_name);
                tvCropName.setText(item.getDeptName());
                // With an empty department, the row switches to the error text view showing the
                // same email<name> text, for example email "x@y" and user "u" giving "x@y<u>".
                if (TextUtils.isEmpty(item.getDeptName())) {
                    tvCropName.setVisibility(View.GONE);
                    tvEmailName.setVisibility(View.GONE);
                    TextView tvNameError = helper.getView(ViewIdRes.tv_email_name_error);
                    tvNameError.setVisibility(View.VISIBLE);
                    tvNameError.setText(item.getEmail() + "<" + item.getUserName() + ">");
                }
                break;
            // Type 2 always uses the error text view and never shows a department.
            case 2:
                helper.getView(ViewIdRes.tv_crop_name).setVisibility(View.GONE);
                helper.getView(ViewIdRes.tv_email_name).setVisibility(View.GONE);
                helper.getView(ViewIdRes.tv_delete).setVisibility(View.VISIBLE);
                helper.getView(ViewIdRes.tv_email_name_error).setVisibility(View.VISIBLE);
                helper.getView(ViewIdRes.iv_state).setVisibility(View.GONE);
                TextView tvNameError = helper.getView(ViewIdRes.tv_email_name_error);
                tvNameError.setText(item.getEmail() + "<" + item.getUserName() + ">");
                break;
        }
        // Runs after the source-type switch, so for flags 0 to 3 its delete and icon visibility
        // override what that switch set.
        switch (item.flag) {
            case 0:
                tvDelete.setVisibility(View.GONE);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(DrawableRes.cls_ast_email_error);
                break;
            case 1:
                tvDelete.setVisibility(View.VISIBLE);
                ivState.setVisibility(View.GONE);
                break;
            case 2:
                tvDelete.setVisibility(View.GONE);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(DrawableRes.cls_ast_email_ok);
                break;
            // The icon turns 360 degrees around its centre every 700 ms, and a repeat count of -1
            // makes it repeat indefinitely.
            case 3:
                tvDelete.setVisibility(View.GONE);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(DrawableRes.cls_ast_email_refresh);
                RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(700);
                animation.setFillAfter(true);
                animation.setRepeatCount(-1);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
                ivState.setAnimation(animation);
                // Returns early so clearAnimation below does not stop the new spin.
                return;
            // Unlisted flags also skip clearAnimation, so a spin left over from a recycled row
            // keeps running.
            default:
                return;
        }

        // Flags 0 to 2 end here, stopping any spin left by an earlier bind of this recycled view.
        ivState.clearAnimation();
    }
}
