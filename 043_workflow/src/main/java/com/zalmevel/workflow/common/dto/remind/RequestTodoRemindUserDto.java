/*
 * Pairs a user id with that user's reminder count; both are longs defaulting to 0, and the pinned
 * serialVersionUID keeps serialized forms compatible while it stays unchanged.
 */
package com.zalmevel.workflow.common.dto.remind;

import java.io.Serializable;

public class RequestTodoRemindUserDto implements Serializable {
    private static final long serialVersionUID = -7511341212866020816L;

    private long userId;

    private long todoCount; //提醒数量

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(long todoCount) {
        this.todoCount = todoCount;
    }
}
