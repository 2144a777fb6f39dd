/** Stand-in for LoadSir's Callback (com.kingja.loadsir): one state view (loading, empty, error) of a LoadService. */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** Layout resource of this state's view. */
    public abstract int onCreateView();

    /** Called once after the state view is inflated. */
    public void onViewCreate(Context context, View view) {
    }
}
