/*
 * Checks a contact search response: any code other than "200" is thrown as an exception carrying
 * the server message, so the error callback receives it. A successful response is returned. When
 * keepSelf is false, the entry matching the current user is removed first.
 */
package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;

import java.util.List;
import io.reactivex.functions.Function;

public final class ContactFilterFunction implements Function {
    public final AudioDetailPresenter presenter;
    public final boolean keepSelf;

    public ContactFilterFunction(AudioDetailPresenter presenter) {
        this.presenter = presenter;
        // The only constructor sets keepSelf to true, so responses from it are returned as they
        // came.
        keepSelf = true;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        HttpResultEntity response = (HttpResultEntity) o;
        if ("200".equals(response.getCode())) {
            if (!keepSelf && !TextUtils.isEmpty(AppUtils.getUserId()) && response.getResult() != null) {
                ContactUserEntity self = null;
                for (ContactUserEntity user : (List<ContactUserEntity>) response.getResult()) {
                    // The current user is matched by comparing AppUtils.getUserId() with each
                    // entry's smap uid, and only the first match is removed.
                    if (TextUtils.equals(AppUtils.getUserId(), user.getSmapUid())) {
                        self = user;
                        break;
                    }
                }
                if (self != null) {
                    ((List) response.getResult()).remove(self);
                }
                return response;
            } else {
                return response;
            }
        } else {
            throw new Exception(response.getMessage());
        }
    }
}
