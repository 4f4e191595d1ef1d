/*
 * Request object for deleting custom trigger actions. It names the workflow, object and trigger
 * type, lists the ids to remove as strings, and may also carry a node menu, an extra-info map and
 * a node flag. The only accessor with behaviour is getExtendInfo, which creates its map on first
 * read.
 */
package com.zalmevel.workflow.common.entity.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除自定义触发动作
 */
public class DeleteAddActionVO implements Serializable {
    
    /**
     * Both ids are primitive long written as JSON strings. When they are absent from the input
     * they stay 0, so a missing id cannot be told apart from a zero id.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using=ToStringSerializer.class)
    private long objId;
    private String triggerType;
    
    /**
     * 删除ids集合
     */
    private List<String> delList;

    private WfpNodeMenuEntity nodeMenuEntity;
    private Map<String, Object> extendInfo;
    /**
     * Held as a String, not a boolean. Any meaning given to its values is decided by the code that
     * reads it.
     */
    private String isNodeFlag;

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

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public List<String> getDelList() {
        return delList;
    }

    public void setDelList(List<String> delList) {
        this.delList = delList;
    }

    public WfpNodeMenuEntity getNodeMenuEntity() {
        return nodeMenuEntity;
    }

    public void setNodeMenuEntity(WfpNodeMenuEntity nodeMenuEntity) {
        this.nodeMenuEntity = nodeMenuEntity;
    }

    public Map<String, Object> getExtendInfo() {
        // Creates and stores an empty HashMap on first read, so this getter never returns null.
        // Entries put into the returned map stay on this object, and after setExtendInfo(null) the
        // next read creates a fresh empty map.
        if (extendInfo == null) {
            extendInfo = new HashMap<>();
        }
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getIsNodeFlag() {
        return isNodeFlag;
    }

    public void setIsNodeFlag(String isNodeFlag) {
        this.isNodeFlag = isNodeFlag;
    }
}
