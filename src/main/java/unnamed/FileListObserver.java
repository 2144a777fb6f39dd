package unnamed;

import cn.evledex.cloudscanner.utils.SimpleDisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the files to share (zipped or not) to the listener; a failure gives an empty list.
 */
public class FileListObserver extends SimpleDisposableObserver<List> {
    public final FileListCallback listener;
    public final boolean zip;

    public FileListObserver(FileListCallback listener, boolean zip) {
        this.listener = listener;
        this.zip = zip;
    }

    @Override
    public void onNext(List files) {
        listener.onFilesSelected(files, zip);
    }

    @Override
    public void onErrorFail(Throwable e) {
        listener.onFilesSelected(new ArrayList<>(), zip);
    }
}
