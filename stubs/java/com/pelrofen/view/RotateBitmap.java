package com.pelrofen.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Stand-in for com.pelrofen.view.RotateBitmap: a bitmap with the rotation it is shown at. */
public class RotateBitmap {

    private final Bitmap bitmap;
    private final int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    /** Rotation about the origin; the caller moves the rotated rectangle where it wants it. */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return matrix;
    }
}
