/*
 * Carries one synchronization change for the to-do and done request lists of a workflow, keyed by
 * tenant and workflow ID. Each constructor fills one kind of change: delete requests for both
 * lists, new to-do and done rows, an operate-info update, a list of base-info updates, or a delay
 * component update. The remaining fields stay null or 0 until set. The size counters and the
 * user-data update lists can only be filled through setters. Nothing in the class checks that only
 * one kind of change is present.
 */
package com.zalmevel.workflow.common.dto.synctable;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @descript: 同步Dto参数实体
 **/
public class SyncParamsDto implements Serializable {

    /**
     * The no-arg and delay-component constructors do not set this, so it is null there until
     * setTenantKey is called.
     */
    private String tenantKey;
    /**
     * 更新待办删除请求
     */
    private RequestListDeleteRequestEntity deleteTodoRequest;
    /**
     * 更新已办删除请求
     */
    private RequestListDeleteRequestEntity deleteDoneRequest;
    /**
     * 更新时间
     */
    private LocalDateTime updateTime;
    /**
     * 待办数据
     */
    private List<RequestListDataEntity> todoUserData;

    private int todoDataSize;
    /**
     * 已办数据
     */
    private List<RequestListDataEntity> doneUserData;
    private int doneDataSize;
    /**
     * 工作流ID
     */
    private long workflowId;

    /**
     * 更新操作信息实体
     */
    private RequestListUpdateOperateInfoEntity updateOperateInfo;

    /**
     * 更新系统基础信息实体
     */
    private List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities;

    /**
     * 延时组件更新Dto
     */
    private WflDelayCompUpdateDto wflDelayComponentDto;
    /**
     * 更新待办用户数据实体
     */
    private List<RequestListUpdateUserDataEntity> todoUpdateUserDataEntities;
    /**
     * 更新已办用户数据实体
     */
    private List<RequestListUpdateUserDataEntity> doneUpdateUserDataEntities;

    /**
     * Leaves every reference null and workflowId and both size counters at 0.
     */
    public SyncParamsDto(){
    }

    /**
     * Sets only the delay component DTO. tenantKey stays null and workflowId stays 0.
     */
    public SyncParamsDto(WflDelayCompUpdateDto wflDelayComponentDto) {
        this.wflDelayComponentDto = wflDelayComponentDto;
    }

    /**
     * Builds a delete change in which both delete requests share one update time and workflow ID.
     * Either request is stored exactly as given, including null.
     */
    public SyncParamsDto(String tenantKey, RequestListDeleteRequestEntity deleteTodoRequest, RequestListDeleteRequestEntity deleteDoneRequest, LocalDateTime updateTime, long workflowId) {
        this.tenantKey = tenantKey;
        this.deleteTodoRequest = deleteTodoRequest;
        this.deleteDoneRequest = deleteDoneRequest;
        this.updateTime = updateTime;
        this.workflowId = workflowId;
    }

    /**
     * Stores the to-do and done row lists by reference. updateTime stays null and both size
     * counters stay 0, whatever the list lengths.
     */
    public SyncParamsDto(String tenantKey, List<RequestListDataEntity> todoUserData, List<RequestListDataEntity> doneUserData, long workflowId) {
        this.tenantKey = tenantKey;
        this.todoUserData = todoUserData;
        this.doneUserData = doneUserData;
        this.workflowId = workflowId;
    }

    /**
     * Its leading parameters match the next constructor, and only the last argument type differs.
     * A call passing a bare null as that argument is therefore ambiguous and does not compile, so
     * cast the null to choose one.
     */
    public SyncParamsDto(String tenantKey, long workflowId, LocalDateTime updateTime, RequestListUpdateOperateInfoEntity updateOperateInfo) {
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.updateTime = updateTime;
        this.updateOperateInfo = updateOperateInfo;
    }

    /**
     * Stores the base-info update list by reference, so later changes to the caller's list show
     * through this DTO.
     */
    public SyncParamsDto(String tenantKey, long workflowId, LocalDateTime updateTime, List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities) {
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.updateTime = updateTime;
        this.updateBaseInfoEntities = updateBaseInfoEntities;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public RequestListDeleteRequestEntity getDeleteTodoRequest() {
        return deleteTodoRequest;
    }

    public void setDeleteTodoRequest(RequestListDeleteRequestEntity deleteTodoRequest) {
        this.deleteTodoRequest = deleteTodoRequest;
    }

    public RequestListDeleteRequestEntity getDeleteDoneRequest() {
        return deleteDoneRequest;
    }

    public void setDeleteDoneRequest(RequestListDeleteRequestEntity deleteDoneRequest) {
        this.deleteDoneRequest = deleteDoneRequest;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public List<RequestListDataEntity> getTodoUserData() {
        return todoUserData;
    }

    public void setTodoUserData(List<RequestListDataEntity> todoUserData) {
        this.todoUserData = todoUserData;
    }

    public List<RequestListDataEntity> getDoneUserData() {
        return doneUserData;
    }

    public void setDoneUserData(List<RequestListDataEntity> doneUserData) {
        this.doneUserData = doneUserData;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public RequestListUpdateOperateInfoEntity getUpdateOperateInfo() {
        return updateOperateInfo;
    }

    public void setUpdateOperateInfo(RequestListUpdateOperateInfoEntity updateOperateInfo) {
        this.updateOperateInfo = updateOperateInfo;
    }

    public List<RequestListUpdateBaseInfoEntity> getUpdateBaseInfoEntities() {
        return updateBaseInfoEntities;
    }

    public void setUpdateBaseInfoEntities(List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities) {
        this.updateBaseInfoEntities = updateBaseInfoEntities;
    }

    public WflDelayCompUpdateDto getWflDelayComponentDto() {
        return wflDelayComponentDto;
    }

    public void setWflDelayComponentDto(WflDelayCompUpdateDto wflDelayComponentDto) {
        this.wflDelayComponentDto = wflDelayComponentDto;
    }

    public List<RequestListUpdateUserDataEntity> getTodoUpdateUserDataEntities() {
        return todoUpdateUserDataEntities;
    }

    public void setTodoUpdateUserDataEntities(List<RequestListUpdateUserDataEntity> todoUpdateUserDataEntities) {
        this.todoUpdateUserDataEntities = todoUpdateUserDataEntities;
    }

    public List<RequestListUpdateUserDataEntity> getDoneUpdateUserDataEntities() {
        return doneUpdateUserDataEntities;
    }

    public void setDoneUpdateUserDataEntities(List<RequestListUpdateUserDataEntity> doneUpdateUserDataEntities) {
        this.doneUpdateUserDataEntities = doneUpdateUserDataEntities;
    }

    public int getTodoDataSize() {
        return todoDataSize;
    }

    public void setTodoDataSize(int todoDataSize) {
        this.todoDataSize = todoDataSize;
    }

    public int getDoneDataSize() {
        return doneDataSize;
    }

    public void setDoneDataSize(int doneDataSize) {
        this.doneDataSize = doneDataSize;
    }
}
