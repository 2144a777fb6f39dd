/*
 * Holds one page image for the scanner, combining fields that are persisted locally with flags
 * that live only in memory while editing. It extends BasePhotoBean and reports its type field as
 * the item type, so list code can tell newly shot images (0) from others (1). The full constructor
 * sets only the persisted fields. The in-memory ones (add-button marker, enhance-finished and
 * select flags, width/height ratio) start at Java defaults and change only through their setters.
 * Three image paths are kept separately: original, trimmed and enhanced.
 */
package cn.evledex.cloudscanner.entities.scanner;

import cn.evledex.cloudscanner.homepage.entity.BasePhotoBean;

public class BitmapBean extends BasePhotoBean {

    /**
     * Fixed so serialized instances stay readable after the class is rebuilt. Changing it makes
     * previously serialized beans fail to deserialize.
     */
    private static final long serialVersionUID = -3375544330445540991L;

    //--------------------------- 本地内存字段 ---------------------------
    private boolean isAddButton;
    /**
     * Not passed to either constructor, so every new instance starts with false until
     * setEnhanceFinished is called.
     */
    private boolean isEnhanceFinished;
    private boolean isSelect;
    /**
     * Stays 0.0 until setWidthHeightRatio is called, so any code sizing or dividing by it must set
     * it first.
     */
    private float widthHeightRatio;

    //--------------------------- 本地保存的字段 ---------------------------
    private Long id;// 自增长ID
    private String user;// 用户账号：从服务端传过来-拼接本地文件/新建文件时用到。
    private int sortNum;// 设置顺序
    private String taskId;// taskid = mobile 用户账号 + 时间戳
    private String localId;// 本地ID，用于下载视频流(用于去重)
    private long picId;//查询pdf返回的ID,保存到web数据库的唯一标识
    private String source;// app:从服务器上面取得；camera：本地拍照获取
    private String originPath;// 原图路径。新拍照的时候都设置成 ""
    private String trimPath;// 自由剪切或者原图路径。
    private String enhancePath;
    private String name;// 图片标题
    private String url;// 通过新建pdf 后返回来后图片的在pdf 中存放的位置（streamidandHspac和canvasid）
    private String time_stamp;// 图片创建时的时间戳
    private String frontUpdateTime;// 前端（源头）的上传时间戳，精确到毫秒级，关联 pdf_info 表，图片插入到文档时排序用
    private String pic_corner;
    private long pic_size;// 图片大小
    private int index;// 图片顺序
    private int type;//0表示新拍摄的图片，1表示其他；
    // 拍摄图片作水平调整的假旋转
    private int rotate = 0;// 缺省的文件旋转参数全部用0表示，不要用-1.
    private int enhance;// 0 未自动增强（128） ,1 自动增强（160）, 2 未增强 （192）
    private int upload_status;// 0-创建中；1-创建失败；2-上传中；3-上传失败；4-上传完成
    private int update_type;// 0-创建  1-更新(之前的fix_document)
    /**
     * Only ever assigned, through the constructor or setFail_num; nothing here increments it.
     */
    private int fail_num;
    // 0私有型；1共有型
    private int pic_type;

    private boolean isCrop;
    private boolean deleted;
    private boolean download;
    private boolean isOld;
    private String viewCropBounds;// 格式：左，上，右，下

    /**
     * Leaves every field at its Java default, with rotate 0 from its initializer, for populating
     * through setters.
     */
    public BitmapBean() {
        super();
    }

    /**
     * Restores all persisted fields in one call, in field declaration order. Swapping two
     * neighbouring String or int arguments still compiles and silently stores values in the wrong
     * fields. The in-memory flags are not touched.
     */
    public BitmapBean(Long id, String user, int sortNum, String taskId, String localId, long picId,
                      String source, String originPath, String trimPath, String enhancePath, String name, String url,
                      String time_stamp, String frontUpdateTime, String pic_corner,
                      long pic_size, int index, int type,
                      int rotate, int enhance, int upload_status, int update_type, int fail_num,
                      int pic_type, boolean isCrop, boolean deleted, boolean download, boolean isOld,
                      String viewCropBounds) {
        this.id = id;
        this.user = user;
        this.sortNum = sortNum;
        this.taskId = taskId;
        this.localId = localId;
        this.picId = picId;
        this.source = source;
        this.originPath = originPath;
        this.trimPath = trimPath;
        this.enhancePath = enhancePath;
        this.name = name;
        this.url = url;
        this.time_stamp = time_stamp;
        this.frontUpdateTime = frontUpdateTime;
        this.pic_corner = pic_corner;
        this.pic_size = pic_size;
        this.index = index;
        this.type = type;
        this.rotate = rotate;
        this.enhance = enhance;
        this.upload_status = upload_status;
        this.update_type = update_type;
        this.fail_num = fail_num;
        this.pic_type = pic_type;
        this.isCrop = isCrop;
        this.deleted = deleted;
        this.download = download;
        this.isOld = isOld;
        this.viewCropBounds = viewCropBounds;
    }

