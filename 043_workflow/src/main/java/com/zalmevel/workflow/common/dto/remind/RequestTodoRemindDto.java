/*
 * Reuses every field of WflScheduleDto unchanged for to-do reminders, adding only a fixed serial
 * version id.
 */
package com.zalmevel.workflow.common.dto.remind;

import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;

import java.io.Serializable;

public class RequestTodoRemindDto extends WflScheduleDto implements Serializable {
    private static final long serialVersionUID = -4087820040686290504L;
}
