/*
 * Spring component that lets workflow code query, list and copy forms by delegating to the form
 * platform's services. Each public method turns the workflow WeaUser into the platform's employee
 * form through OrgUtil before calling a service. List results are converted back into workflow
 * entities through ObjConvertUtil. Copying either builds an unsaved copy in memory or stores a
 * real copy, in which ids such as the workflow id and layout reference ids are rewritten to new
 * values.
 */
package com.zalmevel.workflow.form.tools;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作流表单服务
 */
@Component
public class FormTool {

    /**
     * Used by copyForm to log copy failures and by the form list query to log its inputs.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FormTool.class);

    /**
     * Serves the form list search and the unsaved in-memory copy.
     */
    @Autowired
    private FormAPIService formApiService;
    /**
     * Lists subforms in their stored order for getSubFormByCondition.
     */
    @Autowired
    private SubFormService subFormService;
    /**
     * Performs the stored copy built in physicsCopyForm.
     */
    @Autowired
    private FormService formService;
    /**
     * Looks up the source form's layouts when a stored copy must also carry custom layouts.
     */
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * A null condition or null user yields an empty list rather than an error, unlike the subform
     * and copy methods, which throw.
     */
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        List<WfFormEntity> result;
        if(condition != null && user != null){
            // Throws IllegalStateException before any search when no name, id list or positive
            // form id narrows the query.
            formSafetyVerify(condition);
            Long formId = condition.getRelateKey();
            List<Long> formIdList = condition.getFormIdList();
            Integer deleteType = condition.getDeleteType();
            String formName = DataTransUtil.null2String(condition.getFormName());
            FormSearchEntity searchEntity = new FormSearchEntity();
            // The delete type is passed through unchanged, including null.
            searchEntity.setIsDelete(deleteType);
            if(formId != null){
                searchEntity.setFormId(formId);
            }
            if(formIdList != null && !formIdList.isEmpty()){
                searchEntity.setFormIdList(formIdList);
            }
            // The name filter is applied only when the converted name is not the empty string.
            if(!("").equals(formName)){
                searchEntity.setFormName(formName);
            }
            // The tenant key from the user always scopes the search, whatever other filters are
            // set.
            searchEntity.setTenantKey(user.getTenantKey());
            LOGGER.info("xdt == getFormListByCondition condition:{},user:{}", JSON.toJSONString(condition), JSON.toJSONString(user));
            //查询结果中是否需要多语言翻译
            searchEntity.setNeedMultiLanguage(condition.isNeedMultiLanguage());
            List<Form> forms = formApiService.listFormBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
            result = ObjConvertUtil.encapsulatedFormList(forms);
        }else{
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * @description 必须保证formId/formIdList/formName至少一种不为空，避免海量数据进入，导致内存被打爆的问题
     */
    private void formSafetyVerify(WfFormCondition condition){
        if(condition == null){
            throw new IllegalArgumentException("condition must be not null");
        }
        String formName = condition.getFormName();
        List<Long> formIdList = condition.getFormIdList();
        Long formId = condition.getRelateKey();
        // For example, name "" with an empty id list and relateKey 0 throws, while relateKey 5
        // alone passes, so a positive form id is enough even though the message names only
        // formName and formIdList.
        if((formName != null && !("").equals(formName))
                || (formIdList != null && !formIdList.isEmpty())
                || (formId != null && formId > 0)){
            return;
        }
        throw new IllegalStateException("To avoid memory overflow due to the large result set, " +
                "one of formName or formIdList must be passed; condition:" + JSON.toJSONString(condition));
    }

    /**
     * Null arguments throw IllegalArgumentException here instead of producing an empty result.
     */
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        List<WfSubFormEntity> result;
        if(null != condition && null != user){
            // Either a form id or at least one subform id must be given; an empty subFormIds list
            // counts as missing.
            if(condition.getRelateKey() == null && (condition.getSubFormIds() == null || condition.getSubFormIds().size() == 0)){
                throw new IllegalArgumentException("formId and subFormIds must pass on one or the other");
            }
            SubFormParam param = new SubFormParam();
            param.setFormId(condition.getRelateKey());
            param.setSubFormIds(condition.getSubFormIds());
            // A delete type of 1 sets hasDel to true, and any other non-null value sets it to
            // false; null leaves the parameter's own default untouched.
            if(condition.getDeleteType() != null){
                param.setHasDel(condition.getDeleteType() == 1 ? true : false);
            }
            List<SubForm> subForms = subFormService.listSubFormByOrder(param, OrgUtil.transWeaUser2Employee(user));
            result = ObjConvertUtil.encapsulatedSubFormList(subForms);
        }else{
            throw new IllegalArgumentException("WfSubFormCondition and user must be not null");
        }
        return result;
    }

