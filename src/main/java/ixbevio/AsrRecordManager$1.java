package ixbevio;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import unnamed.h;
import unnamed.p;

public final class AsrRecordManager$1 implements h {
    public Context context;

    @p(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        AsrRecordManager.unregister(this.context);
    }
}
