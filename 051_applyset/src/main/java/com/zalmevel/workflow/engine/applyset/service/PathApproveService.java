package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.engine.applyset.dto.pathapprove.WfpPathApproveDTO;

import java.util.Map;

/**
 * 工作流生效审批设置
 */
public interface PathApproveService {

    WeaForm getForm();

    Boolean saveForm(WfpPathApproveDTO dto);

    Boolean saveCondition(Map<String, Object> params);
}
