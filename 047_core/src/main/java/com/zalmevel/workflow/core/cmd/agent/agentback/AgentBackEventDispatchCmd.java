/*
 * Turns each prepared per-request event entry of an agent take-back into an asynchronous
 * AUTO_AGENT_BACK_END workflow event. execute walks the entry list, wraps each entry in a
 * LocalRunnable and submits it to the WORKFLOW fixed pool, so dispatch happens on pool threads
 * after execute has returned. The elapsed time it logs therefore covers only submission, and its
 * success result does not reflect whether any dispatch succeeded.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 触发事件
 * @ClassName AgentBackEventDispatchCmd
 */
public class AgentBackEventDispatchCmd extends AbstractAgentCommonCmd<WeaResult<Object>> {
    /**
     * Result of a calculate step; only its operate event data list is read here, holding one entry
     * per request.
     */
    private AgentBackEntity agentBackEntity;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * runningData goes to the base command, which supplies user and cmdExecuteLog to execute.
     */
    public AgentBackEventDispatchCmd(AgentRunningDataEntity runningData,AgentBackEntity agentBackEntity){
        super(runningData);
        this.agentBackEntity = agentBackEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        long t1 = System.currentTimeMillis();
        List<RequestOperateEventDataEntity> operateEventDataEntities = agentBackEntity.getOperateEventData();
        for (RequestOperateEventDataEntity operateEventData : operateEventDataEntities) {
            LocalRunnable runnable = new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    // The operate type is set on the worker thread just before dispatch,
                    // overwriting whatever type the entry held.
                    operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.AUTO_AGENT_BACK_END, operateEventData, null);
                }
            };
            // Submission only queues the task; with an empty list nothing is queued and the method
            // still reports success.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "agent_back_request", runnable);
        }
        long t2 = System.currentTimeMillis();
        // This duration is measured between loop start and end, so it excludes the time the queued
        // dispatches take.
        cmdExecuteLog.addExeCmdMsg("触发事件耗时："+(t2 - t1));
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        // The result message is localized for the current user through I18nUtil.
        return WeaResult.success(I18nUtil.getMsg(182004L, "触发事件完成", user));
    }
}
