/*
 * Exposes the base info of a workflow path as a read-only virtual form for the WEA_WF_BASE_INFO
 * relate type. Field definitions come from every constant of WfpBaseInfoFormFieldEnum. Field
 * values take a two-step path over RPC: the data id selects an approve record, that record's
 * workflow id builds a path entity, and that entity's base info supplies the name, description,
 * type and sub-company. getFieldTagById is shared by the definition and value builders so both
 * report the same tags, and isBrowser decides whether a value also carries id/value pairs.
 * controlWorkflowConfig tells the page which component to render and which card to hide.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.formmanager.constont.WfpBaseInfoFormFieldEnum;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpPathApproveRecordDto;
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
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The annotation ties the class to the workflow module and the WEA_WF_BASE_INFO relate type;
 * getExternalFormInfo and getExternalFormList report the same relate code, so all three must stay
 * in step.
 */
@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_WF_BASE_INFO)
@Component(value = "pathBaseInfoFormManager")
public class WfpBaseInfoFormManager extends FormManager {

    private static final Logger log = LoggerFactory.getLogger(WfpBaseInfoFormManager.class);

    /**
     * Both references use the workflow_engine group; wfpPathRest resolves approve records and path
     * entities, while wfpTypeSetRest is used only to turn a workflow type id into a name.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // Uses the same label id and default text as the list and form-name methods, together with
        // the relate code from WfpRelateFormType.
        return new WfExternalFormTypeInfoEntity("工作流发布审核卡片", 279700L, WfpRelateFormType.WEA_WF_BASE_INFO.getCode(), "workflow");
    }

    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        // Always returns a single-entry list whose type is set to the same relate code as
        // getExternalFormInfo.
        List<WfExternalFormInfoEntity> res=new ArrayList<>();
        WfExternalFormInfoEntity externalFormInfo=new WfExternalFormInfoEntity(12l, SystemEnv.getHtmlLabelName(279700L,"工作流发布审核卡片"));
        externalFormInfo.setType(WfpRelateFormType.WEA_WF_BASE_INFO.getCode());
        res.add(externalFormInfo);
        return res;
    }

    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        // Builds one entity per requested id, all with the same label name, so ids are echoed back
        // without any lookup and duplicate ids give duplicate entries.
        List<WfFormEntity> result = new ArrayList<>();
        List<Long> formIdList = condition.getFormIdList();
        for(Long formId : formIdList) {
            WfFormEntity formEntity = new WfFormEntity();
            formEntity.setId(formId);
            formEntity.setName(SystemEnv.getHtmlLabelName(279700L,"工作流发布审核卡片"));
            result.add(formEntity);
        }
        return result;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        // The condition is not consulted: the result is every enum constant in declaration order.
        // A new constant therefore appears here automatically, but its value stays empty unless
        // getFieldValueByCondition handles it.
        List<WfFormFieldEntity> fieldList = new ArrayList<>();
        for(WfpBaseInfoFormFieldEnum fieldEnum : WfpBaseInfoFormFieldEnum.values()) {
            fieldList.add(buildFieldEntity(fieldEnum));
        }
        return fieldList;
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user) {
        List<WfFieldValueEntity> result = new ArrayList<>();
        // A null or empty field id list returns an empty list before any RPC call is made.
        if (condition.getFieldIdList() == null || condition.getFieldIdList().size() <= 0) {
            return result;
        }

        // A data id that converts to 0 or less also ends with an empty list.
        long dataId = DataTransUtil.getLongValue(condition.getDataId());
        if (dataId <= 0) {
            return result;
        }
        // The data id identifies an approve record, not the workflow. A missing record is mapped
        // to -1, so it ends the lookup just as a non-positive workflow id does.
        WfpPathApproveRecordDto pathApproveRecord = wfpPathRest.getPathApproveRecord(dataId, user);
        long workflowId = pathApproveRecord == null ? -1 : pathApproveRecord.getWorkflowId();
        if (workflowId <= 0) {
            return result;
        }
        // If the built path entity or its base info is null, no values are produced even for valid
        // field ids.
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        if (wfpPathEntity != null && wfpPathEntity.getBaseInfo() != null) {
            WfpBaseInfoEntity baseInfo = wfpPathEntity.getBaseInfo();
            //field
            for(Long fieldId : condition.getFieldIdList()) {
                // Unknown field ids are logged and skipped, so the result can be shorter than the
                // request. It keeps the request order, and repeated ids give repeated entries.
                WfpBaseInfoFormFieldEnum fieldEnum = WfpBaseInfoFormFieldEnum.getFieldById(fieldId);
                if (fieldEnum == null) {
                    log.error("fieldId is not exist=fieldId:" + fieldId + "=workflowId:" + workflowId);
                    continue;
                }

                //value
                String realValue = "";
                // The defaults ensure that a field the switch does not fill still produces an
                // entry with an empty value; valueObj is only attached later for browser fields.
                List<Map<String, String>> valueObj = new ArrayList<>();
                switch (fieldEnum) {
                    case WORKFLOW_NAME:
                        realValue = baseInfo.getWorkflowName();
                        break;
                    case WORKFLOW_DESC:
                        realValue = baseInfo.getWorkflowDesc();
                        break;
                    case WORKFLOW_TYPE:
                        long workflowType = baseInfo.getWorkflowType();
                        Map<String, String> data = new HashMap<>();
                        // A type of 0 or less is normalised to -1 and shown with the fallback
                        // label. For example, type 0 gives the pair id "-1" with that label, while
                        // type 7 gives id "7" with the name returned by wfpTypeSetRest.
                        if (workflowType <= 0) {
                            workflowType = -1;
                            realValue = SystemEnv.getHtmlLabelName(55634L, "其它");
                        } else {
                            realValue = wfpTypeSetRest.getTypeName(workflowType, user.getUserId());
                        }
                        // The pair is added in both branches, so the type field always carries
                        // exactly one id/value pair.
                        data.put("id", workflowType+"");
                        data.put("value", realValue);
                        valueObj.add(data);
                        break;
                    case SUB_COMPANY:
                        long subCompanyId = baseInfo.getSubCompanyId();
                        // The sub-company is resolved only when its id is positive. Only the first
                        // formatted entry is used; if nothing comes back, both realValue and
                        // valueObj stay empty.
                        if (subCompanyId > 0) {
                            List<BrowserDataDto> browserValue = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId), user.getTenantKey());
                            if (browserValue != null && browserValue.size() > 0) {
                                realValue = browserValue.get(0).getName();
                                Map<String, String> subCompanyData = new HashMap<>();
                                subCompanyData.put("id", subCompanyId+"");
                                subCompanyData.put("value", realValue);
                                valueObj.add(subCompanyData);
                            }
                        }
                        break;
                }

                // Each recognised field id yields exactly one entry, whatever its switch case left
                // in realValue.
                result.add(buildFieldValueEntity(fieldEnum, realValue, valueObj));
            }
        }

        return result;
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return null;
    }

    /**
     * 通过配置卡片，去控制页面展示内容：流程页面组件、隐藏流程设置里的相关事项栏目
     */
    @Override
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {
        // The dynamic-component map and the hidden-card collection are taken from the new entity
        // and filled in place, so the returned entity carries them without a setter.
        WorkflowConfigEntity workflowConfigsEntity = new WorkflowConfigEntity();
        Map<FuncCompEnum, WeappCompEntity> configDynamicComp = workflowConfigsEntity.getConfigDynamicComp();

        // The flow-page slot receives a desktop component name and a mobile component name under
        // one app, and the related-matter card of the path settings is hidden.
        WeappCompEntity flowPage = new WeappCompEntity();
        flowPage.setAppName("@weapp/workflow");
        flowPage.setCompName("WfppsBaseInfoComp");
        flowPage.setCompNameMobile("MWfppsBaseInfoComp");
        configDynamicComp.put(FuncCompEnum.FLOW_PAGE, flowPage);
        workflowConfigsEntity.getHideConfigCard().add(FormCardEnum.PATH_SET_RELATE_MATTER);
        return workflowConfigsEntity;
    }

