/*
 * Serves as the workflow-side entry point for form metadata, fields, options, layouts, sub-forms
 * and field permissions. Most methods take a numeric userId, resolve it to a WeaUser with
 * OrgUtil.getUser, pass the call to one injected service or utility, and return that result
 * unchanged. Overloads that take a WeaUser or SimpleEmployee skip the lookup, and many of them
 * wrap the delegate's result in WeaResult.success. Calls that carry a WfpRelateFormType or
 * RelateFormTypeCondition usually go through BridgeFormServiceDispatchFactory, which picks a
 * bridge service for that form type. A few methods add their own logic: guards, result shaping, or
 * catching errors into result objects. The only shared mutable state is the tenant key that
 * copyFormAndCreateWorkflow sets on a thread-local and clears in its finally block.
 */
package com.zalmevel.workflow.application.form.restImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.browser.util.BrowserConverter;
import com.zalmevel.workflow.application.form.service.FlowStepService;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.service.FieldBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.FormDefBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataRequestParamDto;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.NodeLayoutSearchEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormTable;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormResult;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.util.WfcBusinessFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so any lookup by name must use this string rather than
 * the default name Spring would derive from the class.
 */
@Service("workflow_FormRestImpl")
public class FormRestImpl implements WfcFormRest {
    /**
     * Static logger shared by all calls. Some pass-through methods use it to trace their
     * arguments, and the methods that catch exceptions use it to record them.
     */
    private static Logger log = LoggerFactory.getLogger(FormRestImpl.class);

    /**
     * Turns lists of browser-selected ids into entity objects for the list-based
     * convertIdsToEntity overloads, using the given FormBrowserTypeEnum and, optionally, a related
     * form type.
     */
    @Autowired
    private BrowserConverter browserConverter;

    /**
     * Form-level service for form lists, form creation and copying with field mappings, field
     * values, sub-form conditions and detail-table indexes.
     */
    @Autowired
    private WfFormService wfFormService;

    /**
     * Field-level service for field lookups by condition, workflow or relate key, and for the
     * filters over field lists (main, detail, number, type tags, component key, combined). It is
     * protected, so subclasses can reach it directly.
     */
    @Autowired
    protected WfFormFieldService wfFormFieldService;

    /**
     * Form service for single fields, field options, module-aware form copies, sub-form queries,
     * the new-designer checks and batch field-permission copies.
     */
    @Autowired
    private WfWeaFormService wfWeaFormService;

    /**
     * Injected by the bean name "wfWeaFormUtil". Handles layouts, form deletion and enabling,
     * rule-config fields and sub-form id lists.
     */
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    /**
     * Used only by getFlowStep.
     */
    @Autowired
    private FlowStepService flowStepService;

    /**
     * Supplies business form and field names and field objects to the getBusiness* methods.
     */
    @Autowired
    private WfcBusinessFormUtil wfcBusinessFormUtil;

    /**
     * Loads a request's base info so that getFormIdByRequestId can get from a request id to its
     * workflow id.
     */
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Remote proxy resolved by the RPC framework in the workflow_engine group. It is used only by
     * getFormIdByRequestId to fetch a workflow's first related form, and it is called with the raw
     * userId rather than a resolved user.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Has package-private visibility. It backs the replaceEmployeeShareData and
     * getEmployeeIdsByFormData overloads that take no form type, so those calls go straight to the
     * shared employee service without any dispatch by form type.
     */
    @Autowired
    EmployeeShareService employeeShareService;

    /**
     * Picks the bridge service (ESB/sub-form, layout, field, form, or a default by class) that
     * matches a RelateFormTypeCondition and user. The methods that accept a form type use this to
     * route their calls.
     */
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * Called directly with a SimpleEmployee, with no OrgUtil user resolution, by
     * getSubFormListbyFormId and listSubFormByIds.
     */
    @Autowired
    SubFormService subFormService;

