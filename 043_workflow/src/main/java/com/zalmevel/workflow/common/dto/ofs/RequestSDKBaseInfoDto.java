/*
 * Carries a request's base information: its module, tenant and code, two forms of its name, a flag
 * for updating the name, the latest comment time and the last feedback operator id. It is a
 * mutable bean whose getters and setters only store and return values. The setters do not tie
 * needUpdateReqName to the name fields; each value is kept exactly as given. Without an explicit
 * serialVersionUID, Java derives one from the class shape.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 *  请求基础信息的dto
 *
 */
public class RequestSDKBaseInfoDto implements Serializable {

    /**
     *  模式
     */
    private int module;

    /**
     *  租户标识
     */
    private String tenantKey;

    /**
     *  请求标题
     */
    private String requestNameHtml;

    /**
     * A second form of the request name, set and read apart from requestNameHtml, so the two can
     * hold different text.
     */
    private String requestNameTitle;

    /**
     * A primitive boolean defaults to false, so a new object reports no name update until the
     * setter is called with true.
     */
    private boolean needUpdateReqName;

    /**
     *  请求编码
     */
    private String requestCode;

    /**
     * 最近一条评论时间
     */
    private LocalDateTime lastCommentDateTime;

    /**
     * 最后一个反馈人id
     */
    private long lastFeedbackOperator;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns null when never set; a LocalDateTime holds no zone or offset, only the date and
     * clock time given.
     */
    public LocalDateTime getLastCommentDateTime() {
        return lastCommentDateTime;
    }

    public void setLastCommentDateTime(LocalDateTime lastCommentDateTime) {
        this.lastCommentDateTime = lastCommentDateTime;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public boolean isNeedUpdateReqName() {
        return needUpdateReqName;
    }

    public void setNeedUpdateReqName(boolean needUpdateReqName) {
        this.needUpdateReqName = needUpdateReqName;
    }

    /**
     * Reads 0 when never set, since the field is a primitive long.
     */
    public long getLastFeedbackOperator() {
        return lastFeedbackOperator;
    }

    public void setLastFeedbackOperator(long lastFeedbackOperator) {
        this.lastFeedbackOperator = lastFeedbackOperator;
    }

    @Override
    public String toString() {
        // Prints every field, with string fields in single quotes and lastCommentDateTime through
        // LocalDateTime.toString in ISO-8601 form, or null.
        return "RequestSDKBaseInfoDto{" +
                "module=" + module +
                ", tenantKey='" + tenantKey + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", needUpdateReqName=" + needUpdateReqName +
                ", requestCode='" + requestCode + '\'' +
                ", lastCommentDateTime=" + lastCommentDateTime +
                ", lastFeedbackOperator=" + lastFeedbackOperator +
                '}';
    }
}
