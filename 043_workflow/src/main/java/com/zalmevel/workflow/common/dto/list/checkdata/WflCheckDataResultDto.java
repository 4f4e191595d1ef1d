/*
 * Holds what a data check reports back for one request and tenant: two flags saying whether the
 * base info and the operation logs need refreshing, and two lists of user ids, those found
 * unnecessary and those found lacking. It is a plain serializable bean with no logic of its own.
 */
package com.zalmevel.workflow.common.dto.list.checkdata;

import java.io.Serializable;
import java.util.List;

/**
 * 校验数据结果涉及的传递的信息
 *
 */
public class WflCheckDataResultDto implements Serializable {
    /**
     * 对应requestid
     */
    private long requestId;

    /**
     * Until set, both flags read false and both id lists read null, so an unfilled result reports
     * nothing to refresh and no ids.
     */
    private String tenantKey;

    /**
     * 是否已经校验并修复过数据：回写checkData 标识
     */
    private boolean needRefreshBaseInfo;

    /**
     * 操作日志是否需要更新
     */
    private boolean needRefreshOptLogs;

    /**
     * 校验结果无需的人员id
     */
    private List<Long> unnecessaryIdList;

    /**
     * 校验结果缺失的人员id
     */
    private List<Long> lackIdList;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isNeedRefreshBaseInfo() {
        return needRefreshBaseInfo;
    }

    public void setNeedRefreshBaseInfo(boolean needRefreshBaseInfo) {
        this.needRefreshBaseInfo = needRefreshBaseInfo;
    }

    public boolean isNeedRefreshOptLogs() {
        return needRefreshOptLogs;
    }

    public void setNeedRefreshOptLogs(boolean needRefreshOptLogs) {
        this.needRefreshOptLogs = needRefreshOptLogs;
    }

    public List<Long> getUnnecessaryIdList() {
        return unnecessaryIdList;
    }

    /**
     * The setters keep the caller's list object itself rather than a copy, so later changes to
     * that list show through the getters.
     */
    public void setUnnecessaryIdList(List<Long> unnecessaryIdList) {
        this.unnecessaryIdList = unnecessaryIdList;
    }

    public List<Long> getLackIdList() {
        return lackIdList;
    }

    public void setLackIdList(List<Long> lackIdList) {
        this.lackIdList = lackIdList;
    }
}
