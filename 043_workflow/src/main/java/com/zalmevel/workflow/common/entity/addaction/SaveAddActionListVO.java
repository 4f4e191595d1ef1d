/*
 * Request for saving a list of custom actions for one workflow, object and trigger type, with each
 * entry held as a SaveAddActionVO in data. It has the same shape as DeleteAddActionVO: a node
 * menu, an extend-info map created on first read, and a node flag.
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
 * 保存自定义动作列表
 */
public class SaveAddActionListVO implements Serializable {
    
    /**
     * Both ids are primitive long written as JSON strings. When omitted they read as 0, not null.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using=ToStringSerializer.class)
    private long objId;
    private String triggerType;
    /**
     * Each SaveAddActionVO in the list also carries its own triggerType and objId fields, which
     * sit alongside the list-level values here.
     */
    private List<SaveAddActionVO> data;
    private WfpNodeMenuEntity nodeMenuEntity;
    private Map<String, Object> extendInfo;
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

    public List<SaveAddActionVO> getData() {
        return data;
    }

    public void setData(List<SaveAddActionVO> data) {
        this.data = data;
    }

    public WfpNodeMenuEntity getNodeMenuEntity() {
        return nodeMenuEntity;
    }

    public void setNodeMenuEntity(WfpNodeMenuEntity nodeMenuEntity) {
        this.nodeMenuEntity = nodeMenuEntity;
    }

    public Map<String, Object> getExtendInfo() {
        // Creates and stores an empty HashMap the first time it is read, so callers can put
        // entries without a null check and the entries stay on this object.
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
