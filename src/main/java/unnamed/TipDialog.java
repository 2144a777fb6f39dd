package unnamed;

import android.content.Context;

/**
 * The ASR screens' tip dialog with the default look.
 */
public class TipDialog extends BaseDialog {
    public TipDialog(Context context) {
        super(context);
    }
}
