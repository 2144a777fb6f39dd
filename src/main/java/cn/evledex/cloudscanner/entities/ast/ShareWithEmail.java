/*
 * Builds a share request from file and task names, a source data id and type, a share type, a user
 * id and a list of SharewithDto recipients, each with plain accessors. SharewithDto pairs four
 * private fields that have accessors with public working fields whose defaults are set when an
 * instance is created. Nothing here validates the recipients or links the two groups of fields.
 */
package cn.evledex.cloudscanner.entities.ast;

import java.util.List;

public class ShareWithEmail {

    private String fileName;
    private String shareName;
    private String sourceDataId;
    /**
     * sourceDataType and type are Integer rather than int, so they stay null until set and
     * toString prints null for them.
     */
    private Integer sourceDataType;
    private String taskName;
    private Integer type;
    private String userId;
    private List<SharewithDto> details;

    public List<SharewithDto> getDetails() {
        return details;
    }

    public void setDetails(List<SharewithDto> details) {
        this.details = details;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getSourceDataId() {
        return sourceDataId;
    }

    public void setSourceDataId(String sourceDataId) {
        this.sourceDataId = sourceDataId;
    }

    public Integer getSourceDataType() {
        return sourceDataType;
    }

    public void setSourceDataType(Integer sourceDataType) {
        this.sourceDataType = sourceDataType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves out fileName and taskName; the details list prints through SharewithDto.toString.
     */
    @Override
    public String toString() {
        return "ShareWithEmail{" +
                "details=" + details +
                ", sourceDataId='" + sourceDataId + '\'' +
                ", sourceDataType=" + sourceDataType +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                ", shareName='" + shareName + '\'' +
                '}';
    }

    /**
     * One recipient; only the four private fields have accessors, while the public fields below
     * are read and written directly.
     */
    public static class SharewithDto {

        private String smapUid;
        private String userName;
        private String deptName;
        private String email;

        //----------------------逻辑需要--------------------------
        public boolean isEmailCanUse = true;
        /**
         * flag and emailSourceType start at 1 and isEmailCanUse at true, so every new recipient
         * begins with those values; name and mail start null and are kept apart from userName and
         * email.
         */
        public int flag = 1;
        public int emailSourceType = 1;
        public String name;
        public String mail;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSmapUid() {
            return smapUid;
        }

        public void setSmapUid(String smapUid) {
            this.smapUid = smapUid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Prints isEmailCanUse under the label validState and leaves out flag, emailSourceType,
         * name and mail.
         */
        @Override
        public String toString() {
            return "SharewithDto{" +
                    "smapUid='" + smapUid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", deptName='" + deptName + '\'' +
                    ", email='" + email + '\'' +
                    ", validState=" + isEmailCanUse +
                    '}';
        }
    }
}
