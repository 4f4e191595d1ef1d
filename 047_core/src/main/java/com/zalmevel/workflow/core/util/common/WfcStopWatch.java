/*
 * Extends Spring's StopWatch so named tasks can run back to back. Starting a task first stops the
 * running one, and start or stop errors are logged instead of thrown. initAndStart starts the
 * first task and records the wall-clock start time. Each detail method stops the running task,
 * then reports each task's milliseconds plus an "all" value measured from startTime. startTime is
 * set only by initAndStart or setStartTime; if neither is called, "all" counts from the epoch.
 */
package com.zalmevel.workflow.core.util.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * @ClassName: WfcStopWatch
 * @Description: 工作流计时器
 */
public class WfcStopWatch extends StopWatch {
    private static Logger logger = LoggerFactory.getLogger(WfcStopWatch.class);

    /**
     * Used only to compute the "all" total. It is independent of the stop watch's own timing.
     */
    private long startTime; /* 启动监测,记录开始时间,用于计算总耗时 */

    /**
     * 启动监测
     * @param taskName
     */
    public void startWatch(String taskName) {
        try {
            // A non-null current task name means a task is running. Spring's StopWatch throws if
            // start is called while one runs, so it is stopped first.
            if (currentTaskName() != null) {
                stop();
            }
            start(taskName);
        }
        catch (Exception e) {
            logger.error("wfc start watch error");
        }
    }

    /**
     * 停止监测
     */
    public void stopWatch() {
        try {
            if (currentTaskName() != null) {
                stop();
            }
        }
        catch (Exception e) {
            logger.error("wfc stop watch error");
        }
    }

    /**
     * 获取计时详细信息
     * @return 任务信息
     */
    public Map<String,Object> getTaskDetailInfo() {
        Map<String,Object> taskDetailInfo = new HashMap<>(16);
        try {
            // Stopping first counts the running task's time. After this, timing more work needs
            // another startWatch.
            stopWatch();
            TaskInfo[] taskInfos = getTaskInfo();
            Arrays.stream(taskInfos).forEach(item -> {
                // Map keys are task names, so a name used twice keeps only its last time. For
                // example, "load" timed at 10 and then 20 gives "load" = "20".
                taskDetailInfo.put(item.getTaskName(), String.valueOf(item.getTimeMillis()));
            });
            taskDetailInfo.put("all", String.valueOf(System.currentTimeMillis() - startTime));
        }
        catch (Exception e) {
            logger.error("get task detail info error");
        }
        return taskDetailInfo;
    }

    /**
     * 获取计时详细信息
     * @return 任务信息
     */
    public List<String> getTaskDetailInfo4List() {
        List<String> taskDetailInfo = new ArrayList<>();
        try {
            stopWatch();
            TaskInfo[] taskInfos = getTaskInfo();
            Arrays.stream(taskInfos).forEach(item -> {
                // Unlike the map version, repeated task names each keep their own line, in start
                // order.
                taskDetailInfo.add(item.getTaskName() + " : " + String.valueOf(item.getTimeMillis()));
            });
            taskDetailInfo.add("all : " + String.valueOf(System.currentTimeMillis() - startTime));
        }
        catch (Exception e) {
            logger.error("get task detail info error");
        }
        return taskDetailInfo;
    }

    /**
     * 初始化并启动监测
     * @param taskName 任务名称
     * @return
     */
    public static WfcStopWatch initAndStart(String taskName) {
        WfcStopWatch stopWatch = new WfcStopWatch();
        stopWatch.startWatch(taskName);
        // The start time is taken after the first task starts, so "all" begins slightly later than
        // that task.
        stopWatch.setStartTime(System.currentTimeMillis());
        return stopWatch;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

}
