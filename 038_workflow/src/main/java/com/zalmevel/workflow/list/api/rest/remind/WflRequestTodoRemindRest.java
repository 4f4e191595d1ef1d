package com.zalmevel.workflow.list.api.rest.remind;

import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;

import io.swagger.annotations.ApiOperation;

/**
 * 待办提醒任务接口
 *
 */
public interface WflRequestTodoRemindRest {


    /**
     * 添加提醒任务
     * @param workflowId
     * @param todoRemindConfig
     * @return
     */
    @ApiOperation(value = "添加提醒任务")
    boolean addRemindTask(String workflowId, WfpTodoRemindConfigEntity todoRemindConfig);

    /**
     * 更新提醒任务
     * @param workflowId
     * @param todoRemindConfig
     * @return
     */
    @ApiOperation(value = "更新提醒任务--一定是提醒设置变更时才做触发")
    boolean updateRemindTask(String workflowId, WfpTodoRemindConfigEntity todoRemindConfig);

    /**
     * 删除提醒任务
     * @param workflowId
     * @return
     */
    @ApiOperation(value = "删除提醒任务")
    boolean delRemindTask(String workflowId);


}
