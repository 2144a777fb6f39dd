/*
 * Receives either an OCR result string or an integer error code.
 */
package cn.evledex.imagescanner.libcamera;

public interface OnCardResultListener {
    void resultSuccessCallback(String ocrResult);
    void resultErrorCallBack(int code);
}
