/*
 * Models one operator entry on a workflow request: the workflow and node it sits at, the user and
 * identity who must act, agent and add-by links, receive, view, operate and overtime timestamps,
 * grouping and sign order, and processing flags, plus audit, tenant and several fields marked as
 * outside the table. Almost every member is a plain accessor with no checks. A handful derive
 * values instead. Three int flags get boolean views through BoolTransUtil. getForwardRight fills
 * in a default on its first read. calRealUserSource prefers realUserSource over userSource.
 * getBatchNumber turns null into 0.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Optional;

/**
 * Setters assign their argument directly without validation. Keeping related values consistent,
 * such as userId with userIdentityId or the agent fields with one another, is left to the code
 * that fills the object.
 */
public class OperateEntity implements Serializable {

    /**
     * Ids and counters are primitives, so an unset one reads as 0 rather than null. Through this
     * bean, a missing id and an id of 0 look the same.
     */
    private long id;
    private long requestId;
    private long workflowType;
    private long workflowId;
    private long nodeId;
    /**
     * These are enum-typed, so unlike the long ids they read null until set.
     */
    private WfpNodeType nodeType;
    private WfpNodeAttr nodeAttr;
    private long userId;
    private long userIdentityId;
    private int userType;
    private int showOrder;
    private long beAgentOperateId;
    private long beAgentUserId;
    private long beAgentUserIdentityId;
    private int beAgentUserType;
    private long agentCid;
    private long agentUserId;
    private int agentUserType;
    private long formOperateLogId;
    private int secLevel;
    private OperateRemarkEnum agentIsRemark;
    private long agentFormOperateLogId;
    /**
     * The timestamps are LocalDateTime, which carries no zone or offset. Values written by
     * different sources compare correctly only if all of them used the same zone.
     */
    private LocalDateTime receiveDatetime;
    private LocalDateTime operateDatetime;
    private long arrivalRoundId;
    private long optGroupId;
    private long optGroupDetailId;
    private SignOrder signOrder;
    private long signGroup;
    private int isProcessed;
    /**
     * This is the only boxed Integer flag. It stays null until set, and unboxing getNeedWfBack()
     * into an int in that state throws NullPointerException.
     */
    private Integer needWfBack;
    private int isProcessing;
    private long processUser;
    private int isBeReject;
    /**
     * isRemark and preIsRemark hold OperateRemarkEnum values despite the is prefix, so their
     * getters return the enum, not a boolean.
     */
    private OperateRemarkEnum isRemark;
    private OperateRemarkEnum preIsRemark;
    private OperateSmallTypeEnum operateType;
    private LocalDateTime viewDatetime;
    private LocalDateTime firstViewDatetime;
    /**
     * This is a real boolean, unlike the int-coded flags around it, so it has only an is-getter
     * and no int form.
     */
    private boolean supervisionStatus;
    private long requestLogId;
    private LocalDateTime overtimeDatetime;
    private ReceiverForwardRightEnum forwardRight;
    private int isReplyNotice;
    private int operateRound;
    private long forkMark;
    private long branchMark;
    private long addByUserId;
    private OperateUserSourceEnum userSource;

    /**
     * This is an optional override for userSource. calRealUserSource reads it first and falls back
     * to userSource only when it is null.
     */
    private OperateUserSourceEnum realUserSource;

    private long sourceUserId;
    private long sourceUserIdentityId;
    private long beAgentAddByUserId;
    private long beAgentAddByUserIdentityId;
    private LocalDateTime planFinishDateTime;
    /**
     * 基础填充字段
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    /**
     * 表外参数
     */
    private boolean canUpdate;
    private float nodeOrder;
    private int superCircle;
    private int datasrc;
    /**
     * 表外参数-使用hooks过cond参数提取
     */
    private boolean isNextSuperCircle;
    /**
     * 表外参数-onebyoneHrmId
     */
    private long onebyoneHrmId;
    /**
     * 流程状态
     */
    protected RequestFlowStatusEnum flowStatus;

