/*
 * Keeps one process-wide timer plus an index of the timer tasks registered for each request, node
 * and tenant. getInstance builds the singleton once, creating the timer and two looping runnables,
 * and start hands both runnables to the dead-cycle pool: one keeps advancing the timer's clock by
 * the elapsed milliseconds, the other purges the index every fifteen minutes. addTimerTask
 * schedules a task and, for a positive requestId, files it under the key
 * requestId_nodeId_tenantKey. The cancel methods find tasks through that same key, cancel them and
 * drop the key.
 */
package com.zalmevel.workflow.core.job.flow.overtime;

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
 * 超时线程类
 */
public class BaseOvertimeThread {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    Timer timer;

    /**
     * Volatile so that a thread which sees a non-null instance also sees the timer, runnables and
     * map assigned before it was published.
     */
    private static volatile BaseOvertimeThread baseOvertimeThread;
    public LocalRunnable runnable;
    public LocalRunnable clearDataRunnable;
    
    /**
     * Defaults used by the no-argument getInstance.
     */
    protected static String threadName = "WORKFLOW-OVERTIME-THREAD";
    protected static long tickMs = 1000L;
    protected static int wheelSize = 60;
    protected static long threadTickMs = 1000L;
    
    /**
     * Keyed by requestId + "_" + nodeId + "_" + tenantKey, each value a Vector of the tasks added
     * under that key; getInstance creates it as a ConcurrentHashMap.
     */
    protected Map<String, List<TimerTask>> allOvertimeTask;

    private BaseOvertimeThread() {
    }

    public Timer getTimer() {
        return timer;
    }

    public static BaseOvertimeThread getInstance() {
        return getInstance(threadName, tickMs, wheelSize, threadTickMs);
    }


    /**
     * Double-checked locking: the arguments only matter on the call that creates the instance;
     * later calls return the existing one and ignore them.
     */
    public static BaseOvertimeThread getInstance(String executorName,long tickMs,int wheelSize,long threadTickMs) {
        if (baseOvertimeThread == null) {
            synchronized (BaseOvertimeThread.class) {
                if (baseOvertimeThread == null) {
                    BaseOvertimeThread instanceInner = new BaseOvertimeThread();
                    instanceInner.init(executorName,tickMs,wheelSize,threadTickMs);
                    // The map is assigned before the volatile field is written, so no caller can
                    // get an instance whose map is still null.
                    instanceInner.allOvertimeTask = new ConcurrentHashMap<String, List<TimerTask>>();
                    baseOvertimeThread = instanceInner;
                }
            }
        }
        return baseOvertimeThread;
    }

    /**
     * Builds the timer and both runnables but starts nothing; they run only after start submits
     * them.
     */
    private void init(String executorName,long tickMs,int wheelSize,long threadTickMs) {
        timer = new SystemTimer(executorName,6, tickMs, wheelSize, -1L);
        runnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                long startMs = Time.currentTimeMillis();
                while (true) {
                    // Milliseconds since the previous advance: near zero on the first pass, then
                    // roughly threadTickMs plus loop overhead, e.g. about 1000 with the default.
                    long timeoutMs = Time.currentTimeMillis() - startMs;
                    try {
                        timer.advanceClock(timeoutMs);
                        // startMs is reset right after advancing, so each pass hands advanceClock
                        // only the time since the last call and no interval is counted twice.
                        startMs = Time.currentTimeMillis();
                        Thread.sleep(threadTickMs);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop carries on; neither loop has an
                        // exit.
                        logger.error("err", e);
                    }
                }
            }
        };
        // 定期清理超时任务缓存数据
        clearDataRunnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                logger.info("overtime-clearDataRunnable-start");
                while (true) {
                    try {
                        deleteIsOverTimerTasks();
                        // 15 * 60 * 1000 = 900000 ms, so the index is purged every fifteen
                        // minutes, the first purge running as soon as the loop starts.
                        Thread.sleep(15 * 60 * 1000);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };
    }

    /**
     * 清理超时任务缓存数据
     */
    public void deleteIsOverTimerTasks() {
        SystemTimer.deleteIsOverTimerTasks(allOvertimeTask);
    }

    public void addTimerTask(TimerTask timerTask, long requestId, long nodeId, String tenantKey) {
        // The incoming delayMs is an absolute epoch time and becomes a relative delay here; e.g. a
        // deadline of now + 5000 becomes 5000, and a deadline already past gives a negative delay.
        timerTask.setDelayMs(timerTask.getDelayMs() - Time.currentTimeMillis());
        timer.add(timerTask);

        //将所有超时任务放到缓存里面
        if (requestId > 0) {
            // Tasks with a requestId of zero or below are scheduled but never indexed, so no
            // cancel method can reach them. computeIfAbsent creates the Vector atomically, so
            // concurrent adds for one key share one list; e.g. request 12, node 34, tenant t1 use
            // key "12_34_t1".
            List<TimerTask> timerTasks = allOvertimeTask.computeIfAbsent(requestId + "_" + nodeId + "_" + tenantKey, k -> new Vector<TimerTask>());
            timerTasks.add(timerTask);
        }
    }

    /**
     *  取消超时任务
     * @param requestId
     * @param nodeId
     */
    public void cancelTimerTasksByRequestId(long requestId, long nodeId, String tenantKey) {
        // Exact-key lookup; an unknown key does nothing. Each non-null task is cancelled before
        // the whole key is removed.
        List<TimerTask> timerTasks = allOvertimeTask.get(requestId + "_" + nodeId + "_" + tenantKey);
        if (timerTasks != null) {
            for (int i = 0; i < timerTasks.size(); i++) {
                TimerTask timerTask = timerTasks.get(i);
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            allOvertimeTask.remove(requestId + "_" + nodeId + "_" + tenantKey);
        }

    }

    /**
     * 取消超时任务
     *
     * @param requestId
     */
    public void cancelTimerTasksByRequestId(long requestId, String tenantKey) {
        // Scans every key, splits it on "_" into requestId, nodeId and tenantKey, and cancels each
        // key whose request and tenant match, whatever its node. Iterating a ConcurrentHashMap key
        // set while the nested call removes entries does not throw.
        for (String key : allOvertimeTask.keySet()) {
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long nodeId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);
            if (requestId_temp == requestId && tenantKey_temp.equals(tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, nodeId_temp, tenantKey);
            }
        }
    }

    /**
     * 取消超时任务
     *
     * @param nodeId
     */
    public void cancelOvertimeTaskByNodeId(long nodeId, String tenantKey) {
        // Same scan as above, matching on node and tenant instead of request.
        for (String key : allOvertimeTask.keySet()) {
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long nodeId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);
            if (nodeId_temp == nodeId && tenantKey_temp.equals(tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, nodeId_temp, tenantKey);
            }
        }
    }


    /**
     * 取消所有超时任务
     */
    public void cancelAllTimerTasks() {
        // Cancels every indexed task and empties the index key by key; tasks added while the loop
        // runs may or may not be seen.
        Iterator iterator = allOvertimeTask.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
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
     * 启动定时任务
     */
    public void start() {
        // Both runnables loop without end, so each holds a pool thread for as long as its loop
        // runs.
        if (runnable != null) {
            WfcThreadPoolUtil.getDeadCycleThreadPool().submit(runnable);
        }
        
        if (clearDataRunnable != null) {
        	WfcThreadPoolUtil.getDeadCycleThreadPool().submit(clearDataRunnable);
        }
    }
}
