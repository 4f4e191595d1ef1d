/*
 * Builds two field lists for a workflow. The fixed list holds the fields of the workflow's first
 * related form, followed by fifteen temporary variables. The extended list holds system variables
 * and ends with a custom-value entry. execute first resolves the related form and stores the form
 * state in instance fields (field list, form kind, layout id, designer flag); the per-field steps
 * read that state later, so the initialisation must run first. Each form field is fetched with its
 * sub-form title attached, filtered and sorted, converted to a SingleFieldInfoDTO and given select
 * options. Errors are logged rather than thrown: a failing field is dropped, and a failure of the
 * whole build returns an empty DoubleFieldInfoDTO.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.addaction.util.TransFieldMappingUtil;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each instance is built for one workflow and one user, and its fields hold state between steps.
 * Run execute only once per instance: a second run would reuse the form state left by the first.
 */
public class ObtainDoubleFieldInfoCmd extends AbstractCommonCommand<DoubleFieldInfoDTO> {
    private static Logger logger = LoggerFactory.getLogger(ObtainSingleFieldInfoCmd.class);
    private long workflowId;
    private WeaUser user;
    /**
     * Starts as an empty list so the field loop simply does nothing when the workflow has no
     * related form.
     */
    private List<WfFormFieldEntity> formFieldList = new ArrayList<>();
    /**
     * Stays 0 unless the related form takes the isWeaForm branch; every field DTO copies this
     * value.
     */
    private long layoutId;
    /**
     * Decides whether option lists are read from the layout JSON and whether the custom flag is
     * computed for each field.
     */
    private boolean isWeaForm;
    /**
     * Id of the first related form, reused in the remote option lookups for select, radio and
     * checkbox fields.
     */
    private long relateFormId;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    /**
     * Selects which key in the layout JSON is the option id: valueKey when true, selectionId when
     * false; it is also copied onto every field DTO.
     */
    private boolean newComp;


    /**
     * Only stores its arguments; the form data is fetched later, when execute runs.
     */
    public ObtainDoubleFieldInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * Field DTOs are added to the fixed list first and the temporary variables after them, so the
     * variables always come last. The extended list does not depend on the form and is the same
     * for every workflow. Any exception that escapes the steps returns an empty DTO instead of
     * propagating.
     */
    @Override
    public DoubleFieldInfoDTO execute(CommandContext commandContext) {
        try {
            List<SingleFieldInfoDTO> commonFieldInfoList = new ArrayList<SingleFieldInfoDTO>();
            // Must run before the field loop, which reads formFieldList, isWeaForm, layoutId and
            // newComp from the instance.
            initFormAndFieldInfo();
            buildFormFieldInfoEntity(commonFieldInfoList);
            // Appended after the form fields, so these fifteen entries are at the end of the fixed
            // list even when the form has no fields.
            this.buildTempTempVariableEnum(commonFieldInfoList);
            List<SingleFieldInfoDTO> firstExtFieldInfo = getFirstExtFieldInfo();

            DoubleFieldInfoDTO doubleFieldInfoDTO = new DoubleFieldInfoDTO();
            doubleFieldInfoDTO.setFixedField(commonFieldInfoList);
            doubleFieldInfoDTO.setFirstExtendedField(firstExtFieldInfo);
            return doubleFieldInfoDTO;
        } catch (Exception e) {
            logger.error("workflowId:" + workflowId + "获取字段报错", e);
            logger.error("执行失败", e);
            return new DoubleFieldInfoDTO();
        }
    }

    /**
     * Fills the instance fields that describe the first related form. If there is none, all of
     * them keep their defaults: empty list, 0 and false.
     */
    private void initFormAndFieldInfo() {
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        if (Objects.isNull(firstRelateForm)) {
            return;
        }
        // Passing 0 as the sub-form id makes the condition carry a subFormId of 0 for the fetch.
        formFieldList = getFieldList(firstRelateForm.getId(), 0L);
        isWeaForm = fieldMappingUtil.isWeaFormProcess(firstRelateForm);
        relateFormId = firstRelateForm.getId();
        // The EBuilder type is tested first, so such a form gets newComp true without a layout id,
        // even if isWeaForm is also true for it.
        if (WfpRelateFormType.WEA_EBUILDER == firstRelateForm.getRelateType()) {
            newComp = true;
        } else if (isWeaForm) {
            layoutId = wfpFormUtil.getLayoutIdByFormId(firstRelateForm.getRelateKey(), user.getUserId());
            newComp = wfcFormRest.isNewFormDesigner(firstRelateForm.getRelateKey(), user.getUserId());
        }
    }

