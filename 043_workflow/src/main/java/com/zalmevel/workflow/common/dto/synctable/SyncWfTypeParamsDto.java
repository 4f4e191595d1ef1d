/*
 * Carries the parameters for changing a workflow type: two boolean flags, a list of workflow IDs
 * and a workflow type as conditions, the new type value, and a tenant key. Accessors are plain and
 * apply no checks.
 */
package com.zalmevel.workflow.common.dto.synctable;

import java.io.Serializable;
import java.util.List;

/**
 * @descript: 同步流程类型参数实体
 **/
public class SyncWfTypeParamsDto implements Serializable {

    /**
     * The two flags are independent primitives, both false by default, and nothing here stops both
     * or neither from being set.
     */
    private boolean updateByWfId;
    private boolean updateByWfType;
    /**
     * Null until set, not an empty list.
     */
    private List<Long> workflowIds4Cdt;
    /**
     * Like newWfType, this is a primitive long that reads 0 until set, so an unset value cannot be
     * told apart from an explicit 0.
     */
    private long workflowType4Cdt;
    private long newWfType;
    private String tenantKey;

    public boolean isUpdateByWfId() {
        return updateByWfId;
    }

    public void setUpdateByWfId(boolean updateByWfId) {
        this.updateByWfId = updateByWfId;
    }

    public boolean isUpdateByWfType() {
        return updateByWfType;
    }

    public void setUpdateByWfType(boolean updateByWfType) {
        this.updateByWfType = updateByWfType;
    }

    public List<Long> getWorkflowIds4Cdt() {
        return workflowIds4Cdt;
    }

    public void setWorkflowIds4Cdt(List<Long> workflowIds4Cdt) {
        this.workflowIds4Cdt = workflowIds4Cdt;
    }

    public long getWorkflowType4Cdt() {
        return workflowType4Cdt;
    }

    public void setWorkflowType4Cdt(long workflowType4Cdt) {
        this.workflowType4Cdt = workflowType4Cdt;
    }

    public long getNewWfType() {
        return newWfType;
    }

    public void setNewWfType(long newWfType) {
        this.newWfType = newWfType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
