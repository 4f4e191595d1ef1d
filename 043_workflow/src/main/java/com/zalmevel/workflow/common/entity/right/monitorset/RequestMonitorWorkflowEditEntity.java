/*
 * Describes one row of the list of editable workflows under a monitor setting: the workflow's id,
 * name, type and creation time, plus fourteen boolean permission flags. Each flag matches by name
 * one of the 0/1 int flags on RequestMonitorSetEntity; canview, intervene and candelete appear
 * here as canView, canIntervention and canDelete. All flags are primitives, so a new row starts
 * with every permission false. The id is written to JSON as a string.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 权限配置下路径可编辑列表对象实体
 * </p>
 *
 */
@ApiModel(description = "审批监控下路径可编辑列表对象实体")
public class RequestMonitorWorkflowEditEntity implements Serializable {

    /**
     * Changing this number makes rows serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4853069180199975L;

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 流程名称
     */
    private String workflowName;

    /**
     * 流程类型
     */
    private String workflowType;

    /**
     * 创建日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDateTime;

    /**
     * 可查看
     */
    private boolean canView;

    /**
     * 可干预
     */
    private boolean canIntervention;

    /**
     * 可删除
     */
    private boolean canDelete;

    /**
     * 强制收回
     */
    private boolean forceDrawBack;

    /**
     * 强制归档
     */
    private boolean forceArchiving;

    /**
     * 暂停重启
     */
    private boolean stopRestart;

    /**
     * 撤销重启
     */
    private boolean cancelRestart;

    /**
     * 可加签辅助办理
     */
    private boolean addSignAssist;

    /**
     * 可编辑签字意见
     */
    private boolean editSign;

    /**
     * 可查看编辑签字日志
     */
    private boolean viewEditSignLog;

    /**
     *触发子流程
     */
    private boolean triggerSubReq;

    /**
     * 增加审批与抄送人
     */
    private boolean addOperator;

    /**
     * 删除审批与抄送人
     */
    private boolean minusOperator;

    /**
     * 可编辑表单数据
     */
    private boolean editFormData;

    /**
     * Jackson's ToStringSerializer writes this Long id as text, so JSON clients keep every digit
     * of long ids.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * Corresponds to editFormData on RequestMonitorSetEntity; it is false on a new row, so form
     * editing stays denied unless set.
     */
    public boolean isEditFormData() {
        return editFormData;
    }

    public void setEditFormData(boolean editFormData) {
        this.editFormData = editFormData;
    }

    /**
     * Unlike the parent record's Long monitorTypeId, the workflow type here is a String.
     */
    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    /**
     * Jackson writes this time in the yyyy-MM-dd HH:mm:ss pattern, so fractions of a second are
     * dropped from the JSON output. It is null until set.
     */
    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    /**
     * The bean property is canView, while the matching int on RequestMonitorSetEntity is named
     * canview. The names differ only in case, so code copying between the two has to pair them
     * itself.
     */
    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    /**
     * Corresponds to the int field intervene on RequestMonitorSetEntity, where a value of 1 reads
     * as true here.
     */
    public boolean isCanIntervention() {
        return canIntervention;
    }

    public void setCanIntervention(boolean canIntervention) {
        this.canIntervention = canIntervention;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isForceDrawBack() {
        return forceDrawBack;
    }

    public void setForceDrawBack(boolean forceDrawBack) {
        this.forceDrawBack = forceDrawBack;
    }

    public boolean isForceArchiving() {
        return forceArchiving;
    }

    public void setForceArchiving(boolean forceArchiving) {
        this.forceArchiving = forceArchiving;
    }

    public boolean isStopRestart() {
        return stopRestart;
    }

    public void setStopRestart(boolean stopRestart) {
        this.stopRestart = stopRestart;
    }

    public boolean isCancelRestart() {
        return cancelRestart;
    }

    public void setCancelRestart(boolean cancelRestart) {
        this.cancelRestart = cancelRestart;
    }

    public boolean isAddSignAssist() {
        return addSignAssist;
    }

    public void setAddSignAssist(boolean addSignAssist) {
        this.addSignAssist = addSignAssist;
    }

    public boolean isEditSign() {
        return editSign;
    }

    public void setEditSign(boolean editSign) {
        this.editSign = editSign;
    }

    public boolean isViewEditSignLog() {
        return viewEditSignLog;
    }

    public void setViewEditSignLog(boolean viewEditSignLog) {
        this.viewEditSignLog = viewEditSignLog;
    }

    public boolean isTriggerSubReq() {
        return triggerSubReq;
    }

    public void setTriggerSubReq(boolean triggerSubReq) {
        this.triggerSubReq = triggerSubReq;
    }

    public boolean isAddOperator() {
        return addOperator;
    }

    public void setAddOperator(boolean addOperator) {
        this.addOperator = addOperator;
    }

    /**
     * Covers removing approvers and copied users and is paired with isAddOperator. Each is set on
     * its own, so one can be true while the other is false.
     */
    public boolean isMinusOperator() {
        return minusOperator;
    }

    public void setMinusOperator(boolean minusOperator) {
        this.minusOperator = minusOperator;
    }
}
