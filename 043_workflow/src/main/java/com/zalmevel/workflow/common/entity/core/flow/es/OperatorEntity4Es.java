/*
 * Holds one operator record of a workflow as a flat serializable bean: the request, workflow and
 * node it belongs to, the user, agent and source user tied to it, processing flags, timestamps and
 * organisation ids. Each field has a getter and setter with no checks or logic between them.
 * Instances are filled through the setters and read through the getters, which is also the path a
 * Jackson mapper takes, so bean property names rather than field names decide the JSON keys. The
 * class itself sets only two output rules: userMasterId is written as a JSON string, and toString
 * prints a fixed subset of the fields.
 */
package com.zalmevel.workflow.common.entity.core.flow.es;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class's shape.
 * Adding, removing or retyping a field changes that id, and bytes written before the change then
 * fail to deserialize with an InvalidClassException. No equals or hashCode is defined either, so
 * two instances holding identical values are unequal, and a HashSet keeps both.
 */
public class OperatorEntity4Es implements Serializable {

    /**
     * Primitive fields such as this one can't hold null. An unset value reads as 0, or false for
     * booleans, so 0 can't be told apart from never set. Under Jackson's default settings, a JSON
     * null bound through the setter also becomes 0.
     */
    private long id;
    private long requestId;
    private long workflowType;
    private long workflowId;
    private long nodeId;
    /**
     * Boxed fields such as this one start as null, so unlike the primitive fields they can carry
     * "no value".
     */
    private Integer nodeType;
    private Integer nodeAttr;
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
    private Integer agentIsRemark;
    private long agentFormOperateLogId;
    /**
     * The time fields are Long and may be null. Compare them with equals or after unboxing,
     * because == compares references. Only values from -128 to 127 are sure to share a cached
     * Long, so two Long values of 1000 can test unequal with ==.
     */
    private Long receiveDatetime;
    private Long operateDatetime;
    private long arrivalRoundId;
    private long optGroupId;
    private long optGroupDetailId;
    private Integer signOrder;
    private long signGroup;
    /**
     * Flag-like fields come in both kinds. needWfBack, isRemark and preIsRemark are Integer and
     * may be null, while isProcessed, isProcessing and isBeReject are int and read 0 when unset. A
     * null check therefore applies only to the Integer ones.
     */
    private int isProcessed;
    private Integer needWfBack;
    private int isProcessing;
    private long processUser;
    private long processUserIdentityId;
    private int isBeReject;
    private Integer isRemark;
    private Integer preIsRemark;
    private Integer operateType;
    private Long viewDatetime;
    private Long firstViewDatetime;
    private boolean supervisionStatus;
    private long requestLogId;
    private Long overtimeDatetime;
    private Integer forwardRight;
    private int isReplyNotice;
    private int operateRound;
    private long forkMark;
    private long branchMark;
    private long addByUserId;
    private Integer userSource;
    private long sourceUserId;
    private long sourceUserIdentityId;
    private long beAgentAddByUserId;
    private long beAgentAddByUserIdentityId;
    private Long planFinishDateTime;
    private Long createTime;
    private Long updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    private boolean canUpdate;
    /**
     * A float keeps about seven significant decimal digits, so an order value of 16777217 is
     * stored as 16777216. Orders needing more precision than that lose it in this field.
     */
    private float nodeOrder;
    private int superCircle;
    private int datasrc;
    /**
     * The accessors for this field are isNextSuperCircle and setNextSuperCircle, so the bean
     * property and default JSON key is nextSuperCircle. A JSON key named isNextSuperCircle does
     * not bind to the setter. It is treated as an unknown property, which either fails or is
     * skipped depending on the mapper's settings.
     */
    private boolean isNextSuperCircle;
    /**
     * Unlike every other field, this one is protected. Subclasses and classes in the same package
     * can therefore read and write it directly, without going through setFlowStatus.
     */
    protected Integer flowStatus;
    private long detailGroupId;
    private String coPermissions;
    /**
     * ToStringSerializer makes Jackson write this long as a JSON string: 9007199254740993 becomes
     * "9007199254740993". Clients that parse JSON numbers as doubles then can't round it to
     * 9007199254740992. The other long ids in this class are still written as plain numbers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userMasterId;
    private long userMasterDeptId;
    private long userMasterSubcomId;
    private long userMasterJobId;
    private long userDeptId;
    private long userSubcomId;
    private long userJobId;
    private long onebyoneHrmId;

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

    /**
     * Returns the boxed value as stored. Unboxing it, as in int t = entity.getNodeType(), throws a
     * NullPointerException when setNodeType was never called or was given null.
     */
    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public Integer getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(Integer nodeAttr) {
        this.nodeAttr = nodeAttr;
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

    public long getBeAgentUserIdentityId() {
        return beAgentUserIdentityId;
    }

    public void setBeAgentUserIdentityId(long beAgentUserIdentityId) {
        this.beAgentUserIdentityId = beAgentUserIdentityId;
    }

    public int getBeAgentUserType() {
        return beAgentUserType;
    }

    public void setBeAgentUserType(int beAgentUserType) {
        this.beAgentUserType = beAgentUserType;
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

    public long getFormOperateLogId() {
        return formOperateLogId;
    }

    public void setFormOperateLogId(long formOperateLogId) {
        this.formOperateLogId = formOperateLogId;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public Integer getAgentIsRemark() {
        return agentIsRemark;
    }

    public void setAgentIsRemark(Integer agentIsRemark) {
        this.agentIsRemark = agentIsRemark;
    }

    public long getAgentFormOperateLogId() {
        return agentFormOperateLogId;
    }

    public void setAgentFormOperateLogId(long agentFormOperateLogId) {
        this.agentFormOperateLogId = agentFormOperateLogId;
    }

    public Long getReceiveDatetime() {
        return receiveDatetime;
    }

    public void setReceiveDatetime(Long receiveDatetime) {
        this.receiveDatetime = receiveDatetime;
    }

    public Long getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(Long operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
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

    public Integer getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(Integer signOrder) {
        this.signOrder = signOrder;
    }

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }

    /**
     * The getter uses the get prefix on an int, so the bean property and JSON key is isProcessed,
     * keeping the "is". isProcessing, isBeReject, isReplyNotice and isRemark follow the same
     * pattern.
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

    public long getProcessUserIdentityId() {
        return processUserIdentityId;
    }

    public void setProcessUserIdentityId(long processUserIdentityId) {
        this.processUserIdentityId = processUserIdentityId;
    }

    public int getIsBeReject() {
        return isBeReject;
    }

    public void setIsBeReject(int isBeReject) {
        this.isBeReject = isBeReject;
    }

    public Integer getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(Integer isRemark) {
        this.isRemark = isRemark;
    }

    public Integer getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(Integer preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Long getViewDatetime() {
        return viewDatetime;
    }

    public void setViewDatetime(Long viewDatetime) {
        this.viewDatetime = viewDatetime;
    }

    public Long getFirstViewDatetime() {
        return firstViewDatetime;
    }

    public void setFirstViewDatetime(Long firstViewDatetime) {
        this.firstViewDatetime = firstViewDatetime;
    }

    /**
     * A boolean getter with the is prefix drops it from the property name, so this is exposed as
     * supervisionStatus. That matches the field name, unlike the isProcessed-style int flags.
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

    public Long getOvertimeDatetime() {
        return overtimeDatetime;
    }

    public void setOvertimeDatetime(Long overtimeDatetime) {
        this.overtimeDatetime = overtimeDatetime;
    }

    public Integer getForwardRight() {
        return forwardRight;
    }

    public void setForwardRight(Integer forwardRight) {
        this.forwardRight = forwardRight;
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

    public long getBranchMark() {
        return branchMark;
    }

    public void setBranchMark(long branchMark) {
        this.branchMark = branchMark;
    }

    public long getAddByUserId() {
        return addByUserId;
    }

    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }

    public Integer getUserSource() {
        return userSource;
    }

    public void setUserSource(Integer userSource) {
        this.userSource = userSource;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public long getSourceUserIdentityId() {
        return sourceUserIdentityId;
    }

    public void setSourceUserIdentityId(long sourceUserIdentityId) {
        this.sourceUserIdentityId = sourceUserIdentityId;
    }

    public long getBeAgentAddByUserId() {
        return beAgentAddByUserId;
    }

    public void setBeAgentAddByUserId(long beAgentAddByUserId) {
        this.beAgentAddByUserId = beAgentAddByUserId;
    }

    public long getBeAgentAddByUserIdentityId() {
        return beAgentAddByUserIdentityId;
    }

    public void setBeAgentAddByUserIdentityId(long beAgentAddByUserIdentityId) {
        this.beAgentAddByUserIdentityId = beAgentAddByUserIdentityId;
    }

    public Long getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(Long planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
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

    /**
     * The tenant key is a plain String with no default, so it stays null until set. Code that
     * calls methods on the returned value needs a null check first.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Like isSupervisionStatus, the is prefix on a boolean getter yields the property name
     * canUpdate, which matches the field.
     */
    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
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

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public boolean isNextSuperCircle() {
        return isNextSuperCircle;
    }

    /**
     * The parameter name differs from the field, so the bare assignment without "this." still
     * writes the field rather than the parameter.
     */
    public void setNextSuperCircle(boolean nextSuperCircle) {
        isNextSuperCircle = nextSuperCircle;
    }

    public Integer getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(Integer flowStatus) {
        this.flowStatus = flowStatus;
    }

    public long getDetailGroupId() {
        return detailGroupId;
    }

    public void setDetailGroupId(long detailGroupId) {
        this.detailGroupId = detailGroupId;
    }

    public String getCoPermissions() {
        return coPermissions;
    }

    public void setCoPermissions(String coPermissions) {
        this.coPermissions = coPermissions;
    }

    /**
     * Java callers get a plain long here. The string form applies only when Jackson serializes the
     * field, through the annotation on its declaration.
     */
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

    /**
     * Like the other primitive id getters, this returns 0 when the value was never set. This field
     * is also one of those left out of toString.
     */
    public long getOnebyoneHrmId() {
        return onebyoneHrmId;
    }

    public void setOnebyoneHrmId(long onebyoneHrmId) {
        this.onebyoneHrmId = onebyoneHrmId;
    }

    /**
     * Prints only a selection of the fields. A field absent from the output, such as nodeType,
     * showOrder, agentUserId or receiveDatetime, is simply not listed, not necessarily unset.
     * tenantKey and coPermissions are wrapped in single quotes, so a null one prints as 'null',
     * the same as the text null. Boxed nulls elsewhere print as null without quotes, and
     * userMasterId prints as an unquoted number.
     */
    @Override
    public String toString() {
        return "OperatorEntity4Es{" +
                "id=" + id +
                ", requestId=" + requestId +
                ", workflowType=" + workflowType +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", userId=" + userId +
                ", secLevel=" + secLevel +
                ", needWfBack=" + needWfBack +
                ", isProcessing=" + isProcessing +
                ", processUser=" + processUser +
                ", isBeReject=" + isBeReject +
                ", isRemark=" + isRemark +
                ", preIsRemark=" + preIsRemark +
                ", operateType=" + operateType +
                ", viewDatetime=" + viewDatetime +
                ", sourceUserIdentityId=" + sourceUserIdentityId +
                ", beAgentAddByUserId=" + beAgentAddByUserId +
                ", beAgentAddByUserIdentityId=" + beAgentAddByUserIdentityId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", datasrc=" + datasrc +
                ", flowStatus=" + flowStatus +
                ", coPermissions='" + coPermissions + '\'' +
                ", userMasterId=" + userMasterId +
                ", userMasterDeptId=" + userMasterDeptId +
                ", userMasterSubcomId=" + userMasterSubcomId +
                ", userMasterJobId=" + userMasterJobId +
                ", userDeptId=" + userDeptId +
                ", userSubcomId=" + userSubcomId +
                ", userJobId=" + userJobId +
                ", userType=" + userType +
                ", isProcessed=" + isProcessed +
                ", sourceUserId=" + sourceUserId +
                '}';
    }
}
