/*
 * Defines the fixed set of app usage-tracking events, each constant carrying the string code that
 * identifies it when the event is recorded. The constant name and its code often differ:
 * EVENT_CMMO_OPEN_SCAN carries "CMMO_OPEN_ZYSM" and EVENT_CMMO carries just "CMMO". Only
 * getEventType therefore yields the code, while name() or toString() yield the Java identifier.
 * Each code is set once by the constructor, and nothing in the enum reassigns it afterwards. The
 * codes listed are all distinct. A new constant needs a code not already used, or two events would
 * record the same string.
 */
package cn.evledex.cloudscanner.entities.mine;

/**
 * 应用数据埋点类型
 */
public enum EnumAppDataEvent {

    /**
     * 视频共享-打开IM
     */
    CMMO_CS_SDK_IM_OPEN("CMMO_CS_SDK_IM_OPEN"),

    /**
     * 视频共享-IM分享
     */
    CMMO_CS_SDK_IM_SHARE("CMMO_CS_SDK_IM_SHARE"),

    /**
     * 视频共享-分享
     */
    CMMO_CS_SDK_SHARE("CMMO_CS_SDK_SHARE"),

    /**
     * 点击首页产品
     */
    EVENT_CMMO_OPEN_SCAN("CMMO_OPEN_ZYSM"),

    /**
     * 5G视频共享-打开IM
     */
    CMMO_CS_SDK_5G_OPEN("CMMO_CS_SDK_5G_OPEN"),

    /**
     * 5G视频共享-IM分享
     */
    CMMO_CS_SDK_5G_SHARE("CMMO_CS_SDK_5G_SHARE"),

    /**
     * OCR识别
     */
    OFFICE_ZYSM_OCR("OFFICE_ZYSM_OCR"),

    /**
     * 进入APP
     */
    EVENT_CMMO("CMMO"),

    /**
     * app登录
     */
    EVENT_CMMO_LOGIN("CMMO_LOGIN"),

    /**
     * 启动app首页
     */
    EVENT_CMMO_MEETING("CMMO_MEETING"),

    /**
     * 执行打印页面
     */
    EVENT_CMMO_PRINT("CMMO_PRINT"),

    /**
     * 服务呼叫
     */
    EVENT_CMMO_CALL_SERVICE("CMMO_CALLSERVICE"),

    /**
     * 首页会议预订点击次数
     */
    EVENT_CMMO_OPEN_MEETING("CMMO_OPEN_ZHYYD"),

    /**
     * 首页云打印点击次数
     */
    EVENT_CMMO_OPEN_PRINT("CMMO_OPEN_ZYDY"),

    /**
     * 首页服务呼叫点击次数
     */
    EVENT_CMMO_OPEN_CALLSERVICE("CMMO_OPEN_ZFWHJ"),

    /**
     * 首页文字投屏点击次数
     */
    EVENT_CMMO_OPEN_CLOUDSCREEN("CMMO_OPEN_ZWXTP"),

    /**
     * 首页会议助手点击次数
     */
    EVENT_CMMO_OPEN_MEETINGASSISTANT("CMMO_OPEN_ZHYZS"),

    /**
     * 首页音视频转录点击次数
     */
    EVENT_CMMO_OPEN_AUDIOTRANSLATE("CMMO_OPEN_ZYYZL"),

    /**
     * 首页环境监测点击次数
     */
    EVENT_CMMO_OPEN_ENVIRONMENTMONITOR("CMMO_OPEN_ZHJJC"),

    /**
     * 首页反馈中心点击次数
     */
    EVENT_CMMO_OPEN_FEEDBACK("CMMO_OPEN_ZFKZX"),

    /**
     * 首页项目管理点击次数
     */
    EVENT_CMMO_OPEN_PROJECTMANAGEMENT("CMMO_OPEN_ZXMGK"),

    /**
     * 首页通勤车点击预订次数
     */
    EVENT_CMMO_OPEN_BUS_BOOK("CMMO_OPEN_ZBDCYD"),

