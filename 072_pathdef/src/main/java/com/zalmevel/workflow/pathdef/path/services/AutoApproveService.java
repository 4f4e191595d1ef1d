package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;

import java.util.Map;

/**
 * 流程自动审批服务
 */
public interface AutoApproveService {
    /**
     * 获取流程自动审批相关信息
     */
    WfpAutoApproveEntity getAutoInfo(long workflowId);

    /**
     * 保存流程自动审批相关信息
     */
    Boolean addAutoInfo(WfpAutoApproveEntity autoApproveEntity);

    /**
     * 更新流程自动审批相关信息
     */
    Map<String, Object> updateAutoInfo(WfpAutoApproveEntity autoApproveEntity);

    /**
     * 删除流程自动审批相关信息
     */
    Map<String, Object> deleteAutoInfo(long id);

    /**
     * 保存是否启用流程自动审批
     */
    boolean saveConfig(Map<String, Object> params);

    /**
     * 获取流程自动审批表单
     */
    WeaForm getAutoInfoForm(long id, String isNew);
}
