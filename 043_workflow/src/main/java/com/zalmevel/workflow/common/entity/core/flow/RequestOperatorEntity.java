/*
 * Holds one operator of a workflow step as a plain serializable bean: the acting user plus
 * optional agent, forwarding and transfer details, sign order, and the node configuration entry
 * and department it relates to. Every field has only a getter and a setter with no checks, and
 * there is no equals or hashCode, so instances compare by identity. Primitive long ids default to
 * 0 when never set. Jackson writes each annotated id as a JSON string, so an unset id appears as
 * "0" rather than being left out.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;

import java.io.Serializable;

/**
 * 流转操作者信息
 */
public class RequestOperatorEntity implements Serializable {

    /**
     * 操作者ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;
    /**
     * 操作者姓名
     */
    private String userName;


    /**
     * 代理人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentUserId;
    /**
     * 代理人姓名(扩展 避免查询表)
     */
    private String agentUserName;

    /**
     * Stored independently of agentUserId; setting one does not change the other, so callers must
     * keep the two consistent.
     */
    private boolean isAgent;

    /**
     * 转发人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long addByUserId;


    /**
     * 转发人姓名(扩展 避免查询表)
     */
    private String addByUserName;
    /**
     * 是否转交
     */
    private boolean isTransfer;
    /**
     * 转交给另一个人（人员从新生成）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long transferUserId;

    /**
     * 转交给另一个人（人员从新生成）
     */
    private String transferUserName;

    /**
     * 签字顺序
     */
    private int signOrder;

    /**
     * Leaves every id 0, every flag false and every reference null.
     */
    public RequestOperatorEntity() {
    }

    /**
     * Sets only userId; the rest keep their defaults, e.g. new RequestOperatorEntity(5) has
     * agentUserId 0 and isTransfer false.
     */
    public RequestOperatorEntity(long userId) {
        this.userId = userId;
    }

    /**
     * Distinct from groupDetailId despite the similar name; each has its own getter and setter.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long detailGroupId;

    /**
     * 操作者条目类型
     */
    private OperatorItemType groupDetailType;

    /**
     * 指定人的来源
     */
    private OperatorIncludeType operatorIncludeType;


    /**
     * Enum reference that stays null until set, unlike the long ids, which default to 0.
     */
    private OperatorObjLevelType operatorObjLevelType;

    /**
     * 部门ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long departmentId;


    /**
     * 部门名称
     */
    private String departmentName;

    /**
     * 主人员ID(扩展 用于查询) 不影响核心信息
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long mainUserId;


    /**
     * 是否签到意见版块
     * 大于0  属于相应的 签到意见版块
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long belongTo;

    /**
     * 是否签到归档组
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long signGroup;

    /**
     * 节点配置id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupDetailId;


    public long getUserId() {
        return userId;
    }

    /**
     * An int, so it is 0 until setSignOrder is called; nothing here checks the order across
     * operators.
     */
    public int getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(int signOrder) {
        this.signOrder = signOrder;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getAgentUserName() {
        return agentUserName;
    }

    public void setAgentUserName(String agentUserName) {
        this.agentUserName = agentUserName;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public long getAddByUserId() {
        return addByUserId;
    }

    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }

    public String getAddByUserName() {
        return addByUserName;
    }

    public void setAddByUserName(String addByUserName) {
        this.addByUserName = addByUserName;
    }


    /**
     * The flag is kept separately from transferUserId, which stays 0 unless set.
     */
    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public long getTransferUserId() {
        return transferUserId;
    }

    public void setTransferUserId(long transferUserId) {
        this.transferUserId = transferUserId;
    }

    public String getTransferUserName() {
        return transferUserName;
    }

    public void setTransferUserName(String transferUserName) {
        this.transferUserName = transferUserName;
    }

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public long getDetailGroupId() {
        return detailGroupId;
    }

    public void setDetailGroupId(long detailGroupId) {
        this.detailGroupId = detailGroupId;
    }


    public OperatorItemType getGroupDetailType() {
        return groupDetailType;
    }

    public void setGroupDetailType(OperatorItemType groupDetailType) {
        this.groupDetailType = groupDetailType;
    }

    public OperatorIncludeType getOperatorIncludeType() {
        return operatorIncludeType;
    }

    public void setOperatorIncludeType(OperatorIncludeType operatorIncludeType) {
        this.operatorIncludeType = operatorIncludeType;
    }

    public OperatorObjLevelType getOperatorObjLevelType() {
        return operatorObjLevelType;
    }

    public void setOperatorObjLevelType(OperatorObjLevelType operatorObjLevelType) {
        this.operatorObjLevelType = operatorObjLevelType;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(long mainUserId) {
        this.mainUserId = mainUserId;
    }

    public long getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(long belongTo) {
        this.belongTo = belongTo;
    }

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }
}
