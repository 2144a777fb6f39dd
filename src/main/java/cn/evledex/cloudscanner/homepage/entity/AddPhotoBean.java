/*
 * Marks the add-button entry in the photo list: it reports item type ADD_BUTTON instead of PHOTO
 * and holds no data.
 */
package cn.evledex.cloudscanner.homepage.entity;

/**
 * 扫描图片数据类，列表中的 加
 */

public class AddPhotoBean extends BasePhotoBean {

    private static final long serialVersionUID = 4841748872375867769L;

    /**
     * 返回itemType
     *
     * @return ADD_BUTTON
     */
    @Override
    public int getItemType() {
        return ADD_BUTTON;
    }
}
