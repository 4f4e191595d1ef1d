/*
 * Adapts workflow-side calls to the form platform's services so callers can work with a workflow
 * WeaUser instead of the platform's user type. Most methods turn the WeaUser into a SimpleEmployee
 * through OrgUtil and pass everything else straight to FormAPIService, FormDataAPIService,
 * FormLayoutMultipleAPIService or WfWeaFormService. The overloads that take a relate form type, a
 * workflow id or a RelateFormTypeCondition go through BridgeFormServiceDispatchFactory instead,
 * which picks the form, field, layout or data service for that condition. A few methods reshape
 * results: FormField into WfFormFieldEntity, SubForm into its id, and FormLayoutMultiple into
 * WfpFormLayoutEntity with a formatted last-change time. The only state is the injected beans, so
 * calls may come in any order.
 */
package com.zalmevel.workflow.application.form.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.NodeLayoutSearchEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.form.FieldPermissionAndViewRelateUtil;

import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Description: 引用业务中心表单近模块，统一处理
 */
@Component("wfWeaFormUtil")
public class WfWeaFormUtil {
    /**
     * Written to by batchUpdateStatusByDataIds before each status change and by
     * convertToWfFormLayout when the timestamp conversion fails.
     */
    private static Logger log = LoggerFactory.getLogger(WfWeaFormUtil.class);

    /**
     * Workflow-level form service; its methods take the WeaUser directly, so the calls that go to
     * it skip the SimpleEmployee conversion used elsewhere.
     */
    @Autowired
    private WfWeaFormService wfWeaFormService;

    /**
     * Main platform form service, used by most methods here; every call passes the user converted
     * by OrgUtil.transWeaUser2Employee.
     */
    @Autowired
    private FormAPIService formAPIService;

    @Autowired
    private FormDataAPIService formDataAPIService;

    /**
     * Backs the multi-layout methods: listing, creating, copying, reading the default layout of a
     * form and reading a layout by id.
     */
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * Picks a form, field, layout or data service for a RelateFormTypeCondition; only the routed
     * overloads use it, while the others always call the platform services directly.
     */
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * Used only by getSearchEntity to turn a single permission id into the permission id list that
     * FormFieldSearchEntity holds.
     */
    @Autowired
    private FieldPermissionAndViewRelateUtil fieldPermissionAndViewRelateUtil;

