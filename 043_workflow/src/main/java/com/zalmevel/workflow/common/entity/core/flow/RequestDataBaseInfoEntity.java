/*
 * Holds the basic record of one workflow request as sent to clients: ids of the request, path,
 * category, creator and nodes, its name in plain, HTML and title forms, status, timing, level,
 * security settings and current nodes. Jackson annotations shape the JSON: the Long ids and two
 * Integer fields are written as strings, and the two timestamps use a fixed text pattern. There is
 * no logic beyond the accessors, so every field stays null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 流程数据基础信息
 *
 */
public class RequestDataBaseInfoEntity implements Serializable {
    /**
     * ToStringSerializer writes the Long as a JSON string, so 1234567890123456789 becomes
     * "1234567890123456789" and JavaScript clients keep every digit beyond 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    /** 流程类别*/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowType;
    /** 创建人用户ID*/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long startNodeId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long lastNodeId;
    /**
     * Stored separately from lastNodeId; nothing here checks that the two describe the same node.
     */
    private WfpNodeType lastNodeType;
    /**
     * The free-text status and the flowStatus enum are kept side by side, and this class derives
     * neither from the other.
     */
    private String status;
    private String requestName;
    private String requestNameHtml;
    private String requestNameTitle;
    /**
     * Written as a JSON string even though it is an Integer, so clients receive "7" rather than 7;
     * requestLevel is handled the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer lastOperator;
    /**
     * Formats on a 24-hour clock to whole seconds, so fractional seconds are dropped; Jackson
     * applies the same pattern when parsing, so input text must match it.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDateTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastOperateDateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer requestLevel;
    private String requestMark;
    /**
     * Unlike RequestCreateParamEntity, the getter here returns null when the level is unset rather
     * than defaulting to 0.
     */
    private Integer secLevel;
    private String secValidity;
    private RequestFlowStatusEnum flowStatus;
    /**
     * The accessors store and return the caller's list itself, and it is null when no nodes were
     * set.
     */
    private List<CurrentNodeEntity> currentNodes;
    private TriggerSourceEnum triggerSource;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;
    private Integer arriveCount;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(Long workflowType) {
        this.workflowType = workflowType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(Long startNodeId) {
        this.startNodeId = startNodeId;
    }

    public Long getLastNodeId() {
        return lastNodeId;
    }

    public void setLastNodeId(Long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public Integer getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(Integer lastOperator) {
        this.lastOperator = lastOperator;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    public List<CurrentNodeEntity> getCurrentNodes() {
        return currentNodes;
    }

    public void setCurrentNodes(List<CurrentNodeEntity> currentNodes) {
        this.currentNodes = currentNodes;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getArriveCount() {
        return arriveCount;
    }

    public void setArriveCount(Integer arriveCount) {
        this.arriveCount = arriveCount;
    }
}
