/*
 * Contract for time-limit tasks. Tasks are built either by scanning pending items or per workflow,
 * looked up for a request, and run through remind and handle actions, each of which returns
 * running data for that task.
 */
package com.zalmevel.workflow.core.services.limittime;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;

import java.util.List;

/**
 * 限时处理类接口
 */
public interface RequestLimitTimeService {
    /**
     * 扫描待办，构造限时任务
     */
    void addAllTask();

    /**
     * Looks up a request's tasks by request id, node id and a string tag. What the tag filters is
     * left to implementations.
     */
    List<LimitTimeTaskEntity> getTaskByRequestId(long requestId, long nodeId, String tag);

    /**
     * Overload that takes the request's base info and a list of limit-time configs instead of raw
     * ids.
     */
    List<LimitTimeTaskEntity> getTaskByRequestId(RequestBaseInfoEntity requestBaseInfo, List<LimitTimeConfigDto> limitTimeConfigList);

    /**
     * 为指定流程添加限时任务
     *
     * @param workflowId 流程id
     * @param nodeId
     */
    void addTaskByWorkflowId(long workflowId, String nodeId);

    /**
     * 执行提醒任务
     *
     * @param limitTimeTask
     * @param remind
     */
    LimitTimeRunningDataEntity doRemind(LimitTimeTaskEntity limitTimeTask, LimitTimeRemindTaskEntity remind);

    /**
     * 执行处理任务
     *
     * @param limitTimeTask
     * @param handle
     */
    LimitTimeRunningDataEntity doHnadle(LimitTimeTaskEntity limitTimeTask, LimitTimeHandleTaskEntity handle);
}
