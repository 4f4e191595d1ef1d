/*
 * Serializable row that tracks overtime for one to-do. It records the request, workflow, node and
 * module the to-do belongs to, the handler and any user they act for, the round, when it was
 * received and is planned to finish, whether it has been handled, and the last reminder. It is a
 * plain holder: no method computes or checks a value, so keeping the fields consistent is up to
 * the code that fills it.
 */
package com.zalmevel.workflow.core.entity.overtime;

import java.io.Serializable;
import java.time.LocalDateTime;

public class OvertimeOperateEntity implements Serializable {
    /**
     * The ids are primitive longs that default to 0. They carry no string serializer, so Jackson
     * writes them as JSON numbers.
     */
    private long id;
    private long requestId; //请求id
    private int module; //工作流模块类型
    private long workflowId;  //流程id
    private long nodeId;  //请求当前节点
    private long userId;  //当前操作人
    private int userType; //当前操作人类型
    private long beAgentUserId;  //被代理人id
    private int beAgentUserType;  //被代理人类型
    /**
     * Stored exactly as given; this class puts no bounds on the round number.
     */
    private int operateRound; //操作的轮次
    private LocalDateTime receiveDateTime; //接收时间
    private LocalDateTime planFinishDateTime; //预计完成时间
    /**
     * Held separately from planFinishDateTime; nothing here keeps the two values in any order.
     */
    private LocalDateTime minOverTime;  //最小的预计完成时间
    /**
     * An int flag rather than a boolean; this class gives no meaning to particular values.
     */
    private int isProcessed; //是否是已处理
    /**
     * Kept as a string rather than a LocalDateTime, so its format is whatever the caller writes,
     * and nothing here parses it.
     */
    private String lastRemindDateTime; //最后一次提醒的时间
    private String tenantKey;
    /**
     * flowstatus and triggerSource are int codes that this class stores without interpreting.
     */
    private int flowstatus;
    private int triggerSource; //触发来源

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public LocalDateTime getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(LocalDateTime planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public LocalDateTime getMinOverTime() {
        return minOverTime;
    }

    public void setMinOverTime(LocalDateTime minOverTime) {
        this.minOverTime = minOverTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public int getBeAgentUserType() {
        return beAgentUserType;
    }

    public void setBeAgentUserType(int beAgentUserType) {
        this.beAgentUserType = beAgentUserType;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public int getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(int isProcessed) {
        this.isProcessed = isProcessed;
    }

    public String getLastRemindDateTime() {
        return lastRemindDateTime;
    }

    public void setLastRemindDateTime(String lastRemindDateTime) {
        this.lastRemindDateTime = lastRemindDateTime;
    }

    public int getFlowstatus() {
        return flowstatus;
    }

    public void setFlowstatus(int flowstatus) {
        this.flowstatus = flowstatus;
    }

    public int getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
    }
}
