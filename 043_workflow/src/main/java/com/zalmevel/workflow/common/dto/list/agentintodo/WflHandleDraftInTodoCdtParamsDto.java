/*
 * Passes a MyBatis-Plus QueryWrapper holding the common to-do query conditions into draft-box
 * agent handling. The type parameter is the wrapper's entity type.
 */
package com.zalmevel.workflow.common.dto.list.agentintodo;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.io.Serializable;

/**
 * 处理草稿箱中的代办事宜参数dto
 *
 */
public class WflHandleDraftInTodoCdtParamsDto<T> implements Serializable {

    private QueryWrapper<T> todoCommonQueryWrapper;

    public WflHandleDraftInTodoCdtParamsDto () {

    }

    /**
     * The wrapper reference is stored, not copied, so conditions added through it later change
     * this same query.
     */
    public WflHandleDraftInTodoCdtParamsDto (QueryWrapper<T> qw) {
        this.todoCommonQueryWrapper = qw;
    }

    public QueryWrapper<T> getTodoCommonQueryWrapper() {
        return todoCommonQueryWrapper;
    }

    public void setTodoCommonQueryWrapper(QueryWrapper<T> todoCommonQueryWrapper) {
        this.todoCommonQueryWrapper = todoCommonQueryWrapper;
    }
}