    /**
     * Fills the list passed in and returns that same list; execute ignores the return value. Each
     * field has its own try block, so an exception drops only that field and the loop continues
     * with the next one.
     */
    private List<SingleFieldInfoDTO> buildFormFieldInfoEntity(List<SingleFieldInfoDTO> commonFieldInfoList) {
        for (WfFormFieldEntity formFieldEntity : formFieldList) {
            try {
                // Fields of type DataSource and SerialNumber never appear in the result.
                if (Lists.newArrayList("DataSource", "SerialNumber").contains(formFieldEntity.getFieldType())) {
                    continue;
                }
                SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
                initFieldBaseInfo(formFieldEntity, singleFieldInfoDTO);
                // Sets the mapping type from the field's tag. Fields whose type this cannot map
                // stay null and are skipped just below.
                TransFieldMappingUtil.transFieldTag(formFieldEntity, singleFieldInfoDTO, isWeaForm);
                if (singleFieldInfoDTO.getFieldMappingFieldType() == null) {
                    continue;
                }
                // For forms that are not WeaForm, the custom flag is always false.
                singleFieldInfoDTO.setCustom(isWeaForm ? TransFieldMappingUtil.isCustomProcess(formFieldEntity) : false);
                //处理返回选项
                this.handleSelectOptionProcess(singleFieldInfoDTO);
                commonFieldInfoList.add(singleFieldInfoDTO);
            } catch (Exception e) {
                logger.error("workflowId:" + workflowId + "获取字段报错==json" + JSON.toJSONString(formFieldEntity), e);
                logger.error("执行失败", e);
            }
        }
        return commonFieldInfoList;
    }

