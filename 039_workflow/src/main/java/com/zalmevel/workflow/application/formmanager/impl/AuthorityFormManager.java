/*
 * Serves the form-manager hooks for the authority relate type in the WORKFLOW module. It does this
 * by forwarding five of its nine overrides to a single remote card-form stub, and it builds its
 * own card description locally. The user object passes through each delegating call unchanged,
 * except for the workflow-config call, which first converts the user to an employee. Remote
 * results are returned exactly as received, with no caching or reshaping here.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.ModuleCardForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 权限卡片表单相关操作实现类
 */
@Component("authorityFormManager")
@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_AUTHORITY)
public class AuthorityFormManager extends FormManager {

    /**
     * Remote stub resolved in the authority rpc group. It is the only state the class holds, and
     * all five delegating overrides below send their work through it.
     */
    @RpcReference(group = "authority")
    private ModuleCardForm moduleCardForm;

    /**
     * 根据条件获取外部表单列表
     * @param condition   条件对象
     * @param weaUser     当前用户
     * @return
     */
    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser weaUser) {
        // Condition and user go across unchanged. The returned list is whatever the remote side
        // produced.
        return moduleCardForm.getFormListByCondition(condition, weaUser);
    }

    /**
     * 根据条件获取外部表单的字段列表
     * @param condition 表单字段条件
     * @param weaUser   当前用户
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser weaUser) {
        return new ArrayList<>();
    }

    /**
     * 根据表单id及字段id获取field_value表的值内容
     * @param condition       查询条件
     * @param weaUser         当前人对象
     * @return                field_value表的值
     */
    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser weaUser) {
        return new ArrayList<>();
    }

    /**
     * 回传数据到指定节点
     */
    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser weaUser) {
        return null;
    }

    /**
     * 外部卡片基础信息
     * @return
     */
    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // A new object is built on each call from constant values: the display name, a label id,
        // the relate type's code and the authority key. Its type code therefore matches the relate
        // type declared in the class annotation.
        return new WfExternalFormTypeInfoEntity("权限卡片",250468L,WfpRelateFormType.WEA_AUTHORITY.getCode(),"authority");
    }

    /**
     * 获取外部卡片分类及表单基础信息
     * @param weaUser
     * @return
     */
    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser weaUser) {
        // The user is passed as-is here. Unlike the workflow-config call, no conversion to an
        // employee happens first.
        return moduleCardForm.getExternalFormList(weaUser);
    }

    /**
     * 获取工作流配置
     * @param condition
     * @param weaUser
     * @return
     */
    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser weaUser) {
        // The condition argument is not used. Only the user, converted to an employee through
        // OrgUtil, reaches the remote call.
        return moduleCardForm.controlWorkflowConfig(OrgUtil.transWeaUser2Employee(weaUser));
    }

    /**
     * 获取明细表明细行最大主键id
     * @param dataId 数据id
     * @param detailId 明细表id
     * @param otherParams 其他参数
     * @param weaUser 当前用户
     */
    @Override
    public long getDetailTableDataMaxIndex(Long dataId, Long detailId, Map<String, Object> otherParams, WeaUser weaUser) {
        // otherParams is not forwarded. Only the data id, the detail table id and the user are
        // sent, and the long result from the remote side is returned directly.
        return moduleCardForm.getDetailTableDataMaxIndex(dataId,detailId,weaUser);
    }

    /**
     * 必填验证并输出卡片名称
     * @param permissionCondition 表单权限条件
     * @param user 当前用户对象
     * @return
     */
    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition permissionCondition, WeaUser user) {
        // The permission condition and the user are forwarded untouched. The remote side builds
        // the whole check result, including the card name.
        return moduleCardForm.requiredVerify(permissionCondition,user);
    }
}
