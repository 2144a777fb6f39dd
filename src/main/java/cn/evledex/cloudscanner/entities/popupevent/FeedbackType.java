/*
 * Enumerates the categories a feedback item can belong to, each constant holding the Chinese
 * display label returned by getFeedbackType. The constant names are short abbreviations of those
 * labels. The last one, ORDER, carries "其它", the general "other" category.
 */
package cn.evledex.cloudscanner.entities.popupevent;

/**
 * @Description: 反馈类型
 */
public enum FeedbackType {

    /**
     * 会议预订
     */
    HYYD("会议预订"),

    /**
     * 会议助手
     */
    HYZS("会议助手"),

    /**
     * 云打印
     */
    YDY("云打印"),

    /**
     * 云扫描
     */
    YSM("云扫描"),

    /**
     * 无线投屏
     */
    YTP("无线投屏"),

    /**
     * 语音转录
     */
    YYZL("语音转录"),

    /**
     * 你说我记
     */
    NSWJ("你说我记"),

    /**
     * 摆渡车预定
     */
    BDCYD("摆渡车预定"),

    /**
     * 通讯录
     */
    TXL("通讯录"),

    /**
     * 公章申请
     */
    GZSQ("公章申请"),

    /**
     * 用品申领
     */
    YPSL("用品申领"),

    /**
     * 合同登记
     */
    HTDJ("合同登记"),

    /**
     * 服务呼叫
     */
    FWHJ("服务呼叫"),

    /**
     * 环境监测
     */
    HJJC("环境监测"),

    /**
     * 首页
     */
    SY("首页"),

    /**
     * 其它
     */
    ORDER("其它");

    /**
     * 反馈类型
     */
    private final String feedbackType;

    FeedbackType(String strType) {
        this.feedbackType = strType;
    }

    /**
     * Returns the display label, not the constant name, e.g. "云打印" for YDY and "首页" for SY.
     */
    public String getFeedbackType() {
        return feedbackType;
    }
}
