/*
 * Bundles the inputs for counting list data per user: the user ids, the tenant, the current time,
 * a list dimension, the earliest time in scope and whether draft counts are wanted. It only holds
 * values; any checks or defaults are left to the code that reads it.
 */
package com.zalmevel.workflow.common.dto.listapi.statistics;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @describe: 参数
 **/
public class WflUserDataCountParamsDto implements Serializable {
    /**
     * The setter stores the caller's list reference directly, so later changes the caller makes to
     * that list show through here.
     */
    private List<Long> userMasterIds;

    private String tenantKey;

    /**
     * The reference time is set by the caller, so every count built from one instance uses the
     * same moment.
     */
    private LocalDateTime curDateTime;

    private RequestListDimensionEnum dimension;

    // 数据范围起始时间
    private LocalDateTime scopeStartTime;

    // 是否需要计算草稿箱数量
    private boolean needDraft;

    public List<Long> getUserMasterIds() {
        return userMasterIds;
    }

    public void setUserMasterIds(List<Long> userMasterIds) {
        this.userMasterIds = userMasterIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public LocalDateTime getCurDateTime() {
        return curDateTime;
    }

    public void setCurDateTime(LocalDateTime curDateTime) {
        this.curDateTime = curDateTime;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public LocalDateTime getScopeStartTime() {
        return scopeStartTime;
    }

    public void setScopeStartTime(LocalDateTime scopeStartTime) {
        this.scopeStartTime = scopeStartTime;
    }

    /**
     * A primitive boolean, so drafts stay out (false) unless setNeedDraft(true) is called.
     */
    public boolean isNeedDraft() {
        return needDraft;
    }

    public void setNeedDraft(boolean needDraft) {
        this.needDraft = needDraft;
    }
}
