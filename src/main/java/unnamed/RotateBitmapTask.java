/*
 * Rotates a bitmap by the activity's sensor rotation and posts the result to the activity's UI
 * handler as message 513. The message is delayed so that at least 500 ms have passed since
 * startTime.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

public class RotateBitmapTask implements Runnable {
    public final ScannerReplaceActivity activity;
    public final Bitmap bitmap;
    public final long startTime;

    @Override
    public void run() {
        Matrix matrix = new Matrix();
        int i = this.activity.mSensorRotation;
        // A negative rotation is clamped to 0 and written back to the activity.
        if (i < 0) {
            i = 0;
        }
        matrix.postRotate(this.activity.mSensorRotation = i);
        Bitmap bitmap = this.bitmap;
        // Filtered rotation over the whole bitmap produces a new bitmap; the source is left as is.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        Message messageObtain = Message.obtain();
        messageObtain.what = 513;
        messageObtain.obj = bitmapCreateBitmap;
        // Example: started 200 ms ago gives a 300 ms delay; started 600 ms ago gives -100, so the
        // message is sent at once.
        long jCurrentTimeMillis = 500 - (System.currentTimeMillis() - this.startTime);
        this.activity.mUIHandler.sendMessageDelayed(messageObtain, jCurrentTimeMillis > 0 ? jCurrentTimeMillis : 0L);
    }

    public RotateBitmapTask(ScannerReplaceActivity scannerReplaceActivity, Bitmap bitmap, long j) {
        this.activity = scannerReplaceActivity;
        this.bitmap = bitmap;
        this.startTime = j;
    }
}
