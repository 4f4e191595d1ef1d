/*
 * Implements WfpSysFieldPermissionRest without fields. The lookup methods return null, whether the
 * result is a map keyed by WfpSysFieldType or a boxed Boolean. The save method returns false. None
 * of them read their keys, scene, user, condition or entity list.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.List;
import java.util.Map;

public class WfpSysFieldPermissionDefImplRest implements WfpSysFieldPermissionRest {


    public WfpSysFieldPermissionDefImplRest() {
    }

    /**
     * The wfKey and nodeKey parameters are boxed Long and may be null. This method never
     * dereferences them.
     */
    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long wfKey, Long nodeKey, WfpSysFieldPermissonSceneEnum sceneEle, long tenantKey) {
        return null;
    }

    /**
     * This overload takes a WeaUser and a FieldPermissionRestCondition in place of a tenant key,
     * and returns the same null map.
     */
    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long wfKey, Long nodeKey, WfpSysFieldPermissonSceneEnum sceneEle, WeaUser user, FieldPermissionRestCondition condition) {
        return null;
    }

    @Override
    public Map<WfpSysFieldType, Boolean> getNodeSysFieldIsEditMap(Long wfKey, Long nodeKey, long tenantKey) {
        return null;
    }

    /**
     * The Boolean result is null, so testing it directly in a condition throws
     * NullPointerException on unboxing.
     */
    @Override
    public Boolean getNodeSysFieldIsEdit(Long wfKey, Long nodeKey, long tenantKey) {
        return null;
    }

    /**
     * Returns false for any input, including an empty list. Nothing from wfpSysFieldPermissionList
     * or the scene relation map is saved.
     */
    @Override
    public boolean saveSysFieldPermission(List<WfpSysFieldPermissionEntity> wfpSysFieldPermissionList, Map<String, Object> fieldPermissionSceneEleRelationMap, long tenantKey) {
        return false;
    }

}
