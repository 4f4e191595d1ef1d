/*
 * Builds the take-back plan for ordinary agent records, where each input row is a be-agent operate
 * record joined with its agent's record. For each row the agent record is marked for deletion, the
 * be-agent record is queued for a status update, modify data for both is recorded and a
 * TAKE_BACK_AGENT log entry is created. Rows are consumed in order and grouped into runs of equal
 * requestId. When a run ends, its collected data is appended to the returned AgentBackEntity
 * together with one operate event entry for that request. The input list is emptied as a side
 * effect.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.agent.AgentCommonUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description  计算要收回的数据及收回数据产生的影响数据
 * @ClassName CalculateAgentBackDataCmd
 */
public class CalculateAgentBackDataCmd extends AbstractAgentCommonCmd<AgentBackEntity> {
    /**
     * Rows of one request must be adjacent; a request whose rows are split by another request
     * yields one event entry per run.
     */
    List<OperateEntity> beAgentOperateEntityList;


    public CalculateAgentBackDataCmd(AgentRunningDataEntity runningData,List<OperateEntity> beAgentOperateEntityList){
        super(runningData);
        this.beAgentOperateEntityList = beAgentOperateEntityList;
    }

    @Override
    public AgentBackEntity execute(CommandContext commandContext) {
        AgentBackEntity agentBackEntity = new AgentBackEntity();
        // A null or empty input yields an empty AgentBackEntity with no events.
        if(agentBackEntity == null || beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0 ){
            return agentBackEntity;
        }

        long agentId = runningData.getAgentBackRunningData().getAgentId();
        RequestOperateEventDataEntity operateEventData = null;
        List<RequestOperateModifyDataEntity> operateModifyDataList = null;
        List<Long> deleteOperateId = new ArrayList<>();
        List<AgentOperateEntity> updateBeAgentOperate = new ArrayList<>();
        List<AgentLogEntity> agentLogEntityList = new ArrayList<>();
        //去除received，其他状态继承代理人状态
        int length = beAgentOperateEntityList.size();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        // Starts at 0 so that the first row, given a nonzero request id, differs and triggers
        // initialisation of the per-request buffers.
        long preRequestId = 0;

        // 每轮处理完即从列表中移除，下标保持为0
        for(int i = 0;i<length;i++){
            // Each pass removes row i and then decrements both i and length, so i is 0 on every
            // pass and the loop runs once per original row. For request ids [A, A, B], pass one
            // sees A with successor A, pass two sees A with successor B and flushes A, and pass
            // three sees B as the last row and flushes B.
            OperateEntity beAgentOperateEntity = beAgentOperateEntityList.get(i);
            long requestId = beAgentOperateEntity.getRequestId();
            //更换流程时初始化临时对象
            if(requestId != preRequestId){
                //初始化deleteOperateId
                deleteOperateId.clear();
                //初始化updateBeAgentOperate
                updateBeAgentOperate.clear();
                //初始化agentLogEntityList
                agentLogEntityList.clear();

                //初始化operateModifyDataList
                operateEventData = new RequestOperateEventDataEntity();
                // The lists are cleared and reused across requests because addAll copies their
                // elements out at flush time, but the event entry is added by reference, so a
                // fresh one is made per request and rows append directly into its modify data
                // list.
                operateModifyDataList = operateEventData.getOperateModifyData();
                operateEventData.setRequestId(requestId);
                operateEventData.setWorkflowId(beAgentOperateEntity.getWorkflowId());
                operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                operateEventData.setUser(user);
            }
            preRequestId = requestId;

            //被代理cid
            long beAgentCid = beAgentOperateEntity.getId();
            //被代理userId
            long beAgentUserId = beAgentOperateEntity.getUserId();
            //代理cid
            long agentCid = beAgentOperateEntity.getAgentCid();
            //代理userId
            long agentUserId = beAgentOperateEntity.getAgentUserId();
            long nodeId = beAgentOperateEntity.getNodeId();

            OperateRemarkEnum beAgentIsRemark = beAgentOperateEntity.getIsRemark();
            // The new be-agent status is derived from the agent's status, not from the be-agent's
            // old status.
            OperateRemarkEnum agentIsRemark = beAgentOperateEntity.getAgentIsRemark();
            //根据代理人状态去除received
            OperateRemarkEnum afterBeAgentIsRemark = AgentCommonUtil.getOperatorIsRemarkByAgentIsRemark(agentIsRemark);

            //更新被代理人操作记录，id：被代理人cid
            AgentOperateEntity agentOperateEntity = new AgentOperateEntity(beAgentCid,currentDateTime,afterBeAgentIsRemark,beAgentUserId,beAgentOperateEntity.getTenantKey());
            // The updated be-agent record keeps the agent cid it was paired with.
            agentOperateEntity.setAgentOperateId(agentCid);
            //根据收回后的状态设置前置状态
            OperateRemarkEnum beAgentPreIsRemark = null;
            // Only the two after-consult states get a previous status, NODE_OPERATOR and
            // CONSULT_RECEIVE_OPERATOR respectively; any other state stores a null preIsRemark.
            if(afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR){
                beAgentPreIsRemark = OperateRemarkEnum.NODE_OPERATOR;
            } else if( afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED){
                beAgentPreIsRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
            }
            agentOperateEntity.setPreIsRemark(beAgentPreIsRemark);

            updateBeAgentOperate.add(agentOperateEntity);

            //初始化operateModifyDataList
            RequestOperateModifyDataEntity beAgentModifydata = AgentCommonUtil.initModifyData(beAgentOperateEntity.getNodeId(),beAgentCid,beAgentOperateEntity.getUserId(),beAgentIsRemark,afterBeAgentIsRemark);
            // This modify data records the be-agent status change from its old value to the
            // derived one, linked to the be-agent's form operate log id.
            beAgentModifydata.setOperateLogId(beAgentOperateEntity.getFormOperateLogId());
            operateModifyDataList.add(beAgentModifydata);

            //删除代理人cid
            deleteOperateId.add(agentCid);

            // The agent's record is removed outright, so its modify data is a DELETE linked to the
            // agent's own form operate log id.
            RequestOperateModifyDataEntity agentModifydata = AgentCommonUtil.initDeleteData(agentCid,agentUserId,nodeId,DataModifyTypeEnum.DELETE);
            agentModifydata.setOperateLogId(beAgentOperateEntity.getAgentFormOperateLogId());
            operateModifyDataList.add(agentModifydata);
            //添加日志
            AgentLogEntity agentLogEntity = new AgentLogEntity(
                    IdGenerator.generate(),
                    beAgentOperateEntity.getRequestId(),
                    beAgentOperateEntity.getWorkflowId(),
                    nodeId,
                    agentId,
                    beAgentUserId,
                    UserType.USER.getType(),
                    beAgentCid,
                    agentUserId,
                    0,
                    agentCid,
                    AgentType.AUTO_AGENT.getAgentType(),
                    AgentLogTypeEnum.TAKE_BACK_AGENT.getLogType(),
                    ModuleUtil.getModule(),
                    currentDateTime,
                    user.getUserId(),
                    beAgentOperateEntity.getTenantKey()
            );
            // The log names the current user as operator, and all rows of one call share
            // currentDateTime.
            agentLogEntityList.add(agentLogEntity);
            //判断是否要执行下一轮生成event
            if( i == length-1 || requestId != beAgentOperateEntityList.get(i+1).getRequestId()){
                //如果是本次流程的最后一条记录，则进行下一步
                agentBackEntity.getDeleteOperateId().addAll(deleteOperateId);
                // The flush runs when the row is last or its successor, read before removal, has
                // another requestId; updates, deletes, logs and the single event entry are
                // appended together.
                agentBackEntity.getUpdateBeAgentOperate().addAll(updateBeAgentOperate);
                agentBackEntity.getAgentLogEntityList().addAll(agentLogEntityList);
                agentBackEntity.getOperateEventData().add(operateEventData);
            }
            // Removing the processed row mutates the caller's list, which is empty once the loop
            // ends.
            beAgentOperateEntityList.remove(i);
            length--;
            i--;
        }
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return agentBackEntity;
    }
}
