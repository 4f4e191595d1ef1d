package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import java.util.Map;

/**
 * 流程编号设置Service接口定义
 */
public interface MarkSetService {

    boolean saveMarkSet(MarkSetEntity markSetEntity);

    MarkSetEntity getMarkSetByWorkflowId(long workflowId);

    boolean deleteMarkSet(MarkSetEntity markSetEntity);

    WeaForm GetMarkSetForm(long workflowId);

    @Deprecated
    boolean saveMarkSetAndDef(Map<String, Object> params);

    Map<String, Object> saveSingleMarkDef(Map<String, Object> params);
}
