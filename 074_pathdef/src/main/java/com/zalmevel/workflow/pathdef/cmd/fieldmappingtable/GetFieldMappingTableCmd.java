/*
 * Builds the editable table a field-mapping editor displays. It sets the column headers for the
 * trigger source, the dropdown options for target and source fields, one row per stored mapping,
 * and lists telling the client which source field types may feed which target types and which
 * fields can be merged. execute runs setColumns, setFormItemProps, setData,
 * setDetailTriggerSysField and setLinkageRelationship in that order. setFormItemProps loads
 * fieldMappingTableFieldInfo and isWeaForm, which every later step reads, and setData fills
 * meetingFormNotDeleteRowId before setLinkageRelationship publishes it. For meeting targets with
 * no saved rows, the default rows it shows are first written to storage.
 */
package com.zalmevel.workflow.pathdef.cmd.fieldmappingtable;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.nacos.common.utils.CollectionUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.constant.ArithmeticOperatorEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.component.FieldMappingFormOption;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmTableFieldInfoDto;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoTableService;
import com.zalmevel.workflow.pathdef.service.FieldMappingService;
import com.zalmevel.workflow.pathdef.util.BuildFieldObjUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * 获取字段映射编辑表
 */
public class GetFieldMappingTableCmd extends AbstractCommonCommand<EditTableEntity> {
    /**
     * Target-side component keys that may be merged into one row. setLinkageRelationship matches
     * each targetField option's fieldType against this list, once limited to main-table fields and
     * once over all fields. The list is public, static and mutable, so every instance shares it.
     */
    public static List<String> mergeType = Lists.newArrayList("NumberComponent", "text", "Monitor", "Money", "Text", "TextArea", "CheckBox", "ImageCheckBox",
            "TreeSelect", "Department", "Mainline", "Task", "Document", "Employee", "Workflow", "AgendaComponent", "FormComponent", "CustomerComponent", "ClueComponent",
            "OrderComponent", "ContactComponent", "ChanceComponent", "ProductionComponent", "ContractComponent", "ActivityComponent", "WorkreportComponent",
            "CompetitorComponent", "KpiFlowComponent", "DataSource", "Ebuilder", "QuoteComponent", "AttendComponent",
            "RelateBrowser", "RelateODoc", "SelectMultiple", "Subcompany"
    );
    /**
     * Source-side counterpart of mergeType, checked against each srcField option's fieldType.
     * Unlike mergeType it also holds the radio-box keys and ODocReceiveComponent, so those can be
     * merge sources but not merge targets.
     */
    public static List<String> srcMergeType = Lists.newArrayList("NumberComponent", "text", "Monitor", "Money", "Text", "TextArea", "CheckBox", "RadioBox", "ImageRadioBox", "ImageCheckBox",
            "TreeSelect", "Department", "Mainline", "Task", "Document", "Employee", "Workflow", "AgendaComponent", "FormComponent", "CustomerComponent", "ClueComponent",
            "OrderComponent", "ContactComponent", "ChanceComponent", "ProductionComponent", "ContractComponent", "ActivityComponent", "WorkreportComponent",
            "CompetitorComponent", "KpiFlowComponent", "DataSource", "Ebuilder", "QuoteComponent", "AttendComponent", "ODocReceiveComponent", "Subcompany",
            "RelateBrowser", "RelateODoc", "SelectMultiple", "Subcompany"
    );
    /**
     * Component keys whose values can hold several entries. Matching source options go to
     * multiMergeSrcField, and matching main-table target options go to multiMergeField when they
     * are flagged as not single-valued.
     */
    public static List<String> multiMergeType = Lists.newArrayList("Department", "Employee", "Mainline", "Task", "Document", "Workflow", "AgendaComponent", "FormComponent",
            "CustomerComponent", "ClueComponent", "OrderComponent", "ContactComponent", "ChanceComponent", "ProductionComponent", "ContractComponent", "ActivityComponent",
            "WorkreportComponent", "CompetitorComponent", "KpiFlowComponent", "DataSource", "Ebuilder", "QuoteComponent", "AttendComponent", "EinvoiceComponent",
            "ODocReceiveComponent", "Subcompany", "RelateBrowser", "MeetingRoom", "Position", "Role", "Meeting", "RelateODoc"
    );
    /**
     * Ordered pairs of target field id to source (first) field id used to seed meeting mappings.
     * The LinkedHashMap keeps insertion order, so initMeetingFormField creates the default rows in
     * this order. The keys are also used to mark rows as non-deletable and are published as
     * meetingFormNotDeleteFieldId.
     */
    private static Map<Long, Long> meetingFormInitField = new LinkedHashMap<Long, Long>() {{
        put(1L, -1L);
        put(3L, -11L);
        put(7L, -3L);
        put(8L, -19L);
    }};
    /**
     * 会议外键字段不能删除的明细行id
     */
    private List<String> meetingFormNotDeleteRowId = new ArrayList<>();

    /**
     * 字段表查询参数
     */
    private FieldMappingTableParamVo fieldMappingTableParamVo;
    /**
     * Static logger shared by all instances, used for the module trace and for error reports.
     */
    private static Logger log = LoggerFactory.getLogger(GetFieldMappingTableCmd.class);
    /**
     * 字段映射触发位置
     */
    private FmTriggerSourceEnum source;
    /**
     * 模块是否为表单
     */
    private boolean isWeaForm;
    /**
     * 字段id信息
     */
    DoubleFieldInfoDTO fieldMappingTableFieldInfo;


