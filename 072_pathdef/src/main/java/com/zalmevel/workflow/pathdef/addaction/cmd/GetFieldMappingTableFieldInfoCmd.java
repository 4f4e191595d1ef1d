/*
 * Builds the field lists that a field-mapping screen shows for a target workflow form and, when a
 * source workflow is given, for its source form. execute resolves each workflow's first related
 * form and records whether it is a system form and whether new components apply. It then loads
 * that form's fields through getFieldList, which attaches detail-table titles and sorts them, and
 * turns them into SingleFieldInfoDTO entries with getFieldInfo and initFieldBaseInfo.
 * sysFieldProcess then puts trigger-specific system fields in front. The instance fields
 * targetIsWeaForm, srcIsWeaForm, newComp, layoutId and targetFormId are written by execute and
 * read by the helpers, so the helpers depend on execute having set them first.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.addaction.util.TransFieldMappingUtil;
import com.zalmevel.workflow.pathdef.addaction.util.WfpFmComponentUtil;
import com.zalmevel.workflow.pathdef.applyset.service.impl.level.CustomLevelServiceImpl;
import com.zalmevel.workflow.pathdef.constant.BrowserTypeEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmTableFieldInfoDto;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取字段映射的目标表单与源表单字段信息命令对象
 */
public class GetFieldMappingTableFieldInfoCmd extends AbstractCommand<DoubleFieldInfoDTO> {


    /**
     * When null, execute returns only the target-side fields and skips the source form and the
     * detail system fields.
     */
    private Long srcWorkflowId;
    private Long targetWorkflowId;

    /**
     * 目标表单id
     */
    private Long targetFormId;
    /**
     * Chooses which system fields sysFieldProcess adds, and whether forms that are not system
     * forms still get field lists (see supportOtherFormList).
     */
    private FmTriggerSourceEnum source;

    /**
     * 目表单是否是系统表单
     */
    private boolean targetIsWeaForm = true;

    /**
     * 源表单是否是系统表单
     */
    private boolean srcIsWeaForm = true;

    /**
     * 目标表单布局id
     */
    private long layoutId;
    /**
     * 分组id
     */
    private long groupFormId;

    /**
     * Never null after construction. execute reads its showSysFieldDetailTableId entry to decide
     * whether to add the detail system fields.
     */
    Map<String, Object> otherParams;

    /**
     * Module types are passed with every lookup, so source and target forms can be read from
     * different modules.
     */
    private ModuleType srcModuleType;

    private ModuleType targetModuleType;


    /**
     * 支持非系统表单字段映射的触发来源
     */
    private static List<String> supportOtherFormList = Lists.newArrayList(FmTriggerSourceEnum.SUB_WORKFLOW.getType(), FmTriggerSourceEnum.CREATE_FLOW.getType(), FmTriggerSourceEnum.FLOW_REMIND.getType());


    /**
     * Source of all form lookups: first related form, layout id, designer check, fields, field
     * options and sub-forms. Each lookup takes a module type.
     */
    @Autowired
    WfpFmComponentUtil wfpFmComponentUtil;


    /**
     * Decides from a related-form entity whether it is a system form and whether it uses only new
     * components.
     */
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * 是否启用新组件
     */
    private boolean newComp;


    /**
     * targetFormId, layoutId and newComp are not set here. execute fills them before any field is
     * converted.
     */
    public GetFieldMappingTableFieldInfoCmd(FmTableFieldInfoDto fmTableFieldInfoDto, WeaUser user) {
        this.srcWorkflowId = fmTableFieldInfoDto.getSrcWorkflowId();
        this.targetWorkflowId = fmTableFieldInfoDto.getTargetWorkflowId();
        this.source = fmTableFieldInfoDto.getSource();
        // Hutool returns -1 for a null or unconvertible group id, so a missing group falls into
        // the whole-form branch of execute.
        this.groupFormId = Convert.toLong(fmTableFieldInfoDto.getGroupFormId(), -1L);
        // A fresh map stands in for a missing one, so later lookups on otherParams need no null
        // check.
        this.otherParams = Optional.ofNullable(fmTableFieldInfoDto.getOtherParams()).orElse(new HashMap<>());
        this.srcModuleType = fmTableFieldInfoDto.getSrcModuleType();
        this.targetModuleType = fmTableFieldInfoDto.getTargetModuleType();
        this.user = user;
    }