    /**
     * Copy failures do not propagate: they are logged, and the returned entity reports them
     * through otherParams "state" false.
     */
    public WfFormEntity copyForm(CopyFormCondition condition, WeaUser user) {
        if(condition == null || user == null){
            throw new IllegalArgumentException("condition and user must be not null");
        }
        // A missing relate key becomes -1, which is passed on as the source id.
        Long formId = Convert.toLong(condition.getRelateKey(), -1L);
        String formName = Convert.toStr(condition.getFormName(), "");
        String formTypeName = Convert.toStr(condition.getFormType(), "");
        // An empty type falls back to FormType.company. Any other text must match an enum constant
        // exactly, or valueOf throws IllegalArgumentException, and that happens outside the try
        // block below.
        FormType formType = "".equals(formTypeName) ? FormType.company : FormType.valueOf(formTypeName);
        boolean memoryCopy = false;
        Map<String, Object> otherParams = condition.getOtherParams();
        // The in-memory path is chosen only when otherParams holds "memoryCopy" and it converts to
        // true; unconvertible values count as false.
        if(otherParams != null && otherParams.containsKey("memoryCopy")){
            memoryCopy = Convert.toBool(otherParams.get("memoryCopy"), false);
        }
        Form form = null;
        // Any exception from either copy path is caught, which leaves form null so the failure
        // branch below runs.
        try{
            if(memoryCopy){
                form = memoryCopyForm(formId, formName, user);
            }else{
                form = physicsCopyForm(formId, formName, formType, condition.getTargetModule(), condition.getSourceModule(), otherParams, user);
            }
        }catch(Exception e){
            LOGGER.error("wea_form copy form exception: condition:{},user:{}",JSON.toJSONString(condition),JSON.toJSONString(user));
            LOGGER.error(e.getMessage(),e);
        }
        WfFormEntity res = new WfFormEntity();
        HashMap<String, Object> otherParam = new HashMap<>();
        // On success, callers read the new id, field mapping, layout mapping and option ids from
        // otherParams under these fixed keys.
        if(form != null){
            res.setId(form.getId());
            res.setName(form.getName());
            otherParam.put("formId", form.getId());
            otherParam.put("fieldMapping", form.getReplaceIds());
            otherParam.put("layoutMapping", form.getLayoutMultipleIdMap());
            otherParam.put("optionRelateIds", form.getOptionRelateIds());
            otherParam.put("formName", form.getName());
            otherParam.put("state", true);
        }else{
            LOGGER.error("wea_form copy form res was null: condition:{},user:{}",JSON.toJSONString(condition),JSON.toJSONString(user));
            // On failure, id and name stay unset and only state false is reported.
            otherParam.put("state", false);
        }
        res.setOtherParams(otherParam);
        return res;
    }

    /**
     * @description
     *  内存复制，并不真正保存新增的表单；
     *  注意：复制后的表单id仍为源表单id，保存时警惕覆盖原表单
     * @param sourceFormId 源表单id
     * @param targetFormName 复制表单的名称
     * @param user 用户
     */
    private Form memoryCopyForm(Long sourceFormId, String targetFormName, WeaUser user) {
        // Builds the copied form through the service without storing it.
        Form form = formApiService.copyFormUnSave(sourceFormId, targetFormName, OrgUtil.transWeaUser2Employee(user));
        if(form != null){
            Map<String, String> oldMapping = form.getReplaceIds();
            // Replaces the field mapping with an identity mapping, because no new ids exist in the
            // database; for example {"a":"x"} becomes {"a":"a"}.
            Map<String, String> newMapping = oldMapping.entrySet().stream().collect(Collectors.toMap(e->e.getKey(), e->e.getKey()));
            form.setReplaceIds(newMapping);
            form.setId(sourceFormId);
        }
        return form;
    }

