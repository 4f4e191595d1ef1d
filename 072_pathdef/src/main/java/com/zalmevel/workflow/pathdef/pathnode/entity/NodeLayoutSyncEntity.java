/*
 * Carries the parameters of a layout sync request: layout, workflow and node ids, a node mode,
 * target node ids, editable field ids, a relation id and an update mode. Each comes with a plain
 * getter and setter.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class NodeLayoutSyncEntity implements Serializable {

    /**
     * ToStringSerializer makes Jackson write this Long as a JSON string, e.g. 1234567890123456789
     * becomes "1234567890123456789". nodeId and the ids inside nodeIds and fieldIds lack the
     * annotation and are written as numbers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId; //布局id
    private String nodeMode;
    private List<Long> nodeIds; //同步目标节点
    private List<Long> fieldIds; //可编辑字段
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId; //流程id

    private Long nodeId;
    // 0表示对整个一体化布局进行同步操作 1表示对目标节点进行同步布局
    private int updateMode;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeLayoutRelateId; //节点布局关系ID

    public Long getNodeLayoutRelateId() {
        return nodeLayoutRelateId;
    }

    public void setNodeLayoutRelateId(Long nodeLayoutRelateId) {
        this.nodeLayoutRelateId = nodeLayoutRelateId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public String getNodeMode() {
        return nodeMode;
    }

    public void setNodeMode(String nodeMode) {
        this.nodeMode = nodeMode;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object. It is null if never set.
     */
    public List<Long> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<Long> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }
}
