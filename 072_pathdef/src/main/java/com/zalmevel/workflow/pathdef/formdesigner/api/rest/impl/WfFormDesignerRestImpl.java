/*
 * Exposes form-designer operations on workflow paths through REST. Each method looks up a service
 * or builds a command per call, with nothing kept between calls. The two strong-relate checks
 * share one service method and differ only in the scene enum they pass, so their meaning is set by
 * that argument. Saving system field permissions goes through the command executor.
 */
package com.zalmevel.workflow.pathdef.formdesigner.api.rest.impl;

import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdesigner.WfFormDesignerRest;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdesigner.service.impl.WfFormDesignerServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.SaveSysFieldPermissionByDesignerCmd;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 表单设计器Rest实现
 */
@Service("workflow_WfFormDesignerRest")
public class WfFormDesignerRestImpl implements WfFormDesignerRest {

    /**
     * 同步系统字段权限
     */
    public Boolean syncFormDesignerSysFieldPermission(long workflowId, long layoutId, List<WfFormDesignerCompType> sysFieldComps, long userId) {
        // The service instance is fetched bound to the user resolved from userId, so the sync runs
        // in that user's context.
        WfFormDesignerServiceImpl workflowFormDesignerService = ServiceUtil.getService(WfFormDesignerServiceImpl.class, OrgUtil.getUser(userId));
        return workflowFormDesignerService.syncFormDesignerSysFieldPermission(workflowId, layoutId, sysFieldComps);
    }

    @Override
    public Boolean layoutHasStrongRelate(long layoutId, long workflowId, WeaUser user) {
        NodeFormRelateServiceImpl weaNodeFormRelateService = ServiceUtil.getService(NodeFormRelateServiceImpl.class);
        // The IS_SAME_AS_CURRENT_WORKFLOW scene asks whether the layout's strong relation concerns
        // this same workflow.
        return weaNodeFormRelateService.layoutHasStrongRelate(layoutId, workflowId, ValidateLayoutStrongRelateSceneEnum.IS_SAME_AS_CURRENT_WORKFLOW, user);
    }

    public Boolean checkLayoutHasStrongRelate(long layoutId, long workflowId, WeaUser user) {
        NodeFormRelateServiceImpl weaNodeFormRelateService = ServiceUtil.getService(NodeFormRelateServiceImpl.class);
        // Same lookup as layoutHasStrongRelate, but the IS_EXIST_STRONG_RELATE scene asks only
        // whether any strong relation exists.
        return weaNodeFormRelateService.layoutHasStrongRelate(layoutId, workflowId, ValidateLayoutStrongRelateSceneEnum.IS_EXIST_STRONG_RELATE, user);
    }

    /**
     * 根据表单获取表单中已使用的强关联布局id
     */
    @Override
    public List<Long> getLayoutIdHasStrongRelate(long formId, WeaUser user) {
        NodeFormRelateServiceImpl weaNodeFormRelateService = ServiceUtil.getService(NodeFormRelateServiceImpl.class);
        return weaNodeFormRelateService.getLayoutIdsHasStrongRelate(formId, user);
    }

    /**
     * 表单设计器保存系统字段权限
     */
    @Override
    public boolean SaveSysFieldPermissionByDesigner(long workflowId, long targetId, List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, WeaUser user) {
        Boolean result = CommandExecutorUtil.execute(new SaveSysFieldPermissionByDesignerCmd(workflowId, targetId, sysFieldPermissionEntityList, user));
        // A null command result counts as false, so the primitive return never fails on unboxing.
        return Boolean.TRUE.equals(result);
    }

}
