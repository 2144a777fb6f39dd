/*
 * Forwards a network record to the callback of the ConvertRecordSubscriber that created it. Only
 * onSuccess is overridden; other events keep EmptyListener's handling.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class ConvertResultCallback extends EmptyListener<ConvertRecordEntity> {
    public final ConvertRecordSubscriber subscriber;

    public ConvertResultCallback(final ConvertRecordSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(ConvertRecordEntity convertRecordEntity) {
        subscriber.callback.onSuccess(convertRecordEntity);
    }
}
