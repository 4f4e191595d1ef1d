/*
 * Returns the result of draft-box agent handling as a pair. One part is the common to-do
 * QueryWrapper and the other is a WHERE string for agents. Both are filled either by the
 * two-argument constructor or through the setters.
 */
package com.zalmevel.workflow.common.dto.list.agentintodo;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.io.Serializable;

/**
 * 处理草稿箱中的代办事宜返回dto
 *
 */
public class WflHandleDraftInTodoResDto<T> implements Serializable {

    private QueryWrapper<T> todoCommonQueryWrapper;

    private String todoCommonSqlWhere4Agent;

    public WflHandleDraftInTodoResDto() {

    }

    /**
     * Both references are stored as given with no null check, so either may come back null from
     * its getter.
     */
    public WflHandleDraftInTodoResDto(QueryWrapper<T> todoCommonQueryWrapper, String todoCommonSqlWhere4Agent) {
        this.todoCommonQueryWrapper = todoCommonQueryWrapper;
        this.todoCommonSqlWhere4Agent = todoCommonSqlWhere4Agent;
    }

    public QueryWrapper<T> getTodoCommonQueryWrapper() {
        return todoCommonQueryWrapper;
    }

    public void setTodoCommonQueryWrapper(QueryWrapper<T> todoCommonQueryWrapper) {
        this.todoCommonQueryWrapper = todoCommonQueryWrapper;
    }

    public String getTodoCommonSqlWhere4Agent() {
        return todoCommonSqlWhere4Agent;
    }

    public void setTodoCommonSqlWhere4Agent(String todoCommonSqlWhere4Agent) {
        this.todoCommonSqlWhere4Agent = todoCommonSqlWhere4Agent;
    }
}
