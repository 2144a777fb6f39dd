/*
 * Binds rows of a popup list that shows users and their progress. Position 0 is drawn as a header
 * with fixed labels and flat colors, and its item is ignored. Every other row shows the user's
 * name with a status icon and a status label chosen by the item's status code: 1 unread, 2 in
 * progress, 3 submitted, 4 finished, 5 resubmitted, 6 being proofread again. Views are recycled,
 * so the data-row branch clears the backgrounds that the header branch sets.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public final class NavigationPopupAdapter extends BaseContactAdapter<Object, AdapterHelper> {
    public NavigationPopupAdapter() {
        super(RLayout.item_ast_popup_navigation, null);
    }

    @Override
    public final void convert(AdapterHelper holder, Object o) {
        UserInfo item = (UserInfo) o;
        // The circle marker is hidden on every row, including the header.
        holder.setVisible(RId.view_circle, false);
        String name = "";
        // The header is chosen by adapter position, so whatever item sits at position 0 is drawn
        // as the header and its own data is not shown.
        if (holder.getAdapterPosition() == 0) {
            holder.setBackgroundColor(RId.fl_user, ContextCompat.getColor(mContext, RColor.color_F2F2F8));
            holder.setBackgroundColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_F8F8FA));
            holder.setText(RId.tv_username, "校对人")
                    .setText(RId.tv_state, "状态")
                    .setTextColor(RId.tv_username, ContextCompat.getColor(mContext, RColor.color_gray_33))
                    .setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_33));
            holder.setBackgroundColor(RId.item_view, ContextCompat.getColor(mContext, RColor.white));
            return;
        }
        final TextView tvUsername = (TextView) holder.getView(RId.tv_username);
        // Replaces the header's flat colors in case this view was last used as the header; data
        // rows use a selector background instead.
        holder.getView(RId.item_view).setBackgroundResource(RDrawable.selector_ast_record_navigation_item_bg);
        holder.getView(RId.fl_user).setBackgroundResource(0);
        holder.getView(RId.tv_state).setBackgroundResource(0);
        AdapterHelper stateHolder = holder.setText(RId.tv_username, item.userName)
                .setTextColor(RId.tv_username, ContextCompat.getColor(mContext, RColor.color_gray_33))
                .setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_33));
        // Codes 1 to 6 each set a state text color, an icon and a label. Codes 3 and 5 use green
        // and the submitted icon; the others use gray. Any other code leaves the label empty and
        // the state color at gray_33.
        switch (item.status) {
            case 1:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_read_icon);
                name = "未读";
                break;
            case 2:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_ing_icon);
                name = "进行中";
                break;
            case 3:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_green_4EAE63));
                setIconDrawable(tvUsername,RDrawable.ast_record_navigation_commited_icon);
                name = "已提交";
                break;
            case 4:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_finished_icon);
                name = "已完成";
                break;
            case 5:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_green_4EAE63));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_commited_icon);
                name = "已重新提交";
                break;
            case 6:
                holder.setTextColor(RId.tv_state, ContextCompat.getColor(mContext, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_ing_icon);
                name = "重新校对中";
                break;
            default:
        }
        // Set after the switch so that every data row gets a label, which is empty when the code
        // is not one of the six.
        stateHolder.setText(RId.tv_state, name);
    }

    /**
     * 设置图标
     */
    public final void setIconDrawable(TextView view, int resId) {
        // setCompoundDrawables draws only within the bounds set on the drawable, so the icon is
        // sized to 16dp square here, placed left of the text and given a 6dp gap.
        Drawable drawable = mContext.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, (int) DensityUtils.dpToPx(16.0F), (int) DensityUtils.dpToPx(16.0F));
        view.setCompoundDrawables(drawable, null, null, null);
        view.setCompoundDrawablePadding((int) DensityUtils.dpToPx(6.0F));
    }
}
