/*
 * Holds a snapshot of one workflow request as returned through the open API: identifiers, creator,
 * timestamps, status, last operator and node, current nodes, operators and form field values. It
 * is a plain mutable bean with no logic. Every setter stores its argument as given, and every
 * getter returns the stored value or reference, so the lists and the map are shared with whoever
 * set them. The Jackson annotations shape the JSON: long identifiers are written as strings, and
 * date-times use a fixed pattern precise to the second. Nothing ties related fields together, so
 * callers must keep status and flowStatus, or lastNodeId and lastNodeType, consistent themselves.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataNodeEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @Description: 流程信息实体（请求流程）
 */
public class OpenApiRequestInfoEntity {

    /**
     * Written as a JSON string, so 1234567890123456789 becomes "1234567890123456789". Clients that
     * read numbers as doubles, which are exact only up to 2^53, therefore keep every digit. The
     * same annotation recurs on the other identifier fields below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;                                                                             // 流程ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;                                                                            // 流程模板ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowType;                                                                          // 流程类型
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;                                                                                // 创建人id
    @JsonSerialize(using = ToStringSerializer.class)
    private long userIdentityId;                                                                        // 创建人身份id
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterId;                                                                       // 创建人主身份
    @JsonSerialize(using = ToStringSerializer.class)
    private long startNodeId;                                                                           // 创建节点id
    /**
     * Serialized with the pattern yyyy-MM-dd HH:mm:ss, which has no fraction of a second and no
     * zone, so a value with nanoseconds prints only to the whole second. The other date-time
     * fields use the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDateTime;                                                               // 创建时间
    /**
     * Free-form text kept separately from the flowStatus enum below; this class never derives
     * either one from the other.
     */
    private String status;                                                                              // 流程状态
    private String requestName;                                                                              // 流程名称
    private String requestNameHtml;                                                                              // 流程名称（带html）
    /**
     * Set independently of requestName and requestNameHtml; nothing here builds one name variant
     * from another.
     */
    private String requestNameTitle;


    /**
     * Starts at -1 rather than Java's default 0, so an instance whose last operator was never
     * assigned serializes as "-1". That keeps an unset value distinct from an id of 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long lastOperator = -1;
    @JsonSerialize(using = ToStringSerializer.class)
    private long lastOperatorIdentityId;                                                                // 上一节点操作者身份
    /**
     * Unlike the identifier fields it has no string serializer, so it appears in JSON as a plain
     * number.
     */
    private int lastOperatorType;                                                                       // 上一节点操作者类型
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastOperateDateTime;                                                          // 上一节点操作时间

    /**
     * An int that still goes through ToStringSerializer, so it is written as a string; the -1
     * default, if not overwritten, appears as "-1".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int requestLevel = -1;
    private String requestMark;
    /**
     * Primitive, so it defaults to 0 and can never be absent, unlike the nullable Integer secLevel
     * in OpenApiRequestOperateOtherParamEntity.
     */
    private int secLevel;                                                                               // 流程密级
    private String secValidity;                                                                         // 流程密级有效期
    private RequestFlowStatusEnum flowStatus;
    /**
     * Stored and returned by reference and null until set, so readers must check for null before
     * iterating.
     */
    private List<RequestDataNodeEntity> currentNodeList;                                                // 流程当前节点列表
    /**
     * Protected, unlike most fields, so subclasses and classes in this package can read it without
     * the getter; it is 0 when never set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastNodeId;                                                                          // 上一节点id
    protected WfpNodeType lastNodeType;                                                                 // 上一节点类型
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime finishDateTime;                                                                                  // 结束时间
    /**
     * Untyped map whose keys and value types are chosen by whoever fills it; Jackson writes each
     * entry with the serializer for its runtime type.
     */
    private Map<String, Object> operators;
    /**
     * Shares references the same way as currentNodeList: the getter hands back the caller's own
     * list, so changing it changes this entity.
     */
    private List<OpenapiFieldValueEntity> fieldValues;                                                   // 表单值

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserIdentityId() {
        return userIdentityId;
    }

    public void setUserIdentityId(long userIdentityId) {
        this.userIdentityId = userIdentityId;
    }

    public long getCreatorMasterId() {
        return creatorMasterId;
    }

    public void setCreatorMasterId(long creatorMasterId) {
        this.creatorMasterId = creatorMasterId;
    }

    public long getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(long startNodeId) {
        this.startNodeId = startNodeId;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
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

    /**
     * Returns -1 when setLastOperator was never called.
     */
    public long getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(long lastOperator) {
        this.lastOperator = lastOperator;
    }

    public long getLastOperatorIdentityId() {
        return lastOperatorIdentityId;
    }

    public void setLastOperatorIdentityId(long lastOperatorIdentityId) {
        this.lastOperatorIdentityId = lastOperatorIdentityId;
    }

    public int getLastOperatorType() {
        return lastOperatorType;
    }

    public void setLastOperatorType(int lastOperatorType) {
        this.lastOperatorType = lastOperatorType;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    /**
     * Returns -1 when setRequestLevel was never called, even though JSON shows it as a string.
     */
    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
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

    public List<RequestDataNodeEntity> getCurrentNodeList() {
        return currentNodeList;
    }

    public void setCurrentNodeList(List<RequestDataNodeEntity> currentNodeList) {
        this.currentNodeList = currentNodeList;
    }

    public long getLastNodeId() {
        return lastNodeId;
    }

    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public Map<String, Object> getOperators() {
        return operators;
    }

    public void setOperators(Map<String, Object> operators) {
        this.operators = operators;
    }

    public List<OpenapiFieldValueEntity> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(List<OpenapiFieldValueEntity> fieldValues) {
        this.fieldValues = fieldValues;
    }
}
