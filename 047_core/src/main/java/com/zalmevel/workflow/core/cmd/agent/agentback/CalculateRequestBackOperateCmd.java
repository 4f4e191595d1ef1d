/*
 * Resolves a batch take-back request into operate records. The agent operate ids from the
 * parameters are used to fetch both the be-agent operate records and the assistant agent records
 * in the current user's tenant. Both lists are stored on the running data's take-back section, but
 * only the be-agent list is returned, so a caller that needs the assistant list must read it from
 * running data.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.workflow.common.entity.core.agent.AgentBackParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description 计算需要收回的流程操作记录，多条记录
 *              根据代理表，查询被代理人流程操作记录
 * @ClassName CalculateRequestBackOperateCmd
 */
public class CalculateRequestBackOperateCmd extends AbstractAgentCommonCmd<List<OperateEntity>> {

    //传入的 收回参数
    private AgentBackParamsEntity agentBackParamsEntity;

    @Autowired
    private OperateAgentDao operateAgentDao;


    public CalculateRequestBackOperateCmd(AgentRunningDataEntity runningData, AgentBackParamsEntity agentBackParamsEntity) {
        super(runningData);
        this.agentBackParamsEntity = agentBackParamsEntity;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        List<AgentOperateEntity> agentOperateEntities = agentBackParamsEntity.getRequestBackData();
        // With no request data it returns a new empty list and leaves the running data and the
        // execute log untouched.
        if(CollectionUtils.isEmpty(agentOperateEntities)){
            return new ArrayList<>();
        }
        //代理cid，用于查询被代理人流程操作记录
        List<Long> agentCids = agentOperateEntities.stream().map(e -> e.getAgentOperateId()).collect(Collectors.toList());
        List<OperateEntity> operateEntities = operateAgentDao.findBeAgentOperateEntityByAgentCids(agentCids, user.getTenantKey());
        runningData.getAgentBackRunningData().setBackOperateEntity(operateEntities);
        // Runs even when the first query found nothing.
        List<OperateEntity> assistantOperateEntities = operateAgentDao.findAssistantAgentOperateEntityByAgentCids(agentCids, user.getTenantKey());
        runningData.getAgentBackRunningData().setAssistantBackOperateEntity(assistantOperateEntities);
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return operateEntities;
    }
}
