/*
 * Collects the execution logs of one operation's add-actions in two lists, those with a tip and
 * those without. It also holds the operation id, the batch and async flags, a start time and a log
 * id.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddActonExecuteLogBo implements Serializable {

    /**
     * The list getters never return null. If a setter stored null, the next get replaces it with a
     * new empty list.
     */
    private List<AddActionExecuteLogEntity> tipLogList  = new ArrayList<>();

    private List<AddActionExecuteLogEntity> noTipLogList = new ArrayList<>();

    private Long operateId;

    private boolean isBatChOp;

    private boolean async;

    private long startTime;

    /**
     * A primitive long, while AddActionExecuteLogEntity holds logId as a Long, so 0 here stands
     * for "not set".
     */
    private long logId;


    public List<AddActionExecuteLogEntity> getTipLogList() {
        // Writes the new list back to the field, so repeated calls return the same instance, and
        // items added to it stay in this object.
        if(tipLogList == null){
            tipLogList = new ArrayList<>();
        }
        return tipLogList;
    }

    public void setTipLogList(List<AddActionExecuteLogEntity> tipLogList) {
        this.tipLogList = tipLogList;
    }

    public Long getOperateId() {
        return operateId;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }

    public boolean isBatChOp() {
        return isBatChOp;
    }

    public void setBatChOp(boolean batChOp) {
        isBatChOp = batChOp;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public List<AddActionExecuteLogEntity> getNoTipLogList() {
        if(noTipLogList == null){
            noTipLogList = new ArrayList<>();
        }
        return noTipLogList;
    }

    public void setNoTipLogList(List<AddActionExecuteLogEntity> noTipLogList) {
        this.noTipLogList = noTipLogList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }
}