    /**
     * The collaborators below are set by Spring field injection and not by the constructor, so
     * they must be injected before execute runs.
     */
    @Autowired
    FieldMappingService fieldMappingService;
    /**
     * Loads saved mapping rows by mapping id and tenant, and batch-saves the seeded meeting rows.
     */
    @Autowired
    FieldMappingDao fieldMappingDao;
    /**
     * Turns field-info lists into WeaFormOption lists for the target, source and detail
     * system-field dropdowns.
     */
    @Autowired
    BuildFieldObjUtil buildFieldObjUtil;
    /**
     * Supplies the filter check used in setData and the id-to-current-name lookups used by
     * showNameProcess.
     */
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    /**
     * Used only to rebuild EmployeeShare data options in showNameProcess.
     */
    @Autowired
    FmFieldInfoService fmFieldInfoService;

    /**
     * Keeps the request, resolves the trigger source from its raw source type and sets the
     * inherited user. All later steps read these three fields.
     */
    public GetFieldMappingTableCmd(FieldMappingTableParamVo fieldMappingTableParamVo, WeaUser user) {
        this.fieldMappingTableParamVo = fieldMappingTableParamVo;
        // setColumns switches on this value, so if the lookup yields no enum constant the switch
        // throws inside execute's try and the returned table stays empty.
        this.source = FmTriggerSourceEnum.getTriggerSourceByType(fieldMappingTableParamVo.getSource());
        this.user = user;
    }

    /**
     * Returns the table filled by the five steps in order. Each step writes into the same
     * EditTableEntity, so a failure in one step leaves the earlier steps' output in place and
     * skips the later ones.
     */
    @Override
    public EditTableEntity execute(CommandContext commandContext) {
        // Created before the try so the caller always receives a non-null table, even when a step
        // throws.
        EditTableEntity<Object> editTableEntity = new EditTableEntity<>();
        try {
            // 展示列
            setColumns(editTableEntity);

            // 属性值（下拉列表框选项是在此处展示的）
            setFormItemProps(editTableEntity);

            // 表格数据
            setData(editTableEntity);

            // 明细触发时系统字段
            this.setDetailTriggerSysField(editTableEntity);

            // 联动关系
            setLinkageRelationship(editTableEntity);

        } catch (Exception e) {
            // Logs the whole request as JSON together with the exception. The exception is not
            // rethrown, so callers cannot tell a partial table from a complete one.
            log.error("获取字段映射列表报错，json：" + JSON.toJSONString(fieldMappingTableParamVo), e);
        }

        return editTableEntity;
    }