    /**
     * 转换field列表
     *
     * @param fieldIds
     * @param user
     * @return
     */
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, WeaUser user) {
        // Straight delegation; the WeaUser goes through unchanged because WfWeaFormService does
        // its own user handling.
        return wfWeaFormService.getWfFieldList(fieldIds, user);
    }

    /**
     * 表单字段
     *
     * @param relateKey
     * @param isDelete
     * @param user
     * @return
     */
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, WeaUser user) {
        return wfWeaFormService.getFieldListByRelateKey(relateKey, isDelete, user);
    }

    /**
     * 创建默认的表单数据
     *
     * @param relateKey
     * @param user
     */
    @Deprecated
    public long createDefultFormDataByFormId(long relateKey, WeaUser user) {
        // The user is looked up again by id through OrgUtil.getUser rather than passing the
        // caller's object, so user must be non-null and carry a user id.
        return wfWeaFormService.createDefultFormDataByFormId(relateKey, OrgUtil.getUser(user.getUserId()));
    }

    /**
     * 创建表单
     *
     * @param formName
     * @param describe
     * @param isAdvance
     * @param user
     * @return
     */
    public Long createForm(String formName, String describe, boolean isAdvance, WeaUser user) {
        // Returns whatever id the workflow form service gives back.
        return wfWeaFormService.createForm(formName, describe, isAdvance, user);
    }

    /**
     * createFormDataByFormIdAndFormData
     *
     * @param relateKey
     * @param formData
     * @param user
     * @return
     */
    public long createFormDataByFormIdAndFormData(long relateKey, Object formData, WeaUser user) {
        // formData is typed as Object here and its shape is left to WfWeaFormService.
        return wfWeaFormService.createFormDataByFormIdAndFormData(relateKey, formData, user);
    }

    /**
     * getLayoutIdByFormId
     *
     * @param relateKey
     * @param user
     * @return
     */
    public long getLayoutIdByFormId(long relateKey, WeaUser user) {
        // Starts at -1 so that a form with no layout version yields -1 instead of an exception;
        // callers can test for a negative id.
        long res = -1;
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // Asks for the latest layout version of the form; only its id is kept.
        FormLayoutVersion layout = formAPIService.getLatestFormLayoutByFormId(relateKey, employee);
        if (layout != null) {
            res = layout.getId();
        }
        return res;
    }

    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, WeaUser user) {
        // otherParams is forwarded untouched to the workflow form service.
        return wfWeaFormService.getFormFieldListByRelateKey(relateKey, otherParams, user);
    }

    /**
     * 获取指定表单具备规则expression的字段
     *
     * @param relateKey
     * @return
     */
    public List<WfFormFieldEntity> listRuleConfigField(Long relateKey, WeaUser user) {
        // Returns an empty list, never null, when the service returns null or no fields.
        List<WfFormFieldEntity> res = new ArrayList<>();
        List<FormField> formFields = formAPIService.listRuleConfigField(relateKey, OrgUtil.transWeaUser2Employee(user));
        if (formFields != null && formFields.size() > 0) {
            for (FormField formField : formFields) {
                // Each platform FormField maps one-to-one to a WfFormFieldEntity, so the result
                // keeps the service's order and size.
                WfFormFieldEntity formFieldEntity = ObjConvertUtil.encapsulatedFields(formField);
                res.add(formFieldEntity);
            }
        }
        return res;
    }

    /**
     * deleteForm
     *
     * @param formId
     * @param deleteType
     * @param user
     */
    public boolean deleteForm(long formId, int deleteType, WeaUser user) {
        // The boolean comes from WfWeaFormService as is.
        return wfWeaFormService.deleteForm(formId, deleteType, user);
    }

    /**
     * 复制表单，创建流程
     *
     * @param relateKey
     * @param formName
     * @param belongType
     * @param targetModule
     * @param sourceModule
     * @param otherParams
     * @param user
     * @return
     */
    public Map<String, Object> copyFormAndCreateWorkflow(long relateKey, String formName, WfpBelongType belongType, ModuleSource targetModule, ModuleSource sourceModule, Map<String, Object> otherParams, WeaUser user) {
        // The whole copy-and-create flow, including the source and target modules, is left to
        // WfWeaFormService.
        return wfWeaFormService.copyFormAndCreateWorkflow(relateKey, formName, belongType, targetModule, sourceModule, otherParams, user);
    }

    public boolean enableForm(long formId, WeaUser user) {
        return wfWeaFormService.enableForm(formId, user);
    }

    public List<WfFormFieldEntity> listFormFieldByComplexId(long complexId, WeaUser user) {
        // Same shape as listRuleConfigField: a null or empty service result gives an empty list,
        // and each field converts to one entity in order.
        List<WfFormFieldEntity> res = new ArrayList<>();
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        List<FormField> fieldList = formAPIService.listFormFieldByComplexId(complexId, employee);
        if (fieldList != null && fieldList.size() > 0) {
            for (FormField field : fieldList) {
                WfFormFieldEntity wfFormFieldEntity = ObjConvertUtil.encapsulatedFields(field);
                res.add(wfFormFieldEntity);
            }
        }
        return res;
    }

    /**
     * getDetailDataMaxIndex
     *
     * @param requestId
     * @param detailTableId
     * @param user
     * @return
     */
    public long getDetailDataMaxIndex(long requestId, long detailTableId, WeaUser user) {
        // Pure pass-through; the max index is computed by the workflow form service for the
        // request and detail table.
        return wfWeaFormService.getDetailDataMaxIndex(requestId, detailTableId, user);
    }

    /**
     * getFormDataContainsDataDetailsById
     *
     * @param dataId
     * @param user
     * @return
     */
    public FormData getFormDataContainsDataDetailsById(long dataId, WeaUser user) {
        // Returns the platform's FormData with detail rows included; no conversion to workflow
        // types is done.
        return formAPIService.getFormDataContainsDataDetailsById(dataId, OrgUtil.transWeaUser2Employee(user));
    }


    /**
     * @param formSearchEntity
     * @param user
     * @return
     */
    public List<Form> listFormBySearchEntity(FormSearchEntity formSearchEntity, WeaUser user) {
        // Callers without a relate form type are routed as WEA_FORM.
        return listFormBySearchEntity(formSearchEntity, WfpRelateFormType.WEA_FORM, user);
    }

    public List<Form> listFormBySearchEntity(FormSearchEntity formSearchEntity, WfpRelateFormType relateFormType, WeaUser user) {
        // The module check mutates the caller's search entity, so it still carries the rewritten
        // module after the call.
        String module = formSearchEntity.getModule();
        // Only the value "ebuilderworkflow", in any letter case, is rewritten to "ebuilder"; a
        // null or empty module and any other value are left as they are.
        if (!"".equals(DataTransUtil.null2String(module)) && "ebuilderworkflow".equalsIgnoreCase(module)) {
            formSearchEntity.setModule("ebuilder");
        }
        // The factory chooses the form bridge service from the relate form type, so the same
        // search can hit different back ends for different types.
        return bridgeFormServiceDispatchFactory.getFormBridgeFormService(new RelateFormTypeCondition(relateFormType), user)
                .listFormBySearchEntity(formSearchEntity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormFieldByIds
     *
     * @param fieldIds
     * @param user
     * @return
     */
    public List<FormField> listFormFieldByIds(List<Long> fieldIds, WeaUser user) {
        return formAPIService.listFormFieldByIds(fieldIds, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getFormById
     *
     * @param formId
     * @param user
     * @return
     */
    public Form getFormById(long formId, WeaUser user) {
        return formAPIService.getFormById(formId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getLatestFormLayoutByFormId
     *
     * @param formId
     * @param user
     * @return
     */
    public FormLayoutVersion getLatestFormLayoutByFormId(long formId, WeaUser user) {
        return formAPIService.getLatestFormLayoutByFormId(formId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormDataBySearchEntity
     *
     * @param formDataSearchEntity
     * @param user
     * @return
     */
    public List<FormData> listFormDataBySearchEntity(FormDataSearchEntity formDataSearchEntity, WeaUser user) {
        return formAPIService.listFormDataBySearchEntity(formDataSearchEntity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormDataDetailByFormDataIdAndFieldIds
     *
     * @param dataId
     * @param fieldIds
     * @param user
     * @return
     */
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, WeaUser user) {
        // This overload exposes only data id and field ids; the delete-types argument of the
        // service call is always passed as null.
        return formAPIService.listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, fieldIds, null, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormDataDetailsByRowIdsAndDeleteTypes
     *
     * @param entity
     * @param user
     * @return
     */
    public List<FormDataDetail> listFormDataDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity entity, WeaUser user) {
        // Goes to FormDataAPIService rather than FormAPIService; the row ids and delete types come
        // from the search entity.
        return formDataAPIService.listFormDataDetailsByRowIdsAndDeleteTypes(entity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * copyForm
     *
     * @param formId
     * @param formName
     * @param formType
     * @param module
     * @param formNew
     * @param user
     * @param sourceModule
     * @return
     */
    public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, WeaUser user, ModuleSource sourceModule) {
        // Converts the user and passes both the target module and the source module along with the
        // new form template.
        return formAPIService.copyForm(formId, formName, formType, module, formNew, OrgUtil.transWeaUser2Employee(user), sourceModule);
    }

    /**
     * getFormFieldById
     *
     * @param fieldId
     * @param user
     * @return
     */
    public FormField getFormFieldById(Long fieldId, WeaUser user) {
        return formAPIService.getFormFieldById(fieldId, OrgUtil.transWeaUser2Employee(user));
    }

    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, WeaUser user) {
        return formAPIService.listFormFieldBySearchEntity(entity, OrgUtil.transWeaUser2Employee((user)));
    }

    public List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, WeaUser user) {
        return formAPIService.listReadFormFieldByFormIdAndPermissionIds(formId, permissionIds, isDelete, OrgUtil.transWeaUser2Employee(user));
    }

    public List<FormField> listWriteFormFieldByLayoutMultiple(Long formId, Long permissionId, Integer isDelete, Long layoutId, WeaUser user) {
        // Builds the same search entity as the routed overload, so a null or non-positive layoutId
        // means no multiple-layout filter.
        FormFieldSearchEntity searchEntity = getSearchEntity(formId, permissionId, isDelete, layoutId);

        return formAPIService.listWriteFormFieldFilterByLayoutMultiple(searchEntity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * Shares its name with the previous method but returns a boolean, and routes through the field
     * bridge service chosen by workflowId instead of calling FormAPIService directly.
     */
    public boolean listWriteFormFieldByLayoutMultiple(Long workflowId, Long formId, Long permissionId, Integer isDelete, Long layoutId, WeaUser user) {
        FormFieldSearchEntity searchEntity = getSearchEntity(formId, permissionId, isDelete, layoutId);
        return bridgeFormServiceDispatchFactory.getFieldBridgeFormService(new RelateFormTypeCondition(workflowId), user)
                .listWriteFormFieldFilterByLayoutMultiple(searchEntity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * Shared by both listWriteFormFieldByLayoutMultiple overloads so they build identical filters.
     */
    private FormFieldSearchEntity getSearchEntity(Long formId, Long permissionId, Integer isDelete, Long layoutId) {
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(formId);
        // The single permission id becomes the permission id list through
        // FieldPermissionAndViewRelateUtil.
        searchEntity.setPermissionIds(fieldPermissionAndViewRelateUtil.transPermissionParam(permissionId));
        searchEntity.setIsDelete(isDelete);
        // Only a positive layout id becomes a filter: layoutId 15 is kept as 15, while 0, -1 or
        // null all set the multiple layout id to null.
        searchEntity.setMultipleLayoutId(layoutId != null && layoutId > 0 ? layoutId : null);
        return searchEntity;
    }

    /**
     * getFormLayoutById
     *
     * @param layoutId
     * @param user
     * @return
     */
    public FormLayoutVersion getFormLayoutById(Long layoutId, WeaUser user) {
        // Returns one layout version by its id.
        return formAPIService.getFormLayoutById(layoutId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormLayoutBySearchEntity
     *
     * @param entity
     * @param user
     */
    public List<FormLayoutVersion> listFormLayoutBySearchEntity(FormLayoutVersionSearchEntity entity, WeaUser user) {
        // Returns the platform's FormLayoutVersion list without conversion.
        return formAPIService.listFormLayoutBySearchEntity(entity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * resetFormLayoutByFormIdAndPermissionIds
     *
     * @param formLayout
     * @param formId
     * @param permissionIds
     * @param user
     */
    public void resetFormLayoutByFormIdAndPermissionIds(FormLayoutVersion formLayout, Long formId, List<Long> permissionIds, WeaUser user) {
        // No return value; the reset happens inside the platform service for the given form and
        // permission ids.
        formAPIService.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId, permissionIds, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormDataContainsDataDetailsByIds
     *
     * @param dataIds
     * @param formId
     * @param user
     * @return
     */
    public List<FormData> listFormDataContainsDataDetailsByIds(List<Long> dataIds, Long formId, WeaUser user) {
        // formId is passed with the data ids, and detail rows are included in each result.
        return formAPIService.listFormDataContainsDataDetailsByIds(dataIds, formId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * batchUpdateStatusByDataIds
     *
     * @param ids
     * @param dataStatus
     * @param user
     */
    public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, WeaUser user) {
        // Reads dataStatus.getDescription(), user.getUserId() and user.getTenantKey() for the log
        // line, so dataStatus and user must be non-null before the update is even attempted.
        log.info("batchUpdateStatusByDataIds ids" + ids + ",dataStatus:" + dataStatus.getDescription() + ",userId:" + user.getUserId() + ",tenantKey:" + user.getTenantKey());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // The update itself is a single batch call for all ids.
        formAPIService.batchUpdateStatusByDataIds(ids, dataStatus, employee);
    }

    /**
     * batchUpdaetDeleteTypeByDataIds
     *
     * @param ids
     * @param deleteType
     * @param user
     */
    public void batchUpdaetDeleteTypeByDataIds(List<Long> ids, int deleteType, WeaUser user) {
        // Same platform call that batchUpdateFormDataIsDelete uses when isDelete is 3, here with
        // any delete type the caller gives.
        formAPIService.batchUpdateDeleteTypeByDataIds(ids, deleteType, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * saveFieldPermission
     *
     * @param fieldPermission
     * @param user
     * @return
     */
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, WeaUser user) {
        // Returns the permission object that the platform service saved.
        return formAPIService.saveFieldPermission(fieldPermission, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getFieldPermissionViewDataById
     *
     * @param formId
     * @param permissionId
     * @param user
     * @return
     */
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, WeaUser user) {
        // The third argument is fixed at 0 for every call, so callers can choose only the form and
        // the permission.
        return formAPIService.getFieldPermissionViewDataById(formId, permissionId, 0, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * copyFieldPermission
     *
     * @param permissionId
     * @param user
     * @return
     */
    public FieldPermission copyFieldPermission(Long permissionId, WeaUser user) {
        // The copy is made by the platform from the permission id; the copied permission is
        // returned.
        return formAPIService.copyFieldPermission(permissionId, OrgUtil.transWeaUser2Employee(user));
    }

    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WeaUser user) {
        // Unrouted variant; it always asks FormAPIService no matter which form type owns the
        // field.
        return formAPIService.getFieldLayoutOptionsByFiledId(fieldId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * @param fieldId
     * @param relateFormType
     * @param user
     * @Deprecated 不要使用，无路由。使用带路由入参的方法
     * @return
     */
    @Deprecated
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WfpRelateFormType relateFormType, WeaUser user) {
        return null;
    }

    /**
     * Routed variant: relateFormType together with otherParams picks the field bridge service,
     * which then returns the layout options for the field.
     */
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WfpRelateFormType relateFormType, Map<String, Object> otherParams, WeaUser user) {
        return bridgeFormServiceDispatchFactory.getFieldBridgeFormService(relateFormType, otherParams, user).
                getFieldLayoutOptionsByFiledId(fieldId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getFieldPermissionContainsDetailsById
     *
     * @param permissionId
     * @param user
     * @return
     */
    public FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, WeaUser user) {
        // Returns the permission with its detail entries loaded.
        return formAPIService.getFieldPermissionContainsDetailsById(permissionId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getFormDataDetailContent
     *
     * @param dataDetail
     * @param user
     * @return
     */
    public String getFormDataDetailContent(FormDataDetail dataDetail, WeaUser user) {
        // Returns the content string the platform builds for one detail row.
        return formAPIService.getFormDataDetailContent(dataDetail, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listReadFormFieldByFormIdAndPermissionIdsContainsComplex
     *
     * @param formId
     * @param permissionIds
     * @param isDelete
     * @param containsComplex
     * @param user
     * @return
     */
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, WeaUser user) {
        // containsComplex is passed through as a Boolean and may be null.
        return formAPIService.listReadFormFieldByFormIdAndPermissionIdsContainsComplex(formId, permissionIds, isDelete, containsComplex, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * getLatestFormLayoutByMultipleLayoutId
     *
     * @param formId
     * @param multipleLayoutId
     * @param user
     * @return
     */
    public FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(Long formId, Long multipleLayoutId, WeaUser user) {
        // Returns the latest layout version for the pair of form id and multiple layout id.
        return formAPIService.getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * createFormDataByMultipleLayoutId
     *
     * @param formId
     * @param multipleLayoutId
     * @param formData
     * @param user
     * @return
     */
    public FormData createFormDataByMultipleLayoutId(Long formId, Long multipleLayoutId, FormData formData, WeaUser user) {
        // Creates the data against a specific multiple layout and returns the platform's FormData.
        return formAPIService.createFormDataByMultipleLayoutId(formId, multipleLayoutId, formData, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * listFormFieldFilterByLayoutMultiple
     *
     * @param searchEntity
     * @param user
     */
    public List<WfFormFieldEntity> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, WeaUser user) {
        // A null searchEntity returns an empty list without any service call.
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (searchEntity != null) {
            List<FormField> formFields = formAPIService.listFormFieldFilterByLayoutMultiple(searchEntity, OrgUtil.transWeaUser2Employee(user));
            for (FormField field : formFields) {
                // Each FormField is turned into a WfFormFieldEntity in the order the service
                // returned them.
                WfFormFieldEntity wfField = ObjConvertUtil.encapsulatedFields(field);
                res.add(wfField);
            }
        }
        return res;
    }

    /**
     * getFormFieldFilterByLayoutMultiple
     *
     * @param searchEntity
     * @param user
     * @return
     */
    public List<FormField> getFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, WeaUser user) {
        // Counterpart of listFormFieldFilterByLayoutMultiple that keeps the platform FormField
        // type and forwards searchEntity with no null check.
        return formAPIService.listFormFieldFilterByLayoutMultiple(searchEntity, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * batchUpdateFormDataIsDelete
     *
     * @param dataIds
     * @param isDelete
     * @param user
     */
    public void batchUpdateFormDataIsDelete(Set<Long> dataIds, int isDelete, WeaUser user) {
        // An isDelete of 3 takes the delete-type path, which needs a List, so the set is copied
        // into an ArrayList; for example {7, 9} becomes a two-element list in set iteration order.
        // Any other value goes to batchUpdateFormDataIsDelete with the set itself.
        if (isDelete == 3) {
            formAPIService.batchUpdateDeleteTypeByDataIds(new ArrayList<Long>(dataIds), isDelete, OrgUtil.transWeaUser2Employee(user));
        } else {
            formAPIService.batchUpdateFormDataIsDelete(dataIds, isDelete, OrgUtil.transWeaUser2Employee(user));
        }

    }

    /**
     * listSubFormByFormId
     *
     * @param relateKey
     * @param isDelete
     * @param user
     * @return
     */
    public List<Long> listSubFormByFormId(long relateKey, Integer isDelete, WeaUser user) {
        List<Long> res = new ArrayList<>();
        // Only the sub-form ids are kept; a null or empty result gives an empty list.
        List<SubForm> subForms = formAPIService.listSubFormByFormId(relateKey, isDelete, OrgUtil.transWeaUser2Employee(user));
        if (subForms != null && subForms.size() > 0) {
            for (SubForm subForm : subForms) {
                res.add(subForm.getId());
            }
        }
        return res;
    }

    /**
     * getLayoutListBySearchEntity
     *
     * @param nodeLayoutSearchEntity
     * @param user
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity>
     */
    public List<WfpFormLayoutEntity> getLayoutListBySearchEntity(NodeLayoutSearchEntity nodeLayoutSearchEntity, WeaUser user) {
        // Builds the platform search entity from the workflow one and maps each matching
        // multi-layout to a WfpFormLayoutEntity for display.
        List<WfpFormLayoutEntity> res = new ArrayList<>();
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        // Copies the properties whose names match from the node layout search entity into the
        // platform search entity; properties with no counterpart are ignored.
        BeanUtil.copyProperties(nodeLayoutSearchEntity, searchEntity, false);
        // The returned list is iterated directly, one entity per multi-layout.
        List<FormLayoutMultiple> formLayoutList = formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
        for (FormLayoutMultiple formLayout : formLayoutList) {
            WfpFormLayoutEntity entity = new WfpFormLayoutEntity();
            entity.setId(formLayout.getId());
            entity.setDescribe(formLayout.getDescribe());
            entity.setLayoutName(formLayout.getName());
            // Here the layout's default flag is stored as active, whereas convertToWfFormLayout
            // stores it as default and also fills formId and terminalType, so the two mappings are
            // not interchangeable.
            entity.setActive(formLayout.isDefault());
            // A layout with no operator gets an empty editor name and an empty editor id rather
            // than null.
            entity.setEditor(formLayout.getOperator() != null ? formLayout.getOperator().getUsername() : "");
            entity.setEditorId(formLayout.getOperator() != null ? formLayout.getOperator().getId() + "" : "");
            // A new formatter is created for each row instead of being shared between calls.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The last time is the update time, or the create time when the layout was never
            // updated, formatted as yyyy-MM-dd HH:mm:ss.
            entity.setLastTime(dateFormat.format(formLayout.getUpdateTime() == null ? formLayout.getCreateTime() : formLayout.getUpdateTime()));
            // Every row gets the same layout type label, taken from SystemEnv with the given
            // default text.
            entity.setLayoutType(SystemEnv.getHtmlLabelName(210873, "简易"));
            res.add(entity);
        }
        return res;
    }

    public Long createLayout(WfpFormLayoutEntity formLayoutEntity, WeaUser user) {
        // Stays -1 when the platform returns no layout, which callers can read as a failed
        // creation.
        Long res = -1L;
        FormLayoutMultiple formLayout = new FormLayoutMultiple();
        //初始化formLayout
        formLayout.setDescribe(formLayoutEntity.getDescribe());
        formLayout.setName(formLayoutEntity.getLayoutName());
        // The create time is set to now on the client side before the call.
        formLayout.setCreateTime(new java.util.Date());
        // The Form passed along carries only the tenant key and the form id, which is enough to
        // name the target form.
        Form form = new Form();
        form.setTenantKey(user.getTenantKey());
        form.setId(formLayoutEntity.getFormId());
        //创建新的多版面，并且完成formLayout的创建
        FormLayoutMultiple newLayout = formLayoutMultipleAPIService.createFormLayoutMultipleAndInitFormLayout(formLayout, form, OrgUtil.transWeaUser2Employee(user));
        if (newLayout != null) {
            res = newLayout.getId();
        }
        return res;
    }

    public Long copyLayout(Long id, String layoutName, String describe, List<Long> fieldIds, WeaUser user) {
        // Returns -1 when the copy yields nothing; the primitive long is boxed into the Long
        // return.
        long res = -1L;
        // The condition entity is not a real layout; it only carries the name, description and
        // field ids that the copy should get.
        FormLayoutMultiple conditionEntity = new FormLayoutMultiple();
        conditionEntity.setName(layoutName);
        conditionEntity.setDescribe(describe);
        conditionEntity.setFieldIds(fieldIds);
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleAPIService.copyFormLayoutMultipleById(id, conditionEntity, OrgUtil.transWeaUser2Employee(user));
        if (formLayoutMultiple != null) {
            res = formLayoutMultiple.getId();
        }
        return res;
    }

    public WfpFormLayoutEntity getActiveLayoutByFormId(Long formId, WeaUser user) {
        // Gives an empty entity, never null, when formId is null or not positive, so callers can
        // read fields without a null check.
        WfpFormLayoutEntity res = new WfpFormLayoutEntity();
        if (formId != null && formId > 0) {
            // Uses the form's default multi-layout; convertToWfFormLayout turns a null result into
            // an empty entity as well.
            FormLayoutMultiple formLayout = formLayoutMultipleAPIService.getDefaultByFormId(formId, OrgUtil.transWeaUser2Employee(user));
            res = convertToWfFormLayout(formLayout);
        }
        return res;
    }

    public WfpFormLayoutEntity getMultipleLayoutById(Long layoutId, WeaUser user) {
        // Same empty-entity rule as getActiveLayoutByFormId, applied to a missing or non-positive
        // layoutId.
        WfpFormLayoutEntity res = new WfpFormLayoutEntity();
        if (layoutId != null && layoutId > 0) {
            // This lookup takes no user, unlike the other multi-layout calls.
            FormLayoutMultiple formLayout = formLayoutMultipleAPIService.getById(layoutId);
            res = convertToWfFormLayout(formLayout);
        }
        return res;
    }

    /**
     * Routed form of getMultipleLayoutById: the layout service is chosen from the workflow id.
     */
    public WfpFormLayoutEntity getMultipleLayoutByIdDispatch(Long workflowId, Long layoutId, WeaUser user) {
        WfpFormLayoutEntity res = new WfpFormLayoutEntity();
        if (layoutId != null && layoutId > 0) {
            RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition(workflowId);
            // A workflow id of 0 or below forces WEA_FORM routing; for example, workflowId 0 goes
            // to the WEA_FORM layout service, while a positive id keeps the type the condition
            // derived from it.
            if (workflowId <= 0) {
                relateFormTypeCondition.setRelateFormType(WfpRelateFormType.WEA_FORM);
            }
            FormLayoutMultiple formLayout = bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(relateFormTypeCondition, user).getById(layoutId);
            res = convertToWfFormLayout(formLayout);
        }
        return res;
    }

    /**
     * Never returns null: a null input gives an empty entity, and the fields are filled only for a
     * real layout.
     */
    public WfpFormLayoutEntity convertToWfFormLayout(FormLayoutMultiple formLayoutMultiple) {
        WfpFormLayoutEntity res = new WfpFormLayoutEntity();
        if (formLayoutMultiple != null) {
            res.setId(formLayoutMultiple.getId());
            res.setDescribe(formLayoutMultiple.getDescribe());
            res.setDefault(formLayoutMultiple.isDefault());
            res.setLayoutName(formLayoutMultiple.getName());
            // A missing operator leaves editor and editorId as empty strings.
            res.setEditor(formLayoutMultiple.getOperator() != null ? formLayoutMultiple.getOperator().getUsername() : "");
            res.setEditorId(formLayoutMultiple.getOperator() != null ? formLayoutMultiple.getOperator().getId() + "" : "");
            // formId is null when the layout has no form attached.
            res.setFormId(formLayoutMultiple.getForm() != null ? formLayoutMultiple.getForm().getId() : null);
            res.setTerminalType(formLayoutMultiple.getTerminalType());
            // Takes the update time, or the create time when there is none, as a string, with ""
            // when both are null.
            String tempLatestTime = Convert.toStr(formLayoutMultiple.getUpdateTime() == null ? formLayoutMultiple.getCreateTime() : formLayoutMultiple.getUpdateTime(), "");
            // An empty string skips the conversion entirely, so lastTime stays unset.
            if (!"".equals(tempLatestTime)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The string is parsed into a long through DataTransUtil and used as epoch
                    // milliseconds; a result of 0 or below leaves lastTime unset.
                    long time = DataTransUtil.getLongValue(tempLatestTime);
                    if (time > 0L) {
                        Date date = new Date(time);
                        res.setLastTime(dateFormat.format(date));
                    }
                } catch (Exception e) {
                    res.setLastTime("");
                    log.error("convert to WfFormLayout err, the params was formLayoutMultiple:{}", JSON.toJSONString(formLayoutMultiple));
                    log.error(e.getMessage(), e);
                }
            }
            // Same fixed layout type label as in getLayoutListBySearchEntity.
            res.setLayoutType(SystemEnv.getHtmlLabelName(210873, "简易"));
        }
        return res;
    }

    public void updateFormIsMultiple(long formId,boolean isMulti) {
        // Takes no user; the flag is set straight on the form by id.
        formAPIService.updateFormIsMultiple(formId,isMulti);
    }

    public WfFieldPermissionDetailEntity getFieldPermissionDetail(long nodeId, long fieldId, WeaUser user) {
        // Returns the workflow permission detail for one field on one node.
        return wfWeaFormService.getFieldPermissionDetail(nodeId, fieldId, user);
    }

    public FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, WeaUser user) {
        // The newLayout flag and the multiple layout id are passed through unchanged to choose the
        // layout version for this data.
        return formAPIService.getFormLayoutVersionByFormIdAndFormDataId(formId, formDataId, multipleLayoutId, newLayout, OrgUtil.transWeaUser2Employee(user));
    }

    public WeaResult<Long> getCopyFormDataId(FormDataCopyDto formDataCopyDto, WeaUser user) {
        // Returns the platform's WeaResult wrapper as is, so callers must read the id and status
        // from it.
        return formAPIService.getCopyFormDataId(formDataCopyDto, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * @param formDataDto
     * @param user
     * @return
     */
    @Deprecated
    @ApiOperation(value = "接口废弃，千万别用，需要使用带RelateFormTypeCondition入参的方法")
    public FormDataDto createFormData(FormDataDto formDataDto, WeaUser user) {
        // Unrouted creation that always goes to FormDataAPIService; the overload below picks the
        // service from the condition.
        return formDataAPIService.createFormData(formDataDto, OrgUtil.transWeaUser2Employee(user));
    }

    public FormDataDto createFormData(RelateFormTypeCondition relateFormTypeCondition, FormDataDto formDataDto, WeaUser user) {
        // The data service is picked by getEsbAndSubBridgeFormService from the condition, so the
        // same DTO can be created in different back ends.
        return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, user).createFormData(formDataDto, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * @param formDataDto
     * @param user
     * @return
     */
    public FormDataDto saveFormData(FormDataDto formDataDto, WeaUser user) {
        // Always goes to FormDataAPIService; this save has no routed overload here.
        return formDataAPIService.saveFormData(formDataDto, OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * @param formDataDto
     * @param user
     * @return
     */
    public FormDataDto saveFieldData(FormDataDto formDataDto, WeaUser user) {
        // Same direct path as saveFormData, but calls the platform's field-level save.
        return formDataAPIService.saveFieldData(formDataDto, OrgUtil.transWeaUser2Employee(user));
    }
}
