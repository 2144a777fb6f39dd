package cn.evledex.cloudscanner.homepage.entity;

/**
 * Reply of the iFlytek OCR web API: errorCode 0 is success, result the recognition JSON.
 */
public class IFlytekHttpResultEntity<T> {
    private int errorCode;
    private String errorMsg;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }
}
