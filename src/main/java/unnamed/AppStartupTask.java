package unnamed;

import android.app.Application;

/**
 * Work started once the SDK has its ticket: sends the changes made offline (ScannerUploader).
 */
public class AppStartupTask implements Runnable {
    public final Application application;

    public AppStartupTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        ScannerUploader.getInstance().startUpload();
    }
}
