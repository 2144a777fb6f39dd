/*
 * Base for photo-list entries; subclasses return PHOTO or ADD_BUTTON from getItemType, and being
 * Serializable lets every subclass be serialized.
 */
package cn.evledex.cloudscanner.homepage.entity;

import cn.evledex.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 扫描图片 基础抽象类
 */

public abstract class BasePhotoBean implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 7100539300132650126L;

    /**
     * AddPhotoBean returns ADD_BUTTON.
     */
    public static final int PHOTO = 0;
    public static final int ADD_BUTTON = 1;

    @Override
    public abstract int getItemType();
}
