package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public final class NavigationPopupAdapter extends br {
    public NavigationPopupAdapter() {
        super(RLayout.item_ast_popup_navigation, null);
    }

    @Override
    public final void l(as holder, Object o) {
        UserInfo item = (UserInfo) o;
        holder.e(RId.view_circle, false);
        // A status outside 1 to 6 leaves the state text empty.
        String name = "";
        // Position 0 is a header row with fixed column titles; item is not read there.
        if (holder.getAdapterPosition() == 0) {
            holder.g(RId.fl_user, ContextCompat.getColor(x, RColor.color_F2F2F8));
            holder.g(RId.tv_state, ContextCompat.getColor(x, RColor.color_F8F8FA));
            holder.d(RId.tv_username, "校对人")
                    .d(RId.tv_state, "状态")
                    .i(RId.tv_username, ContextCompat.getColor(x, RColor.color_gray_33))
                    .i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_33));
            // Returns before the status handling, so the header gets a white background and no
            // state icon.
            holder.g(RId.item_view, ContextCompat.getColor(x, RColor.white));
            return;
        }
        final TextView tvUsername = (TextView) holder.a(RId.tv_username);
        // Data rows use the selector background instead of the plain colour set on the header.
        holder.a(RId.item_view).setBackgroundResource(RDrawable.selector_ast_record_navigation_item_bg);
        as stateHolder = holder.d(RId.tv_username, item.userName)
                .i(RId.tv_username, ContextCompat.getColor(x, RColor.color_gray_33))
                .i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_33));
        // Both texts start gray; statuses 3 and 5 turn the state green with the committed icon,
        // the others keep gray.
        switch (item.status) {
            case 1:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_read_icon);
                name = "未读";
                break;
            case 2:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_ing_icon);
                name = "进行中";
                break;
            case 3:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_green_4EAE63));
                setIconDrawable(tvUsername,RDrawable.ast_record_navigation_commited_icon);
                name = "已提交";
                break;
            case 4:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_finished_icon);
                name = "已完成";
                break;
            case 5:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_green_4EAE63));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_commited_icon);
                name = "已重新提交";
                break;
            case 6:
                holder.i(RId.tv_state, ContextCompat.getColor(x, RColor.color_gray_68707F));
                setIconDrawable(tvUsername, RDrawable.ast_record_navigation_ing_icon);
                name = "重新校对中";
                break;
            // An unknown status keeps the gray text and sets no icon.
            default:
        }
        stateHolder.d(RId.tv_state, name);
    }

    /**
     * 设置图标
     */
    public final void setIconDrawable(TextView view, int resId) {
        Drawable drawable = x.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set
        // first: 16dp square, with a 6dp gap before the text.
        drawable.setBounds(0, 0, (int) DensityUtils.dpToPx(16.0F), (int) DensityUtils.dpToPx(16.0F));
        view.setCompoundDrawables(drawable, null, null, null);
        view.setCompoundDrawablePadding((int) DensityUtils.dpToPx(6.0F));
    }
}
