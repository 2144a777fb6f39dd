/*
 * Lifecycle observer that, when its owner is destroyed, removes the callbacks registered under its
 * context from AsrRecordManager's listener map.
 */
package ixbevio;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public final class AsrRecordManager$1 implements LifecycleObserver {
    public Context context;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        AsrRecordManager.unregister(this.context);
    }
}
