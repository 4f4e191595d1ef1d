/*
 * Carries the log viewing range settings of one node, identified by workflowId and nodeId, which
 * are both written to JSON as strings. Every field is a plain property with a getter and setter
 * and no checks.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpFormLogRangeSetDTO implements Serializable {
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    //查看范围选择配置
    private int rangeSelect;
    //节点浏览按钮类型
    private List<Map<String,Object>> nodeMultiBrowserList;
    private int viewType;
    /**
     * Fixes the JSON key as isSync. On their own, the accessors isSync and setSync would give
     * Jackson the property name sync.
     */
    @JsonProperty("isSync")
    private boolean isSync;
    /**
     * Held as one string. Any list format inside it is set by whoever fills the object, not by
     * this class.
     */
    private String syncNodes;
    private String syncType;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getRangeSelect() {
        return rangeSelect;
    }

    public void setRangeSelect(int rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    /**
     * Each entry is a generic map. Jackson builds each JSON object into a LinkedHashMap, with
     * nested values held as Object.
     */
    public List<Map<String, Object>> getNodeMultiBrowserList() {
        return nodeMultiBrowserList;
    }

    public void setNodeMultiBrowserList(List<Map<String, Object>> nodeMultiBrowserList) {
        this.nodeMultiBrowserList = nodeMultiBrowserList;
    }

    /**
     * Returns false until setSync(true) is called, since the field is a primitive boolean.
     */
    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
