/*
 * Turns reminder settings into timer tasks and hands them to the single timer wheel, and decides
 * whether a firing task is still current. A static field exposes the bean, so every static method
 * needs the container to have run init first. For each item, addTask works out the next reminder
 * time from a day, week or month rule, builds a task of the given class and passes it to the
 * wheel. cancelTask only drops the task's cache entry. The wheel later checks that entry through
 * isValidTask before a task runs.
 */
package com.zalmevel.workflow.list.schedule.thread;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;
import com.zalmevel.workflow.list.schedule.cache.WflScheduleCache;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;
import com.zalmevel.workflow.list.schedule.util.WflScheduleUtil;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description：待办提醒定时任务管理器 -- 主要任务：添加定时任务、取消定时任务
 */
@Component
public class WflScheduleTaskManager {

    private static Logger logger = LoggerFactory.getLogger(WflScheduleTaskManager.class);

    /**
     * 任务管理器实例
     */
    private static WflScheduleTaskManager wflScheduleTaskManager;

    /**
     * 时间轮
     */
    private  WflScheduleTimerWheel scheduleTimerWheel;

    @PostConstruct
    private void init() {
        // Until this runs, the static methods below throw NullPointerException.
        wflScheduleTaskManager = this;
        logger.info("待办定时提醒，初始化WflScheduleTaskManager---start");
        this.scheduleTimerWheel = WflScheduleTimerWheel.getInstance();
        logger.info("待办定时提醒，初始化WflScheduleTaskManager---end："+this.scheduleTimerWheel);
    }

    public static void addTimerTask(WflScheduleTimerTask timerTask, String tenantKey){
        // The tenant comes from the argument, but the task key always comes from the task's own
        // schedule data.
        wflScheduleTaskManager.scheduleTimerWheel.addTimerTask(timerTask,tenantKey, timerTask.getScheduleDto().getTaskKey());
    }

    /**
     * 添加定时任务
     * @param scheduleDto
     * @param timerClazz
     * @param <T>
     */
    public static <T extends WflScheduleDto> void addTask(T scheduleDto, Class<? extends WflScheduleTimerTask> timerClazz){
        // A single item becomes a one-element list so both overloads share one path.
        addTask(Collections.singletonList(scheduleDto), timerClazz);
    }

    /**
     * 添加定时任务（批量）
     * @param scheduleDtoList
     * @param timerClazz
     * @param <T>
     */
    public static <T extends WflScheduleDto> void addTask(List<T> scheduleDtoList, Class<? extends WflScheduleTimerTask> timerClazz){

        // Each item has its own catch, so an exception on one item is logged and the items
        // after it are still scheduled.
        for (WflScheduleDto scheduleDto : scheduleDtoList) {
            try {
                logger.info("添加审批定时任务11："+"scheduleDto"+scheduleDto.toString());

                LocalDateTime nextReachDate = null;
                // Type 1 uses the day rule, 2 the week rule and 3 the month rule; any other value
                // leaves the date null.
                if (scheduleDto.getRemindFrequencyType() == 1) {
                    nextReachDate = WflScheduleUtil.getDayFrequencyNextReachDate(
                            scheduleDto.getRemindDay(),
                            scheduleDto.getRemindStartDate(),
                            scheduleDto.getRemindTime());
                } else if (scheduleDto.getRemindFrequencyType() == 2) {
                    nextReachDate = WflScheduleUtil.getWeekFrequencyNextReachDate(
                            scheduleDto.getRemindWeek(),
                            scheduleDto.getRemindWeekDay(),
                            scheduleDto.getRemindStartDate(),
                            scheduleDto.getRemindTime());
                } else if (scheduleDto.getRemindFrequencyType() == 3) {
                    nextReachDate = WflScheduleUtil.getMonthFrequencyNextReachDate(
                            scheduleDto.getRemindMonth(),
                            scheduleDto.getRemindMonthType(),
                            scheduleDto.getRemindMonthDay(),
                            scheduleDto.getRemindMonthWeekType(),
                            scheduleDto.getRemindMonthWeekDay(),
                            scheduleDto.getRemindStartDate(),
                            scheduleDto.getRemindTime());
                }

                // No computable next time, from an unknown type or a null result from the rule
                // helper, means the item is skipped without being scheduled.
                if (nextReachDate == null){
                    continue;
                }

                // 添加新任务
                WflScheduleTimerTask timerTask = (WflScheduleTimerTask) timerClazz.getConstructor().newInstance();
                timerTask.setExecuteTime(nextReachDate);
                timerTask.setScheduleDto(scheduleDto);

                // Only the execute time is set here; the wheel turns it into a delay when the task
                // is added.
                wflScheduleTaskManager.scheduleTimerWheel.addTimerTask(timerTask, scheduleDto.getTenantKey(), scheduleDto.getTaskKey());
            } catch (Exception e) {
                logger.error("error："+scheduleDto,e);
            }
        }
    }

    /**
     * 取消定时任务
     * @param taskKey
     */
    public static void cancelTask(String tenantKey, String taskKey){
        logger.info("待办定时提醒，cancelTask："+wflScheduleTaskManager.scheduleTimerWheel);
        // Only the cache entry is removed; the task stays in the wheel and is turned away when it
        // fires.
        wflScheduleTaskManager.scheduleTimerWheel.cancelTimerTask(tenantKey, taskKey);
    }

    /**
     * 判断是否是有效任务
     * @param timerTask
     * @return
     */
    public static boolean isValidTask(WflScheduleTimerTask timerTask){
        // A task is current only while the cache holds the same random key it was given; e.g.
        // after cancelTask the lookup returns "" and a task holding "123-abcdef" no longer
        // matches.
        String taskCacheVal = WflScheduleCache.getTaskCacheKey(timerTask.getScheduleDto().getTenantKey(), timerTask.getScheduleDto().getTaskKey());
        if (ObjectUtil.equal(taskCacheVal, timerTask.getRandomKey())){
            return true;
        }

        return false;
    }
}
