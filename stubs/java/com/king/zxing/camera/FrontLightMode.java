/** Stand-in for zxing-lite's FrontLightMode: when the torch control is offered. */
package com.king.zxing.camera;

public enum FrontLightMode {
    AUTO
}
