/*
 * Process-wide singleton that schedules agent timer tasks on a SystemTimer and indexes them by
 * agent id, task type and tenant so they can be cancelled later. getInstance builds the timer, two
 * looping runnables and a concurrent index map. start() must then be called to submit both loops
 * to a pool; until then the timer clock is never advanced. One loop advances the clock by the
 * elapsed time about every threadTickMs. The other passes the index map to
 * SystemTimer.deleteIsOverTimerTasks every fifteen minutes.
 */
package com.zalmevel.workflow.core.job.flow.agent;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.core.agent.AgentTaskTypeEnum;
import com.zalmevel.workflow.common.framework.util.timer.SystemTimer;
import com.zalmevel.workflow.common.framework.util.timer.Time;
import com.zalmevel.workflow.common.framework.util.timer.Timer;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseAgentTaskThread {

    private Logger logger = LoggerFactory.getLogger(this.getClass());


    Timer timer = null;
    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread reading a
     * non-null reference sees a fully initialized instance.
     */
    private static volatile BaseAgentTaskThread baseOvertimeThread = null;

    public LocalRunnable runnable;

    public LocalRunnable clearDataRunnable;

    protected static String threadName = "WORKFLOW-AGENT-OVERTIME-THREAD";
    protected static long tickMs = 1000L;
    protected static int wheelSize = 60;


    protected static long threadTickMs = 1000L;

    protected Map<String, List<TimerTask>> allAgentTask;

    private BaseAgentTaskThread() {}

    public static BaseAgentTaskThread getInstance() {
        return getInstance(threadName, tickMs, wheelSize, threadTickMs);
    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static BaseAgentTaskThread getInstance(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        if (baseOvertimeThread == null) {
            synchronized (BaseAgentTaskThread.class) {
                if (baseOvertimeThread == null) {
                    BaseAgentTaskThread instance = new BaseAgentTaskThread();
                    instance.init( executorName, tickMs, wheelSize, threadTickMs);
                    // The map is filled in before the instance is published to the volatile field,
                    // so no caller can obtain an instance whose map is null.
                    instance.allAgentTask = new ConcurrentHashMap<>();
                    baseOvertimeThread = instance;
                }
            }
        }
        return baseOvertimeThread;
    }



    private void init(String executorName, long tickMs, int wheelSize, long threadTickMs) {
        this.timer = new SystemTimer(executorName, 2, tickMs, wheelSize, -1L);

        this.runnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                long startMs = Time.currentTimeMillis();
                while (true) {
                    // Elapsed time since the previous advance. The first pass gives about 0; later
                    // passes give roughly threadTickMs, for example about 1000 ms.
                    long timeoutMs = Time.currentTimeMillis() - startMs;
                    try {
                        timer.advanceClock(timeoutMs);
                        startMs = Time.currentTimeMillis();
                        // An interrupt is only logged, and the loop keeps running; neither loop
                        // ever exits.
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
                logger.info("agent-clearDataRunnable-start");
                while (true) {
                    try {
                        deleteIsOverTimerTasks();
                        // 1000 * 60 * 15 = 900000 ms, which is fifteen minutes between sweeps.
                        Thread.sleep(1000 * 60 * 15);
                    } catch (InterruptedException e) {
                        logger.error("err", e);
                    }
                }
            }
        };
    }

    public void deleteIsOverTimerTasks() {
        SystemTimer.deleteIsOverTimerTasks(allAgentTask);
    }


    /**
     * delayMs must arrive as an absolute epoch-millisecond deadline and is rewritten in place to a
     * relative delay. For example, a deadline of now+5000 becomes 5000. Adding the same task
     * object twice would therefore subtract the current time twice.
     */
    public void addTimerTask(TimerTask timerTask, long agentId, AgentTaskTypeEnum agentTaskType, String tenantKey) {
        // 任务调度时，保存任务
        timerTask.setDelayMs(timerTask.getDelayMs() - Time.currentTimeMillis());
        timer.add(timerTask);
        // Tasks with agentId <= 0 are still scheduled but never indexed, so the cancel methods
        // cannot reach them.
        if(agentId>0) {
            // The key is agentId_type_tenantKey, for example "42_<type>_t1". The same key must be
            // rebuilt exactly when cancelling.
            List<TimerTask> agentTasks = this.allAgentTask.computeIfAbsent(agentId+"_"+agentTaskType.getType()+"_"+tenantKey, k -> new Vector<TimerTask>());
            agentTasks.add(timerTask);
        }
    }

    /**
     * 根据委托id取消并删除任务
     *
     * @param agentId
     */
    public void cancelTimerTasksByagentId(long agentId, AgentTaskTypeEnum agentTaskType, String tenantKey)  {
        List<TimerTask> agentTasks = this.allAgentTask.get(agentId+"_"+agentTaskType.getType()+"_"+tenantKey);
        if (agentTasks != null) {
            for (int i = 0; i < agentTasks.size(); i++) {
                TimerTask timerTask = agentTasks.get(i);
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            // The entry is dropped only after every listed task has been cancelled.
            this.allAgentTask.remove(agentId+"_"+agentTaskType.getType()+"_"+tenantKey);
        }
    }

    /**
     * 取消并清空所有委托任务
     */
    public void cancelAllTimerTasks() {
        // Removing keys while iterating is permitted because ConcurrentHashMap key-set iteration
        // is weakly consistent.
        for (String key : this.allAgentTask.keySet()) {
            List<TimerTask> agentTasks = this.allAgentTask.get(key);
            if (agentTasks != null) {
                for (int i = 0; i < agentTasks.size(); i++) {
                    TimerTask timerTask = agentTasks.get(i);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                }
                this.allAgentTask.remove(key);
            }
        }
    }

    /**
     * Each call submits both infinite loops again, so it should be called once.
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
