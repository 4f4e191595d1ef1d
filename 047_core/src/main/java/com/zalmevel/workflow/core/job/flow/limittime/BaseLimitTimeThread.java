/*
 * Process-wide singleton that owns a SystemTimer and a registry of the timer tasks added to it,
 * keyed by request, workflow and tenant. getInstance builds the timer and two endless loops, and
 * start hands both loops to the dead-cycle pool: one keeps advancing the timer clock once per
 * tick, and the other purges the registry every fifteen minutes. Callers add tasks with
 * addTimerTask, which also records them under their key, and cancel them by key, by request, by
 * workflow or all at once; each cancel path cancels the recorded tasks and then drops their key.
 */
package com.zalmevel.workflow.core.job.flow.limittime;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.framework.util.timer.SystemTimer;
import com.zalmevel.workflow.common.framework.util.timer.Time;
import com.zalmevel.workflow.common.framework.util.timer.Timer;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 限时线程
 *
 */
public class BaseLimitTimeThread {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Set once in init before the instance is published; the clock loop advances it and
     * addTimerTask schedules on it.
     */
    Timer timer;

    /**
     * Volatile so the double-checked getInstance never hands out an instance whose timer and map
     * are not yet set.
     */
    private static volatile BaseLimitTimeThread baseOvertimeThread;

    public LocalRunnable runnable;

    public LocalRunnable clearDataRunnable;


    /**
     * Defaults used by the no-argument getInstance: a one-second timer tick, 60 passed as the
     * wheel size, and a one-second sleep between clock advances.
     */
    protected static String threadName = "WORKFLOW-LIMIT-TIME-THREAD";

    protected static long tickMs = 1000L;

    protected static int wheelSize = 60;

    protected static long threadTickMs = 1000L;

    //requestid_workflowId_tenantKey
    protected Map<String, List<TimerTask>> allOvertimeTask;

    private BaseLimitTimeThread() {
    }

    public Timer getTimer() {
        return timer;
    }

    public static BaseLimitTimeThread getInstance() {
        return getInstance(threadName, tickMs, wheelSize, threadTickMs);
    }

    /**
     * Builds and initialises the singleton on the first call only; the arguments of any later call
     * are ignored. The map is assigned before the final volatile write, so another thread that
     * reads the field sees it already set.
     */
    public static BaseLimitTimeThread getInstance(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        if (baseOvertimeThread == null) {
            synchronized (BaseLimitTimeThread.class) {
                if (baseOvertimeThread == null) {
                    BaseLimitTimeThread baseOvertimeThread_inner = new BaseLimitTimeThread();
                    baseOvertimeThread_inner.init(executorName, tickMs, wheelSize, threadTickMs);
                    baseOvertimeThread_inner.allOvertimeTask = new ConcurrentHashMap<String, List<TimerTask>>();
                    baseOvertimeThread = baseOvertimeThread_inner;
                }
            }
        }

        return baseOvertimeThread;
    }

    private void init(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        // tickMs and wheelSize come from the caller; the remaining arguments are passed to
        // SystemTimer as they stand.
        timer = new SystemTimer(executorName, 2, tickMs, wheelSize, -1L);
        runnable = new LocalRunnable() {

            @Override
            public void execute() throws Exception {
                long startMs = Time.currentTimeMillis();
                while (true) {
                    // Milliseconds since the previous advance: about 0 on the first pass, then
                    // about threadTickMs (1000 by default), because startMs is reset right after
                    // each advance and just before the sleep.
                    long timeoutMs = Time.currentTimeMillis() - startMs;
                    try {
                        timer.advanceClock(timeoutMs);
                        startMs = Time.currentTimeMillis();
                        Thread.sleep(threadTickMs);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };

        clearDataRunnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                logger.info("overtime-clearDataRunnable-start");
                while (true) {
                    try {
                        // Delegates the purge of the shared registry to SystemTimer, then waits 15
                        // minutes (900000 ms) before the next pass.
                        deleteIsOverTimerTasks();
                        Thread.sleep(15 * 60 * 1000);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };
    }

    public void deleteIsOverTimerTasks() {
        SystemTimer.deleteIsOverTimerTasks(allOvertimeTask);
    }

    public void addTimerTask(TimerTask timerTask, long requestId, long workflowId, String tenantKey) {
        // Callers pass an absolute due time in epoch ms, which is turned into a delay from now: a
        // due time of now + 30000 gives a delay of 30000 ms, and a due time already passed gives a
        // delay of zero or less.
        timerTask.setDelayMs(timerTask.getDelayMs() - Time.currentTimeMillis());
        timer.add(timerTask);
        //保存TimerTaskEntry和request_workflow的关系
        if (requestId > 0) {
            // Key format requestId_workflowId_tenantKey, e.g. 12_7_t1; a Vector is used because
            // several callers may append to the same list.
            List<TimerTask> timerTasks = allOvertimeTask.computeIfAbsent(requestId + "_" + workflowId + "_" + tenantKey, k -> new Vector<TimerTask>());
            timerTasks.add(timerTask);
        }
    }

    /**
     * Cancels each recorded non-null task for this exact key and then removes the key; an unknown
     * key does nothing.
     */
    public void cancelTimerTasksByRequestId(long requestId, long workflowId, String tenantKey) {
        List<TimerTask> timerTasks = allOvertimeTask.get(requestId + "_" + workflowId + "_" + tenantKey);
        if (timerTasks != null) {
            for (int i = 0; i < timerTasks.size(); i++) {
                TimerTask timerTask = timerTasks.get(i);
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            allOvertimeTask.remove(requestId + "_" + workflowId + "_" + tenantKey);
        }
    }

    /**
     * Cancels one request across all its workflows: each key is split on '_' and matched on
     * requestId plus a case-insensitive tenantKey. Keys can be removed inside this loop because
     * the key views of ConcurrentHashMap are weakly consistent.
     */
    public void cancelTimerTasksByRequestId(long requestId, String tenantKey) {
        for (String key : allOvertimeTask.keySet()) {
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long workflowId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);
            if (requestId_temp == requestId && tenantKey_temp.equalsIgnoreCase(tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, workflowId_temp, tenantKey_temp);
            }
        }
    }

    public void cancelOvertimeTaskByWorkflowId(long workflowId, String tenantKey) {
        for (String key : allOvertimeTask.keySet()) {
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long workflowId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);

            if (workflowId_temp == workflowId && tenantKey_temp.equalsIgnoreCase(tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, workflowId_temp, tenantKey_temp);
            }
        }
    }

    /**
     * Cancels and removes every recorded entry; tasks that were never recorded (requestId 0 or
     * less) are left in the timer.
     */
    public void cancelAllTimerTasks() {
        Iterator<String> iterator = allOvertimeTask.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            List<TimerTask> timerTasks = allOvertimeTask.get(key);
            if (timerTasks != null) {
                for (int i = 0; i < timerTasks.size(); i++) {
                    TimerTask timerTask = timerTasks.get(i);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                }
                allOvertimeTask.remove(key);
            }
        }
    }

    /**
     * Hands the clock loop and the purge loop to the dead-cycle pool; both runnables are built by
     * init, which getInstance always runs first.
     */
    public void start() {
        if (runnable != null) {
            WfcThreadPoolUtil.getDeadCycleThreadPool().submit(runnable);
        }
        if (clearDataRunnable != null) {
            WfcThreadPoolUtil.getDeadCycleThreadPool().submit(clearDataRunnable);
        }
    }
}
