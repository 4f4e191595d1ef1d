/*
 * Carries the parameters of one operation on a workflow request as a Serializable bean, with a
 * plain getter and setter for each field and no checks. It holds the request and workflow ids, the
 * operator's current node and a target node, an auth string with its signature, optional identity
 * values, test-only operator and node ids, a monitor flag and a free map of extra values.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 流程处理操作基础参数
 */
public class RequestBaseParamEntity implements Serializable {
    /**
     * Primitive, so an id missing from the input reads as 0 rather than null.
     */
    private long requestId;
    private long workflowId;
    /**
     * 当前操作者所在节点ID
     */
    private long userCurrentNodeId;
    /**
     * 待操作(例如否决)的目标节点ID
     */
    private long operateTargetNodeId;
    /**
     * 请求发起方的临时验证字符串
     */
    private String authStr;
    /**
     * 用于验证认证字符串authStr合法性的签名
     */
    private String authSignatureStr;
    /**
     * 当前操作是否为测试
     */
    private boolean isTest;
    /**
     * 操作时使用的身份类型
     */
    private Integer identityType;
    /**
     * 操作时使用的身份ID
     */
    private Long identityId;

    /**
     * 仅测试操作关联。操作者ID
     */
    private long testOperateUserId;

    /**
     * 仅测试操作关联。操作者所在节点ID
     */
    private long testOperateNodeId;
    /**
     * 是否是监控的流程
     */
    @JsonProperty
    protected boolean isMonitor;
    /**
     * 拓展参数
     */
    private Map<String, Object> expandParam;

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

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public long getOperateTargetNodeId() {
        return operateTargetNodeId;
    }

    public void setOperateTargetNodeId(long operateTargetNodeId) {
        this.operateTargetNodeId = operateTargetNodeId;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }

    public boolean isMonitor() {
        return this.isMonitor;
    }

    public void setMonitor(boolean monitor) {
        this.isMonitor = monitor;
    }

    /**
     * Returns the held map itself, not a copy, and null if it was never set.
     */
    public Map<String, Object> getExpandParam() {
        return expandParam;
    }

    public void setExpandParam(Map<String, Object> expandParam) {
        this.expandParam = expandParam;
    }

    /**
     * The field is private and unannotated, so in JSON this flag is named test, taken from
     * isTest() and setTest, not isTest.
     */
    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    /**
     * Boxed and null when no identity was given; unboxing the result into an int without a null
     * check throws NullPointerException, and getIdentityId behaves the same way.
     */
    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public long getTestOperateUserId() {
        return testOperateUserId;
    }

    public void setTestOperateUserId(long testOperateUserId) {
        this.testOperateUserId = testOperateUserId;
    }

    public long getTestOperateNodeId() {
        return testOperateNodeId;
    }

    public void setTestOperateNodeId(long testOperateNodeId) {
        this.testOperateNodeId = testOperateNodeId;
    }
}
