package unnamed;

import android.view.View;

/**
 * Closes a send-mail dialog.
 */
public class WordDialogCancelAction implements View.OnClickListener {
    public final SendMailDialog dialog;

    public WordDialogCancelAction(SendMailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onDismissed();
    }
}
