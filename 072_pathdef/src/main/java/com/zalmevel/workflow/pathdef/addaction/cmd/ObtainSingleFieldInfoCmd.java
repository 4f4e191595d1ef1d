/*
 * Builds, for one workflow, the list of form fields that a path action can map to, with each
 * field's base data, mapping type, variable options and choice options. execute first runs
 * initFormAndFieldInfo, which reads the workflow's first related form and fills the instance
 * fields isWeaForm, relateFormId, layoutId, newComp and formFieldList. buildSingleFieldInfoEntity
 * then reads that shared state for every field. The field list comes from getFieldList, which
 * fetches fields and sub-forms from the remote form service, tags detail-table fields with their
 * sub-form title and sorts them. A failure on one field drops only that field, while a failure
 * anywhere else makes execute return an empty list.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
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
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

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

public class ObtainSingleFieldInfoCmd extends AbstractCommonCommand<List<SingleFieldInfoDTO>> {
    private static Logger logger = LoggerFactory.getLogger(ObtainSingleFieldInfoCmd.class);
    /**
     * 流程id
     */
    private long workflowId;
    private WeaUser user;
    /**
     * 表单相关信息
     */
    private long layoutId;
    private Map<Long, String> formMap = new HashMap<>(16);
    private List<WfFormFieldEntity> formFieldList;
    private Map<Long, String> layoutDetail = new HashMap<>(16);
    /**
     * Taken from the first related form; it decides whether the custom flag is computed and
     * whether choice options may be read from the layout JSON.
     */
    private boolean isWeaForm;
    /**
     * Id of the first related form, passed to the remote option lookups as the relate form id.
     */
    private long relateFormId;

    /**
     * Set only for WeaForm forms and false otherwise; it selects which key holds an option's id in
     * the layout JSON.
     */
    private boolean newComp;

    @Autowired
    WfpFormUtil wfpFormUtil;

    /**
     * Remote form service used for the designer check, the field and sub-form queries and the
     * option lookups.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Stores only the workflow id and user; the injected collaborators must be present before
     * execute runs, since every step calls them.
     */
    public ObtainSingleFieldInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<SingleFieldInfoDTO> execute(CommandContext commandContext) {
        // Both phases share one try, so an exception in either one, including an unset field list,
        // is logged and gives an empty list instead of propagating.
        try {
            // 初始化表单相关信息
            this.initFormAndFieldInfo();
            // 初始化字段信息
            return buildSingleFieldInfoEntity();
        } catch (Exception e) {
            logger.error("workflowId:" + this.workflowId + "获取字段报错", e);
        }
        return new ArrayList<>();
    }

    /**
     * 准备参数信息
     */
    private void initFormAndFieldInfo() {
        // Only the first related form is considered. When there is none, the method returns early
        // and formFieldList stays null.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(this.workflowId, this.user);
        if (Objects.isNull(firstRelateForm)) {
            return;
        }
        this.isWeaForm = firstRelateForm.isWeaForm();
        this.relateFormId = firstRelateForm.getId();
        // layoutId and newComp are resolved only for WeaForm forms; for other forms they keep
        // their defaults, 0 and false.
        if (firstRelateForm.isWeaForm()) {
            this.layoutId = wfpFormUtil.getLayoutIdByFormId(firstRelateForm.getRelateKey(), user.getUserId());
            this.newComp = wfcFormRest.isNewFormDesigner(firstRelateForm.getRelateKey(), user.getUserId());
        }
        // The sub-form id 0 is passed to getFieldList inside otherParams under "subFormId".
        this.formFieldList = this.getFieldList(firstRelateForm.getId(), 0L);
    }


    /**
     * 构建 SingleFieldInfoEntity 实体
     */
    private List<SingleFieldInfoDTO> buildSingleFieldInfoEntity() {
        List<SingleFieldInfoDTO> singleFieldInfoDTOList = new ArrayList<>();
        for (WfFormFieldEntity formFieldEntity : this.formFieldList) {
            try {
                SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
                // 过滤数据源以及序号字段
                if (Lists.newArrayList("DataSource", "SerialNumber").contains(formFieldEntity.getFieldType())) {
                    continue;
                }
                this.initFieldBaseInfo(formFieldEntity, singleFieldInfoDTO);
                // transFieldTag fills the mapping field type; fields it leaves without one are
                // dropped on the next check.
                TransFieldMappingUtil.transFieldTag(formFieldEntity, singleFieldInfoDTO, this.isWeaForm);
                if (singleFieldInfoDTO.getFieldMappingFieldType() == null) {
                    continue;
                }
                singleFieldInfoDTO.setCustom(this.isWeaForm ? TransFieldMappingUtil.isCustomProcess(formFieldEntity) : false);
                // Must run after initFieldBaseInfo and transFieldTag, because
                // handleSelectComponentProcess reads the mapping type, data template id, layout
                // detail and field id that those calls set.
                this.handleCustomOptionProcess(singleFieldInfoDTO, formFieldEntity);
                this.handleSelectComponentProcess(singleFieldInfoDTO);
                singleFieldInfoDTOList.add(singleFieldInfoDTO);
            } catch (Exception e) {
                logger.error("workflowId:" + this.workflowId + "获取字段报错==json" + JSON.toJSONString(formFieldEntity), e);
                logger.error("执行失败", e);
            }
        }

        return singleFieldInfoDTOList;
    }

    /**
     * 初始化字段信息
     */
    private void initFieldBaseInfo(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO) {
        // The id is stored as a string and parsed back with Long.parseLong when options are
        // fetched from the service.
        singleFieldInfoDTO.setFieldId(formFieldEntity.getId() + "");
        singleFieldInfoDTO.setFieldName(formFieldEntity.getName());
        singleFieldInfoDTO.setTableDesc(formFieldEntity.getDetailDes());
        singleFieldInfoDTO.setDetail(formFieldEntity.isDetail());
        singleFieldInfoDTO.setDetailTableId(formFieldEntity.getDetailTableId());
        singleFieldInfoDTO.setFormId(formFieldEntity.getFormId());
        singleFieldInfoDTO.setComponentKey(formFieldEntity.getFieldType());
        singleFieldInfoDTO.setDataTemplateId(formFieldEntity.getDataSourceId());
        singleFieldInfoDTO.setSourceModule(formFieldEntity.getDataSource());
        singleFieldInfoDTO.setLayoutDetail(formFieldEntity.getLayoutDetail());
        singleFieldInfoDTO.setLayoutId(this.layoutId);
        singleFieldInfoDTO.setDelete(formFieldEntity.isDelete());
        singleFieldInfoDTO.setNewComp(this.newComp);
        singleFieldInfoDTO.setOtherParams(formFieldEntity.getOtherParams());
        // The form name is set only when otherParams is non-empty; getFieldList adds a subFormName
        // entry to every detail field whose sub-form has a non-blank title, so such fields always
        // pass this check.
        if (MapUtils.isNotEmpty(formFieldEntity.getOtherParams())) {
            if (formFieldEntity.getOtherParams().containsKey("dbFieldName")) {
                singleFieldInfoDTO.setDbFieldName(Convert.toStr(formFieldEntity.getOtherParams().get("dbFieldName"), null));
            }
            // Negative ids get the system-field label. Otherwise main-table fields get the
            // main-table label, and detail fields get their subFormName if it is non-empty or the
            // generic detail-table label if not.
            if (formFieldEntity.getId() < 0) {
                singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(114285L, "系统字段"));
            } else {
                if (!formFieldEntity.isDetail()) {
                    singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63188L, "主表"));
                } else {
                    if (StringUtils.isNotEmpty(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName"), ""))) {
                        singleFieldInfoDTO.setFormName(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName")));
                    } else {
                        singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63187L, "明细表"));
                    }
                }
            }
        }
    }

    /**
     * 按字段标签设置人员、部门、日期、时间的变量选项
     */
    private void handleCustomOptionProcess(SingleFieldInfoDTO singleFieldInfoDTO, WfFormFieldEntity formFieldEntity) {
        List<WeaFormOption> optionList = new ArrayList<>();
        // Each tag is checked on its own, so a field with several tags collects every matching
        // group in the order person, department, date, time; with no matching tag an empty list is
        // still set.
        if (formFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_HRMRESOURCE_NEGATIVE)) {
            // Each option value is the enum's type number turned into a string, and its label is
            // the enum's show name.
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR.getType() + "", TempVariableEnum.CREATOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR_SUPERIOR.getType() + "", TempVariableEnum.CREATOR_SUPERIOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR_OTHER_SUPERIOR.getType() + "", TempVariableEnum.CREATOR_OTHER_SUPERIOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR_SUBORDINATE.getType() + "", TempVariableEnum.CREATOR_SUBORDINATE.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR.getType() + "", TempVariableEnum.OPERATOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR_SUPERIOR.getType() + "", TempVariableEnum.OPERATOR_SUPERIOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR_OTHER_SUPERIOR.getType() + "", TempVariableEnum.OPERATOR_OTHER_SUPERIOR.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR_SUBORDINATE.getType() + "", TempVariableEnum.OPERATOR_SUBORDINATE.getShowName()));
        }

        if (formFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_DEPARTMENT)) {
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR_DEPARTMENT.getType() + "", TempVariableEnum.CREATOR_DEPARTMENT.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.CREATOR_SUPERIOR_DEPARTMENT.getType() + "", TempVariableEnum.CREATOR_SUPERIOR_DEPARTMENT.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR_DEPARTMENT.getType() + "", TempVariableEnum.OPERATOR_DEPARTMENT.getShowName()));
            optionList.add(new WeaFormOption(TempVariableEnum.OPERATOR_SUPERIOR_DEPARTMENT.getType() + "", TempVariableEnum.OPERATOR_SUPERIOR_DEPARTMENT.getShowName()));
        }
        if (formFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_DATE)) {
            optionList.add(new WeaFormOption(TempVariableEnum.CURRENT_DATETIME.getType() + "", TempVariableEnum.CURRENT_DATETIME.getShowName()));
        }
        if (formFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_TIME)) {
            optionList.add(new WeaFormOption(TempVariableEnum.CURRENT_TIME.getType() + "", TempVariableEnum.CURRENT_TIME.getShowName()));
        }
        singleFieldInfoDTO.setOperatorOptions(optionList);
    }

    /**
     * 设置下拉框，单选按钮及多选按钮选项
     */
    private void handleSelectComponentProcess(SingleFieldInfoDTO singleFieldInfoDTO) {
        List<WeaFormOption> options = new ArrayList<>();
        // Only select, radio and checkbox fields get options; every other type gets an empty list.
        if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT || singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.RADIO || singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.CHECKBOX) {
            // 如果是下拉框则需要添加一个空选项
            if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT) {
                // The blank entry is added first, so for a select it comes before every option
                // loaded below.
                options.add(new WeaFormOption("", ""));
            }
            // 从表单信息中获取选项
            // 如果是数据列表,则只能从接口中获取
            if (this.isWeaForm && (singleFieldInfoDTO.getDataTemplateId() == null || singleFieldInfoDTO.getDataTemplateId() <= 0)) {
                try {
                    String layoutDetail = singleFieldInfoDTO.getLayoutDetail();
                    // A blank layout detail leaves only the blank select entry, if any, and skips
                    // the remote lookup.
                    if (StringUtils.isNotBlank(layoutDetail)) {
                        JSONObject jsonObject = JSON.parseObject(layoutDetail);
                        List<Map> formOptions = Convert.toList(Map.class, jsonObject.get("options"));
                        if (CollectionUtils.isNotEmpty(formOptions)) {
                            for (Map option : formOptions) {
                                // The name is always read from "name", and the id comes from
                                // "valueKey" for the new designer or from "selectionId" otherwise.
                                if (newComp) {
                                    Map<String, Object> newOptions = (Map<String, Object>) option;
                                    String id = Convert.toStr(newOptions.get("valueKey"));
                                    String name = Convert.toStr(newOptions.get("name"));
                                    options.add(new WeaFormOption(id, name));
                                } else {
                                    Map<String, Object> newOptions = (Map<String, Object>) option;
                                    String id = Convert.toStr(newOptions.get("selectionId"));
                                    String name = Convert.toStr(newOptions.get("name"));
                                    options.add(new WeaFormOption(id, name));
                                }
                            }
                        } else {
                            // When the layout JSON has no "options" or an empty list, the options
                            // come from the service instead, with delete type 0.
                            WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
                            formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
                            formFieldCondition.setDeleteType(0);
                            formFieldCondition.setRelateFormId(this.relateFormId);
                            formFieldCondition.setWorkflowId(this.workflowId);
                            List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, this.user.getUserId());
                            fieldOptions.forEach(fieldOptionEntity -> options.add(new WeaFormOption(fieldOptionEntity.getKey(), fieldOptionEntity.getName())));
                        }
                    }
                } catch (Exception e) {
                    // The error is only logged, so the options gathered before the failure are
                    // still set on the DTO below.
                    logger.error("获取下拉框选项报错", e);
                }
            } else {
                // Same remote lookup as the fallback above, used for non-WeaForm forms and for
                // fields tied to a data template.
                WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
                formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
                formFieldCondition.setDeleteType(0);
                formFieldCondition.setRelateFormId(this.relateFormId);
                formFieldCondition.setWorkflowId(this.workflowId);
                List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, this.user.getUserId());
                fieldOptions.forEach(fieldOptionEntity -> options.add(new WeaFormOption(fieldOptionEntity.getKey(), fieldOptionEntity.getName())));
            }
        }
        singleFieldInfoDTO.setSelectOptions(options);
    }


    /**
     * Returns no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns every field of the given related form, with sub-form titles attached and sorted, for
     * the shared formFieldList.
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId) {
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        wfFormFieldCondition.setOtherParams(otherMap);
        List<WfFormFieldEntity> allField = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
        // Collects each distinct detail table id greater than 0, so the sub-form query asks for
        // every detail table once.
        List<Long> subFormIds = allField.stream().filter(v -> v.getDetailTableId() > 0)
                .map(WfFormFieldEntity::getDetailTableId).distinct().collect(Collectors.toList());
        WfSubFormCondition wfSubFormCondition = new WfSubFormCondition();
        wfSubFormCondition.setRelateFormId(relateFormId);
        wfSubFormCondition.setSubFormIds(subFormIds);
        List<WfSubFormEntity> subFormByCondition = wfcFormRest.getSubFormByCondition(wfSubFormCondition, this.user);
        // When two sub-forms share an id, the first title wins, and a null title becomes an empty
        // string.
        Map<Long, String> subFormMap = subFormByCondition.stream().collect(Collectors.toMap(WfSubFormEntity::getId, v -> StringUtils.defaultString(v.getTitle()), (a, b) -> a));
        List<WfFormFieldEntity> collect = allField.stream().map(formFieldEntity -> {
            // Only a non-blank title is attached; when otherParams is null, a new map is created
            // and set on the entity, and otherwise the existing map is changed in place.
            if (formFieldEntity.getDetailTableId() > 0 && StringUtils.isNotBlank(subFormMap.get(formFieldEntity.getDetailTableId()))) {
                Map<String, Object> tempOtherMap = Optional.ofNullable(formFieldEntity.getOtherParams()).orElse(new HashMap<>());
                tempOtherMap.put("subFormName", subFormMap.get(formFieldEntity.getDetailTableId()));
                formFieldEntity.setOtherParams(tempOtherMap);
            }
            return formFieldEntity;
        }).sorted(Comparator.comparing(WfFormFieldEntity::isDelete).thenComparing(WfFormFieldEntity::isDetail).thenComparingDouble(v -> {
            // A field with no otherParams sorts as order 0.0; otherwise the field_order value is
            // turned into a string and parsed with 0.0 as the default given to DataTransUtil.
            if (v.getOtherParams() == null) {
                return 0.0;
            }
            return DataTransUtil.getDoubleValue(v.getOtherParams().get("field_order") + "", 0.0);
        })).collect(Collectors.toList());
        return collect;
    }
}
