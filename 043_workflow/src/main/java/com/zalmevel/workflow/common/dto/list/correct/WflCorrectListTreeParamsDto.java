/*
 * Bundles the inputs for a list-tree correction: a tenant key, user master IDs, dimension names
 * and the incoming tree data, plus a flag for whether the call comes from a job. The accessors
 * only read or write fields.
 */
package com.zalmevel.workflow.common.dto.list.correct;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.io.Serializable;
import java.util.List;

public class WflCorrectListTreeParamsDto implements Serializable {

    /**
     * A primitive, so it reads false unless set to true, unlike the object fields below, which
     * start null.
     */
    private boolean fromJob;
    private String tenantKey;
    private List<Long> userMasterIds;
    private List<String> dimensions;
    private List<RequestListTreeDataEntity> orginTreeData;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<Long> getUserMasterIds() {
        return userMasterIds;
    }

    public void setUserMasterIds(List<Long> userMasterIds) {
        this.userMasterIds = userMasterIds;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Returns the stored list itself, so callers share it with whoever set it.
     */
    public List<RequestListTreeDataEntity> getOrginTreeData() {
        return orginTreeData;
    }

    public void setOrginTreeData(List<RequestListTreeDataEntity> orginTreeData) {
        this.orginTreeData = orginTreeData;
    }

    public boolean isFromJob() {
        return fromJob;
    }

    public void setFromJob(boolean fromJob) {
        this.fromJob = fromJob;
    }
}
