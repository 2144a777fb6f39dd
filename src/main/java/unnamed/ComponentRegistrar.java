/*
 * Declares one callback that receives the Context, the Glide instance and the Registry, for
 * registering Glide components.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface ComponentRegistrar {
    void registerComponents(Context context, Glide glide, Registry registry);
}
