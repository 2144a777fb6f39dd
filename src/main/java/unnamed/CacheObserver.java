/*
 * Passes a loaded audio record cache to VoiceCacheStore.saveCache with the shared save callback.
 * If loading fails, that callback gets onSuccess with null instead of an error.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;

public final class CacheObserver extends SimpleObserver<AudioRecordCache> {
    public final RecordPresenter2 presenter;
    public final CallbackObserver saveCallback;

    public CacheObserver(RecordPresenter2 presenter, CallbackObserver saveCallback) {
        this.presenter = presenter;
        this.saveCallback = saveCallback;
    }

    @Override
    public final void onError(Throwable e) {
        saveCallback.onSuccess(null);
    }

    @Override
    public final void onNext(AudioRecordCache cache) {
        VoiceCacheStore.saveCache(cache, saveCallback);
    }
}