    public int getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(int assistantType) {
        this.assistantType = assistantType;
    }

    private int assistantType;

    public long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(long leaderId) {
        this.leaderId = leaderId;
    }

    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, so ids above 2^53 keep
     * every digit in JavaScript clients. For example, 9007199254740993 sent as a number would
     * round to 9007199254740992.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long leaderId;

    public long getAgentFormOperateLogId() {
        return agentFormOperateLogId;
    }

    public void setAgentFormOperateLogId(long agentFormOperateLogId) {
        this.agentFormOperateLogId = agentFormOperateLogId;
    }

    /**
     * The ToStringSerializer annotation covers only userMasterId. The dept, subcom and job ids
     * declared below it carry none and are written as plain JSON numbers, so they are exposed to
     * the same rounding for values above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userMasterId;              //提交人主岗
    private long userMasterDeptId;          //提交人主岗部门
    private long userMasterSubcomId;        //提交人主岗分部
    private long userMasterJobId;           //提交人主岗岗位

    private long userDeptId;                //提交人部门
    private long userSubcomId;              //提交人分部
    private long userJobId;                 //提交人岗位

    private long detailGroupId;

    public LocalDateTime getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(LocalDateTime planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getUserMasterDeptId() {
        return userMasterDeptId;
    }

    public void setUserMasterDeptId(long userMasterDeptId) {
        this.userMasterDeptId = userMasterDeptId;
    }

    public long getUserMasterSubcomId() {
        return userMasterSubcomId;
    }

    public void setUserMasterSubcomId(long userMasterSubcomId) {
        this.userMasterSubcomId = userMasterSubcomId;
    }

    public long getUserMasterJobId() {
        return userMasterJobId;
    }

    public void setUserMasterJobId(long userMasterJobId) {
        this.userMasterJobId = userMasterJobId;
    }

    public long getUserDeptId() {
        return userDeptId;
    }

    public void setUserDeptId(long userDeptId) {
        this.userDeptId = userDeptId;
    }

    public long getUserSubcomId() {
        return userSubcomId;
    }

    public void setUserSubcomId(long userSubcomId) {
        this.userSubcomId = userSubcomId;
    }

    public long getUserJobId() {
        return userJobId;
    }

    public void setUserJobId(long userJobId) {
        this.userJobId = userJobId;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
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

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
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

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public long getBeAgentAddByUserId() {
        return beAgentAddByUserId;
    }

    public void setBeAgentAddByUserId(long beAgentAddByUserId) {
        this.beAgentAddByUserId = beAgentAddByUserId;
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

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public LocalDateTime getReceiveDatetime() {
        return receiveDatetime;
    }

    public void setReceiveDatetime(LocalDateTime receiveDatetime) {
        this.receiveDatetime = receiveDatetime;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    /**
     * Unlike isProcessing and isBeReject, this int flag has no boolean view, so callers interpret
     * its value themselves.
     */
    public int getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(int isProcessed) {
        this.isProcessed = isProcessed;
    }

    public Integer getNeedWfBack() {
        return needWfBack;
    }

    public void setNeedWfBack(Integer needWfBack) {
        this.needWfBack = needWfBack;
    }

    /**
     * The int-to-boolean mapping is delegated to BoolTransUtil.toBool. Under default Jackson bean
     * detection, both this is-getter and getIsProcessing are picked up, so one field appears as
     * two JSON properties, processing and isProcessing.
     */
    public boolean isProcessing() {
        return BoolTransUtil.toBool(isProcessing);
    }

    public int getIsProcessing() {
        return isProcessing;
    }

    public void setIsProcessing(int isProcessing) {
        this.isProcessing = isProcessing;
    }

    public long getProcessUser() {
        return processUser;
    }

    public void setProcessUser(long processUser) {
        this.processUser = processUser;
    }

