/*
 * Declares REST operations for system field permissions on a path node. The read operations return
 * a permission DTO for each WfpSysFieldType in a scene, or report editability per field or as one
 * Boolean. The write operation saves permission entities together with a base configuration map.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 节点属性接口
 *
 */
@Api("节点属性接口")
public interface WfpSysFieldPermissionRest {

    /**
     * Deprecated overload that names the caller only by numeric id; the next overload takes a
     * WeaUser plus a FieldPermissionRestCondition.
     */
    @Deprecated
    @ApiOperation(value = "获取节点系统字段权限设置")
    Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long pathId, Long nodeId, WfpSysFieldPermissonSceneEnum scene, long userId);

    @ApiOperation(value = "获取节点系统字段权限设置")
    Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long pathId, Long nodeId, WfpSysFieldPermissonSceneEnum scene,WeaUser user, FieldPermissionRestCondition condition);

    @ApiOperation(value = "判断节点系统字段是否可编辑")
    Map<WfpSysFieldType,Boolean> getNodeSysFieldIsEditMap(Long pathId, Long nodeId, long userId);

    /**
     * Returns one Boolean for the node rather than the per-field map above.
     */
    @ApiOperation(value = "判断节点系统字段是否可编辑")
    Boolean getNodeSysFieldIsEdit(Long pathId, Long nodeId, long userId);

    @ApiOperation("保存系统字段权限属性")
    boolean saveSysFieldPermission(List<WfpSysFieldPermissionEntity> list, Map<String,Object> configBaseInfoMap, long userId);
}
