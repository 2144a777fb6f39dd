/*
 * Holds one banner record as a mutable bean of twelve private fields, each read and written only
 * through its own getter and setter, with no validation or derived values. Every field is a String
 * or an int, so Java serialization of an instance needs no extra handling.
 */
package cn.evledex.cloudscanner.entities;

import java.io.Serializable;

public class BannerEntity implements Serializable {

    private String bannerImage;
    private String buildId;
    /**
     * createBy, createTime, updateBy and updateTime are plain Strings, and times are never parsed,
     * so any ordering or formatting is up to the caller.
     */
    private String createBy;
    private String createTime;
    /**
     * id, isDel and location are primitive ints, so a value that was never set reads as 0 rather
     * than null.
     */
    private int id;
    private int isDel;
    private String link;
    private int location;
    /**
     * Kept apart from bannerImage; neither value is defaulted from or checked against the other
     * here.
     */
    private String longBannerImage;
    private String title;
    private String updateBy;
    private String updateTime;

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getLongBannerImage() {
        return longBannerImage;
    }

    public void setLongBannerImage(String longBannerImage) {
        this.longBannerImage = longBannerImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
