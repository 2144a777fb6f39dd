/*
 * Holds a user's saved camera preferences as one serializable record with an auto-increment id and
 * an owner account: flash mode, auto capture, continuous versus single shot, and auto crop. The
 * no-argument constructor leaves the booleans false and the strings and id null. The full
 * constructor restores every field in declaration order.
 */
package cn.evledex.cloudscanner.entities.scanner;

import java.io.Serializable;

/**
 * 对应数据库实体类
 *
 */
public class CameraSettingEntity implements Serializable {

    /**
     * Fixed so serialized settings stay readable after the class is rebuilt. Changing it breaks
     * deserialization of stored instances.
     */
    private static final long serialVersionUID = -3696528129988864353L;

    private Long id;// 自增长ID
    private String user;// 用户账号
    private String lightMode;// 闪光灯模式
    private boolean isAutoPhoto;// 是否自动拍摄
    private boolean isMultiPhoto;// 是否开启连拍模式(true：连拍模式 false：单拍模式)
    private boolean isAutoCrop;// 是否剪切
    private int type;//1 表示拍摄文件相关信息保存至该字段

    public CameraSettingEntity() {
        super();
    }

    /**
     * Restores a record in field order. The three adjacent boolean parameters can be swapped
     * without a compile error, so callers must pass auto-photo, multi-photo and auto-crop in
     * exactly that order.
     */
    public CameraSettingEntity(
            Long id,
            String user,
            String lightMode,
            boolean isAutoPhoto,
            boolean isMultiPhoto,
            boolean isAutoCrop,
            int type) {
        this.id = id;
        this.user = user;
        this.lightMode = lightMode;
        this.isAutoPhoto = isAutoPhoto;
        this.isMultiPhoto = isMultiPhoto;
        this.isAutoCrop = isAutoCrop;
        this.type = type;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsAutoCrop() {
        return this.isAutoCrop;
    }

    public boolean getIsAutoPhoto() {
        return this.isAutoPhoto;
    }

    public boolean getIsMultiPhoto() {
        return this.isMultiPhoto;
    }

    public String getLightMode() {
        return this.lightMode;
    }

    public int getType() {
        return this.type;
    }

    public String getUser() {
        return this.user;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAutoCrop(boolean isAutoCrop) {
        this.isAutoCrop = isAutoCrop;
    }

    public void setIsAutoPhoto(boolean isAutoPhoto) {
        this.isAutoPhoto = isAutoPhoto;
    }

    public void setIsMultiPhoto(boolean isMultiPhoto) {
        this.isMultiPhoto = isMultiPhoto;
    }

    /**
     * Stores the mode string unchecked; this class enforces no set of allowed values.
     */
    public void setLightMode(String lightMode) {
        this.lightMode = lightMode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
