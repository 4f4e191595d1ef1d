/*
 * Times consecutive named steps on top of Spring's StopWatch. startWatch stops any running task
 * before starting the next, so tasks are recorded back to back. The report methods stop the
 * current task and give each task's milliseconds plus an "all" total counted from startTime, which
 * initAndStart sets. Failures from the underlying watch are logged and swallowed.
 */
package com.zalmevel.workflow.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopWatch extends org.springframework.util.StopWatch {

    private static Logger logger = LoggerFactory.getLogger(StopWatch.class);

    /**
     * When true, getTaskName prefixes each task name with a running number.
     */
    private boolean userOrder  = false;

    /**
     * Starts at 1 and advances once per started task, and only when userOrder is on.
     */
    private AtomicInteger exeOrder = new AtomicInteger(1);
    //创建StopWatch时开始时间
    private long startTime;

    public void startWatch(String taskName) {
        try {
            // A non-null current name means a task is running. Stopping it first avoids the
            // IllegalStateException that Spring's start throws when a task is already running.
            if (currentTaskName() != null) {
                stop();
            }
            start(getTaskName(taskName));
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
        Map<String, Object> taskDetailInfo = new LinkedHashMap<>();
        try {
            // Stops the running task so its time is included. The watch is not restarted
            // afterwards.
            stopWatch();
            TaskInfo[] taskInfos = getTaskInfo();
            Arrays.stream(taskInfos).forEach(item -> {
                // Task names are map keys, so without userOrder two tasks named "query" leave only
                // the second time. That entry keeps the position of the first insertion.
                taskDetailInfo.put(item.getTaskName(), String.valueOf(item.getTimeMillis()));
            });
            // "all" is wall-clock time since startTime, so it also counts time after the last
            // stop. startTime is set only by initAndStart or setStartTime.
            taskDetailInfo.put("all", String.valueOf((System.currentTimeMillis() - startTime)));
        } catch (Exception e) {
            logger.error("get task detail info error");
        }
        return taskDetailInfo;
    }

    public List<String> getTaskDetailInfo4List() {
        List<String> taskDetailInfo = new ArrayList<>();
        try {
            stopWatch();
            TaskInfo[] taskInfos = getTaskInfo();
            Arrays.stream(taskInfos).forEach(item -> {
                // The list form keeps duplicate names as separate "name : millis" lines.
                taskDetailInfo.add(item.getTaskName() + " : " + String.valueOf(item.getTimeMillis()));
            });
            taskDetailInfo.add("all : " + String.valueOf((System.currentTimeMillis() - startTime)));
        } catch (Exception e) {
            logger.error("get task detail info error");
        }
        return taskDetailInfo;
    }

    public static StopWatch initAndStart(String taskName) {
        return initAndStart(taskName,false);
    }

    public static StopWatch initAndStart(String taskName,boolean userOrder){
        StopWatch stopWatch = new StopWatch();
        stopWatch.setUserOrder(userOrder);
        stopWatch.startWatch(taskName);
        stopWatch.setStartTime(System.currentTimeMillis());
        return stopWatch;
    }

    private String getTaskName(String taskName){
        if(!userOrder){
            return taskName;
        }
        // For example, the third task named "save" becomes "3、save".
        int order = exeOrder.getAndIncrement();
        return new StringBuffer().append(order).append("、").append(taskName).toString();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isUserOrder() {
        return userOrder;
    }

    public void setUserOrder(boolean userOrder) {
        this.userOrder = userOrder;
    }
}