    /**
     * Reads the same flag as isDeleted; both names exist for the one field.
     */
    public boolean getDeleted() {
        return this.deleted;
    }

    /**
     * 是否下载document大图，false-未下载
     */
    public boolean getDownload() {
        return this.download;
    }

    public int getEnhance() {
        return this.enhance;
    }

    public String getEnhancePath() {
        return this.enhancePath;
    }

    public int getFail_num() {
        return this.fail_num;
    }

    public String getFrontUpdateTime() {
        return this.frontUpdateTime;
    }

    public Long getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * getIsCrop and isCrop return the same field, and setCrop and setIsCrop both write it.
     */
    public boolean getIsCrop() {
        return this.isCrop;
    }

    public boolean getIsOld() {
        return this.isOld;
    }

    /**
     * Returns the type field, so the list item kind always equals getType: 0 for a new shot, 1
     * otherwise.
     */
    @Override
    public int getItemType() {
        return this.type;
    }

    public String getLocalId() {
        return this.localId;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginPath() {
        return this.originPath;
    }

    public long getPicId() {
        return this.picId;
    }

    public String getPic_corner() {
        return this.pic_corner;
    }

    public long getPic_size() {
        return this.pic_size;
    }

    public int getPic_type() {
        return this.pic_type;
    }

    public int getRotate() {
        return this.rotate;
    }

    public int getSortNum() {
        return this.sortNum;
    }

    public String getSource() {
        return this.source;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTime_stamp() {
        return this.time_stamp;
    }

    public String getTrimPath() {
        return this.trimPath;
    }

    /**
     * Same value as getItemType.
     */
    public int getType() {
        return this.type;
    }

    public int getUpdate_type() {
        return this.update_type;
    }

    public int getUpload_status() {
        return this.upload_status;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUser() {
        return this.user;
    }

    public String getViewCropBounds() {
        return this.viewCropBounds;
    }

    public float getWidthHeightRatio() {
        return this.widthHeightRatio;
    }

    /**
     * In-memory flag only; the persistence constructor never sets it.
     */
    public boolean isAddButton() {
        return this.isAddButton;
    }

    public boolean isCrop() {
        return this.isCrop;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    /**
     * 是否下载document大图，false-未下载
     */
    public boolean isDownload() {
        return this.download;
    }

    public boolean isEnhanceFinished() {
        return this.isEnhanceFinished;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setAddButton(boolean isAddButton) {
        this.isAddButton = isAddButton;
    }

    /**
     * Writes the same field as setIsCrop.
     */
    public void setCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * Stores the mode as given, without checking that it is 0, 1 or 2.
     */
    public void setEnhance(int enhance) {
        this.enhance = enhance;
    }

    public void setEnhanceFinished(boolean isEnhanceFinished) {
        this.isEnhanceFinished = isEnhanceFinished;
    }

    public void setEnhancePath(String enhancePath) {
        this.enhancePath = enhancePath;
    }

    public void setFail_num(int fail_num) {
        this.fail_num = fail_num;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    public void setIsOld(boolean isOld) {
        this.isOld = isOld;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public void setPic_corner(String pic_corner) {
        this.pic_corner = pic_corner;
    }

    public void setPic_size(long pic_size) {
        this.pic_size = pic_size;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    /**
     * No range check. The value is kept as given, and 0 means no rotation by the field's
     * convention.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    /**
     * Also changes what getItemType returns, since both read this field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    /**
     * Accepts any int; the 0–4 states described on the field are not enforced here.
     */
    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setViewCropBounds(String viewCropBounds) {
        this.viewCropBounds = viewCropBounds;
    }

    public void setWidthHeightRatio(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

}
