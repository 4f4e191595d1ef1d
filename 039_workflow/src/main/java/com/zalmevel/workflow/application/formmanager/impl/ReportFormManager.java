/*
 * Connects the form-report card, through a remote ModuleCardForm in the formdatareport group, to
 * the workflow form-manager contract. Every method except getExternalFormInfo is a one-line
 * forward to that proxy, and nothing is caught, defaulted or rewritten on the way. Only two calls
 * are reshaped: controlWorkflowConfig converts the user to an employee and drops the condition,
 * and getDetailTableDataMaxIndex drops otherParams.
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

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_FORMREPORT)
@Component("reportFormManager")
public class ReportFormManager extends FormManager {
    /**
     * Proxy for every remote call in this class.
     */
    @RpcReference(group = "formdatareport")
    private ModuleCardForm moduleCardForm;



    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        // Form lists come straight from the remote side; no local form is substituted.
        return moduleCardForm.getFormListByCondition(condition, user);
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        return moduleCardForm.getFormFieldByCondition(condition, user);
    }



    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user) {
        return moduleCardForm.getFieldValueByCondition(condition, user);
    }


    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.changeFormData(formDataDto, user);
    }

    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // Built locally with the key "formreport", which differs from the RPC group name
        // "formdatareport".
        return new WfExternalFormTypeInfoEntity("上报卡片", 270455L, WfpRelateFormType.WEA_FORMREPORT.getCode(), "formreport");
    }

    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        // The remote list is returned without stamping a type code on its entries.
        return moduleCardForm.getExternalFormList(user);
    }

    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {
        // Has no try block and adds no default flow page, so remote exceptions and whatever config
        // comes back reach the caller directly.
        return moduleCardForm.controlWorkflowConfig(OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, Map<String, Object> otherParams, WeaUser user) {
        // otherParams is not forwarded; only the data id, sub-form id and user are sent.
        return moduleCardForm.getDetailTableDataMaxIndex(dataId, subFormId, user);
    }

    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        // Required-field verification is left entirely to the remote report service.
        return moduleCardForm.requiredVerify(condition,user);
    }

    @Override
    public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user) {
        // Whether any field is editable is also decided remotely, using the same permission
        // condition shape as requiredVerify.
        return moduleCardForm.hasEditableField(condition,user);
    }
}
