/*
 * Holds the configuration of one workflow node as a plain serializable bean: its name and type,
 * timeout and reminder settings, reject behaviour, who may operate or be copied, and which node or
 * nodes follow it. There is no logic beyond getters and setters, so no field is checked or derived
 * from another. Every setting except isRoot is an object type and stays null until set. Operators
 * and next nodes each appear in more than one form, and the class never keeps these forms in step,
 * so whoever fills the entity must set each form it needs.
 */
package com.zalmevel.workflow.common.entity.core.flow.freenode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class WfcFreeNodeConfigEntity  implements Serializable {
    /**
     * Jackson writes this Long as a JSON string instead of a number, so a JavaScript client that
     * parses numbers as doubles does not lose digits on ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long  id;
    //节点名称
    private  String nodename;
    //节点类型
    private Integer nodetype;
    //指定操作人的设置下一节点编辑权限
    private Integer nextNodeEditPurview;
    //签字意见，是否可以修改
    private Integer isModifiable;
    /**
     * Has no comment of its own. Like the other Integer settings it is null until set, so readers
     * must handle null rather than assume 0.
     */
    private Integer signType;
    //是否必经节点
    private Integer isMustPass;
    //超时设置  0=不设置，1=按日期，2=按工作日
    private Integer overFtType;
    //具体日期/具体工作日
    private String overFtDate;
    //小时
    private Integer overFtHour;
    //分钟
    private Integer overFtMinute;
    //到期默认流转下一节点
    private Integer overFtFlowToNext;
    //提醒间隔:明天提醒
    private Integer afterLoopRemind;
    //提醒间隔:提醒间隔为
    private Integer afterRemindInterval;
    //是否启用节点前提醒:默认不启用
    private Integer  advanceRemind;
    //节点前提醒间隔:明天提醒
    private Integer beforeLoopRemind;
    //节点前提醒间隔:提醒间隔为
    private Integer beforeRemindInterval;
    //驳回节点：可以驳回的节点类型  0原节点，1上一节点，2最后一个已操作的节点
    private Integer rejectType;
    //被驳回节点是否接受提醒
    private Integer rejectRemind;
    //是否变更到达节点后的提醒设置
    private Integer isChangeRemindNode;
    //驳回后提交类型  0继续流转，1使用任意流转规则
    private Integer rejectSubmitType;
    //当前节点已操作过的人员是否排除
    private Integer excludeApprovedPerson;
    //操作人可操作范围
    private String operators;
    //抄送节点可操作范围
    private String ccOperators;
    //签章类型
    private Integer ccSignType;
    //下一节点
    private Long nextNodeId;

    /**
     * Holds the resolved user objects next to the operators string. Setting one does not change
     * the other.
     */
    private List<WeaUser> operatorList;

    /**
     * Holds the users for ccOperators. As with operatorList, it is not derived from the string
     * field and is not kept in sync with it.
     */
    private List<WeaUser> ccOperatorList;

    /**
     * A primitive int, unlike the other numeric settings, so it reads 0 rather than null when
     * never set.
     */
    private int isRoot;

    /**
     * One of three next-node forms, alongside nextNodeId (a single Long) and nextNodeIds
     * (Strings). The class does not convert between them.
     */
    private List<Long> nextNodeIdList;

    /**
     * Holds the ids as Strings, separate from the Long list. A caller that fills only
     * nextNodeIdList will find this field null.
     */
    private List<String> nextNodeIds;

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this entity.
     */
    public List<String> getNextNodeIds() {
        return nextNodeIds;
    }

    public void setNextNodeIds(List<String> nextNodeIds) {
        this.nextNodeIds = nextNodeIds;
    }

    public List<Long> getNextNodeIdList() {
        return nextNodeIdList;
    }

    /**
     * Stores the caller's list reference directly. Later changes the caller makes to that list
     * show up here.
     */
    public void setNextNodeIdList(List<Long> nextNodeIdList) {
        this.nextNodeIdList = nextNodeIdList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public Integer getNodetype() {
        return nodetype;
    }

    public void setNodetype(Integer nodetype) {
        this.nodetype = nodetype;
    }

    public Integer getNextNodeEditPurview() {
        return nextNodeEditPurview;
    }

    public void setNextNodeEditPurview(Integer nextNodeEditPurview) {
        this.nextNodeEditPurview = nextNodeEditPurview;
    }

    public Integer getIsModifiable() {
        return isModifiable;
    }

    public void setIsModifiable(Integer isModifiable) {
        this.isModifiable = isModifiable;
    }

    public Integer getIsMustPass() {
        return isMustPass;
    }

    public void setIsMustPass(Integer isMustPass) {
        this.isMustPass = isMustPass;
    }

    public Integer getOverFtType() {
        return overFtType;
    }

    public void setOverFtType(Integer overFtType) {
        this.overFtType = overFtType;
    }

    public String getOverFtDate() {
        return overFtDate;
    }

    public void setOverFtDate(String overFtDate) {
        this.overFtDate = overFtDate;
    }

    public Integer getOverFtHour() {
        return overFtHour;
    }

    public void setOverFtHour(Integer overFtHour) {
        this.overFtHour = overFtHour;
    }

    public Integer getOverFtMinute() {
        return overFtMinute;
    }

    public void setOverFtMinute(Integer overFtMinute) {
        this.overFtMinute = overFtMinute;
    }

    public Integer getOverFtFlowToNext() {
        return overFtFlowToNext;
    }

    public void setOverFtFlowToNext(Integer overFtFlowToNext) {
        this.overFtFlowToNext = overFtFlowToNext;
    }

    public Integer getAfterLoopRemind() {
        return afterLoopRemind;
    }

    public void setAfterLoopRemind(Integer afterLoopRemind) {
        this.afterLoopRemind = afterLoopRemind;
    }

    public Integer getAfterRemindInterval() {
        return afterRemindInterval;
    }

    public void setAfterRemindInterval(Integer afterRemindInterval) {
        this.afterRemindInterval = afterRemindInterval;
    }

    public Integer getAdvanceRemind() {
        return advanceRemind;
    }

    public void setAdvanceRemind(Integer advanceRemind) {
        this.advanceRemind = advanceRemind;
    }

    public Integer getBeforeLoopRemind() {
        return beforeLoopRemind;
    }

    public void setBeforeLoopRemind(Integer beforeLoopRemind) {
        this.beforeLoopRemind = beforeLoopRemind;
    }

    public Integer getBeforeRemindInterval() {
        return beforeRemindInterval;
    }

    public void setBeforeRemindInterval(Integer beforeRemindInterval) {
        this.beforeRemindInterval = beforeRemindInterval;
    }

    public Integer getRejectType() {
        return rejectType;
    }

    public void setRejectType(Integer rejectType) {
        this.rejectType = rejectType;
    }

    public Integer getRejectRemind() {
        return rejectRemind;
    }

    public void setRejectRemind(Integer rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    public Integer getExcludeApprovedPerson() {
        return excludeApprovedPerson;
    }

    public void setExcludeApprovedPerson(Integer excludeApprovedPerson) {
        this.excludeApprovedPerson = excludeApprovedPerson;
    }

    public Integer getIsChangeRemindNode() {
        return isChangeRemindNode;
    }

    public void setIsChangeRemindNode(Integer isChangeRemindNode) {
        this.isChangeRemindNode = isChangeRemindNode;
    }

    public Integer getRejectSubmitType() {
        return rejectSubmitType;
    }

    public void setRejectSubmitType(Integer rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    public Integer getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(Integer ccSignType) {
        this.ccSignType = ccSignType;
    }

    public Long getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(Long nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    public List<WeaUser> getOperatorList() {
        return operatorList;
    }

    public void setOperatorList(List<WeaUser> operatorList) {
        this.operatorList = operatorList;
    }

    public List<WeaUser> getCcOperatorList() {
        return ccOperatorList;
    }

    public void setCcOperatorList(List<WeaUser> ccOperatorList) {
        this.ccOperatorList = ccOperatorList;
    }

    /**
     * Returns 0 for an entity whose root flag was never set.
     */
    public int getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }


}
