/*
 * Rotates a bitmap by the activity's sensor rotation on the thread that runs it, then posts the
 * rotated copy to the activity's UI handler as message 0x201. startTime must come from the
 * System.currentTimeMillis clock, because the delay is measured against it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

/**
 * 位图旋转任务（通过Handler返回处理结果）
 * 结果消息自任务开始起至少延迟500ms发送
 */
public class BitmapRotateTask implements Runnable {
    public final ScannerDocumentActivity activity;
    public final Bitmap bitmap;
    public final long startTime;

    @Override // java.lang.Runnable
    public void run() {
        Matrix matrix = new Matrix();
        // A negative rotation is written back to the shared activity field as 0, not just used
        // here.
        if (activity.mSensorRotation < 0) {
            activity.mSensorRotation = 0;
        }
        matrix.postRotate(activity.mSensorRotation);
        // This makes a full-size rotated copy, and the final true asks for filtered sampling.
        Bitmap newBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, 
                bitmap.getWidth(), bitmap.getHeight(), 
                matrix, true);
        
        Message message = Message.obtain();
        message.what = 0x201;
        message.obj = newBitmap;
        
        // Example: a start 120 ms ago gives a 380 ms delay; a start 700 ms ago gives -200, which
        // is clamped to 0.
        long timeDiff = 500L - (System.currentTimeMillis() - startTime);
        if (timeDiff <= 0) {
            timeDiff = 0;
        }
        activity.mUIHandler.sendMessageDelayed(message, timeDiff);
    }

    public BitmapRotateTask(
            ScannerDocumentActivity activity, 
            Bitmap bitmap, 
            long startTime) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.startTime = startTime;
    }
}
