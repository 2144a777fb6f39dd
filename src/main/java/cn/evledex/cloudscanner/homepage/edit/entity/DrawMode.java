/*
 * Names the image-edit modes: no tool, graffiti, mosaic, text and crop.
 */
package cn.evledex.cloudscanner.homepage.edit.entity;

public enum DrawMode {
    NONE,
    GRAFFITI,
    MOSAIC,
    TEXT,
    CROP
}
