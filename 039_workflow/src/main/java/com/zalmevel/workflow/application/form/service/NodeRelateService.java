package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 节点关联表单布局
 **/
public interface NodeRelateService {

    /**
     * 从流程下获取关联表单，复制字段权限
     * @param workflowId
     * @param user
     * @return
     */
    @Deprecated
    Long copyFieldPermission(long workflowId, WeaUser user);

    /**
     * 指定节点类型，先获取到关联表单后，复制字段权限
     * @deprecated 废弃 使用 copyFieldPermission(workflowId, relateType, params, user)
     * @param workflowId
     * @param relateType
     * @param user
     * @return
     */
    @Deprecated
    Long copyFieldPermission(long workflowId, WfpRelateFormType relateType, WeaUser user);

    /**
     * 指定节点类型，先获取到关联表单后，复制字段权限
     * @param workflowId
     * @param relateType
     * @param params
     * @param user
     * @return
     */
    Long copyFieldPermission(long workflowId, WfpRelateFormType relateType, Map<String,Object> params, WeaUser user);

    /**
     * 判断指定流程节点关联的表单是否有可编辑的字段
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    boolean nodeHasEditFields(long workflowId, long nodeId, WeaUser user);

    /**
     * 以requiredVerify方式检查节点是否有编辑字段
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    PermissionCheckResEntity nodeHasEditFieldsWithMsg(long workflowId, long nodeId, WeaUser user);

    /**
     * Deprecated overload keyed by a workflow ID and a single node, unlike the other two
     * overloads, which take a source node and a target node. The mapping here is keyed and valued
     * by Long. The other overloads document that 0 means success and any other value means a field
     * is missing on the target. That contract is not stated for this overload, so callers should
     * not assume it.
     */
    @Deprecated
    long copyPermissionByFieldMapping(long workflowId, long nodeId, Map<Long, Long> fieldMappingMap, WeaUser user);

    /**
     * 删除关联布局后，处理历史关联数据
     * @param nodeRelateEntityList 当前布局的关联数据（已经删除）
     * @return
     */
    boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> nodeRelateEntityList);

    /**
     * @deprecated  使用copyPermissionByFieldMapping(sourceNode, targetNode, relatedForm, fieldNameMapping, params, user)替代
     * 将sourceNode中的字段权限根据【字段名】映射复制到targetNode中，需要复制表单关联信息的前提下使用
     * @param defaultNode
     * @param node
     * @param relatedForm
     * @param fieldNameMapping
     * @param user
     * @return 0:succ，非0：要复制的字段，在目标节点关联的字段中不存在
     */
    @Deprecated
    long copyPermissionByFieldMapping(long defaultNode, long node, WfpRelateFormType relatedForm, Map<Long, Long> fieldNameMapping, WeaUser user);

    /**
     * 将sourceNode中的字段权限根据【字段名】映射复制到targetNode中，需要复制表单关联信息的前提下使用
     *
     * @return 0:succ，非0：要复制的字段，在目标节点关联的字段中不存在
     */
    long copyPermissionByFieldMapping(long sourceNode, long targetNode,
                              WfpRelateFormType relatedForm, Map<Long, Long> fieldNameMapping, Map<String, Object> params, WeaUser user);

}
