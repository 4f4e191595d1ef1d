/*
 * Holds the state of one sync run: when it started, the command execution log it belongs to, the
 * query parameters used to fetch data, whether a user started it by hand, and an operation id.
 * Only the constructor fills the start time and operation id. The query parameters and the manual
 * flag stay unset until a caller sets them.
 */
package com.zalmevel.workflow.common.entity.core.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;

import java.time.LocalDateTime;

public class SyncRuningDataEntity {

    /**
     * 执行开始时间
     */
    private LocalDateTime startDateTime;

    private CmdExecuteLogEntity cmdExecuteLogEntity;

    /**
     * 取数据时携带的参数
     */
    private SyncOvertimeQueryParams queryParams;

    /**
     * 是否是手动执行
     */
    private boolean isManualCall;

    /**
     * 操作id
     */
    private long operateId;


    /**
     * Stamps the run with the current time and a fresh id from IdGenerator, so two runs built from
     * the same log entity still get distinct operation ids. queryParams stays null and
     * isManualCall stays false until they are set.
     */
    public SyncRuningDataEntity(CmdExecuteLogEntity cmdExecuteLogEntity){
        this.cmdExecuteLogEntity = cmdExecuteLogEntity;
        startDateTime = LocalDateTime.now();
        operateId = IdGenerator.generate();
    }
    public LocalDateTime getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(LocalDateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public CmdExecuteLogEntity getCmdExecuteLogEntity() {
        return cmdExecuteLogEntity;
    }

    public void setCmdExecuteLogEntity(CmdExecuteLogEntity cmdExecuteLogEntity) {
        this.cmdExecuteLogEntity = cmdExecuteLogEntity;
    }

    public SyncOvertimeQueryParams getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(SyncOvertimeQueryParams queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * Defaults to false, so a run counts as automatic unless setManualCall(true) is called.
     */
    public boolean isManualCall() {
        return isManualCall;
    }

    public void setManualCall(boolean manualCall) {
        isManualCall = manualCall;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }
}
