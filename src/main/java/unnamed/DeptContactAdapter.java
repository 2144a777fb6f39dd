package unnamed;

import com.evledex.asrsdk.bean.ContactDeptEntity;

public final class DeptContactAdapter extends br {
    public DeptContactAdapter() {
        super(RLayout.item_dispatch_contact_dept, null);
    }

    @Override
    public final void l(as helper, Object o) {
        ContactDeptEntity item = (ContactDeptEntity) o;
        // Only the department name is bound to the row.
        helper.d(RId.tv_dept_name, item.getDeptName());
    }

}