    /**
     * Target fields are always built first. Source fields, and the optional detail system fields,
     * are added only when srcWorkflowId is set.
     */
    @Override
    public DoubleFieldInfoDTO execute(CommandContext commandContext) {
        // 1.根据工作流ID获取目标表单/数据接口/sql/目标表单，默认第一条
        WfpRelateFormEntity targetRelateEntity = wfpFmComponentUtil.getFirstRelateForm(targetWorkflowId, user, targetModuleType);
        // 目标表单是否系统表单
        targetIsWeaForm = fieldMappingUtil.isWeaFormProcess(targetRelateEntity);
        // 目标表单ID
        targetFormId = targetRelateEntity.getRelateKey();
        // 是否启用了新组件
        if (fieldMappingUtil.allNewComp(targetRelateEntity)) {
            // With all-new components, layoutId stays 0 and no layout lookup runs. A non-system
            // form without new components keeps newComp false and layoutId 0.
            newComp = true;
        } else if (targetIsWeaForm) {
            // 目标表单布局id
            layoutId = wfpFmComponentUtil.getLayoutIdByFormId(targetFormId, user.getUserId(), targetModuleType);
            // 是否使用新表单设计器
            this.newComp = wfpFmComponentUtil.isNewFormDesigner(targetRelateEntity.getRelateKey(), user.getUserId(), targetModuleType);
        }
        List<SingleFieldInfoDTO> targetFieldInfo;
        // Three cases. Example with targetFormId 5: groupFormId 5 loads every field (subFormId
        // null) plus system fields. groupFormId 7 loads only that group's fields, with no system
        // fields. groupFormId -1 or 0 loads with subFormId 0 plus system fields.
        if (groupFormId > 0 && groupFormId == targetFormId) {
            //获取目标表单所有字段
            List<WfFormFieldEntity> targetFieldEntityList = getFieldList(targetRelateEntity.getId(), null, true);
            targetFieldInfo = getFieldInfo(targetFieldEntityList, true);
            //加上系统字段
            sysFieldProcess(targetFieldInfo, true);
        } else if (groupFormId > 0 && groupFormId != targetFormId) {
            // 只获取该分组的字段
            List<WfFormFieldEntity> targetFieldEntityList = getFieldList(targetRelateEntity.getId(), groupFormId, true);
            // Only the group branch leaves out system fields.
            targetFieldInfo = getFieldInfo(targetFieldEntityList, true);
        } else {
            // Fields are queried by the related-form record id, while targetFormId holds the
            // relate key that field DTOs use as their form id.
            List<WfFormFieldEntity> targetFieldEntityList = getFieldList(targetRelateEntity.getId(), 0L, true);
            targetFieldInfo = getFieldInfo(targetFieldEntityList, true);
            //加上系统字段
            sysFieldProcess(targetFieldInfo, true);
        }

        // Target-only result. setFirstExtendedField and setSrcIsWeaForm are not called, and no
        // detail system fields are added.
        if (srcWorkflowId == null) {
            DoubleFieldInfoDTO doubleFieldInfoDTO = new DoubleFieldInfoDTO();
            doubleFieldInfoDTO.setFixedField(targetFieldInfo);
            doubleFieldInfoDTO.setForm(targetIsWeaForm);
            //流程表单
            doubleFieldInfoDTO.setTargetRelateType(targetRelateEntity.getRelateType());
            return doubleFieldInfoDTO;
        }
        // 处理源表单字段
        WfpRelateFormEntity firstRelateForm = wfpFmComponentUtil.getFirstRelateForm(srcWorkflowId, user, srcModuleType);
        // 源表单是否是系统表单
        srcIsWeaForm = fieldMappingUtil.isWeaFormProcess(firstRelateForm);
        // srcIsWeaForm must be set before getFieldInfo runs for the source side, because its early
        // return and the tag translation both read it.
        long srcRelFormId = firstRelateForm.getId();
        // Source fields are always loaded with subFormId 0, whatever groupFormId is.
        List<WfFormFieldEntity> srcFieldEntityList = getFieldList(srcRelFormId, 0L, false);
        List<SingleFieldInfoDTO> srcFieldInfo = getFieldInfo(srcFieldEntityList, false);
        // 加上系统字段
        sysFieldProcess(srcFieldInfo, false);

        //所有字段信息
        DoubleFieldInfoDTO doubleFieldInfoDTO = new DoubleFieldInfoDTO();
        doubleFieldInfoDTO.setFixedField(targetFieldInfo);
        doubleFieldInfoDTO.setFirstExtendedField(srcFieldInfo);
        doubleFieldInfoDTO.setForm(targetIsWeaForm);
        //流程表单
        doubleFieldInfoDTO.setTargetRelateType(targetRelateEntity.getRelateType());
        doubleFieldInfoDTO.setSrcIsWeaForm(srcIsWeaForm);
        // Any positive value turns this on, for example "12" converts to 12. A missing or
        // unconvertible value gives -1, and nothing is added.
        if (Convert.toLong(otherParams.get("showSysFieldDetailTableId"), -1L) > 0) {
            List<SingleFieldInfoDTO> list = new ArrayList<>();
            SingleFieldInfoDTO detailTableIdDto = new SingleFieldInfoDTO();
            detailTableIdDto.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
            detailTableIdDto.setFieldId(FieldMappingSysFieldEnum.DETAIL_TABLE_ID.getFieldId() + "");
            detailTableIdDto.setFieldName(FieldMappingSysFieldEnum.DETAIL_TABLE_ID.getFieldName());
            detailTableIdDto.setFormName(SystemEnv.getHtmlLabelName(114285, "系统字段"));
            list.add(detailTableIdDto);
            SingleFieldInfoDTO detailRowIdDto = new SingleFieldInfoDTO();
            detailRowIdDto.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
            detailRowIdDto.setFieldId(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId() + "");
            detailRowIdDto.setFieldName(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldName());
            detailRowIdDto.setFormName(SystemEnv.getHtmlLabelName(114285, "系统字段"));
            list.add(detailRowIdDto);
            // Reuses a map the DTO may already hold, so existing entries stay and detailSysField
            // is added beside them. This local variable hides the otherParams field.
            Map<String, Object> otherParams = Optional.ofNullable(doubleFieldInfoDTO.getOtherParams()).orElse(new HashMap<>());
            otherParams.put("detailSysField", list);
            doubleFieldInfoDTO.setOtherParams(otherParams);
        }
        return doubleFieldInfoDTO;
    }

