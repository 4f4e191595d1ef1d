/*
 * Base for the mail and SMS reminder commands that share one RemindRunningDataEntity. Construction
 * binds the command to that shared data, takes its user and creates an execution log named after
 * the concrete class.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMsgCommonCmd<T> extends AbstractCommand<T> {

    public Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    public RemindRunningDataEntity runningData;

    public AbstractMsgCommonCmd(RemindRunningDataEntity runningData){
        super();
        this.runningData = runningData;
        this.user = runningData.getUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        // Each command adds its own log to the shared list, so the logs pile up in construction
        // order.
        this.runningData.getCmdExecuteLogs().add(this.cmdExecuteLog);
    }


}
