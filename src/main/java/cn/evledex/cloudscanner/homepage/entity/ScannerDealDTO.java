/*
 * Carries the state of one scanner processing step: deal type, task type and its derived name, an
 * ordered list of BitmapBean images, the current bean and its position. The public constructor is
 * the only way to build one, and it fills taskName from ListUtils.getTaskTypeName. addBitmapBean
 * keeps the list free of duplicate localIds and moves bean and position to the newly added entry.
 * The other setters assign fields independently, so bean, position and list stay consistent only
 * when changed through addBitmapBean.
 */
package cn.evledex.cloudscanner.homepage.entity;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ListUtils;

/**
 * 扫描仪处理类
 */
public class ScannerDealDTO implements Serializable {

    private static final long serialVersionUID = -3654281033341178834L;

    private DealType dealType = null;

    private boolean isSortOperation;

    private BitmapBean bean;

    private ScannerResultEntity task;

    /**
     * Boxed Integer, so null means no filter color has been set.
     */
    private Integer allFilterColor;

    private int taskType;

    private String taskName;

    private ArrayList<BitmapBean> list = new ArrayList<>();

    private int position;

    private boolean isExternal;

    private int maxAddCount;

    /**
     * MOA_IM unless replaced through setOpenSource.
     */
    private OpenSource openSource = OpenSource.MOA_IM;

    /**
     * Private, so callers must supply a task type and deal type.
     */
    private ScannerDealDTO() {
    }

    public ScannerDealDTO(int taskType, DealType dealType) {
        this.dealType = dealType;
        this.taskType = taskType;
        // taskName is derived only here; a later setTaskType leaves it unchanged.
        setTaskName(ListUtils.getTaskTypeName(taskType));
    }

    /**
     * Ignores a bean whose localId equals one already listed; otherwise appends it, makes it the
     * current bean and points position at it. With beans a and b listed, adding c sets position to
     * 2; adding a again changes nothing. Listed beans need non-null localIds, because equals is
     * called on them.
     */
    public void addBitmapBean(BitmapBean bean) {
        boolean isExist = false;
        for(BitmapBean currentBean : list) {
            if(currentBean.getLocalId().equals(bean.getLocalId())) {
                isExist = true;
                break;
            }
        }
        if(isExist) {
            return;
        }
        this.bean = bean;
        list.add(bean);
        position = list.size() - 1;
    }

    public Integer getAllFilterColor() {
        return allFilterColor;
    }

    public void setAllFilterColor(Integer filterColor) {
        this.allFilterColor = filterColor;
    }

    public BitmapBean getBean() {
        return bean;
    }

    public void setBean(BitmapBean bean) {
        this.bean = bean;
    }

    public DealType getDealType() {
        return dealType;
    }

    public void setDealType(DealType type) {
        this.dealType = type;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<BitmapBean> getList() {
        return list;
    }

    /**
     * Replaces the list but leaves bean and position as they were.
     */
    public void setList(ArrayList<BitmapBean> list) {
        this.list = list;
    }

    public int getMaxAddCount() {
        return maxAddCount;
    }

    public void setMaxAddCount(int maxAddCount) {
        this.maxAddCount = maxAddCount;
    }

    public OpenSource getOpenSource() {
        return openSource;
    }

    public void setOpenSource(OpenSource openSource) {
        this.openSource = openSource;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSortOperation() {
        return isSortOperation;
    }

    public void setSortOperation(boolean isSortOperation) {
        this.isSortOperation = isSortOperation;
    }

    public ScannerResultEntity getTask() {
        return task;
    }

    public void setTask(ScannerResultEntity task) {
        this.task = task;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public enum DealType {
        NEW_TASK, ADD_PHOTO, REPLACE_PHOTO, CROP_PHOTO;
    }

    public enum OpenSource {
        MOA_IM, FIVE_G_AUTO_SIGN;
    }
}
