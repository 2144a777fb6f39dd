/*
 * Observes the deletion of a cancelled live session. It registers its subscription with the
 * presenter, posts a RecordListChangedEvent for each emitted value and only prints errors.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Ends the deletion of a cancelled live session; it is disposed with the presenter.
 */
public final class DeleteSubscriber implements Observer<Object> {
    public final AstPresenter presenter;

    public DeleteSubscriber(AstPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object appFileId) {
        // The emitted appFileId is not used; the event carries no id, so listeners must reload
        // their whole list.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordListChangedEvent());
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
