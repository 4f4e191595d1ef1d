package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;

/**
 * 节点操作配置：删除
 */
public interface DeleteSetService {

    /**
     * 基础表单获取表单
     * @param workFlowId
     * @param nodeId
     * @return
     */
    WeaForm getDeleteSetForm(long workFlowId, long nodeId);

    /**
     * 新增基础配置
     * @param entity
     * @return
     */
    WfpNodeDeleteEntity addNodeDeleteSetInfo(WfpNodeDeleteEntity entity);

    /**
     * 获取基础配置
     * @param nodeId
     * @param workflowId
     * @return
     */
    WfpNodeDeleteEntity getNodeDeleteSetInfo(long nodeId, long workflowId);

    /**
     * 更新基础配置
     * @param entity
     * @return
     */
    WfpNodeDeleteEntity updateNodeDeleteSetInfo(WfpNodeDeleteEntity entity);

    /**
     * 删除基础配置
     * @param nodeId
     * @param workflowId
     * @return
     */
    Boolean deleteNodeDeleteSetInfo(long nodeId, long workflowId);
}
