/*
 * Holds app-wide compile-time constants: keys for intent extras, stored entries and activity
 * parameters, plus status and type codes. Many codes are Strings such as "0" or "1" rather than
 * ints, so they must be compared with equals. Different groups reuse the same values, so a code
 * only has meaning together with the field it was read from. The Xunfei callback URL is the one
 * value that is not a literal. It is concatenated from ServerUrls.baseUrl with no separator added,
 * and its value is fixed when this class is initialized.
 */
package cn.evledex.cloudscanner.utils;

import unnamed.ServerUrls;

public class ConstantsApp {

    public static final String AppId = "YOUR_APP_ID";
    public static final String ONE_KEY_LOGIN_APP_KEY = "YOUR_ONE_KEY_LOGIN_APP_KEY";
    public static final String ONE_KEY_LOGIN_APP_ID = "YOUR_ONE_KEY_LOGIN_APP_ID";
    // 推送相关
    public static final int PUSH_TOKEN_STATUS_VALID = 0;
    /**
     * Push token validity flags are ints: 0 marks a valid token and 1 an invalid one.
     */
    public static final int PUSH_TOKEN_STATUS_INVALID = 1;
    /**
     * Notification channel codes "1" to "4" are Strings; "1" to "3" carry the same values as the
     * REMIND_WAY_* codes further down.
     */
    public static final String NOTIFICATION_WAY_APP = "1";
    public static final String NOTIFICATION_WAY_SHORT_MESSAGE = "2";
    public static final String NOTIFICATION_WAY_EMAIL = "3";
    public static final String NOTIFICATION_WAY_HE_LIU_YAN = "4";
    public static final String CUSTOM_SOFT_TERMINAL = "1";
    public static final String SIGNATURE_SHA1 = "3D7D49C766D944FDE7DB9384DF846E0530DB5AEE";

    /**
     * Collection toggle values are Strings, not booleans, so they must be compared with equals.
     */
    public static final String COLLECTION_FLAG_COLLECT = "1";//收藏
    public static final String COLLECTION_FLAG_CANCEL = "0";//取消收藏
    // 最多保存的联系人数
    public static final int MAX_SAVE_USER_COUNT = 10;
    // 重启目标类
    public static final String RESTART_CLASS = "restart_class";

    public static final String EXTRA_CONTACT_USER = "user";
    public static final String EXTRA_CONTACT_USER_LIST = "user_list";
    public static final String EXTRA_CONTACT_TYPE = "contact_type";
    public static final String EMAIL_REGEX = "^\\s*?(.+)@(.+?)\\s*$";
    public static final String ORIGIN_INTENT = "origin_intent";

    /**
     * Corp ids are not contiguous (1, 2, 4, 99), so they cannot be validated as a range.
     */
    public static final int CORP_ID_CHINA_MOBILE_INFO = 1;
    public static final int CORP_ID_ONLINE = 2;
    public static final int CORP_ID_BEIJING_MOBILE = 4;
    public static final int CORP_ID_CHINA_MOBILE_ITVVVVVIP = 99;

    // 小米推送相关
    public static final String XIAOMI_PUSH_APP_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
    public static final String XIAOMI_PUSH_APP_ID = "YOUR_XIAOMI_PUSH_APP_ID";

    /**
     * Exact-case manufacturer names; a case-sensitive equals against another spelling such as
     * "xiaomi" will not match.
     */
    public static final String MANUFACTURER_XIAOMI = "Xiaomi";
    public static final String MANUFACTURER_HUAWEI = "Huawei";
    public static final String MANUFACTURER_OTHER = "Other";


    /**
     * App type 0 is a real category here, not a "none" value, and the codes are declared out of
     * numeric order.
     */
    public static final int APP_TYPE_OFFICE_APPLICATION = 1;// 办公应用
    public static final int APP_TYPE_OTHER_APPLICATION = 2;// 第三方应用
    public static final int APP_TYPE_MY_OFFICE_PLATEFORM = 0;// 我的办公
    public static final String MEETING_CATEGORY_MULTI_SITE = "1";// 多站点会议