    /**
     * @description 真正的复制表单方法，在库中存储了一条新数据
     * @param sourceFormId 源表单id
     * @param targetFormName 复制表单的名称
     * @param targetFormType 目标表单类型，例如公共表单、私有表单等
     * @param targetModule 模块类型/应用类型信息
     * @param sourceModule 模块类型/应用类型信息
     */
    public Form physicsCopyForm(Long sourceFormId, String targetFormName, FormType targetFormType, ModuleSource targetModule, ModuleSource sourceModule, Map<String, Object> customParams, WeaUser user) {
        // Gathers every copy option into one entity that formService consumes in a single call.
        FormCopyEntity formCopyEntity = new FormCopyEntity();
        formCopyEntity.setSourceFormId(sourceFormId);
        formCopyEntity.setTargetFormName(targetFormName);
        formCopyEntity.setTargetFormType(targetFormType);
        formCopyEntity.setTargetModule(targetModule);
        formCopyEntity.setSourceModule(sourceModule);
        formCopyEntity.setCustomParam(customParams);
        // Flags the request as a copy for the form service.
        formCopyEntity.setIsCopy(true);
        // Id replacement happens only when both oldWorkflowId and newWorkflowId are supplied;
        // otherwise no replacement map is set.
        if(customParams != null && customParams.containsKey("oldWorkflowId") && customParams.containsKey("newWorkflowId")){
            Map<String, String> replaceIds = new HashMap<>();
            //建表替换流程ID
            replaceIds.put(DataTransUtil.null2String(customParams.get("oldWorkflowId")), DataTransUtil.null2String(customParams.get("newWorkflowId")));
            // The same map object is extended with layout refIds below and set again afterwards,
            // so both mappings reach the copy.
            formCopyEntity.setReplaceIds(replaceIds);
            // The relateLayoutIds value is cast to List<Long> without checking its element type.
            if(customParams.containsKey("relateLayoutIds")){
                List<Long> layoutIdList = (List<Long>)customParams.get("relateLayoutIds");
                FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
                entity.setFormId(sourceFormId);
                // Null and non-positive ids are dropped before the lookup; for example [0, 12,
                // null, 15] becomes [12, 15].
                entity.setLayoutIds(layoutIdList.stream().filter(id-> id != null && id > 0).collect(Collectors.toList()));
                // Only layouts that belong to the source form and match the filtered ids are
                // returned.
                List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(entity, OrgUtil.transWeaUser2Employee(user));
                //拷贝对象为默认版面之外的自定义布局
                layoutIdList = formLayoutMultiples.stream().filter(e->!e.isDefault()).map(IdEntity::getId).collect(Collectors.toList());
                // Only non-default layouts from the lookup are copied, so requested ids that were
                // not found, or that are the default layout, are left out.
                formCopyEntity.setCopyLayoutIds(layoutIdList);
                //自定义布局的refId同样替换为新流程ID
                List<Long> refIds = formLayoutMultiples.stream().filter(e->!e.isDefault() && e.getRefId() != null).map(FormLayoutMultiple::getRefId).collect(Collectors.toList());
                // Each custom layout's refId is also mapped to the new workflow id; for example
                // refId 300 with newWorkflowId 42 adds "300"→"42" next to the old workflow id
                // entry.
                for(Long refId : refIds){
                    replaceIds.put(DataTransUtil.null2String(refId), DataTransUtil.null2String(customParams.get("newWorkflowId")));
                }
                formCopyEntity.setReplaceIds(replaceIds);
            }
        }
        // Returns whatever form the service stores; exceptions from here surface through
        // copyForm's catch.
        return formService.copyFormByEntity(formCopyEntity, OrgUtil.transWeaUser2Employee(user));
    }

}
