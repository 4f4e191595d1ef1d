/*
 * Holds one operator's status on a workflow node as a serializable view object. It is built either
 * empty, through the no-argument constructor and setters, or from an OperateEntity through the
 * copying constructor. That constructor fills the ids, round, sign order and user source, plus the
 * formatted receive, first-view and planned-finish times. Names, user info, node name, status,
 * status description, operation time, leader and origin fields stay unset for the caller to fill.
 * The long id fields carry ToStringSerializer, so Jackson writes them as JSON strings rather than
 * numbers.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;

/**
 * 操作者状态
 */
public class OperateStatusEntity implements Serializable {
    /**
     * Takes the id of the source OperateEntity in the copying constructor.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long cId;
    //操作者类型
    protected OperateUserSourceEnum userSource;
    @JsonSerialize(using = ToStringSerializer.class)
    protected long userId;
    protected int userType;
    protected BrowserDataDto userInfo;
    protected String userName;

    /**
     * Zero means no agent is involved; the constructor uses a nonzero value to switch addByUserId
     * to the agent-side adder.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long beAgentUserId;
    protected int beAgentUserType;
    protected String beAgentUserName;
    //节点id
    @JsonSerialize(using = ToStringSerializer.class)
    protected long nodeId;
    //节点名称
    protected String nodeName;
    //状态
    protected OperateStatusEnum satusType;
    /**
     * Not filled by the constructor; callers set it alongside satusType.
     */
    protected OperateStatusTypeEntity satusTypeDesc;


    protected int operateRound;

    /**
     * Holds the entity's addByUserId, or its beAgentAddByUserId when beAgentUserId is nonzero; see
     * the constructor.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long addByUserId;
    /**
     * The date-time fields hold text produced by DateTimeUtil.format, not date objects, so they go
     * to JSON already formatted.
     */
    protected String receiveDateTime;
    protected String viewDateTime;
    /**
     * The constructor leaves this null unless the operator is the process user or the record is
     * marked as withdrawn.
     */
    protected String operateDateTime;
    //计划办结时间
    protected String planFinishDateTime;
    //操作耗时：receiveDatetime至operateDatetime之间的耗时
    protected String operationTime;

    /**
     * The constructor never sets leaderId, leaderName, originUserId or originUserName, so they
     * keep 0 or null until their setters are called.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long leaderId;

    private String leaderName;
    @JsonSerialize(using = ToStringSerializer.class)
    private long originUserId;
    private String originUserName;

    private SignOrder signOrder;

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public long getOriginUserId() {
        return originUserId;
    }

    public void setOriginUserId(long originUserId) {
        this.originUserId = originUserId;
    }

    public String getOriginUserName() {
        return originUserName;
    }

    public void setOriginUserName(String originUserName) {
        this.originUserName = originUserName;
    }

    /**
     * Leaves every field at its default of 0 or null, for callers and frameworks that fill the
     * object through setters.
     */
    public OperateStatusEntity()
    {
    }
    /**
     * Copies the scalar fields from operateEntity first and only then adjusts addByUserId. The
     * override must stay after the plain copy, or the copy would undo it. A null operateEntity
     * throws NullPointerException on the first getter.
     */
    public OperateStatusEntity(OperateEntity operateEntity)
    {
        this.cId = operateEntity.getId();
        this.userId = operateEntity.getUserId();
        this.userType = operateEntity.getUserType();
        this.beAgentUserId = operateEntity.getBeAgentUserId();
        this.beAgentUserType = operateEntity.getBeAgentUserType();
        this.nodeId = operateEntity.getNodeId();
        this.addByUserId = operateEntity.getAddByUserId();
        this.operateRound = operateEntity.getOperateRound();
        // Example: beAgentUserId 0 keeps addByUserId from getAddByUserId, while beAgentUserId 42
        // replaces it with getBeAgentAddByUserId. The check reads the field assigned just above,
        // so it depends on that assignment coming first.
        if (beAgentUserId != 0) {
            this.addByUserId = operateEntity.getBeAgentAddByUserId();
        }
        this.signOrder = operateEntity.getSignOrder();
        // userSource comes from calRealUserSource rather than a plain getter, so its value is
        // computed from the source entity at copy time.
        this.userSource = operateEntity.calRealUserSource();
        this.setReceiveDateTime(DateTimeUtil.format(operateEntity.getReceiveDatetime()));
        this.setViewDateTime(DateTimeUtil.format(operateEntity.getFirstViewDatetime()));
        this.planFinishDateTime = DateTimeUtil.format(operateEntity.getPlanFinishDateTime());
        // Example: userId 5 with processUser 5 sets operateDateTime. With processUser 7, it is set
        // only when isRemark is OPERATED_BY_WITHDRAW; otherwise it stays null. The == on the enum
        // compares constants by identity.
        if(operateEntity.getUserId() == operateEntity.getProcessUser() || (operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BY_WITHDRAW)) {
            this.setOperateDateTime(DateTimeUtil.format(operateEntity.getOperateDatetime()));
        }
    }
    public long getcId() {
        return cId;
    }
    public void setcId(long cId) {
        this.cId = cId;
    }

    public String getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(String planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BrowserDataDto getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BrowserDataDto userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public OperateStatusEnum getSatusType() {
        return satusType;
    }

    public void setSatusType(OperateStatusEnum satusType) {
        this.satusType = satusType;
    }

    public String getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(String receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public String getViewDateTime() {
        return viewDateTime;
    }

    public void setViewDateTime(String viewDateTime) {
        this.viewDateTime = viewDateTime;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }
    public long getAddByUserId() {
        return addByUserId;
    }
    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }
    public OperateStatusTypeEntity getSatusTypeDesc() {
        return satusTypeDesc;
    }
    public void setSatusTypeDesc(OperateStatusTypeEntity satusTypeDesc) {
        this.satusTypeDesc = satusTypeDesc;
    }
    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(long leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }
}
