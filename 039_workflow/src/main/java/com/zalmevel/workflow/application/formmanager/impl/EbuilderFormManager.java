/*
 * Serves the ebuilder relate-form type. Unlike a fixed proxy, most calls here build a per-request
 * ModuleCardForm RPC service through PublishKitRuntimeUtil, routed by a workflow id or form id
 * under the caller's tenant key. For condition-based calls, supplementalEbAppParam first fills
 * workflowId and relateKey on the condition from the relate-form record fetched via
 * WfpRelateFormRest. getEbModuleCardForm then picks the routing key from those fields, so the fill
 * step must run first. Form-data calls route by the DTO's form id. Detail-index lookups route by a
 * workflowId taken from a parameter map. Copying a form and listing external forms are not tied to
 * any form.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.ModuleCardForm;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: ebuilder表单
 */
@FormManagerImpl(moduleType = ModuleType.WORKFLOW,relateType = WfpRelateFormType.WEA_EBUILDER)
@Component("ebuilderFormManager")
public class EbuilderFormManager extends FormManager {

    private static final Logger logger = LoggerFactory.getLogger(EbuilderFormManager.class);

    /**
     * This fixed proxy is used only to list external forms; every other remote call goes through a
     * service built per request.
     */
    @RpcReference(group = "ebuilderworkflow")
    private ModuleCardForm moduleCardForm;

