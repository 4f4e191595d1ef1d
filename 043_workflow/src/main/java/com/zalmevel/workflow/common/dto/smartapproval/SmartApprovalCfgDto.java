/*
 * Holds a node's smart-approval configuration. It has int codes for the passed, passed-reject,
 * no-pass and no-pass-reject handling, a remark flag, a rule relation and the rule id list. It
 * also holds the intercepted submitter, the current node, its sign order and node type, and an
 * un-operator flag. Only getters and setters exist, so callers fill it and readers interpret the
 * codes; nothing here checks or links the fields.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;
import java.util.List;

/**
 * 智能审批配置dto
 */
public class SmartApprovalCfgDto implements Serializable {

    /**
     * Primitive id, so 0 when unset; unlike ruleUserId and currentNodeId it cannot mark absence
     * with null.
     */
    private long id;

    /**
     * The outcome codes are plain ints with no range check here, so readers see 0 for any code
     * never assigned.
     */
    private int passedType;
    //节点通过，驳回显示
    private int passedRejectType;
    private int noPassType;
    //节点驳回 被拦截
    private int noPassRejectType;
    /**
     * An int rather than a boolean, with accessors getIsShowRemark/setIsShowRemark, so Jackson
     * uses the key isShowRemark.
     */
    private int isShowRemark;
    private int ruleRelation;
    //智能审批id
    private List<Long> smartRuleIdList;
    //拦截原提交人
    private Long ruleUserId;
    //当前节点id
    private Long currentNodeId;
    private SignOrder signOrder;
    private WfpNodeType wfpNodeType;
    private boolean isUnOperator;

    public int getPassedType() {
        return passedType;
    }

    public void setPassedType(int passedType) {
        this.passedType = passedType;
    }

    public int getPassedRejectType() {
        return passedRejectType;
    }

    public void setPassedRejectType(int passedRejectType) {
        this.passedRejectType = passedRejectType;
    }

    public int getNoPassType() {
        return noPassType;
    }

    public void setNoPassType(int noPassType) {
        this.noPassType = noPassType;
    }

    public int getNoPassRejectType() {
        return noPassRejectType;
    }

    public void setNoPassRejectType(int noPassRejectType) {
        this.noPassRejectType = noPassRejectType;
    }

    public int getIsShowRemark() {
        return isShowRemark;
    }

    public void setIsShowRemark(int isShowRemark) {
        this.isShowRemark = isShowRemark;
    }

    public int getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(int ruleRelation) {
        this.ruleRelation = ruleRelation;
    }


    public List<Long> getSmartRuleIdList() {
        return smartRuleIdList;
    }

    /**
     * Stores the given list reference, not a copy, so caller and config share one list.
     */
    public void setSmartRuleIdList(List<Long> smartRuleIdList) {
        this.smartRuleIdList = smartRuleIdList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Boxed Long, null until set; unboxing a null value throws NullPointerException, so check
     * before using it as a long.
     */
    public Long getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Long ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public WfpNodeType getWfpNodeType() {
        return wfpNodeType;
    }

    public void setWfpNodeType(WfpNodeType wfpNodeType) {
        this.wfpNodeType = wfpNodeType;
    }

    public boolean isUnOperator() {
        return isUnOperator;
    }

    /**
     * Accessors isUnOperator/setUnOperator make bean tools and Jackson see property unOperator,
     * not isUnOperator.
     */
    public void setUnOperator(boolean unOperator) {
        isUnOperator = unOperator;
    }
}