    /**
     * Copies the entity's attributes plus the form-level layoutId and newComp onto the DTO.
     */
    private void initFieldBaseInfo(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO) {
        singleFieldInfoDTO.setFieldId(formFieldEntity.getId() + "");
        singleFieldInfoDTO.setFieldName(formFieldEntity.getName());
        singleFieldInfoDTO.setTableDesc(formFieldEntity.getDetailDes());
        singleFieldInfoDTO.setDetail(formFieldEntity.isDetail());
        singleFieldInfoDTO.setDetailTableId(formFieldEntity.getDetailTableId());
        singleFieldInfoDTO.setLayoutId(layoutId);
        singleFieldInfoDTO.setFormId(formFieldEntity.getFormId());
        singleFieldInfoDTO.setComponentKey(formFieldEntity.getFieldType());
        singleFieldInfoDTO.setDataTemplateId(formFieldEntity.getDataSourceId());
        singleFieldInfoDTO.setSourceModule(formFieldEntity.getDataSource());
        singleFieldInfoDTO.setDetailTableId(formFieldEntity.getDetailTableId());
        singleFieldInfoDTO.setLayoutDetail(formFieldEntity.getLayoutDetail());
        singleFieldInfoDTO.setDelete(formFieldEntity.isDelete());
        singleFieldInfoDTO.setNewComp(newComp);
        singleFieldInfoDTO.setOtherParams(formFieldEntity.getOtherParams());
        // The form name is set only when otherParams is not empty. A field with no params keeps
        // whatever form name the DTO already had.
        if (MapUtils.isNotEmpty(formFieldEntity.getOtherParams())) {
            // Convert.toStr with a null default leaves dbFieldName null when the stored value
            // cannot be converted.
            if (formFieldEntity.getOtherParams().containsKey("dbFieldName")) {
                singleFieldInfoDTO.setDbFieldName(Convert.toStr(formFieldEntity.getOtherParams().get("dbFieldName"), null));
            }
            // Negative ids get the system-field label, whether or not they are detail fields.
            if (formFieldEntity.getId() < 0L) {
                singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(114285L, "系统字段"));
            } else {
                // Main-table fields get the main-table label. Detail fields use the subFormName
                // that getFieldList puts in place and fall back to the generic detail label when
                // it is empty.
                if (!formFieldEntity.isDetail()) {
                    singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63188L, "主表"));
                } else if (StringUtils.isNotEmpty(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName"), ""))) {
                    singleFieldInfoDTO.setFormName(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName")));
                } else {
                    singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63187L, "明细表"));
                }
            }
        }
    }

    /**
     * The order of these calls is the order of the returned list, ending with the custom-value
     * entry.
     */
    private List<SingleFieldInfoDTO> getFirstExtFieldInfo() {
        List<SingleFieldInfoDTO> extFieldInfoList = new ArrayList<SingleFieldInfoDTO>();
        //系统参数
        this.addSysFieldEntity(TempVariableEnum.REQUEST_ID, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.WORKFLOW_ID, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CURRENT_TIME, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CURRENT_DATETIME, extFieldInfoList);

        this.addSysFieldEntity(TempVariableEnum.CREATOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_OTHER_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_ALL_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_SUBORDINATE, extFieldInfoList);

        this.addSysFieldEntity(TempVariableEnum.CREATOR_ASSISTANT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_OTHER_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_ALL_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_SUBORDINATE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_ASSISTANT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_SUPERIOR_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_PART_TIME_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_SUPERIOR_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_PART_TIME_DEPARTMENT, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_SUBCOMPONY, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_SUBCOMPONY_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_SUBCOMPONY, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_SUBCOMPONY_SUPERIOR, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_JOB, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_JOB, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_RANK, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_RANK, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_JOB_CALL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_JOB_CALL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_JOB_TYPE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_JOB_TYPE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_POSITION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_PART_TIME_POSITION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_POSITION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_PART_TIME_POSITION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_PERSON_STATUS, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_PERSON_STATUS, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_LOCATION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_LOCATION, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_LEVEL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_LEVEL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_MOBILE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_MOBILE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_NO, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_NO, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_EMAIL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_EMAIL, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_PHONE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_PHONE, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.CREATOR_CARD, extFieldInfoList);
        this.addSysFieldEntity(TempVariableEnum.OPERATOR_CARD, extFieldInfoList);
        // The custom-value entry gets only its id, name and mapping type. Unlike the system
        // entries, it gets no browser type and no custom-component handling.
        SingleFieldInfoDTO CUSTOM_VALUE = new SingleFieldInfoDTO();
        CUSTOM_VALUE.setFieldId(TempVariableEnum.CUSTOM_VALUE.getType());
        CUSTOM_VALUE.setFieldName(TempVariableEnum.CUSTOM_VALUE.getShowName());
        CUSTOM_VALUE.setFieldMappingFieldType(TempVariableEnum.CUSTOM_VALUE.getFieldType());
        extFieldInfoList.add(CUSTOM_VALUE);
        return extFieldInfoList;
    }

    /**
     * Turns one enum constant into a DTO and appends it. The enum's type string becomes the field
     * id.
     */
    private void addSysFieldEntity(TempVariableEnum tempVariableEnum, List<SingleFieldInfoDTO> extFieldInfoList) {
        SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
        singleFieldInfoDTO.setFieldId(tempVariableEnum.getType());
        singleFieldInfoDTO.setFieldName(tempVariableEnum.getShowName());
        singleFieldInfoDTO.setFieldMappingFieldType(tempVariableEnum.getFieldType());
        singleFieldInfoDTO.setBrowserTypeEnum(tempVariableEnum.getBrowserType());
        //有字段来源类型时按自定义组件处理
        if (StringUtils.isNotBlank(tempVariableEnum.getFieldSourceTypeStr())) {
            singleFieldInfoDTO.setCustom(true);
            singleFieldInfoDTO.setComponentKey(tempVariableEnum.getFieldSourceTypeStr());
        }
        extFieldInfoList.add(singleFieldInfoDTO);
    }

    /**
     * Appends three time, three date, three text, three integer and three float temporary
     * variables, in that order. Each gets only its id, name and mapping type.
     */
    private void buildTempTempVariableEnum(List<SingleFieldInfoDTO> commonFieldInfoList) {
        SingleFieldInfoDTO singleFieldInfoDTO1 = new SingleFieldInfoDTO();
        singleFieldInfoDTO1.setFieldId(TempVariableEnum.TEMP_TIME_1.getType());
        singleFieldInfoDTO1.setFieldName(TempVariableEnum.TEMP_TIME_1.getShowName());
        singleFieldInfoDTO1.setFieldMappingFieldType(TempVariableEnum.TEMP_TIME_1.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO1);
        SingleFieldInfoDTO singleFieldInfoDTO2 = new SingleFieldInfoDTO();
        singleFieldInfoDTO2.setFieldId(TempVariableEnum.TEMP_TIME_2.getType());
        singleFieldInfoDTO2.setFieldName(TempVariableEnum.TEMP_TIME_2.getShowName());
        singleFieldInfoDTO2.setFieldMappingFieldType(TempVariableEnum.TEMP_TIME_2.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO2);
        SingleFieldInfoDTO singleFieldInfoDTO3 = new SingleFieldInfoDTO();
        singleFieldInfoDTO3.setFieldId(TempVariableEnum.TEMP_TIME_3.getType());
        singleFieldInfoDTO3.setFieldName(TempVariableEnum.TEMP_TIME_3.getShowName());
        singleFieldInfoDTO3.setFieldMappingFieldType(TempVariableEnum.TEMP_TIME_3.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO3);
        SingleFieldInfoDTO singleFieldInfoDTO4 = new SingleFieldInfoDTO();
        singleFieldInfoDTO4.setFieldId(TempVariableEnum.TEMP_DATE_1.getType());
        singleFieldInfoDTO4.setFieldName(TempVariableEnum.TEMP_DATE_1.getShowName());
        singleFieldInfoDTO4.setFieldMappingFieldType(TempVariableEnum.TEMP_DATE_1.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO4);
        SingleFieldInfoDTO singleFieldInfoDTO5 = new SingleFieldInfoDTO();
        singleFieldInfoDTO5.setFieldId(TempVariableEnum.TEMP_DATE_2.getType());
        singleFieldInfoDTO5.setFieldName(TempVariableEnum.TEMP_DATE_2.getShowName());
        singleFieldInfoDTO5.setFieldMappingFieldType(TempVariableEnum.TEMP_DATE_2.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO5);
        SingleFieldInfoDTO singleFieldInfoDTO6 = new SingleFieldInfoDTO();
        singleFieldInfoDTO6.setFieldId(TempVariableEnum.TEMP_DATE_3.getType());
        singleFieldInfoDTO6.setFieldName(TempVariableEnum.TEMP_DATE_3.getShowName());
        singleFieldInfoDTO6.setFieldMappingFieldType(TempVariableEnum.TEMP_DATE_3.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO6);
        SingleFieldInfoDTO singleFieldInfoDTO7 = new SingleFieldInfoDTO();
        singleFieldInfoDTO7.setFieldId(TempVariableEnum.TEMP_TEXT_1.getType());
        singleFieldInfoDTO7.setFieldName(TempVariableEnum.TEMP_TEXT_1.getShowName());
        singleFieldInfoDTO7.setFieldMappingFieldType(TempVariableEnum.TEMP_TEXT_1.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO7);
        SingleFieldInfoDTO singleFieldInfoDTO8 = new SingleFieldInfoDTO();
        singleFieldInfoDTO8.setFieldId(TempVariableEnum.TEMP_TEXT_2.getType());
        singleFieldInfoDTO8.setFieldName(TempVariableEnum.TEMP_TEXT_2.getShowName());
        singleFieldInfoDTO8.setFieldMappingFieldType(TempVariableEnum.TEMP_TEXT_2.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO8);
        SingleFieldInfoDTO singleFieldInfoDTO9 = new SingleFieldInfoDTO();
        singleFieldInfoDTO9.setFieldId(TempVariableEnum.TEMP_TEXT_3.getType());
        singleFieldInfoDTO9.setFieldName(TempVariableEnum.TEMP_TEXT_3.getShowName());
        singleFieldInfoDTO9.setFieldMappingFieldType(TempVariableEnum.TEMP_TEXT_3.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO9);
        SingleFieldInfoDTO singleFieldInfoDTO10 = new SingleFieldInfoDTO();
        singleFieldInfoDTO10.setFieldId(TempVariableEnum.TEMP_INTEGER_1.getType());
        singleFieldInfoDTO10.setFieldName(TempVariableEnum.TEMP_INTEGER_1.getShowName());
        singleFieldInfoDTO10.setFieldMappingFieldType(TempVariableEnum.TEMP_INTEGER_1.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO10);
        SingleFieldInfoDTO singleFieldInfoDTO11 = new SingleFieldInfoDTO();
        singleFieldInfoDTO11.setFieldId(TempVariableEnum.TEMP_INTEGER_2.getType());
        singleFieldInfoDTO11.setFieldName(TempVariableEnum.TEMP_INTEGER_2.getShowName());
        singleFieldInfoDTO11.setFieldMappingFieldType(TempVariableEnum.TEMP_INTEGER_2.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO11);
        SingleFieldInfoDTO singleFieldInfoDTO12 = new SingleFieldInfoDTO();
        singleFieldInfoDTO12.setFieldId(TempVariableEnum.TEMP_INTEGER_3.getType());
        singleFieldInfoDTO12.setFieldName(TempVariableEnum.TEMP_INTEGER_3.getShowName());
        singleFieldInfoDTO12.setFieldMappingFieldType(TempVariableEnum.TEMP_INTEGER_3.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO12);
        SingleFieldInfoDTO singleFieldInfoDTO13 = new SingleFieldInfoDTO();
        singleFieldInfoDTO13.setFieldId(TempVariableEnum.TEMP_FLOAT_1.getType());
        singleFieldInfoDTO13.setFieldName(TempVariableEnum.TEMP_FLOAT_1.getShowName());
        singleFieldInfoDTO13.setFieldMappingFieldType(TempVariableEnum.TEMP_FLOAT_1.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO13);
        SingleFieldInfoDTO singleFieldInfoDTO14 = new SingleFieldInfoDTO();
        singleFieldInfoDTO14.setFieldId(TempVariableEnum.TEMP_FLOAT_2.getType());
        singleFieldInfoDTO14.setFieldName(TempVariableEnum.TEMP_FLOAT_2.getShowName());
        singleFieldInfoDTO14.setFieldMappingFieldType(TempVariableEnum.TEMP_FLOAT_2.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO14);
        SingleFieldInfoDTO singleFieldInfoDTO15 = new SingleFieldInfoDTO();
        singleFieldInfoDTO15.setFieldId(TempVariableEnum.TEMP_FLOAT_3.getType());
        singleFieldInfoDTO15.setFieldName(TempVariableEnum.TEMP_FLOAT_3.getShowName());
        singleFieldInfoDTO15.setFieldMappingFieldType(TempVariableEnum.TEMP_FLOAT_3.getFieldType());
        commonFieldInfoList.add(singleFieldInfoDTO15);
    }


    /**
     * Always sets a non-null option list. Field types other than select, radio and checkbox get an
     * empty list.
     */
    private void handleSelectOptionProcess(SingleFieldInfoDTO singleFieldInfoDTO) {
        List<WeaFormOption> options = new ArrayList<WeaFormOption>();
        if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT
                || singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.RADIO
                || singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.CHECKBOX) {
            // A select field gets a blank ("", "") option as its first entry. Radio and checkbox
            // fields do not.
            if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT) {
                options.add(new WeaFormOption("", ""));
            }
            //构建下拉框选项
            if (isWeaForm && (singleFieldInfoDTO.getDataTemplateId() == null || singleFieldInfoDTO.getDataTemplateId() <= 0L)) {
                try {
                    String layoutDetail = singleFieldInfoDTO.getLayoutDetail();
                    // When the layout detail is blank, no lookup is made at all. A select field
                    // then has only the blank option.
                    if (StringUtils.isNotBlank(layoutDetail)) {
                        JSONObject jsonObject = JSON.parseObject(layoutDetail);
                        // Each option entry is read as a map; its name key gives the label and its
                        // id key depends on newComp.
                        List<Map> formOptions = Convert.toList(Map.class, jsonObject.get("options"));
                        if (CollectionUtils.isNotEmpty(formOptions)) {
                            for (Map option : formOptions) {
                                Map<String, Object> newOptions = option;
                                if (newComp) {
                                    String id = Convert.toStr(newOptions.get("valueKey"));
                                    String name = Convert.toStr(newOptions.get("name"));
                                    options.add(new WeaFormOption(id, name));
                                } else {
                                    String id = Convert.toStr(newOptions.get("selectionId"));
                                    String name = Convert.toStr(newOptions.get("name"));
                                    options.add(new WeaFormOption(id, name));
                                }
                            }
                        } else {
                            // When the layout JSON has no options, the remote lookup for this
                            // field is used instead. The field id must parse as a long.
                            WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
                            formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
                            formFieldCondition.setDeleteType(0);
                            formFieldCondition.setRelateFormId(relateFormId);
                            formFieldCondition.setWorkflowId(workflowId);
                            List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, user.getUserId());
                            fieldOptions.forEach(fieldOptionEntity -> {
                                options.add(new WeaFormOption(fieldOptionEntity.getKey(), fieldOptionEntity.getName()));
                            });
                        }
                    }
                } catch (Exception e) {
                    // Errors here are only logged. Options already added are kept and still set on
                    // the DTO, so the list can be partial.
                    logger.error("获取下拉框选项报错", e);
                }
            } else {
                // Errors from this remote call are not caught here. They reach the loop's catch,
                // and the field is dropped from the result.
                WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
                formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
                formFieldCondition.setDeleteType(0);
                formFieldCondition.setRelateFormId(relateFormId);
                formFieldCondition.setWorkflowId(workflowId);
                List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, user.getUserId());
                fieldOptions.forEach(fieldOptionEntity -> {
                    options.add(new WeaFormOption(fieldOptionEntity.getKey(), fieldOptionEntity.getName()));
                });
            }
        }
        singleFieldInfoDTO.setSelectOptions(options);
    }

    /**
     * Returns no log context for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns the non-deleted fields of the related form, with sub-form titles attached. They are
     * ordered main fields first, then detail fields, each group by field_order.
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId) {
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        wfFormFieldCondition.setOtherParams(otherMap);

        List<WfFormFieldEntity> allField = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
        // Only positive detail table ids count as sub-forms. distinct asks for each sub-form once,
        // even when it has many fields.
        List<Long> subFormIds = allField.stream().filter(v -> v.getDetailTableId() > 0L).map(WfFormFieldEntity::getDetailTableId).distinct().collect(Collectors.toList());
        WfSubFormCondition wfSubFormCondition = new WfSubFormCondition();
        wfSubFormCondition.setRelateFormId(relateFormId);
        wfSubFormCondition.setSubFormIds(subFormIds);
        List<WfSubFormEntity> subFormByCondition = wfcFormRest.getSubFormByCondition(wfSubFormCondition, user);
        // A null title becomes an empty string. If two sub-forms share an id, the first one is
        // kept, so toMap does not throw on the duplicate key.
        Map<Long, String> subFormMap = subFormByCondition.stream().collect(Collectors.toMap(WfSubFormEntity::getId, v -> StringUtils.defaultString(v.getTitle()), (a, b) -> a));
        // Deleted fields are removed before the sort.
        List<WfFormFieldEntity> collect = allField.stream().filter(v -> !v.isDelete()).map(formFieldEntity -> {
            if (formFieldEntity.getDetailTableId() > 0 && StringUtils.isNotBlank(subFormMap.get(formFieldEntity.getDetailTableId()))) {
                // When the field already has a params map, that map is changed in place. Otherwise
                // a new map is created and set on the field.
                Map<String, Object> tempOtherMap = Optional.ofNullable(formFieldEntity.getOtherParams()).orElse(new HashMap<>());
                tempOtherMap.put("subFormName", subFormMap.get(formFieldEntity.getDetailTableId()));
                formFieldEntity.setOtherParams(tempOtherMap);
            }
            return formFieldEntity;
        }).sorted(Comparator.comparing(WfFormFieldEntity::isDelete).thenComparing(WfFormFieldEntity::isDetail).thenComparingDouble(v -> {
            if (v.getOtherParams() == null) {
                return 0;
            }
            // A field without params sorts as order 0. The stored order value is turned into a
            // string before it is read as a double with default 0.
            return DataTransUtil.getDoubleValue(v.getOtherParams().get("field_order") + "", 0);
        })).collect(Collectors.toList());
        return collect;
    }
}
