/*
 * Groups the update and insert batches for one tenant and workflow, keeping SyncUpdateDto and
 * SyncInsertDto lists side by side with a callback flag. Both lists are returned as stored and are
 * null until set.
 */
package com.zalmevel.workflow.common.dto.synctable;

import java.io.Serializable;
import java.util.List;

/**
 * @descript: 同步表Dto
 **/
public class SyncTableDto implements Serializable {

    private String tenantKey;
    /**
     * A primitive long, so it is 0 until setWorkflowId is called.
     */
    private long workflowId;
    private List<SyncUpdateDto> updateDtoList;
    private List<SyncInsertDto> insertDtoList;

    /**
     * Defaults to false. The same-named flags on SyncInsertDto and SyncInsertParamsDto are set
     * independently of this one.
     */
    private boolean needCallBackGetUserDatas;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<SyncUpdateDto> getUpdateDtoList() {
        return updateDtoList;
    }

    public void setUpdateDtoList(List<SyncUpdateDto> updateDtoList) {
        this.updateDtoList = updateDtoList;
    }

    public List<SyncInsertDto> getInsertDtoList() {
        return insertDtoList;
    }

    public void setInsertDtoList(List<SyncInsertDto> insertDtoList) {
        this.insertDtoList = insertDtoList;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isNeedCallBackGetUserDatas() {
        return needCallBackGetUserDatas;
    }

    public void setNeedCallBackGetUserDatas(boolean needCallBackGetUserDatas) {
        this.needCallBackGetUserDatas = needCallBackGetUserDatas;
    }
}
