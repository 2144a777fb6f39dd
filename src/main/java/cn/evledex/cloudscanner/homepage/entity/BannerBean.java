/*
 * Holds one banner entry: a title, two image strings and a link, each with a plain getter and
 * setter, no validation and no defaults, so every field is null until set.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class BannerBean  {

    private String title;
    private String bannerImage;
    private String longBannerImage;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getLongBannerImage() {
        return longBannerImage;
    }

    public void setLongBannerImage(String longBannerImage) {
        this.longBannerImage = longBannerImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
