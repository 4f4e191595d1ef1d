package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSubmitConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;

import java.util.Map;

/**
 * Update, delete and lookup address this setting by workflow id, not by its own id. Add and update
 * return a map, while saving the form returns a Boolean.
 */
public interface SubmitConfirmService {
    /**
     * 根据实体类 添加 提交确认设置参数
     *
     * entity
     * @return
     */
    public Map<String, Object> add(WfpSubmitConfirmEntity entity);

    /**
     * 根据流程id获取提交确认设置
     *
     * @param wf_id
     * @return
     */
    public WfpSubmitConfirmEntity getByWorkflowId(long wf_id);

    /**
     * 根据流程id 更新设置信息
     *
     * @param entity
     * @return
     */
    public Map<String, Object> updateByWorkflowId(WfpSubmitConfirmEntity entity);

    /**
     * 根据流程id 删除设置信息
     *
     * @param workflowId
     * @return
     */
    public boolean deleteByWorkflowId(long workflowId);

    /***
     * 获取提交确认设置配置表单
     * @param workflowId
     * @return WeaForm
     */
    public WeaForm getSubmitSetForm(long workflowId);

    /***
     * 保存提交确认设置配置表单
     * @param configDTO
     * @return Boolean
     */
    public Boolean saveSubmitSetForm(WfpSubmitConfigDTO configDTO);
}
