/*
 * Models one monitor setting record: its id, name, type, branch, audit fields, tenant key, and a
 * set of 0/1 int flags that each allow or deny one monitoring action, such as viewing, intervening
 * or deleting. Long ids are annotated to serialize as JSON strings, and timestamps use a fixed
 * yyyy-MM-dd HH:mm:ss pattern. The no-arg constructor leaves every int at 0 and the boxed fields
 * null. The five-argument constructor fills the identity, branch and permission mode, plus the
 * creator and tenant taken from a WeaUser.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * requestmonitorset
 */
public class RequestMonitorSetEntity implements Serializable {
    private static final long serialVersionUID = 3452189709639352275L;

    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long monitorId;

    /**
     * 名称（数据同步而来可能为空 ）
     */
    private String monitorName;

    /**
     * 名称前端展示字段
     */
    private String monitorNameShow;

    /**
     * 流程类型
     */

    @JsonSerialize(using = ToStringSerializer.class)
    private Long monitorTypeId;

    /**
     * 分部id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long detachOrgId;

    /**
     * 0未开启 1开启
     */
    private Integer permissionSetType;

    /**
     * 流程配置模式 0：自定义，1：按模板号;
     */
    private Integer workflowSetType;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    private long creator;

    /**
     * 逻辑删除0未删除1删除
     */
    private int deleteType;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 可查看   0否，1是
     */
    private int canview;

    /**
     * 可干预  0否，1是
     */
    private int intervene;

    /**
     * 可删除  0否，1是
     */
    private int candelete;

    /**
     * 强制收回 0否，1是
     */
    private int forceDrawBack;

    /**
     * 强制归档 0否，1是
     */
    private int forceArchiving;

    /**
     * 暂停重启 0否，1是
     */
    private int stopRestart;

    /**
     * 撤销重启 0否，1是
     */
    private int cancelRestart;

    /**
     * 可加签修改加签  0否，1是
     */
    private int addSignAssist;

    /**
     * 编辑签名 0否，1是
     */
    private int editSign;

    /**
     * 可查看编辑签字日志  0否，1是
     */
    private int viewEditSignLog;

    /**
     * 触发子流程  0否，1是
     */
    private int triggerSubReq;

    /**
     * 允许增加审批与抄送人  0否，1是
     */
    private int addOperator;

    /**
     * 允许删除审批与抄送人  0否，1是
     */
    private int minusOperator;


    /**
     * 可编辑表单数据      0否，1是
     */
    private int editFormData;

    /**
     * 10:流程类型  20:流程id :30流程多版本
     */
    private Integer targetType;

    /**
     * 0:流程     1：文档
     */
    private Integer scopeType;

    /**
     * 是否走桥接：0：否 1：是
     */
    private Integer bridgeService;


    /**
     * Declared without a comment or JSON annotation; as an int it reads 0 until set.
     */
    private int module;

    /**
     * Leaves the int flags, creator and deleteType at 0, while monitorId, monitorTypeId,
     * detachOrgId and the other boxed fields start as null.
     */
    public RequestMonitorSetEntity() {

    }

    /**
     * Builds a record that is not deleted, for a given user. The user must be non-null because its
     * id and tenant key are read, and the int permissionSetType is boxed into the Integer field.
     * The action flags, name, times and target fields stay at their defaults, so a record built
     * here allows no action until its flags are set.
     */
    public RequestMonitorSetEntity(Long monitorId, Long monitorTypeId, Long detachOrgId, int permissionSetType,WeaUser user) {
        this.monitorId = monitorId;
        this.monitorTypeId = monitorTypeId;
        this.detachOrgId = detachOrgId;
        this.permissionSetType = permissionSetType;
        this.creator = user.getUserId();
        // 0 marks the record as not logically deleted, per the field's 0/1 convention. A fresh int
        // is already 0, so this line states the value rather than changing it.
        this.deleteType = 0;
        // The tenant key comes from the same user as the creator, so a record built here belongs
        // to that user's tenant.
        this.tenantKey = user.getTenantKey();
    }

    /**
     * Jackson writes this Long as a JSON string because of ToStringSerializer. A client therefore
     * reads an id like 1234567890123456789 as text, and no digits are lost to double rounding.
     */
    public Long getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(Long monitorId) {
        this.monitorId = monitorId;
    }

    public int getEditFormData() {
        return editFormData;
    }

