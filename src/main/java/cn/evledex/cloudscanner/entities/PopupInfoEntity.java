/*
 * Holds one popup's settings as a Serializable bean of six private fields, with a plain getter and
 * setter for each and no logic between them.
 */
package cn.evledex.cloudscanner.entities;

import java.io.Serializable;

public class PopupInfoEntity implements Serializable {

    /**
     * Same name and int type as the id in ReportPopupRecordRequest, so a value read here can be
     * copied straight into that request.
     */
    private int appPopupConfigId;
    /**
     * An int code that this class gives no meaning to; it reads as 0 until set.
     */
    private int contentType;
    private String h5Url;
    private String imageJumpUrl;
    private String imageUrl;
    private String title;

    public int getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public void setAppPopupConfigId(int appPopupConfigId) {
        this.appPopupConfigId = appPopupConfigId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getImageJumpUrl() {
        return imageJumpUrl;
    }

    public void setImageJumpUrl(String imageJumpUrl) {
        this.imageJumpUrl = imageJumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
