package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * The e-mail dialog opened for a ready file: its title, close button and "send" step come from
 * the caller (cancel, share and send actions); the contacts arrive from MailApi.
 */
public class SendMailDialog extends EmailSendDialog {
    public View.OnClickListener cancelListener;
    /** Runs once the recipients are complete; it hands the file to send to startSending. */
    public CompleteListener shareListener;
    public String title;

    public SendMailDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (!TextUtils.isEmpty(title)) {
            sendTitleText.setText(title);
        }
        if (cancelListener != null) {
            closeButton.setOnClickListener(cancelListener);
        }
        completeListener = shareListener;
    }
}
