/*
 * Extends Spring's StopWatch so callers can switch between named tasks without tracking whether
 * one is running. startWatch and stopWatch stop the current task first and log instead of
 * throwing. getTaskDetailInfo closes the running task and reports milliseconds per task, plus an
 * "all" total measured from startTime.
 */
package com.zalmevel.workflow.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

public class WfStopWatch extends StopWatch {
    private static Logger logger = LoggerFactory.getLogger(WfStopWatch.class);
    /**
     * Epoch milliseconds set by initAndStart or setStartTime. If it is never set it stays 0, which
     * makes "all" the full epoch time.
     */
    private long startTime;

    public void startWatch(String taskName) {
        try {
            if (currentTaskName() != null) {
                stop();
            }
            start(taskName);
        } catch (Exception e) {
            logger.error("wf start watch error");
        }
    }

    public void stopWatch() {
        try {
            if (currentTaskName() != null) {
                stop();
            }
        } catch (Exception e) {
            logger.error("wf stop watch error");
        }
    }

    public Map<String, Object> getTaskDetailInfo() {
        Map<String, Object> taskDetailInfo = new HashMap<>();
        try {
            this.stopWatch();
            TaskInfo[] taskInfos = this.getTaskInfo();
            Arrays.stream(taskInfos).forEach(item -> {
                // Tasks with the same name overwrite each other, so only the last timing of a
                // repeated name is kept.
                taskDetailInfo.put(item.getTaskName(), String.valueOf(item.getTimeMillis()));
            });
            taskDetailInfo.put("all", String.valueOf(System.currentTimeMillis() - this.startTime));
        } catch (Exception e) {
            logger.error("get task detail info error");
        }

        return taskDetailInfo;
    }

    public static WfStopWatch initAndStart(String taskName) {
        WfStopWatch stopWatch = new WfStopWatch();
        stopWatch.startWatch(taskName);
        stopWatch.setStartTime(System.currentTimeMillis());
        return stopWatch;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return this.startTime;
    }
}
