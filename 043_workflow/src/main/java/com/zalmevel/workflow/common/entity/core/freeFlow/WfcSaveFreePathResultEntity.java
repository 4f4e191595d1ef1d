/*
 * Result holder for a free path save: a status flag with an optional message, an extension map and
 * command execution logs. Three constructors cover the empty form, status alone, and status with
 * message. The extension map is created on first read.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfcSaveFreePathResultEntity implements Serializable {

    /**
     * 结果
     */
    private boolean status;
    /**
     * 消息：失败消息
     */
    private String message;

    /**
     * 扩展参数
     */
    private Map<String, Object> expendParam;
    /**
     * 执行日志
     */
    private List<CmdExecuteLogEntity> cmdExeLogs;

    public WfcSaveFreePathResultEntity(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public WfcSaveFreePathResultEntity() {
    }

    public WfcSaveFreePathResultEntity(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Creates an empty HashMap on the first call when none was set. Callers can put entries
     * straight into the returned map and they stay on this object. After setExpendParam(null), the
     * next call creates a new empty map.
     */
    public Map<String, Object> getExpendParam() {
        if (expendParam == null) {
            expendParam = new HashMap<>();
        }
        return expendParam;
    }

    public void setExpendParam(Map<String, Object> expendParam) {
        this.expendParam = expendParam;
    }

    public List<CmdExecuteLogEntity> getCmdExeLogs() {
        return cmdExeLogs;
    }

    public void setCmdExeLogs(List<CmdExecuteLogEntity> cmdExeLogs) {
        this.cmdExeLogs = cmdExeLogs;
    }
}
