/*
 * Lists the bubble popup events, each constant carrying a code identical to its own name and read
 * through getType. The codes pair up per module: an _INDEX event for the module's popup and a
 * _COMPLETE event for its personal-center completion. APP_POPUP_INDEX stands alone for the home
 * page.
 */
package cn.evledex.cloudscanner.entities.popupevent;

/**
 * @Description: 气泡弹窗事件
 */
public enum EnumPopupEvent {

    /**
     * 首页气泡弹窗
     */
    APP_POPUP_INDEX("APP_POPUP_INDEX"),

    /**
     * 会议预订弹窗
     */
    APP_POPUP_ZHYYD_INDEX("APP_POPUP_ZHYYD_INDEX"),

    /**
     * 个人中心-会议预定 (气泡完成)
     */
    APP_POPUP_ZHYYD_COMPLETE("APP_POPUP_ZHYYD_COMPLETE"),

    /**
     * 语音转录弹窗
     */
    APP_POPUP_ZYYZL_INDEX("APP_POPUP_ZYYZL_INDEX"),

    /**
     * 个人中心-语音转录 (气泡完成)
     */
    APP_POPUP_ZYYZL_COMPLETE("APP_POPUP_ZYYZL_COMPLETE"),

    /**
     * 云扫描弹窗
     */
    APP_POPUP_ZYSM_INDEX("APP_POPUP_ZYSM_INDEX"),

    /**
     * 个人中心-云扫描 (气泡完成)
     */
    APP_POPUP_ZYSM_COMPLETE("APP_POPUP_ZYSM_COMPLETE"),

    /**
     * 云打印弹窗
     */
    APP_POPUP_ZYDY_INDEX("APP_POPUP_ZYDY_INDEX"),

    /**
     * 个人中心-云打印 (气泡完成)
     */
    APP_POPUP_ZYDY_COMPLETE("APP_POPUP_ZYDY_COMPLETE");

    private final String type;

    EnumPopupEvent(String strType) {
        this.type = strType;
    }

    /**
     * Returns the stored code, which for every constant here equals name(), e.g.
     * "APP_POPUP_ZYSM_INDEX".
     */
    public final String getType() {
        return type;
    }
}
