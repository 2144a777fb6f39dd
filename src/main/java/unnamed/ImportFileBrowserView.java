package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The folder browser of audio import, driven by ImportFileBrowserPresenter.
 */
public interface ImportFileBrowserView {
    Context getContext();

    /** The folders opened so far, outermost first. */
    void showHistory(List<File> folderList);

    /** Audio files then folders of the current folder. */
    void showFileList(List<Object> fileList);

    /** Storage permission was refused. */
    void showStoragePermissionRequired();

    void refreshIfPermitted();
}
