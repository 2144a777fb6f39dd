/*
 * Receives a list of selected files and a flag that marks cancellation.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface FileListCallback {
    void onFilesSelected(List<File> fileList, boolean isCancel);
}
