/*
 * Receives the PcmInfo items from loadWaveData and passes each to the presenter's view, which must
 * be non-null; errors are only printed. As a DisposableObserver it can be added to
 * compositeDisposable itself.
 */
package unnamed;

import io.reactivex.observers.DisposableObserver;

public final class WaveDataObserver extends DisposableObserver {
    public final ConvertPresenter presenter;

    public WaveDataObserver(ConvertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object obj) {
        presenter.view.onPcmDataReceived((PcmInfo) obj);
    }
}
