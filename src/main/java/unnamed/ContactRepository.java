package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts known on this device, searched by the e-mail dialog.
 */
public class ContactRepository {
    public static final ContactRepository INSTANCE = new ContactRepository();

    /** The contacts whose user name, nick name or e-mail contains the keyword. */
    public List<ContactUserEntity> filterLocalContacts(String keyword, List<ContactUserEntity> contacts) {
        List<ContactUserEntity> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || contacts == null) {
            return result;
        }
        for (ContactUserEntity contact : contacts) {
            if (contains(contact.getUserName(), keyword) || contains(contact.getNickName(), keyword)
                    || contains(contact.getEmail(), keyword)) {
                result.add(contact);
            }
        }
        return result;
    }

    private static boolean contains(String value, String keyword) {
        return value != null && value.contains(keyword);
    }
}
