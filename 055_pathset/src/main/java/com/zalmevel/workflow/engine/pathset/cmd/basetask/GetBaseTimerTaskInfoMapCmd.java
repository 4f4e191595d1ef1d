/*
 * Returns the tenant's timer tasks keyed by workflow id, for one workflow or for all of them. A
 * workflowId of zero selects the whole-tenant query, and any other value looks up a single task.
 * The result is never null: with no rows found it is an empty HashMap.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseTimerTaskInfoMapCmd extends AbstractCommonCommand<Map<Long, WfpBaseTimerTaskEntity>> {

    private long workflowId;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public GetBaseTimerTaskInfoMapCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpBaseTimerTaskEntity> execute(CommandContext commandContext) {
        Map<Long, WfpBaseTimerTaskEntity> resultMap = new HashMap<>();
        // 入参为0表示查询所有
        if(workflowId != 0L){
            WfpBaseTimerTaskEntity wfpBaseTimerTaskEntity = baseTimerTaskDao.selectByWorkflowId(workflowId, user.getTenantKey());
            if(wfpBaseTimerTaskEntity != null){
                resultMap.put(wfpBaseTimerTaskEntity.getWorkflowId(), wfpBaseTimerTaskEntity);
            }
        }else{
            // 查所有
            List<WfpBaseTimerTaskEntity> wfpBaseTimerTaskEntities = baseTimerTaskDao.selectAllBaseTimerTask(user.getTenantKey());
            if(wfpBaseTimerTaskEntities != null && !wfpBaseTimerTaskEntities.isEmpty()){
                // Collectors.toMap throws IllegalStateException if two returned tasks share a
                // workflow id.
                resultMap = wfpBaseTimerTaskEntities.stream().collect(Collectors.toMap(WfpBaseTimerTaskEntity::getWorkflowId, entity -> entity));
            }
        }
        return resultMap;
    }
}