    /**
     * Called with no user or employee at all, by queryFormByIds and getById.
     */
    @Autowired
    FormService formService;

    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, long userId) {
        // The user is resolved again on every call, so the delegate always receives a WeaUser
        // built from the id, never the raw id.
        return wfFormService.getFormListByCondition(condition, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId) {
        return wfFormFieldService.getFormFieldByCondition(condition, OrgUtil.getUser(userId));
    }

    public WeaResult<List<WfFieldValueEntity>> getFieldValueByValueCondition(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // The WeaUser comes from the caller and is not looked up. The service result is always
        // wrapped as a success, and any exception from the service propagates instead of becoming
        // a failed WeaResult.
        return WeaResult.success(wfFormService.getFieldValueByValueCondition(fieldValueCondition, user));
    }

    public List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> otherParams, long userId) {
        // Builds a condition that holds only the workflow id and attaches the extra parameters, so
        // this is getFormFieldByCondition narrowed to one workflow.
        WfFormFieldCondition condition = new WfFormFieldCondition(workflowId);
        condition.setOtherParams(otherParams);
        return wfFormFieldService.getFormFieldByCondition(condition, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldByRelId(Long relateFormId, Map<String, Object> otherParams, long userId) {
        // Field lookup keyed by a related form id, with the caller's extra parameters passed
        // through unchanged.
        return wfFormFieldService.getFormFieldByRelId(relateFormId, otherParams, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldByRelType(Long relateKey, WfpRelateFormType relateType, Map<String, Object> otherParams, long userId) {
        // Same lookup as above, but keyed by a relate key plus an explicit related form type.
        return wfFormFieldService.getFormFieldByRelType(relateKey, relateType, otherParams, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldList(Long relateFormId, Map<String, Object> otherParams, long userId) {
        return wfFormFieldService.getFormFieldList(relateFormId, otherParams, OrgUtil.getUser(userId));
    }

    public List<WfFormEntity> getCurrentTenantFormList(long userId) {
        // Takes no filter, only the resolved user; which tenant applies is left to the service and
        // the user it receives.
        return wfFormService.getCurrentTenantFormList(OrgUtil.getUser(userId));
    }

    @Override
    public WfFormEntity getFormByRelateFormId(long relateFormId, long userId) {
        return wfFormService.getFormByRelateFormId(relateFormId, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, long userId) {
        return wfFormService.getFormListByWorkflowId(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, long userId) {
        // Filters a list the caller already has and does not reload fields;
        // filterDetailTableFields and filterNumberFields below follow the same pattern.
        return wfFormFieldService.filterMainTableFields(fields, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> filterDetailTableFields(List<WfFormFieldEntity> fields, long userId) {
        return wfFormFieldService.filterDetailTableFields(fields, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> filterNumberFields(List<WfFormFieldEntity> fields, long userId) {
        return wfFormFieldService.filterNumberFields(fields, OrgUtil.getUser(userId));
    }

    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, long userId) {
        // Browser conversion with no related form type; the two overloads further down add a form
        // type and then extra parameters.
        return browserConverter.convertIdsToEntity(ids, type, OrgUtil.getUser(userId));
    }

    /**
     * Returns the fields that match the condition as plain objects, with the names of deleted
     * fields marked. The query runs only when at least one of fieldIdList or contextIdList is
     * non-empty; a condition with both null or empty yields an empty list without touching the
     * service.
     */
    public List<Object> convertIdsToEntity(WfFormFieldCondition condition, long userId) {
        if ((null != condition.getFieldIdList() && condition.getFieldIdList().size() != 0) || (null != condition.getContextIdList() && condition.getContextIdList().size() != 0)) {
            List<WfFormFieldEntity> formFieldEntityList = wfFormFieldService.getFormFieldByCondition(condition, OrgUtil.getUser(userId));
            // A null or empty result from the service also gives a new empty list, so callers
            // never receive null from this overload.
            if (formFieldEntityList != null && formFieldEntityList.size() > 0) {
                for (WfFormFieldEntity wfFormFieldEntity : formFieldEntityList) {
                    // The name is changed in place on the entities the service returned. A deleted
                    // field named "Amount" comes back as "Amount[" + localized label 61087 + "]",
                    // using the inline default text when no translation is found.
                    if (wfFormFieldEntity.isDelete()) {
                        String name = wfFormFieldEntity.getName();
                        wfFormFieldEntity.setName(name + "[" + SystemEnv.getHtmlLabelName(61087, "已删除") + "]");
                    }
                }
                // Copied into a List<Object> so that the return type matches the other
                // convertIdsToEntity overloads.
                return new ArrayList<Object>(formFieldEntityList);
            } else {
                return new ArrayList<Object>();
            }
        } else {
            return new ArrayList<Object>();
        }
    }

    public List<Object> convertIdsToEntity(List<Long> data, FormBrowserTypeEnum convertType, WfpRelateFormType relateType, long userId) {
        // Adds the related form type so the converter can tell which kind of form the ids belong
        // to.
        return browserConverter.convertIdsToEntity(data, convertType, relateType, OrgUtil.getUser(userId));
    }

    public List<Object> convertIdsToEntity(List<Long> data, FormBrowserTypeEnum convertType, WfpRelateFormType relateType, Map<String, Object> otherParams, long userId) {
        return browserConverter.convertIdsToEntity(data, convertType, relateType, otherParams, OrgUtil.getUser(userId));
    }

    public String getFormNameByRelateKey(long relateKey, long userId) {
        // Resolves the display name of the form identified by the relate key.
        return wfFormService.getFormNameByRelateKey(relateKey, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, long userId) {
        // isDelete is a nullable Integer passed through unchanged; its meaning is up to the field
        // service.
        return wfFormFieldService.getFieldListByRelateKey(relateKey, isDelete, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> fields , long userId) {
        // Keeps or drops fields by the tags string, as wfFormFieldService decides. The tags are
        // not parsed here.
        return wfFormFieldService.filterFieldByTypeTags(tags, fields, OrgUtil.getUser(userId));
    }


    @Override
    public Long copyForm(long relateKey, String formName, WfpBelongType formType, String toModule, String fromModule, Map<String, Object> otherParams, long userId) {
        // Module mapping: an empty string gives null, "cloud" gives ModuleSource.cloud, and any
        // other value, including null, gives ModuleSource.workflow. For example, toModule "cloud"
        // with fromModule "" copies into cloud with a null source. This differs from
        // copyFormAndCreateWorkflow, which maps empty or null to workflow.
        ModuleSource targetModule = "".equals(toModule) ? null : "cloud".equals(toModule) ? ModuleSource.cloud : ModuleSource.workflow;
        ModuleSource sourceModule = "".equals(fromModule) ? null : "cloud".equals(fromModule) ? ModuleSource.cloud : ModuleSource.workflow;
        return wfWeaFormService.copyForm(relateKey, formName, formType, targetModule, sourceModule, otherParams, OrgUtil.getUser(userId));
    }

    @Override
    public Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, long userId) {
        // Basic creation; the overload below also passes custom parameters, and
        // createForm(CreateFormCondition, long) takes a whole condition object.
        return wfFormService.createForm(formName, describe, isAdvance, belongType, OrgUtil.getUser(userId));
    }

    public Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, Map<String, Object> customParams, long userId) {
        return wfFormService.createForm(formName, describe, isAdvance, belongType, customParams, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer isDelete, long userId) {
        // Writes the arguments at info level on every call, so this method is noisy in logs when
        // called often.
        log.info("jdoe===wfcFormRestImpl:workflowId:" + workflowId + ",isDelete:" + isDelete + ",userId:" + userId);
        return wfFormFieldService.getFieldListByWorkflowId(workflowId, isDelete, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> getFormFieldListByWfIdAndParams(long workflowId, Map<String, Object> otherParams, long userId) {
        // Workflow-based field list that takes free-form parameters instead of an isDelete flag.
        return wfFormFieldService.getFormFieldListByWfIdAndParams(workflowId, otherParams, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfFormEntity> getFormList(List<Long> ids, long userId) {
        // Looks up forms by a list of ids, with no form type given.
        return wfWeaFormService.getFormList(ids, OrgUtil.getUser(userId));
    }

    public WeaResult<List<WfFormEntity>> getFormList(List<Long> ids, WfpRelateFormType relateFormType, WeaUser user) {
        // Adds a related form type and wraps the list in a success WeaResult; the user comes from
        // the caller.
        return WeaResult.success(wfWeaFormService.getFormList(ids, relateFormType, user));
    }

    @Override
    public WfFormFieldEntity getField(long fieldId, long userId) {
        // These three getField overloads all reach wfWeaFormService.getWfField. They differ in how
        // the user is supplied and whether a form type and WeaResult wrapping are added.
        return wfWeaFormService.getWfField(fieldId, OrgUtil.getUser(userId));
    }

    @Override
    public WfFormFieldEntity getField(long fieldId, WeaUser user) {
        return wfWeaFormService.getWfField(fieldId, user);
    }

    public WeaResult<WfFormFieldEntity> getField(long fieldId, WfpRelateFormType relateFormType, WeaUser user) {
        return WeaResult.success(wfWeaFormService.getWfField(fieldId, relateFormType, user));
    }

    public List<Long> getAttachmentIds(long requestId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        // Passes null as the field-id filter; the overload below passes the caller's list instead,
        // and what the service does with null is up to it.
        return wfFormFieldService.getAttachmentIds(requestId,null ,user);
    }

    public List<Long> getAttachmentIds(long requestId, List<Long> fieldIds, long userId) {
        return wfFormFieldService.getAttachmentIds(requestId,fieldIds ,OrgUtil.getUser(userId));
    }

    /**
     * 排除字段类型
     *
     * @param fields 字段集合
     */
    public List<WfFormFieldEntity> excludeFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, long userId) {
        // Counterpart of filterFieldByTypeTags that goes to a separate service method for
        // exclusion.
        return wfFormFieldService.excludeFieldByTypeTags(tags, fields, OrgUtil.getUser(userId));
    }

    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId) {
        // Option list for one field with no deletion filter; the next overload adds isDelete and
        // logs its arguments.
        return wfWeaFormService.getFieldOptions(fieldId, OrgUtil.getUser(userId));
    }

    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId, Integer isDelete) {
        log.info("fieldId:" + fieldId + ",isDelete:" + isDelete);
        return wfWeaFormService.getFieldOptions(fieldId, OrgUtil.getUser(userId), isDelete);
    }

    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId) {
        // Condition-based variant; it reaches the field service rather than wfWeaFormService.
        return wfFormFieldService.getFieldOptionsByCondition(condition, OrgUtil.getUser(userId));
    }

    public Long getLayoutIdByFieldId(long fieldId, long userId) {
        // Finds the layout that contains the given field.
        return wfWeaFormService.getLayoutIdByFieldId(fieldId, OrgUtil.getUser(userId));
    }

    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, long userId) {
        // The three copyFormFieldMapping variants differ only in an optional belong type and in
        // the service method called. Each copies the form under the new name and returns a map
        // from the service.
        return wfFormService.copyFormFieldMapping(relateKey, formName, OrgUtil.getUser(userId));
    }

    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WfpBelongType belongType, long userId) {
        return wfFormService.copyFormFieldMapping(relateKey, formName, belongType, OrgUtil.getUser(userId));
    }

    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, long userId) {
        return wfFormService.copyFormFieldMappingLong(relateKey, formName, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, long userId) {
        // Field list for a relate key, with extra parameters such as the containsComplexAndPanel
        // flag that getFirstRelateFormFieldsByWorfklowId sets.
        return wfWeaFormService.getFormFieldListByRelateKey(relateKey, otherParams, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> listRuleConfigField(Long relateKey, long userId) {
        // Lists the fields of a form that take part in rule configuration.
        return wfWeaFormUtil.listRuleConfigField(relateKey, OrgUtil.getUser(userId));
    }

    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, long userId) {
        // Returns the field's layout options as a fastjson JSONArray; the overloads below add a
        // form type and then extra parameters.
        return wfWeaFormUtil.getFieldLayoutOptionsByFiledId(fieldId, OrgUtil.getUser(userId));
    }

    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WfpRelateFormType relateFormType, WeaUser user) {
        return wfWeaFormUtil.getFieldLayoutOptionsByFiledId(fieldId, relateFormType,user);
    }

    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId,
		    WfpRelateFormType relateFormType, Map<String, Object> otherParams, WeaUser user) {
        return wfWeaFormUtil.getFieldLayoutOptionsByFiledId(fieldId, relateFormType,  otherParams,user);
    }

    /**
     * 根据流程获取所有字段
     */
    public Map<Long, List<WfFormFieldEntity>> getFieldListByWorkflowIds(List<Long> workflowIds, Integer isDelete, long userId) {
        // Batch lookup that returns fields grouped by workflow id.
        return wfFormFieldService.getFieldListByWorkflowIds(workflowIds, isDelete, OrgUtil.getUser(userId));
    }

    /**
     * 根据字段id批量获取
     */
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId) {
        // Batch field lookup by id through the form service instead of the field service.
        return wfWeaFormService.getWfFieldList(fieldIds, OrgUtil.getUser(userId));
    }

    public boolean deleteForm(long formId, int deleteType, long userId) {
        // The int deleteType is passed through unchanged; what each value means is defined by
        // wfWeaFormUtil.
        return wfWeaFormUtil.deleteForm(formId, deleteType, OrgUtil.getUser(userId));
    }

    public boolean enableForm(long formId, long userId) {
        // Re-enables a form; the boolean result comes straight from wfWeaFormUtil.
        return wfWeaFormUtil.enableForm(formId, OrgUtil.getUser(userId));
    }

    /**
     * Copies a form and creates a workflow on it while the caller's tenant key is bound to the
     * current thread. Only WeaException failures are turned into a result map; other exceptions
     * are rethrown.
     */
    public Map<String, Object> copyFormAndCreateWorkflow(long relateKey,
                                                         String formName, WfpBelongType belongType, String targetModule,
                                                         String sourceModule, Map<String, Object> otherParams, long userId) {

        Map<String, Object> result = new HashMap<>();
        try {
            WeaUser user = OrgUtil.getUser(userId);
            // The tenant key is set before the service call so that sharding inside the copy
            // resolves to this user's tenant. The finally block clears it whether the call
            // succeeds, returns early or throws.
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
            // ModuleSource.valueOf needs the exact constant name. A null or empty value defaults
            // to workflow, while an unknown name throws IllegalArgumentException, which is
            // rethrown below because it is not a WeaException.
            ModuleSource to = targetModule != null && !"".equals(targetModule) ? ModuleSource.valueOf(targetModule) : ModuleSource.workflow;
            ModuleSource from = sourceModule != null && !"".equals(sourceModule) ? ModuleSource.valueOf(sourceModule) : ModuleSource.workflow;
            result = wfWeaFormService.copyFormAndCreateWorkflow(relateKey, formName, belongType, to, from, otherParams, user);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // On a WeaException the caller gets {"state": false, "msg": the exception message}
            // instead of an exception. The map is the initial empty one, because the assignment
            // above never ran.
            if (e instanceof WeaException) {
                result.put("state", false);
                result.put("msg", e.getMessage());
                // Returning from inside catch still runs the finally block, so the thread-local is
                // cleared on this path too.
                return result;
            }
            // Any exception that is not a WeaException is logged above and then thrown again
            // unchanged.
            throw e;
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return result;
    }

    public List<WfFormFieldEntity> listFormFieldByComplexId(long complexId, long userId) {
        // Lists the fields that belong to the given complex id.
        return wfWeaFormUtil.listFormFieldByComplexId(complexId, OrgUtil.getUser(userId));
    }

    public long getLayoutIdByFormId(long relateKey, long userId) {
        // Plain lookup by relate key; the overload below routes by form type through the
        // ESB/sub-form bridge.
        return wfWeaFormUtil.getLayoutIdByFormId(relateKey, OrgUtil.getUser(userId));
    }

    public WeaResult<Long> getLayoutIdByFormId(long relateKey, WfpRelateFormType relateFormType, WeaUser user) {
        // The dispatch condition carries both the form type and the relate key, so the factory can
        // choose a bridge per form before the lookup runs on that bridge.
        return WeaResult.success(bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(new RelateFormTypeCondition(relateFormType, relateKey), user).getLayoutIdByFormId(relateKey, user));
    }

    public Map<String, Object> getFormBySourceId(long sourceId, String module, long userId) {
        // The module string is passed as it stands, with no mapping to ModuleSource.
        return wfWeaFormService.getFormBySourceId(sourceId, module, OrgUtil.getUser(userId));
    }

    @Override
    public FlowStepEntity getFlowStep(long requestId, long nodeId, long userId) {
        // Finds the flow step of a request at a given node.
        return flowStepService.getFlowStep(requestId, nodeId, OrgUtil.getUser(userId));
    }

    public List<Long> getSubFormByFormId(long relateKey, Integer isDelete, long userId) {
        // Returns sub-form ids only, not sub-form objects; isDelete is passed through unchanged.
        return wfWeaFormUtil.listSubFormByFormId(relateKey, isDelete, OrgUtil.getUser(userId));
    }

    /**
     * 获取当前明细表最大索引
     */
    @Deprecated
    public long getDetailDataMaxIndex(long requestId, long detailTableId, long userId) {
        // Wraps the request id and the detail table id in a field-value condition. The table id
        // travels in otherParams under the key "subFormId", so it is the same query as the
        // condition overload below.
        WfFieldValueCondition condition = new WfFieldValueCondition();
        condition.setRequestId(requestId);
        HashMap<String,Object> otherParams = new HashMap<>();
        otherParams.put("subFormId",detailTableId);
        condition.setOtherParams(otherParams);
        return wfFormService.getDetailDataMaxIndex(condition, OrgUtil.getUser(userId));
    }

    public long getDetailDataMaxIndex(WfFieldValueCondition condition, long userId) {
        // Newer form of the call above, where the caller builds the condition itself.
        return wfFormService.getDetailDataMaxIndex(condition, OrgUtil.getUser(userId));
    }

    public List<WfpFormLayoutEntity> getLayoutListBySearchEntity(NodeLayoutSearchEntity nodeLayoutSearchEntity, long userId) {
        // Layout search by entity through wfWeaFormUtil.
        return wfWeaFormUtil.getLayoutListBySearchEntity(nodeLayoutSearchEntity, OrgUtil.getUser(userId));
    }

    public List<SubForm> getSubFormByWorkflowId(Long workflowId, Integer isDelete, long userId) {
        // Returns the sub-forms of a workflow's form as SubForm metadata objects.
        return wfWeaFormService.getSubFormByWorkflowId(workflowId, isDelete, OrgUtil.getUser(userId));
    }

    public Long createLayout(WfpFormLayoutEntity wfpFormLayoutEntity, Long userId) {
        // Creates a layout from the given entity and returns the new layout's id.
        return wfWeaFormUtil.createLayout(wfpFormLayoutEntity, OrgUtil.getUser(userId));
    }

    public Long copyLayout(Long id, String layoutName, String describe, List<Long> fieldIds, long userId) {
        // Copies a layout under a new name and description, passing the caller's field-id list
        // along to the copy.
        return wfWeaFormUtil.copyLayout(id, layoutName, describe, fieldIds, OrgUtil.getUser(userId));
    }

    public WfpFormLayoutEntity getActiveLayoutByFormId(Long formId, long userId) {
        // Looks up the layout that is currently active for a form.
        return wfWeaFormUtil.getActiveLayoutByFormId(formId, OrgUtil.getUser(userId));
    }

    public WfpFormLayoutEntity getMultipleLayoutById(Long layoutId, long userId) {
        return wfWeaFormUtil.getMultipleLayoutById(layoutId, OrgUtil.getUser(userId));
    }

    public WfpFormLayoutEntity getMultipleLayoutByIdDispatch(Long workflowId, Long layoutId,WeaUser user) {
        // Takes the caller's WeaUser directly and passes the workflow id as well as the layout id.
        return wfWeaFormUtil.getMultipleLayoutByIdDispatch(workflowId, layoutId, user);
    }

    public void updateFormIsMultiple(long formId, boolean isMulti) {
        // Does not resolve any user; the flag is updated only by form id.
        wfWeaFormUtil.updateFormIsMultiple(formId, isMulti);
    }

    public WfFormEntity getFormByRelateKey(long relateKey, long userId) {
        // Looks up a form by relate key through wfWeaFormService rather than wfFormService.
        return wfWeaFormService.getFormByRelateKey(relateKey, OrgUtil.getUser(userId));
    }

    public WfFormFieldEntity getParentField(long fieldId, long userId) {
        // Looks up the field that the given field id belongs under.
        return wfWeaFormService.getParentField(fieldId, OrgUtil.getUser(userId));
    }

    /**
     * Converts the form's physical tables into WfFormTable values that hold only a form id and a
     * table name.
     */
    public List<WfFormTable> findAllFormTableName(Long formId, long userId) {
        List<FormTable> formTables = wfWeaFormService.findAllFormTableName(formId, OrgUtil.getUser(userId));
        ArrayList<WfFormTable> res = new ArrayList<>();
        if (formTables != null && formTables.size() > 0) {
            log.info("jdoe-findAllFormTableName size:" + formTables.size());
            // Null entries are dropped before the loop. For example, three tables with one null
            // entry give two WfFormTable results.
            formTables = formTables.stream().filter(i -> i != null).collect(Collectors.toList());
            log.info("jdoe-findAllFormTableName after filter size:" + formTables.size());
            for (FormTable formTable : formTables) {
                Form form = formTable.getForm();
                WfFormTable wfFormTable = new WfFormTable();
                // A table with no attached Form still appears in the result, with its form id left
                // unset.
                if (form != null) {
                    wfFormTable.setFormId(form.getId());
                }
                wfFormTable.setTableName(formTable.getTableName());
                res.add(wfFormTable);
            }
        }
        return res;
    }

    public List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fields, Map<String, String> condition, long userId) {
        // The condition map describes the filters to apply; the field service interprets it.
        return wfFormFieldService.combinedFilter(fields, condition, OrgUtil.getUser(userId));
    }

    public List<WfFieldOptionEntity> listFormFieldIdAndIds(Long fieldId, List<String> ids, long userId) {
        // Restricts the field's options to the given ids; the ids are strings and are passed
        // through unconverted.
        return wfWeaFormService.listFormFieldIdAndIds(fieldId, ids, OrgUtil.getUser(userId));
    }

    public Map<String, Object> copyFormWithExpendParam(Long formId, String formName, WfpBelongType formType, ModuleSource targetModule, long userId, ModuleSource sourceModule, Map<String, Object> customParam) {
        // The service's argument order differs from this method's: the resolved user comes before
        // sourceModule and customParam.
        return wfFormService.copyForm(formId, formName, formType, targetModule, OrgUtil.getUser(userId), sourceModule, customParam);
    }

    public Map<String, Object> copyForm(CopyFormCondition condition, long userId) {
        // Copy driven by a CopyFormCondition. It returns the service's result map, unlike the Long
        // returned by the module-string copyForm.
        return wfFormService.copyForm(condition, OrgUtil.getUser(userId));
    }

    public boolean isNewFormDesigner(Long formId, long userId) {
        // The WeaResult overload below returns the service's own WeaResult and does not wrap it
        // again.
        return wfWeaFormService.isNewFormDesigner(formId, OrgUtil.getUser(userId));
    }

    public WeaResult<Boolean> isNewFormDesigner(Long formId,WfpRelateFormType relateFormType, WeaUser user) {
        return wfWeaFormService.isNewFormDesigner(formId,relateFormType, user);
    }

    public boolean isNewFormDesignerByWorkflowId(Long workflowId, long userId) {
        // Same check, keyed by workflow id.
        return wfWeaFormService.isNewFormDesignerByWorkflowId(workflowId, OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> selectRuleField(Long formId, Long subFormId, long userId) {
        // A sub-form id is passed together with the form id, so the rule fields can be narrowed to
        // that sub-form.
        return wfFormFieldService.selectRuleField(formId, subFormId, OrgUtil.getUser(userId));
    }

    public boolean initFormOrgId(Long orgId, String tenantKey) {
        // Takes the tenant key directly, without resolving a user.
        return wfWeaFormService.initFormOrgId(orgId, tenantKey);
    }

    public List<SubForm> listSubFormFilterByLayoutMultiple(Long workflowId, Long multipleLayoutId, Integer isDelete, long userId) {
        // Sub-form list for a workflow, filtered by a multiple-layout id.
        return wfWeaFormService.listSubFormFilterByLayoutMultiple(workflowId,multipleLayoutId,isDelete,OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity entity, long userid) {
        // The lowercase userid parameter is resolved the same way as userId elsewhere.
        return wfWeaFormService.queryFieldAndSubFieldByFormId(formId, entity, OrgUtil.getUser(userid));
    }

    public WeaResult<List<WfFormFieldEntity>> queryFieldAndSubFieldByFormId(Long formId,
		    WfpRelateFormType relateFormType, FormFieldSearchEntity entity, WeaUser user) {
        // Form-type variant; the list is wrapped as a success with the caller's WeaUser.
        return WeaResult.success(wfWeaFormService.queryFieldAndSubFieldByFormId(formId, relateFormType, entity, user));
    }

    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, long userId) {
        // Direct option lookup; the overload below picks a field bridge by form type and converts
        // the WeaUser into an employee for it.
        return wfWeaFormService.listFieldOptionDto(fieldId, OrgUtil.getUser(userId));
    }

    public List<FieldOptionDto> listFieldOptionDto(RelateFormTypeCondition relateFormTypeCondition,Long fieldId,WeaUser user) {
        // getEbDefaultService chooses an implementation of FieldBridgeFormService for the
        // condition and user.
        return bridgeFormServiceDispatchFactory.getEbDefaultService(FieldBridgeFormService.class,relateFormTypeCondition,user).listFieldOptionDto(fieldId, OrgUtil.transWeaUser2Employee(user));
    }

    public boolean updateFormDelType(WfFormCondition condition, long userId) {
        // Updates the form's delete type according to the given condition.
        return wfFormService.updateFormDelType(condition, OrgUtil.getUser(userId));
    }

    /**
     * 获取字段并过滤
     *
     * @param condition    条件
     * @param filterConfig 过滤条件
     */
    public List<WfFormFieldEntity> getAndFilterField(WfFormFieldCondition condition, Map<String, String> filterConfig, long userId) {
        // Loads fields by condition and then applies the filter configuration, in one service
        // call.
        return wfFormFieldService.getAndFilterField(condition, filterConfig, OrgUtil.getUser(userId));
    }

    public boolean checkNewFormByTenantKey(long userId) {
        // Resolves the user and leaves the check itself to the service.
        return wfWeaFormService.checkNewFormByTenantKey(OrgUtil.getUser(userId));
    }

    public List<WfFormFieldEntity> combinedFilterBySourceType(List<WfFormFieldEntity> fields, Map<String, String> condition, long userId) {
        // Same style of filter map as combinedFilter, applied by source type.
        return wfFormFieldService.combinedFilterBySourceType(fields, condition,  OrgUtil.getUser(userId));
    }

    public List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition copyDto, long userId) {
        // Copies field permissions in bulk; the second overload takes a workflow id and the
        // caller's WeaUser.
        return wfWeaFormService.batchCopyFieldPermission(copyDto,OrgUtil.getUser(userId));
    }

    public List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition copyCondition, long workflowId, WeaUser user) {
        return wfWeaFormService.batchCopyFieldPermission(copyCondition, workflowId, user);
    }

    public long createForm(CreateFormCondition condition, long userId) {
        // Returns the new form id as a primitive long. Failures propagate as exceptions;
        // createFormWithResult below turns a FormTableException into a result.
        return wfFormService.createForm(condition, OrgUtil.getUser(userId));
    }

    /**
     * Reports creation through a result object. Success carries the new id. A FormTableException
     * gives success false, id -1, the action message and the stack as text. Any other exception
     * still propagates.
     */
    public CreateFormResult createFormWithResult(CreateFormCondition condition, long userId) {
        CreateFormResult result = new CreateFormResult();
        try {
            long formId = createForm(condition, userId);
            result.setSuccess(true);
            result.setNewFormId(formId);
            return result;
        } catch (FormTableException e) {
            log.error("err{}", e);
            result.setSuccess(false);
            result.setNewFormId(-1L);
            // getActionMsg must be non-null on a thrown FormTableException, or building the
            // failure result throws instead.
            result.setMsg(e.getActionMsg().getMessage());
            result.setErrMsg(ExceptionUtil.stackToString(e));
            return result;
        }
    }

    public String getBusinessFormName(long formId, long userId) {
        // Business form names are resolved by wfcBusinessFormUtil; these three methods differ only
        // in what they return.
        return wfcBusinessFormUtil.getBusinessFormName(formId, OrgUtil.getUser(userId));
    }

    public String getBusinessFieldName(long fieldId, long userId) {
        return wfcBusinessFormUtil.getBusinessFieldName(fieldId, OrgUtil.getUser(userId));
    }

    public Map<String, Object> getBusinessFieldObject(long fieldId, long userId) {
        return wfcBusinessFormUtil.getBusinessFieldObject(fieldId, OrgUtil.getUser(userId));
    }

    /**
     * The context service is fetched from ServiceUtil as the implementation class, so the
     * registered service must be exactly that type.
     */
    public WfFormFieldEntity getContextFieldInfo(long contextId, long userId) {
        return ServiceUtil.getService(WfcContextServiceImpl.class).getFieldInfoByContextId(contextId, OrgUtil.getUser(userId));
    }

    /**
     * Returns -1 when the request id is zero or negative, when no base info exists, or when the
     * workflow has no related form. Otherwise it returns the first related form's relate key. For
     * example, request 0 returns at once with no service calls.
     */
    public Long getFormIdByRequestId(long requestId, long userId) {
        long res = -1;
        if (requestId <= 0) {
            return res;
        }
        WeaUser user = OrgUtil.getUser(userId);
        RequestBaseInfoEntity baseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
        if (baseInfo != null) {
            long workflowId = baseInfo.getWorkflowId();
            // This remote call gets the raw userId, whereas the local lookup above received the
            // resolved WeaUser.
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, userId);
            res = relateForm != null ? relateForm.getRelateKey() : -1;
        }
        return res;
    }

    /**
     * Reads the fields of a workflow's first form only. Fields whose type tags are in excTags are
     * removed first. The result lists main-table fields first, then detail-table fields unless
     * onlyMainField is true.
     */
    public List<WfFormFieldEntity> getFirstRelateFormFieldsByWorfklowId(long workflowId, long userId, String excTags, boolean onlyMainField) {
        List<WfFormFieldEntity> fields = new ArrayList<>();
        List<WfFormEntity> forms = getFormListByWorkflowId(workflowId, userId);
        if (forms.size() > 0) {
            HashMap<String, Object> otherParams = new HashMap<>();
            // Passing containsComplexAndPanel = false asks the lookup to leave complex and panel
            // fields out of the list.
            otherParams.put("containsComplexAndPanel", false);
            // Only the first form in the workflow's list is used; any other forms are ignored.
            long firstFormId = forms.get(0).getId();
            List<WfFormFieldEntity> formFields = getFormFieldListByRelateKey(firstFormId, otherParams, userId);
            formFields = excludeFieldByTypeTags(excTags, formFields, userId);
            // Both filters run on the same list with the excluded tags already removed, so the
            // ordering is main then detail.
            fields.addAll(filterMainTableFields(formFields, userId));
            if (!onlyMainField) {
                List<WfFormFieldEntity> detailFields = filterDetailTableFields(formFields, userId);
                fields.addAll(detailFields);
            }
        }
        return fields;
    }

    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        // Takes the caller's WeaUser and returns sub-form entities that match the condition.
        return wfFormService.getSubFormByCondition(condition, user);
    }

    public List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee) {
        // No form-type dispatch here; the overload below routes through the ESB/sub-form bridge,
        // converting the employee into a WeaUser for the dispatch.
        return employeeShareService.replaceEmployeeShareData(datas, employee);
    }

    public List<FormDataOption> replaceEmployeeShareData(RelateFormTypeCondition condition,List<FormDataOption> datas, SimpleEmployee employee) {
        return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(condition,OrgUtil.transSimpleEmployee2WeaUser(employee)).replaceEmployeeShareData(datas,employee);
    }

    public List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee employee) {
        // Direct employee service call; the overload below builds a condition from the form type,
        // attaches otherParams and dispatches.
        return employeeShareService.getEmployeeIdsByFormData(datas, employee);
    }

    public WeaResult<List<Long>> getEmployeeIdsByFormData(List<FormDataOption> datas,
		    WfpRelateFormType relateFormType, Map<String, Object> otherParams,
		    SimpleEmployee employee) {
        RelateFormTypeCondition condition = new RelateFormTypeCondition(relateFormType);
        condition.setOtherParams(otherParams);
        return WeaResult.success(bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(condition,OrgUtil.transSimpleEmployee2WeaUser(employee)).getEmployeeIdsByFormData(datas,employee));
    }

    public List<WfFormFieldEntity> excludeFilterByComponentKey(List<WfFormFieldEntity> fields, List<String> componentKey, WeaUser user) {
        // Removes fields whose component key is in the given list.
        return wfFormFieldService.excludeFilterByComponentKey(fields, componentKey, user);
    }

    public List<SubForm> getSubFormListbyFormId(Long formId, Integer isDel,SimpleEmployee employee) {
        return subFormService.getSubFormListbyFormId(formId, isDel, employee);
    }

    public List<Form> queryFormByIds(List<Long> ids) {
        // No user context is resolved for queryFormByIds or getById.
        return formService.queryFormByIds(ids);
    }

    public Form getById(Long id) {
        return formService.getById(id);
    }

    public List<SubForm> listSubFormByIds(List<Long> ids,SimpleEmployee employee) {
        // Sub-form lookup by ids, passing the caller's SimpleEmployee.
        return subFormService.listSubFormByIds(ids,employee);
    }

    /**
     *根据requestId和dataId更新数据ID
     */
    public long updateDataIdByRequestIdAndDataId(List<WfFormDataRequestParamDto> requestParamList,String tenantKey) {
        // A null or empty list returns -1 at once, without touching the data-relate service.
        if(requestParamList==null || requestParamList.size()==0){
            return -1;
        }
        // The data-relate service is fetched as its implementation class from ServiceUtil, not
        // injected.
        return ServiceUtil.getService(DataRelateServiceImpl.class).updateDataIdByRequestIdAndDataId(requestParamList,tenantKey);
    }

    public WeaResult<Long> initByParam(RelateFormTypeCondition condition, FieldPermissionInitParam param, WeaUser user) {
        // The result counts as success only when a permission exists and its id converts to a
        // value above zero. A null permission or an id of 0 gives a failed WeaResult with a fixed
        // message.
        FieldPermission fieldPermission = bridgeFormServiceDispatchFactory.getEbDefaultService(FieldBridgeFormService.class,condition,user).initByParam(param,OrgUtil.transWeaUser2Employee(user));
        if(fieldPermission!=null && DataTransUtil.getLongValue(fieldPermission.getId())>0){
	        return WeaResult.success(DataTransUtil.getLongValue(fieldPermission.getId()));
        }else{
	        return WeaResult.fail("initPermission failed", true);
        }
    }

    /**
     * Module is "workflow" unless the form type is WEA_EBUILDER, which selects "ebuilderform". The
     * bridge's own WeaResult is returned as it stands; the next overload wraps a plain Boolean
     * instead.
     */
    public WeaResult<Boolean> enablePermissionOrViewConfig(WfpRelateFormType relateFormType,long workflowId,Map<String, Object> params, WeaUser user) {
	    String module = ModuleSource.workflow.name();
	    if (relateFormType==WfpRelateFormType.WEA_EBUILDER){
		    module = ModuleSource.ebuilderform.name();
	    }
        return bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(workflowId,relateFormType),user).getPermissionOrViewConfig(module, FormUser.createFormUser(OrgUtil.transWeaUser2Employee(user)),params);
    }

	public WeaResult<Boolean> enablePermissionOrViewConfig(WfpRelateFormType relateFormType,
			long workflowId, long formId, Map<String, Object> params, WeaUser user) {
		String module = ModuleSource.workflow.name();
		if (relateFormType==WfpRelateFormType.WEA_EBUILDER){
			module = ModuleSource.ebuilderform.name();
		}
		// Bundles the module, form id and caller parameters into one search parameter, so the form
		// id reaches the bridge here while the overload above sends only the module.
		FormBaseSettingSearchParam param = new FormBaseSettingSearchParam();
		param.setModule(module);
		param.setFormId(formId);
		param.setParams(params);
		return WeaResult.success(bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(workflowId,relateFormType),user).getPermissionOrViewConfig(param,FormUser.createFormUser(OrgUtil.transWeaUser2Employee(user))));
	}

    /**
     * Initializes the permission field config for each module through the form bridge. The result
     * maps module to setting id and leaves out modules that returned no setting.
     */
    public WeaResult<Map<String, Long>> initPermissionFieldConfig(List<String> moduleList, WeaUser user) {
        Map<String, Long> result = new HashMap<>();
        try {
            // One try wraps the whole loop, so the first failing module stops the rest. Those
            // already done stay in the map, the error is logged, and the result still reports
            // success. A null moduleList gives an empty map.
            for(String module: moduleList){
                FormBaseSetting formBaseSetting = bridgeFormServiceDispatchFactory
		                .getFormBridgeFormService(new RelateFormTypeCondition(WfpRelateFormType.WEA_FORM), user)
		                .initPermissionFieldConfig(module,OrgUtil.transWeaUser2Employee(user)).getData();
                if(formBaseSetting!=null){
                    result.put(module, DataTransUtil.getLongValue(formBaseSetting.getId()));
                }
            }
        }catch (Exception e){
            log.error("method:initPermissionFieldConfig, moduleList:"+JSON.toJSONString(moduleList)+"result:"+JSON.toJSONString(result), e);
        }
        return WeaResult.success(result);
    }

    public WeaResult<FormBaseSetting> updateSystemPermissionFieldConfig(RelateFormTypeCondition condition, String module, Boolean permissionFieldConfig, WeaUser user) {
        // Uses the default FormDefBridgeFormService for the condition; the Boolean flag and the
        // module are passed through unchanged.
        return WeaResult.success(bridgeFormServiceDispatchFactory.getEbDefaultService(FormDefBridgeFormService.class,condition, user).updateSystemPermissionFieldConfig(module,permissionFieldConfig,OrgUtil.transWeaUser2Employee(user)));
    }

	public WeaResult<Long> getFormDataId(long requestId, long relateFormId, WeaUser user) {
		// Looks up the data id that links the request to the related form, through the same
		// implementation-class lookup as updateDataIdByRequestIdAndDataId.
		return WeaResult.success(ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataId(requestId, relateFormId, user));
	}

    public WeaResult<List<FieldPermissionConvertDto>> check(RelateFormTypeCondition condition, String module, List<FieldPermissionConvertParam> params, WeaUser user) {
	    // check and convertData both use the field bridge chosen by the condition and pass the
	    // user as an employee; check also takes a module name.
	    return WeaResult.success(bridgeFormServiceDispatchFactory.getFieldBridgeFormService(condition,user).check(module, params,OrgUtil.transWeaUser2Employee(user)));
    }

	public WeaResult<Boolean> convertData(RelateFormTypeCondition condition,
			List<FieldPermissionConvertParam> params, WeaUser user) {
		// Returns the bridge's Boolean wrapped as a success; any exception from the bridge
		// propagates.
		return WeaResult.success(bridgeFormServiceDispatchFactory.getFieldBridgeFormService(condition,user).convertData(params,OrgUtil.transWeaUser2Employee(user)));
	}

}