    /**
     * Every definition is a main, non-detail field whose tags come from getFieldTagById, the same
     * source the value builder uses.
     */
    private WfFormFieldEntity buildFieldEntity(WfpBaseInfoFormFieldEnum fieldEnum) {
        WfFormFieldEntity formFieldEntity = new WfFormFieldEntity();
        formFieldEntity.setId(fieldEnum.getFieldId());
        formFieldEntity.setName(SystemEnv.getHtmlLabelName(fieldEnum.getLabelId(), fieldEnum.getFieldName()));
        formFieldEntity.setDetail(false);
        formFieldEntity.setFieldTags(getFieldTagById(fieldEnum));
        return formFieldEntity;
    }

    /**
     * Mirrors buildFieldEntity's id, name and detail flag. The caller always passes a list, but
     * valueObj is set only for browser fields, so text fields carry none.
     */
    private WfFieldValueEntity buildFieldValueEntity(WfpBaseInfoFormFieldEnum fieldEnum, String realValue, List<Map<String, String>> valueObj) {
        WfFieldValueEntity fieldValue = new WfFieldValueEntity();
        fieldValue.setId(fieldEnum.getFieldId());
        fieldValue.setName(SystemEnv.getHtmlLabelName(fieldEnum.getLabelId(), fieldEnum.getFieldName()));
        fieldValue.setDetail(false);
        fieldValue.setRealValue(realValue);
        fieldValue.setTags(getFieldTagById(fieldEnum));
        if (isBrowser(fieldEnum)) {
            fieldValue.setValueObj(valueObj);
        }
        return fieldValue;
    }

    /**
     * Every field starts with WF_MAIN. Text fields add WF_TEXT, and the two browser fields add
     * WF_BROWSER plus a tag for their kind; a constant missing from the switch keeps only WF_MAIN.
     */
    private List<WfFieldTypeTag> getFieldTagById(WfpBaseInfoFormFieldEnum fieldEnum) {
        List<WfFieldTypeTag> tags = new ArrayList<>();
        tags.add(WfFieldTypeTag.WF_MAIN);
        switch (fieldEnum) {
            case WORKFLOW_NAME:
            case WORKFLOW_DESC:
                tags.add(WfFieldTypeTag.WF_TEXT);
                break;
            case WORKFLOW_TYPE:
                tags.add(WfFieldTypeTag.WF_BROWSER);
                tags.add(WfFieldTypeTag.WF_WORKFLOW_TYPE);
                break;
            case SUB_COMPANY:
                tags.add(WfFieldTypeTag.WF_BROWSER);
                tags.add(WfFieldTypeTag.WF_ORGANIZATION);
                break;
        }

        return tags;
    }

    /**
     * Must match the cases that add WF_BROWSER in getFieldTagById, otherwise a field tagged as a
     * browser would be missing its id/value pairs.
     */
    private boolean isBrowser(WfpBaseInfoFormFieldEnum fieldEnum) {
        return fieldEnum == WfpBaseInfoFormFieldEnum.WORKFLOW_TYPE || fieldEnum == WfpBaseInfoFormFieldEnum.SUB_COMPANY;
    }
}
