/*
 * Moves old agent range and operation type data into new rows. Both lists are read before the two
 * bulk updates run, and each row is given a new id from IdGenerator. Each batch insert is skipped
 * when its list is empty.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

public class DealOldDataAgentCmd extends AbstractAgentCmd<WeaResult<Object>>{

    public DealOldDataAgentCmd( WeaUser user) {
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<AgentRangeEntity> agentRangeEntityInsert = agentSetDao.getOldAgentRange();
        List<AgentOperateTypeEntity> agentOperateTypeEntityInsert = agentSetDao.getOldAgentOperateType();
        // Ids are assigned in memory before any write, so every inserted row carries a freshly
        // generated id rather than the one it was read with.
        agentRangeEntityInsert.forEach(item->{
            long agentRangeId = IdGenerator.generate();
            item.setId(agentRangeId);
        });
        agentOperateTypeEntityInsert.forEach(item->{
            long agentRangeId = IdGenerator.generate();
            item.setId(agentRangeId);
        });
        // These updates run before the inserts, so they cannot touch the newly inserted rows.
        agentSetDao.updateOldAgentOpen();
        agentSetDao.updateOldAgentOperateType();
        if(agentRangeEntityInsert.size() > 0){//范围维度
            agentSetDao.insertAgentRangeDataByBatch(agentRangeEntityInsert);
        }
        if(agentOperateTypeEntityInsert.size() > 0){//操作类型保存
            agentSetDao.insertAgentOperateTypeDataByBatch(agentOperateTypeEntityInsert);
        }

        return WeaResult.success(null);
    }
}
