/*
 * Base for overtime scan commands that share one running-data carrier; each instance logs itself
 * in that carrier.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOvertimeCommonCmd<T> extends AbstractCommand<T> {
    public Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * 传递数据的载体对象
     */
    public OvertimeRuningDataEntity runningData;

    public AbstractOvertimeCommonCmd(OvertimeRuningDataEntity data) {
        this.runningData = data;
        // The inherited execute log is named after the concrete subclass, and appending it here
        // gives the carrier one entry per command built; a null carrier or log list throws
        // NullPointerException.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.runningData.getCmdExecuteLogs().add(this.cmdExecuteLog);
    }
}
