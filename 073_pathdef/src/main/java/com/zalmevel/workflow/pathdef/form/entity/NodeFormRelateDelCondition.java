/*
 * Holds the inputs for clearing node-form relation data: an integer delete type and the workflow
 * ids it applies to. Callers either pass a whole id list or build it one id at a time through
 * setWorkflowId, which the single-id constructor also uses.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 节点表单关系删除条件
 */
public class NodeFormRelateDelCondition implements Serializable {
    private static final long serialVersionUID = 3206679226421981956L;

    /**
     * 类型： 清理数据的类型
     */
    private int delType;

    /**
     * 工作流id
     */
    private List<Long> workflowIds;

    public NodeFormRelateDelCondition() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later setWorkflowId calls add to that
     * same list.
     */
    public NodeFormRelateDelCondition(List<Long> workflowIds, int delType) {
        this.workflowIds = workflowIds;
        this.delType = delType;
    }

    public NodeFormRelateDelCondition(Long workflowId, int delType) {
        setWorkflowId(workflowId);
        this.delType = delType;
    }

    /**
     * Appends rather than replaces, creating the list on first use: new
     * NodeFormRelateDelCondition(5L, t) followed by setWorkflowId(7L) gives [5, 7]. Duplicates and
     * null ids are kept as they are.
     */
    public void setWorkflowId(Long workflowId) {
        if(workflowIds == null) {
            workflowIds = new ArrayList<>();
        }
        workflowIds.add(workflowId);
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public int getDelType() {
        return delType;
    }

    public void setDelType(int delType) {
        this.delType = delType;
    }
}
