package unnamed;

import android.text.TextUtils;
import android.widget.CheckBox;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

/**
 * Person rows of the contact picker (a department's members and the search results): the name,
 * the department path and whether the person is selected.
 */
public final class ContactUserAdapter extends BaseContactAdapter<ContactUserEntity, AdapterHelper> {
    public ContactUserAdapter() {
        super(ResourceIds.item_dispatch_contact_user);
    }

    @Override
    public void convert(AdapterHelper helper, ContactUserEntity item) {
        helper.setText(R.id.tv_name, item.getUserName());
        // The absolute path wins over deptName, as in the mail contact search.
        helper.setText(R.id.tv_dept_path, !TextUtils.isEmpty(item.getAbsolutePath()) ? item.getAbsolutePath() : item.deptName);
        ((CheckBox) helper.getView(R.id.checkbox)).setChecked(item.isAdded());
    }
}
