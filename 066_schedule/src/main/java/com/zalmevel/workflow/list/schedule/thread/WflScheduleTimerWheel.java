/*
 * Holds one process-wide timer wheel, a SystemTimer with 60 slots of 1000 ms, and the loop that
 * moves it forward. getInstance builds the instance and its runnable on first call. start submits
 * that runnable to a thread pool, where it advances the clock and sleeps once per second without
 * end. addTimerTask works out the delay, gives the task a random key kept in the cache under a
 * distributed lock, then puts it in the timer. cancelTimerTask only clears that cache key, so a
 * queued task is rejected when it runs.
 */
package com.zalmevel.workflow.list.schedule.thread;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.framework.util.timer.SystemTimer;
import com.zalmevel.workflow.common.framework.util.timer.Time;
import com.zalmevel.workflow.common.framework.util.timer.Timer;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.schedule.cache.WflScheduleCache;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description：待办提醒定时任务线程
 */
public class WflScheduleTimerWheel {

    private Logger logger = LoggerFactory.getLogger(WflScheduleTimerWheel.class);

    /**
     * 线程实例
     */
    private static WflScheduleTimerWheel scheduleTimerTaskThread;

    /**
     * 可执行对象
     */
    public LocalRunnable runnable;

    /**
     * 时间轮
     */
    private Timer timer;

    /**
     * 开启线程名称
     */
    private static final String threadName = "WFL-SCHEDULE-THREAD";

    /**
     * 时间轮每个格子代表的时间
     */
    private static final long tickMs = 1000;

    /**
     * 时间轮格子数量
     */
    private static final int wheelSize = 60;

    /**
     * 定时任务时间
     */
    private static final long threadTickMs = 1000;

    /**
     * 私有构造方法
     */
    private WflScheduleTimerWheel() {
    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static WflScheduleTimerWheel getInstance() {
        // The null check is repeated inside the class lock so a thread that waited while another
        // built the instance returns that one.
        if (scheduleTimerTaskThread == null) {
            synchronized (WflScheduleTimerWheel.class) {
                if (scheduleTimerTaskThread != null) {
                    return scheduleTimerTaskThread;
                }

                scheduleTimerTaskThread = new WflScheduleTimerWheel();
                scheduleTimerTaskThread.init();
            }
        }

        return scheduleTimerTaskThread;
    }

    /**
     * 初始化时间轮、线程
     */
    private void init() {
        // 初始化时间轮
        timer = new SystemTimer(threadName, 2, tickMs, wheelSize, -1);

        // 初始化可执行对象，被中断后继续推进时间轮
        runnable = new LocalRunnable() {
            @Override
            public void execute() {
                // The outer loop catches interruption inside itself, so an interrupted sleep is
                // logged and ticking resumes.
                while (true) {
                    try {
                        while (true) {
                            // Each pass moves the wheel forward by 1000 ms and then sleeps 1000
                            // ms, so due tasks fire within about one tick.
                            timer.advanceClock(threadTickMs);
                            Thread.sleep(threadTickMs);
                        }
                    } catch (InterruptedException e) {
                        logger.error("error",e);
                    }
                }
            }
        };
    }

    /**
     * 启动定时轮
     */
    public void start() {
        // 启动线程
        if (runnable != null){
            // runnable is set by init, which getInstance always runs, so an instance from
            // getInstance submits it here.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "scheduleTimerTaskThread", runnable);
        }
    }

    /**
     * 增加延时任务
     *
     * @param timerTask 延时任务
     */
    void addTimerTask(WflScheduleTimerTask timerTask, String tenantKey, String taskKey) {
        // The delay is computed only when not already set; e.g. execute time 30 seconds from now
        // gives 30000 ms, and a past time gives a negative delay. The execute time is a local time
        // of the system zone (LocalDateTime.now based), so it is read in that zone.
        if (timerTask.getDelayMs() <= 0 && timerTask.getExecuteTime() != null) {
            timerTask.setDelayMs(DateTimeUtil.localDateTimeToDate(timerTask.getExecuteTime()).getTime() - Time.currentTimeMillis());
        }

        // If another holder has the lock on this task key, the task is silently not added.
        if (WflScheduleCache.tryLock(taskKey)){
            try {
                String randomKey = "";
                String taskCacheKey = WflScheduleCache.getTaskCacheKey(tenantKey, taskKey);
                // An existing key is reused, so re-adding a task that is still pending keeps its
                // identity and does not invalidate the queued copy.
                if (ObjectUtil.isNotEmpty(taskCacheKey)) {
                    randomKey = taskCacheKey;

                    logger.info("当前任务缓存中已存在：taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, timerTask.getScheduleDto().toString());

                }else{
                    // A new key combines the current millis with six random characters, e.g.
                    // "123-abcdef", making each fresh schedule distinct.
                    randomKey = System.currentTimeMillis()+"-"+RandomUtil.randomString(6);
                    WflScheduleCache.addTaskCacheKey(tenantKey, taskKey, randomKey);

                    logger.info("添加审批定时任务22：taskKey: {}, randomKey: {}, scheduleDto: {}", taskKey, randomKey, timerTask.getScheduleDto().toString());
                }

                timerTask.setRandomKey(randomKey);
                // The key is set before the task enters the timer, so the validity check at run
                // time has something to compare.
                timer.add(timerTask);
            }finally {
                // Released in finally so a failure in the cache or timer still frees the task key.
                WflScheduleCache.unLock(taskKey);
            }
        }

    }

    /**
     * 取消延时任务
     * @param taskKey
     */
    void cancelTimerTask(String tenantKey, String taskKey) {
        // Removing the key makes isValidTask fail for any queued task carrying the old key.
        WflScheduleCache.removeTaskCache(tenantKey, taskKey);
    }

}
