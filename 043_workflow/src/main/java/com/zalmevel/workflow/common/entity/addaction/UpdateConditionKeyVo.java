/*
 * Marked @Deprecated. It carries the keys that identify one action (workflow id, object id,
 * trigger type and action id), together with a new condition key and a node menu. It is plain
 * state with accessors.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.io.Serializable;

@Deprecated
public class UpdateConditionKeyVo implements Serializable {
    /**
     * Every id here is a boxed Long with no ToStringSerializer, so each one stays null when unset
     * and is written as a JSON number.
     */
    private Long workflowId;
    private Long objId;
    private String triggerType;
    private Long id;
    private Long conditionKey;
    private WfpNodeMenuEntity nodeMenuEntity;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public WfpNodeMenuEntity getNodeMenuEntity() {
        return nodeMenuEntity;
    }

    public void setNodeMenuEntity(WfpNodeMenuEntity nodeMenuEntity) {
        this.nodeMenuEntity = nodeMenuEntity;
    }
}
