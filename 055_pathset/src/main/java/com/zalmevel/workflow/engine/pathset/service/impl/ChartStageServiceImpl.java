/*
 * Serves the workflow stage settings form and saves stage settings with one command each. Neither
 * method takes a user; both pass the user field inherited from WeaService.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.chartstage.GetStageSetFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.chartstage.SaveStageSetFormCmd;
import com.zalmevel.workflow.engine.pathset.service.ChartStageService;

import java.util.Map;

/**
 * 工作流相关 图表类接口
 */
public class ChartStageServiceImpl extends WeaService implements ChartStageService {
    @Override
    public WeaForm getStageSetForm(long workflowId) {
       // The workflow id alone picks the form, and the user is the inherited one.
       return commandExecutor.execute(new GetStageSetFormCmd(workflowId,user));
    }

    /**
     * 保存流程阶段设置数据
     * @param flowStageSetEntity
     * @return
     */
    @Override
    public Map<String, Object> saveStageSetForm(FlowStageSetEntity flowStageSetEntity) {
        // The map the save command returns is handed back unchanged.
        return commandExecutor.execute(new SaveStageSetFormCmd(flowStageSetEntity,user));
    }
}