    public void setEditFormData(int editFormData) {
        this.editFormData = editFormData;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    /**
     * Paired with monitorName, which may be empty for synced records per its field comment; this
     * field holds the text meant for display.
     */
    public String getMonitorNameShow() {
        return monitorNameShow;
    }

    /**
     * Boxed, so it is null until set, and unboxing it to int would throw NullPointerException.
     */
    public Integer getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(Integer bridgeService) {
        this.bridgeService = bridgeService;
    }

    public void setMonitorNameShow(String monitorNameShow) {
        this.monitorNameShow = monitorNameShow;
    }

    public Long getMonitorTypeId() {
        return monitorTypeId;
    }

    public void setMonitorTypeId(Long monitorTypeId) {
        this.monitorTypeId = monitorTypeId;
    }

    public Long getDetachOrgId() {
        return detachOrgId;
    }

    public void setDetachOrgId(Long detachOrgId) {
        this.detachOrgId = detachOrgId;
    }

    /**
     * Null on a no-arg instance. The constructor always sets it, even to 0, so records built that
     * way return a non-null value.
     */
    public Integer getPermissionSetType() {
        return permissionSetType;
    }

    public void setPermissionSetType(Integer permissionSetType) {
        this.permissionSetType = permissionSetType;
    }

    /**
     * Null until set; 0 means custom and 1 means by template number, per the field comment.
     */
    public Integer getWorkflowSetType() {
        return workflowSetType;
    }

    public void setWorkflowSetType(Integer workflowSetType) {
        this.workflowSetType = workflowSetType;
    }

    /**
     * Jackson formats this time with the pattern yyyy-MM-dd HH:mm:ss, so seconds are kept and
     * fractions of a second are dropped in JSON.
     */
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
     * A primitive long, so it is never null and reads 0 when no user was given.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * 0 means not deleted and 1 means deleted. This is a logical flag, so deleted records still
     * exist as data.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Like the other action flags, this is an int where 1 allows the action and 0 denies it; the
     * setter does not reject other values.
     */
    public int getCanview() {
        return canview;
    }

    public void setCanview(int canview) {
        this.canview = canview;
    }

    public int getIntervene() {
        return intervene;
    }

    public void setIntervene(int intervene) {
        this.intervene = intervene;
    }

    public int getCandelete() {
        return candelete;
    }

    public void setCandelete(int candelete) {
        this.candelete = candelete;
    }

    public int getForceDrawBack() {
        return forceDrawBack;
    }

    public void setForceDrawBack(int forceDrawBack) {
        this.forceDrawBack = forceDrawBack;
    }

    public int getForceArchiving() {
        return forceArchiving;
    }

    public void setForceArchiving(int forceArchiving) {
        this.forceArchiving = forceArchiving;
    }

    public int getStopRestart() {
        return stopRestart;
    }

    public void setStopRestart(int stopRestart) {
        this.stopRestart = stopRestart;
    }

    public int getCancelRestart() {
        return cancelRestart;
    }

    public void setCancelRestart(int cancelRestart) {
        this.cancelRestart = cancelRestart;
    }

    public int getAddSignAssist() {
        return addSignAssist;
    }

    public void setAddSignAssist(int addSignAssist) {
        this.addSignAssist = addSignAssist;
    }

    public int getEditSign() {
        return editSign;
    }

    public void setEditSign(int editSign) {
        this.editSign = editSign;
    }

    public int getViewEditSignLog() {
        return viewEditSignLog;
    }

    public void setViewEditSignLog(int viewEditSignLog) {
        this.viewEditSignLog = viewEditSignLog;
    }

    public int getTriggerSubReq() {
        return triggerSubReq;
    }

    public void setTriggerSubReq(int triggerSubReq) {
        this.triggerSubReq = triggerSubReq;
    }

    /**
     * Null until set; 10 selects a workflow type, 20 a workflow id and 30 workflow versions, per
     * the field comment.
     */
    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    /**
     * Null until set; 0 scopes to workflows and 1 to documents.
     */
    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * When 1, allows adding approvers and copied users; getMinusOperator holds the separate flag
     * for removing them.
     */
    public int getAddOperator() {
        return addOperator;
    }

    public void setAddOperator(int addOperator) {
        this.addOperator = addOperator;
    }

    public int getMinusOperator() {
        return minusOperator;
    }

    public void setMinusOperator(int minusOperator) {
        this.minusOperator = minusOperator;
    }
}
