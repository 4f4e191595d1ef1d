package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;

/**
 * 待办-催办服务
 */
public interface RequestTodoRemindService {

    /**
     * 执行催办
     *
     * @param todoRemindDto
     * @return
     */
    boolean doRemind(RequestTodoRemindDto todoRemindDto);
}
