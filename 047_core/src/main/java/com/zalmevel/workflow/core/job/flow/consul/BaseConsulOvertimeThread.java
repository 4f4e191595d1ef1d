/*
 * Keeps a single shared timer for consultation overtime tasks. It also keeps a map from a
 * request_batch_tenant key to the tasks scheduled for it, so those tasks can later be cancelled by
 * request. getInstance builds the timer and two loop bodies, and start must then hand both loops
 * to the dead-cycle thread pool. One loop advances the timer clock about every threadTickMs; the
 * other purges the map every 15 minutes. addTimerTask schedules a task and records it, and the
 * cancel methods cancel the recorded tasks and drop their map entries.
 */
package com.zalmevel.workflow.core.job.flow.consul;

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
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseConsulOvertimeThread {
    private Logger logger = LoggerFactory.getLogger(getClass());
    Timer timer;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BaseConsulOvertimeThread baseOvertimeThread = null;
    public LocalRunnable runnable;
    public LocalRunnable clearDataRunnable;
    /**
     * Defaults for the no-argument getInstance: tickMs 1000 and wheelSize 60 go to SystemTimer,
     * and threadTickMs is the sleep between clock advances.
     */
    protected static String threadName             = "WORKFLOW-CONSUL-OVERTIME-THREAD";
    protected static long tickMs                   = 1000;
    protected static int wheelSize                 = 60;
    protected static long threadTickMs             = 1000;
    /**
     * Keyed as requestId_batchId_tenantKey, e.g. 42_7_t1; each value is a Vector, so several
     * threads can add and read tasks without extra locking.
     */
    protected Map<String, List<TimerTask>> allOvertimeTask;

    private BaseConsulOvertimeThread() {

    }

    public static BaseConsulOvertimeThread getInstance() {
        return BaseConsulOvertimeThread.getInstance(threadName, tickMs, wheelSize, threadTickMs);
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore theirs. The map is assigned before the instance is published, so no caller sees a
     * null allOvertimeTask.
     */
    public static BaseConsulOvertimeThread getInstance(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        if (baseOvertimeThread == null) {
            synchronized (BaseConsulOvertimeThread.class) {
                if (baseOvertimeThread == null) {
                    BaseConsulOvertimeThread instance = new BaseConsulOvertimeThread();
                    instance.init(executorName, tickMs, wheelSize, threadTickMs);
                    instance.allOvertimeTask = new ConcurrentHashMap<>();
                    baseOvertimeThread = instance;
                    return baseOvertimeThread;
                }
            }
        }
        return baseOvertimeThread;
    }

    private void init(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        timer = new SystemTimer(executorName, 2, tickMs, wheelSize, -1);
        runnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                long startMs = Time.currentTimeMillis();
                while (true) {
                    // Elapsed time since the previous advance, including the sleep and the
                    // advanceClock work, e.g. a 1000 ms sleep plus 3 ms of work gives 1003.
                    final long timeoutMs = Time.currentTimeMillis() - startMs;
                    try {
                        timer.advanceClock(timeoutMs);
                        // Reset right after advancing so the next measurement covers only time not
                        // yet passed to the timer.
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
                logger.info("consul-clearDataRunnable-start");
                while (true) {
                    try {
                        deleteIsOverTimerTasks();
                        // 900000 ms is 15 minutes between purges; an interrupt during the sleep
                        // just makes the next purge run at once.
                        Thread.sleep(900000);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };

    }

    /**
     * 删除所有超时的
     */
    public void deleteIsOverTimerTasks() {
        SystemTimer.deleteIsOverTimerTasks(allOvertimeTask);
    }

    /**
     * On entry, timerTask.delayMs must hold an absolute epoch-millisecond deadline; it is turned
     * into a delay from now before scheduling, e.g. now+5000 becomes 5000. Tasks with requestId 0
     * or less are scheduled but not recorded, so the cancel methods cannot reach them.
     */
    public void addTimerTask(TimerTask timerTask, long requestId, long batchId, String tenantKey) {
        timerTask.setDelayMs(timerTask.getDelayMs() - Time.currentTimeMillis());
        timer.add(timerTask);
        if (requestId > 0) {
            List<TimerTask> timerTasks = allOvertimeTask.computeIfAbsent(requestId + "_" + batchId + "_" + tenantKey, k -> new Vector<TimerTask>());
            timerTasks.add(timerTask);
        }
    }

    // 通过requestId取消定时任务
    public void cancelTimerTasksByRequestId(long requestId, long batchId, String tenantKey) {
        // Every task in the list is cancelled by index, skipping null entries, and then the whole
        // key is removed; a key with no list does nothing.
        List<TimerTask> timerTasks = allOvertimeTask.get(requestId + "_" + batchId + "_" + tenantKey);
        if (timerTasks != null) {
            for (int i = 0; i < timerTasks.size(); i++) {
                TimerTask timerTask = timerTasks.get(i);
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            allOvertimeTask.remove(requestId + "_" + batchId + "_" + tenantKey);
        }
    }

    // 通过requestId取消定时任务
    public void cancelTimerTasksByRequestId(long requestId, String tenantKey) {
        // Matches every batchId for the given request and tenant. The nested call removes keys
        // while this loop walks the ConcurrentHashMap key set, which its weakly consistent
        // iterator allows without throwing.
        Set<String> keys = allOvertimeTask.keySet();
        for (String key : keys) {
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long batchId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);
            if (requestId_temp == requestId && tenantKey_temp.equals(tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, batchId_temp, tenantKey);
            }
        }
    }

    /**
     * Cancels every recorded task and removes each key after cancelling its tasks; a key whose
     * list reads back as null is skipped.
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
     * Call once after getInstance; each call submits both never-ending loops again.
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