    /**
     * 获取字段信息
     *
     * @param formFieldList 字段集合
     * @param isTarget      是否目标字段
     */
    private List<SingleFieldInfoDTO> getFieldInfo(List<WfFormFieldEntity> formFieldList, boolean isTarget) {
        // Target fields of a form that is not a system form are dropped unless the trigger is
        // sub-workflow, create-flow or flow-remind. For example, SUB_WORKFLOW_SUMMARY gives an
        // empty list.
        if (!targetIsWeaForm && isTarget && !supportOtherFormList.contains(source.getType())) {
            //非系统表单不处理目标字段
            return new ArrayList<>();
        }
        // Same rule for the source side, checked against srcIsWeaForm.
        if (!srcIsWeaForm && !isTarget && !supportOtherFormList.contains(source.getType())) {
            //非系统表单不处理源字段
            return new ArrayList<>();
        }
        // 对所有字段排序
        formFieldList = formFieldList.stream().sorted(Comparator.comparing(WfFormFieldEntity::isDelete).thenComparing(WfFormFieldEntity::isDetail)).collect(Collectors.toList());
        List<SingleFieldInfoDTO> singleFieldInfoDTOList = new ArrayList<>();
        // The stream sort above is stable and puts false before true, so non-deleted fields come
        // before deleted ones and main fields before detail ones, and the field_order order from
        // getFieldList is kept inside each group.
        for (WfFormFieldEntity formFieldEntity : formFieldList) {
            // 目标表单不需要流水号字段
            if (isTarget && WeaFieldTag.SerialNumber.getType().equals(formFieldEntity.getFieldType())) {
                // Serial-number fields are skipped only on the target side. Source lists keep
                // them.
                continue;
            }
            SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
            initFieldBaseInfo(formFieldEntity, singleFieldInfoDTO);
            if (isTarget) {
                // 是否启用了新组件
                singleFieldInfoDTO.setNewComp(newComp);
            }
            // Sets the mapping field type from the field tag, using the system-form flag of
            // whichever side is being built.
            TransFieldMappingUtil.transFieldTag(formFieldEntity, singleFieldInfoDTO, isTarget ? targetIsWeaForm : srcIsWeaForm);
            // 字段信息异常跳过
            if (singleFieldInfoDTO.getFieldMappingFieldType() == null) {
                // A field whose tag has no mapping type is left out entirely, rather than added
                // with a null type.
                continue;
            }
            // 下拉选项、单选、多选字段回填下拉列表
            if (isTarget && !targetIsWeaForm) {
                // Option lists are fetched only for target forms that are not system forms.
                handleSelectComponentProcess(singleFieldInfoDTO);
            }
            singleFieldInfoDTOList.add(singleFieldInfoDTO);
        }
        return singleFieldInfoDTOList;
    }

