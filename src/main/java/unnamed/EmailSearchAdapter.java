/*
 * Binds each contact entity to a search-result row: the first line shows the email followed by the
 * user name in angle brackets. The second line shows the contact's absolute path if it has one,
 * otherwise the department name, and is hidden when both are empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

public final class EmailSearchAdapter extends BaseQuickAdapter<ContactUserEntity, BaseViewHolder> {
    public EmailSearchAdapter() {
        super(LayoutRes.cls_item_email_search, null);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ContactUserEntity item) {
        TextView textView = (TextView) baseViewHolder.getView(ViewIds2.tv_email_name);
        TextView textView2 = (TextView) baseViewHolder.getView(ViewIds2.tv_dept_path);
        StringBuilder sb = new StringBuilder();
        sb.append(item.getEmail());
        sb.append("<" + item.getUserName());
        sb.append(">");
        textView.setText(sb.toString());
        // Every branch sets the visibility, because a recycled row may still be hidden from an
        // earlier contact that had no path and no department.
        if (!TextUtils.isEmpty(item.getAbsolutePath())) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(item.getAbsolutePath());
        } else if (TextUtils.isEmpty(item.deptName)) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(item.deptName);
        }
    }
}
