/*
 * Bundles the inputs for checking a list of smart-approval rules. It holds the rule ids and
 * relation code, the acting user, the request and node entity, a business id, system-context
 * values keyed by SystemContext, form field values and designated un-operators. It is a mutable
 * bean with no logic. Primitive fields read 0 until set, objects read null, and currentNodeId
 * starts at -1.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 校验智能审批条件dto
 */
public class VerificationSmartApprovalRuleDto implements Serializable {

    /**
     * Int code, 0 when unset; no range check happens in this class.
     */
    private int ruleRelation;

    private List<Long> smartRuleIdList;

    //当前节点通过人
    private long userId;

    //request_id
    private long requestId;

    //实体信息
    private WfpNodeBaseEntity nodeBaseEntity;

    //出口条件和映射库id
    private long businessId;


    //系统上下文
    private Map<SystemContext, WfFieldValueEntity> systemContexts;

    //表单字段
    private List<WfFieldValueEntity> requestData;

    //指定的未操作者
    private List<WeaUser> allUnOperatorList;

    //是否为流程测试
    private int isTest;

    /**
     * Starts at -1 rather than null, so a reader that never set it can unbox it without a
     * NullPointerException; setCurrentNodeId(null) still replaces it with null.
     */
    private Long currentNodeId = -1L;

    /**
     * Returns the stored map itself, so changes made through it alter this object's context
     * values.
     */
    public Map<SystemContext, WfFieldValueEntity> getSystemContexts() {
        return systemContexts;
    }

    public void setSystemContexts(Map<SystemContext, WfFieldValueEntity> systemContexts) {
        this.systemContexts = systemContexts;
    }

    public List<WfFieldValueEntity> getRequestData() {
        return requestData;
    }

    public void setRequestData(List<WfFieldValueEntity> requestData) {
        this.requestData = requestData;
    }

    /**
     * userId and requestId are primitives, so an unset one reads 0, never null.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public void setSmartRuleIdList(List<Long> smartRuleIdList) {
        this.smartRuleIdList = smartRuleIdList;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WfpNodeBaseEntity getNodeBaseEntity() {
        return nodeBaseEntity;
    }

    public void setNodeBaseEntity(WfpNodeBaseEntity nodeBaseEntity) {
        this.nodeBaseEntity = nodeBaseEntity;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    /**
     * Null until set, so readers that iterate it must handle null as well as an empty list.
     */
    public List<WeaUser> getAllUnOperatorList() {
        return allUnOperatorList;
    }

    public void setAllUnOperatorList(List<WeaUser> allUnOperatorList) {
        this.allUnOperatorList = allUnOperatorList;
    }

    /**
     * isTest is an int flag with no range check, reading 0 when unset.
     */
    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }
}
