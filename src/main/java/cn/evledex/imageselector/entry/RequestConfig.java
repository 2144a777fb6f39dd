package cn.evledex.imageselector.entry;

import java.io.Serializable;

/**
 * Options of one image selection: how many images, single choice, and the request code.
 */
public class RequestConfig implements Serializable {
    public int requestCode;
    public int maxSelectCount;
    public boolean canPreview;
    public boolean isSingle;
    public boolean useCamera;
    public boolean isCrop;
}
