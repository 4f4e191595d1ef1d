/*
 * Declares save-as operations for a workflow path: building the form for saving as a new path or
 * as a template, and carrying out either copy, with each save returning a NewVersionEntity.
 */
package com.zalmevel.workflow.pathdef.global.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSaveAsTemplateDTO;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;

import java.util.Map;

public interface SaveCopyAsService {


    /**
     * 获取 另存为/我要创建路径基本信息表单
     * @param workflowId
     * @param copyModel
     * @return
     */
    public WeaForm getSaveAsNewInfoForm(long workflowId, String copyModel);


    /**
     * 调用接口 依据流程路径id 另存为新路径
     */
    public NewVersionEntity saveCopyAs(Map<String,Object> params);


    /**
     * Unlike saveCopyAs, which reads a loose parameter map, this takes its input as a typed
     * WfpSaveAsTemplateDTO.
     */
    public NewVersionEntity saveAsTemplate(WfpSaveAsTemplateDTO wfpSaveAsTemplateDTO);


    /**
     * 获取另存为模板表单
     * @param workflowId
     * @return
     */
    public WeaForm getSaveAsTemplateForm(long workflowId);
}
