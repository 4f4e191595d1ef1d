/*
 * Describes one workflow entry in the request-list tree. It holds the workflow and its folder ids,
 * display names, sort orders, status and version data, and row bookkeeping such as id, tenant,
 * delete flag, timestamps, dimension, user and creator. Most numeric fields are primitives that
 * default to 0. wfStatus, wfVersion and fixedVersionId are wrappers, so only they can report "not
 * set" as null. Objects are filled either through the three-id constructor or the no-arg
 * constructor plus setters.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Defines no equals or hashCode, so deduplicating entries must compare fields explicitly.
 */
public class RequestListTreeDataEntity implements Serializable {
    private static final long serialVersionUID = 7584817427226583099L;
    /**
     * 流程ID
     */
    private long workflowid;
    /**
     * 流程种类
     */
    private long workflowtype;
    /**
     * 流程父类型id
     */
    private long parentTypeid;
    /**
     * 流程名称
     */
    private String workflowname;
    /**
     * 流程种类名称
     */
    private String workflowtypename;
    /**
     * 当前请求ID
     */
    private long activewfid;
    /**
     * 工作流顺序
     */
    private float workfloworder;
    /**
     * 流程文件夹顺序
     */
    private float workflowtypeorder;
    /**
     * ofs类型,所有流程、待办流程等
     */
    private int ofsType;
    /**
     * 所属类型type 0=系统，1=通用
     */
    private int belongType;
    /**
     * 流程状态，01开发，02测试，03上线，04维护，05下线
     */
    private Integer wfStatus;

    /**
     * 流程版本
     */
    private Integer wfVersion;

    /**
     * 固定版本ID
     */
    private Long fixedVersionId;
    /**
     * 模块 1-OA 2-人事 3-报表
     */
    private int sdkModule;

    /**
     * 数据库主键 id
     */
    private long id;
    /**
     * 租户Id
     */
    private String tenantKey;

    /**
     * 是否别删除 0 正常 1 删除
     */
    private int deleteType;

    /**
     * 创建时间时间
     */
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    private LocalDateTime updateTime;
    /**
     * 标识 初始为 0 时代表默认维度，ealsql可以判断为默认维度，其他为扩展维度
     */
    private String dimension;

    /**
     * 主账号id
     */
    private long userMasterId;

    /**
     * 创建人
     */
    private long creator;


    /**
     * May return null, because wfStatus is an Integer and no constructor assigns it.
     */
    public Integer getWfStatus() {
        return wfStatus;
    }

    public void setWfStatus(Integer wfStatus) {
        this.wfStatus = wfStatus;
    }

    /**
     * May return null, like wfStatus.
     */
    public Integer getWfVersion() {
        return wfVersion;
    }

    public void setWfVersion(Integer wfVersion) {
        this.wfVersion = wfVersion;
    }

    /**
     * Leaves primitives at 0 (including id, deleteType and sdkModule), Strings and the wrapper
     * fields null.
     */
    public RequestListTreeDataEntity() {

    }

    /**
     * Sets only the three tree-position ids; names, orders, status and bookkeeping fields keep
     * their defaults.
     */
    public RequestListTreeDataEntity(long workflowid, long workflowtype, long parentTypeid) {
        this.workflowid = workflowid;
        this.workflowtype = workflowtype;
        this.parentTypeid = parentTypeid;

    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(long workflowtype) {
        this.workflowtype = workflowtype;
    }

    public long getParentTypeid() {
        return parentTypeid;
    }

    public void setParentTypeid(long parentTypeid) {
        this.parentTypeid = parentTypeid;
    }

    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public String getWorkflowtypename() {
        return workflowtypename;
    }

    public void setWorkflowtypename(String workflowtypename) {
        this.workflowtypename = workflowtypename;
    }

    public long getActivewfid() {
        return activewfid;
    }

    public void setActivewfid(long activewfid) {
        this.activewfid = activewfid;
    }

    /**
     * Ordering is a float, so values like 1.5 can sit between 1 and 2. Sorting code should compare
     * as float, not int.
     */
    public float getWorkfloworder() {
        return workfloworder;
    }

    public void setWorkfloworder(float workfloworder) {
        this.workfloworder = workfloworder;
    }

    /**
     * Same float ordering rule as workfloworder, applied to the folder.
     */
    public float getWorkflowtypeorder() {
        return workflowtypeorder;
    }

    public void setWorkflowtypeorder(float workflowtypeorder) {
        this.workflowtypeorder = workflowtypeorder;
    }

    public int getOfsType() {
        return ofsType;
    }

    public void setOfsType(int ofsType) {
        this.ofsType = ofsType;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    /**
     * Nullable Long: callers must check for null before unboxing.
     */
    public Long getFixedVersionId() {
        return fixedVersionId;
    }

    public void setFixedVersionId(Long fixedVersionId) {
        this.fixedVersionId = fixedVersionId;
    }

    /**
     * Primitive int, so an unset module reads as 0 rather than null.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
    /**
     * Primitive id: an entity not yet stored reports 0, not null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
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

    /**
     * Kept as a String, so comparisons against the default dimension must use equals, not ==.
     */
    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Defaults to 0 when never set, like creator below.
     */
    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }
    /**
     * Prints the tree, ordering, status and module fields only; id, tenantKey, deleteType,
     * timestamps, dimension, userMasterId and creator are left out of the log text.
     */
    @Override
    public String toString() {
        return "RequestListTreeDataEntity{" +
                "workflowid=" + workflowid +
                ", workflowtype=" + workflowtype +
                ", parentTypeid=" + parentTypeid +
                ", workflowname='" + workflowname + '\'' +
                ", workflowtypename='" + workflowtypename + '\'' +
                ", activewfid=" + activewfid +
                ", workfloworder=" + workfloworder +
                ", workflowtypeorder=" + workflowtypeorder +
                ", ofsType=" + ofsType +
                ", belongType=" + belongType +
                ", wfStatus=" + wfStatus +
                ", wfVersion=" + wfVersion +
                ", fixedVersionId=" + fixedVersionId +
                ", sdkModule=" + sdkModule +
                '}';
    }
}
