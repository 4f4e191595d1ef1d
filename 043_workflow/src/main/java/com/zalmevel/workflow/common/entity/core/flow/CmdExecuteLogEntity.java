/*
 * Records the timing and messages of one command run. init stamps the start time and the name;
 * callers then add plain messages, lap-timed messages and keyed data, and set the end time
 * themselves. The duration is derived from start and end when it is read. Both Jackson and
 * fastjson skip the three timestamps, so serialized output carries only the name, the duration and
 * the collected messages and data.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdExecuteLogEntity implements Serializable {

    @JsonIgnore
    @JSONField(serialize = false)
    private LocalDateTime start;

    @JsonIgnore
    @JSONField(serialize = false)
    private LocalDateTime end;

    @JsonIgnore
    @JSONField(serialize = false)
    private LocalDateTime lastTime;

    private String className;

    private long timeConsuming;

    private List<String> exeCmdMsg;

    /** 命令执行的附加数据 */
    private Map<String, Object> exeCmdData;

    public static CmdExecuteLogEntity init(String cmdName){
        CmdExecuteLogEntity cmdTimeConsuming = new CmdExecuteLogEntity();
        cmdTimeConsuming.setStart(LocalDateTime.now());
        cmdTimeConsuming.setClassName(cmdName);
        return cmdTimeConsuming;
    }

    public LocalDateTime getStart() {
        return start;
    }

    public void setStart(LocalDateTime start) {
        this.start = start;
    }

    public LocalDateTime getEnd() {
        return end;
    }

    public void setEnd(LocalDateTime end) {
        this.end = end;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Recomputed from start and end on each call: start 10:00:00.000 and end 10:00:01.250 give
     * 1250. If either is null, it returns 0 and leaves the stored field unchanged.
     */
    public long getTimeConsuming() {
        if (start != null && end != null) {
            timeConsuming = Duration.between(start, end).toMillis();
            return timeConsuming;
        }
        return 0L;
    }

    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public List<String> getExeCmdMsg() {
        if (exeCmdMsg == null) {
            exeCmdMsg = new ArrayList<>();
        }
        return exeCmdMsg;
    }

    public void addExeCmdMsg(String msg) {
        getExeCmdMsg().add(msg);
    }

    /**
     * On the first call the lap starts at start, so start must already be set, as init does, or
     * Duration.between throws NullPointerException. The message gets the lap's milliseconds
     * appended, and the next lap begins at the time captured before the message was built.
     */
    public void addExeCmdMsgEqualWithLastTime(String msg) {
        lastTime = lastTime == null ? start : lastTime;
        LocalDateTime now = LocalDateTime.now();
        msg = msg + ": " + Duration.between(lastTime, DateTimeUtil.getCurrentDate()).toMillis();
        lastTime = now;
        getExeCmdMsg().add(msg);
    }

    public Map<String, Object> getExeCmdData() {
        if (exeCmdData == null) {
            exeCmdData = new HashMap<>();
        }
        return exeCmdData;
    }

    /**
     * Puts the entry into the data map rather than replacing the map; a repeated key overwrites
     * its earlier value.
     */
    public void setExeCmdData(String key, Object value) {
        getExeCmdData().put(key, value);
    }

    /**
     * Stores the milliseconds since the given start under the key, then returns the current time
     * so calls can chain: t1 = addExeCmdTimeLog(t0, "a"); t2 = addExeCmdTimeLog(t1, "b").
     */
    public LocalDateTime addExeCmdTimeLog(LocalDateTime start, String key) {
        getExeCmdData().put(key, Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        return LocalDateTime.now();
    }

}