    // 人脸登录开关
    public static final String FACE_SIGN_OPEN = "1";
    public static final String FACE_SIGN_CLOSE = "0";
    /**
     * Approval sign and power flags are ints, unlike the String APPROVAL_STATUS_* codes, so the
     * two groups cannot be compared with each other.
     */
    public static final int APPROVAL_SIGN_ALL = 0;
    public static final int APPROVAL_SIGN_APPROVALING = 1;
    public static final int APPROVAL_POWER_NONE = 0;
    public static final int APPROVAL_POWER_HAVE = 1;


    // 会议室
    public static final String ENTITY_MEETING_ROOM = "meeting_room";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    public static final String EXTRA_MEETING_ID = "meeting_id";
    public static final String EXTRA_OFFICE_AREA_BUILDING_ENTITY = "office_area_building_entity";
    public static final String EXTRA_MY_APPROVAL_STATUS = "my_approval_status";
    public static final String EXTRA_DEPT_ID = "dept_id";
    public static final String EXTRA_GROUP = "group";
    public static final String EXTRA_APPROVAL_ID = "approval_id";
    public static final String EXTRA_BANNER = "banner";
    public static final String EXTRA_SELECTED_DAY = "selected_day";
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MEETING_STATUS = "meeting_status";
    public static final String EXTRA_DATE_ENTITY_LSIT = "date_entity_list";
    public static final String EXTRA_FROM_ACTIVITY = "from_activity";
    public static final String EXTRA_MEETING_REMIND_TIME = "meeting_remind_time";
    public static final String EXTRA_BOOLEAN = "boolean";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_WEBVIEW_TITLE = "webview_title";
    public static final String ANALYSIS_ENTRY = "analysis_entry";
    /**
     * Search type ints: 0 selects group search and 1 organization search.
     */
    public static final int SEARCH_TYPE_GROUP = 0;
    public static final int SEARCH_TYPE_ORGNIZATION = 1;

    public static final String LOGIN_TO_HOME = "login_to_home";
    /**
     * Splitting on this separator with String.split works as written, because '<', '@' and '>' are
     * not regex metacharacters.
     */
    public static final String SEPARATOR_COMMON = "<@>";// 公共键值对分隔符
    /**
     * Approval codes run from "-1" to "6" as Strings, so "0" means in progress, not unset.
     */
    public static final String APPROVAL_STATUS_APPROVAL_ING = "0";// 审批状态 审批中
    public static final String APPROVAL_STATUS_PASS = "1";// 审批状态 已通过
    public static final String APPROVAL_STATUS_NOT_PASS = "2";// 审批状态 未通过
    public static final String APPROVAL_STATUS_TIME_OUT = "3";// 审批状态 过期失效
    public static final String APPROVAL_STATUS_WAIT_APPROVAL = "-1";// 审批状态 待审批
    public static final String APPROVAL_STATUS_CANCEL = "4";// 审批状态 已撤销
    public static final String APPROVAL_STATUS_REJECT = "5";// 审批状态 已驳回
    public static final String APPROVAL_STATUS_NOT_APPROVAL = "6";// 审批状态 不用审批

    public static final String MEETING_ROOM_TYPE_COMMON = "0"; // 会议室类型 普通 不用审批  0：普通
    public static final String MEETING_ROOM_TYPE_APPROVAL = "1";// 会议室类型 审批 1：审批

    /**
     * Workbench meeting codes "0" to "6" overlap the APPROVAL_STATUS_* values; for example, "0"
     * here is a meeting awaiting room approval, not an approval in progress.
     */
    public static final String MEETING_STATUS_MEETING_ROOM_APPROVAL = "0";// 我的工作台 待审批的会议
    public static final String MEETING_STATUS_BOOK_MEETING_ROOM = "1";// 我的工作台 预定中的会议
    public static final String MEETING_STATUS_BOOK_MEETING = "2";// 我的工作台 预定的会议
    public static final String MEETING_STATUS_ING = "3";// 我的工作台 使用中的会议
    public static final String MEETING_STATUS_END = "4";// 我的工作台 已结束的会议
    public static final String MEETING_STATUS_CANCEL = "5";// 我的工作台 已撤销的会议
    public static final String MEETING_STATUS_REJECT = "6";// 我的工作台 已驳回的会议

