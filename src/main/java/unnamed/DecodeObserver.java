/*
 * Observer for decodeWave's result. Its subscription joins the presenter's compositeDisposable and
 * each item goes to success when that is set. The one constructor always sets error to null, so
 * failures are only printed.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public final class DecodeObserver implements Observer {
    public final ConvertPresenter presenter;
    public final BasePresenter.SuccessCallback success;
    public final BasePresenter.ErrorCallback2 error;

    public DecodeObserver(ConvertPresenter presenter, BasePresenter.SuccessCallback s) {
        this.presenter = presenter;
        success = s;
        error = null;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (error != null) {
            // Concatenating with "" turns a null message into the text "null".
            error.onError("" + e.getMessage());
        }
    }

    @Override
    public void onNext(Object decodePcmResult) {
        if (this.success != null) {
            this.success.onSuccess(decodePcmResult);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.compositeDisposable.add(disposable);
    }
}
