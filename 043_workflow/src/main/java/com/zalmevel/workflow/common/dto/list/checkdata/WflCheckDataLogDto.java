/*
 * Carries one record of a data check as a serializable bean: the request and tenant it concerns,
 * the user involved, a text detail, and type, status and operation markers. There is no logic, and
 * every field is read and written through a plain getter and setter pair.
 */
package com.zalmevel.workflow.common.dto.list.checkdata;

import java.io.Serializable;

/**
 * 校验数据相关参数:校验数据记录表
 */
public class WflCheckDataLogDto implements Serializable {
    private long requestId;

    private String detailInfo;

    private String tenantKey;

    private long curUserId;

    /**
     * Log type and status are free int codes with no range check here; left unset they read as 0,
     * as does an unset request or user id.
     */
    private int logType;

    private int logStatus;

    private String operateType;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getCurUserId() {
        return curUserId;
    }

    public void setCurUserId(long curUserId) {
        this.curUserId = curUserId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(int logStatus) {
        this.logStatus = logStatus;
    }
}
