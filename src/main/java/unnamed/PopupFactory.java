/*
 * A single-method factory that builds an nn0 for a Context from an nn0.a.
 */
package unnamed;

import android.content.Context;

public interface PopupFactory {
    nn0 create(Context context, nn0.a builder);
}
