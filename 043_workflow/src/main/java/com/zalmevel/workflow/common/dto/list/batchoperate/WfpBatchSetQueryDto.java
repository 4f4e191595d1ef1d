/*
 * Carries a batch query's workflow id list together with a tenant key and a schema name. It has a
 * no-argument constructor, an all-field constructor and plain accessors, and nothing is validated,
 * so any field may be null.
 */
package com.zalmevel.workflow.common.dto.list.batchoperate;

import java.io.Serializable;
import java.util.List;

public class WfpBatchSetQueryDto implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2431614584679249756L;

    private List<Long> workflowId;

    private String tenantkey;

    private String wfpSchema;

    public WfpBatchSetQueryDto() {

    }

    public WfpBatchSetQueryDto(List<Long> workflowId, String tenantkey, String wfpSchema) {
        this.workflowId = workflowId;
        this.tenantkey = tenantkey;
        this.wfpSchema = wfpSchema;
    }

    public List<Long> getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(List<Long> workflowId) {
        this.workflowId = workflowId;
    }

    public String getTenantkey() {
        return tenantkey;
    }

    public void setTenantkey(String tenantkey) {
        this.tenantkey = tenantkey;
    }

    public String getWfpSchema() {
        return wfpSchema;
    }

    public void setWfpSchema(String wfpSchema) {
        this.wfpSchema = wfpSchema;
    }
}
