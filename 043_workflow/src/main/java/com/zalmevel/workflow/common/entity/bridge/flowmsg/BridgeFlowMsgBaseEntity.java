/*
 * Holds the fields shared by bridge flow-transfer messages: request, path, creator and current
 * node ids, tenant key, operate type, two event-type strings and an intervention flag. Subclasses
 * add their own fields on top of these. Every field is plain state set through setters with no
 * checks, so a field left unset reads as 0, false or null.
 */
package com.zalmevel.workflow.common.entity.bridge.flowmsg;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 桥接-流程流转消息基础类
 */
public class BridgeFlowMsgBaseEntity implements Serializable {



    /**
     * A primitive long, so an unset request id reads as 0 rather than null, and callers cannot
     * tell an absent id from id 0.
     */
    @ApiModelProperty("流程id")
    private long requestId;


    @ApiModelProperty("路径id")
    private long workflowId;


    @ApiModelProperty("创建人id")
    private long creatorId;


    @ApiModelProperty("租户key")
    private String tenantKey;


    @ApiModelProperty("用户当前所在节点id")
    private long currentNodeId;



    /**
     * Stored as free text; nothing here checks it against the enum named in the description, so an
     * unknown or null string is kept as given.
     */
    @ApiModelProperty("操作类型,对应RequestOperateTypeEnum枚举")
    private String operateType;


    /**
     * Read through isInterventionFlow, the boolean getter form; it is false on a new instance
     * until setInterventionFlow(true) is called.
     */
    @ApiModelProperty("是否为干预流转，如果流程干预到分流、合流节点时，" +
            "流程会自动向下流转,从分流/合流节点流转到下个节点过程中，走的是流转的逻辑，" +
            "操作类型是intervention，不是submit，如果有用到操作类型属性，业务逻辑进行适配")
    private boolean interventionFlow;


    /**
     * 流转事件,对应WorkflowOperateEventType枚举
     */
    @ApiModelProperty("流转事件,对应WorkflowOperateEventType枚举")
    private String workflowOperateEventType;

    /**
     * 操作事件，对应WorkflowExeEventType枚举
     */
    @ApiModelProperty("操作事件，对应WorkflowExeEventType枚举")
    private String workflowExeEventType;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getWorkflowOperateEventType() {
        return workflowOperateEventType;
    }

    public void setWorkflowOperateEventType(String workflowOperateEventType) {
        this.workflowOperateEventType = workflowOperateEventType;
    }

    public String getWorkflowExeEventType() {
        return workflowExeEventType;
    }

    public void setWorkflowExeEventType(String workflowExeEventType) {
        this.workflowExeEventType = workflowExeEventType;
    }

    public long getCurrentNodeId() { return currentNodeId; }

    public void setCurrentNodeId(long currentNodeId) { this.currentNodeId = currentNodeId; }

    public long getWorkflowId() { return workflowId; }

    public void setWorkflowId(long workflowId) { this.workflowId = workflowId; }

    public boolean isInterventionFlow() { return interventionFlow; }

    public void setInterventionFlow(boolean interventionFlow) { this.interventionFlow = interventionFlow; }
}
