/*
 * Wraps an Adapter and records whether it needs an adapter. needsAdapter is false only when the
 * delegate is a DirectAdapter, and true for any other value, including null.
 */
package unnamed;

public class HolderWrapper {
    public final boolean needsAdapter;
    public final Adapter delegate;

    public HolderWrapper(Adapter rv) {
        this.delegate = rv;
        if (rv instanceof DirectAdapter) {
            needsAdapter = false;
        } else {
            needsAdapter = true;
        }
    }
}
