/*
 * Carries context computed for an overview query: the current time as a LocalDateTime and as a
 * string, and whether OFS data is needed along with its SQL text. It also holds whether agent and
 * draft items count as to-do, an agent where clause and a common to-do where clause for agents.
 * Boolean flags are primitives and default to false, while strings and the time stay null until
 * set. toString renders everything, SQL text included.
 */
package com.zalmevel.workflow.common.dto.flowcenter.req;

import java.io.Serializable;
import java.time.LocalDateTime;

public class OverViewQueryDto implements Serializable {
    // 当前时间
    private LocalDateTime curDateTime;
    /**
     * Set apart from curDateTime; changing one does not update the other, so callers must keep
     * both in step.
     */
    private String curDateTimeStr;
    /**
     * With the accessors isNeedOfs and setNeedOfs, JavaBeans introspection names this property
     * needOfs, not isNeedOfs.
     */
    private boolean isNeedOfs;
    /**
     * Stored exactly as passed; nothing here builds or checks the SQL text.
     */
    private String ofsSql;
    // 代理是否在待办中
    private boolean agentInTodo;
    /**
     * Holds a where-clause fragment as plain text, used alongside the agentInTodo flag.
     */
    private String agentSqlWhere;
    // 获取代理待办同表的公共sql
    private String todoCommonSqlWhere4Agent;
    // 判断草稿是否在待办中
    private boolean draftInTodo;
    public LocalDateTime getCurDateTime() {
        return curDateTime;
    }
    public void setCurDateTime(LocalDateTime curDateTime) {
        this.curDateTime = curDateTime;
    }
    public boolean isNeedOfs() {
        return isNeedOfs;
    }
    /**
     * The parameter shadows the field name, so the this prefix is needed for the assignment to
     * reach the field.
     */
    public void setNeedOfs(boolean isNeedOfs) {
        this.isNeedOfs = isNeedOfs;
    }
    public boolean isAgentInTodo() {
        return agentInTodo;
    }
    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }
    public String getAgentSqlWhere() {
        return agentSqlWhere;
    }
    public void setAgentSqlWhere(String agentSqlWhere) {
        this.agentSqlWhere = agentSqlWhere;
    }
    public String getOfsSql() {
        return ofsSql;
    }
    public void setOfsSql(String ofsSql) {
        this.ofsSql = ofsSql;
    }
    public String getTodoCommonSqlWhere4Agent() {
        return todoCommonSqlWhere4Agent;
    }
    public void setTodoCommonSqlWhere4Agent(String todoCommonSqlWhere4Agent) {
        this.todoCommonSqlWhere4Agent = todoCommonSqlWhere4Agent;
    }
    public boolean isDraftInTodo() {
        return draftInTodo;
    }
    public void setDraftInTodo(boolean draftInTodo) {
        this.draftInTodo = draftInTodo;
    }
    public String getCurDateTimeStr() {
        return curDateTimeStr;
    }
    public void setCurDateTimeStr(String curDateTimeStr) {
        this.curDateTimeStr = curDateTimeStr;
    }

    @Override
    public String toString() {
        // The SQL strings are printed in full inside single quotes, so logged output shows each
        // fragment verbatim.
        return "OverViewQueryDto{" +
                "curDateTime=" + curDateTime +
                ", curDateTimeStr='" + curDateTimeStr + '\'' +
                ", isNeedOfs=" + isNeedOfs +
                ", ofsSql='" + ofsSql + '\'' +
                ", agentInTodo=" + agentInTodo +
                ", agentSqlWhere='" + agentSqlWhere + '\'' +
                ", todoCommonSqlWhere4Agent='" + todoCommonSqlWhere4Agent + '\'' +
                ", draftInTodo=" + draftInTodo +
                '}';
    }
}
