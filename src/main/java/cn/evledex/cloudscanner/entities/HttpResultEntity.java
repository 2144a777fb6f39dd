package cn.evledex.cloudscanner.entities;

import java.io.Serializable;

/**
 * Envelope of every reply of the cloud-scanner API: code "200" is success, message is the text
 * for anything else, result the payload.
 */
public class HttpResultEntity<T> implements Serializable {
    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
