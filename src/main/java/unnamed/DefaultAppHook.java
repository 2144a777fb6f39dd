package unnamed;

import android.content.Context;

/**
 * A base that applies no options and is always enabled. Subclasses override what they need.
 */
public abstract class DefaultAppHook extends LibraryModule implements OptionsApplier {

    @Override
    public void applyOptions(Context application, OptionsBuilder options) {
    }

    public boolean isEnabled() {
        return true;
    }
}
