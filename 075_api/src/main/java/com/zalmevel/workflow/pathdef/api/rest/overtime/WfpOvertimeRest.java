/*
 * Declares the node timeout settings contract. One parameter entity drives both saving and loading
 * timeout settings. A separate batch call saves timeout settings and reminders together.
 */
package com.zalmevel.workflow.pathdef.api.rest.overtime;

import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;

import io.swagger.annotations.Api;

import java.util.List;

/**
 * 节点超时设置
 **/
@Api(value = "节点超时设置")
public interface WfpOvertimeRest {

    /**
     * Returns a success flag. The same parameter type feeds loadOvertime, so one entity describes
     * the settings both on the way in and on the query.
     */
    boolean saveOvertime(RequestOverTimeSetParamEntity overTimeSetParam);

    List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity overTimeSetParam);

    /**
     * Saves the timeout setting list and the reminder list in one call, limited to the given user
     * node ids of a single workflow.
     */
    boolean saveBatchOvertimeAndRemind(List<OvertimeSetEntity> overtimeSetEntityList,
            List<OvertimeRemindEntity> overtimeReminds, List<Long> userNodeIds, long workflowId);
}
