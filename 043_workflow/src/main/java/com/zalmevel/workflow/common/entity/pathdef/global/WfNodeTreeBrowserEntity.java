/*
 * Extends WeaTreeNode with workflow node details for a browse tree. It adds a name, the workflow
 * and workflow-type names, their ids, and integer node type and version fields. The five-argument
 * constructor fills the names and ids and leaves nodeType and versionId at 0.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.tree.WeaTreeNode;

import java.io.Serializable;

public class WfNodeTreeBrowserEntity extends WeaTreeNode implements Serializable {

    public WfNodeTreeBrowserEntity() {
    }

    /**
     * Calls no WeaTreeNode constructor that takes arguments, so inherited state is whatever the
     * no-argument parent constructor sets.
     */
    public WfNodeTreeBrowserEntity(String name, String workflowName, String workflowTypeName, long workflowId, long typeId) {
        this.name = name;
        this.workflowName = workflowName;
        this.workflowTypeName = workflowTypeName;
        this.workflowId = workflowId;
        this.typeId = typeId;
    }

    private String name;
    private String workflowName;
    private String workflowTypeName;
    /**
     * workflowId and typeId reach JSON as strings through ToStringSerializer, while nodeType and
     * versionId stay JSON numbers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long typeId;
    private int nodeType;
    private int versionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // Prints only the seven fields declared in this class; nothing inherited from WeaTreeNode
        // appears.
        return "WfNodeTreeBrowserEntity{" +
                "name='" + name + '\'' +
                ", workflowName='" + workflowName + '\'' +
                ", workflowTypeName='" + workflowTypeName + '\'' +
                ", workflowId=" + workflowId +
                ", typeId=" + typeId +
                ", nodeType=" + nodeType +
                ", versionId=" + versionId +
                '}';
    }
}
