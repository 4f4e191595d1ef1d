/*
 * Represents one process intervention log entry for display, pairing the state before and after an
 * intervention with who performed it and when. It also carries display text for the request name,
 * sign order and carbon-copy receivers. It is a mutable bean with only accessors and a string
 * form. Only operateTime has a fixed JSON layout through its annotation.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流程干预日志前台展示实体
 *
 */
public class RequestListInterveLogVoEntity implements Serializable {
    private static final long serialVersionUID = 3438608589528234751L;

    private String approveName;     //审批名称
    /**
     * Request id kept as a boxed Long, so an unset value stays null rather than 0.
     */
    private Long flowRequest;       //流程请求  request id
    private Long creator;       //创建者
    /**
     * Before and after steps are stored as numeric ids, while the matching nodes and users further
     * down are kept as text for display.
     */
    private Long beforeStep;         //干预前流程id
    private Long afterStep;         //干预后流程id
    private LocalDateTime createTime;       //创建时间
    /**
     * The before/after operator fields and the before/after user fields are separate strings that
     * this class never keeps in step, so each one must be set on its own.
     */
    private String beforeOperator;     //干预前操作人
    private String afterOperator;     //干预后操作人
    /**
     * operator and operatorName are independent, and setting one does not fill the other.
     */
    private String operator;        //干预操作人
    private String operatorName;
    /**
     * Jackson writes and reads operateTime as four-digit year, two-digit month and day, then
     * 24-hour hours, minutes and seconds, so fractional seconds are dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateTime;      //操作时间
    private String interveBeforeNode;   //干预前节点
    private String interveAfterNode;    //干预后节点
    private String interveBeforeUser;   //干预前人
    private String interveAfterUser;    //干预后人
    /**
     * requestnamehtml and requestnameTitle are two renderings of the request name, and nothing
     * here derives one from the other.
     */
    private String requestnamehtml;
    private String requestnameTitle;

    /**
     * 加签顺序序号
     */
    private Integer signOrder;

    /**
     *加签顺序序号描述
     */
    private String signOrderSpan;

    /**
     * 抄送接收人
     */
    private String ccReceivers;

    /**
     * Receiver ids kept as a single string beside ccReceivers and ccReceiversSpan, and this class
     * does not check that the three describe the same receivers.
     */
    private String ccReceiverIds;

    /**
     * 抄送接收人名称
     */
    private String ccReceiversSpan;

    /**
     * All accessors below are plain field reads and writes with no conversion or defaulting.
     */
    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Returns the stored LocalDateTime unchanged, because formatting to text happens only during
     * JSON serialization.
     */
    public LocalDateTime getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(LocalDateTime operateTime) {
        this.operateTime = operateTime;
    }

    public String getInterveBeforeNode() {
        return interveBeforeNode;
    }

    public void setInterveBeforeNode(String interveBeforeNode) {
        this.interveBeforeNode = interveBeforeNode;
    }

    public String getInterveAfterNode() {
        return interveAfterNode;
    }

    public void setInterveAfterNode(String interveAfterNode) {
        this.interveAfterNode = interveAfterNode;
    }

    public String getInterveBeforeUser() {
        return interveBeforeUser;
    }

    public void setInterveBeforeUser(String interveBeforeUser) {
        this.interveBeforeUser = interveBeforeUser;
    }

    public String getInterveAfterUser() {
        return interveAfterUser;
    }

    public void setInterveAfterUser(String interveAfterUser) {
        this.interveAfterUser = interveAfterUser;
    }

    public Long getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(Long flowRequest) {
        this.flowRequest = flowRequest;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getBeforeStep() {
        return beforeStep;
    }

    public void setBeforeStep(Long beforeStep) {
        this.beforeStep = beforeStep;
    }

    public Long getAfterStep() {
        return afterStep;
    }

    public void setAfterStep(Long afterStep) {
        this.afterStep = afterStep;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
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

    public String getRequestnamehtml() {
        return requestnamehtml;
    }

    public void setRequestnamehtml(String requestnamehtml) {
        this.requestnamehtml = requestnamehtml;
    }

    public String getRequestnameTitle() {
        return requestnameTitle;
    }

    public void setRequestnameTitle(String requestnameTitle) {
        this.requestnameTitle = requestnameTitle;
    }

    /**
     * Boxed Integer, so an entry with no sign order carries null here, while signOrderSpan holds
     * the text shown for it.
     */
    public Integer getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(Integer signOrder) {
        this.signOrder = signOrder;
    }

    public String getSignOrderSpan() {
        return signOrderSpan;
    }

    public void setSignOrderSpan(String signOrderSpan) {
        this.signOrderSpan = signOrderSpan;
    }

    public String getCcReceivers() {
        return ccReceivers;
    }

    public void setCcReceivers(String ccReceivers) {
        this.ccReceivers = ccReceivers;
    }

    public String getCcReceiverIds() {
        return ccReceiverIds;
    }

    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }

    public String getCcReceiversSpan() {
        return ccReceiversSpan;
    }

    public void setCcReceiversSpan(String ccReceiversSpan) {
        this.ccReceiversSpan = ccReceiversSpan;
    }

    /**
     * Lists every field in declaration order, with string fields wrapped in single quotes and
     * nulls printed as null.
     */
    @Override
    public String toString() {
        return "RequestListInterveLogVoEntity{" +
                "approveName='" + approveName + '\'' +
                ", flowRequest=" + flowRequest +
                ", creator=" + creator +
                ", beforeStep=" + beforeStep +
                ", afterStep=" + afterStep +
                ", createTime=" + createTime +
                ", beforeOperator='" + beforeOperator + '\'' +
                ", afterOperator='" + afterOperator + '\'' +
                ", operator='" + operator + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", operateTime=" + operateTime +
                ", interveBeforeNode='" + interveBeforeNode + '\'' +
                ", interveAfterNode='" + interveAfterNode + '\'' +
                ", interveBeforeUser='" + interveBeforeUser + '\'' +
                ", interveAfterUser='" + interveAfterUser + '\'' +
                ", requestnamehtml='" + requestnamehtml + '\'' +
                ", requestnameTitle='" + requestnameTitle + '\'' +
                ", signOrder=" + signOrder +
                ", signOrderSpan='" + signOrderSpan + '\'' +
                ", ccReceivers='" + ccReceivers + '\'' +
                ", ccReceiverIds='" + ccReceiverIds + '\'' +
                ", ccReceiversSpan='" + ccReceiversSpan + '\'' +
                '}';
    }
}
