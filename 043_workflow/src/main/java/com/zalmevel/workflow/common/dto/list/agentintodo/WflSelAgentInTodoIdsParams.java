/*
 * Wraps one SQL WHERE string used to select request ids for agent items. The string is set either
 * through the constructor or through the setter.
 */
package com.zalmevel.workflow.common.dto.list.agentintodo;

import java.io.Serializable;

/**
 * 查询代办事宜的请求IDs参数dto
 *
 */
public class WflSelAgentInTodoIdsParams implements Serializable {

    private String agentSqlWhere;

    /**
     * The string is stored as given with no null check or trimming.
     */
    public WflSelAgentInTodoIdsParams(String agentSqlWhere) {
        this.agentSqlWhere = agentSqlWhere;
    }

    public WflSelAgentInTodoIdsParams() {

    }

    public String getAgentSqlWhere() {
        return agentSqlWhere;
    }

    public void setAgentSqlWhere(String agentSqlWhere) {
        this.agentSqlWhere = agentSqlWhere;
    }
}