    /**
     * Adds five columns for every source, always with the keys targetField, operate, operateType,
     * srcField and extraOperate. Only the labels and widths change. These keys must match the
     * formItemProps keys set in setFormItemProps and the row map keys written in setData.
     */
    private void setColumns(EditTableEntity<Object> editTableEntity) {
        List<EditTableColumnEntity> columns = editTableEntity.getColumns();
        // Each label comes from SystemEnv by label id, with the given text as fallback. For
        // SUB_WORKFLOW_SUMMARY the target column carries the main-flow label and the source column
        // the sub-flow label, which is the reverse of SUB_WORKFLOW.
        switch (this.source) {
            case SUB_WORKFLOW:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53490, "子流程字段"), "targetField", "targetField", "19%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53491, "运算符号"), "operate", "operate", "13%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(64900, "操作类型"), "operateType", "operateType", "13%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53493, "主流程字段"), "srcField", "srcField", "35%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53780, "操作"), "extraOperate", "extraOperate", "5%"));
                break;
            case SUB_WORKFLOW_SUMMARY: // 汇总明细
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53493, "主流程字段"), "targetField", "targetField", "20%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53491, "运算符号"), "operate", "operate", "13%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(64900, "操作类型"), "operateType", "operateType", "13%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53490, "子流程字段"), "srcField", "srcField", "44%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53780, "操作"), "extraOperate", "extraOperate", "10%"));
                break;
            case FLOW_REMIND:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118556, "自定义提醒审批字段"), "targetField", "targetField", "20%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53491, "运算符号"), "operate", "operate", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(106098, "类型"), "operateType", "operateType", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118557, "当前审批字段"), "srcField", "srcField", "40%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53780, "操作"), "extraOperate", "extraOperate", "10%"));
                break;
            case CREATE_FLOW: // 创建流程时映射
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118558, "新建审批字段"), "targetField", "targetField", "20%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53491, "运算符号"), "operate", "operate", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(106098, "类型"), "operateType", "operateType", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118557, "当前审批字段"), "srcField", "srcField", "40%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53780, "操作"), "extraOperate", "extraOperate", "10%"));
                break;
            // Every source not listed above, including a source lookup that matched no named case,
            // gets the generic target/source labels.
            default:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118559, "目标字段"), "targetField", "targetField", "20%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53491, "运算符号"), "operate", "operate", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(64900, "操作类型"), "operateType", "operateType", "15%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(118560, "来源字段"), "srcField", "srcField", "40%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53780, "操作"), "extraOperate", "extraOperate", "10%"));
        }
    }

    /**
     * Loads the target and source field metadata for this request into fieldMappingTableFieldInfo
     * and derives isWeaForm from it. It must run before setData, setDetailTriggerSysField and
     * setLinkageRelationship, which all dereference fieldMappingTableFieldInfo.
     */
    private void initDoubleFieldInfo() {
        ApplicationContext applicationContext = SpringBeanUtil.getContext();
        FmFieldInfoTableService fieldInfoTableService;
        log.info("附加操作获取字段module:" + ModuleUtil.getModuleName());
        // The service implementation is chosen by the current module name. Only "odoc" selects the
        // odoc_fmFieldInfo bean, and every other module uses workflow_fmFieldInfo. getBean throws
        // if the named bean is missing.
        if ("odoc".equals(ModuleUtil.getModuleName())) {
            fieldInfoTableService = applicationContext.getBean("odoc_fmFieldInfo", FmFieldInfoTableService.class);
        } else {
            fieldInfoTableService = applicationContext.getBean("workflow_fmFieldInfo", FmFieldInfoTableService.class);
        }

        // Copies the workflow ids, source, group form id, user, extra parameters and both module
        // types into the query object the service reads.
        FmTableFieldInfoDto fmTableFieldInfoDto = new FmTableFieldInfoDto();
        fmTableFieldInfoDto.setSrcWorkflowId(this.fieldMappingTableParamVo.getSrcWorkflowId());
        fmTableFieldInfoDto.setTargetWorkflowId(this.fieldMappingTableParamVo.getTargetWorkflowId());
        fmTableFieldInfoDto.setSource(this.source);
        fmTableFieldInfoDto.setGroupFormId(this.fieldMappingTableParamVo.getGroupFormId());
        fmTableFieldInfoDto.setUser(this.user);
        fmTableFieldInfoDto.setOtherParams(this.fieldMappingTableParamVo.getOtherParams());
        fmTableFieldInfoDto.setSrcModuleType(this.fieldMappingTableParamVo.getSrcModuleType());
        fmTableFieldInfoDto.setTargetModuleType(this.fieldMappingTableParamVo.getTargetModuleType());
        this.fieldMappingTableFieldInfo = fieldInfoTableService.getFieldMappingTableFieldInfo(fmTableFieldInfoDto);
        // isWeaForm describes the target side. The source side's form flag is read separately from
        // isSrcIsWeaForm where source options are built.
        this.isWeaForm = fieldMappingTableFieldInfo.isForm();
    }


    /**
     * Builds the per-column editors and their options. It calls initDoubleFieldInfo first, so this
     * must stay the first data step in execute.
     */
    private void setFormItemProps(EditTableEntity<Object> editTableEntity) {
        this.initDoubleFieldInfo();
        Map<String, EditTableComEntity> formItemProps = editTableEntity.getFormItemProps();
        // 目标字段
        EditTableComEntity targetFieldCom = new EditTableComEntity(WeaFormItemType.SELECT);
        // Target options come from the fixed-field list and the target workflow id. The third
        // argument is 3 when the target is a form and 2 otherwise, and the target relate type is
        // passed through.
        List<WeaFormOption> targetFiledOptions = this.buildFieldObjUtil.buildFiled(this.fieldMappingTableFieldInfo.getFixedField(), this.fieldMappingTableParamVo.getTargetWorkflowId(), this.fieldMappingTableFieldInfo.isForm() ? 3 : 2, this.fieldMappingTableFieldInfo.getTargetRelateType());
        targetFieldCom.setData(targetFiledOptions);
        formItemProps.put("targetField", targetFieldCom);

        // 运算符号
        EditTableComEntity operateCom = new EditTableComEntity(WeaFormItemType.SELECT);
        // The operator dropdown offers only the EQUAL operator, with its numeric type as a string
        // for the value and its symbol as the label.
        WeaFormOption equalOption = new WeaFormOption(ArithmeticOperatorEnum.EQUAL.getType() + "", ArithmeticOperatorEnum.EQUAL.getSymbol());
        operateCom.setData(Arrays.asList(equalOption));
        formItemProps.put("operate", operateCom);

        // 类型
        EditTableComEntity operateTypeCom = new EditTableComEntity(WeaFormItemType.SELECT);
        // The codes "0" for variable and "1" for constant are the ones setData writes into each
        // row's operateType, so the two must stay in step.
        WeaFormOption variableOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(58851, "变量"));
        WeaFormOption constantOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(64695, "常量"));
        operateTypeCom.setData(Arrays.asList(variableOption, constantOption));
        formItemProps.put("operateType", operateTypeCom);

        // 变量
        EditTableComEntity srcFieldCom = new EditTableComEntity(WeaFormItemType.SELECT);
        // Source options are built from the first extended field list with the source workflow id
        // and the source form flag. setLinkageRelationship later reads these options back from
        // formItemProps.
        List<WeaFormOption> options = this.buildFieldObjUtil.buildFiled(this.fieldMappingTableFieldInfo.getFirstExtendedField(), fieldMappingTableParamVo.getSrcWorkflowId(), this.fieldMappingTableFieldInfo.isSrcIsWeaForm() ? 3 : 2, this.fieldMappingTableFieldInfo.getSrcRelateType());
        srcFieldCom.setData(options);
        formItemProps.put("srcField", srcFieldCom);

        // 操作
        EditTableComEntity extraOperateCom = new EditTableComEntity(WeaFormItemType.CUSTOM);
        // A CUSTOM editor with no option data. The client renders the per-row actions itself.
        formItemProps.put("extraOperate", extraOperateCom);
    }

    /**
     * Chooses which mapping entities become rows, then turns each one into a map keyed by the
     * column keys. With no mapping id, or with an id that has no stored rows, a meeting target
     * (outside SUB_WORKFLOW_SUMMARY) gets the seeded default rows; any other target gets no rows.
     * Because seeding saves the rows, building this table can write to storage.
     */
    private void setData(EditTableEntity<Object> editTableEntity) {
        List<FieldMappingEntity> fieldMappingEntityList = new ArrayList<>();
        if (this.fieldMappingTableParamVo.getFieldMappingId() == null) {
            if (this.source != FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY && fieldMappingTableFieldInfo.getTargetRelateType() == WfpRelateFormType.WEA_MEETING) {
                // 会议的映射字段默认带上会议表单的初始字段
                fieldMappingEntityList = initMeetingFormField();
            }


        } else {
            // Rows are scoped by the current user's tenant key, so a mapping id from another
            // tenant yields an empty list and falls into the seeding check below.
            fieldMappingEntityList = fieldMappingDao.getFieldMappingEntity(this.fieldMappingTableParamVo.getFieldMappingId(), this.user.getTenantKey());
            if (CollectionUtils.isEmpty(fieldMappingEntityList)) {
                if (this.source != FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY && fieldMappingTableFieldInfo.getTargetRelateType() == WfpRelateFormType.WEA_MEETING) {
                    // 会议的映射字段默认带上会议表单的初始字段
                    fieldMappingEntityList = initMeetingFormField();
                }
            }
        }

        // 获取到的系统字段
        Map<String, SingleFieldInfoDTO> fieldEntityMap = this.fieldMappingTableFieldInfo.getFixedField().stream()
                .collect(Collectors.toMap(SingleFieldInfoDTO::getFieldId, v -> v, (a, b) -> a));
        // 系统字段
        List<String> allFieldNameIdList = new ArrayList<>(fieldEntityMap.keySet());
        List<Long> targetFieldList = new ArrayList<>();
        // Rows are processed in the order the DAO or the seeding returned them, which is the order
        // they appear in the table.
        List<FieldMappingEntity> newFieldMappingEntityList = new ArrayList<>();
        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntityList) {
            newFieldMappingEntityList.add(fieldMappingEntity);
            targetFieldList.add(fieldMappingEntity.getTargetField());
        }

        // Index of target field metadata keyed by numeric id. Long.parseLong throws on a
        // non-numeric field id, and because this sits outside the per-row try it aborts setData.
        // On duplicate ids the later entry wins here, while fieldEntityMap above keeps the first.
        Map<Long, SingleFieldInfoDTO> fieldMap = new HashMap<>();
        this.fieldMappingTableFieldInfo.getFixedField().forEach(v -> {
            SingleFieldInfoDTO dto = fieldMap.put(Long.parseLong(v.getFieldId()), v);
        });

        // Each row has its own try, so a row that fails to convert is logged and left out while
        // the remaining rows are still added.
        for (FieldMappingEntity fieldMappingEntity : newFieldMappingEntityList) {
            try {
                Map<String, Object> map = new HashMap<>();
                // id and operate are stringified by concatenation, so a null value becomes the
                // text "null".
                map.put("id", fieldMappingEntity.getId() + "");
                map.put("operate", fieldMappingEntity.getOperation() + "");
                // A row with no first (source) field is a constant mapping, shown with operateType
                // "1" and its customValue rendered into srcField.
                if (fieldMappingEntity.getFirstField() == null) {
                    map.put("operateType", "1");
                    if (StringUtils.isEmpty(String.valueOf(fieldMappingEntity.getCustomValue()))) {
                        map.put("srcField", fieldMappingEntity.getCustomValue());
                    } else {
                        // The target field's metadata decides how the constant is shown. With no
                        // metadata the raw value is shown as a string.
                        SingleFieldInfoDTO fieldInfoEntity = fieldMap.get(fieldMappingEntity.getTargetField());
                        Object value;
                        if (fieldInfoEntity == null) {
                            value = Convert.toStr(fieldMappingEntity.getCustomValue());
                        } else {
                            // 判断是过滤对象的时候，选择子流程字段，会把customValue设置为空
                            if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField().longValue() == -999 && fieldMappingUtil.judgeFilter(fieldEntityMap.get(fieldMappingEntity.getTargetField() + ""))) {
                                // This mutates the loaded entity only in memory. The filter case
                                // then falls through to the empty-value branch below, since
                                // customValue is now empty.
                                fieldMappingEntity.setCustomValue("");
                                fieldMappingEntity.setSecondField(null);
                            }

                            // Only non-empty constants on positive (non-system) target ids are
                            // reformatted. For a form target, COMBO_SELECT values are parsed as a
                            // JSON array and other types go through showNameProcess, whose
                            // exceptions drop the whole row. For a non-form target a failing
                            // showNameProcess falls back to the raw string.
                            if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingEntity.getCustomValue())) && fieldMappingEntity.getTargetField() > 0) {
                                if (this.isWeaForm) {
                                    if (fieldInfoEntity.getFieldMappingFieldType() == FieldMappingFieldType.COMBO_SELECT) {
                                        value = JSON.parseArray(String.valueOf(fieldMappingEntity.getCustomValue()));
                                    } else {
                                        value = this.showNameProcess(fieldMappingEntity, fieldInfoEntity);
                                    }
                                } else {
                                    try {
                                        value = this.showNameProcess(fieldMappingEntity, fieldInfoEntity);
                                    } catch (Exception e) {
                                        value = String.valueOf(fieldMappingEntity.getCustomValue());
                                    }
                                }
                            } else if (fieldMappingEntity.getTargetField().longValue() == -1L && Convert.toStr(fieldMappingEntity.getCustomValue(), "").contains("formField")) {
                                // For target -1, a stored value containing "formField" is JSON and
                                // only its content is shown. For example,
                                // {"content":"abc","formField":...} displays as "abc", and a
                                // missing content displays as "".
                                JSONObject jsonObject = JSON.parseObject(fieldMappingEntity.getCustomValue() + "");
                                value = Convert.toStr(jsonObject.get("content"), "");
                            } else {
                                value = Convert.toStr(fieldMappingEntity.getCustomValue());
                            }
                        }
                        map.put("srcField", value);
                    }

                } else {
                    // A row with a first field is a variable mapping, shown with operateType "0"
                    // and the source field id. The detail-table-id and detail-row-id system fields
                    // show blank, unless the request's otherParams carries a positive
                    // showSysFieldDetailTableId. For example, a row whose first field is the
                    // detail row id shows "" when that parameter is absent, and shows the id when
                    // it is 7.
                    map.put("operateType", "0");
                    if (!MapUtils.isEmpty(this.fieldMappingTableParamVo.getOtherParams()) && Convert.toLong(this.fieldMappingTableParamVo.getOtherParams().get("showSysFieldDetailTableId"), -1L) > 0
                            || !FieldMappingSysFieldEnum.DETAIL_TABLE_ID.getFieldId().equals(fieldMappingEntity.getFirstField()) && !FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId().equals(fieldMappingEntity.getFirstField())) {
                        map.put("srcField", Convert.toStr(fieldMappingEntity.getFirstField()));
                    } else {
                        map.put("srcField", "");
                    }
                }

                // Meeting rows that target one of the seeded keys are recorded by row id so the
                // client can block their deletion. setLinkageRelationship publishes this list, so
                // it must run after setData.
                if (this.fieldMappingTableFieldInfo.getTargetRelateType() == WfpRelateFormType.WEA_MEETING && meetingFormInitField.keySet().contains(fieldMappingEntity.getTargetField())) {
                    this.meetingFormNotDeleteRowId.add(String.valueOf(fieldMappingEntity.getId()));
                }

                // The merge flags are passed through unchanged for the client to show its merge
                // controls.
                map.put("targetField", Convert.toStr(fieldMappingEntity.getTargetField()));
                map.put("showMerge", fieldMappingEntity.getMerge());
                map.put("showMultiMerge", fieldMappingEntity.getMultiMerge());
                // 设置目标字段名称边上提示
                SingleFieldInfoDTO singleFieldInfoDTO = fieldMap.get(fieldMappingEntity.getTargetField());
                // The display name gets a deleted suffix when the target field is marked deleted.
                // Otherwise a form field with a positive id and no layout detail gets a hidden
                // suffix.
                if (singleFieldInfoDTO != null) {
                    String name = singleFieldInfoDTO.getFieldName();
                    if (singleFieldInfoDTO.isDelete()) {
                        name = name + SystemEnv.getHtmlLabelName(73528, "(已删除)");
                    } else {
                        // 表单且未被布局的字段，要打上已隐藏标签
                        if (StringUtils.isEmpty(singleFieldInfoDTO.getLayoutDetail()) && this.isWeaForm && Convert.toLong(singleFieldInfoDTO.getFieldId(), -1L) > 0) {
                            name = name + "(" + SystemEnv.getHtmlLabelName(149860, "已隐藏") + ")";
                        }
                    }
                    map.put("name", name);
                    // 设置目标字段来源
                    map.put("fieldSource", fieldMap.get(fieldMappingEntity.getTargetField()).getFormName());
                }

                editTableEntity.getData().add(map);
            } catch (Exception e) {
                // The first call records which mapping, target and value failed. The second logs
                // the exception itself with its stack trace.
                log.error("fieldMappingId:{}==targetField:{}==customValue={}==err:{}", this.fieldMappingTableParamVo.getFieldMappingId(), fieldMappingEntity.getTargetField() + "", fieldMappingEntity.getCustomValue(), e.getStackTrace());
                log.error("err", e);
            }
        }
    }

    /**
     * Publishes the source-side system-field options used for detail-triggered mappings. They come
     * from "detailSysField" in the loaded field info's otherParams, not from the request. The key
     * is always set, with an empty list when that entry is absent, so the client can read it
     * unconditionally.
     */
    public void setDetailTriggerSysField(EditTableEntity<Object> editTableEntity) {
        List<WeaFormOption> detailSysFieldOptions;
        if (this.fieldMappingTableFieldInfo.getOtherParams() != null && this.fieldMappingTableFieldInfo.getOtherParams().containsKey("detailSysField")) {
            List<SingleFieldInfoDTO> detailSysField = Convert.toList(SingleFieldInfoDTO.class, this.fieldMappingTableFieldInfo.getOtherParams().get("detailSysField"));
            // Built with the source workflow id and the source form flag like the srcField
            // options, but with no relate type.
            detailSysFieldOptions = this.buildFieldObjUtil.buildFiled(detailSysField, fieldMappingTableParamVo.getSrcWorkflowId(), this.fieldMappingTableFieldInfo.isSrcIsWeaForm() ? 3 : 2, null);
        } else {
            detailSysFieldOptions = new ArrayList<>();
        }
        editTableEntity.getOtherParams().put("detailSysFieldOptions", detailSysFieldOptions);
    }

    /**
     * 设置联动关联关系
     */
    public void setLinkageRelationship(EditTableEntity<Object> editTableEntity) {
        // Target component key mapped to the list of source component keys the client allows for
        // it. Entries built in the target loop can be replaced by the fixed entries added after
        // it.
        Map<String, List<String>> linkageRelationshipMap = new HashMap<>();
        // 可多值合并到一行的目标字段
        List<String> multiMergeField = new ArrayList<>();
        // 可多值合并的来源字段
        List<String> multiMergeSrcField = new ArrayList<>();

        // 可合并到一行的来源明细字段
        List<String> mergeSrcRelationshipMapList = new ArrayList<>();
        // 可合并的全部来源字段
        List<String> mergeSrcAllFieldRelationshipMapList = new ArrayList<>();
        // 文本类目标字段可联动的来源字段类型
        List<String> srcAllFieldType = Lists.newArrayList("text", "Text", "NumberComponent", "Money", "dateTime", "DateComponent", "Email", "Mobile", "Phone", "SerialNumber", "TextArea", "PositionComponent", "Raty", "Monitor", "integer", "requestId");

        // Collects every custom-browser source key so that any custom-browser target can link to
        // any of them.
        List<String> srcAllCustomBrowserList = new ArrayList<>();
        // Reads the options that setFormItemProps stored, so this step depends on that method
        // having run.
        List<WeaFormOption> srcField = editTableEntity.getFormItemProps().get("srcField").getData();
        for (WeaFormOption formOption : srcField) {
            // Each option is converted to FieldMappingFormOption to reach its item. The item's
            // otherParams carry fieldType and detailTableId, and options without a fieldType take
            // no part in any list.
            WeaFormItem item = Convert.convert(FieldMappingFormOption.class, formOption).getItem();
            String componentKey = Convert.toStr(item.getOtherParams().get("fieldType"));
            if (StringUtils.isEmpty(componentKey)) {
                continue;
            }
            if (componentKey.startsWith("RelateBrowser_customBrowser")) {
                srcAllCustomBrowserList.add(componentKey);
            }
            // Every source type present is appended to the text-like list, so text targets accept
            // all source types present as well as the fixed ones. A type can appear more than
            // once.
            srcAllFieldType.add(componentKey);
            // Source fields of mergeable types that lie in a detail table (positive detailTableId)
            // are merge candidates. For a SUB_WORKFLOW triggered by detail table 5, fields of
            // table 5 are excluded and fields of table 6 still qualify. For other sources all
            // detail fields qualify.
            if (srcMergeType.contains(componentKey) && Convert.toLong(item.getOtherParams().get("detailTableId"), -1L) > 0) {
                if (this.source == FmTriggerSourceEnum.SUB_WORKFLOW && this.fieldMappingTableParamVo.getSubRequestByDetailTrigger() > 0) {
                    // 明细触发的子流程，触发明细表的字段不参与合并
                    if (this.fieldMappingTableParamVo.getSubRequestByDetailTrigger() != Convert.toLong(item.getOtherParams().get("detailTableId"), -1L)) {
                        mergeSrcRelationshipMapList.add(formOption.getId());
                    }
                } else {
                    mergeSrcRelationshipMapList.add(formOption.getId());
                }
            }
            // Lists mergeable source fields regardless of the table they belong to.
            if (srcMergeType.contains(componentKey)) {
                mergeSrcAllFieldRelationshipMapList.add(formOption.getId());
            }

            // Lists multi-value source fields from any table.
            if (multiMergeType.contains(componentKey)) {
                multiMergeSrcField.add(formOption.getId());
            }
        }

        List<String> mergeRelationshipMapList = new ArrayList<>();
        List<String> mergeAllFieldRelationship = new ArrayList<>();

        // Reads the target options built in setFormItemProps in the same way.
        List<WeaFormOption> targetField = editTableEntity.getFormItemProps().get("targetField").getData();
        for (WeaFormOption formOption : targetField) {
            WeaFormItem item = Convert.convert(FieldMappingFormOption.class, formOption).getItem();
            String fieldType = Convert.toStr(item.getOtherParams().get("fieldType"));
            if (StringUtils.isNotEmpty(fieldType)) {
                // A custom-browser target links to all collected source custom browsers when there
                // are any. Otherwise each target type links only to the same type, e.g. Workflow
                // to Workflow, until a fixed entry below replaces it.
                if (fieldType.startsWith("RelateBrowser_customBrowser") && CollectionUtils.isNotEmpty(srcAllCustomBrowserList)) {
                    linkageRelationshipMap.put(fieldType, srcAllCustomBrowserList);
                } else {
                    linkageRelationshipMap.put(fieldType, Lists.newArrayList(fieldType));
                }
            }
            // 主表中可合并的目标字段
            String componentKey = Convert.toStr(item.getOtherParams().get("fieldType"));
            // A missing or non-numeric detailTableId converts to -1, so such a field counts as a
            // main-table field here.
            if (mergeType.contains(componentKey) && Convert.toLong(item.getOtherParams().get("detailTableId"), -1L) <= 0) {
                mergeRelationshipMapList.add(formOption.getId());
            }
            if (mergeType.contains(componentKey)) {
                mergeAllFieldRelationship.add(formOption.getId());
            }
            // A main-table multi-value target qualifies only when otherParams explicitly holds
            // isSingleField with a false value. A missing key excludes the field.
            if (multiMergeType.contains(componentKey) && Convert.toLong(item.getOtherParams().get("detailTableId"), -1L) <= 0) {
                Map<String, Object> otherParams = item.getOtherParams();
                if (otherParams != null && otherParams.containsKey("isSingleField")) {
                    boolean isSingleField = DataTransUtil.getBooleanValue(otherParams.get("isSingleField"));
                    if (!isSingleField) {
                        multiMergeField.add(formOption.getId());
                    }
                }
            }
        }

        // These fixed entries run after the loop, so they replace whatever the loop put for the
        // same keys. All four text keys share one list instance with the types collected above.
        linkageRelationshipMap.put("text", srcAllFieldType);
        linkageRelationshipMap.put("Text", srcAllFieldType);
        linkageRelationshipMap.put("TextArea", srcAllFieldType);
        linkageRelationshipMap.put("textArea", srcAllFieldType);
        // Numeric targets accept only numeric source types. NumberComponent also accepts
        // requestId, and Monitor accepts neither requestId nor decimal.
        linkageRelationshipMap.put("Money", Lists.newArrayList("NumberComponent", "Money", "Monitor", "integer", "decimal"));
        linkageRelationshipMap.put("decimal", Lists.newArrayList("NumberComponent", "Money", "Monitor", "integer", "decimal"));
        linkageRelationshipMap.put("NumberComponent", Lists.newArrayList("NumberComponent", "Money", "Monitor", "integer", "requestId", "decimal"));
        linkageRelationshipMap.put("Monitor", Lists.newArrayList("NumberComponent", "Money", "Monitor", "integer"));
        linkageRelationshipMap.put("DateComponent", Lists.newArrayList("DateComponent", "dateTime"));
        linkageRelationshipMap.put("dateTime", Lists.newArrayList("DateComponent", "dateTime"));
        linkageRelationshipMap.put("Employee", Lists.newArrayList("Employee", "AttendComponent", "EmployeeShare", "EmployeeScope", "EmployeeOrganization"));
        linkageRelationshipMap.put("AttendComponent", Lists.newArrayList("Employee", "AttendComponent"));
        linkageRelationshipMap.put("TimeComponent", Lists.newArrayList("TimeComponent", "time"));
        linkageRelationshipMap.put("time", Lists.newArrayList("TimeComponent", "time"));
        linkageRelationshipMap.put("Workflow", Lists.newArrayList("Workflow", "requestId"));
        linkageRelationshipMap.put("Document", Lists.newArrayList("Document", "FileComponent"));
        linkageRelationshipMap.put("RelateODoc", Lists.newArrayList("RelateODoc", "requestId"));
        // Publishes the linkage map and all merge lists under fixed keys in otherParams for the
        // client.
        editTableEntity.getOtherParams().put("linkageRelationship", linkageRelationshipMap);
        editTableEntity.getOtherParams().put("mergeRelationship", mergeRelationshipMapList);
        editTableEntity.getOtherParams().put("mergeAllFieldRelationship", mergeAllFieldRelationship);
        editTableEntity.getOtherParams().put("mergeSrcRelationship", mergeSrcRelationshipMapList);
        editTableEntity.getOtherParams().put("mergeSrcAllFieldRelationship", mergeSrcAllFieldRelationshipMapList);
        editTableEntity.getOtherParams().put("multiMergeField", multiMergeField);
        editTableEntity.getOtherParams().put("multiMergeSrcField", multiMergeSrcField);
        // Source fields with these component keys and a positive id are exported as a map from
        // field id to component key under "fieldList".
        List<String> subCustomFieldTypeList = Lists.newArrayList("FileComponent", "ImageComponent", "Document", "Employee", "EmployeeShare", "ODocReceiveComponent", "EmployeeScope", "EmployeeOrganization");
        Map<String, Object> fieldTypeMap = new HashMap<>();
        this.fieldMappingTableFieldInfo.getFirstExtendedField().stream().filter(v -> subCustomFieldTypeList.contains(v.getComponentKey()) && Convert.toLong(v.getFieldId()) > 0).forEach(v -> {
            fieldTypeMap.put(v.getFieldId(), v.getComponentKey());
        });
        editTableEntity.getOtherParams().put("fieldList", fieldTypeMap);
        editTableEntity.getOtherParams().put("fieldBrowser", this.getFieldBrowserItem());
        // Passes the target relate type so the client can apply its meeting-specific handling.
        editTableEntity.getOtherParams().put("targetRelateType", this.fieldMappingTableFieldInfo.getTargetRelateType());

        // Publishes the seeded meeting target field ids (the static map's key set) next to the row
        // ids collected in setData.
        editTableEntity.getOtherParams().put("meetingFormNotDeleteFieldId", meetingFormInitField.keySet());
        editTableEntity.getOtherParams().put("meetingFormNotDeleteRowId", this.meetingFormNotDeleteRowId);
    }


    /**
     * 获取字段映射的字段浏览框
     */
    private WeaFormItem getFieldBrowserItem() {
        // Multi-select field browser of type fmFieldBrowser for picking target fields. It is
        // scoped by target workflow id, group form id and source.
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setType("fmFieldBrowser");
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setMultiple(true);

        // Ids are stringified by concatenation, so a null id is sent as "null". The same map
        // instance is given to all three parameter setters.
        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", this.fieldMappingTableParamVo.getTargetWorkflowId() + "");
        map.put("groupFormId", this.fieldMappingTableParamVo.getGroupFormId() + "");
        map.put("source", this.fieldMappingTableParamVo.getSource());
        browserBean.setDataParams(map);
        browserBean.setCompleteParams(map);
        browserBean.setDestDataParams(map);
        formItem.setBrowserBean(browserBean);

        return formItem;
    }

    /**
     * Creates one mapping row per meetingFormInitField entry, in map order, each with operation 0,
     * a newly generated id, and the current tenant, creator and time. The rows are batch-saved
     * before returning, so every call inserts a fresh set and the ids used for
     * meetingFormNotDeleteRowId are persisted ones.
     */
    private List<FieldMappingEntity> initMeetingFormField() {
        ArrayList<FieldMappingEntity> datas = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : meetingFormInitField.entrySet()) {
            FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
            fieldMappingEntity.setTargetField(entry.getKey());
            fieldMappingEntity.setFirstField(entry.getValue());
            fieldMappingEntity.setOperation(0);
            fieldMappingEntity.setId(IdGenerator.generate());
            fieldMappingEntity.setTenantKey(this.user.getTenantKey());
            fieldMappingEntity.setCreator(this.user.getUserId());
            fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            datas.add(fieldMappingEntity);
        }
        fieldMappingDao.batchSaveFieldMappingEntity(datas);
        return datas;
    }

    /**
     * 将组织架构类常量值中的名称替换为当前名称
     *
     * @param fieldMappingEntity 字段映射实体类
     * @param singleFieldInfoDTO 字段信息对象
     */
    private Object showNameProcess(FieldMappingEntity fieldMappingEntity, SingleFieldInfoDTO singleFieldInfoDTO) {
        // Rewrites the stored constant JSON so organisation entries show their current names, and
        // drops entries whose name lookup comes back empty. needMultiField holds the search types
        // that get this treatment. The form branch parses a map with a dataOptions list, and the
        // other branch parses a plain list.
        List<String> needMultiField = Lists.newArrayList("resource", "department", "subcompany", "channel", "role", "position", "organization", "grade", "hrmJobcall");
        if (this.isWeaForm) {
            Map<String, Object> value = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()), new TypeReference<Map<String, Object>>() {
            });
            // Composite organisation fields mix entry types. Each entry's type selects the lookup:
            // resource/user use "user", department/dept use "dept", channel/group use "group", and
            // the other listed types use themselves. An unknown type yields "", so that entry is
            // dropped.
            if (Lists.newArrayList("EmployeeShare", "EmployeeScope", "EmployeeOrganization").contains(singleFieldInfoDTO.getComponentKey())) {
                StringJoiner stringJoiner = new StringJoiner(",");
                List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) value.get("dataOptions");
                // 组织架构
                List<Map<String, Object>> newDataOptions = new ArrayList<>();
                for (Map<String, Object> dataOption : dataOptions) {
                    String type = Convert.toStr(dataOption.get("type"), "");
                    Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);

                    Map<String, Object> optionObj = (Map<String, Object>) dataOption.get("optionObj");
                    String name;
                    switch (type) {
                        case "resource":
                        case "user":
                            name = this.fieldMappingUtil.getMultiNameByType("user", optionId, this.user);
                            break;
                        case "department":
                        case "dept":
                            name = this.fieldMappingUtil.getMultiNameByType("dept", optionId, this.user);
                            break;
                        case "subcompany":
                            name = this.fieldMappingUtil.getMultiNameByType("subcompany", optionId, this.user);
                            break;
                        case "organization":
                            name = this.fieldMappingUtil.getMultiNameByType("organization", optionId, this.user);
                            break;
                        case "channel":
                        case "group":
                            name = this.fieldMappingUtil.getMultiNameByType("group", optionId, this.user);
                            break;
                        case "role":
                            name = this.fieldMappingUtil.getMultiNameByType("role", optionId, this.user);
                            break;
                        case "position":
                            name = this.fieldMappingUtil.getMultiNameByType("position", optionId, this.user);
                            break;
                        case "external":
                            name = this.fieldMappingUtil.getMultiNameByType("external", optionId, this.user);
                            break;
                        default:
                            name = "";
                    }
                    // Only named entries are kept. The name is written into optionObj (name and
                    // content) and into the entry's own content.
                    if (StringUtils.isNotEmpty(name)) {
                        optionObj.put("name", name);
                        optionObj.put("content", name);
                        dataOption.put("content", name);
                        stringJoiner.add(name);
                        newDataOptions.add(dataOption);
                    }
                }
                // EmployeeShare entries are rebuilt by fmFieldInfoService from the kept options.
                // Other composite keys keep the edited option maps.
                if ("EmployeeShare".equals(singleFieldInfoDTO.getComponentKey())) {
                    List<FormDataOption> formDataOptionList = this.fmFieldInfoService.replaceEmployeeShareData(newDataOptions, this.user);
                    value.put("dataOptions", formDataOptionList);
                } else {
                    value.put("dataOptions", newDataOptions);
                }
                return value;
            } else {
                String searchType = "";
                // A RelateBrowser takes its search type from the "type" inside the browserType
                // JSON of its layout detail. Employee, Department and Subcompany use fixed types,
                // and any other key leaves the type empty.
                if ("RelateBrowser".equals(singleFieldInfoDTO.getComponentKey())) {
                    Map<String, String> map = JSON.parseObject(singleFieldInfoDTO.getLayoutDetail(), new TypeReference<Map<String, String>>() {
                    });
                    Map<String, String> sourceMap = MapUtils.isEmpty(map) ? null : JSON.parseObject(map.get("browserType"), new TypeReference<Map<String, String>>() {
                    });
                    if (MapUtils.isNotEmpty(sourceMap) && StringUtils.isNotEmpty(sourceMap.get("type"))) {
                        searchType = sourceMap.get("type");
                    }
                } else if ("Employee".equals(singleFieldInfoDTO.getComponentKey())) {
                    searchType = "resource";
                } else if ("Department".equals(singleFieldInfoDTO.getComponentKey())) {
                    searchType = "department";
                } else if ("Subcompany".equals(singleFieldInfoDTO.getComponentKey())) {
                    searchType = "subcompany";
                }
                // Types outside needMultiField, including an empty type, return the parsed value
                // unchanged with no lookups.
                if (!needMultiField.contains(searchType)) {
                    return value;
                }
                List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) value.get("dataOptions");
                // 组织架构
                List<Map<String, Object>> newDataOptions = new ArrayList<>();
                for (Map<String, Object> dataOption : dataOptions) {
                    Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);
                    // Each entry is looked up by optionId, which is -1 when missing or not
                    // numeric. Unnamed entries are removed from the result.
                    String name = this.fieldMappingUtil.getMultiNameByType(searchType, optionId, this.user);
                    if (StringUtils.isNotEmpty(name)) {
                        dataOption.put("content", name);
                        if (!dataOption.isEmpty()) {
                            dataOption.put("content", name);
                            dataOption.put("name", name);
                            dataOption.put("wholePathName", name);
                        }
                        newDataOptions.add(dataOption);
                    }
                }
                value.put("dataOptions", newDataOptions);
                return value;
            }
        } else {
            // For non-form targets the value is a JSON list of maps keyed by id. Only BROWSER
            // fields whose browser search type is in needMultiField get names refreshed.
            List<Map<String, Object>> list = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()), new TypeReference<List<Map<String, Object>>>() {
            });
            if (singleFieldInfoDTO.getFieldMappingFieldType() != FieldMappingFieldType.BROWSER) {
                return list;
            }
            String searchType = singleFieldInfoDTO.getBrowserTypeEnum().getBrowserSearchType();
            if (!needMultiField.contains(searchType)) {
                return list;
            }
            List<Map<String, Object>> newList = new ArrayList<>();
            // 组织架构
            for (Map<String, Object> map : list) {
                String name = this.fieldMappingUtil.getMultiNameByType(searchType, Convert.toLong(map.get("id")), this.user);
                if (StringUtils.isNotEmpty(name)) {
                    map.put("content", name);
                    map.put("name", name);
                    newList.add(map);
                }
            }
            // When every entry lost its name the method returns "" rather than an empty list, and
            // setData shows that as the source value.
            if (!newList.isEmpty()) {
                return newList;
            }
            return "";
        }
    }

    /**
     * Supplies no business-log context for this read command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
