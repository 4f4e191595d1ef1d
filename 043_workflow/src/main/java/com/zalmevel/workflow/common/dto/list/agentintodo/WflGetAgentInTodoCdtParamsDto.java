/*
 * Carries the condition for fetching agent items: a flag for the remind to-do area and the
 * reminder ids. Per the field note, the ids are only needed when that flag is used, and toString
 * prints both.
 */
package com.zalmevel.workflow.common.dto.list.agentintodo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取代办事宜条件参数dto
 *
 */
public class WflGetAgentInTodoCdtParamsDto implements Serializable {

    /**是否获取提醒事宜待办区数据标志*/
    private boolean fromRemindTodo;

    /**提醒事宜添加在待办区的提醒id，若仅是获取代办事宜待办区数据，则此项无需传参*/
    private List<Long> reminders;

    public boolean isFromRemindTodo() {
        return fromRemindTodo;
    }

    public void setFromRemindTodo(boolean fromRemindTodo) {
        this.fromRemindTodo = fromRemindTodo;
    }

    /**
     * The list is returned as stored and may be null, because nothing sets it by default.
     */
    public List<Long> getReminders() {
        return reminders;
    }

    public void setReminders(List<Long> reminders) {
        this.reminders = reminders;
    }

    @Override
    public String toString() {
        return "WflGetAgentInTodoCdtParamsDto{" +
                "fromRemindTodo=" + fromRemindTodo +
                ", reminders=" + reminders +
                '}';
    }
}
