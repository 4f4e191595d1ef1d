/*
 * Carries the criteria for deleting form context fields: lists of context ids and workflow ids
 * plus a numeric delete type. Its singular setters append to those lists instead of replacing
 * them.
 */
package com.zalmevel.workflow.engine.formdef.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 表单上下文删除条件查询实体
 */
public class ContextDelCondition implements Serializable {
    private static final long serialVersionUID = -5745446970753086957L;
    /**
     * 上下文字段id
     */
    private List<Long> contextIds;
    
    /**
     * 流程id
     */
    private List<Long> workflowIds;
    
    /**
     * 删除类型
     */
    private int delType;

    public ContextDelCondition() {
    }

    /**
     * Stores the caller's list by reference, so later setWorkflowId calls add into that same list.
     */
    public ContextDelCondition(List<Long> workflowIds, int delType) {
        this.workflowIds = workflowIds;
        this.delType = delType;
    }
    
    public ContextDelCondition(Long workflowId, int delType) {
        setWorkflowId(workflowId);
        this.delType = delType;
    }
    
    /**
     * Appends one id and creates the list on first use; calling it with 5 and then 9 leaves [5,
     * 9]. Until either context-id setter runs, getContextIds returns null.
     */
    public void setContextId(Long contextId) {
        if(contextIds == null) {
            contextIds = new ArrayList<>();
        }
        contextIds.add(contextId);
    }

    public void setWorkflowId(Long workflowId) {
        if(workflowIds == null) {
            workflowIds = new ArrayList<>();
        }
        workflowIds.add(workflowId);
    }
    
    public List<Long> getContextIds() {
        return contextIds;
    }

    public void setContextIds(List<Long> contextIds) {
        this.contextIds = contextIds;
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
