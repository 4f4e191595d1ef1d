/*
 * Base class for reminder tasks fired by the timer wheel; subclasses supply executeTimer. On
 * firing, run sets the tenant thread-local, checks through the task manager that the task's random
 * key still matches the cache, takes a distributed lock on the task key, cancels the cache entry
 * and calls executeTimer. Every path out of run clears the tenant thread-local, and the lock is
 * released in a finally block.
 */
package com.zalmevel.workflow.list.schedule.timer;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description：待办提醒任务
 */
public abstract class WflScheduleTimerTask<T extends WflScheduleDto> extends TimerTask {

    private static Logger logger = LoggerFactory.getLogger(WflScheduleTimerTask.class);

    /**
     * 任务相关dto信息
     */
    private T scheduleDto;

    /**
     * 任务执行时间
     */
    private LocalDateTime executeTime;

    /**
     * 当前任务的标识（任务添加时的时间戳+"-"+随机6位字符）
     */
    private String randomKey;

    /**
     * 分布式锁的注入依据
     */
    private static final String DISTRB_LOCK_BEAN_NAME = "dynamicInjectModelTow";

    /**
     * 分布式锁处理器
     */
    private DistributionLockInterface distributionLockInterface;

    /**
     * 构造方法里注入分布式锁
     */
    public WflScheduleTimerTask(){
        try {
            // The lock bean is looked up by name on each construction; if the lookup fails the
            // field stays null.
            this.distributionLockInterface = SpringBeanUtil.getContext().getBean(DISTRB_LOCK_BEAN_NAME, DistributionLockInterface.class);
        } catch (Exception e) {
            logger.error("DistributionLockInterface注入失败",e);
        }
    }

    /**
     * 定时器执行
     */
    public void run() {
        // 设置当前定时任务所属租户key
        ShardingUtil.setTenantKeyThreadLocal(getScheduleDto().getTenantKey());

        //检查当前定时任务是否有效
        String taskKey = getScheduleDto().getTaskKey();
        // A task that was cancelled or replaced since it was queued ends here without running.
        boolean isValidTask = WflScheduleTaskManager.isValidTask(this);
        if (!isValidTask){
            logger.info("定时任务执行失败，当前任务已失效；taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, scheduleDto);
            // Cleared on this early return too, so the pooled thread carries no tenant into later
            // work.
            ShardingUtil.removeTenantKeyThreadLocal();
            return;
        }

        logger.info("审批定时任务开始执行---taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, scheduleDto);

        //加锁调用执行的方法
        try {
            // A thrown exception counts as not getting the lock, and the task ends without
            // running.
            distributionLockInterface.tryLock(taskKey);
        } catch (Exception e) {
            logger.info("审批定时任务结束---未取到分布式锁；taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, scheduleDto);
            ShardingUtil.removeTenantKeyThreadLocal();
            return;
        }

        try{
            //执行定时任务
            try {
                // The cache entry is removed before the work runs, so any other queued copy with
                // the same key fails its check.
                WflScheduleTaskManager.cancelTask(getScheduleDto().getTenantKey(), taskKey);
                executeTimer();
            } catch (Exception e) {
                logger.error("error",e);
                logger.info("审批定时任务处理报错: taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, scheduleDto);
            }
        } finally {
            //解锁
            logger.info("审批定时任务解锁; taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, scheduleDto);

            // The tenant is cleared before unlocking, so a failed unlock cannot leave it set on
            // the thread.
            ShardingUtil.removeTenantKeyThreadLocal();
            try {
                distributionLockInterface.unLock(taskKey);
            } catch (Exception e) {
                logger.error("error",e);
                logger.info("审批定时任务解锁失败：taskKey: {}, randomKey: {}; scheduleDto: {}", taskKey, randomKey, scheduleDto);
            }
        }
    }

    /**
     * 定时任务处理接口
     */
    public abstract void executeTimer();

    public T getScheduleDto() {
        return scheduleDto;
    }

    public void setScheduleDto(T scheduleDto) {
        this.scheduleDto = scheduleDto;
    }

    public LocalDateTime getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(LocalDateTime executeTime) {
        this.executeTime = executeTime;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }
}
