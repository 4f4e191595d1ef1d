/*
 * Copies the old workflow's flow-analysis configuration to the new workflow whenever the hook
 * framework invokes it, with no save-type check. It reads the old config for the user's tenant and
 * rewrites its id, owner, workflow id and timestamps in place. The result is then inserted as a
 * new row. If the old workflow has no config, the hook writes nothing and still returns true.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.smartprocess.dao.FlowAnalysisSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程分析配置
 */
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW,global = true)
public class WfcnFlowAnalysisHookImpl implements WfCnvHookHandler {
    @Autowired
    FlowAnalysisSetDao flowAnalysisSetDao;
    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        WeaUser user = requestParams.getUser();
        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();

        FlowAnalysisConfigEntity flowAnalysisConfigEntity = flowAnalysisSetDao.getFlowAnalysisConfigEntity(oldWorkflowId, user.getTenantKey());
        if(flowAnalysisConfigEntity==null){
            return true;
        }
        // The fetched entity is changed in place rather than copied, so from here on it describes
        // the new row. The update time and workflow change time are cleared, and a fresh id keeps
        // the insert from colliding with the old record.
        flowAnalysisConfigEntity.setUpdateTime(null);
        flowAnalysisConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        flowAnalysisConfigEntity.setWorkflowId(newWorkflowId);
        flowAnalysisConfigEntity.setCreator(user.getUserId());
        flowAnalysisConfigEntity.setWfChangeTime(null);
        flowAnalysisConfigEntity.setId(IdGenerator.generate());
        flowAnalysisSetDao.insertFlowAnalysisConfigEntity(flowAnalysisConfigEntity);
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
