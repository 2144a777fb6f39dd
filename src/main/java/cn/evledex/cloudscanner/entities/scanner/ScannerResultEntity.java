/*
 * Holds one scanned-document entry as a plain Serializable bean, so whole lists of it can travel
 * between screens as an Intent extra, as the search screen does with "ScannerList". Every field is
 * set through the full constructor or its setter, and nothing is validated or derived. The
 * deleted, update and rename flags each have both a get-style and an is-style accessor that read
 * the same field.
 */
package cn.evledex.cloudscanner.entities.scanner;

import java.io.Serializable;

public class ScannerResultEntity implements Serializable{
    /**
     * Fixed serialVersionUID keeps instances serialized under this value readable after compatible
     * class changes; altering it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2480425920640663985L;
    /**
     * Boxed Long, so the id is null when the no-argument constructor is used.
     */
    private Long id;
    private int maxNum;
    private String user;
    private String local_id;
    private String task_id;
    /**
     * The search screen filters by calling contains on this value, so entities shown there are
     * expected to carry a non-null name.
     */
    private String name;
    private String date;
    private String imageUrl;
    private long thump_size;
    /**
     * Boxed Long, so unlike thump_size it can be null when unset.
     */
    private Long time_stamp;
    private Long time_stamp_local;
    private int type;
    private int status;
    private int num;
    private String sortNum;
    private boolean deleted;
    private boolean update;
    private boolean rename;
    private boolean editAble;
    /**
     * Read through isChecked and written through setChecked, whose names drop the is prefix of the
     * field.
     */
    private boolean isChecked;

    public ScannerResultEntity() {
    }

    /**
     * Sets every field in parameter order; isChecked is not a parameter and stays false until
     * setChecked is called.
     */
    public ScannerResultEntity(Long id, int maxNum, String user, String local_id, String task_id, String name, String date, String imageUrl, long thump_size, Long time_stamp, Long time_stamp_local, int type, int status, int num, String sortNum, boolean deleted, boolean update, boolean rename, boolean editAble) {
        this.id = id;
        this.maxNum = maxNum;
        this.user = user;
        this.local_id = local_id;
        this.task_id = task_id;
        this.name = name;
        this.date = date;
        this.imageUrl = imageUrl;
        this.thump_size = thump_size;
        this.time_stamp = time_stamp;
        this.time_stamp_local = time_stamp_local;
        this.type = type;
        this.status = status;
        this.num = num;
        this.sortNum = sortNum;
        this.deleted = deleted;
        this.update = update;
        this.rename = rename;
        this.editAble = editAble;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getLocal_id() {
        return this.local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getTask_id() {
        return this.task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getThump_size() {
        return this.thump_size;
    }

    public void setThump_size(long thump_size) {
        this.thump_size = thump_size;
    }

    public Long getTime_stamp() {
        return this.time_stamp;
    }

    public void setTime_stamp(Long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public Long getTime_stamp_local() {
        return this.time_stamp_local;
    }

    public void setTime_stamp_local(Long time_stamp_local) {
        this.time_stamp_local = time_stamp_local;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSortNum() {
        return this.sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * getDeleted and isDeleted return the same field, so either reader gives the same answer.
     */
    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getUpdate() {
        return this.update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean getRename() {
        return this.rename;
    }

    public void setRename(boolean rename) {
        this.rename = rename;
    }

    /**
     * editAble has only this get-style reader, unlike deleted, update and rename.
     */
    public boolean getEditAble() {
        return this.editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Same value as getDeleted, offered again under the is-style naming form.
     */
    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isUpdate() {
        return this.update;
    }

    public boolean isRename() {
        return this.rename;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }}