    public static final String MEETING_STATUS_OCCUPY = "7";// 预留 状态

    /**
     * Meeting list filter codes are ints 0 to 3, separate from the String MEETING_STATUS_* codes.
     */
    public static final int MEETING_TYPE_ALL = 0;// 全部
    public static final int MEETING_TYPE_NOT_END = 1;// 未结束
    public static final int MEETING_TYPE_ALREADY_END = 2;//已结束
    public static final int MEETING_TYPE_I_BOOK = 3;//我预定的

    /**
     * Room status "0" is normal and "1" is closed.
     */
    public static final String MEETING_ROOM_STATUS_COMMON = "0";
    public static final String MEETING_ROOM_STATUS_CLOSED = "1";

    public static final String REMIND_WAY_APP = "1";// 会议提醒方式 应用提醒
    public static final String REMIND_WAY_SHORT_MESSAGE = "2";// 会议提醒方式 短信提醒
    public static final String REMIND_WAY_EMAIL = "3";// 会议提醒方式 邮箱提醒


    public static final String ALADDIN_VOICECONFIG = "aladdin_voiceconfig";

    public static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    // 欢迎语音配置
    public static final String WELCOMESPEECHS = "welcomespeechs";
    public static final String ASR_ALERT_CONFIG = "asr_alert_config";

    // 打开activity参数分类
    public static final String ACTIVITY_SCHEME = "activity_scheme";
    /**
     * Keys for the scheme, title, type and data of an activity to be opened.
     */
    public static final String ACTIVITY_TITLE = "activity_title";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String ACTIVITY_DATA = "activity_data";

    // 打印记录id参数
    public static final String EXTRA_PRINT_RECORD_ID = "printRecordId";

    /**
     * This key is uppercase "TYPE", unlike the lowercase keys around it, so it must be read with
     * exactly that case.
     */
    public static final String EXTRA_PUSH_TYPE = "TYPE";// 推送type参数
    public static final String PRIVACY_AGREEMENT ="privacy_agreement_191";//隐私协议

    public static final String EXTRA_MEETING_STATUS_MODEL = "extra_meeting_status_model";

    public static final String EXTRA_HIDDEN_TITLE_LAYOUT = "hidden_title_layout";//隐藏标题栏布局

    public static final String RECENTLY_OPENED_FILE = "recently_opened_file";
    public static final String LAST_LOGIN_COMPANY = "last_login_company";
    // 讯飞回调地址
    public static final String XUNFEI_CALLBACK_URL = ServerUrls.baseUrl + "cmmo-voice/voice-convert/rebackUrl";

    /**
     * Default for int lookups, so a missing value reads as -1, below any zero-based position.
     */
    public static final int DEFAULT_EXTRA_MINUS_ONE = -1;

    // 录音转文字所需状态
    // 未转换
    public static final int RECORD_STATUS_NOT_TRANSLATE = 0;
    // 已转换
    public static final int RECORD_STATUS_ALREADY_TRANSLATE = 1;
    // 转换中
    public static final int RECORD_STATUS_TRANSLATE_ING = 2;
    // 转换失败
    public static final int RECORD_STATUS_TRANSLATE_FAIL = 3;
    // 上传中
    public static final int RECORD_STATUS_UPLOAD_ING = 4;
    // 上传失败
    public static final int RECORD_STATUS_UPLOAD_FAIL = 5;
    // 静音文件无法转码
    public static final int RECORD_STATUS_AUDIO_IS_SILENT = 16;

    // 下载请更新弹框提示的时间
    public static final String LAST_UPDATE_TIME = "last_update_time";
    /**
     * Keys recording the last showing of the feedback and cloud-scan labels, alongside
     * LAST_UPDATE_TIME.
     */
    public static final String LAST_SHOW_FEEDBACK_LABEL = "last_show_feedback_label";
    public static final String LAST_SHOW_CLOUDSCAN_LABEL = "last_show_cloudscan_label";
}
