/*
 * Represents one flow step of a request, with columns that the class comment ties to a flow-info
 * table and a request-log table. It records who acted, the source node, destination node and link,
 * the kind of operation, reject settings, audit and tenant data, and batch and pass data. Most ids
 * and flags are primitives, so an unset value reads as 0 or false rather than null. Two accessors
 * turn null into 0: the reject reason setter and the batch number getter.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Optional;

/**
 * 配置信息的详细列表 wfp_wf_dm_request_flowinfo wfp_wf_dm_request_log
 */
public class RequestFlowInfoEntity implements Serializable {

    // wfp_wf_dm_request_flowinfo 未包含字段
    /**
     *  唯一id,关系数据表中的id唯一,
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    // wfp_wf_dm_request_flowinfo
    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     *  工作流id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     *  操作人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;
    /**
     * flow用户类型
     * 0:操作人
     * <p>
     * 1：创建人
     * 2：超时待办操作人
     */
    private int userType;

    /**
     *  当前节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     *  目标节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long destNodeId;

    /**
     *  当前节点链接id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long linkId;

    // wfp_wf_dm_request_log
    /**
     * 日志类型
     * 0-审批日志
     * 1-系统日志
     */
    private RequestLogTypeEnum logType;

    /**
     * 审批操作类型
     */
    private RequestOperateTypeEnum operateType;
    /**
     *  具体操作的小类型的枚举
     */
    private OperateSmallTypeEnum operateSmallType;
    /**
     * 操作时间
     */
    private LocalDateTime operateDatetime;
    /**
     * 退回到的节点ID
     */
    private String rejectNodeIds;

    /**
     *  退回范围内的节点ID
     */
    private String rejectRangeNodeIds;

    /**
     *  是否以驳回节点为提交节点(0:不以驳回节点为提交节点,1:以驳回节点为提交节点)
     */
    private int isSubmitToRejectNode;

    /**
     *  排除已审批人员 (0:不排除已审批人员,1:排除已审批的人员)
     */
    private int excludeApprovedPerson;
    /**
     * 记录操作日志ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestLogId;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 更新时间
     */
    private LocalDateTime updateTime;
    /**
     * 创建人员id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     *  删除类型 0(未删除)，1(已删除)
     */
    private int deleteType;
    /**
     * 租户key
     */
    private String tenantKey;

    /**
     *  数据来源,用来判断,是不是oa生成的数据 (0:本地OA生成数据,1:外部开放平台生成的数据)
     */
    private int dataSrc;
    /**
     *  是否是尾节点
     */
    private boolean isTestLast;
    /**
     * 请求退回原因Id
     */
    private long rejectReasonId;
    /**
     * 请求退回原因
     */
    private String rejectReasonName;
    /**
     * 批次节点流转中，同一批次操作人的批次号
     */
    private Long batchNumber;
    /**
     * 来自操作日志，如果有
     */
    private long fromOperateLogId;

    /**
     * 是否是一票否决
     */
    private int passType;

    /**
     * 批次节点退回次数
     */
    private int passNum;


    /**
     * Both pass fields are plain ints with no validation. Their meaning comes only from the field
     * comments, and they read 0 when nothing was set.
     */
    public int getPassType() {
        return passType;
    }

    public void setPassType(int passType) {
        this.passType = passType;
    }

    public int getPassNum() {
        return passNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    /**
     * This is a long, so it reads 0 until set, and callers cannot tell an unset id from an id of
     * 0. Unlike the ids listed at getId, it has no ToStringSerializer and goes to JSON as a
     * number.
     */
    public long getFromOperateLogId() {
        return fromOperateLogId;
    }

    public void setFromOperateLogId(long fromOperateLogId) {
        this.fromOperateLogId = fromOperateLogId;
    }

    /**
     * Stored as an int code whose two values are given in the field comment; any other number is
     * kept as is.
     */
    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * The id, requestId, workflowId, userId, nodeId, destNodeId, linkId, requestLogId and creator
     * fields use ToStringSerializer, so Jackson writes them as JSON strings. Their getters still
     * return plain longs.
     */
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * userType is an int code listed in the field comment; nothing here checks the value against
     * that list.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public RequestLogTypeEnum getLogType() {
        return logType;
    }

    public void setLogType(RequestLogTypeEnum logType) {
        this.logType = logType;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    /**
     * Each field keeps its node ids as one String, not a list, so any splitting or joining happens
     * outside this class.
     */
    public String getRejectNodeIds() {
        return rejectNodeIds;
    }

    public void setRejectNodeIds(String rejectNodeIds) {
        this.rejectNodeIds = rejectNodeIds;
    }

    public String getRejectRangeNodeIds() {
        return rejectRangeNodeIds;
    }

    public void setRejectRangeNodeIds(String rejectRangeNodeIds) {
        this.rejectRangeNodeIds = rejectRangeNodeIds;
    }

    /**
     * Like excludeApprovedPerson, this is an int flag using the 0 and 1 values described on the
     * field. Because it is not a boolean, other numbers pass through unchanged.
     */
    public int getIsSubmitToRejectNode() {
        return isSubmitToRejectNode;
    }

    public void setIsSubmitToRejectNode(int isSubmitToRejectNode) {
        this.isSubmitToRejectNode = isSubmitToRejectNode;
    }

    public int getExcludeApprovedPerson() {
        return excludeApprovedPerson;
    }

    public void setExcludeApprovedPerson(int excludeApprovedPerson) {
        this.excludeApprovedPerson = excludeApprovedPerson;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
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

    /**
     * A new instance reads 0 here by default, which the field comment defines as not deleted.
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

    public OperateSmallTypeEnum getOperateSmallType() {
        return operateSmallType;
    }

    public void setOperateSmallType(OperateSmallTypeEnum operateSmallType) {
        this.operateSmallType = operateSmallType;
    }

    /**
     * The boolean field isTestLast gets the accessors isTestLast/setTestLast, so bean tools name
     * the property testLast.
     */
    public boolean isTestLast() {
        return isTestLast;
    }

    public void setTestLast(boolean testLast) {
        isTestLast = testLast;
    }

    /**
     * The getter returns a primitive long while the setter takes a boxed Long, and the field can
     * never hold null.
     */
    public long getRejectReasonId() {
        return rejectReasonId;
    }

    /**
     * A null argument is stored as 0 through Optional.ofNullable(...).orElse(0L). For example,
     * setRejectReasonId(null) followed by getRejectReasonId() gives 0, and setRejectReasonId(7L)
     * gives 7.
     */
    public void setRejectReasonId(Long rejectReasonId) {
        this.rejectReasonId = Optional.ofNullable(rejectReasonId).orElse(0L);
    }

    public String getRejectReasonName() {
        return rejectReasonName;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
    }

    /**
     * The field itself may stay null, but reads never see null: after setBatchNumber(null) this
     * returns 0, and after setBatchNumber(3L) it returns 3. Callers therefore cannot tell a
     * missing batch from batch 0.
     */
    public Long getBatchNumber() {
        return Optional.ofNullable(batchNumber).orElse(0L);
    }

    /**
     * Stores the value as given, including null; the change to 0 happens only on read.
     */
    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }
}
