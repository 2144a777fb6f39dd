/*
 * Creates a RecyclerHolder from a Context and a RefreshFinisher parent.
 */
package unnamed;

import android.content.Context;

public interface ViewFactory {
    RecyclerHolder createView(Context context, RefreshFinisher parent);
}
