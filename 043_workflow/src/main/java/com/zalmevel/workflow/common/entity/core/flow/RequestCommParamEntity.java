/*
 * Carries the parameters a caller sends to act on one or more workflow requests: the target
 * request and path, the operator's node, remark and reminder choices, agent and receiver settings,
 * and which list the caller is viewing. It holds plain state only, and every field is set and read
 * through its accessor pair with no checks or derived values. Ids and codes are primitives, so an
 * id that was never set reads as 0 and a flag as false, and callers must treat 0 as "not given".
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.teams.domain.comment.Comment;

import java.io.Serializable;

/**
 * @ClassName RequestCommParamEntity
 * @Description 请求通用参数实体
 */
public class RequestCommParamEntity implements Serializable {


    /**
     * 请求ID (单个操作或者是创建流程时必传)
     */
    private long requestId;

    /**
     * 路径ID
     */
    private long workflowId;
    /**
     * 请求ID集合(多个操作时传参)
     */
    private String requestIds;
    /**
     * 操作者（当前用户）节点ID (路径提交参数)
     */
    private long userCurrentNodeId ;
    /**
     * 是否获取节点名称
     */
    private boolean isGetNodeName ;

    /**
     * 备注
     */
    private String remark;

    /**
     * 是否提醒
     */
    private boolean isRemind;


    /**
     * 被代理人有权限的用户 默认都不传递
     */
    private long beAgentUserId;

    /**
     * 客户端类型 (0 电脑端 1 移动端)
     */
    private int clientType;
    /**
     * 节点退回显示退回到节点
     */
    private int needBack;

    /**
     * 指定接收人ID
     */
    private String receivePersonIds;
    /**
     * 指定接收人类型
     */
    private String receivePersonTypes;

    /**
     * 流转代理人
     */
    private long agentUserId;

    /**
     * 代理流转代理人类型
     */
    private int agentUserType;

    /**
     * 模块 不同模块含义不同
     */
    private int module;

    /**
     * 根据申请人 通过节点查询流程前后节点相关数据 （同RequestCommonEntity 中的userCurrentNode 获取流程前后是一样的）
     * 申请节点
     */
    private long applyNodeId;

    /**
     * 用途 根据审批人 通过节点查询流程前后节点相关数据 （同RequestCommonEntity 中的CurrentNodeEntity 不一样的有cifyNodeId字段）
     * 审批节点
     */
    private long approveNodeId;

    /**
     * 驳回到申请节点的ID
     */
    private long rejectApplyId;

    /**
     * 是否为当前操作人 ，区别 经办中 已办结
     */
    private boolean currentOperator;

    /**
     * 是否是已办结列表
     */
    private boolean doneOperator;

    /**
     * 是否是提交人列表
     */
    private boolean submitOperator;

    /**
     * 是否是抄送人列表
     */
    private boolean ccOperator;

    /**
     * 添加:E-MESSAGE=信息中心；e-mail=邮件；E-MESSAGE ，e-mail=信息中心 和 邮件 多个之间用“，”分隔
     */
    private String otherReminder;

    /**
     * 是否发送信息中心
     */
    private boolean messageRemind;

    /**
     * 是否发送邮件通知
     */
    private boolean emailRemind;

    /**
     * 意见附件相关
     */
    private Comment comment;

    /**
     * Read when a single request is acted on; for several requests the caller fills requestIds
     * instead, and nothing here keeps the two consistent.
     */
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


    /**
     * Returned unparsed, exactly as stored; no splitting or validation happens here, so a null
     * stays null.
     */
    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    /**
     * Because the field is named isGetNodeName, the JavaBeans pair isGetNodeName/setGetNodeName
     * exposes it as the property getNodeName, which is the key a bean-based binder maps.
     */
    public boolean isGetNodeName() {
        return isGetNodeName;
    }

    public void setGetNodeName(boolean getNodeName) {
        isGetNodeName = getNodeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Exposed as the bean property remind, not isRemind, since the is prefix is read as the
     * boolean getter marker.
     */
    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    /**
     * The setter accepts any int with no range check, so values other than the two noted client
     * codes pass through unchanged, and an unset value reads as 0.
     */
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getNeedBack() {
        return needBack;
    }

    public void setNeedBack(int needBack) {
        this.needBack = needBack;
    }

    /**
     * Ids and types arrive as two parallel strings; nothing here checks that they line up entry
     * for entry.
     */
    public String getReceivePersonIds() {
        return receivePersonIds;
    }

    public void setReceivePersonIds(String receivePersonIds) {
        this.receivePersonIds = receivePersonIds;
    }

    public String getReceivePersonTypes() {
        return receivePersonTypes;
    }

    public void setReceivePersonTypes(String receivePersonTypes) {
        this.receivePersonTypes = receivePersonTypes;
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

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public long getApplyNodeId() {
        return applyNodeId;
    }

    public void setApplyNodeId(long applyNodeId) {
        this.applyNodeId = applyNodeId;
    }

    public long getApproveNodeId() {
        return approveNodeId;
    }

    public void setApproveNodeId(long approveNodeId) {
        this.approveNodeId = approveNodeId;
    }

    public long getRejectApplyId() {
        return rejectApplyId;
    }

    public void setRejectApplyId(long rejectApplyId) {
        this.rejectApplyId = rejectApplyId;
    }

    /**
     * The four list flags currentOperator, doneOperator, submitOperator and ccOperator are
     * independent booleans; nothing stops several from being true at once, so consumers must
     * decide which one wins.
     */
    public boolean isCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(boolean currentOperator) {
        this.currentOperator = currentOperator;
    }

    public boolean isDoneOperator() {
        return doneOperator;
    }

    public void setDoneOperator(boolean doneOperator) {
        this.doneOperator = doneOperator;
    }

    public boolean isSubmitOperator() {
        return submitOperator;
    }

    public void setSubmitOperator(boolean submitOperator) {
        this.submitOperator = submitOperator;
    }

    public boolean isCcOperator() {
        return ccOperator;
    }

    public void setCcOperator(boolean ccOperator) {
        this.ccOperator = ccOperator;
    }

    /**
     * Returned as the raw delimited string; messageRemind and emailRemind are separate flags, not
     * derived from it here, so a caller can set them so they disagree.
     */
    public String getOtherReminder() {
        return otherReminder;
    }

    public void setOtherReminder(String otherReminder) {
        this.otherReminder = otherReminder;
    }

    public boolean isMessageRemind() {
        return messageRemind;
    }

    public void setMessageRemind(boolean messageRemind) {
        this.messageRemind = messageRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    /**
     * Returns the held Comment reference itself, so changes made through it show up in this
     * entity.
     */
    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
