/*
 * Shared base for the rear-flow commands, all built from a RearRuningDataEntity. The constructor
 * copies the user, the request base info and the request and workflow ids into fields, so
 * subclasses read them directly. It also creates an execute-log entry and appends it to the
 * running data's log list, which later steps can read. Commands that also need the per-step
 * temporary data use the two-argument constructor, which runs the one-argument one first.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRearCommonCmd<T> extends AbstractCommand<T> {

    public Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    RearRuningDataEntity runningData;

    RequestBaseInfoEntity requestBaseInfoEntity;

    RearFlowTempDataEntity rearFlowTempDataEntity;

    /**
     * 运行时requestId
     */
    long requestId = 0L;

    /**
     * 流程id
     */
    long workflowId = 0L;

    public AbstractRearCommonCmd(RearRuningDataEntity runningData) {
        this.runningData = runningData;
        this.user = runningData.getUser();
        // The log entry is named after the runtime class, so each subclass gets its own. Because
        // it is added to the running data on the next line, the entry is recorded as soon as the
        // command is constructed.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.runningData.getLogEntities().add(cmdExecuteLog);
        this.requestBaseInfoEntity = runningData.getRequestBaseInfoEntity();
        // With no base info, requestId and workflowId keep their 0L defaults.
        if (this.requestBaseInfoEntity != null) {
            this.requestId = requestBaseInfoEntity.getRequestId();
            this.workflowId = requestBaseInfoEntity.getWorkflowId();
        }
    }

    public AbstractRearCommonCmd(RearRuningDataEntity runningData, RearFlowTempDataEntity rearFlowTempDataEntity) {
        this(runningData);
        this.rearFlowTempDataEntity = rearFlowTempDataEntity;
    }

}
