/*
 * Connects the workflow module to the shared form platform. Most public methods turn the caller's
 * WeaUser into a SimpleEmployee through OrgUtil, call a form API, and convert the returned Form,
 * FormField or FieldOption objects into workflow entities with ObjConvertUtil. Methods that take a
 * workflow id first look up its first related form through wfpRelateFormRest and then work on that
 * form's relateKey. copyFormAndCreateWorkflow runs an optional name check and an optional payment
 * check, copies the form, then creates an approval path, and soft-deletes the copy if the path
 * cannot be made. Field edit rights come either from node-form relations and permission details or
 * from merged view configs, and judgeFieldIsEdit picks one source based on the form designer type.
 * The overloads near the end take a relate form type and reach the form source through a bridge
 * dispatch factory.
 */
package com.zalmevel.workflow.application.form.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionCopyEntity;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.form.formdataexport.FormDataExportServer;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.browser.util.BrowserConverter;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.util.ParamsConvertUtil;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataExportDto;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyDto;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose fields are all injected collaborators; it keeps no mutable state of its
 * own, so every call works only from its arguments and the services it delegates to.
 */
@Service
public class WfWeaFormServiceImpl implements WfWeaFormService {

    private static Logger log = LoggerFactory.getLogger(WfWeaFormServiceImpl.class);
    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private BrowserConverter browserConverter;
    /**
     * Remote reference in the workflow_engine group, used to resolve the permission id and
     * node-form relation of a node; each call goes through RPC rather than a local bean.
     */
    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;
    /**
     * Remote lookup from a workflow to its related forms; getFirstRelateForm is the entry point
     * for every method here that starts from a workflow id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfFormService wfFormService;
    /**
     * The qualifier picks the bean named freeFormService among FreeFormService implementations; it
     * serves cloud-module layouts and the combined field-and-subfield query.
     */
    @Autowired
    @Qualifier(value = "freeFormService")
    private FreeFormService freeFormService;
    @Autowired
    private FormService formService;
    @Autowired
    private WfFormLayoutService wfFormLayoutService;
    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    /**
     * Maps workflow requests to form data rows; used to find the data id behind a request for
     * detail indexes and HTML export.
     */
    @Resource(name = "dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    /**
     * Remote operator-group setup, called twice by initPermission: once for the start node list
     * and once for the archive node list.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;
    /**
     * Remote path service, used both to count a user's valid paths for the payment check and to
     * create a path for a freshly copied form.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest nodeRest;

    @Autowired
    private FormDataExportAPIService formDataExportAPIService;
    @Autowired
    private FormDataAPIService formDataAPIService;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private ParamsConvertUtil paramsConvertUtil;
    @Autowired
    private FieldPermissionService fieldPermissionService;
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Helper holding the layout-filtered writable field query, the row-based detail lookup and the
     * permission lookup used for forms from the older designer.
     */
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    @Autowired
    private FormDataService formDataService;

    @Override
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, WeaUser user) {
        // A null or empty id list returns an empty list without calling the form API; fields that
        // ObjConvertUtil cannot convert come back as null and are dropped, so the result can be
        // shorter than the input.
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        if (fieldIds != null && fieldIds.size() > 0) {
            SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
            List<FormField> fields = formApiService.listFormFieldByIds(fieldIds, employee);
            for (FormField field : fields) {
                WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
                if (fieldEntity != null) {
                    res.add(fieldEntity);
                }
            }
        }
        return res;
    }

    @Override
    public List<WfFormEntity> getFormList(List<Long> ids, WeaUser user) {
        // ids must not be null, because size() is read before any check; an empty list returns a
        // fresh empty list and skips the search.
        if (ids.size() == 0) {
            return new ArrayList<>();
        }
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormSearchEntity searchEntity = new FormSearchEntity();
        searchEntity.setFormIdList(ids);
        List<Form> forms = formApiService.listFormBySearchEntity(searchEntity, employee);
        ArrayList<WfFormEntity> res = new ArrayList<>();
        log.info("getFormListByIds--wfx with Internationalization ids:" + ids.toString());
        // Each form is converted one by one, and any that encapsulatedForm returns as null are
        // left out of the result.
        for (Form form : forms) {
            log.info("getFormListByIds--wfx with Internationalization:" + form.getName());
            WfFormEntity formEntity = ObjConvertUtil.encapsulatedForm(form);
            if (formEntity != null) {
                res.add(formEntity);
            }
        }
        return res;
    }

    @Override
    public String getFormNameByRelateKey(long relateKey, WeaUser user) {
        // The relate key is used directly as the form id; a form that is not found yields null
        // rather than an empty name.
        WfFormEntity formEntity = getFormByFormId(relateKey, user);
        return formEntity == null ? null : formEntity.getName();
    }

