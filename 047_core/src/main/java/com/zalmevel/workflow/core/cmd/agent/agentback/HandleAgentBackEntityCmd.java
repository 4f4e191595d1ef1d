/*
 * Recalls an agent delegation on running workflow nodes, using data prepared in an
 * AgentBackEntity. execute restores the original assignees' node records, deletes the agents' node
 * records, removes the agent-relation rows and writes the recall log entries. A be-agent node that
 * still has another agent outside this recall is held back: it is not restored, and its
 * modify-data entries are removed from the event data. The elapsed milliseconds of each stage are
 * appended to cmdExecuteLog.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class HandleAgentBackEntityCmd extends AbstractAgentCommonCmd<WeaResult<Object>> {
    /**
     * Prepared recall data from the caller; execute reads it and edits the modify-data lists
     * inside its event data in place.
     */
    private AgentBackEntity agentBackEntity;

    @Autowired
    private OperateAgentDao operateAgentDao;

    @Autowired
    private AgentLogDao agentLogDao;

    public HandleAgentBackEntityCmd(AgentRunningDataEntity runningData, AgentBackEntity agentBackEntity){
        super(runningData);
        this.agentBackEntity = agentBackEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // All three conditions must hold before anything is written: a payload, at least one agent
        // node to delete and at least one be-agent node to update; otherwise only the "nothing to
        // recall" message is returned.
        if(agentBackEntity != null
          && agentBackEntity.getDeleteOperateId().size() > 0
          && !CollectionUtils.isEmpty(agentBackEntity.getUpdateBeAgentOperate())) {
            List<Long> beAgentCids = agentBackEntity.getUpdateBeAgentOperate().stream().map(e->e.getId()).collect(Collectors.toList());
            //仍存在未收回代理人的被代理节点
            Set<Long> needRemoveCids = new HashSet<>();
            List<Long> beAgentCidsTemp = new ArrayList<>();
            // The tenant key is read from the first be-agent operate and reused for every query
            // and delete, so all listed operates are expected to share one tenant.
            String tenantKey = agentBackEntity.getUpdateBeAgentOperate().get(0).getTenantKey();
            // Relations are looked up in chunks of at most 200 ids, and the chunk is cleared after
            // each query; with 450 ids the query runs at i=199, i=399 and i=449, with 200, 200 and
            // 50 ids.
            for(int i=0; i<beAgentCids.size(); i++) {
                beAgentCidsTemp.add(beAgentCids.get(i));
                if(i == beAgentCids.size() -1 || beAgentCidsTemp.size() == 200){
                    List<OperateAgentEntity> agentEntities = operateAgentDao.findAgentCidByBeAgentCIds(beAgentCidsTemp, tenantKey);
                    for (OperateAgentEntity agentEntity : agentEntities) {
                        // A relation whose agent node is not in the delete list means this
                        // be-agent node still has another live agent, so the node must not be
                        // restored.
                        if (!agentBackEntity.getDeleteOperateId().contains(agentEntity.getAgentCid())) {
                            needRemoveCids.add(agentEntity.getBeAgentCid());
                        }
                    }
                    beAgentCidsTemp.clear();
                }
            }

            // Only be-agent nodes with no remaining agent have their data restored by the batch
            // update.
            List<AgentOperateEntity> needUpdateOperates = agentBackEntity.getUpdateBeAgentOperate().stream().filter(e ->
                    !needRemoveCids.contains(e.getId())
            ).collect(Collectors.toList());

            //还原被代理人数据 (只更新一下数据即可)
            long t1 = System.currentTimeMillis();
            if(needUpdateOperates.size() > 0) {
                operateAgentDao.batchUpdateOperate(needUpdateOperates);
            }
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("还原被代理人数据耗时："+(t2-t1));

            //删除代理人 运行节点
            operateAgentDao.deleteWfcOperate(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(),tenantKey);
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除被代理人数据耗时："+(t3-t2));

            // Collects every be-agent node id, held-back ones included; the else branch below
            // deletes relations by these ids.
            List<Long> beAgentOperateId = new ArrayList<>();
            for( AgentOperateEntity agentOperateEntity : agentBackEntity.getUpdateBeAgentOperate()){
                beAgentOperateId.add(agentOperateEntity.getId());
            }
            //删除代理节点和被代理节点的代理规则表
            if (needRemoveCids.size() > 0) {
                // With held-back nodes, relations are deleted by agent node id so those of the
                // remaining agents survive; without them no other agent is left, so deleting every
                // relation of the listed be-agent nodes is enough.
                operateAgentDao.deleteWfcOperateAgentByAgentCids(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(),tenantKey);
                List<RequestOperateEventDataEntity> operateEventDataEntities = agentBackEntity.getOperateEventData();
                for(RequestOperateEventDataEntity operateEventData : operateEventDataEntities) {
                    List<RequestOperateModifyDataEntity> operateModifyData = operateEventData.getOperateModifyData();
                    // Drops the event modify data of held-back nodes, so the event data no longer
                    // lists nodes that keep their other agent.
                    operateModifyData.removeIf( e -> needRemoveCids.contains(e.getOperateId()) );
                }
            } else {
                operateAgentDao.deleteWfcOperateAgent(beAgentOperateId, LocalDateTime.now(),tenantKey);
            }
            long t4 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除代理关系数据耗时："+(t4-t3));

            //保存日志信息
            agentLogDao.insertAgentLogByBatch(agentBackEntity.getAgentLogEntityList());
            long t5 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("插入委托日志耗时："+(t5-t4));
            // Both branches return success and differ only in the localized message; the literal
            // text is passed with each label id.
            return WeaResult.success(I18nUtil.getMsg(87581L, "收回成功", user));
        }else {
            return WeaResult.success(I18nUtil.getMsg(181132L, "您没有可收回的{0}数据", user, "代理&57868"));
        }
    }
}
