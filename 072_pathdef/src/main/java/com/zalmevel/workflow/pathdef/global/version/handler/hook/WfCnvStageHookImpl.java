/*
 * Copies the old workflow's stage settings to the new workflow after the main save step
 * (afterExecute). It has no save-type check, so it acts on every save the hook framework passes to
 * it. When the old workflow has no stage settings, nothing is written. Otherwise a single cloned
 * record is inserted, and the handler returns true unless the DAO throws.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.chartstage.WorkflowStageDao;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowChartNodeStageDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程阶段
 */
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW,global = true,afterExecute = true)
public class WfCnvStageHookImpl implements WfCnvHookHandler {
    @Autowired
    WorkflowChartNodeStageDao workflowChartNodeStageDao;
    @Autowired
    WorkflowStageDao workflowStageDao;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        WeaUser user = requestParams.getUser();
        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();
        // Looks up the record by old workflow id within the user's tenant, passing null as the
        // second argument.
        FlowStageSetEntity oldFlowStageSetEntity = workflowStageDao.getFlowStageSetEntity(oldWorkflowId, null, user.getTenantKey());
        if(oldFlowStageSetEntity!=null){
            FlowStageSetEntity newFlowStageSetEntity = new FlowStageSetEntity();
            // The shallow property copy comes first. The identity, owner and time fields are then
            // overwritten so the insert neither reuses the old id nor keeps the old timestamps.
            BeanUtils.copyProperties(oldFlowStageSetEntity,newFlowStageSetEntity);
            newFlowStageSetEntity.setId(IdGenerator.generate());
            newFlowStageSetEntity.setCreator(user.getUserId());
            newFlowStageSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // Cleared so the new record shows no update yet; only its create time is set.
            newFlowStageSetEntity.setUpdateTime(null);
            newFlowStageSetEntity.setWorkflowId(newWorkflowId);
            workflowStageDao.insert(newFlowStageSetEntity);
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
