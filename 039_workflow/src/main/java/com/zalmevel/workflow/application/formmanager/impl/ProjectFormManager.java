/*
 * Adapts the project card form, reached through a remote ModuleCardForm in the mainline group, to
 * the workflow form-manager contract. Form lists, field values and data writes are forwarded as
 * they are. Field queries are first passed through ModuleCardManageUtil.filterFieldInfoCondition,
 * and every external form returned is stamped with the WEA_PROJECT type code.
 * controlWorkflowConfig takes the remote config and, when it has no flow-page entry, asks the same
 * remote service for a custom flow-page setting.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.formmanager.util.ModuleCardManageUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.ModuleCardForm;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_PROJECT)
@Component("projectFormManager")
public class ProjectFormManager extends FormManager {
    private static Logger log = LoggerFactory.getLogger(ProjectFormManager.class);

    /**
     * All remote work in this class goes through this proxy.
     */
    @RpcReference(group = "mainline")
    private ModuleCardForm moduleCardForm;

    @Autowired
    private ModuleCardManageUtil moduleCardManageUtil;




    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {

        // The condition returned by filterFieldInfoCondition, not the caller's original, is what
        // the remote service receives.
        return moduleCardForm.getFormFieldByCondition(moduleCardManageUtil.filterFieldInfoCondition(condition), user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user) {
        return moduleCardForm.getFieldValueByCondition(condition, user);
    }

    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        return moduleCardForm.getFormListByCondition(condition, user);
    }

    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.createFormData(formDataDto, user);
    }


    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.changeFormData(formDataDto, user);
    }





    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // Built locally from a fixed display name, a label id, the WEA_PROJECT code and the key
        // "mainline".
        return new WfExternalFormTypeInfoEntity("项目卡片", 204447L, WfpRelateFormType.WEA_PROJECT.getCode(), "mainline");
    }

    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        List<WfExternalFormInfoEntity> externalFormList = moduleCardForm.getExternalFormList(user);
        // A null or empty remote result is returned as it is, so callers can receive null.
        if (externalFormList == null || externalFormList.isEmpty()) {
            return externalFormList;
        }
        // The entities returned by the remote call are changed in place, and each one gets the
        // project type code.
        for (WfExternalFormInfoEntity externalFormInfo : externalFormList) {
            externalFormInfo.setType(WfpRelateFormType.WEA_PROJECT.getCode());
        }
        return externalFormList;
    }


    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {

        // Starting from a fresh entity means that an exception from the config call is only
        // logged, and the method continues with this default.
        WorkflowConfigEntity workflowConfigsEntity = new WorkflowConfigEntity();
        try {
            // The user is converted to an employee, and the condition is not sent on this call.
            workflowConfigsEntity = moduleCardForm.controlWorkflowConfig(OrgUtil.transWeaUser2Employee(user));
        } catch (Exception e) {
            log.error("ProjectFormManager==controlWorkflowConfig error", e);
        }

        Map<FuncCompEnum, WeappCompEntity> dynamicCompMaps = workflowConfigsEntity.getConfigDynamicComp();
        // The fallback costs a second remote call, which does receive the original condition and
        // user. It is outside the try block, so its exceptions propagate to the caller.
        if (null == dynamicCompMaps.get(FuncCompEnum.FLOW_PAGE)) {
            WfFlowPageCustomEntity entity = moduleCardForm.configFlowPageSetting(condition, user);
            // the custom flow page entity is stored through the raw map type
            ((Map) dynamicCompMaps).put(FuncCompEnum.FLOW_PAGE, entity);
        }
        return workflowConfigsEntity;
    }
}
