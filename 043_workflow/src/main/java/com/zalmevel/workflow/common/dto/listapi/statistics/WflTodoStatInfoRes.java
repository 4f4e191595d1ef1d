/*
 * Carries a to-do statistic as two long values, a count and an average stay time, with plain
 * accessors. It is Serializable so it can be passed on in serialized form.
 */
package com.zalmevel.workflow.common.dto.listapi.statistics;

import java.io.Serializable;

/**
 * @describe: TODO 返回数据
 **/
public class WflTodoStatInfoRes implements Serializable {
    /**
     * A primitive long, so an unset count reads as 0 rather than null.
     */
    private long todoCount;
    /**
     * 平均停留时长
     */
    private long avgStayTime;

    public long getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(long todoCount) {
        this.todoCount = todoCount;
    }

    public long getAvgStayTime() {
        return avgStayTime;
    }

    public void setAvgStayTime(long avgStayTime) {
        this.avgStayTime = avgStayTime;
    }

    @Override
    public String toString() {
        return "WflTodoStatInfoRes{" +
                "todoCount=" + todoCount +
                ", stayTime=" + avgStayTime +
                '}';
    }
}