    /**
     *  首页电子负公章
     */
    EVENT_CMMO_OPEN_FUGONGMA("CMMO_OPEN_ZFGM"),

    /**
     *  首页机器人下 载功能
     */
    EVENT_CMMO_OPEN_ROBOT("CMMO_OPEN_ZJQRXZ"),

    /**
     * 首页党员集锋点击次数
     */
    EVENT_CMMO_OPEN_DANGYUANJIFENG("CMMO_OPEN_ZDYJF"),

    /**
     * 首页点击banner
     */
    EVENT_CMMO_OPEN_BANNER("CMMO_OPEN_ZBANNER"),

    /**
     * 执行云打印功能
     */
    EVENT_CMMO_SCAN_CLOUDPRINT("CMMO_SCAN_ZYDY"),

    /**
     * 执行打印机扫描页面
     */
    EVENT_CMMO_SCAN_CLOUDPRINTWEB("CMMO_SCAN_ZYDYWEB"),

    /**
     * 执行会议签到功能
     */
    EVENT_CMMO_SCAN_MEETINGSIGNIN("CMMO_SCAN_ZHYQD"),

    /**
     * 执行会议助手功能
     */
    EVENT_CMMO_SCAN_MEETINGASSISTANT("CMMO_SCAN_ZHYZS"),

    /**
     * 执行登录pc功能
     */
    EVENT_CMMO_SCAN_PCLOGIN("CMMO_SCAN_ZPCLOGIN"),

    /**
     * 首页合同登记
     */
    EVENT_CMMO_OPEN_CONTRACT_REGISTER("CMMO_OPEN_ZHTDJ"),

    /**
     * 首页公章申请
     */
    EVENT_CMMO_OPEN_OFFICIAL_SEAL_APPLY("CMMO_OPEN_ZGZSQ"),

    /**
     * 首页公章审批
     */
    EVENT_CMMO_OPEN_OFFICIAL_SEAL_TASK("CMMO_OPEN_ZGZSP"),

    /**
     * 首页点击年终述职(nb)
     */
    EVENT_CMMO_CLICK_ZBANNER_NB("CMMO_CLICK_ZBANNER_NB"),

    /**
     * 首页点击反馈(fx)
     */
    EVENT_CMMO_CLICK_ZBANNER_FX("CMMO_CLICK_ZBANNER_FX"),

    /**
     * 首页电信云营业厅
     */
    EVENT_CMMO_OPEN_DFYY("CMMO_OPEN_ZDFYY"),

    /**
     * 首页服务中心
     */
    EVENT_CMMO_OPEN_FWJD("CMMO_OPEN_ZFWJD"),

    /**
     * 首页通知通讯录
     */
    EVENT_CMMO_OPEN_ZZTXL("CMMO_OPEN_TZZTXL"),

    /**
     * 首页发票助手
     */
    EVENT_CMMO_OPEN_FPZS("CMMO_OPEN_ZFPZS"),

    /**
     * 首页智能会议
     */
    EVENT_CMMO_OPEN_ZNHY("CMMO_OPEN_ZZNHY"),

    /**
     * 首页智慧人才
     */
    EVENT_CMMO_OPEN_ZHRC("CMMO_OPEN_ZZHRC"),

    /**
     * 首页资源预约
     */
    EVENT_CMMO_OPEN_YYZS("CMMO_OPEN_ZYYZS"),

    /**
     * 首页应用申领
     */
    EVENT_CMMO_OPEN_APPLICATION_SUPPLIES("CMMO_OPEN_ZYPSL");

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * Stores the code for this constant. Enum constructors run once per constant when the enum
     * class initializes, so the value stays fixed from then on even though the field is not
     * declared final.
     */
    EnumAppDataEvent(String strType) {
        this.eventType = strType;
    }

    /**
     * Returns the tracking code rather than the constant name, e.g. "CMMO_OPEN_ZYDY" for
     * EVENT_CMMO_OPEN_PRINT and "CMMO_SCAN_ZHYQD" for EVENT_CMMO_SCAN_MEETINGSIGNIN.
     */
    public String getEventType() {
        return eventType;
    }
}
