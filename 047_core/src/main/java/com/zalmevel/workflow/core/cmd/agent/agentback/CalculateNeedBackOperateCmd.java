/*
 * Fetches the be-agent operate records that can be taken back for one request, node and be-agent
 * and agent user pair, in the current user's tenant. The list is stored on the running data's
 * take-back section for later commands and is also returned.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 查询可收回的流程操作记录, 单条流程
 * @ClassName CalculateNeedBackOperateCmd
 */
public class CalculateNeedBackOperateCmd extends AbstractAgentCommonCmd<List<OperateEntity>> {

    //请求id
    private long requestId;
    //当前节点id
    private long nodeId;
    //被代理userId
    private long beAgentUserId;
    //代理userId
    private long agentUserId;

    //代理dao
    @Autowired
    private OperateAgentDao operateAgentDao;

    /**
     * All four ids are passed to the DAO as given; nothing here checks them for zero or negative
     * values.
     */
    public CalculateNeedBackOperateCmd(AgentRunningDataEntity runningData, long requestId, long nodeId, long beAgentUserId,long agentUserId){
        super(runningData);
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.beAgentUserId = beAgentUserId;
        this.agentUserId= agentUserId;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        List<OperateEntity> operateEntities = operateAgentDao.findBeAgentOperateEntityByRequest(requestId,nodeId,beAgentUserId,agentUserId, user.getTenantKey());
        // Overwrites any list already stored there, including one set by the batch lookup command.
        runningData.getAgentBackRunningData().setBackOperateEntity(operateEntities);
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return operateEntities;
    }
}
