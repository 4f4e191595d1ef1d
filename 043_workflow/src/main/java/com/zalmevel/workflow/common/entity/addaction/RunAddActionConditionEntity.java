/*
 * Bundles the context for running add-action conditions. It holds the trigger type as an enum, the
 * id and name of the object involved, and the node entity that raised the trigger. It is plain
 * state with accessors.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;

public class RunAddActionConditionEntity implements Serializable {
    private TriggerTypeEnum triggerTypeEnum;
    /**
     * Primitive long, so it reads 0 until set. objName and triggerNodeBaseEntity stay null until
     * set.
     */
    private long objId;
    private String objName;
    private WfpNodeBaseEntity triggerNodeBaseEntity;

    public TriggerTypeEnum getTriggerTypeEnum() {
        return triggerTypeEnum;
    }

    public void setTriggerTypeEnum(TriggerTypeEnum triggerTypeEnum) {
        this.triggerTypeEnum = triggerTypeEnum;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public WfpNodeBaseEntity getTriggerNodeBaseEntity() {
        return triggerNodeBaseEntity;
    }

    public void setTriggerNodeBaseEntity(WfpNodeBaseEntity triggerNodeBaseEntity) {
        this.triggerNodeBaseEntity = triggerNodeBaseEntity;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }
}
