/*
 * Holds one crash record in seven public fields, set by a constructor; the six-argument form
 * passes a null id to the seven-argument one.
 */
package unnamed;

/**
 * Crash record kept in table "ASR_ERROR_INFO" (see AsrErrorInfoDao) until it is uploaded.
 */
public class AsrErrorInfo2 {
    /**
     * Boxed so it can hold null; getId returns it unchanged, null included.
     */
    public Long id;
    public String userId;
    public String appId;
    public String errorInfo;
    public String userType;
    public String abendTime;
    public String appType;

    public AsrErrorInfo2(Long id, String userId, String appId, String errorInfo, String userType, String abendTime, String appType) {
        this.id = id;
        this.userId = userId;
        this.appId = appId;
        this.errorInfo = errorInfo;
        this.userType = userType;
        this.abendTime = abendTime;
        this.appType = appType;
    }

    public AsrErrorInfo2(String userId, String appId, String errorInfo, String userType, String abendTime, String appType) {
        this(null, userId, appId, errorInfo, userType, abendTime, appType);
    }

    public Long getId() {
        return id;
    }
}
