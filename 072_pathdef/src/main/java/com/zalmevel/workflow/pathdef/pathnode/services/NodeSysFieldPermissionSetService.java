package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;

import java.util.List;
import java.util.Map;

/**
 * System-field permissions per workflow node, keyed by WfpSysFieldType and scoped by a
 * WfpSysFieldPermissonSceneEnum scene. The IDs are boxed Long, so null can be passed at the type
 * level. There are two getSysFieldPermissionSetMapForRpc overloads: the three-argument one is
 * deprecated, and the four-argument one adds a FieldPermissionRestCondition. The is-edit lookups
 * take no scene. The edit-table read takes a primitive sceneId in addition to the scene enum.
 */
public interface NodeSysFieldPermissionSetService {
    /**
     * 获取节点系统字段权限列表
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    List<WfpSysFieldPermissionEntity> getSysFieldPermissionList(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene);

    /**
     * 某一节点系统字段权限map
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<WfpSysFieldType, WfpSysFieldPermissionEntity> getSysFieldPermissionSetMap(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene);

    /**
     * 获取流程节点系统字段权限设置的map数据（用于rpc返回）
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Deprecated
    Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionSetMapForRpc(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene);

    /**
     * 获取流程节点系统字段权限设置的map数据（用于rpc返回）
     *
     * @param workflowId
     * @param nodeId
     * @param condition
     * @return
     */
    Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionSetMapForRpc(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene, FieldPermissionRestCondition condition);

    /**
     * 获取节点系统字段权限是否可编辑
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<WfpSysFieldType, Boolean> getNodeSysFieldIsEditMap(Long workflowId, Long nodeId);

    /**
     * 获取节点系统字段权限是否可编辑
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    Boolean getNodeSysFieldIsEdit(Long workflowId, Long nodeId);

    /**
     * 获取系统字段设置页面所需要的数据
     *
     * @param workflowId
     * @param nodeId
     * @param scene 场景值
     * @return
     */
    EditTableEntity<WfpSysFieldPermissionEntity> getSysFieldPermissionEditTable(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene, long sceneId);

    /**
     * 保存系统字段权限设置
     *
     * @param params
     * @return
     */
    WeaResult<Boolean> saveSysFieldPermissionSet(Map<String, Object> params);

    /**
     * 判断该节点下某些系统字段在某个表单中是否设置了权限
     *
     * @param workflowId
     * @param nodeId
     * @param scene
     * @return
     */
    boolean hasSysFieldPermissionSet(Long workflowId, Long nodeId, WfpSysFieldPermissonSceneEnum scene);

    /**
     * 判断每个节点是否配置了字段权限联动
     * K：nodeId V：是否联动
     *
     * @param workflowId
     * @return
     */
    Map<Long, Boolean> hasSysFieldPermissionSetByWorkflowId(Long workflowId);

    /**
     * 新增系统字段权限设置
     *
     * @param permission
     * @return
     */
    boolean addSysFieldPermissionSet(WfpSysFieldPermissionEntity permission);

    /**
     * 保存表单系统字段权限设置
     *
     * @param permissions
     * @return
     */
    boolean saveSysFieldPermissionForForm(List<WfpSysFieldPermissionEntity> permissions, Map<String, Object> params);
}