    @Override
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, WeaUser user) {
        // isDelete is wrapped under the key "isDelete", which getFormFieldByFormId reads back with
        // an Integer cast; a null isDelete still creates the key, so the search entity receives
        // setIsDelete(null).
        HashMap<String, Object> otherParams = new HashMap<>();
        otherParams.put("isDelete", isDelete);
        return getFormFieldByFormId(relateKey, otherParams, user);
    }

    /**
     * 以表单提交的方式创建数据
     *
     * @param relateKey
     * @param user
     * @return
     */
    @Override
    public long createDefultFormDataByFormId(long relateKey, WeaUser user) {
        // Passing null as the form data makes createFormDataByFormId hand a null FormData to the
        // form API, which creates the row from the form alone.
        return createFormDataByFormId(relateKey, null, user);
    }

    @Override
    public long createFormDataByFormIdAndFormData(long relateKey, Object formData, WeaUser user) {
        // formData must be a FormData instance; any other type makes createFormDataByFormId log
        // the failed cast and return -1.
        return createFormDataByFormId(relateKey, formData, user);
    }

    /**
     * 获取当前节点可读字段
     *
     * @param workflowId
     * @param nodeId
     * @param relateKey
     * @param user
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getReadFormFields(long workflowId, long nodeId, long relateKey, WeaUser user) {
        // The node's permission id for this form comes from the node-form relation in the engine;
        // it is the only entry of the list passed on to the read query.
        long permissionId = nodeFormRelateRest.getNodeFormRelate(nodeId, workflowId, relateKey, user.getUserId());
        ArrayList<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        return getReadFormFieldByFormIdAndPermissionIds(relateKey, permissionIds, 0, user);
    }

    /**
     * 获取当前节点可编辑字段
     *
     * @param workflowId
     * @param nodeId
     * @param relateKey
     * @param user
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getWriteFormFields(long workflowId, long nodeId, long relateKey, WeaUser user) {
        long permissionId = nodeFormRelateRest.getNodeFormRelate(nodeId, workflowId, relateKey, user.getUserId());
        ArrayList<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        // The write query also gets the node id, because it reads the node's layout, modify flag
        // and permission switch, and may replace the permission id with -1.
        return getWriteFormFieldByFormIdAndPermissionId(relateKey, permissionId, 0, nodeId, user);
    }

    @Override
    public WfFormEntity getFormByRelateKey(long relateKey, WeaUser user) {
        return getFormByFormId(relateKey, user);
    }

    /**
     * 复制表单，可按需在表单名称后追加复制时间
     *
     * @param relateKey
     * @param formName
     * @param formType
     * @param toModule
     * @param fromModule
     * @param otherParams
     * @param user
     * @return
     */
    @Override
    public long copyForm(long relateKey, String formName, WfpBelongType formType, ModuleSource toModule, ModuleSource fromModule, Map<String, Object> otherParams, WeaUser user) {
        // Maps the belong type to the string form the six-argument copyForm expects: COMPANY gives
        // "company", CLOUD gives "cloud", and anything else, including null, gives "personal".
        String formTypeStr = WfpBelongType.COMPANY.equals(formType) ? "company" :
                WfpBelongType.CLOUD.equals(formType) ? "cloud" : "personal";
        // 表单名称后缀处理标识
        boolean copyFormSuffix = otherParams != null && otherParams.get("copyFormSuffix") != null && (boolean) otherParams.get("copyFormSuffix");
        // The flag must be stored as a Boolean when present, since it is cast directly; a missing
        // flag or a null otherParams leaves the name unchanged.
        if (copyFormSuffix) {
            // A new SimpleDateFormat is built on every call because instances of that class must
            // not be shared between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateFormat = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            // The suffix is a dash, a localized label, a full-width colon and a timestamp in
            // yyyy-MM-dd HH:mm:ss, so a form named "A" becomes "A-" + label + "：" + timestamp.
            formName = formName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
        }
        // Delegates to the string-typed overload, which returns -1 when the id is not positive or
        // the copy fails.
        return copyForm(relateKey, formName, formTypeStr, toModule, fromModule, user);
    }

    @Override
    public FormLayoutVersion getFormLayoutByRelateKey(long relateKey, WeaUser user) {
        // Here the employee is loaded by user id through getSimpleEmployeeById, not converted from
        // the WeaUser as most other methods do.
        return formApiService.getLatestFormLayoutByFormId(relateKey, OrgUtil.getSimpleEmployeeById(user.getUserId()));
    }

    /**
     * Null name or description becomes an empty string, and the module is always workflow; the
     * form and its initial layout are created in one API call, and -1 is returned when that call
     * yields null.
     */
    @Override
    public Long createForm(String formName, String describe, boolean isAdvance, WeaUser user) {
        Form form = new Form();
        form.setName(formName != null ? formName : "");
        form.setDescribe(describe != null ? describe : "");
        form.setModule(ModuleSource.workflow);
        form.setIsAdvance(isAdvance);
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        Form res = formApiService.createFormAndInitFormLayout(form, employee);
        if (res != null) {
            return res.getId();
        }
        return -1l;
    }

    @Override
    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, WeaUser user) {
        return browserConverter.convertIdsToEntity(ids, type, user);
    }

    @Override
    public WfFormFieldEntity getWfField(Long fieldId, WeaUser user) {
        return getFormFieldByFieldId(fieldId, user);
    }

    @Override
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, WeaUser user) {
        return getFieldOptions(fieldId, user, null);
    }

    @Override
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, WeaUser user, Integer isDelete) {
        List<WfFieldOptionEntity> res = new ArrayList<>();
        // The whole lookup is inside try/catch, so any failure, such as a null field from
        // getFormFieldById, is logged and the caller receives the empty list instead of an
        // exception.
        try {
            if (fieldId > 0) {
                FormField field = formApiService.getFormFieldById(fieldId, OrgUtil.transWeaUser2Employee(user));
                Long formId = field.getFormId();
                log.info("wfx===getFieldOptions入参：fieldId：" + fieldId + ",formId:" + formId + ",isDelete:" + isDelete + ",userId:" + user.getUserId() + ",租户key：" + user.getTenantKey());
                // The field's own form id is read first because the option query needs both the
                // field id and the form id; a null or empty option list keeps the empty result.
                List<FieldOption> fieldOptions = formApiService.listFieldOptionByFieldIdAndFormId(fieldId, formId, isDelete, OrgUtil.transWeaUser2Employee(user));
                if (fieldOptions != null && fieldOptions.size() > 0) {
                    res = ObjConvertUtil.encapsulatedFieldOption(fieldOptions);
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        log.info("getFieldOptions出参：res" + res.size());
        return res;
    }

    @Override
    public Long getLayoutIdByFieldId(long fieldId, WeaUser user) {
        // -1 is returned when fieldId is not positive or the form has no latest layout; unlike
        // getFieldOptions there is no try/catch, so API errors reach the caller.
        long res = -1;
        if (fieldId > 0) {
            FormField field = formApiService.getFormFieldById(fieldId, OrgUtil.transWeaUser2Employee(user));
            Long formId = field.getFormId();
            FormLayoutVersion layout = formApiService.getLatestFormLayoutByFormId(formId, OrgUtil.transWeaUser2Employee(user));
            if (layout != null) {
                res = layout.getId();
            }
        }
        return res;
    }

    /**
     * 通过relateKey获取表单的信息，然后复制表单，最后获得旧表单fieldId对应新表单fieldId的mapping
     *
     * @param relateKey
     * @param formName
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WeaUser user) {
        Map<String, Object> res = new HashMap<>();
        String newName = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateFormat = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The copy suffix is always added here; with a null formName the current form name is read
        // through wfFormService, and a null name turns into a string by null2String before the
        // dash.
        if (formName == null) {
            String oldName = DataTransUtil.null2String(wfFormService.getFormNameByRelateKey(relateKey, user));
            newName = oldName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
        } else {
            newName = formName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
        }
        // The source form's otherParams are passed on because the four-argument overload reads the
        // target FormType from its "ownerShip" key; if the form is missing, null is passed and
        // that overload returns an empty map.
        WfFormEntity formEntity = getFormByRelateKey(relateKey, user);
        Map<String, Object> otherParam = formEntity == null ? null : formEntity.getOtherParams();
        res = copyFormFieldMapping(relateKey, newName, otherParam, user);
        return res;
    }

    @Override
    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, WeaUser user) {
        Map<String, Object> res = new HashMap<>();
        res = copyFormFieldMapping(relateKey, formName, user);
        // Assumes the mapping produced by the copy is keyed and valued by strings; a failed copy
        // has no "fieldMapping" entry, and the result is then returned unchanged.
        Map<String, String> fieldMapping = (Map<String, String>) res.get("fieldMapping");
        if (fieldMapping == null) {
            return res;
        }
        HashMap<Long, Long> fieldMappingLong = new HashMap<>();
        for (Map.Entry<String, String> entry : fieldMapping.entrySet()) {
            // Null keys or values become -1, and a non-numeric string throws NumberFormatException
            // to the caller; for example, an entry "101" -> "205" becomes 101L -> 205L.
            Long oldFieldId = entry.getKey() != null ? Long.parseLong(entry.getKey()) : -1l;
            Long newFieldId = entry.getValue() != null ? Long.parseLong(entry.getValue()) : -1l;
            fieldMappingLong.put(oldFieldId, newFieldId);
        }
        // Overwrites the string-keyed mapping in the same result map, so callers of this variant
        // see only Long keys and values under "fieldMapping".
        res.put("fieldMapping", fieldMappingLong);
        return res;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, WeaUser user) {
        return getFormFieldByFormId(relateKey, otherParams, user);
    }

    /**
     * Builds a condition form from relateKey, name, ownership and tenant; how countByForm matches
     * these fields is up to the form API. Personal forms also carry the operator, so their count
     * is scoped to the current user. Any count of one or more throws a WeaException.
     */
    private void duplicateNameVerify(Long relateKey, String formName, FormType etFormType, WeaUser user) {
        Form conditionForm = new Form();
        conditionForm.setId(relateKey);
        conditionForm.setName(formName);
        conditionForm.setOwnership(etFormType);
        conditionForm.setTenantKey(user.getTenantKey());
        if (FormType.personal.equals(etFormType)) {
            conditionForm.setOperator(OrgUtil.transWeaUser2Employee(user));
        }
        int formCount = formApiService.countByForm(conditionForm);
        if (formCount >= 1) {
            throw new WeaException("表单名称重复");
        }
    }

    private void paidVerify(WfpBelongType belongType, WeaUser user) {
        // A null tenant key falls back to the tenant of the current context; paid tenants skip the
        // path count entirely.
        boolean isPay = user.getTenantKey() == null ? TenantUtil.currentTenantIsPay() : TenantUtil.tenantIsPay(user.getTenantKey());
        if (!isPay) {
            int count = wfpPathRest.getValidPathTotal(user.getUserId());
            // For an unpaid tenant, six or more valid paths block only COMPANY paths; personal and
            // cloud copies still go through.
            if (count >= 6 && WfpBelongType.COMPANY.equals(belongType)) {
                throw new WeaException("您的团队目前是免费版本，最多可以创建6个审批流！");
            }
        }
    }

    /**
     * Wraps formService.copyFormByEntity. Any exception is logged together with the copy entity as
     * JSON, and both an exception and a null result end in a WeaException, so callers always get a
     * non-null Form or an exception.
     */
    private Form copyFormsAcrossModules(long subCompanyId, Long relateKey, String formName, FormType etFormType,
                                        ModuleSource sourceModule, ModuleSource targetModule, WeaUser user) {
        Form newForm = null;
        FormCopyEntity formCopyEntity = new FormCopyEntity();
        try {
            HashMap<String, Object> params = new HashMap<>();
            // 分部id
            params.put("orgId", subCompanyId);
            // targetModule is non-null here because copyFormAndCreateWorkflow rejects a null
            // target before calling; the copy is marked cross-module whenever source and target
            // differ.
            formCopyEntity.setCrossModule(!targetModule.equals(sourceModule));
            formCopyEntity.setSourceFormId(relateKey);
            formCopyEntity.setTargetFormName(formName);
            formCopyEntity.setSourceModule(sourceModule);
            formCopyEntity.setTargetFormType(etFormType);
            formCopyEntity.setTargetModule(targetModule);
            formCopyEntity.setCustomParam(params);
            newForm = formService.copyFormByEntity(formCopyEntity, OrgUtil.transWeaUser2Employee(user));
        } catch (Exception e) {
            log.error("copyFormsAcrossModules error, formCopyEntity:{}", JSON.toJSONString(formCopyEntity));
            log.error(e.getMessage(), e);
        }

        if (newForm == null) {
            throw new WeaException("未找到原表单");
        }
        return newForm;
    }

    /**
     * Creates the path for a copied form. On an RPC exception, or when the returned id is not
     * positive, the new form is soft-deleted with deleteType 1 and an IllegalStateException is
     * thrown, so the caller never ends up with a copied form that has no path.
     */
    private long createWorkflowPath(Long newFormId, long subCompanyId, String formName, WfpBelongType belongType, boolean paidVerify, List<Map<String, Object>> operatorList, WeaUser user) {
        long workflowId = -1;
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("subCompanyId", subCompanyId);
            workflowId = wfpPathRest.createPathByCloudForm(formName, newFormId, belongType, user.getUserId(), paidVerify, params);
        } catch (Exception e) {
            log.info("创建审批流参数：formName:{},newFormId:{},formType:{},userId:{},paidVerify:{},subCompanyId:{}",
                    formName, newFormId, belongType.getName(), user.getUserId(), paidVerify, subCompanyId);
            log.error(e.getMessage(), e);
            // 删除表单
            deleteForm(newFormId, 1, user);
            throw new IllegalStateException("创建审批流异常");
        }
        if (workflowId > 0L) {
            // Operator permissions are set up only for COMPANY paths, using the operatorList from
            // otherParams or the built-in defaults when that list is empty.
            if (WfpBelongType.COMPANY.equals(belongType)) {
                initPermission(workflowId, operatorList, user);
            }
        } else {
            // 删除表单
            deleteForm(newFormId, 1, user);
            log.info("创建审批流参数：formName:{},newFormId:{},formType:{},userId:{},paidVerify:{},subCompanyId:{}",
                    formName, newFormId, belongType.getName(), user.getUserId(), paidVerify, subCompanyId);
            throw new IllegalStateException("创建审批流异常");
        }
        return workflowId;
    }

    /**
     * 复制表单并创建路径
     *
     * @param relateKey   复制表单relateKey
     * @param formName
     * @param belongType
     * @param targetModule
     * @param sourceModule
     * @param otherParams  otherParams中可传参规范
     *                     duplicateNameVerify:Boolean, 是否进行重名校验
     *                     paidVerify:Boolean, 是否进行收费校验
     *                     operatorList:List<Map<String,Object>> 建路径后初始化操作权限的参数，仅团队类型生效
     *                     subCompanyId:Long  建表单后所属分部ID
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> copyFormAndCreateWorkflow(long relateKey, String formName, WfpBelongType belongType,
                                                         ModuleSource targetModule, ModuleSource sourceModule, Map<String, Object> otherParams, WeaUser user) {
        // Rejects a null target module or a non-positive source id before anything is copied or
        // checked.
        if (targetModule == null || relateKey <= 0) {
            throw new WeaException("参数异常，异常参数targetModule：" + targetModule + ",relateKey：" + relateKey);
        }
        // 参数初始化
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        boolean duplicateNameVerify = false;
        boolean paidVerify = false;
        long workflowId = -1;
        long layoutId = -1;
        long subCompanyId = -1;
        String tenantKey = user.getTenantKey();
        SimpleEmployee currentUser = OrgUtil.transWeaUser2Employee(user);
        // Defaults: a null name becomes a string through null2String, a null belong type becomes
        // PERSONAL, and a null source module becomes cloud. The FormType follows the belong type:
        // PERSONAL gives personal, COMPANY gives company, and anything else gives cloud.
        formName = DataTransUtil.null2String(formName);
        belongType = belongType == null ? WfpBelongType.PERSONAL : belongType;
        FormType etFormType = WfpBelongType.PERSONAL.equals(belongType) ? FormType.personal :
                WfpBelongType.COMPANY.equals(belongType) ? FormType.company : FormType.cloud;
        sourceModule = sourceModule == null ? ModuleSource.cloud : sourceModule;
        // Both verify flags must be stored as Booleans when present; the paidVerify value is also
        // passed on to path creation.
        duplicateNameVerify = otherParams.get("duplicateNameVerify") != null && (boolean) otherParams.get("duplicateNameVerify");
        paidVerify = otherParams.get("paidVerify") != null && (boolean) otherParams.get("paidVerify");
        List<Map<String, Object>> operatorList = otherParams.get("operatorList") != null ?
                (List<Map<String, Object>>) otherParams.get("operatorList") : null;
        // 获取该表单所属分部ID
        if (otherParams.containsKey("subCompanyId")) {
            // subCompanyId must be stored as a Long; an Integer value throws ClassCastException,
            // and a present but null value throws when it is unboxed into the primitive.
            subCompanyId = (Long) otherParams.get("subCompanyId");
        }

        // 复制名称重复校验
        if (duplicateNameVerify) {
            // The name check and the payment check both run before the copy, so a rejection leaves
            // nothing to roll back.
            duplicateNameVerify(relateKey, formName, etFormType, user);
        }
        // 创建审批流付费校验
        if (paidVerify) {
            paidVerify(belongType, user);
        }

        // 复制表单
        Form newForm = copyFormsAcrossModules(subCompanyId, relateKey, formName, etFormType, sourceModule, targetModule, user);
        // layoutId stays -1 when the copy has no layout id; a non-numeric layout id string throws
        // NumberFormatException after the form was already copied.
        String newFormLayoutId = newForm.getLayoutId();
        if (newFormLayoutId != null) {
            layoutId = Long.parseLong(newFormLayoutId);
        }
        Long newFormId = newForm.getId();

        // 复制表单成功，创建审批流
        if (newFormId != null && newFormId > 0L) {
            // A path failure has already soft-deleted the copy inside createWorkflowPath. On
            // success the map holds formId, formName, layoutId as a long, workflowId and the full
            // new Form.
            workflowId = createWorkflowPath(newFormId, subCompanyId, formName, belongType, paidVerify, operatorList, user);
            HashMap<String, Object> res = new HashMap<>();
            res.put("formId", newFormId);
            res.put("formName", formName);
            res.put("layoutId", layoutId);
            res.put("workflowId", workflowId);
            res.put("newForm", newForm);
            return res;
        } else {
            throw new IllegalStateException("复制表单异常,newFormId:" + newFormId);
        }
    }

    /**
     * 根据来源ID和模块初始化表单，并返回表单及关联审批流信息
     *
     * @param sourceId
     * @param module
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getFormBySourceId(long sourceId, String module, WeaUser user) {
        // Returns an empty map for a non-positive id, a null or empty module, or when the platform
        // initializes no form; otherwise the map holds formId, formName, layoutId and, when one
        // exists, workflowId.
        log.info("getFormBySourceId input sourceId:" + sourceId + ",module:" + module + ",userId:" + user.getUserId());
        //formId,formName,layoutId,workflowId
        Map<String, Object> res = new HashMap<>();
        if (sourceId <= 0 || module == null || "".equals(module)) {
            log.info("getFormBySourceId参数错误，sourceId:" + sourceId + "，module：" + module + ",userId:" + user.getUserId());
            return res;
        }
        // valueOf needs the exact ModuleSource constant name, such as "workflow"; any other string
        // throws IllegalArgumentException rather than returning an empty map.
        ModuleSource moduleSource = ModuleSource.valueOf(module);
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        Form form = formApiService.initFormBySource(sourceId, moduleSource, employee);
        log.info("getFormBySourceId form:" + form);
        if (form == null) {
            return res;
        }
        Long formId = form.getId();
        res.put("formId", formId);
        res.put("formName", form.getName());
        // layoutId is stored as the String that Form.getLayoutId returns, whereas
        // copyFormAndCreateWorkflow stores the parsed long.
        res.put("layoutId", form.getLayoutId());
        log.info("getFormBySourceId查workfowId===wfx:formId" + formId + ",user：" + JSON.toJSONString(user));
        // The lookup treats the form as a WEA_FORM relation. When several workflows are found, the
        // first one is used and the extra count is only logged.
        List<Long> workflowIds = wfpRelateFormRest.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, user.getUserId());
        log.info("getFormBySourceIdworkflowIds===wfx:" + JSON.toJSONString(workflowIds));
        if (workflowIds != null && workflowIds.size() > 0) {
            if (workflowIds.size() > 1) {
                res.put("workflowId", workflowIds.get(0));
                log.info("getFormBySourceId===wfx:数据异常，当前查出了多个workflowId");
            } else {
                res.put("workflowId", workflowIds.get(0));
            }
        }
        log.info("getFormBySourceId res:" + res);
        return res;
    }

    @Override
    public long getDetailDataMaxIndex(long requestId, long detailTableId, WeaUser user) {
        log.info("wfx===wfcweaFormUtil==getDetailDataMaxIndex:requestId:" + requestId + ",detailTableId:" + detailTableId + ",userId:" + user.getUserId() + ",tenantKey:" + user.getTenantKey());
        // The result stays 0 when the request has no form data entity; otherwise the first
        // entity's data id is searched for detail rows of the one given subform.
        long res = 0;
        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestId);
        List<FormDataEntity> formDataEntities = dataRelateUtil.getFormDataEntities(requestIds, user);
        if (formDataEntities != null && formDataEntities.size() > 0) {
            log.info("wfx====formDataEntities:" + JSON.toJSONString(formDataEntities));
            FormDataEntity formDataEntity = formDataEntities.get(0);
            long dataId = formDataEntity.getDataId();
            log.info("wfx===getDetailDataMaxIndex==dataId:" + dataId);
            FormDataDeatilSearchEntity searchEntity = new FormDataDeatilSearchEntity();
            searchEntity.setDataId(dataId);
            List<Long> subFormIds = new ArrayList<>();
            subFormIds.add(detailTableId);
            searchEntity.setSubFormIds(subFormIds);
            log.info("wfx====searchEntity:" + JSON.toJSONString(searchEntity));
            log.info("wfx====employee:" + JSON.toJSONString(OrgUtil.transWeaUser2Employee(user)));
            List<FormDataDetail> formDataDetails = formApiService.listFormDataDetailBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
            log.info("wfx====getDetailDataMaxIndex:" + formDataDetails.size());
            // The maximum index is computed by the form API from the detail rows just fetched, so
            // an empty detail list is passed through to it as is.
            res = formApiService.getDataTableMaxIndexByFormDataDetailList(formDataDetails);
            log.info("wfx===getDetailDataMaxIndex==res:" + res);
        }
        return res;
    }

    /**
     * 1根据流转Id获取关联的formId
     * 2根据formId获取子表
     *
     * @param workflowId
     * @param isDelete
     * @param user
     * @return
     */
    @Override
    public List<SubForm> getSubFormByWorkflowId(Long workflowId, Integer isDelete, WeaUser user) {
        // An empty list is returned when the workflow has no related form; otherwise the subforms
        // of its first related form, filtered by isDelete, are returned.
        List<SubForm> res = new ArrayList<>();
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
        if (relateForm != null) {
            long formId = relateForm.getRelateKey();
            res = formApiService.listSubFormByFormId(formId, isDelete, OrgUtil.transWeaUser2Employee(user));
        }
        return res;
    }

    /**
     * 根据nodeId和fieldId获取字段权限
     *
     * @param nodeId
     * @param fieldId
     * @param user
     * @return
     */
    @Override
    public WfFieldPermissionDetailEntity getFieldPermissionDetail(long nodeId, long fieldId, WeaUser user) {
        WfFieldPermissionDetailEntity res = null;
        // A non-positive node or field id, or a node that cannot be found, yields null; any found
        // node yields a filled entity.
        if (nodeId <= 0 || fieldId <= 0) return res;
        WfpNodeBaseEntity nodeBase = nodeRest.getNodeBaseById(nodeId, user.getUserId());
        if (nodeBase != null) {
            res = new WfFieldPermissionDetailEntity();
            long workflowId = nodeBase.getWorkflowId();
            // Without a node-form relation the field is readable, and it is writable only on the
            // START node.
            WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user.getUserId());
            if (nodeFormRelateEntity != null) {
                // The START node counts as modifiable even when allowModify is off; any other node
                // with modification off gets read-only rights.
                boolean allowModify = BoolTransUtil.toBool(nodeFormRelateEntity.isAllowModify()) || WfpNodeType.START.equals(nodeBase.getNodeType());
                if (allowModify) {
                    long permissionId = nodeFormRelateEntity.getPermissionId();
                    // A non-positive permission id means no field permission applies, so the field
                    // is readable and writable.
                    if (permissionId <= 0) {
                        res.setFieldId(fieldId);
                        res.setFieldRead(true);
                        res.setFieldWrite(true);
                    } else {
                        FieldPermissionDetail condition = new FieldPermissionDetail();
                        condition.setFieldId(fieldId);
                        condition.setPermissionId(permissionId);
                        condition.setDelete(false);
                        condition.setTenantKey(user.getTenantKey());
                        FieldPermissionDetail permissionDetail = formApiService.getFieldPermissionDetail(condition, OrgUtil.transWeaUser2Employee(user));
                        if (permissionDetail != null) {
                            // Spring copyProperties copies the properties with matching names from
                            // the platform detail into the workflow entity; when no detail is
                            // found, the field falls back to readable and writable.
                            BeanUtils.copyProperties(permissionDetail, res);
                        } else {
                            res.setFieldId(fieldId);
                            res.setFieldRead(true);
                            res.setFieldWrite(true);
                        }
                    }
                } else {
                    res.setFieldId(fieldId);
                    res.setFieldRead(true);
                    res.setFieldWrite(false);
                }
            } else {
                res.setFieldId(fieldId);
                if (WfpNodeType.START.equals(nodeBase.getNodeType())) {
                    res.setFieldRead(true);
                    res.setFieldWrite(true);
                } else {
                    res.setFieldRead(true);
                    res.setFieldWrite(false);
                }
            }
        }

        return res;
    }

    @Override
    public WfFormFieldEntity getParentField(long fieldId, WeaUser user) {
        // Returns an empty entity, not null, when fieldId is not positive or the field has no
        // complex parent, so callers test the id rather than null.
        WfFormFieldEntity res = new WfFormFieldEntity();
        if (fieldId <= 0) {
            return res;
        }
        WfFormFieldEntity field = getFormFieldByFieldId(fieldId, user);
        if (field != null) {
            long complexId = field.getComplexId();
            if (complexId > 0) {
                ComplexField complexField = complexFieldService.getById(complexId);
                if (complexField != null) {
                    res.setId(complexField.getId());
                    res.setName(complexField.getTitle());
                    res.setDelete(complexField.isDelete());
                    res.setLayoutDetail(complexField.getLayoutDetail());
                    res.setRequired(complexField.isRequired());
                    res.setFieldType(complexField.getComponentKey());
                    // A throwaway FormField carrying only the component key is built so that
                    // addFieldTags can derive the tags of the parent entity from it.
                    FormField tempFIeld = new FormField();
                    tempFIeld.setComponentKey(complexField.getComponentKey());
                    ObjConvertUtil.addFieldTags(res, tempFIeld);
                }
            }
        }
        return res;
    }

    /**
     * 根据模块获取对应的表单布局
     *
     * @param formId
     * @param module
     * @param user
     * @return
     */
    public FormLayoutVersion getTargetModuleFormLayout(long formId, ModuleSource module, WeaUser user) {
        FormLayoutVersion res = null;
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // A cloud module reads the free-form layout and a workflow module reads the latest layout;
        // any other module gives null, and a null module throws NullPointerException in the
        // switch.
        switch (module) {
            case cloud:
                res = freeFormService.getFormLayoutByFormId(formId, employee);
                break;
            case workflow:
                res = formApiService.getLatestFormLayoutByFormId(formId, employee);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * 初始化路径权限
     *
     * @param workflowId
     * @param user
     * @return
     */
    public boolean initPermission(long workflowId, List<Map<String, Object>> operateList, WeaUser user) {
        //默认建路径下，设置创建节点、归档节点的操作人权限
        List<Map<String, Object>> paramList = new ArrayList<>();
        // 操作权限不为空时按传入的操作权限转换
        if (operateList != null && operateList.size() > 0) {
            // The position in the list becomes each operator's "id" as a string, so the first
            // entry gets "0" and the second gets "1".
            int index = 0;
            for (Map<String, Object> map : operateList) {
                Map<String, Object> operatorMap = initPermissionMapToOperatorMap(map, index);
                paramList.add(operatorMap);
                index++;
            }
        } else {
            // With no operators given, the start node gets one open entry with groupTypeId "110",
            // id "1" and order "0.00".
            HashMap<String, Object> operatorStartMap = new HashMap<>();
            operatorStartMap.put("bigTypeId", 1);
            operatorStartMap.put("groupType", SystemEnv.getHtmlLabelName(58881, "所有人"));
            operatorStartMap.put("groupTypeId", "110");
            operatorStartMap.put("id", "1");
            operatorStartMap.put("isOpen", true);
            operatorStartMap.put("orders", "0.00");
            paramList.add(operatorStartMap);
        }

        // The archive node always receives one fixed entry with groupTypeId "114", includeType
        // "12" and signOrder 1, whatever operators were passed.
        List<Map<String, Object>> endParamList = new ArrayList<>();
        HashMap<String, Object> operatorEndMap = new HashMap<>();
        operatorEndMap.put("bigTypeId", 1);
        operatorEndMap.put("groupType", SystemEnv.getHtmlLabelName(62881, "审批发起人"));
        operatorEndMap.put("groupTypeId", "114");
        operatorEndMap.put("includeType", "12");
        operatorEndMap.put("includeTypeCN", SystemEnv.getHtmlLabelName(65225, "本人"));
        operatorEndMap.put("id", "1");
        operatorEndMap.put("signOrder", 1);
        operatorEndMap.put("signOrderCN", SystemEnv.getHtmlLabelName(57995, "会签"));
        operatorEndMap.put("isOpen", true);
        operatorEndMap.put("orders", "0.00");
        endParamList.add(operatorEndMap);

        // Both calls always run because each result is stored before the && is evaluated. The
        // third argument is "1" for the start list and "0" for the archive list, and true is
        // returned only when both succeed.
        boolean createNodeInited = operatorSetRest.initOperatorGroupCreateAndArchiveNode(workflowId, paramList, "1", user);
        boolean endNodeInited = operatorSetRest.initOperatorGroupCreateAndArchiveNode(workflowId, endParamList, "0", user);
        return createNodeInited && endNodeInited;
    }

    /**
     * Turns one operator map into an operator-group entry. The "_entityType" value picks the
     * group: "user" gives "101", "dept" gives "102" with includeType "1", "channel" or "group"
     * gives "108", and any other value gives "110". For example, {"id":"42","_entityType":"dept"}
     * at index 0 becomes hrmOperators "42", groupTypeId "102", isBelong "1" and id "0".
     */
    public Map<String, Object> initPermissionMapToOperatorMap(Map<String, Object> initPermissionMap, int index) {
        HashMap<String, Object> res = new HashMap<>();
        String operatorHrmOperators = DataTransUtil.null2String(initPermissionMap.get("id"));
        String operatorHrmOperatorsCN = DataTransUtil.null2String(initPermissionMap.get("hrmOperatorsCN"));
        String operatorGroupType = DataTransUtil.null2String(initPermissionMap.get("_entityType"));
        String operatorGroupTypeId = "110";
        String operatorId = index + "";
        String operatorIsBelong = "";
        String operatorIsBelongCN = "";
        String operatorOrders = "0.00";
        String operatorIncludeType = "";
        String operatorIncludeTypeCN = "";

        switch (operatorGroupType) {
            case "user":
                operatorGroupType = SystemEnv.getHtmlLabelName(65209, "指定人");
                operatorGroupTypeId = "101";
                operatorIsBelong = "1";
                operatorIsBelongCN = SystemEnv.getHtmlLabelName(58772, "属于");
                break;
            case "dept":
                operatorGroupType = SystemEnv.getHtmlLabelName(83085, "指定部门(属于)");
                operatorGroupTypeId = "102";
                operatorIsBelong = "1";
                operatorIsBelongCN = SystemEnv.getHtmlLabelName(58772, "属于");
                operatorIncludeType = "1";
                operatorIncludeTypeCN = SystemEnv.getHtmlLabelName(65216, "本部门");
                break;
            case "channel":
            case "group":
                operatorGroupType = SystemEnv.getHtmlLabelName(83086, "指定群组(属于)");
                operatorGroupTypeId = "108";
                operatorIsBelong = "1";
                operatorIsBelongCN = SystemEnv.getHtmlLabelName(58772, "属于");
                break;
            default:
                operatorGroupType = SystemEnv.getHtmlLabelName(58881, "所有人");
                operatorGroupTypeId = "110";
                break;
        }
        res.put("hrmOperators", operatorHrmOperators);
        res.put("hrmOperatorsCN", operatorHrmOperatorsCN);
        res.put("groupType", operatorGroupType);
        res.put("groupTypeId", operatorGroupTypeId);
        res.put("id", operatorId);
        res.put("isOpen", true);
        res.put("isBelong", operatorIsBelong);
        res.put("isBelongCN", operatorIsBelongCN);
        res.put("orders", operatorOrders);
        res.put("includeType", operatorIncludeType);
        res.put("includeTypeCN", operatorIncludeTypeCN);
        return res;
    }

    /**
     * 删除表单
     *
     * @param formId
     * @param deleteType
     * @param user
     * @return
     */
    @Override
    public boolean deleteForm(long formId, int deleteType, WeaUser user) {
        // deleteType 2 purges; any other positive type soft-deletes and zero or below restores. A
        // non-positive formId does nothing and returns true, and any exception is logged and
        // returns false.
        log.info("WeaFormManager.deleteForm入参formId:" + formId + ",deleteType:" + deleteType + ",userId:" + user.getUserId() + ",tenantKey:" + user.getTenantKey());
        boolean res = true;
        try {
            if (formId > 0) {
                SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                Form conditionForm = new Form();
                conditionForm.setTenantKey(user.getTenantKey());
                conditionForm.setId(formId);
                if (deleteType == 2) {
                    FormSearchEntity formSearch = new FormSearchEntity();
                    formSearch.setFormId(formId);
                    formSearch.setTenantKey(user.getTenantKey());
                    List<Form> sourceData = formApiService.listFormBySearchEntity(formSearch, employee);
                    // Only forms already flagged as deleted are purged, so a form must be
                    // soft-deleted (for example with type 1) before type 2 removes it.
                    List<Long> delFormIdList = sourceData.stream().filter(Form::isDelete).map(IdEntity::getId).filter(Objects::nonNull).collect(Collectors.toList());
                    log.info("彻底删除--start" + JSON.toJSONString(conditionForm));
                    for (Long delFormId : delFormIdList) {
                        formApiService.completelyDeleteForm(delFormId, employee);
                    }
                    log.info("彻底删除--end");
                } else {
                    // The update form carries only tenant, id and the delete flag, so only that
                    // flag is changed: type 1 sets deleted, type 0 clears it.
                    boolean isDelete = deleteType > 0;
                    conditionForm.setDelete(isDelete);
                    log.info("普通删除及恢复start" + JSON.toJSONString(conditionForm));
                    formApiService.updateForm(conditionForm, employee);
                    log.info("普通删除及恢复end");
                }
            }
        } catch (Exception e) {
            log.info("WeaFormManager.deleteForm异常，参数：" + formId);
            log.error("err", e);
            res = false;
        }
        return res;
    }

    @Override
    public boolean enableForm(long formId, WeaUser user) {
        // A non-positive formId returns true without a call; otherwise only the status, set to
        // enable, and the id are sent to updateForm, and a failure returns false.
        boolean res = true;
        try {
            if (formId > 0) {
                Form tempForm = new Form();
                tempForm.setStatus(FormStatus.enable);
                tempForm.setId(formId);
                SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                formApiService.updateForm(tempForm, employee);
            }
        } catch (Exception e) {
            log.info("exception params：" + formId);
            log.error("err", e);
            res = false;
        }
        return res;
    }

    @Override
    public WfFormEntity getFormByFormId(Long formId, WeaUser user) {
        log.info("weaformmanager,formid:" + formId + ",user:" + JSON.toJSONString(user));
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // A form the API cannot find yields null rather than an empty entity.
        Form form = formApiService.getFormById(formId, employee);
        if (form == null) {
            return null;
        } else {
            return ObjConvertUtil.encapsulatedForm(form);
        }
    }

    @Override
    public long createFormDataByFormId(long formId, Object formData, WeaUser user) {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormData weaFormData = null;
        // A formData that is not a FormData fails the cast and returns -1; a null formData skips
        // the cast, and -1 is also returned when the API gives no data back.
        if (formData != null) {
            try {
                weaFormData = (FormData) formData;
            } catch (Exception e) {
                System.err.println("强制类型转换失败，请检查传入参数的数据类型");
                log.error("err", e);
                return -1;
            }
        }
        FormData resData = formApiService.createFormDataByFormId(formId, weaFormData, employee);
        return resData != null ? resData.getId() : -1;
    }

    /**
     * 获取节点可读字段
     *
     * @param formId
     * @param permissionIds
     * @param isDelete
     * @param user
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, WeaUser user) {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // Returns null, not an empty list, when the platform finds no readable field, so callers
        // must check for null; fields that cannot be converted are skipped.
        List<FormField> formFields = formApiService.listReadFormFieldByFormIdAndPermissionIds(formId, permissionIds, 0, employee);
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        if (formFields != null && formFields.size() > 0) {
            for (FormField field : formFields) {
                WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
                if (fieldEntity != null) {
                    res.add(fieldEntity);
                }
            }
        } else {
            return null;
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> getWriteFormFieldByFormIdAndPermissionId(Long formId, Long permissionId, Integer isDelete, Long nodeId, WeaUser user) {
        log.info("getWriteFormFieldByFormIdAndPermissionId input formId:" + formId + ",permissionId：" + permissionId + ",isDelete：" + isDelete + ",userId：" + user.getUserId());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // The node-form relation provides the layout id, the modify flag and the node-permission
        // switch; without a relation all three stay at their defaults.
        WfpNodeFormRelateEntity layoutIdByNodeId = wfFormLayoutService.getLayoutIdByNodeId(null, nodeId, 0, user);
        Long layoutId = null;
        boolean allowModify = false;
        boolean enabelNodePermission = false;
        if (layoutIdByNodeId != null) {
            layoutId = layoutIdByNodeId.getLayoutId();
            allowModify = BoolTransUtil.toBool(layoutIdByNodeId.isAllowModify());
            enabelNodePermission = BoolTransUtil.toBool(layoutIdByNodeId.getEnableNodePermission());
        } else {
            log.info("WfWeaFormServiceImpl==getLayoutIdByNodeId返回null:nodeId:" + nodeId + ",user:" + JSONObject.toJSONString(user));
        }
        // When modification is off or no relation exists, no field is writable, and the early
        // return also means the query below always receives the relation's layout id.
        if (!allowModify) {
            return new ArrayList<WfFormFieldEntity>();
        }
        if (!enabelNodePermission) {
            //如果当前节点没有勾选启用节点数据权限，传值permissionId=-1
            permissionId = -1l;
        }
        // Writable fields are listed for the node's layout; an empty result gives a fresh empty
        // list, never null.
        List<FormField> formFields = wfWeaFormUtil.listWriteFormFieldByLayoutMultiple(formId, permissionId, isDelete, layoutId, user);
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        if (formFields != null && formFields.size() > 0) {
            log.info("getWriteFormFieldByFormIdAndPermissionId formFields:" + formFields.size());
            for (FormField field : formFields) {
                WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
                if (fieldEntity != null) {
                    res.add(fieldEntity);
                }
            }
        } else {
            log.info("getWriteFormFieldByFormIdAndPermissionId res:" + res);
            return new ArrayList<WfFormFieldEntity>();
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> otherParams, WeaUser user) {
        log.info("wfx==getFormFieldByFormId,formId:" + formId + ",otherParams:" + JSON.toJSONString(otherParams) + ",user:" + user.getUserId());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(formId);
        // Recognized keys: containsComplexAndPanel as Boolean, isDelete as Integer, fieldName as
        // String, and browserType and browserModule as any value turned into a string. A wrongly
        // typed value throws ClassCastException, and other keys are ignored.
        if (otherParams != null) {
            if (otherParams.containsKey("containsComplexAndPanel")) {
                Boolean containsComplexAndPanel = (Boolean) otherParams.get("containsComplexAndPanel");
                searchEntity.setContainsComplexAndPanel(containsComplexAndPanel);
            }
            if (otherParams.containsKey("isDelete")) {
                Integer isDelete = (Integer) otherParams.get("isDelete");
                searchEntity.setIsDelete(isDelete);
            }
            if (otherParams.containsKey("fieldName")) {
                String fieldName = (String) otherParams.get("fieldName");
                searchEntity.setFieldName(fieldName);
            }
            if (otherParams.containsKey("browserType")) {
                String browserType = DataTransUtil.null2String(otherParams.get("browserType"));
                searchEntity.setBrowserType(browserType);
            }
            if (otherParams.containsKey("browserModule")) {
                String browserModule = DataTransUtil.null2String(otherParams.get("browserModule"));
                searchEntity.setBrowserModule(browserModule);
            }
        }
        log.info("wfx==getFormFieldByFormId,searchEntity:" + JSON.toJSONString(searchEntity));
        // The field list is expected to be non-null, since its size is logged right after;
        // unconvertible fields are dropped from the result.
        List<FormField> fields = formApiService.listFormFieldBySearchEntity(searchEntity, employee);
        log.info("wfx==getFormFieldByFormId,fields:" + fields.size());
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        for (FormField field : fields) {
            WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
            if (fieldEntity != null) {
                res.add(fieldEntity);
            }
        }
        log.info("wfx==getFormFieldByFormId,res:" + res.size());
        return res;
    }

    @Override
    public Long copyForm(long formId, String formName, String formType, Object toModule, Object fromModule, WeaUser user) {
        long res = -1;
        if (formId > 0) {
            // "company" and "cloud" map to their FormType, and every other value, including null
            // or an empty string, maps to personal.
            FormType formTypeEt = (formType != null && !"".equals(formType)) ?
                    ("company".equals(formType) ? FormType.company : ("cloud".equals(formType) ? FormType.cloud : FormType.personal)) : FormType.personal;
            // Module arguments that are null or not ModuleSource instances, such as the string
            // "cloud", fall back to workflow for both target and source.
            ModuleSource targetModule = toModule == null ? ModuleSource.workflow : (toModule instanceof ModuleSource ? (ModuleSource) toModule : ModuleSource.workflow);
            ModuleSource sourceModule = fromModule == null ? ModuleSource.workflow : (fromModule instanceof ModuleSource ? (ModuleSource) fromModule : ModuleSource.workflow);
            SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
            try {
                log.info("copyForm 复制表单参数：formId：" + formId + ",formName:" + formName + ",formType:" + formType + ",toModule:" + toModule + ",fromModule:" + fromModule + ",user:" + JSON.toJSONString(user));
                // Exceptions from the copy are logged with all arguments and swallowed, so a
                // failed copy and a non-positive formId both return -1.
                Form form = formApiService.copyForm(formId, formName, formTypeEt, targetModule, null, employee, sourceModule);
                if (form != null) {
                    res = form.getId();
                }
            } catch (Exception e) {
                log.info("copyForm 复制表单异常，参数：formId：" + formId + ",formName:" + formName + ",formType:" + formType + ",toModule:" + toModule + ",fromModule:" + fromModule + ",user:" + JSON.toJSONString(user));
                log.error("err", e);
            }

        }
        return res;
    }

    /**
     * 复制表单返回mapping，包括布局mapping和字段mapping
     *
     * @param formId
     * @param formName
     * @param otherParams
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> copyFormFieldMapping(long formId, String formName, Map<String, Object> otherParams, WeaUser user) {
        log.info("wfx==copyFormFieldMapping,formId:" + formId + ",formName:" + formName + ",otherParams:" + otherParams + ",userid:" + user.getUserId());
        HashMap<String, Object> res = new HashMap<>();
        // A null otherParams or non-positive id returns an empty map with no "state" key; callers
        // that test state must handle its absence.
        if (otherParams == null || formId <= 0) {
            return res;
        }
        // The target ownership must be stored as a FormType under "ownerShip"; the copy always
        // goes from workflow to workflow.
        FormType formType = (FormType) otherParams.get("ownerShip");
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        Form form = null;
        try {
            log.info("wfx==copyFormFieldMapping,formId:" + formId + ",formName:" + formName + ",formType:" + formType + ",employee:" + JSON.toJSONString(employee));
            form = formApiService.copyForm(formId, formName, formType, ModuleSource.workflow, null, employee, ModuleSource.workflow);
            log.info("wfx==copyFormFieldMapping,form:" + JSON.toJSONString(form));
            // On success the map holds the new formId, the field id mapping from getReplaceIds,
            // the layout mapping, the formName and state true; a null form or an exception gives
            // state false.
            if (form != null) {
                res.put("formId", form.getId());
                res.put("fieldMapping", form.getReplaceIds());
                res.put("layoutMapping", form.getLayoutMultipleIdMap());
                res.put("formName", form.getName());
                res.put("state", true);
            } else {
                res.put("state", false);
            }
        } catch (Exception e) {
            log.info("wfx==copyFormFieldMapping===复制表单失败");
            res.put("state", false);
            log.error("err", e);
        }
        log.info("wfx===copyFormFieldMapping:res:" + JSON.toJSONString(res));
        return res;
    }

    @Override
    public WfFormFieldEntity getFormFieldByFieldId(Long fieldId, WeaUser user) {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // The form API result is passed to encapsulatedFields as is, so what a missing field
        // returns depends on that converter.
        FormField formField = formApiService.getFormFieldById(fieldId, employee);
        return ObjConvertUtil.encapsulatedFields(formField);
    }

    @Override
    public String exportFormDataHtml(WfFormDataExportDto formDataExportDto, WeaUser user) {
        String res = "";
        // An empty string is returned for a null DTO, non-positive ids or a missing relate form;
        // the workflow and request ids must be non-null, since they are unboxed for the
        // comparison.
        if (formDataExportDto == null) {
            return res;
        }
        Long workflowId = formDataExportDto.getWorkflowId();
        Long requestId = formDataExportDto.getRequestId();
        if (workflowId <= 0 || requestId <= 0) {
            return res;
        }
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
        if (firstRelateForm != null) {
            // The data id is looked up with the relation record's own id, not its relateKey,
            // together with the request id.
            long dataId = dataRelateUtil.getFormDataId(requestId, firstRelateForm.getId(), user);
            FormDataExportDto dataExportDto = new FormDataExportDto();
            dataExportDto.setFormDataId(dataId);
            dataExportDto.setMultiLayoutId(formDataExportDto.getLayoutId());
            dataExportDto.setFileFolderAddress(formDataExportDto.getFileFolderAddress());
            dataExportDto.setNewLayout(formDataExportDto.isNewLayout());
            dataExportDto.setInFile(formDataExportDto.isInFile());
            FormDataExportServer formDataExportServer = new FormDataExportServer();
            // The server settings are copied property by property into the export API's own server
            // type; Spring copyProperties rejects a null source, so the DTO must carry a server.
            BeanUtils.copyProperties(formDataExportDto.getServer(), formDataExportServer);
            dataExportDto.setServer(formDataExportServer);
            res = formDataExportAPIService.exportFormDataHtml(dataExportDto, OrgUtil.transWeaUser2Employee(user));
        }
        return res;
    }

    /**
     * 根据表单id查询所有表名字
     *
     * @param formId
     * @param user
     * @return
     */
    @Override
    public List<FormTable> findAllFormTableName(Long formId, WeaUser user) {
        return formApiService.findAllFormTableName(formId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public Set<Long> getFileIdsByDataID(Long dataId, long subFormId, WeaUser user) {
        return formDataAPIService.listFileByDataId(dataId, subFormId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public Set<Long> getDocIdsByDataID(Long dataId, long subFormId, WeaUser user) {
        return formDataAPIService.listDocByDataId(dataId, subFormId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public List<WfFieldOptionEntity> listFormFieldIdAndIds(Long fieldId, List<String> ids, WeaUser user) {
        // Returns the options of the field whose ids appear in the given string list, converted to
        // workflow entities; the size is logged only when something is found.
        List<FieldOption> fieldOptions = fieldOptionService.listForFieldIdAndIds(fieldId, ids, OrgUtil.transWeaUser2Employee(user));
        List<WfFieldOptionEntity> res = new ArrayList<>();
        res = ObjConvertUtil.encapsulatedFieldOption(fieldOptions);
        if (res.size() > 0) {
            log.info("listFormFieldIdAndIds res:" + res.size());
        }
        return res;
    }

    @Override
    public boolean isNewFormDesigner(Long formId, WeaUser user) {
        return formService.checkNewForm(formId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public boolean initFormOrgId(Long orgId, String tenantKey) {
        // Returns false for a null or non-positive orgId without calling the API, false when the
        // sync throws, and true otherwise.
        if (orgId != null && orgId > 0) {
            boolean res = true;
            try {
                log.info("wfx===initFormOrgId orgId:{},tenantKey:{}:", orgId, tenantKey);
                formApiService.syncFormOrgId(orgId, tenantKey);
                log.info("wfx===initFormOrgId end");
            } catch (Exception e) {
                res = false;
                log.error("wfx==initFormOrgId err params:orgId:" + orgId);
                log.error(e.getMessage(), e);
            }
            return res;
        } else {
            return false;
        }
    }

    @Override
    public List<SubForm> listSubFormFilterByLayoutMultiple(Long workflowId, Long multipleLayoutId, Integer isDelete, WeaUser user) {
        // An empty list is returned for a null or non-positive workflow id, a missing relation, or
        // a null or empty API result; otherwise the subforms come from the workflow's first form,
        // filtered by layout and delete flag.
        List<SubForm> res = new ArrayList<>();
        if (workflowId != null && workflowId > 0) {
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (firstRelateForm != null) {
                long formId = firstRelateForm.getRelateKey();
                SubFormSearchEntity condition = new SubFormSearchEntity();
                condition.setFormId(formId);
                condition.setMultipleLayoutId(multipleLayoutId);
                condition.setIsDelete(isDelete);
                List<SubForm> subForms = formApiService.listSubFormFilterByLayoutMultiple(condition, OrgUtil.transWeaUser2Employee(user));
                if (subForms != null && subForms.size() > 0) {
                    res = subForms;
                }
            }
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity entity, WeaUser user) {
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        // Fields and subfields come from the free-form service, scoped by the tenant key alone
        // rather than by a full employee.
        List<FormField> formFields = freeFormService.queryFieldAndSubFieldByFormId(formId, entity, user.getTenantKey());
        if (formFields != null && formFields.size() > 0) {
            for (FormField formField : formFields) {
                WfFormFieldEntity wfFormField = ObjConvertUtil.encapsulatedFields(formField);
                res.add(wfFormField);
            }
        }
        return res;
    }

    @Override
    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, WeaUser user) {
        return fieldOptionService.listFieldOptionDto(fieldId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public List<FormField> getFieldListByCondition(WfFormFieldCondition condition, WeaUser user) {
        List<FormField> res = new ArrayList<>();
        if (condition == null) {
            return res;
        }
        Long workflowId = condition.getWorkflowId();
        // A workflow id replaces any relateKey already in the condition with its first form's key,
        // and this changes the caller's condition object.
        if (workflowId != null) {
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (relateForm != null) {
                condition.setRelateKey(relateForm.getRelateKey());
            }
        }
        // Without a workflow-based or caller-supplied relate key the search cannot be scoped to a
        // form, so a WeaException is thrown.
        if (condition.getRelateKey() == null) {
            throw new WeaException("formId must be transfer");
        }

        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFieldIdList(condition.getFieldIdList());
        searchEntity.setFieldName(condition.getFieldName());
        searchEntity.setFormId(condition.getRelateKey());
        searchEntity.setIsDelete(condition.getDeleteType());
        searchEntity.setComponentKeyList(condition.getFieldTypes());
        res = formApiService.listFormFieldBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
        // detail true keeps only subform fields, false keeps only main-table fields, and null
        // keeps all; raw FormField objects are returned without conversion.
        Boolean detail = condition.getDetail();
        if (detail != null && detail) {
            res = res.stream().filter(field -> field.getSubForm() != null).collect(Collectors.toList());
        } else if (detail != null) {
            res = res.stream().filter(field -> field.getSubForm() == null).collect(Collectors.toList());
        }
        return res;
    }

    @Override
    public boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser user) {
        // Unlike isNewFormDesigner, a non-positive id or a workflow with no related form throws a
        // WeaException instead of returning false.
        if (workflowId != null && workflowId > 0) {
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (relateForm != null) {
                return isNewFormDesigner(relateForm.getRelateKey(), user);
            } else {
                throw new WeaException("this workflow has no form relate,workflowId:" + workflowId + ",user:" + JSON.toJSONString(user));
            }
        } else {
            throw new WeaException("isNewFormDesignerByWorkflowId params exception" + workflowId);
        }
    }

    @Override
    public boolean checkNewFormByTenantKey(WeaUser user) {
        return formApiService.checkNewFormTenantKey(user.getTenantKey());
    }

    /**
     * 根据rowId获取子表字段值
     *
     * @param condition
     * @param user
     * @return
     */
    @Override
    public List<WfFieldValueEntity> listFormDataDetailByRowIds(WfFieldValueCondition condition, WeaUser user) {
        // Both convert calls run before the condition's relateKey and dataId are read into the
        // search entity, so their order matters.
        paramsConvertUtil.convertAdditionFormRelate(condition, user);
        paramsConvertUtil.convertAdditionDataRelate(condition, user);
        Map<String, Object> otherParams = condition.getOtherParams();
        if (otherParams != null && otherParams.containsKey("rowIds")) {
            // Hutool Convert turns whatever rowIds holds, such as a list of strings or numbers,
            // into Longs; a missing rowIds key throws IllegalArgumentException.
            List<Long> rowIds = Convert.toList(Long.class, otherParams.get("rowIds"));
            FormDataSearchEntity searchEntity = new FormDataSearchEntity();
            searchEntity.setRowIds(rowIds);
            searchEntity.setFormId(condition.getRelateKey());
            searchEntity.setDataId(condition.getDataId());
            List<FormDataDetail> formDataDetails = wfWeaFormUtil.listFormDataDetailsByRowIdsAndDeleteTypes(searchEntity, user);
            if (formDataDetails == null || formDataDetails.isEmpty()) {
                return new ArrayList<>();
            } else {
                return ObjConvertUtil.encapsulatedFieldValueList(formDataDetails);
            }
        } else {
            throw new IllegalArgumentException("get data detail by rowIds must be pass rowIds in otherParams" + JSON.toJSONString(condition));
        }
    }

    @Override
    public List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition copyCondition, WeaUser user) {
        // Requires a condition with a non-empty permission id map and a user with a tenant key;
        // otherwise it throws IllegalArgumentException with both serialized.
        if (copyCondition == null || user == null || user.getTenantKey() == null ||
                copyCondition.getPermissionIdMap() == null || copyCondition.getPermissionIdMap().isEmpty()) {
            throw new IllegalArgumentException("batchCopyFieldPermission params was illegal, copyDto: "
                    + JSON.toJSONString(copyCondition) + ", user: " + JSON.toJSONString(user));
        }
        List<WfFieldPermCopyDto> res = new ArrayList<>();
        FieldPermissionCopyEntity fieldPermissionCopyEntity = new FieldPermissionCopyEntity();
        fieldPermissionCopyEntity.setPermissionIdMap(copyCondition.getPermissionIdMap());
        // Fields in noCopyFieldIdList are passed as the filter list, so their permissions are left
        // out of the copy.
        fieldPermissionCopyEntity.setFilterFieldIdList(copyCondition.getNoCopyFieldIdList());
        FieldPermissionCopyEntity copyRes = fieldPermissionService.batchCopyFieldPermission(fieldPermissionCopyEntity, OrgUtil.transWeaUser2Employee(user));
        if (copyRes == null) {
            return res;
        }
        Map<Long, List<FieldPermission>> fieldPermissionMap = copyRes.getTargetPermissionMap();
        if (fieldPermissionMap == null || fieldPermissionMap.isEmpty()) {
            return res;
        }
        // Flattens the target map into one pair per new permission; for example, a map from 10 to
        // permissions 21 and 22 yields two DTOs, 10 -> 21 and 10 -> 22. A null copy result or an
        // empty map returns an empty list.
        for (Map.Entry<Long, List<FieldPermission>> entry : fieldPermissionMap.entrySet()) {
            List<FieldPermission> newFieldPermissions = entry.getValue();
            for (FieldPermission newFieldPermission : newFieldPermissions) {
                WfFieldPermCopyDto copyDto = new WfFieldPermCopyDto();
                copyDto.setOldPermissionId(entry.getKey());
                copyDto.setNewPermissionId(newFieldPermission.getId());
                res.add(copyDto);
            }
        }
        return res;
    }

    /**
     * The copy is the same for every node (workflow); the id only names whose permissions are copied.
     */
    @Override
    public List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition copyCondition, long nodeId, WeaUser user) {
        return batchCopyFieldPermission(copyCondition, user);
    }

    @Override
    public Map<String, FormViewRelateConfig> getNodeFieldViewProp(NodeFieldViewPropCondition condition, WeaUser user) {
        if (condition == null || condition.getWorkflowId() == null || condition.getNodeId() == null ||
                user == null || user.getTenantKey() == null) {
            throw new IllegalArgumentException("getNodeFieldViewProp params was illegal, condition: "
                    + JSON.toJSONString(condition) + ", user: " + JSON.toJSONString(user));
        }
        // Missing input throws IllegalArgumentException and a workflow without a form throws
        // IllegalStateException; the form used is the workflow's first related form.
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(condition.getWorkflowId(), user.getUserId());
        if (relateForm == null) {
            throw new IllegalStateException("this workflow has no relationship with form, workflowId: " + condition.getWorkflowId());
        }
        Map<String, FormViewRelateConfig> res = new HashMap<>();
        // Starts as an empty entity, so defLayout.getId() stays null unless a default layout is
        // actually found below.
        WfFormLayoutEntity defLayout = new WfFormLayoutEntity();
        WfFormLayoutCondition defLayoutCondition = new WfFormLayoutCondition();
        defLayoutCondition.setFormId(relateForm.getRelateKey());
        defLayoutCondition.setIsDefault(1);
        defLayoutCondition.setDelete(false);
        defLayoutCondition.setTerminalType(condition.getTerminal());
        WfpNodeFormRelateEntity nodeRelate = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(condition.getWorkflowId(), condition.getNodeId(), user.getUserId());
        // The default layout for the requested terminal is fetched only when there is no relation,
        // or when its PC layout id is not positive, its multi-terminal layout id is null, or its
        // multi-terminal mode is not positive.
        if (nodeRelate == null || nodeRelate.getLayoutId() <= 0 || nodeRelate.getmLayoutId() == null || nodeRelate.getmLayoutMode() <= 0) {
            // 取默认布局
            List<WfFormLayoutEntity> defLayoutList = wfFormLayoutService.getFormLayoutByCondition(defLayoutCondition, user);
            if (defLayoutList != null && !defLayoutList.isEmpty()) {
                defLayout = defLayoutList.get(0);
            }
        }
        if (nodeRelate == null) {
            if (logTenantUtil.needPrint(user.getTenantKey())) {
                log.info("getNodeFieldViewProp one formId: {}, multipleLayoutId: {} ," +
                                "userId: {}", relateForm.getRelateKey(), defLayout.getId(), user.getUserId());
            }
            // Without a node relation the config is merged with no permission ids, using the
            // default layout id, which may be null.
            res = formViewRelateConfigService.getViewConfigMergeFieldPermission(relateForm.getRelateKey(), defLayout.getId(), null, 0,
                    new ArrayList<>(), OrgUtil.transWeaUser2Employee(user));
        } else {
            ArrayList<Long> permissionIds = new ArrayList<>();
            // The node's permission id is included only when the node-permission switch is exactly
            // 1; otherwise the merge uses an empty permission list.
            if (nodeRelate.getEnableNodePermission() == 1) {
                permissionIds.add(nodeRelate.getPermissionId());
            }

            Long tempLayoutId = null;
            // Only "PC", in any letter case, takes the PC branch, so the "pc" sent by
            // judgeFieldIsEdit matches; every other terminal value, including null, is handled as
            // mobile.
            if ("PC".equalsIgnoreCase(condition.getTerminal())) {
                // PC端
                if (nodeRelate.getLayoutId() <= 0) {
                    tempLayoutId = defLayout.getId();
                } else {
                    tempLayoutId = nodeRelate.getLayoutId();
                }
                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    log.info("getNodeFieldViewProp two formId: {}, multipleLayoutId: {} ,permissionId: {}, userId: {}",
                            relateForm.getRelateKey(), tempLayoutId, JSON.toJSONString(permissionIds), user.getUserId());
                }
                res = formViewRelateConfigService.getViewConfigMergeFieldPermission(relateForm.getRelateKey(), tempLayoutId, null, 0,
                        permissionIds, OrgUtil.transWeaUser2Employee(user));
            } else {
                // 优先取多端设计器, 不需要考虑启用还是停用多端设计器模式
                if (nodeRelate.getmLayoutId() != null && nodeRelate.getmLayoutId() > 0) {
                    tempLayoutId = nodeRelate.getmLayoutId();
                } else {
                    // 无多端元素时，取对应终端的默认布局
                    tempLayoutId = defLayout.getId();
                }
                // If neither a multi-terminal layout nor a terminal default exists, the shared
                // condition is switched to the PC terminal and queried again; for example, a
                // mobile request whose node has no multi-terminal layout and no mobile default
                // ends up with the PC default layout.
                if (tempLayoutId == null) {
                    // 找不到布局时，取PC端的默认布局
                    defLayoutCondition.setTerminalType(TerminalType.PC.name());
                    List<WfFormLayoutEntity> defLayoutList = wfFormLayoutService.getFormLayoutByCondition(defLayoutCondition, user);
                    if (defLayoutList != null && !defLayoutList.isEmpty()) {
                        tempLayoutId = defLayoutList.get(0).getId();
                    }
                }
                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    log.info("getNodeFieldViewProp three formId: {}, multipleLayoutId: {} ,permissionId: {}, userId: {}",
                            relateForm.getRelateKey(), tempLayoutId, JSON.toJSONString(permissionIds), user.getUserId());
                }
                // MOBILE
                res = formViewRelateConfigService.getViewConfigMergeFieldPermission(relateForm.getRelateKey(), tempLayoutId, null, 0,
                        permissionIds, OrgUtil.transWeaUser2Employee(user));
            }
        }
        // An empty or null merge result, or a request without field ids, is returned unfiltered.
        if (res == null || res.isEmpty()) {
            return res;
        }
        if (condition.getFieldIds() == null || condition.getFieldIds().isEmpty()) {
            return res;
        }
        // Keys are field ids as strings, so the requested ids must be strings too; the iterator's
        // remove is used so that entries can be dropped while looping without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, FormViewRelateConfig>> iterator = res.entrySet().iterator();
        List<String> targetFieldIds = condition.getFieldIds();
        while (iterator.hasNext()) {
            Map.Entry<String, FormViewRelateConfig> entry = iterator.next();
            if (!targetFieldIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        return res;
    }

    @Override
    public boolean judgeFieldIsEdit(long workflowId, long nodeId, long fieldId, boolean isMobile, WeaUser user) {
        boolean isEdit = false;
        // The designer type decides the source: newer forms use the merged view config for the
        // node and terminal, and older forms use the per-field permission detail.
        boolean newFormDesigner = this.isNewFormDesignerByWorkflowId(workflowId, user);
        if (newFormDesigner) {
            NodeFieldViewPropCondition nodeFieldViewPropCondition = new NodeFieldViewPropCondition();
            nodeFieldViewPropCondition.setWorkflowId(workflowId);
            nodeFieldViewPropCondition.setNodeId(nodeId);
            nodeFieldViewPropCondition.setTerminal(isMobile ? "mobile" : "pc");
            List<String> fieldIds = new ArrayList<>();
            // The field id is turned into a string key, for example 305 becomes "305", to match
            // the keys of the view config map.
            fieldIds.add(fieldId + "");
            nodeFieldViewPropCondition.setFieldIds(fieldIds);
            Map<String, FormViewRelateConfig> nodeFieldViewProp = this.getNodeFieldViewProp(nodeFieldViewPropCondition, user);
            log.info("handleFormFile11 nodeFieldViewPropCondition:{}  nodeFieldViewProp:{},user:{}"
                    , JSONObject.toJSONString(nodeFieldViewPropCondition), JSONObject.toJSONString(nodeFieldViewProp), user.getUserId());
            if (nodeFieldViewProp != null) {
                FormViewRelateConfig formViewRelateConfig = nodeFieldViewProp.get(fieldId + "");
                if (formViewRelateConfig != null) {
                    // A field is editable only when it is neither read-only nor edit-disabled; a
                    // field missing from the config keeps the false default.
                    isEdit = !(formViewRelateConfig.getReadOnly() || formViewRelateConfig.getDisableEdit());
                }
            }
        } else {
            WfFieldPermissionDetailEntity wfFieldPermissionEntity = wfWeaFormUtil.getFieldPermissionDetail(nodeId, fieldId, user);
            if (wfFieldPermissionEntity == null) {
                log.info(" handleFormFile old 获取表单字段权限为null --:nodeId:" + nodeId + "  fieldId:" + fieldId);
                // A null permission entity is replaced by a new empty one, so the write flag is
                // read from its default value instead of failing.
                wfFieldPermissionEntity = new WfFieldPermissionDetailEntity();
            }
            log.info(" handleFormFile old 获取表单字段权限 --:wfFieldPermissionEntity " + JSONObject.toJSONString(wfFieldPermissionEntity));
            isEdit = wfFieldPermissionEntity.isFieldWrite();
        }
        return isEdit;
    }

    @Override
    public void batchUpdateFormStatusById(List<Long> formIds, FormStatus status, String tenantKey) {
        formService.batchUpdateFormStatusByIds(formIds, status, tenantKey);
    }

    @Override
    public Map<Long, List<RowDataDto>> listFormDataByDataIds(long formId, long dataId, List<String> fieldTypes, String tenantKey) {
        FormDataSearchEntity searchEntity = new FormDataSearchEntity();
        searchEntity.setFormId(formId);
        List<Long> dataIds = new ArrayList<>();
        dataIds.add(dataId);
        searchEntity.setDataIds(dataIds);
        searchEntity.setFieldTypes(fieldTypes);
        // The employee carries only the tenant key, so the data query runs with no user identity;
        // only the single given data id is searched, optionally limited to the given field types.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        return formDataService.listFormDataByDataIds(searchEntity, employee);
    }

    @Override
    public List<WfFormEntity> getElectSignFieldForm(WfpRelateFormType relateFormType, WeaUser user) {
        // A null user throws a WeaException; a null relate type defaults to WEA_FORM, and the work
        // goes to the form manager registered for that type's code.
        if (user == null) {
            throw new WeaException("getElectSignFieldForm params error，user:" + user);
        }
        if (relateFormType == null) {
            relateFormType = WfpRelateFormType.WEA_FORM;
        }
        return FormManagerConfig.getFormManager(relateFormType.getCode()).getElectSignFieldForm(user);
    }

    /**
     * The given field ids that are fields of the form (not deleted), in the given order.
     */
    @Override
    public List<Long> getManagerFieldIds(long formId, List<Long> fieldIds, WeaUser user) {
        List<Long> res = new ArrayList<>();
        if (fieldIds == null || fieldIds.isEmpty()) {
            return res;
        }
        for (FormField field : formApiService.listFormFieldByIds(fieldIds, OrgUtil.transWeaUser2Employee(user))) {
            if (field.getFormId() != null && field.getFormId() == formId && !field.isDelete()) {
                res.add(field.getId());
            }
        }
        return res;
    }

    // ---- the overloads that take the relate form type: served by the bridge of that form source ----
    @Autowired
    private com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * A null relate form type becomes WEA_FORM, so every bridge overload below falls back to the
     * standard form source.
     */
    private com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition relateCondition(WfpRelateFormType relateFormType) {
        return new com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition(relateFormType == null ? WfpRelateFormType.WEA_FORM : relateFormType);
    }

    @Override
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, WfpRelateFormType formRelateType, Map<String, Object> options, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (fieldIds == null || fieldIds.isEmpty()) {
            return res;
        }
        // Fields are read through the field bridge chosen for the relate type; null or empty
        // input, or a null bridge result, gives an empty list, and unconvertible fields are
        // dropped.
        List<FormField> fields = bridgeFormServiceDispatchFactory.getFieldBridgeFormService(relateCondition(formRelateType), user)
                .listFormFieldByIds(fieldIds, OrgUtil.transWeaUser2Employee(user));
        if (fields != null) {
            for (FormField field : fields) {
                WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
                if (fieldEntity != null) {
                    res.add(fieldEntity);
                }
            }
        }
        return res;
    }

    @Override
    public List<WfFormEntity> getFormList(List<Long> formIds, WfpRelateFormType formRelateType, WeaUser user) {
        List<WfFormEntity> res = new ArrayList<>();
        if (formIds == null || formIds.isEmpty()) {
            return res;
        }
        FormSearchEntity searchEntity = new FormSearchEntity();
        searchEntity.setFormIdList(formIds);
        // Forms are searched through the form bridge for the relate type with only the id list
        // set; a null result gives an empty list.
        List<Form> forms = bridgeFormServiceDispatchFactory.getFormBridgeFormService(relateCondition(formRelateType), user)
                .listFormBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
        if (forms != null) {
            for (Form form : forms) {
                WfFormEntity formEntity = ObjConvertUtil.encapsulatedForm(form);
                if (formEntity != null) {
                    res.add(formEntity);
                }
            }
        }
        return res;
    }

    /** A new, empty data of the form; its id. */
    @Override
    public long createDefaultFormDataByFormId(long formId, WfpRelateFormType relateFormType, Map<String, Object> otherParams, WeaUser user) {
        // Goes to formApiService directly whatever the relate type, and sends a new, empty
        // FormData rather than null; a null result or null id gives -1.
        FormData formData = formApiService.createFormDataByFormId(formId, new FormData(), OrgUtil.transWeaUser2Employee(user));
        return formData == null || formData.getId() == null ? -1L : formData.getId();
    }

    @Override
    public WfFormFieldEntity getWfField(Long formFieldId, WfpRelateFormType formRelateType, WeaUser user) {
        // A field the bridge cannot find yields null instead of a converted empty entity.
        FormField field = bridgeFormServiceDispatchFactory.getFieldBridgeFormService(relateCondition(formRelateType), user)
                .getFormFieldById(formFieldId, OrgUtil.transWeaUser2Employee(user));
        return field == null ? null : ObjConvertUtil.encapsulatedFields(field);
    }

    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<Boolean> isNewFormDesigner(Long formId, WfpRelateFormType relateFormType, WeaUser user) {
        // The bridge's designer check is wrapped in a success result; exceptions from the bridge
        // are not caught here and reach the caller.
        return com.zalmevel.common.base.entity.result.WeaResult.success(bridgeFormServiceDispatchFactory.getFormBridgeFormService(relateCondition(relateFormType), user)
                .checkNewForm(formId, OrgUtil.transWeaUser2Employee(user)));
    }

    @Override
    public List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, WfpRelateFormType relateFormType, FormFieldSearchEntity searchEntity, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        // Fields and subfields come from the field bridge for the relate type, scoped by the
        // tenant key; a null list from the bridge gives an empty result.
        List<FormField> formFields = bridgeFormServiceDispatchFactory.getFieldBridgeFormService(relateCondition(relateFormType), user)
                .queryFieldAndSubFieldByFormId(formId, searchEntity, user.getTenantKey());
        if (formFields != null) {
            for (FormField formField : formFields) {
                res.add(ObjConvertUtil.encapsulatedFields(formField));
            }
        }
        return res;
    }
}
