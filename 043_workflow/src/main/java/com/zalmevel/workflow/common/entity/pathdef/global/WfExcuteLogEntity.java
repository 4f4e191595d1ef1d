/*
 * Collects a count and a list of log lines for one run, with helpers that append lines one at a
 * time or in bulk.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfExcuteLogEntity implements Serializable {



    public void addLog(String log) {
        this.detailLog.add(log);
    }
    /**
     * A null list is ignored rather than added.
     */
    public void addLogs(List<String> logs) {
        if(logs != null)
            this.detailLog.addAll(logs);
    }

    /**
     * Changed only through setCount; adding log lines does not touch it, so it need not match
     * detailLog's size.
     */
    private long count;
    private List<String> detailLog = new ArrayList<>();

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<String> getDetailLog() {
        return detailLog;
    }

    /**
     * If this is given null, later addLog calls, and addLogs calls with a non-null list, throw
     * NullPointerException.
     */
    public void setDetailLog(List<String> detailLog) {
        this.detailLog = detailLog;
    }

    @Override
    public String toString() {
        return "WfExcuteLogEntity{" +
                "count=" + count +
                ", detailLog=" + detailLog +
                '}';
    }
}
