/*
 * Names an additional action detail to delete by workflow id and object id; both are primitive
 * longs that default to 0 when not set.
 */
package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;

public class DeleteAddActionDetailDto implements Serializable {
    private long workflowId;

    private long objId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }
}