    /**
     * Used only by supplementalEbAppParam to resolve a relate-form id into its workflowId and
     * relateKey.
     */
    @RpcReference(group="workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition wfFormCondition, WeaUser user) {
        // Routing needs a form id, so a null or empty id list returns an empty list without any
        // remote call. When several ids are given, only the first picks the target service, and
        // the whole condition is still forwarded.
        if(null != wfFormCondition.getFormIdList() && !wfFormCondition.getFormIdList().isEmpty()){
            Long formId = wfFormCondition.getFormIdList().get(0);
            ModuleCardForm ebuilderModuleCardForm =  publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                    null,formId,"formId",user.getTenantKey());
            return ebuilderModuleCardForm.getFormListByCondition(wfFormCondition, user);
        }
        return new ArrayList<>();
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition fieldInfoCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(fieldInfoCondition,user);
        // Order matters: supplementalEbAppParam may set workflowId and relateKey on this same
        // condition, and getEbModuleCardForm reads them to choose where the call goes.
        return getEbModuleCardForm(fieldInfoCondition,user).getFormFieldByCondition(fieldInfoCondition,user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(fieldValueCondition,user);
        return getEbModuleCardForm(fieldValueCondition,user).getFieldValueByCondition(fieldValueCondition,user);
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        // Routes by the DTO's form id under the caller's tenant; the DTO is not checked for a
        // missing id before the service is built.
        Long formId = formDataDto.getFormId();
        ModuleCardForm ebuilderModuleCardForm =  publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                null,formId,"formId",user.getTenantKey());
        return ebuilderModuleCardForm.changeFormData(formDataDto,user);
    }

    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        return new WfExternalFormTypeInfoEntity("ebuilder卡片", 245499L, WfpRelateFormType.WEA_EBUILDER.getCode(),"ebuilderworkflow");
    }

    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        // Entries are returned with whatever type the remote side gave them; no relabelling
        // happens here.
        return moduleCardForm.getExternalFormList(user);
    }

    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(condition,user);
        // The remote configuration is returned directly. Nothing here catches a remote failure or
        // adds a flow-page component.
        return getEbModuleCardForm(condition,user).controlWorkflowConfig(OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition fieldInfoCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(fieldInfoCondition,user);
        return getEbModuleCardForm(fieldInfoCondition,user).getFieldOptionByCondition(fieldInfoCondition,user);
    }

    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition wfSubFormCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(wfSubFormCondition,user);
        return getEbModuleCardForm(wfSubFormCondition,user).getSubFormByCondition(wfSubFormCondition,user);
    }

    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(condition,user);
        return getEbModuleCardForm(condition,user).requiredVerify(condition,user);
    }

    @Override
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, Map<String,Object> otherParams,WeaUser user) {
        // The routing workflowId comes from the free-form parameter map. A negative value is
        // rejected with the map echoed as JSON in the message, while zero is not rejected here.
        long ebWorkflowId = DataTransUtil.getLongValue(otherParams.get("workflowId"));
        if (ebWorkflowId < 0){
            throw new IllegalArgumentException("method:getDetailTableDataMaxIndex error:the workflowId is missing,otherParams:" + JSON.toJSONString(otherParams));
        }
        ModuleCardForm ebuilderModuleCardForm =  publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                null,ebWorkflowId,"workflowId",user.getTenantKey());
        // Only dataId, subFormId and the user reach the remote call; otherParams serves solely to
        // pick the target service.
        return ebuilderModuleCardForm.getDetailTableDataMaxIndex(dataId,subFormId,user);
    }

    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        Long formId = formDataDto.getFormId();
        ModuleCardForm ebuilderModuleCardForm =  publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                null,formId,"formId",user.getTenantKey());
        return ebuilderModuleCardForm.createFormData(formDataDto,user);
    }

    @Override
    public WfFormEntity copyForm(CopyFormCondition condition, WeaUser user) {
        // Copying is not routed by any form or workflow id; the service is built for whatever
        // application id getAnyAppId returns.
        return publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                publishKitRuntimeUtil.getAnyAppId()
        ).copyForm(condition,user);
    }

    @Override
    public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition wfFormPermissionCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(wfFormPermissionCondition,user);
        return getEbModuleCardForm(wfFormPermissionCondition,user).hasEditableField(wfFormPermissionCondition,user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // 填充请求中的应用标识等核心参数
        supplementalEbAppParam(fieldValueCondition,user);
        return getEbModuleCardForm(fieldValueCondition,user).getFieldValueTotal(fieldValueCondition,user);
    }

    /**
     * Chooses the target by precedence: a positive workflowId routes by workflowId, otherwise a
     * positive relateKey routes as formId. For example, workflowId 0 with relateKey 15 routes by
     * formId 15.
     */
    private ModuleCardForm getEbModuleCardForm(FormManagerBaseCondition condition, WeaUser user) {
        if(DataTransUtil.getLongValue(condition.getWorkflowId()) > 0L){
            return publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow", null,condition.getWorkflowId(),"workflowId",user.getTenantKey());
        }else if (DataTransUtil.getLongValue(condition.getRelateKey()) > 0L){
            return publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow",
                    null,
                    condition.getRelateKey(),
                    "formId",
                    user.getTenantKey());
        } else {
            // Throwing and catching here only puts a stack trace into the log entry together with
            // the condition as JSON; the method does not fail and goes on to the fallback below.
            try {
                throw new IllegalArgumentException("method:getEbModuleCardForm error:Missing required parameters");
            }catch (IllegalArgumentException e){
                logger.error("ebRuntimeError condtion:"+JSON.toJSONString(condition),e);
            }
        }
        // Fallback reached only when neither id is positive: a service for an arbitrary
        // application id, with no tenant key passed.
        return publishKitRuntimeUtil.buildRpcService(ModuleCardForm.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
    }

    /**
     * This changes the passed condition in place. The lookup runs only when neither workflowId nor
     * relateKey is above zero; if either is positive, nothing is changed.
     */
    private void supplementalEbAppParam(FormManagerBaseCondition condition, WeaUser user) {
        // 填充ebworkflowId
        if (DataTransUtil.getLongValue(condition.getWorkflowId()) <= 0){
            // A positive relateKey alone is enough for routing, so the lookup is skipped even
            // though workflowId is still unset.
            if (DataTransUtil.getLongValue(condition.getRelateKey()) <= 0){
                // 通过wfRelateFormId 溯源获得ebworkflowId
                if (DataTransUtil.getLongValue(condition.getRelateFormId()) < 0){
                    // Only negative relate-form ids are rejected; zero still reaches the remote
                    // lookup below.
                    throw new IllegalArgumentException("method:supplementalEbAppParam errorMsg:the relateFormId is missing");
                } else {
                    // Resolves the relate-form record remotely for this user. A null record means
                    // the link cannot be traced and is reported with the condition and tenant key.
                    WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(condition.getRelateFormId(),user);
                    if (relateForm == null) {
                        throw new IllegalArgumentException("method:supplementalEbAppParam errorMsg:the relateForm was null，The relationship may be abnormal!,condition:"+
                                JSON.toJSONString(condition)+",tenantKey:"+user.getTenantKey());
                    }
                    // Both values come from the same record, so the later routing in
                    // getEbModuleCardForm uses a matching workflowId and relateKey pair.
                    condition.setWorkflowId(relateForm.getWorkflowId());
                    condition.setRelateKey(relateForm.getRelateKey());
                }
            }
        }
    }
}