    /**
     * This follows the same pattern as isProcessing: the boolean comes from BoolTransUtil.toBool,
     * and default Jackson detection exposes it as beReject alongside the int isBeReject.
     */
    public boolean isBeReject() {
        return BoolTransUtil.toBool(isBeReject);
    }

    public int getIsBeReject() {
        return isBeReject;
    }

    public void setIsBeReject(int isBeReject) {
        this.isBeReject = isBeReject;
    }

    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    public LocalDateTime getViewDatetime() {
        return viewDatetime;
    }

    public void setViewDatetime(LocalDateTime viewDatetime) {
        this.viewDatetime = viewDatetime;
    }

    public LocalDateTime getFirstViewDatetime() {
        return firstViewDatetime;
    }

    public void setFirstViewDatetime(LocalDateTime firstViewDatetime) {
        this.firstViewDatetime = firstViewDatetime;
    }

    /**
     * This is the plain getter for the boolean field, which is false until set; Jackson names the
     * property supervisionStatus.
     */
    public boolean isSupervisionStatus() {
        return supervisionStatus;
    }

    public void setSupervisionStatus(boolean supervisionStatus) {
        this.supervisionStatus = supervisionStatus;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public LocalDateTime getOvertimeDatetime() {
        return overtimeDatetime;
    }

    public void setOvertimeDatetime(LocalDateTime overtimeDatetime) {
        this.overtimeDatetime = overtimeDatetime;
    }

    /**
     * Reading has a side effect: a null field is replaced by EXTEND_NODE_CONFIG and keeps that
     * value. Any getter call, including one made by a serializer, therefore changes stored state,
     * and later reads no longer see null.
     */
    public ReceiverForwardRightEnum getForwardRight() {
        if (forwardRight == null) {
            forwardRight = ReceiverForwardRightEnum.EXTEND_NODE_CONFIG;
        }
        return forwardRight;
    }

    /**
     * This accepts null, which the next getForwardRight call turns back into EXTEND_NODE_CONFIG.
     */
    public void setForwardRight(ReceiverForwardRightEnum forwardRight) {
        this.forwardRight = forwardRight;
    }

    /**
     * This is the boolean view of isReplyNotice through BoolTransUtil.toBool. As with
     * isProcessing, default Jackson detection yields both replyNotice and isReplyNotice.
     */
    public boolean isReplyNotice() {
        return BoolTransUtil.toBool(isReplyNotice);
    }

    public int getIsReplyNotice() {
        return isReplyNotice;
    }

    public void setIsReplyNotice(int isReplyNotice) {
        this.isReplyNotice = isReplyNotice;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public long getForkMark() {
        return forkMark;
    }

    public void setForkMark(long forkMark) {
        this.forkMark = forkMark;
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

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public WfpNodeAttr getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(WfpNodeAttr nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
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

    public long getFormOperateLogId() {
        return formOperateLogId;
    }

    public void setFormOperateLogId(long formOperateLogId) {
        this.formOperateLogId = formOperateLogId;
    }

    public OperateRemarkEnum getAgentIsRemark() {
        return agentIsRemark;
    }

    public void setAgentIsRemark(OperateRemarkEnum agentIsRemark) {
        this.agentIsRemark = agentIsRemark;
    }

    public long getAgentCid() {
        return agentCid;
    }

    public void setAgentCid(long agentCid) {
        this.agentCid = agentCid;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public int getAgentUserType() {
        return agentUserType;
    }

    public void setAgentUserType(int agentUserType) {
        this.agentUserType = agentUserType;
    }

    public long getAddByUserId() {
        return addByUserId;
    }

    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }

    public float getNodeOrder() {
        return nodeOrder;
    }

    public void setNodeOrder(float nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public int getSuperCircle() {
        return superCircle;
    }

    public void setSuperCircle(int superCircle) {
        this.superCircle = superCircle;
    }

    public OperateSmallTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(OperateSmallTypeEnum operateType) {
        this.operateType = operateType;
    }

    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }

    public OperateUserSourceEnum getRealUserSource() {
        return realUserSource;
    }

    public void setRealUserSource(OperateUserSourceEnum realUserSource) {
        this.realUserSource = realUserSource;
    }

    /**
     * Returns realUserSource when it is set and userSource otherwise, which is null when both are
     * null. For example, userSource A with realUserSource null gives A, while setting
     * realUserSource to B gives B whatever userSource holds. The cal prefix is not a bean-getter
     * prefix, so Jackson does not serialize this result.
     */
    public OperateUserSourceEnum calRealUserSource() {
        if (this.realUserSource == null) {
            return this.userSource;
        } else {
            return this.realUserSource;
        }
    }

    /**
     * The field is named isNextSuperCircle, but the accessors are isNextSuperCircle() and
     * setNextSuperCircle. Bean tools and Jackson therefore see a property named nextSuperCircle,
     * not isNextSuperCircle.
     */
    public boolean isNextSuperCircle() {
        return isNextSuperCircle;
    }

    /**
     * No this. is needed here because the parameter name nextSuperCircle does not shadow the field
     * isNextSuperCircle.
     */
    public void setNextSuperCircle(boolean nextSuperCircle) {
        isNextSuperCircle = nextSuperCircle;
    }

    public long getBranchMark() {
        return branchMark;
    }

    public void setBranchMark(long branchMark) {
        this.branchMark = branchMark;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public long getUserIdentityId() {
        return userIdentityId;
    }

    public void setUserIdentityId(long userIdentityId) {
        this.userIdentityId = userIdentityId;
    }

    public long getBeAgentUserIdentityId() {
        return beAgentUserIdentityId;
    }

    public void setBeAgentUserIdentityId(long beAgentUserIdentityId) {
        this.beAgentUserIdentityId = beAgentUserIdentityId;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public long getProcessUserIdentityId() {
        return processUserIdentityId;
    }

    public void setProcessUserIdentityId(long processUserIdentityId) {
        this.processUserIdentityId = processUserIdentityId;
    }

    /**
     * It is declared after its accessors, which has no effect in Java, and like the other ids it
     * reads 0 until set.
     */
    private long processUserIdentityId;

    public long getSourceUserIdentityId() {
        return sourceUserIdentityId;
    }

    public void setSourceUserIdentityId(long sourceUserIdentityId) {
        this.sourceUserIdentityId = sourceUserIdentityId;
    }

    public long getBeAgentAddByUserIdentityId() {
        return beAgentAddByUserIdentityId;
    }

    public void setBeAgentAddByUserIdentityId(long beAgentAddByUserIdentityId) {
        this.beAgentAddByUserIdentityId = beAgentAddByUserIdentityId;
    }

    public long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
    }

    public long getOnebyoneHrmId() {
        return onebyoneHrmId;
    }

    public void setOnebyoneHrmId(long onebyoneHrmId) {
        this.onebyoneHrmId = onebyoneHrmId;
    }

    public long getDetailGroupId() {
        return detailGroupId;
    }

    public void setDetailGroupId(long detailGroupId) {
        this.detailGroupId = detailGroupId;
    }

    /**
     * It is stored and returned as a raw String with no parsing in this class, and it is null
     * until set.
     */
    private String coPermissions;

    public String getCoPermissions() {
        return coPermissions;
    }

    public void setCoPermissions(String coPermissions) {
        this.coPermissions = coPermissions;
    }

    /**
     * The field is boxed, so it may hold null even though getBatchNumber never returns null.
     */
    private Long batchNumber;

    /**
     * A null field is reported as 0L without writing that value back, unlike getForwardRight, so
     * the field itself stays null. After setBatchNumber(null) this returns 0, and after
     * setBatchNumber(5L) it returns 5.
     */
    public Long getBatchNumber() {
        return Optional.ofNullable(batchNumber).orElse(0L);
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }
}
