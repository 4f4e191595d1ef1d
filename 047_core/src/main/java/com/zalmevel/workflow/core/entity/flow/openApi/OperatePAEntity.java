/*
 * Holds one operator's record for one node of a workflow request. It covers who the operator is,
 * with user, identity and type ids, and which request, workflow and node it belongs to. It also
 * carries agent relationships, sign and operator groups, round and fork markers, timestamps, and
 * processing and remark states. Nearly every member is a plain getter or setter that touches only
 * its own field, and no setter checks or derives any other field. The exceptions are boolean views
 * over three int flags and a forward-right getter that fills in a default when the field is empty.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.fasterxml.jackson.annotation.JsonFormat;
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

/**
 * <p>Description: 流程每个节点操作人的对象</p>
 */
public class OperatePAEntity implements Serializable {
    /**
     * 主键
     */
    private long id;
    /**
     * 请求id
     */
    private long requestId;
    /**
     * 流程类型
     */
    private long workflowType;
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 节点id
     */
    private long nodeId;
    /**
     * 节点类型
     */
    private WfpNodeType nodeType;
    /**
     * 节点属性
     */
    private WfpNodeAttr nodeAttr;
    /**
     * 操作者id
     */
    private long userId;
    /**
     * 操作者身份ID
     */
    private long userIdentityId;
    /**
     * 操作者身份类型
     */
    private int userType;
    /**
     * 节点内显示排序
     */
    private int showOrder;
    /**
     * 被代理的操作id，即本操作人是代理人的话，给出被代理的操作id，没被代理的话，为0
     */
    private long beAgentOperateId;
    /**
     * 被代理人id ，即：代理别人节点操作，给出被代理的人员id，没被代理的话，为0
     */
    private long beAgentUserId;
    /**
     * 被代理人身份ID
     */
    private long beAgentUserIdentityId;
    /**
     * 被代理人用户类型
     */
    private int beAgentUserType;
    /**
     * 代理集团
     */
    private long agentCid;
    /**
     * 代理人用户id
     * 即：被代理别人操作，给出代理的人员id，没被代理的话，为0
     */
    private long agentUserId;
    /**
     * 代理人身份类型
     */
    private int agentUserType;
    /**
     * 操作日志id
     */
    private long formOperateLogId;
    /**
     * 涉密级别
     */
    private int secLevel;

    /**
     * 代理提交时是否是批注
     */
    private OperateRemarkEnum agentIsRemark;
    /**
     * 代理提交用户的操作日志id
     */
    private long agentFormOperateLogId;
    /**
     * 操作人到达时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDatetime;
    /**
     * 操作人操作时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDatetime;
    /**
     * 到达轮次id
     */
    private long arrivalRoundId;
    /**
     * 节点操作人组id
     */
    private long optGroupId;
    /**
     * 操作组明细id
     */
    private long optGroupDetailId;
    /**
     * 会签顺序
     */
    private SignOrder signOrder;
    /**
     * 会签组
     */
    private long signGroup;
    /**
     * 是否处理过，1:是，0：不是，-1：异常数据
     */
    private int isProcessed;
    /**
     * 是为0时，表示不需要提交到老ecology， 是为1时，表示需要提交到老ecology
     */
    private Integer needWfBack;
    /**
     * 当前是否处理中，1，是，0不是
     */
    private int isProcessing;
    /**
     * 当前处理人
     */
    private long processUser;
    /**
     * 当前处理人身份ID
     */
    private long processUserIdentityId;
    /**
     * 是否被退回，1代表 被退回，0代表 没有被退回
     */
    private int isBeReject;

    /**
     * 是否有批注
     */
    private OperateRemarkEnum isRemark;
    /**
     * 操作前是否有批注
     */
    private OperateRemarkEnum preIsRemark;
    /**
     * 操作小类型
     */
    private OperateSmallTypeEnum operateType;
    /**
     * 打开时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime viewDatetime;
    /**
     * 首次查看流程时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime firstViewDatetime;
    /**
     * 督办操作标记
     */
    private boolean supervisionStatus;
    /**
     * 请求日志id
     */
    private long requestLogId;
    /**
     * 超时时间
     */
    private LocalDateTime overtimeDatetime;
    /**
     * 转发权限，为空时按继承节点配置处理
     */
    private ReceiverForwardRightEnum forwardRight;
    /**
     * 是否回复了知会反馈内容
     */
    private int isReplyNotice;
    /**
     * 轮次， 就是再来一次节点的轮次标记
     */
    private int operateRound;
    /**
     * 流程分叉标记 不同分叉内数据操作不影响其他分叉操作数据
     */
    private long forkMark;
    /**
     * 分支标记
     */
    private long branchMark;
    /**
     * 添加操作人id
     */
    private long addByUserId;
    /**
     * 到达节点人来源小类型
     */
    private OperateUserSourceEnum userSource;
    /**
     * 来源用户ID
     */
    private long sourceUserId;
    /**
     * 来源用户身份ID
     */
    private long sourceUserIdentityId;
    /**
     * 被代理添加者的用户id
     */
    private long beAgentAddByUserId;
    /**
     * 被代理添加者的身份id
     */
    private long beAgentAddByUserIdentityId;
    /**
     * 审批计划完成时间
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime planFinishDateTime;
    /** Created on create */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /** Updated on modification */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /** 创建人 */
    private long creator;
    /** 是否删除 */
    private int deleteType;
    /** 租户key */
    private String tenantKey;
    /**
     * 能否更新标识
     */
    private boolean canUpdate;
    /**
     * 节点顺序
     */
    private float nodeOrder;
    /**
     * 超级节点轮次
     */
    private int superCircle;
    /**
     * 数据来源
     */
    private int datasrc;
    /**
     * 超级环节中：是否为下一轮
     */
    private boolean isNextSuperCircle;
    /**
     * 逐个处理的人员id
     */
    private long onebyoneHrmId;
    /**
     * 流程状态
     */
    protected RequestFlowStatusEnum flowStatus;
    /**
     * 操作人组明细id
     */
    private long detailGroupId;
    /**
     * 授权编辑区域
     */
    private String coPermissions;

