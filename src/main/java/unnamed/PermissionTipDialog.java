package unnamed;

import android.content.Context;

/**
 * Tells why a permission is needed before it is requested.
 */
public class PermissionTipDialog extends AlertDialogBuilder {
    public PermissionTipDialog(Context context) {
        super(context);
    }
}
