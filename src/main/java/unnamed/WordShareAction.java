package unnamed;

import cn.evledex.cloudscanner.utils.AppPathHelp;
import cn.evledex.cloudscanner.utils.FileUtil;

import java.io.File;

/**
 * Once the recipients are complete, copies the file under its display name (the sender deletes
 * the sent copy) and starts sending it.
 */
public class WordShareAction implements EmailSendDialog.CompleteListener {
    public final String filePath;
    public final String fileName;
    public final SendMailDialog dialog;

    public WordShareAction(String filePath, String fileName, SendMailDialog dialog) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        File copy = new File(AppPathHelp.getExternalCacheDir() + File.separator + "email", fileName);
        if (FileUtil.copyFile(filePath, copy.getAbsolutePath())) {
            dialog.startSending(copy.getAbsolutePath());
        } else {
            dialog.onSendFailed("文件读取失败");
        }
    }
}