    /**
     * Kept apart from formOperateLogId, so an agent's submission and the operator's own log entry
     * can point to different log rows; reads 0 until set, as a primitive long.
     */
    public long getAgentFormOperateLogId() {
        return agentFormOperateLogId;
    }

    public void setAgentFormOperateLogId(long agentFormOperateLogId) {
        this.agentFormOperateLogId = agentFormOperateLogId;
    }

    /**
     * When serialized through Jackson this value becomes a "yyyy-MM-dd HH:mm:ss" string, so
     * fractions of a second are dropped; null until set.
     */
    public LocalDateTime getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(LocalDateTime planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    /**
     * The field is protected rather than private, so subclasses and classes in this package can
     * read or write it without this getter; null until set.
     */
    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    /**
     * A raw int with no range check; any value passed to the setter is stored as is.
     */
    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(final int datasrc) {
        this.datasrc = datasrc;
    }

    /**
     * Reads 0 until the setter runs, because the field is a primitive long and has no null state.
     */
    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    /**
     * Not checked against workflowId or nodeId; the setters let a caller assemble any combination.
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(final long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(final long workflowType) {
        this.workflowType = workflowType;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(final long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Together with requestId this places the operator on a node; nothing here keeps it in step
     * with nodeType or nodeAttr.
     */
    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(final long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * An enum reference that stays null until set, unlike the primitive id fields, which default
     * to 0.
     */
    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(final WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Pairs with the identity id read at 826; each setter writes only its own half, so callers set
     * both.
     */
    public long getBeAgentAddByUserId() {
        return beAgentAddByUserId;
    }

    public void setBeAgentAddByUserId(long beAgentAddByUserId) {
        this.beAgentAddByUserId = beAgentAddByUserId;
    }

    /**
     * A user is fully described by this id, the identity id (786) and the type (395), each set on
     * its own with no cross-check.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(final int userType) {
        this.userType = userType;
    }

    /**
     * Only stored here; any sorting by this value happens in code that reads it.
     */
    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(final int showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Arrival time, recorded separately from the operate time at 419; both serialize as
     * "yyyy-MM-dd HH:mm:ss" strings and are null until set.
     */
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

    /**
     * The operator group id; the group detail id (435) and detailGroupId (850) are stored as
     * separate fields with no link enforced between them.
     */
    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(final long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(final long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    /**
     * Works together with signGroup (634) to place this operator in a countersign sequence; null
     * until set.
     */
    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(final SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    /**
     * A tri-state int: 1, 0 or -1 for abnormal data. Unlike isProcessing there is no boolean view,
     * so the -1 case is never merged into true or false here.
     */
    public int getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(final int isProcessed) {
        this.isProcessed = isProcessed;
    }

    /**
     * A boxed Integer, so unlike the other flags it can be null; unboxing a null result into an
     * int throws NullPointerException.
     */
    public Integer getNeedWfBack() {
        return needWfBack;
    }

    public void setNeedWfBack(final Integer needWfBack) {
        this.needWfBack = needWfBack;
    }

    /**
     * A boolean view of the int flag; the rule that maps ints to true or false lives in
     * BoolTransUtil.toBool.
     */
    public boolean isProcessing() {
        return BoolTransUtil.toBool(isProcessing);
    }

    /**
     * The raw int behind isProcessing(); Jackson-style bean naming treats this method and
     * isProcessing() as two separate properties.
     */
    public int getIsProcessing() {
        return isProcessing;
    }

    public void setIsProcessing(final int isProcessing) {
        this.isProcessing = isProcessing;
    }

    public long getProcessUser() {
        return processUser;
    }

    public void setProcessUser(final long processUser) {
        this.processUser = processUser;
    }

    /**
     * The same boolean conversion as isProcessing(), applied to the rejection flag.
     */
    public boolean isBeReject() {
        return BoolTransUtil.toBool(isBeReject);
    }

    public int getIsBeReject() {
        return isBeReject;
    }

    public void setIsBeReject(final int isBeReject) {
        this.isBeReject = isBeReject;
    }

    /**
     * The setter does not copy the old value into preIsRemark; a caller that needs the value from
     * before the operation must save it there before overwriting this one.
     */
    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(final OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    /**
     * The view time is stored independently of firstViewDatetime (523), and neither setter stops a
     * later call from overwriting the first-view value.
     */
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
     * A primitive boolean, so it reads false until set.
     */
    public boolean isSupervisionStatus() {
        return supervisionStatus;
    }

    public void setSupervisionStatus(final boolean supervisionStatus) {
        this.supervisionStatus = supervisionStatus;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(final long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public LocalDateTime getOvertimeDatetime() {
        return overtimeDatetime;
    }

    public void setOvertimeDatetime(LocalDateTime overtimeDatetime) {
        this.overtimeDatetime = overtimeDatetime;
    }

    /**
     * A null field is replaced with EXTEND_NODE_CONFIG and that value is stored back, so this
     * getter never returns null and the first read changes the object's state.
     */
    public ReceiverForwardRightEnum getForwardRight() {
        if (forwardRight == null) {
            forwardRight = ReceiverForwardRightEnum.EXTEND_NODE_CONFIG;
        }
        return forwardRight;
    }

    /**
     * Null is accepted and kept until the next getForwardRight() call turns it into
     * EXTEND_NODE_CONFIG; for example, set(null) followed by a get returns EXTEND_NODE_CONFIG.
     */
    public void setForwardRight(ReceiverForwardRightEnum forwardRight) {
        this.forwardRight = forwardRight;
    }

    /**
     * A boolean view of the notice-reply int flag through BoolTransUtil.toBool; getIsReplyNotice()
     * returns the raw int.
     */
    public boolean isReplyNotice() {
        return BoolTransUtil.toBool(isReplyNotice);
    }

    public int getIsReplyNotice() {
        return isReplyNotice;
    }

    public void setIsReplyNotice(final int isReplyNotice) {
        this.isReplyNotice = isReplyNotice;
    }

    /**
     * Each repeat of a node gets a round number here; the value starts at 0 and is never
     * incremented inside this class.
     */
    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(final int operateRound) {
        this.operateRound = operateRound;
    }

    /**
     * Separates data between forks; it is stored independently of branchMark (770).
     */
    public long getForkMark() {
        return forkMark;
    }

    public void setForkMark(long forkMark) {
        this.forkMark = forkMark;
    }

    /**
     * Nothing in this class fills createTime or updateTime; they stay null until a caller sets
     * them.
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(final long creator) {
        this.creator = creator;
    }

    /**
     * A raw int soft-delete marker with no check on its values.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(final int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * A plain String that may be null; it is not compared or validated here.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }

    /**
     * A primitive boolean flag that defaults to false.
     */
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

    /**
     * A value of 0 means this operator is not acting as an agent, so 0 is the sentinel in place of
     * null.
     */
    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
    }

    /**
     * A value of 0 means no agented user; the type (674) and identity id (794) are set separately.
     */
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

    /**
     * A value of 0 means no agent acts for this operator; agentCid (698) and agentUserType (714)
     * go with it.
     */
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

    /**
     * The adding user; the agented adder is held in beAgentAddByUserId instead.
     */
    public long getAddByUserId() {
        return addByUserId;
    }

    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }

    /**
     * A float, so node order can hold fractional values; it is stored exactly as given.
     */
    public float getNodeOrder() {
        return nodeOrder;
    }

    public void setNodeOrder(float nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    /**
     * Read together with isNextSuperCircle (762), which tells whether this record belongs to the
     * following super-node round.
     */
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

    /**
     * The source kind; the matching user and identity ids are read at 778 and 818.
     */
    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }

    /**
     * The field is named isNextSuperCircle but the accessors are isNextSuperCircle and
     * setNextSuperCircle, so bean tools see a property called nextSuperCircle.
     */
    public boolean isNextSuperCircle() {
        return isNextSuperCircle;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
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

    /**
     * Stored as a plain int with no range check.
     */
    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * Pairs with processUser (479) to name the current handler; the two are set independently.
     */
    public long getProcessUserIdentityId() {
        return processUserIdentityId;
    }

    public void setProcessUserIdentityId(long processUserIdentityId) {
        this.processUserIdentityId = processUserIdentityId;
    }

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

    /**
     * Stored independently of operateRound and superCircle, even though all three mark rounds.
     */
    public long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
    }

    /**
     * Stored as given; it reads 0 when no one-by-one handler is assigned.
     */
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
     * Kept as an opaque String; no parsing or validation happens in this class.
     */
    public String getCoPermissions() {
        return coPermissions;
    }

    public void setCoPermissions(String coPermissions) {
        this.coPermissions = coPermissions;
    }
}
