/*
 * Pairs a display label with a float playback speed; getName returns the label and getValue
 * returns the speed, while setLabel and setSpeed replace them.
 */
package com.evledex.asrsdk.bean.ast;


/**
 * One playback speed of the speed menu.
 */
public class SpeedIconItem {
    private String label;
    private float speed;

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public SpeedIconItem(String label, float speed) {
        this.label = label;
        this.speed = speed;
    }
}
