/*
 * Runs on its own thread and copies each image path into the external cache's share folder, under
 * the name the FileNamer returns for its position and path. It then switches to the UI thread to
 * hide the progress dialog and open a multi-image share popup with the copies.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.AppPathHelp;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the images to share under the names the namer gives (into the cache's share folder),
 * then closes the progress dialog and opens the share popup.
 */
public class ShareImagesThread extends Thread {

    public interface FileNamer {
        String name(int position, String path);
    }

    public final List<String> paths;
    public final FileNamer namer;
    public final String title;
    public final Context context;
    public final ProgressDialogUtil progress;

    public ShareImagesThread(List<String> paths, FileNamer namer, String title, Context context, ProgressDialogUtil progress) {
        this.paths = paths;
        this.namer = namer;
        this.title = title;
        this.context = context;
        this.progress = progress;
    }

    @Override
    public void run() {
        String dir = AppPathHelp.getExternalCacheDir() + File.separator + "share";
        List<String> copies = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File target = new File(dir, namer.name(i, paths.get(i)));
            // A failed copy is left out, so the popup can get fewer files than there are paths, or
            // none.
            if (FileUtil.copyFile(paths.get(i), target.getAbsolutePath())) {
                copies.add(target.getAbsolutePath());
            }
        }
        ((Activity) context).runOnUiThread(() -> {
            progress.hiddenProgressDialog();
            ScanImageHelper.showSharePopup(context, title, SharePopup.OperateType.MULTI_IMAGE, copies);
        });
    }
}
