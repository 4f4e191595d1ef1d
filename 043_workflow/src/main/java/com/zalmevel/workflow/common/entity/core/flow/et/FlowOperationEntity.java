/*
 * Serializable row object linking a request's flow path to an operator, per the class comment. It
 * records the request, the step, an optional target step, the operator, the path, two type
 * strings, the operate time, the round and the tenant key. All ids are primitive long, so an unset
 * id reads as 0 rather than null.
 */
package com.zalmevel.workflow.common.entity.core.flow.et;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流程路径与操作人表关联信息实体:
 * 表对应关系：api_request_flowpath_operator
 */
public class FlowOperationEntity implements Serializable {
    private long id;
    private long flowRequest;
    private long flowStep;
    /**
     * 目标步骤：退回、会签加签类型操作时记录
     * 步骤id
     */
    private long targetStep;
    private long operater;
    private long flowPath;
    /**
     * type and pathType are free strings; nothing in this class restricts their values, so the
     * accepted codes are decided by callers.
     */
    private String type;
    private String pathType;
    /**
     * Both LocalDateTime fields stay null until a setter is called; opareteTime is spelled as it
     * stands, and its accessors follow that spelling.
     */
    private LocalDateTime opareteTime;
    // 记录操作的轮次
    private int operateRound;
    private LocalDateTime createTime;
    private String tenantKey;

    public String getPathType() {
        return pathType;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(long flowRequest) {
        this.flowRequest = flowRequest;
    }

    public long getFlowStep() {
        return flowStep;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public void setFlowStep(long flowStep) {
        this.flowStep = flowStep;
    }

    public long getOperater() {
        return operater;
    }

    public void setOperater(long operater) {
        this.operater = operater;
    }

    public long getFlowPath() {
        return flowPath;
    }

    public void setFlowPath(long flowPath) {
        this.flowPath = flowPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocalDateTime getOpareteTime() {
        return opareteTime;
    }

    public void setOpareteTime(LocalDateTime opareteTime) {
        this.opareteTime = opareteTime;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(long targetStep) {
        this.targetStep = targetStep;
    }
}
