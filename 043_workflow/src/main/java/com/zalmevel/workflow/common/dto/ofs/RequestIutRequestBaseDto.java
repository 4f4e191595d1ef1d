/*
 * Carries the base data of one workflow request: its codes, title and its joined and HTML forms,
 * creation and archive times, status values, current node, user, tenant, module, init flag, and
 * the latest comment time and author. Like the other DTOs in this package it is a serializable
 * bean with plain accessors and a field-by-field toString, and it neither validates nor derives
 * anything. requestCode, sysCode, workflowCode, tenantKey and module repeat values that the
 * RequestIutDataDto entries of the same message also hold, and nothing here keeps them in step.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RequestIutRequestBaseDto implements Serializable {
    /**
     * Kept fixed so older serialized streams still read; changing a field's type breaks them,
     * while added fields read back as defaults.
     */
    private static final long serialVersionUID = -346427864555344588L;

    /**
     * 流程请求id
     */
    private String requestCode;

    /**
     * 子系统编号
     */
    private String sysCode;

    /**
     * 流程模板id
     */
    private String workflowCode;
    /**
     * 请求标题
     */
    private String requestName;
    /**
     * 创建时间
     */
    private LocalDateTime createdatetime;

    /**
     * 归档时间
     */
    private LocalDateTime finishdatetime;

    /**
     * 流程状态
     */
    private Integer flowstatus;

    /**
     * 请求标识
     */
    private String requestMark;

    /**
     * 紧急程度
     */
    private Integer requestLevel;

    /**
     * 状态
     */
    private String status;

    /**
     * 当前节点名称
     */
    private String currentNodeName;

    /**
     * 用户ID
     */
    private Long userid;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 来源模块
     */
    private int module;

    /**
     * 是否初始化查询
     */
    private boolean fromInit;

    /**
     * 拼接后的请求标题
     */
    private String requestNameTitle;

    /**
     * 拼接后的请求标题（超文本）
     */
    private String requestNameHtml;

    /**
     * 最后意见提交时间
     */
    private LocalDateTime lastCommentDateTime;

    /**
     * 最后意见提交人
     */
    private long lastFeedbackOperator;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Null until set; nothing here checks that finishdatetime, when present, falls after this
     * time.
     */
    public LocalDateTime getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(LocalDateTime createdatetime) {
        this.createdatetime = createdatetime;
    }

    public LocalDateTime getFinishdatetime() {
        return finishdatetime;
    }

    public void setFinishdatetime(LocalDateTime finishdatetime) {
        this.finishdatetime = finishdatetime;
    }

    /**
     * A nullable Integer kept apart from the String status field; the two are set independently
     * and nothing here makes them agree.
     */
    public Integer getFlowstatus() {
        return flowstatus;
    }

    public void setFlowstatus(Integer flowstatus) {
        this.flowstatus = flowstatus;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    /**
     * Any integer or null can be stored; no range is enforced.
     */
    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }


    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * A primitive int, so an unset module reads as 0, the same as an explicit 0.
     */
    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * False unless set, and unrelated to the fromInit fields on the message and subsystem DTOs.
     */
    public boolean isFromInit() {
        return fromInit;
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    /**
     * Stored as given; nothing in this class builds it from requestName, so it stays null unless a
     * caller sets it.
     */
    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    /**
     * Kept separately from requestNameTitle and printed as-is by toString, including any markup it
     * holds.
     */
    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public LocalDateTime getLastCommentDateTime() {
        return lastCommentDateTime;
    }

    public void setLastCommentDateTime(LocalDateTime lastCommentDateTime) {
        this.lastCommentDateTime = lastCommentDateTime;
    }

    /**
     * A primitive long that reads 0 when unset, while lastCommentDateTime stays null; callers must
     * set the two together for them to match.
     */
    public long getLastFeedbackOperator() {
        return lastFeedbackOperator;
    }

    public void setLastFeedbackOperator(long lastFeedbackOperator) {
        this.lastFeedbackOperator = lastFeedbackOperator;
    }

    /**
     * Prints every field in declaration order; Strings are quoted, so a null title shows as
     * requestName='null'.
     */
    @Override
    public String toString() {
        return "RequestIutRequestBaseDto{" +
                "requestCode='" + requestCode + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", requestName='" + requestName + '\'' +
                ", createdatetime=" + createdatetime +
                ", finishdatetime=" + finishdatetime +
                ", flowstatus=" + flowstatus +
                ", requestMark='" + requestMark + '\'' +
                ", requestLevel=" + requestLevel +
                ", status='" + status + '\'' +
                ", currentNodeName='" + currentNodeName + '\'' +
                ", userid=" + userid +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", fromInit=" + fromInit +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", lastCommentDateTime=" + lastCommentDateTime +
                ", lastFeedbackOperator=" + lastFeedbackOperator +
                '}';
    }
}
