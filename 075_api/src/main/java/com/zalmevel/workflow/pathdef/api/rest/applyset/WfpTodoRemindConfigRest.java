/*
 * Reads the timed reminder settings for pending approvals, either for one tenant or across all
 * tenants.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @ClassName WfpTodoRemindConfigRest
 * @Description  应用设置-提醒设置-待办审批定时提醒
 **/
@Api(value = "应用设置-提醒设置-待办审批定时提醒")
public interface WfpTodoRemindConfigRest {

    @ApiOperation(value = "获取待办审批定时提醒设置信息")
    public WfpTodoRemindConfigEntity getTodoRemindConfigData(long tenantId);

    /**
     * Takes no tenant argument; per its description it returns the settings of every tenant that
     * has the reminder turned on.
     */
    @ApiOperation(value = "获取所有租户开启了待办审批定时提醒的设置信息")
    public List<WfpTodoRemindConfigEntity> getAllTodoRemindConfigData();
}
