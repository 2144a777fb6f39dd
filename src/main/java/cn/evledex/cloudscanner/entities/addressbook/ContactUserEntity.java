/*
 * Models one address-book person as a ContactItemEntity that both constructors tag as ITEM_USER,
 * with profile fields, a list of JobInfoEntity and a nested comment type. Identity is built on
 * getId, which turns a null or empty id into "": equals and hashCode both read it, so hash-based
 * collections treat contacts with the same id as one. Only when both ids are empty does equals
 * look at userName.
 */
package cn.evledex.cloudscanner.entities.addressbook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactUserEntity extends ContactItemEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read instances back after compatible field
     * changes.
     */
    private static final long serialVersionUID = -6258010699852553366L;
    private List<String> comment;
    private String corpId;
    private String corpName;
    private String email;
    private String empNo;
    private boolean favor;
    private String id;
    private String loginName;
    private String nickName;
    private String userName;
    private String picPath;
    private String phone;
    private String absolutePath;
    private List<JobInfoEntity> jobInfo;
    private String smapUid;
    private String memberType;
    /**
     * Public field with no accessors; neither toString nor equals reads it.
     */
    public String deptName;
    /** Selected in the dispatch contact picker; not part of the server's data. */
    private boolean added;
    //备注集合
    private List<CommentDetailsBean> commentDetails;

    /**
     * Leaves every field at its default and only retags the row from the base class's ITEM_SECTION
     * to ITEM_USER.
     */
    public ContactUserEntity() {
        type = ITEM_USER;
    }

    /**
     * This constructor marks the row as ITEM_USER. commentDetails and deptName
     * stay null.
     */
    public ContactUserEntity(List<String> comment, String corpId, String corpName, String email, String empNo, boolean favor, String id, String loginName, String nickName, String userName,String picPath,String phone,String absolutePath,List<JobInfoEntity> jobInfo,String smapUid,String memberType) {
        this.comment = comment;
        this.corpId = corpId;
        this.corpName = corpName;
        this.email = email;
        this.empNo = empNo;
        this.favor = favor;
        this.id = id;
        this.loginName = loginName;
        this.nickName = nickName;
        this.userName = userName;
        this.picPath = picPath;
        this.phone = phone;
        this.absolutePath = absolutePath;
        this.jobInfo = jobInfo;
        this.smapUid = smapUid;
        this.memberType = memberType;
        type = ITEM_USER;
    }

    /**
     * Two contacts are equal when getId matches, except that two empty ids fall back to userName.
     * Examples: ids "u1" and "u1" give true whatever the names; ids null and "" both read as "",
     * so names "Ann" and "Bob" give false; with this userName null the pair counts as equal. Any
     * object that is not a ContactUserEntity, null included, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ContactUserEntity) {
            ContactUserEntity entity = (ContactUserEntity) o;
            // getId never returns null, so this call cannot throw even when neither id was set.
            if (getId().equals(entity.getId())) {
                if (TextUtils.isEmpty(getId())) {
                    if (getUserName() != null) {
                        return getUserName().equals(entity.getUserName());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes the same getId value that equals compares, so equal contacts always share a hash
     * code; every contact with an empty id gets "".hashCode(), which is 0, and only equals
     * separates them by name.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public List<String> getComment() {
        return comment;
    }

    public List<CommentDetailsBean> getCommentDetails() {
        return commentDetails;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpNo() {
        return empNo;
    }

    /**
     * getFavor and isFavor return the same field.
     */
    public boolean getFavor() {
        return favor;
    }

    public boolean isFavor(){
        return favor;
    }

    /**
     * Maps a null or empty id to "", which equals and hashCode depend on; setId still stores null
     * as given and toString prints the raw field.
     */
    public String getId() {
        return !TextUtils.isEmpty(id) ? id : "";
    }

    public List<JobInfoEntity> getJobInfo() {
        return jobInfo;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getSmapUid() {
        return smapUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setComment(List<String> comment) {
        this.comment = comment;
    }

    public void setCommentDetails(List<CommentDetailsBean> commentDetails) {
        this.commentDetails = commentDetails;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJobInfo(List<JobInfoEntity> jobInfo) {
        this.jobInfo = jobInfo;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setSmapUid(String smapUid) {
        this.smapUid = smapUid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints the raw id, which may be null, and leaves out deptName, added and commentDetails.
     */
    @Override
    public String toString() {
        return "ContactUserEntity{" +
                "comment=" + comment +
                ", corpId='" + corpId + '\'' +
                ", corpName='" + corpName + '\'' +
                ", email='" + email + '\'' +
                ", empNo='" + empNo + '\'' +
                ", favor=" + favor +
                ", id='" + id + '\'' +
                ", loginName='" + loginName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", picPath='" + picPath + '\'' +
                ", phone='" + phone + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", jobInfo=" + jobInfo +
                ", smapUid='" + smapUid + '\'' +
                ", memberType='" + memberType + '\'' +
                '}';
    }

    /**
     * One comment record with its own serialVersionUID, independent of the enclosing class's.
     */
    public static class CommentDetailsBean implements Serializable {
        private static final long serialVersionUID = 2733609895605359488L;
        /**
         * All three ints read as 0 when a value is never set.
         */
        private int commentId;
        private String content;
        /**
         * Gson maps the JSON key "id" onto this field, so Java code uses getIdX and setIdX while
         * the JSON name stays id.
         */
        @SerializedName("id")
        private int idX;
        private int userId;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
