package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the file to the chosen recipients and to the given address (when there is one) through
 * the share-by-mail service.
 */
public class WordSendAction implements EmailSendDialog.SendListener {
    public final SendMailDialog dialog;
    public final String email;

    public WordSendAction(SendMailDialog dialog, String email) {
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public void onSend(List<ShareWithEmail.SharewithDto> recipients, String filePath) {
        List<ShareWithEmail.SharewithDto> all = new ArrayList<>(recipients);
        if (!TextUtils.isEmpty(email)) {
            ShareWithEmail.SharewithDto self = new ShareWithEmail.SharewithDto();
            self.setEmail(email);
            all.add(self);
        }
        new ShareEmailSender(null, dialog.title, dialog).onSend(all, filePath);
    }
}
