/*
 * Observer for a local record lookup that always follows with EventBus3.queryRecord for the same
 * path and type. On failure it logs and prints the error, and the network result goes to callback.
 * On a hit it gives the local record to callback at once and routes the network result through
 * ConvertResultCallback, so callback can see two successes.
 */
package unnamed;

import android.util.Log;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class ConvertRecordSubscriber extends SimpleObserver {
    public final ConvertPresenter presenter;
    public final String path;
    public final String type;
    public final EmptyListener callback;

    public ConvertRecordSubscriber(ConvertPresenter presenter, String path, String type,
                                   EmptyListener callback) {
        this.presenter = presenter;
        this.path = path;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFail(Throwable th) {
        Log.i("Tovin", "----onErrorFail---->" + th.getMessage());
        th.printStackTrace();
        EventBus3.queryRecord(this.path, this.type, this.callback);
    }

    @Override
    public void onNext(Object o) {
        ConvertRecordEntity convertRecordEntity = (ConvertRecordEntity) o;
        String str = this.path;
        String str2 = this.type;
        EmptyListener resultCallback = this.callback;
        if (convertRecordEntity != null) {
            this.callback.onSuccess(convertRecordEntity);
            resultCallback = new ConvertResultCallback(this);
        }
        EventBus3.queryRecord(str, str2, resultCallback);
    }
}
