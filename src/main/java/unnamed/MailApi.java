package unnamed;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * The mail contacts kept in the local contact table (ContactUserEntityDao), for the send-mail
 * dialogs.
 */
public class MailApi {
    public static final MailApi instance = new MailApi();

    /** Emits the stored contacts once, read when subscribed. */
    public Observable<List<ContactUserEntity>> query() {
        return Observable.fromCallable(() -> ScannerDbHelper.daoSession.contactUserEntityDao.loadAll());
    }
}
