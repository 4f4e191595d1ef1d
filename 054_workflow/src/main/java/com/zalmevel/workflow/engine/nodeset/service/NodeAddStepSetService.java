package com.zalmevel.workflow.engine.nodeset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;

import java.util.Map;

/**
 * Add-step settings of one workflow node, addressed by workflowId and nodeId. Add and update take
 * the whole entity, while read and delete take only the two ids. Building the form may throw a
 * checked Exception.
 */
public interface NodeAddStepSetService {

    /**
     * 新增设置
     * @param wfpNodeAddStepEntity
     * @return
     */
    Map<String, Object> addNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

    /**
     * 获取设置数据
     *
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @return
     */
    WfpNodeAddStepEntity getNodeAddStepSetInfo(long workflowId, long nodeId);

    /**
     * 获取设置表单
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @return 表单
     */
    Map<String, WeaForm> getNodeAddStepForm(long workflowId, long nodeId) throws Exception;
    /**
     * 保存设置数据
     *
     * @param wfpNodeAddStepEntity
     * @return
     */
    Map<String, Object> updateNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

    /**
     * 删除设置
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @return
     */
    Map<String, Object> deleteNodeAddStepSetInfo(long workflowId, long nodeId);
}