    /**
     * 初始化字段通用信息
     *
     * @param formFieldEntity    字段详情
     * @param singleFieldInfoDTO 返回字段信息
     */
    private void initFieldBaseInfo(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO) {
        // The id becomes a string here, and handleSelectComponentProcess later parses it back with
        // Long.parseLong.
        singleFieldInfoDTO.setFieldId(formFieldEntity.getId() + "");
        singleFieldInfoDTO.setFieldName(formFieldEntity.getName());
        singleFieldInfoDTO.setTableDesc(formFieldEntity.getDetailDes());
        singleFieldInfoDTO.setDetail(formFieldEntity.isDetail());
        singleFieldInfoDTO.setDetailTableId(formFieldEntity.getDetailTableId());
        singleFieldInfoDTO.setComponentKey(formFieldEntity.getFieldType());
        singleFieldInfoDTO.setDataTemplateId(formFieldEntity.getDataSourceId());
        singleFieldInfoDTO.setSourceModule(formFieldEntity.getDataSource());
        singleFieldInfoDTO.setDetailTableId(formFieldEntity.getDetailTableId());
        singleFieldInfoDTO.setLayoutDetail(formFieldEntity.getLayoutDetail());
        singleFieldInfoDTO.setOtherParams(formFieldEntity.getOtherParams());
        // A negative form id is replaced by targetFormId, and this holds for source fields as
        // well.
        singleFieldInfoDTO.setFormId(formFieldEntity.getFormId() < 0 ? targetFormId : formFieldEntity.getFormId());
        // layoutId is 0 unless execute looked it up for a system target form, and the same value
        // is stamped on source fields.
        singleFieldInfoDTO.setLayoutId(layoutId);
        singleFieldInfoDTO.setDelete(formFieldEntity.isDelete());
        // formName and dbFieldName are set only when otherParams has entries. Otherwise the DTO
        // keeps no form name.
        if (MapUtils.isNotEmpty(formFieldEntity.getOtherParams())) {
            if (formFieldEntity.getOtherParams().containsKey("dbFieldName")) {
                singleFieldInfoDTO.setDbFieldName(Convert.toStr(formFieldEntity.getOtherParams().get("dbFieldName"), null));
            }
            // Precedence: a negative id means a system field, then main-table fields, then the
            // sub-form title that getFieldList stored, and last the generic detail-table label.
            if (formFieldEntity.getId() < 0) {
                singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(114285, "系统字段"));
            } else if (!formFieldEntity.isDetail()) {
                singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63188, "主表"));
            } else if (StringUtils.isNotEmpty(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName"), ""))) {
                // subFormName exists only when getFieldList found a non-blank title for the
                // field's detail table.
                singleFieldInfoDTO.setFormName(Convert.toStr(formFieldEntity.getOtherParams().get("subFormName")));
            } else {
                singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(63187, "明细表"));
            }
        }
    }

    /**
     * 处理下拉选项、单选、多选组件数据源
     *
     * @param singleFieldInfoDTO 字段信息
     */
    private void handleSelectComponentProcess(SingleFieldInfoDTO singleFieldInfoDTO) {
        // Every field passed in gets a selectOptions list, which stays empty for types other than
        // select, radio and checkbox.
        List<WeaFormOption> options = new ArrayList<>();
        if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT ||
                singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.RADIO ||
                singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.CHECKBOX) {
            // 下拉选项第一个为空选项
            if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.SELECT) {
                // Only SELECT gets a leading option with empty id and text. RADIO and CHECKBOX
                // lists hold just the stored options.
                options.add(new WeaFormOption("", ""));
            }
            WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
            // deleteType 0 and the target workflow id narrow the option query to this field in the
            // target workflow.
            formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
            formFieldCondition.setDeleteType(0);
            formFieldCondition.setWorkflowId(targetWorkflowId);
            List<WfFieldOptionEntity> fieldOptions = wfpFmComponentUtil.getFieldOptions(formFieldCondition, user.getUserId(), targetModuleType);
            // Option ids are the option entity ids turned into strings, and the option text is the
            // entity name.
            fieldOptions.forEach(fieldOptionEntity -> options.add(new WeaFormOption(fieldOptionEntity.getId() + "", fieldOptionEntity.getName())));

        }
        singleFieldInfoDTO.setSelectOptions(options);
    }

    /**
     * 加上系统字段
     *
     * @param fieldInfoList 字段信息集合，系统字段插入到最前面
     * @param isTarget      是否目标字段
     */
    private void sysFieldProcess(List<SingleFieldInfoDTO> fieldInfoList, boolean isTarget) {
        // The list is picked by trigger source and side. Any source not named in this switch gets
        // no system fields.
        List<FieldMappingSysFieldEnum> sysFieldList;
        switch (source) {
            case SUB_WORKFLOW:
                sysFieldList = isTarget ? FieldMappingSysFieldEnum.subWorkflowTargetSysField : FieldMappingSysFieldEnum.subWorkflowSrcSysField;
                break;
            case CREATE_FLOW:
                sysFieldList = isTarget ? FieldMappingSysFieldEnum.createTargetSysField : FieldMappingSysFieldEnum.createSrcSysField;
                break;
            case SUB_WORKFLOW_SUMMARY:
                sysFieldList = isTarget ? FieldMappingSysFieldEnum.subWorkflowSummaryTargetSysField : FieldMappingSysFieldEnum.subWorkflowSummarySrcSysField;
                break;
            case FLOW_REMIND:
                sysFieldList = isTarget ? FieldMappingSysFieldEnum.flowRemindTargetSysField : FieldMappingSysFieldEnum.flowRemindSrcSysField;
                break;
            default:
                sysFieldList = new ArrayList<>();
                break;
        }
        List<SingleFieldInfoDTO> list = new ArrayList<>();
        for (FieldMappingSysFieldEnum sysField : sysFieldList) {
            SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
            singleFieldInfoDTO.setFieldId(sysField.getFieldId() + "");
            singleFieldInfoDTO.setFieldName(sysField.getFieldName());
            singleFieldInfoDTO.setFormName(SystemEnv.getHtmlLabelName(114285, "系统字段"));
            if (isTarget) {
                // Only target system fields carry a form id. Source ones leave it unset.
                singleFieldInfoDTO.setFormId(targetFormId);
            }
            // Enum constants not listed below keep a null fieldMappingFieldType, and unlike
            // getFieldInfo this method still adds them.
            switch (sysField) {
                case REQUEST_NAME:
                case REQUEST_NO:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case SUBMIT_TIME:
                case FINISH_TIME:
                case NOW_DATE:
                case NOW_DATETIME:
                case MAIN_CREATE_DATETIME:
                case MAIN_CREATE_DATE:
                case MAIN_FINISH_DATETIME:
                case MAIN_FINISH_DATE:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                    break;
                case REQUEST_ID:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKFLOW);
                    singleFieldInfoDTO.setComponentKey("requestId");
                    break;
                case REQUEST_LEVEL:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SELECT);
                    // 系统字段-紧急程度的下拉框选项取自定义紧急程度列表
                    List<WfpCustomLevelEntity> customLevelList = (ServiceUtil.getService(CustomLevelServiceImpl.class, user).getCustomLevelList());
                    List<WeaFormOption> selectOptions = new ArrayList<>();
                    for (WfpCustomLevelEntity customLevelEntity : customLevelList) {
                        WeaFormOption weaFormOption = new WeaFormOption();
                        weaFormOption.setId(customLevelEntity.getCode() + "");
                        // Example: a level with code 2 and an empty custom name becomes option id
                        // "2" with its default name as the text.
                        weaFormOption.setContent(StringUtils.isNotEmpty(customLevelEntity.getCustomName()) ? customLevelEntity.getCustomName() : customLevelEntity.getDefaultName());
                        selectOptions.add(weaFormOption);
                    }
                    singleFieldInfoDTO.setSelectOptions(selectOptions);
                    break;
                case REMIND_USER:
                case CREATE_USER:
                case OVERTIME_USER:
                case MAIN_CREATE_USER:
                case SUB_CREATE_USER:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EMPLOYEE);
                    singleFieldInfoDTO.setComponentKey("Employee");
                    break;
                case OVERTIME_NODE_ID:
                case DETAIL_ROW_ID:
                case DETAIL_TABLE_ID:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                    break;
                case OVERTIME_NODE_NAME:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case MAIN_CREATE_USER_DEP:
                case SUB_CREATE_USER_DEP:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DEPARTMENT);
                    singleFieldInfoDTO.setComponentKey("Department");
                    break;
                case MAIN_CREATE_USER_SUB:
                case SUB_CREATE_USER_SUB:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.SUBCOMPANY);
                    singleFieldInfoDTO.setComponentKey("Subcompany");
                    break;
                case MAIN_CREATE_TIME:
                case NOW_TIME:
                case MAIN_FINISH_TIME:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TIME);
                    break;
                default:
                    break;
            }
            list.add(singleFieldInfoDTO);
        }

        // Inserting at index 0 keeps the enum list order and puts all system fields before the
        // form's own fields.
        fieldInfoList.addAll(0, list);
    }

    /**
     * subFormId null, 0 or a group id is passed through unchanged under "subFormId".
     * isTargetRelateFormId only selects which module type the lookups use.
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId, boolean isTargetRelateFormId) {
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);

        // 组装条件
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        wfFormFieldCondition.setOtherParams(otherMap);

        // ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL is set on the condition passed to
        // this lookup.
        List<WfFormFieldEntity> allField = wfpFmComponentUtil.getFormFieldByCondition(wfFormFieldCondition, user.getUserId(), isTargetRelateFormId ? targetModuleType : srcModuleType);

        // 处理明细表标题
        List<Long> subFormIds = allField.stream().filter(v -> v.getDetailTableId() > 0).map(WfFormFieldEntity::getDetailTableId).distinct().collect(Collectors.toList());
        // Sub-form titles are fetched for the distinct positive detail table ids found among the
        // loaded fields.
        WfSubFormCondition wfSubFormCondition = new WfSubFormCondition();
        wfSubFormCondition.setRelateFormId(relateFormId);
        wfSubFormCondition.setSubFormIds(subFormIds);
        List<WfSubFormEntity> subFormByCondition = wfpFmComponentUtil.getSubFormByCondition(wfSubFormCondition, user, isTargetRelateFormId ? targetModuleType : srcModuleType);
        // A null title becomes an empty string, and if two sub-forms share an id, the first title
        // wins.
        Map<Long, String> subFormMap = subFormByCondition.stream().collect(Collectors.toMap(WfSubFormEntity::getId, v -> StringUtils.defaultString(v.getTitle()), (a, b) -> a));

        List<WfFormFieldEntity> collect = allField.stream().map(formFieldEntity -> {
            // The title is written into the entity's own otherParams, and a new map is created
            // when it has none. A blank title leaves the entity unchanged.
            if (formFieldEntity.getDetailTableId() > 0 && StringUtils.isNotBlank(subFormMap.get(formFieldEntity.getDetailTableId()))) {
                Map<String, Object> tempOtherMap = Optional.ofNullable(formFieldEntity.getOtherParams()).orElse(new HashMap<>());
                tempOtherMap.put("subFormName", subFormMap.get(formFieldEntity.getDetailTableId()));
                formFieldEntity.setOtherParams(tempOtherMap);
            }
            return formFieldEntity;
        }).sorted(Comparator.comparing(WfFormFieldEntity::isDelete).thenComparing(WfFormFieldEntity::isDetail).thenComparingDouble(v -> {
            // A field with no otherParams sorts as field_order 0 within its deleted/detail group.
            if (v.getOtherParams() == null) {
                return 0;
            } else {
                // The value is read as text and converted with a default of 0.0, so example orders
                // 3 and 10 sort numerically, with 3 before 10.
                return DataTransUtil.getDoubleValue(v.getOtherParams().get("field_order") + "", 0.0);
            }
        })).collect(Collectors.toList());
        // Deleted fields come last, main fields before detail fields, and then fields go by
        // ascending field_order.
        return collect;
    }
}
