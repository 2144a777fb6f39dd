/*
 * Maps each module that can show a bubble popup to a short lowercase code, from "home" to "print",
 * read back through getType.
 */
package cn.evledex.cloudscanner.entities.popupevent;

/**
 * @Description: 气泡弹窗ID编码表
 */
public enum EnumModuleCoding {

    /**
     * 首页
     */
    MODULE_CODING_HOME("home"),

    /**
     * 会议预定
     */
    APP_POPUP_MEETING("meeting"),

    /**
     * 语音转录
     */
    APP_POPUP_VOICE("voice"),

    /**
     * 云扫描
     */
    APP_POPUP_SCAN("scan"),

    /**
     * 云打印
     */
    APP_POPUP_PRINT("print");

    private final String type;

    EnumModuleCoding(String strType) {
        this.type = strType;
    }

    /**
     * Returns the lowercase code, e.g. "scan" for APP_POPUP_SCAN. Being final, no constant can
     * override it.
     */
    public final String getType() {
        return type;
    }
}
