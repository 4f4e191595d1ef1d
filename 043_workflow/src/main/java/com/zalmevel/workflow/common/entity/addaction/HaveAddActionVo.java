/*
 * Query for whether trigger actions exist, keyed by a trigger-type string, an object id and a
 * workflow id.
 */
package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;

/**
 * 判断是否存在触发动作
 */
public class HaveAddActionVo implements Serializable {

    private String triggerType;

    /**
     * The ids are primitive long with no string serializer, so they default to 0 and are written
     * as JSON numbers.
     */
    private long objId;

    private long workflowId;

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
}
