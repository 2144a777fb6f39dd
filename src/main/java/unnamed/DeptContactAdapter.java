/*
 * Binds rows of the department contact list, writing each department entity's name into the row's
 * name text view.
 */
package unnamed;

import com.evledex.asrsdk.bean.ContactDeptEntity;
import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;

public final class DeptContactAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public DeptContactAdapter() {
        super(RLayout.item_dispatch_contact_dept, null);
    }

    @Override
    public final void convert(BaseViewHolder helper, Object o) {
        // Items arrive as Object, so anything other than a ContactDeptEntity fails this cast with
        // a ClassCastException.
        ContactDeptEntity item = (ContactDeptEntity) o;
        helper.setText(RId.tv_dept_name, item.getDeptName());
    }

}
