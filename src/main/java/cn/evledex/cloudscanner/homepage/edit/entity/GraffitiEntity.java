package cn.evledex.cloudscanner.homepage.edit.entity;

import android.graphics.Path;

/*
 存储涂鸦信息的实体类
 - color 颜色
 - path 绘制的路径
 - strokeWidth 绘图刷子的宽度
 */
public class GraffitiEntity {

    public enum PathType{
        GRAFFITI,MOSAIC
    }

    public Path path;
    /**
     * Defaults to GRAFFITI; MosaicLayer sets MOSAIC on the strokes it records.
     */
    public PathType type = PathType.GRAFFITI;
    public float strokeWidth ;
    public int color;
}
