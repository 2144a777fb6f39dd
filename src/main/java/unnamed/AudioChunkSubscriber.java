/*
 * Observer for the chunk-write stream that ignores emitted values, subscription and completion,
 * and acts only on an error by printing its stack trace.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Ends the write of one audio chunk; failures are logged.
 */
public final class AudioChunkSubscriber implements Observer<Object> {
    public final AstPresenter presenter;

    public AudioChunkSubscriber(AstPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object written) {
    }

    @Override
    public void onError(Throwable e) {
        // The error goes to standard error output only, and nothing else is done with it here.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
