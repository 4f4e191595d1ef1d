package com.zalmevel.workflow.pathdef.api.rest.formdesigner;

import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @Description 表单设计器
 */
public interface WfFormDesignerRest {
    /**
     * 同步设计器中放入的系统字段到节点系统字段权限
     * @param pathId
     * @param layoutId
     * @return
     */
    @ApiOperation(value = "同步设计器中放入的系统字段到节点系统字段权限")
    Boolean syncFormDesignerSysFieldPermission(long pathId, long layoutId, List<WfFormDesignerCompType> type, long userId);

    /**
     * 调用form的接口，判断表单和路径是否有强关系
     * @param pathId
     * @param formId
     * @return
     */
    Boolean layoutHasStrongRelate(long pathId, long formId, WeaUser loginUser);

    /**
     * 调用form的接口，通过layoutId判断是否有强关联
     * @param pathId
     * @param layoutId
     * @param loginInfo
     * @return
     */
    Boolean checkLayoutHasStrongRelate(long pathId, long layoutId, WeaUser loginInfo);

    /**
     * 调用form接口，通过pathId获取是否有强关联的layoutId集合
     * @param pathId
     * @param loginUser
     * @return
     */
    List<Long> getLayoutIdHasStrongRelate(long pathId, WeaUser loginUser);

    /** Saves the system-field permissions set in the form designer for the node (targetId). */
    boolean SaveSysFieldPermissionByDesigner(long workflowId, long targetId, java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, WeaUser user);
}
