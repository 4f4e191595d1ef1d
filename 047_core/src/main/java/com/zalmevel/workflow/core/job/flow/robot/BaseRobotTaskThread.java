/*
 * Schedules robot tasks on a single shared hierarchical timer and keeps an index of them so they
 * can be cancelled later. getInstance builds one instance on first use. It creates the
 * SystemTimer, one loop that keeps advancing the timer's clock, and one loop that prunes the index
 * every 15 minutes; start submits both loops to the dead-cycle pool. addTimerTask puts each task
 * on the timer and, when requestId is positive, files it under a "requestId_nodeId_tenantKey" key.
 * The cancel methods look up those keys, cancel each task and drop the key.
 */
package com.zalmevel.workflow.core.job.flow.robot;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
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

public class BaseRobotTaskThread {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Created in init and driven only by the clock loop in runnable; tasks are added to it
     * directly by addTimerTask.
     */
    Timer timer;

    /**
     * Volatile, so a thread that sees a non-null instance also sees its timer, runnables and map,
     * all set before publication.
     */
    private static volatile BaseRobotTaskThread baseOvertimeThread;

    public LocalRunnable runnable;

    public LocalRunnable clearDataRunnable;

    /**
     * Defaults for the no-argument getInstance: tickMs and wheelSize go to SystemTimer, and
     * threadTickMs is the sleep between clock advances.
     */
    protected static String threadName = "WORKFLOW-ROBOT-OVERTIME-THREAD";
    protected static long tickMs = 1000;
    protected static int wheelSize = 60;
    protected static long threadTickMs = 1000;

    /**
     * Maps "requestId_nodeId_tenantKey" to the tasks scheduled for that pair; for example,
     * requestId 42, nodeId 7 and tenant "t1" gives "42_7_t1".
     */
    protected Map<String, List<TimerTask>> allRobotTask;

    private BaseRobotTaskThread() {
    }

    public Timer getTimer() {
        return timer;
    }

    public static BaseRobotTaskThread getInstance() {
        return getInstance(threadName, tickMs, wheelSize, threadTickMs);
    }

    /**
     * Only the first call's arguments take effect; every later call returns the existing instance
     * and ignores its arguments.
     */
    public static BaseRobotTaskThread getInstance(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        if (baseOvertimeThread == null) {
            synchronized (BaseRobotTaskThread.class) {
                if (baseOvertimeThread == null) {
                    BaseRobotTaskThread instance = new BaseRobotTaskThread();
                    instance.init(executorName, tickMs, wheelSize, threadTickMs);
                    instance.allRobotTask = new ConcurrentHashMap<>();
                    baseOvertimeThread = instance;

                    return baseOvertimeThread;
                }
            }
        }
        return baseOvertimeThread;
    }

