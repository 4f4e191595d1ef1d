/*
 * Recalls an assistant-style agent delegation from data prepared in an AgentBackEntity. execute
 * deletes the agents' node records, their agent-relation rows and their extension rows. It then
 * inserts the original assignees' node records prepared in the entity and writes the recall log.
 * Nothing is held back here, and restoring means inserting the prepared operates rather than
 * updating existing rows. The elapsed milliseconds of each stage go to cmdExecuteLog.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class HandleAssistantAgentBackEntityCmd extends AbstractAgentCommonCmd<WeaResult<Object>> {
    /**
     * Prepared recall data from the caller; execute only reads it.
     */
    private AgentBackEntity agentBackEntity;

    @Autowired
    private OperateAgentDao operateAgentDao;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private OperateExtendDao operateExtendDao;

    @Autowired
    private AgentLogDao agentLogDao;

    public HandleAssistantAgentBackEntityCmd(AgentRunningDataEntity runningData, AgentBackEntity agentBackEntity){
        super(runningData);
        this.agentBackEntity = agentBackEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Work happens only when at least one agent node is listed for deletion; otherwise the
        // "nothing to recall" message is returned, also as a success.
        if(agentBackEntity != null
          && agentBackEntity.getDeleteOperateId().size() > 0
          ) {
            // The tenant comes from the running user here, not from the operate data.
            String tenantKey = runningData.getUser().getTenantKey();

            //删除代理人 运行节点
            long t1 = System.currentTimeMillis();
            // The same agent node id list drives all three deletes, each stamped with its own
            // current time.
            operateAgentDao.deleteWfcOperate(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(),tenantKey);
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除被代理人数据耗时："+ (t2-t1));
            //删除代理节点和被代理节点的代理规则表
            operateAgentDao.deleteWfcOperateAgentByAgentCids(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey);
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除代理关系数据耗时："+ (t3-t2));
            //删除代理人节点的扩展表数据
            operateExtendDao.deleteByoperateIds(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey, 2);
            long t4 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("deleteByoperateIds耗时："+ (t4-t3));

            //还原被代理人数据
            List<OperateEntity>  needInsertOperate = agentBackEntity.getNeedInsertOperate();
            // The restore timing is logged only when operates were inserted, but the log entries
            // below are written in either case.
            if(!CollectionUtils.isEmpty(needInsertOperate)) {
                operateDao.batchInsert(needInsertOperate);
                long t5 = System.currentTimeMillis();
                cmdExecuteLog.addExeCmdMsg("batchInsert："+ (t5-t4));
            }
            //保存日志信息
            agentLogDao.insertAgentLogByBatch(agentBackEntity.getAgentLogEntityList());
            return WeaResult.success(I18nUtil.getMsg(87581L, "收回成功", user));
        }else {
            return WeaResult.success(I18nUtil.getMsg(181132L, "您没有可收回的{0}数据", user, "代理&57868"));
        }
    }
}
