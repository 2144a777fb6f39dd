package unnamed;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Puts the stored contacts into a send-mail dialog as the list its search filters.
 */
public class WordMailObserver implements Observer<List<ContactUserEntity>> {
    public final SendMailDialog dialog;

    public WordMailObserver(SendMailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<ContactUserEntity> contacts) {
        dialog.contactList.clear();
        dialog.contactList.addAll(contacts);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
