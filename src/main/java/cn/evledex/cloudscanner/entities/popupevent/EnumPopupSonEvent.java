/*
 * Gives the two sub-events recorded for a bubble popup, shown and closed, each holding a code
 * equal to its constant name and returned by getType.
 */
package cn.evledex.cloudscanner.entities.popupevent;

/**
 * @Description: 气泡弹窗子事件
 */
public enum EnumPopupSonEvent {

    /**
     * 展示成功
     */
    APP_POPUP_OPEN("APP_POPUP_OPEN"),

    /**
     * 关闭
     */
    APP_POPUP_CLOSE("APP_POPUP_CLOSE");

    private final String type;

    EnumPopupSonEvent(String strType) {
        this.type = strType;
    }

    public final String getType() {
        return type;
    }

}
