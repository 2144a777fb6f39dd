/*
 * Glide module base whose option hook leaves the builder unchanged and whose isEnabled always
 * reports true.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public abstract class DefaultAppHook extends AppGlideModule {

    @Override
    public void applyOptions(Context application, GlideBuilder options) {
    }

    public boolean isEnabled() {
        return true;
    }
}
