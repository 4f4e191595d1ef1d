/*
 * Carries one custom setting to be saved: its code, name, value, dimension, display flags and
 * order, plus page, user, tenant, audit times, creator and delete marker. The three constructors
 * fill growing subsets of the setting's own fields, and the user, tenant, id, module and audit
 * fields are filled only through setters. A caller building one for persistence must therefore set
 * those after construction. The object is a plain mutable holder with no checks on any value.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CustomSetSaveParamEntity implements Serializable {
    /**
     * Fixed version id keeps Java-serialized instances readable across builds as long as field
     * changes stay compatible; altering this value makes older serialized copies fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5411620002750194043L;
    /**
     * Primitive long, so an unset id reads as 0 rather than null, and code testing for a new
     * record cannot tell 0 from unset.
     */
    private long id;
    private String setName;
    private int setCode;
    private String setValue;
    private String dimension;
    private int isshow;
    private int dsporder;
    private String pageUid;
    private long userId;
    private String showName;
    private int setModule;

    private String tenantKey;

    /**
     * Audit times are null until set, since no constructor touches them; toString prints them as
     * null in that case.
     */
    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    public CustomSetSaveParamEntity() {
    }

    /**
     * Short form: leaves setName, pageUid and showName null and every numeric field other than the
     * five given at 0.
     */
    public CustomSetSaveParamEntity(int setCode, String setValue, String dimension, int isshow, int dsporder) {
        this.setCode = setCode;
        this.setValue = setValue;
        this.dimension = dimension;
        this.isshow = isshow;
        this.dsporder = dsporder;
    }

    /**
     * Same as the short form plus setName and pageUid; showName stays null.
     */
    public CustomSetSaveParamEntity(String setName, int setCode, String setValue, String dimension, int isshow, int dsporder, String pageUid) {
        this.setName = setName;
        this.setCode = setCode;
        this.setValue = setValue;
        this.dimension = dimension;
        this.isshow = isshow;
        this.dsporder = dsporder;
        this.pageUid = pageUid;
    }

    /**
     * Fullest constructor, yet it still leaves id, userId, setModule, tenantKey, creator,
     * deleteType and both times at their defaults.
     */
    public CustomSetSaveParamEntity(String setName, int setCode, String setValue, String dimension, int isshow, int dsporder, String pageUid, String showName) {
        this.setName = setName;
        this.setCode = setCode;
        this.setValue = setValue;
        this.dimension = dimension;
        this.isshow = isshow;
        this.dsporder = dsporder;
        this.pageUid = pageUid;
        this.showName = showName;
    }

    public int getSetCode() {
        return setCode;
    }

    public void setSetCode(int setCode) {
        this.setCode = setCode;
    }

    public String getSetValue() {
        return setValue;
    }

    public void setSetValue(String setValue) {
        this.setValue = setValue;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Accessor names follow the field spelling as it stands, so bean property names come out as
     * isshow and dsporder.
     */
    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public int getDsporder() {
        return dsporder;
    }

    public void setDsporder(int dsporder) {
        this.dsporder = dsporder;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getSetModule() {
        return setModule;
    }

    public void setSetModule(int setModule) {
        this.setModule = setModule;
    }

    @Override
    public String toString() {
        // Prints every field, including tenantKey and the full setValue, so logging this object
        // writes those values into the log.
        return "CustomSetSaveParamEntity{" +
                "id=" + id +
                ", setName='" + setName + '\'' +
                ", setCode=" + setCode +
                ", setValue='" + setValue + '\'' +
                ", dimension='" + dimension + '\'' +
                ", isshow=" + isshow +
                ", dsporder=" + dsporder +
                ", pageUid='" + pageUid + '\'' +
                ", userId=" + userId +
                ", showName='" + showName + '\'' +
                ", setModule=" + setModule +
                ", tenantKey='" + tenantKey + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                '}';
    }
}
