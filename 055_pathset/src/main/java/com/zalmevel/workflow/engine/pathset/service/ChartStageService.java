/*
 * Declares the two flow-stage settings operations for a workflow: building the settings form by
 * workflow id and saving a FlowStageSetEntity.
 */
package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;

import java.util.Map;

public interface ChartStageService {
    /**
     * 流程阶段设置表单
     * @param wfId
     * @return
     */
    WeaForm getStageSetForm(long wfId);

    /**
     * 流程阶段设置保存
     * @param param
     * @return
     */
    public Map<String,Object> saveStageSetForm(FlowStageSetEntity param);
}
