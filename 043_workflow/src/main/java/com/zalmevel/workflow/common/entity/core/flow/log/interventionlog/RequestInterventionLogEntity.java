/*
 * Holds one record of a manual intervention on a flow request: who intervened, the node the
 * request sat on before and after, the handlers before and after, copy recipients, and creation
 * and update times scoped by a tenant key. It is a plain mutable bean with no logic, and each
 * field is read and written only through its own getter and setter, so no call order applies. The
 * primitive long and int fields read as 0 until set, while the String and LocalDateTime fields
 * read as null.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.interventionlog;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

import java.time.LocalDateTime;

/**
 * 干预日志实体类。
 */
public class RequestInterventionLogEntity {

    /**
     * 主健：数据库生成的主键
     */
    private long id ;
    /**
     * 流程请求id
     */
    private long flowRequest ;
    /**
     * 操作人
     */
    private long creator ;
    /**
     * Display name kept beside the numeric creator id; nothing here ties the two together, so
     * whoever fills the record must set both.
     */
    private String operatorName;

    /**
     * 干预之前所在节点id
     */
    private long beforeStep ;
    /**
     * 干预之后所在节点id
     */
    private long afterStep ;
    /**
     * 干预之前经办人ID
     */
    private String beforeOperator ;
    /**
     * After-intervention counterpart of beforeOperator, also held as text rather than as a long
     * like creator.
     */
    private String afterOperator ;
    /**
     * 审批顺序
     */
    @Deprecated
    private SignOrder signOrder;
    /**
     * 签字意见类型：是否允许显示到会签办结意见附言中
     */
    private int signType;
    /**
     * 抄送接收人ID
     */
    private String ccReceiverIds;
    /**
     * 是否为干预动作 : 0 不是 , 1 是干预动作
     */
    private int isAction;

    private LocalDateTime createTime;

    /**
     * The tenant key is stored exactly as given; this class makes no tenant check of its own.
     */
    private String tenantKey;

    private LocalDateTime updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(long flowRequest) {
        this.flowRequest = flowRequest;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public long getBeforeStep() {
        return beforeStep;
    }

    public void setBeforeStep(long beforeStep) {
        this.beforeStep = beforeStep;
    }

    public long getAfterStep() {
        return afterStep;
    }

    public void setAfterStep(long afterStep) {
        this.afterStep = afterStep;
    }

    public String getBeforeOperator() {
        return beforeOperator;
    }

    public void setBeforeOperator(String beforeOperator) {
        this.beforeOperator = beforeOperator;
    }

    public String getAfterOperator() {
        return afterOperator;
    }

    public void setAfterOperator(String afterOperator) {
        this.afterOperator = afterOperator;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    /**
     * Plain int with no range check: the 0/1 meaning given in the field comment is kept only by
     * callers, and any other value is stored as is.
     */
    public int getIsAction() {
        return isAction;
    }

    public void setIsAction(int isAction) {
        this.isAction = isAction;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getCcReceiverIds() {
        return ccReceiverIds;
    }

    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }
}
