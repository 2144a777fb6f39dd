/*
 * Callback contract for a camera screen: the implementer supplies the preview and picture sizes it
 * wants and receives open, connect, preview-frame, picture, close, error and draw events;
 * ERROR_OPEN_FAILED is one code passed to onError.
 */
package cn.evledex.imagescanner.libcamera;

import android.graphics.Canvas;
import android.hardware.Camera;

public interface CameraStatusCallback {
    /**
     * 相机打开异常
     */
    int ERROR_OPEN_FAILED = 100;


    /**
     * 获取当前页面使用的 预览尺寸，拍照尺寸
     *
     */
    class Size {
        public int width, height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    Size getPreviewSize();

    Size getPictureSize();

    void onOpenSuccess();

    void onConnect(Camera.Size previewSize, Camera.Size pictureSize);

    void onPicture(byte[] data);

    void onPreview(byte[] data, int width, int height);

    void onClose();

    void onError(final int errorCode);

    void onRender(Canvas canvas);
}