    private void init(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        this.timer = new SystemTimer(executorName, 2, tickMs, wheelSize, -1);
        this.runnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                long startMs = Time.currentTimeMillis();
                while (true) {

                    // Elapsed time since the previous advance returned, which covers the sleep and
                    // loop overhead; on the first pass it is about 0.
                    long timeoutMs = Time.currentTimeMillis() - startMs;

                    try {

                        timer.advanceClock(timeoutMs);
                        // Reset after advancing, so the next elapsed value starts from the end of
                        // this advance.
                        startMs = Time.currentTimeMillis();
                        Thread.sleep(threadTickMs);

                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };
        this.clearDataRunnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                logger.info("robot-clearDataRunnable-start");
                while (true) {
                    try {
                        deleteIsOverTimerTasks();
                        // 1000 * 60 * 15 = 900,000 ms, so pruning runs every 15 minutes.
                        Thread.sleep(1000 * 60 * 15);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };

    }

    public void deleteIsOverTimerTasks() {
        SystemTimer.deleteIsOverTimerTasks(allRobotTask);
    }

    /**
     * On entry delayMs holds an absolute epoch time, and this turns it into a relative delay;
     * 1,000,060,000 with now at 1,000,000,000 becomes 60,000 ms, and a time already past becomes
     * negative.
     */
    public void addTimerTask(TimerTask timerTask, long requestId, long nodeId, String tenantKey) {
        timerTask.setDelayMs(timerTask.getDelayMs() - Time.currentTimeMillis());

        timer.add(timerTask);

        String key = requestId + "_" + nodeId + "_" + tenantKey;

        // Tasks with requestId 0 or below still run, but no cancel method can reach them because
        // they are never indexed.
        if (requestId > 0) {
            // computeIfAbsent on ConcurrentHashMap creates the list atomically, and Vector
            // synchronizes concurrent adds to the same key.
            List<TimerTask> timerTasks = this.allRobotTask.computeIfAbsent(key, k -> new Vector<TimerTask>());

            timerTasks.add(timerTask);
        }

    }

    // 按照requestid取消定时器
    public void cancelTimerTasksByRequestId(long requestId, long nodeId, String tenantKey) {
        String key = requestId + "_" + nodeId + "_" + tenantKey;
        List<TimerTask> timerTasks = allRobotTask.get(key);

        if (timerTasks != null) {
            // Cancels every task filed under the exact key and then removes the key, so a later
            // add starts a fresh list.
            int size = timerTasks.size();

            for (int i = 0; i < size; i++) {
                TimerTask timerTask = timerTasks.get(i);
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            this.allRobotTask.remove(key);
        }
    }

    // 按照requestid、tenantKey取消定时器
    public void cancelTimerTasksByRequestId(long requestId, String tenantKey) {
        // ConcurrentHashMap key iterators are weakly consistent, so the nested call may remove
        // keys during this loop without a ConcurrentModificationException.
        Set<String> keys = allRobotTask.keySet();

        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // "42_7_t1" splits into requestId 42, nodeId 7 and tenant "t1", and the exact-key
            // overload is called again with these parts.
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long nodeId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);

            if (requestId_temp == requestId && eqTenantKey(tenantKey_temp,tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, nodeId_temp, tenantKey_temp);
            }
        }
    }

    /**
     * Tenant keys compare case-insensitively when the database id is mysql and exactly for every
     * other database.
     */
    private boolean eqTenantKey(String tenantKey_temp, String tenantKey) {
        if ("mysql".equals(DatabaseUtil.getDatabaseId().toLowerCase())) {
            return tenantKey_temp.equalsIgnoreCase(tenantKey);
        } else {
            return tenantKey_temp.equals(tenantKey);
        }
    }

    // 按照nodeId、tenantKey取消定时器
    public void cancelTimerTasksByNodeId(long nodeId, String tenantKey) {
        Set<String> keys = allRobotTask.keySet();

        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String[] keyArr = key.split("_");
            long requestId_temp = DataTransUtil.getLongValue(keyArr[0]);
            long nodeId_temp = DataTransUtil.getLongValue(keyArr[1]);
            String tenantKey_temp = DataTransUtil.null2String(keyArr[2]);

            // Matches every request's key for this node and tenant, and cancels each one through
            // the exact-key overload.
            if (nodeId_temp == nodeId && eqTenantKey(tenantKey_temp,tenantKey)) {
                cancelTimerTasksByRequestId(requestId_temp, nodeId, tenantKey_temp);
            }
        }
    }

    /**
     * Cancels and removes every indexed key; tasks that were never indexed (requestId 0 or below)
     * stay on the timer.
     */
    public void cancelAllTimerTasks() {

        Set<String> keys = allRobotTask.keySet();

        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            List<TimerTask> timerTasks = allRobotTask.get(key);
            if (timerTasks != null) {
                int size = timerTasks.size();

                for (int i = 0; i < size; i++) {
                    TimerTask timerTask = timerTasks.get(i);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                }
                this.allRobotTask.remove(key);
            }

        }
    }

    /**
     * Submits the clock loop and the pruning loop; until this runs, tasks are added to the timer
     * but its clock does not advance.
     */
    public void start() {

        if (this.runnable != null) {
            WfcThreadPoolUtil.getDeadCycleThreadPool().submit(this.runnable);
        }
        if (this.clearDataRunnable != null) {
            WfcThreadPoolUtil.getDeadCycleThreadPool().submit(this.clearDataRunnable);
        }

    }

}
