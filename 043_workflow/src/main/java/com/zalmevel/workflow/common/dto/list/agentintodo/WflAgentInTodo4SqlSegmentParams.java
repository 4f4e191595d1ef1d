/*
 * Bundles the inputs for building an agent-related SQL fragment in the to-do list. These are the
 * target module, the caller's original WHERE clause, a workflow id string and two flags. Nothing
 * is validated, and both boolean flags default to false when their setters are never called.
 */
package com.zalmevel.workflow.common.dto.list.agentintodo;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;

/**
 * 创建与待办列表中代办相关的sql片段传参dto
 *
 */
public class WflAgentInTodo4SqlSegmentParams implements Serializable {

    /**sql片段拼接到的模块名称（待办/已办/办结）*/
    private ModuleType module;

    /**入参的原始sqlWhere*/
    private String originSqlWhere;

    /**创建代办待办过滤sqlwhere时用的流程id集合*/
    private String workflowIds;

    /**是否代办事宜待办区数据标志*/
    private boolean agentInTodo;

    /**
     * This is a primitive boolean, so it reads false unless setExcludeDraft(true) is called.
     */
    private boolean excludeDraft;

    public boolean isAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    public boolean isExcludeDraft() {
        return excludeDraft;
    }

    public void setExcludeDraft(boolean excludeDraft) {
        this.excludeDraft = excludeDraft;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public String getOriginSqlWhere() {
        return originSqlWhere;
    }

    public void setOriginSqlWhere(String originSqlWhere) {
        this.originSqlWhere = originSqlWhere;
    }

    /**
     * The ids are held as one String, not a collection, and are returned exactly as set.
     */
    public String getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(String workflowIds) {
        this.workflowIds = workflowIds;
    }
}
