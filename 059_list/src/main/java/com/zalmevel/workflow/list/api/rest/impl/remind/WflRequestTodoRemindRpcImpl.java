/*
 * Rebuilds, refreshes or removes a tenant's approval to-do reminder timer. Add and update turn the
 * reminder config into reminder DTOs. They then cancel the scheduled task under the first DTO's
 * task key, or under an empty key when the list is empty. Last, they register the whole DTO list
 * with the schedule task manager to run RequestTodoRemindTimerTask. Update and delete also mark
 * today's reminder log invalid for the tenant and the current module. There is no catch block, so
 * each method either returns true or lets an exception propagate.
 */
package com.zalmevel.workflow.list.api.rest.impl.remind;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;
import com.zalmevel.workflow.list.dao.remind.RequestTodoRemindDao;
import com.zalmevel.workflow.list.job.remind.RequestTodoRemindTimerTask;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.util.RequestTodoRemindUtil;

import java.time.LocalDate;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 审批待办提醒定时任务实现
 */
@Service("workflowlist_WflRequestTodoRemindRest")
public class WflRequestTodoRemindRpcImpl implements WflRequestTodoRemindRest {

    /**
     * Used only to invalidate today's reminder log records in the update and delete paths.
     */
    @Autowired
    RequestTodoRemindDao remindDao;

    private static Logger logger = LoggerFactory.getLogger(WflRequestTodoRemindRpcImpl.class);

    /**
     * 添加待办提醒定时任务
     *
     * @param tenantKey
     */
    @Override
    public boolean addRemindTask(String tenantKey, WfpTodoRemindConfigEntity remindConfig){
        logger.info("添加审批待办提醒任务---tenantKey：{}，remindConfig：{}",tenantKey, JSONObject.toJSONString(remindConfig));
        // Only the first entry's task key is used for the cancel below, even when the list holds
        // several entries.
        List<RequestTodoRemindDto> scheduleDtoList = RequestTodoRemindUtil.applySet2RemindDto(remindConfig);

        // 先清除缓存的定时器，再重新创建
        WflScheduleTaskManager.cancelTask(tenantKey, CollectionUtils.isEmpty(scheduleDtoList) ? "": scheduleDtoList.get(0).getTaskKey());

        // Runs after the cancel, so the new list replaces whatever was scheduled under that key
        // instead of being removed by it.
        WflScheduleTaskManager.addTask(scheduleDtoList, RequestTodoRemindTimerTask.class);
        return true;
    }

    /**
     * 更新待办提醒定时器
     *
     * @param tenantKey
     */
    @Override
    public boolean updateRemindTask(String tenantKey, WfpTodoRemindConfigEntity remindConfig){
        logger.info("更新审批待办提醒任务---tenantKey：{}，remindConfig：{}，module：{}",tenantKey, JSONObject.toJSONString(remindConfig), ModuleUtil.getModule());
        List<RequestTodoRemindDto> scheduleDtoList = RequestTodoRemindUtil.applySet2RemindDto(remindConfig);
        // 先清除缓存的定时器，再重新创建
        WflScheduleTaskManager.cancelTask(tenantKey, CollectionUtils.isEmpty(scheduleDtoList) ? "": scheduleDtoList.get(0).getTaskKey());

        // Invalidates today's reminder log for this tenant and module, stamped with DateTimeUtil's
        // current date. It runs between the cancel and the re-registration.
        remindDao.setTodayRemindLogInValid(tenantKey, LocalDate.now(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

        WflScheduleTaskManager.addTask(scheduleDtoList, RequestTodoRemindTimerTask.class);
        return true;
    }

    /**
     * 删除待办提醒定时器
     *
     * @param tenantKey
     */
    @Override
    public boolean delRemindTask(String tenantKey){
        logger.info("删除审批待办提醒任务---tenantKey：{}，module：{}",tenantKey, ModuleUtil.getModule());
        // Delete has no config to convert, so the task key is derived from the tenant key alone.
        WflScheduleTaskManager.cancelTask(tenantKey, RequestTodoRemindUtil.getRemindTaskKey(tenantKey));

        // Same invalidation as in update, but no new task is registered afterwards, so the tenant
        // is left with no reminder timer.
        remindDao.setTodayRemindLogInValid(tenantKey, LocalDate.now(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
        return true;
    }

}
