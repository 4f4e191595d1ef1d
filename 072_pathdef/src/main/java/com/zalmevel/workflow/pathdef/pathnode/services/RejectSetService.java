package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;

import java.util.Map;

/**
 * 节点扩展附加设置-驳回设置 service
 */
public interface RejectSetService {

    /**
     * 新增节点驳回设置
     *
     * @param nodeRejectSetInfo 节点驳回设置实体
     * @return 保存设置实体
     */
    WfpNodeRejectEntity addNodeRejectSetInfo(WfpNodeRejectEntity nodeRejectSetInfo);

    /**
     * 获取节点驳回设置
     *
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @return 驳回设置
     */
    WfpNodeRejectEntity getNodeRejectSetInfo(long workflowId, long nodeId);

    /**
     * 获取节点驳回设置表单
     *
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @return 驳回表单设置表单
     */
    WeaForm getNodeRejectSetForm(long workflowId, long nodeId);

    /**
     * 更新节点驳回设置
     *
     * @param nodeRejectSetInfo 驳回设置对象
     * @return 驳回设置实体
     */
    WfpNodeRejectEntity updateNodeRejectSetInfo(WfpNodeRejectEntity nodeRejectSetInfo);

    /**
     * 解析保存节点驳回设置对象
     *
     * @param params 参数对象
     * @return 驳回设置表单
     */
    Map<String, Object> saveNodeRejectSetInfo(Map<String, Object> params);

    /**
     * 删除节点驳回设置
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @return 删除结果
     */
    boolean deleteNodeRejectSetInfo(long workflowId, long nodeId);
}
