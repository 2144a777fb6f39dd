/*
 * Represents one user's PDF document record: local identity, path and display name, the
 * server-side id and creation time once uploaded, and modify and delete flags. It also carries an
 * in-memory selection flag that the full constructor never sets. Two timestamps are kept in
 * different forms, the local one as a Date and the backend one as a "yyyy-MM-dd HH:mm:ss" string.
 * Comparing them requires parsing the string first.
 */
package cn.evledex.cloudscanner.entities.scanner;

import java.io.Serializable;
import java.util.Date;

public class PdfRecordEntity implements Serializable {

    /**
     * Fixed so serialized records stay readable after the class is rebuilt. Changing it breaks
     * deserialization of stored instances.
     */
    private static final long serialVersionUID = -2480425920640663985L;

    //本地内存字段
    private boolean isSelect;

    //PDF字段
    private Long id;// 自增长ID
    private String user_id;// 用户账号：从服务端传过来-拼接本地文件/新建文件时用到。
    private String local_id;// 唯一标识
    private String task_id;// taskid = mobile 用户账号 + 时间戳
    private String md5_str;// 和供应商产生正式taskid的md5计算规则一模一样
    private String pdf_local_path;// pdf的本地路径（APP的沙盒路径）
    private String pdf_show_name;// 本地显示的pdf 的名字
    private Date timestamp_local;// 本地时间
    private String sysystem_msg;// 备注
    private String pdf_local_id;//本地pdf的对象ID（createtime）手机的唯一标识
    private String pdf_id;//查询pdf返回的ID 保存到web数据库的唯一identifier
    private String timestamp_backend;//首次上传pdf返回的创建时间(yyyy-MM-dd HH:mm:ss)
    private boolean update_flag;//是否有修改过
    /**
     * Deletion flag, readable through both getDelete and isDelete.
     */
    private boolean delete;

    /**
     * Stays 0 after the no-argument constructor until setPdf_size is called.
     */
    private long pdf_size;//pdf的大小

    public PdfRecordEntity() {
        super();
    }

    /**
     * Parameter order follows field order, with isSelect left out. The run of String parameters
     * and the update_flag/delete pair can be swapped without a compile error.
     */
    public PdfRecordEntity(
            Long id,
            String user_id,
            String local_id,
            String task_id,
            String md5_str,
            String pdf_local_path,
            String pdf_show_name,
            Date timestamp_local,

            String sysystem_msg,
            String pdf_local_id,
            String pdf_id,
            String timestamp_backend,
            boolean update_flag,
            boolean delete,

            long pdf_size) {
        this.id = id;
        this.user_id = user_id;
        this.local_id = local_id;
        this.task_id = task_id;
        this.md5_str = md5_str;
        this.pdf_local_path = pdf_local_path;
        this.pdf_show_name = pdf_show_name;
        this.timestamp_local = timestamp_local;
        this.sysystem_msg = sysystem_msg;
        this.pdf_local_id = pdf_local_id;
        this.pdf_id = pdf_id;
        this.timestamp_backend = timestamp_backend;
        this.update_flag = update_flag;
        this.delete = delete;
        this.pdf_size = pdf_size;
    }

    /**
     * Same flag as isDelete.
     */
    public boolean getDelete() {
        return this.delete;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocal_id() {
        return this.local_id;
    }

    public String getMd5_str() {
        return this.md5_str;
    }

    public String getPdf_id() {
        return this.pdf_id;
    }

    public String getPdf_local_id() {
        return this.pdf_local_id;
    }

    public String getPdf_local_path() {
        return this.pdf_local_path;
    }

    public String getPdf_show_name() {
        return this.pdf_show_name;
    }

    public long getPdf_size() {
        return this.pdf_size;
    }

    public String getSysystem_msg() {
        return this.sysystem_msg;
    }

    public String getTask_id() {
        return this.task_id;
    }

    public String getTimestamp_backend() {
        return this.timestamp_backend;
    }

    /**
     * Returns the stored Date object itself, so a caller mutating it changes this record's local
     * timestamp as well.
     */
    public Date getTimestamp_local() {
        return this.timestamp_local;
    }

    /**
     * Same flag as isUpdate_flag.
     */
    public boolean getUpdate_flag() {
        return this.update_flag;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public boolean isDelete() {
        return this.delete;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public boolean isUpdate_flag() {
        return this.update_flag;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public void setMd5_str(String md5_str) {
        this.md5_str = md5_str;
    }

    public void setPdf_id(String pdf_id) {
        this.pdf_id = pdf_id;
    }

    public void setPdf_local_id(String pdf_local_id) {
        this.pdf_local_id = pdf_local_id;
    }

    public void setPdf_local_path(String pdf_local_path) {
        this.pdf_local_path = pdf_local_path;
    }

    public void setPdf_show_name(String pdf_show_name) {
        this.pdf_show_name = pdf_show_name;
    }

    public void setPdf_size(long pdf_size) {
        this.pdf_size = pdf_size;
    }

    /**
     * In-memory selection only; it is not part of the persistence constructor.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSysystem_msg(String sysystem_msg) {
        this.sysystem_msg = sysystem_msg;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    /**
     * Stored as given; the "yyyy-MM-dd HH:mm:ss" format noted on the field is not checked.
     */
    public void setTimestamp_backend(String timestamp_backend) {
        this.timestamp_backend = timestamp_backend;
    }

    /**
     * Keeps the passed Date reference rather than a copy, so later changes to that Date show up in
     * this record.
     */
    public void setTimestamp_local(Date timestamp_local) {
        this.timestamp_local = timestamp_local;
    }

    public void setUpdate_flag(boolean update_flag) {
        this.update_flag = update_flag;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
