/*
 * Routes workflow form operations to a FormManager picked for the relate-form type, so each type
 * of form source handles its own forms, data and copies. Condition-based methods get their manager
 * from formManagerParamsConverter. The deprecated ones first ask the workflow engine over RPC for
 * the relate form or its type, then look up the manager in FormManagerConfig by the type code.
 * Platform and meeting forms are loaded by form id, while other types are found through a
 * condition query. Before data is written, context ids are turned into field ids and the form id
 * is taken from the relate form.
 */
package com.zalmevel.workflow.application.form.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.service.converter.FormManagerParamsConverter;
import com.zalmevel.workflow.application.form.util.ParamsConvertUtil;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.DeleteType;
import com.zalmevel.workflow.common.constant.formdef.FieldValueSpecialScene;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 平台表单服务实现
 *
 */
@Service
public class WfFormServiceImpl implements WfFormService {

    /**
     * Used for dbg-prefixed diagnostics: empty field-value results, form creation, and the
     * parameters and outcome of copies.
     */
    private static Logger log = LoggerFactory.getLogger(WfFormServiceImpl.class);

    /**
     * RPC client to the workflow engine that resolves relate-form records and their types; most
     * deprecated methods start with a call to it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;


    /**
     * Maps request ids to form data ids and data records; used by state updates, data changes and
     * the detail max-index lookup.
     */
    @Resource(name = "dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    /**
     * Platform form API that the legacy createForm and copyForm overloads call directly, bypassing
     * FormManager.
     */
    @Autowired
    private FormAPIService formAPIService;

    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /**
     * Resolves context field ids to field keys for convertContextToField.
     */
    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;


    @Autowired
    private FormFieldService formFieldService;


    /**
     * Returns the FormManager that each condition-based method delegates to.
     */
    @Autowired
    private FormManagerParamsConverter formManagerParamsConverter;

    @Autowired
    private WfFormFieldService wfFormFieldService;

    /**
     * Adds data-relate information to field-value conditions before their field id list is
     * checked.
     */
    @Autowired
    private ParamsConvertUtil paramsConvertUtil;
    /**
     * Re-enables platform forms after updateFormDelType restores them.
     */
    @Autowired
    private WfWeaFormService wfWeaFormService;

    /**
     * The deprecated lookups reuse this method for relate types other than platform and meeting
     * forms.
     */
    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        return formManager.getFormListByCondition(condition,user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByValueCondition(WfFieldValueCondition condition, WeaUser user) {
        // The manager is chosen first, then the condition gets its data-relate additions, and only
        // then is the field id list tested; the list must be non-null here.
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        paramsConvertUtil.convertAdditionDataRelate(condition, user);
        // An empty field id list yields an empty result without querying unless the special scene
        // allows it, e.g. valSpecialScene SUB_FLOW with no field ids goes on to the manager.
        if (condition.getFieldIdList().isEmpty() && isNoFieldIdReturnEmpty(condition)) {
            // 未指定字段时，除附加操作和子流程场景外不查询字段值
            return new ArrayList<>();
        }
        List<WfFieldValueEntity> res = formManager.getFieldValueByCondition(condition,user);
        // An empty result is returned unchanged; only the condition is logged as JSON for
        // diagnosis.
        if (res.size() == 0) {
            log.info("dbg===getFieldValueByValueCondition params:{}", JSON.toJSONString(condition));
        }
        return res;
    }

    /**
     * Returns true, meaning "no field ids gives no values", when otherParams is null, lacks
     * valSpecialScene, holds a value hutool cannot convert to the enum, or converts to a scene
     * other than ADDITIONAL_ACTIONS or SUB_FLOW; only those two scenes give false.
     */
    public boolean isNoFieldIdReturnEmpty(WfFieldValueCondition condition) {
        Map<String, Object> otherParams = condition.getOtherParams();
        if (otherParams != null && otherParams.containsKey("valSpecialScene")) {
            FieldValueSpecialScene valSpecialScene = Convert.convert(FieldValueSpecialScene.class, otherParams.get("valSpecialScene"));
            if (valSpecialScene == null) {
                return true;
            } else if (FieldValueSpecialScene.ADDITIONAL_ACTIONS.equals(valSpecialScene) ||
                    FieldValueSpecialScene.SUB_FLOW.equals(valSpecialScene)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    @Deprecated
    public List<WfFormEntity> getCurrentTenantFormList(WeaUser user) {
        // Only the platform form manager is consulted; with no manager registered for that code
        // the result is an empty list.
        String type = WfpRelateFormType.WEA_FORM.getCode();
        FormManager formManager = FormManagerConfig.getFormManager(type);
        if (formManager != null) {
            return formManager.getFormListByCurrentUser(user);
        }
        return new ArrayList<>();
    }

    @Override
    @Deprecated
    public WfFormEntity getFormByRelateFormId(long relateFormId, WeaUser user) {
        // A relate form id that resolves to nothing returns null.
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
        if (relateForm == null) {
            return null;
        } else {
            WfpRelateFormType relateType = relateForm.getRelateType();
            // Non-platform, non-meeting types query by relate form id and take the first match;
            // platform and meeting forms treat the relate key as the form id.
            if (!isWeaOrMeeting(relateType)) {
                WfFormCondition condition = new WfFormCondition(relateFormId, null);
                List<WfFormEntity> formList = getFormListByCondition(condition, user);
                if (formList != null && !formList.isEmpty()) {
                    return formList.get(0);
                } else {
                    return null;
                }
            } else {
                long formId = relateForm.getRelateKey();
                String code = relateForm.getRelateType().getCode();
                FormManager formManager = FormManagerConfig.getFormManager(code);
                if (formManager != null) {
                    return formManager.getFormByFormId(formId, user);
                } else {
                    return null;
                }
            }

        }

    }


    @Override
    @Deprecated
    public WfFormEntity getFormByRelateKey(long relateKey, WeaUser user) {
        // The user must be non-null because its id is read for the RPC call; an unknown relate key
        // gives null.
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType == null) {
            return null;
        } else {
            if (!isWeaOrMeeting(relateType)) {
                WfFormCondition condition = new WfFormCondition(relateType);
                condition.setRelateKey(relateKey);
                List<WfFormEntity> formList = getFormListByCondition(condition, user);
                if (formList != null && !formList.isEmpty()) {
                    return formList.get(0);
                } else {
                    return null;
                }

            } else {
                String code = relateType.getCode();
                FormManager formManager = FormManagerConfig.getFormManager(code);
                if (formManager != null) {
                    // For platform and meeting forms the relate key itself is passed as the form
                    // id.
                    return formManager.getFormByFormId(relateKey, user);
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    @Deprecated
    public String getFormNameByRelateKey(long relateKey, WeaUser user) {
        // Uses the same branching as getFormByRelateKey but returns only the name, and null
        // whenever the form cannot be resolved.
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType == null) {
            return null;
        } else {
            if (!isWeaOrMeeting(relateType)) {
                WfFormCondition condition = new WfFormCondition(relateType);
                condition.setRelateKey(relateKey);
                List<WfFormEntity> formList = getFormListByCondition(condition, user);
                if (formList != null && !formList.isEmpty()) {
                    return formList.get(0).getName();
                } else {
                    return null;
                }
            } else {
                FormManager formManager = FormManagerConfig.getFormManager(relateType.getCode());
                WfFormEntity form = null;
                if (formManager != null) {
                    form = formManager.getFormByFormId(relateKey, user);
                }
                return form != null ? form.getName() : null;
            }
        }

    }


    @Override
    @Deprecated
    public long createDefultFormDataByFormId(long relateKey, WeaUser user) {

        // Delegates with null form data, so the manager decides what the new record holds.
        return createFormDataByFormIdAndFormData(relateKey, null, user);
    }

    @Override
    @Deprecated
    public long createFormDataByFormIdAndFormData(long relateKey, Object formData, WeaUser user) {
        // -1 is returned when no manager is found for the type code.
        long res = -1;
        String code = "";
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType != null) {
            code = relateType.getCode();
        }
        FormManager formManager = FormManagerConfig.getFormManager(code);
        if (formManager != null) {
            res = formManager.createFormDataByFormId(relateKey, formData, user);
        }
        return res;
    }

    @Override
    @Deprecated
    public Long copyForm(long relateKey, String formName, WeaUser user) {
        // Returns null when the relate type, the manager or the source form cannot be found; the
        // name and form helpers called below each repeat the relate-type RPC lookup.
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType != null) {
            String newName = "";
            // SimpleDateFormat is not thread-safe, so a new instance per call keeps this service
            // bean free of shared formatter state.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateFormat = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            // The copy is named "<name>-<localized label>：<yyyy-MM-dd HH:mm:ss>", using the source
            // form's name (or "" if unknown) when no name is given.
            if (formName == null) {
                String oldName = DataTransUtil.null2String(getFormNameByRelateKey(relateKey, user));
                newName = oldName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
            } else {
                newName = formName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
            }
            String code = relateType.getCode();
            FormManager formManager = FormManagerConfig.getFormManager(code);
            WfFormEntity formEntity = getFormByRelateKey(relateKey, user);
            if (formManager != null && formEntity != null) {
                // The copy keeps the form type of the source form.
                return formManager.copyForm(relateKey, newName, formEntity.getFormType(), null, null, user);
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, WeaUser user) {
        // Delegates with no custom params, so no orgId is set on the new form.
        return createForm(formName, describe, isAdvance, belongType, null, user);
    }

    @Override
    @Deprecated
    public Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, Map<String, Object> customParams, WeaUser user) {
        // Builds a workflow-module Form; a null name or description becomes "".
        Form form = new Form();
        form.setName(formName != null ? formName : "");
        form.setDescribe(describe != null ? describe : "");
        form.setModule(ModuleSource.workflow);
        form.setIsAdvance(isAdvance);
        // The belong type's name must match a FormType constant exactly, otherwise valueOf throws
        // IllegalArgumentException; a null belongType fails here too.
        form.setOwnership(FormType.valueOf(belongType.getName()));
        if (customParams != null && customParams.containsKey("orgId")) {
            // The orgId value must already be a Long; an Integer, for example, throws
            // ClassCastException on this cast.
            Long orgId = (Long) customParams.get("orgId");
            form.setOrgId(orgId);
        }

        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        log.info("dbg===WfcFormServiceImpl===createForm:form:" + JSON.toJSONString(form));
        // Creates the form and its initial layout in one call as the acting employee; a null
        // result is reported as -1.
        Form res = formAPIService.createFormAndInitFormLayout(form, employee);
        log.info("dbg===WfcFormServiceImpl===createForm:res:" + JSON.toJSONString(res));
        if (res != null) {
            return res.getId();
        }

        return -1L;
    }

    @Override
    public List<Long> getAttachmentIds(long requestId, List<Long> fieldIds, WeaUser user) {
        return wfFormFieldService.getAttachmentIds(requestId, fieldIds, user);
    }

    @Override
    @Deprecated
    public void updateFormDataState(long requestId, Object state, WeaUser user) {
        // Each data record of the request is resolved to its own relate form and manager, and gets
        // its own updateFormDataState call; records whose relate form or manager is missing are
        // skipped.
        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestId);
        List<FormDataEntity> formDataEntities = dataRelateUtil.getFormDataEntities(requestIds, user);
        if (formDataEntities != null && formDataEntities.size() > 0) {
            for (FormDataEntity formDataEntity : formDataEntities) {
                WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(formDataEntity.getRelateFormId(), user);
                if (relateForm != null) {
                    String code = relateForm.getRelateType().getCode();
                    FormManager formManager = FormManagerConfig.getFormManager(code);
                    if (formManager != null) {
                        List<Long> dataIds = new ArrayList<>();
                        dataIds.add(formDataEntity.getDataId());
                        formManager.updateFormDataState(dataIds, state, user);
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WeaUser user) {
        // Defaults the target ownership to COMPANY.
        return copyFormFieldMapping(relateKey, formName, WfpBelongType.COMPANY, user);
    }

    @Override
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WfpBelongType belongType, WeaUser user) {
        Map<String, Object> res = new HashMap<>();
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType != null) {
            String newName = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateFormat = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            if (formName == null) {
                String oldName = DataTransUtil.null2String(getFormNameByRelateKey(relateKey, user));
                newName = oldName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
            } else {
                newName = formName + "-" + SystemEnv.getHtmlLabelName(182488, "复制于") + "：" + dateFormat;
            }
            String code = relateType.getCode();
            FormManager formManager = FormManagerConfig.getFormManager(code);
            WfFormEntity formEntity = getFormByRelateKey(relateKey, user);

            // When the source form is found, its own otherParams map is reused and modified by the
            // put below; otherwise a fresh map is used.
            Map<String, Object> otherParam = formEntity == null ? new HashMap<>() : formEntity.getOtherParams();
            // 将目标归属类型设到otherParam中，供复制时使用

            if (belongType != null) {
                // PERSONAL maps to personal, CLOUD to cloud, and every other belong type to
                // company.
                FormType formType = WfpBelongType.PERSONAL.equals(belongType) ? FormType.personal :
                        WfpBelongType.CLOUD.equals(belongType) ? FormType.cloud : FormType.company;
                otherParam.put("ownerShip", formType);
            }

            if (formManager != null) {
                // The result stays an empty map when the type or the manager is unknown.
                res = formManager.copyFormFieldMapping(relateKey, newName, otherParam, user);
            }
        }
        return res;

    }

    @Override
    @Deprecated
    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, WeaUser user) {
        Map<String, Object> res = new HashMap<>();
        // The initial map is replaced by the delegated result; fieldMapping is expected to hold
        // string ids.
        res = copyFormFieldMapping(relateKey, formName, user);
        Map<String, String> fieldMapping = (Map<String, String>) res.get("fieldMapping");
        if (fieldMapping == null) {
            return res;
        }
        HashMap<Long, Long> fieldMappingLong = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = fieldMapping.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Each string id is parsed to Long and a null key or value becomes -1; e.g.
            // {"101":"205"} becomes {101:205}. A non-numeric id throws NumberFormatException.
            Long oldFieldId = entry.getKey() != null ? Long.parseLong(entry.getKey()) : -1;
            Long newFieldId = entry.getValue() != null ? Long.parseLong(entry.getValue()) : -1;
            fieldMappingLong.put(oldFieldId, newFieldId);
        }
        // Overwrites the string mapping in the same result map, so callers see Long keys and
        // values.
        res.put("fieldMapping", fieldMappingLong);
        return res;
    }

    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        // -1 is returned when the relate form cannot be found.
        Long res = -1L;
        Long relateFormId = formDataDto.getRelateFormId();
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
        if (relateForm != null) {
            // Context ids must become field ids before the manager writes the data, and the form
            // id is overwritten with the relate key.
            convertContextToField(formDataDto, user);
            formDataDto.setFormId(relateForm.getRelateKey());
            String code = relateForm.getRelateType().getCode();
            FormManager formManager = FormManagerConfig.getFormManager(code);
            res = formManager.createFormData(formDataDto, user);
        }
        return res;
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        // false is returned when the relate form cannot be found.
        boolean res = true;
        Long relateFormId = formDataDto.getRelateFormId();
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
        if (relateForm != null) {
            // With no data id, it is looked up from the request id and relate form id; a missing
            // request id is sent as -1, and a -1 lookup result is stored as null so the manager
            // sees no data id.
            if (formDataDto.getDataId() == null) {
                long requestId = formDataDto.getRequestId() == null ? -1 : formDataDto.getRequestId();
                long dataId = dataRelateUtil.getFormDataId(requestId, relateFormId, user);
                formDataDto.setDataId(dataId == -1 ? null : dataId);
            }
            convertContextToField(formDataDto, user);
            formDataDto.setFormId(relateForm.getRelateKey());
            String code = relateForm.getRelateType().getCode();
            FormManager formManager = FormManagerConfig.getFormManager(code);
            res = formManager.changeFormData(formDataDto, user);
        } else {
            res = false;
        }
        return res;

    }


    /**
     * Changes the dto in place: each detail whose context id resolves sets fieldId to that context
     * field's key parsed as Long, e.g. contextId 7 with fieldKey "3001" gives fieldId 3001.
     * Details without a context id, or with an unmatched one, keep their fieldId. A non-numeric
     * key throws NumberFormatException.
     */
    private void convertContextToField(WfFormDataDto wfFormDataDto, WeaUser user) {
        List<WfFormDataDetailDto> fieldValues = wfFormDataDto.getFieldValues();
        if (fieldValues != null && !fieldValues.isEmpty()) {
            List<Long> contextIds = fieldValues.stream().map(WfFormDataDetailDto::getContextId)
                    .filter(Objects::nonNull).collect(Collectors.toList());
            if (contextIds.size() > 0) {
                List<WfpContextFieldEntity> contextFieldList = wfpContextRest.getContextFieldByIds(contextIds, user);
                if (contextFieldList != null && contextFieldList.size() > 0) {
                    // Collectors.toMap throws IllegalStateException if the response repeats a
                    // context field id.
                    Map<Long, String> contextFieldMapping = contextFieldList.stream().collect(Collectors
                            .toMap(WfpContextFieldEntity::getId, WfpContextFieldEntity::getFieldKey));
                    for (WfFormDataDetailDto fieldValue : fieldValues) {
                        if (fieldValue.getContextId() != null && contextFieldMapping.containsKey(fieldValue.getContextId())) {
                            fieldValue.setFieldId(Long.valueOf(contextFieldMapping.get(fieldValue.getContextId())));
                        }
                    }
                }
            }
        }

    }


    @Override
    @Deprecated
    public Map<String, Object> copyForm(Long formId, String formName, WfpBelongType formType, ModuleSource targetModule, WeaUser user, ModuleSource sourceModule, Map<String, Object> customParam) {
        // Uses the same belong-type to FormType mapping as copyFormFieldMapping.
        FormType type = WfpBelongType.PERSONAL.equals(formType) ? FormType.personal :
                WfpBelongType.CLOUD.equals(formType) ? FormType.cloud : FormType.company;

        HashMap<String, Object> res = new HashMap<>();
        try {
            // On success the result holds the new id, field and layout id maps, option relate ids,
            // name and state true. A null form or any exception sets state false; the exception is
            // logged and not rethrown.
            Form form = formAPIService.copyForm(formId, formName, type, targetModule, null, OrgUtil.transWeaUser2Employee(user), sourceModule, customParam);
            if (form != null) {
                res.put("formId", form.getId());
                res.put("fieldMapping", form.getReplaceIds());
                res.put("layoutMapping", form.getLayoutMultipleIdMap());
                // 联动选项的id映射
                res.put("optionRelateIds", form.getOptionRelateIds());
                res.put("formName", form.getName());
                res.put("state", true);
            } else {
                res.put("state", false);
                log.info("dbg==wfFormServiceImpl params formId:{},formName:{},formType:{},custom:{}", formId, formName, JSON.toJSONString(formType), JSON.toJSONString(customParam));
            }
        } catch (Exception e) {
            res.put("state", false);
            log.error("dbg==wfFormServiceImpl err params formId:{},formName:{},formType:{},custom:{}", formId, formName, JSON.toJSONString(formType), JSON.toJSONString(customParam));
            log.error(e.getMessage(), e);
        }
        log.info("dbg==wfFormServiceImpl copyForm res:{}", JSON.toJSONString(res));
        return res;
    }

    @Override
    public Map<String, Object> copyForm(CopyFormCondition condition, WeaUser user) {
        // Null arguments are rejected before a manager is chosen.
        if (condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        // Only the otherParams map of the entity returned by the manager reaches the caller.
        return formManager.copyForm(condition, user).getOtherParams();
    }

    @Override
    public long getDetailDataMaxIndex(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // Null arguments throw IllegalArgumentException, with both values in the message.
        if (fieldValueCondition == null || user == null) {
            throw new IllegalArgumentException("fieldValueCondition and user must be not null,fieldValueCondition:"
            + fieldValueCondition + ",user:" + user);
        } else {
            FormManager formManager = formManagerParamsConverter.paramsPerConvert(fieldValueCondition, user);

            // A given dataId takes precedence; otherwise requestId and relateFormId are both
            // required, and each missing one throws WeaException.
            Long dataId = fieldValueCondition.getDataId();
            if (dataId == null) {
                Long requestId = fieldValueCondition.getRequestId();
                if (requestId == null) {
                    throw new WeaException("getDetailDataMaxIndex requestId or dataId must be passed");
                }
                Long relateFormId = fieldValueCondition.getRelateFormId();
                if (relateFormId == null) {
                    throw new WeaException("relateFormId was null");
                }
                // 未传dataId时，根据requestId和关联表单id查出数据id
                dataId = dataRelateUtil.getFormDataId(requestId, relateFormId, user);
            }
            Map<String, Object> otherParams = fieldValueCondition.getOtherParams();
            // subFormId must be present in otherParams; a value hutool cannot convert becomes -1
            // and is still passed to the manager.
            if (otherParams != null && otherParams.containsKey("subFormId")) {
                Long subFormId = Convert.toLong(fieldValueCondition.getOtherParams().get("subFormId"), -1L);
                return formManager.getDetailTableDataMaxIndex(dataId, subFormId, user);
            } else {
                throw new IllegalArgumentException("if you want to get detail max index, you should be passed subFormId into otherParams");
            }
        }
    }


    /**
     * @desc: 查询含电子签章字段的表单
     * @param: relateFormType
     * @param: user
     * @return: java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormEntity>
     */
    @Override
    @Deprecated
    public List<WfFormEntity> getElectSignFieldForm(WfpRelateFormType relateFormType, WeaUser user) {
        // A null user is rejected; a null type falls back to the platform form type.
        if (user == null) {
            throw new WeaException("getElectSignFieldForm params error，user:" + user);
        }
        if (relateFormType == null) {
            relateFormType = WfpRelateFormType.WEA_FORM;
        }
        FormManager formManager = FormManagerConfig.getFormManager(relateFormType.getCode());
        return formManager.getElectSignFieldForm(user);
    }

    /**
     * 更新表单的删除状态；平台表单恢复为未删除时，同时将表单置为启用
     *
     * @param condition
     * @param user
     * @return boolean
     */
    @Override
    public boolean updateFormDelType(WfFormCondition condition, WeaUser user) {
        // After a successful update, restoring platform forms (NO_DELETED with a non-empty
        // formIdList) also enables those forms for the user's tenant; other updates skip this
        // step.
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        boolean res = formManager.updateFormDelType(condition, user);
        if (res && condition.getRelateType() == WfpRelateFormType.WEA_FORM &&
                condition.getFormIdList() != null &&
                condition.getFormIdList().size() > 0 &&
                condition.getDeleteType() == DeleteType.NO_DELETED.getValue()
        ) {
            wfWeaFormService.batchUpdateFormStatusById(condition.getFormIdList(), FormStatus.enable, user.getTenantKey());
        }
        return res;
    }


    @Override
    @Deprecated
    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, WeaUser user) {
        // Each relate form of the workflow is queried by relate key through the manager for its
        // type, and the results are concatenated. A null relate list throws WeaException; an empty
        // one gives an empty list.
        List<WfFormEntity> res = new ArrayList<>();
        List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(workflowId, user.getUserId());
        if (relateForms != null) {
            for (WfpRelateFormEntity relateForm : relateForms) {
                WfFormCondition condition = new WfFormCondition();
                condition.setRelateKey(relateForm.getRelateKey());
                FormManager formManager = FormManagerConfig.getFormManager(relateForm.getRelateType().getCode());
                if (formManager != null) {
                    List<WfFormEntity> formList = formManager.getFormListByCondition(condition, user);
                    if (formList != null && formList.size() > 0) {
                        res.addAll(formList);
                    }
                }
            }

        } else {
            throw new WeaException("the workflow hos no related form, workflowId;" + workflowId + ",user:" + JSON.toJSONString(user));
        }
        return res;
    }

    @Override
    public Map<Long, List<WfFieldValueEntity>> getFieldValueListWithGroup(WfFieldValueCondition condition, WeaUser user) {
        // A non-empty dataIdList returns an empty map without querying, so only requestIdList
        // drives the lookup, and it must be non-empty.
        if (condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        List<Long> dataIdList = condition.getDataIdList();
        if (dataIdList != null && !dataIdList.isEmpty()) {
            return new HashMap<>();
        }
        List<Long> requestIdList = condition.getRequestIdList();
        if (requestIdList == null || requestIdList.isEmpty()) {
            throw new IllegalArgumentException("batch get value list,requestIdList or dataIdList should be not empty;condition:" + JSON.toJSONString(condition));
        }
        // The data-relate service is looked up at call time rather than injected.
        DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
        DataRelateCondition dataRelateCondition = new DataRelateCondition();
        dataRelateCondition.setRequestIdList(requestIdList);
        List<FormDataEntity> dataRelateList = dataRelateService.getDataRelateByCondition(dataRelateCondition, user);
        // Request ids become data ids and are written back into the condition the manager reads;
        // toMap throws IllegalStateException if a data id repeats.
        dataIdList = dataRelateList.stream().map(FormDataEntity::getDataId).collect(Collectors.toList());
        condition.setDataIdList(dataIdList);
        Map<Long, Long> relateMapping = dataRelateList.stream().collect(Collectors.toMap(FormDataEntity::getDataId, FormDataEntity::getRequestId));

        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        Map<Long, List<WfFieldValueEntity>> formDataMapping = formManager.batchGetFormDataByCondition(condition, user);
        HashMap<Long, List<WfFieldValueEntity>> res = new HashMap<>();
        // Re-keys the manager's data-id map by request id, e.g. request 10 with data 55 turns
        // {55:[…]} into {10:[…]}. Data ids without a relate record are dropped, and when two data
        // ids share a request the later entry wins.
        for (Map.Entry<Long, List<WfFieldValueEntity>> formDataEntry : formDataMapping.entrySet()) {
            Long requstId = relateMapping.get(formDataEntry.getKey());
            if (requstId != null) {
                res.put(requstId, formDataEntry.getValue());
            }
        }
        return res;
    }

    /**
     * These two types address forms directly by form id instead of through a condition query.
     */
    private boolean isWeaOrMeeting(WfpRelateFormType relateType) {
        return WfpRelateFormType.WEA_FORM.equals(relateType) || WfpRelateFormType.WEA_MEETING.equals(relateType);
    }

    @Override
    public long createForm(CreateFormCondition condition, WeaUser user) {
        // Besides non-null arguments, the user must carry both a user id and a tenant key.
        if (condition == null || user == null || user.getUserId() == null || user.getTenantKey() == null) {
            throw new IllegalArgumentException("condition and user must be not null, condition:" + JSON.toJSONString(condition) +
                    ",user:" + JSON.toJSONString(user));
        } else {
            FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
            return formManager.createForm(condition, user);
        }
    }

    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        return formManager.getSubFormByCondition(condition, user);
    }
}
