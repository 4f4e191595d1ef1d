/*
 * Serves system-field permission reads and saves for workflow nodes by resolving the user and
 * delegating each call to NodeSysFieldPermissionSetService. The interface method that returns
 * permission DTOs funnels into a public overload that also takes a WeaUser and an optional
 * FieldPermissionRestCondition.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpSysFieldPermissionRest")
public class WfpSysFieldPermissionRestImpl implements WfpSysFieldPermissionRest {

    /**
     * Converts the user id with OrgUtil.getUser and passes a null condition, so callers going
     * through the interface method never supply one.
     */
    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long workflowId, Long currentNodeId, WfpSysFieldPermissonSceneEnum sceneEnum, long user) {
        return this.getSysFieldPermissionDtoSet(workflowId,currentNodeId,sceneEnum, OrgUtil.getUser(user),null);
    }

    /**
     * Not an interface override: code that already holds a WeaUser can call it directly with a
     * condition, which goes to getSysFieldPermissionSetMapForRpc untouched.
     */
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long workflowId, Long currentNodeId, WfpSysFieldPermissonSceneEnum sceneEnum, WeaUser user, FieldPermissionRestCondition condition) {
        NodeSysFieldPermissionSetService permissionService = (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,user);
        return permissionService.getSysFieldPermissionSetMapForRpc(workflowId,currentNodeId,sceneEnum,condition);
    }

    /**
     * Returns the per-field-type map of edit flags exactly as the service builds it.
     */
    @Override
    public Map<WfpSysFieldType, Boolean> getNodeSysFieldIsEditMap(Long workflowId, Long nodeId, long user) {
        NodeSysFieldPermissionSetService nodeSysFieldPermissionSetService = (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,OrgUtil.getUser(user));
        return nodeSysFieldPermissionSetService.getNodeSysFieldIsEditMap(workflowId, nodeId);
    }

    /**
     * Returns the service's Boolean without conversion; this method applies no default of its own.
     */
    @Override
    public Boolean getNodeSysFieldIsEdit(Long workflowId, Long nodeId, long user) {
        NodeSysFieldPermissionSetService nodeSysFieldPermissionSetService = (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,OrgUtil.getUser(user));
        return nodeSysFieldPermissionSetService.getNodeSysFieldIsEdit(workflowId, nodeId);
    }

    /**
     * The custom-extend map travels alongside the entity list to saveSysFieldPermissionForForm,
     * and neither is checked here.
     */
    @Override
    public boolean saveSysFieldPermission(List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, Map<String, Object> sysFieldPermissionCustomExtend,long user) {
        NodeSysFieldPermissionSetService nodeSysFieldPermissionSetService = (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,OrgUtil.getUser(user));
        return nodeSysFieldPermissionSetService.saveSysFieldPermissionForForm(sysFieldPermissionEntityList,sysFieldPermissionCustomExtend);
    }
}
