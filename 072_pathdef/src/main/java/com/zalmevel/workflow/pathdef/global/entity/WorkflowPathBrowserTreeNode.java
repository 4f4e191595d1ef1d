/*
 * Tree node for the workflow path browser tree that adds a display name and a workflow type name
 * to the base tree node's data, both plain fields set and read through accessors.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.common.component.tree.WeaTreeNode;

/**
 *
 * 流程路径树的树节点类
 *
 */
public class WorkflowPathBrowserTreeNode extends WeaTreeNode {

    private String name;
    private String workflowTypeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }
}
