/*
 * Turns field-mapping rules plus snapshots of source and target field values into a flat list of
 * form-data entries. Each entry holds a target field id, content, a detail row index or row id,
 * and extra parameters. The entries are returned in an FmFormDataDto along with the per-table row
 * counts and coverMap flags gathered during the run. execute filters and reorders the rules, then
 * sends each one to custom-value handling or to a source-to-target assignment. When
 * detailEqualsRule is nonzero, rules with a detail target are held back for one of two later
 * detail paths. Shared state, mainly targetDetailMaxRow, decides how many detail rows a main or
 * custom value is copied into.
 */
package com.zalmevel.workflow.pathdef.cmd.fieldmappingtable;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDetailDto;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentExecuteDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentFieldDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentFieldValueDto;
import com.zalmevel.workflow.pathdef.interfaces.FmDateRuleService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Instance fields below are filled while execute runs and are read again by later steps of the
 * same run, so those steps rely on execute calling them in its fixed order.
 */
public class FmComponentExecuteCmd extends AbstractCommand<FmFormDataDto> {

    private static Logger log = LoggerFactory.getLogger(FmComponentExecuteCmd.class);

    /**
     * Component keys whose values travel as a dataOptions list inside extendParams. For these keys
     * the option list is built or merged; extendParamsFilter strips dataOptions from entries for
     * every other key.
     */
    private static List<String> needDataOptions = Lists.newArrayList("DataSource",
            "EinvoiceComponent", "SignatureComponent", "EmployeeScope", "RelateBrowser", "EmployeeShare", "Cascader",
            "Country", "Province", "City", "District", "EmployeeOrganization");

    /**
     * Component keys for which arithmeticProcess adds an operate sign to extendParams; any other
     * key leaves the entry untouched.
     */
    private static List<String> supportArithmetic = Lists.newArrayList("NumberComponent", "Money", "Monitor");
    /**
     * Choice-like field types. When the target is one of these and is not a data-source field, the
     * content written is the option name and extendParams carries matchByName=true instead of the
     * raw value.
     */
    public static List<FieldMappingFieldType> matchNameOptionType = Lists.newArrayList(FieldMappingFieldType.RADIO,
            FieldMappingFieldType.CHECKBOX, FieldMappingFieldType.SELECT,
            FieldMappingFieldType.IMAGE_CHECKBOX, FieldMappingFieldType.IMAGE_RADIOBOX);
    /**
     * Option keys kept when a custom value is written to a RELATE_BROWSER target; every other key
     * of each option is dropped.
     */
    private static List<String> relateBrowserUpdateProp = Lists.newArrayList("optionId", "fileUrl", "targetId",
            "content", "type", "score");
    /**
     * Maps each target detail table id to false. It is set for every detail target while
     * detailEqualsRule is nonzero, and handed back in the result.
     */
    private Map<Long, Boolean> coverMap = new HashMap<>();
    /**
     * Input bundle; the rule list, mainEqualsRule, detailEqualsRule, the combo sub-field maps and
     * detailRowIdMap are read from it directly throughout the run.
     */
    private FmComponentExecuteDataDto executeDataDto;
    /**
     * Field id to field metadata and current values, for the source and the target form. Most
     * lookups expect the id to be present, which execute ensures by dropping rules whose fields
     * are missing.
     */
    Map<Long, FmComponentFieldDto> srcFieldInfoMap;
    Map<Long, FmComponentFieldDto> targetFieldInfoMap;
    /**
     * Detail table that triggered the run. When it is above zero, a source field of that table
     * mapped to a main target reads only triggerSubReqByDetailTableSourceData (see
     * judgeTriDetailAssign).
     */
    private long triggerSubReqByDetailTableId;
    /**
     * Source field id to the values of only the triggering detail rows; a missing entry is read as
     * an empty list.
     */
    private Map<Long, List<FmComponentFieldValueDto>> triggerSubReqByDetailTableSourceData;
    /**
     * Target detail table id to the highest source row index seen so far. Main and custom values
     * copied into a detail table are written once per row, from 1 up to this number; 1 is used
     * when there is no entry or the entry is below 1.
     */
    Map<Long, Long> targetDetailMaxRow = new HashMap<>();
    private boolean isWeaForm;
    /**
     * Source detail row ids already written into triggering rows. It is set in
     * detailAssignmentByTriggerDetailProcess before detailAssignmentExecute calls the filter that
     * reads it.
     */
    private Set<Long> subTriggerRowId;
    /**
     * Source row id to the row index it had when it was written into a triggering row. The filter
     * uses it to close the gap that row leaves behind.
     */
    private Map<Long, Integer> rowId2RowIndexMap = new HashMap<>();

    /**
     * Used only by specialFieldProcess, to turn attachments into document ids and employee
     * selections into user ids.
     */
    @Autowired
    FmDateRuleService fmDateRuleService;

    /**
     * Keeps the bundle and pulls out the field maps and trigger settings used throughout the run.
     * user goes to the inherited field that specialFieldProcess reads.
     */
    public FmComponentExecuteCmd(FmComponentExecuteDataDto fmComponentExecuteDataDto, WeaUser user) {
        this.executeDataDto = fmComponentExecuteDataDto;
        this.srcFieldInfoMap = executeDataDto.getSrcFieldInfoMap();
        this.targetFieldInfoMap = executeDataDto.getTargetFieldInfoMap();
        this.triggerSubReqByDetailTableSourceData = executeDataDto.getTriggerSubReqByDetailTableSourceData();
        this.triggerSubReqByDetailTableId = executeDataDto.getTriggerSubReqByDetailTableId();
        this.isWeaForm = executeDataDto.isWeaForm();
        this.user = user;
    }

    @Override
    public FmFormDataDto execute(CommandContext commandContext) {

        List<FieldMappingEntity> fieldMappingEntities = executeDataDto.getFieldMappingEntities();

        // 按照顺序排序，将原始的明细值与目标字段的明细值对应上
        List<FieldMappingEntity> newFieldMappingEntities = new ArrayList<>();
        // Example of the reordering: rules A (main to main), B and C (both detail to detail) come
        // out as C, B, A, because each detail-to-detail rule is inserted at the front. Running
        // them first lets them raise targetDetailMaxRow, when they are not held back, before any
        // main or custom value is copied into those tables.
        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
            // 如果目标字段不存在，或者目标字段的值来源于不存在的原始字段，清除
            if (Objects.isNull(targetFieldInfoMap.get(fieldMappingEntity.getTargetField()))
                    || (Objects.nonNull(fieldMappingEntity.getFirstField())
                    && Objects.isNull(srcFieldInfoMap.get(fieldMappingEntity.getFirstField())))) {
                // A rule with no first field is a custom value, so it is kept here even though it
                // has no source field.
                continue;
            }
            // 如果指定明细触发子流程且配置了主字段更新触发的明细行的规则，如果明细引用的是主表内容，没有配置触发的明细行
            if (targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).isDetail()
                    && Objects.nonNull(fieldMappingEntity.getFirstField())
                    && !srcFieldInfoMap.get(fieldMappingEntity.getFirstField()).isDetail()
                    && executeDataDto.getMainEqualsRule() == 2 && executeDataDto.getDetailEqualsRule() == 0) {
                // With mainEqualsRule 2 and detailEqualsRule 0, a main source feeding a detail
                // target produces no entry at all.
                continue;
            }
            // 明细引用明细，提到前面执行
            if (targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).isDetail()
                    && Objects.nonNull(fieldMappingEntity.getFirstField())
                    && srcFieldInfoMap.get(fieldMappingEntity.getFirstField()).isDetail()) {
                newFieldMappingEntities.add(0, fieldMappingEntity);
                continue;
            }
            newFieldMappingEntities.add(fieldMappingEntity);
        }

        FmFormDataDto fmFormDataDto = new FmFormDataDto();

        // 表单赋值明细列表
        List<FmFormDataDetailDto> formDataDetailDtoList = new ArrayList<>();
        // 指定主表字段触发明细表，匹配目标字段明细赋值数据
        List<FieldMappingEntity> detailAssignmentConfigList = new ArrayList<>();

        // Each rule runs inside its own try block, so a failing rule is logged and skipped while
        // the remaining rules still produce entries.
        for (FieldMappingEntity fieldMappingEntity : newFieldMappingEntities) {
            try {
                // 如果指定明细触发子流程且配置了主字段更新触发的明细行的规则，将目标字段为明细的规则，放到单独处理
                if (executeDataDto.getDetailEqualsRule() != 0
                        && targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).isDetail()) {
                    // A held-back detail rule marks its table false in coverMap. A detail rule
                    // without a source field is not held back. It falls through to
                    // customValueProcess, which copies it into each recorded row of its table.
                    coverMap.put(targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).getDetailTableId(), false);
                    if (fieldMappingEntity.getFirstField() != null) {
                        detailAssignmentConfigList.add(fieldMappingEntity);
                        continue;
                    }
                }
                // 自定义值
                if (fieldMappingEntity.getFirstField() == null) {
                    customValueProcess(fieldMappingEntity, formDataDetailDtoList);
                    continue;
                }
                FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(fieldMappingEntity.getTargetField());
                FmComponentFieldDto srcComponentFieldDto = srcFieldInfoMap
                        .get(fieldMappingEntity.getFirstField());

                // 记录目标字段明细的最大行数
                if (targetComponentFieldDto.isDetail() && srcComponentFieldDto.isDetail()) {
                    // Raises the target table's row count to the source field's highest row index,
                    // starting from 1. Example: a stored 2 and a source maximum of 4 record 4; a
                    // stored 5 stays 5.
                    Long currentMaxRow = Optional.ofNullable(targetDetailMaxRow
                            .get(targetComponentFieldDto.getDetailTableId())).orElse(1L);
                    if (currentMaxRow < srcFieldInfoMap
                            .get(fieldMappingEntity.getFirstField()).getMaxRowIndex()) {
                        currentMaxRow = srcFieldInfoMap
                                .get(fieldMappingEntity.getFirstField()).getMaxRowIndex();
                    }
                    targetDetailMaxRow.put(targetComponentFieldDto.getDetailTableId(), currentMaxRow);
                }

                // 所有匹配的数据明细赋值到主表并合并为一行
                if (!targetComponentFieldDto.isDetail() && srcComponentFieldDto.isDetail()
                        && triggerSubReqByDetailTableId == srcComponentFieldDto.getDetailTableId()
                        && GetFieldMappingTableCmd.mergeType.contains(targetComponentFieldDto.getComponentKey())
                        && GetFieldMappingTableCmd.srcMergeType.contains(srcComponentFieldDto.getComponentKey())) {
                    // Setting merge changes the rule entity itself, and assignmentProcess then
                    // sends the rule to fieldValueMerge, so all triggering rows collapse into one
                    // main value. Only component pairs listed in GetFieldMappingTableCmd qualify.
                    fieldMappingEntity.setMerge(true);
                }

                assignmentProcess(fieldMappingEntity, formDataDetailDtoList);
            } catch (Exception exception) {
                log.error("err==ruleid:{}==id:{}==err{}", fieldMappingEntity.getForeignKey(), fieldMappingEntity.getId(), exception.getStackTrace());
            }

        }
        // Held-back detail rules run only after every other rule, so targetDetailMaxRow and the
        // entry list are complete by then. Any nonzero detailEqualsRule other than 1 or 2 leaves
        // those rules with no entries apart from their coverMap flag.
        if (executeDataDto.getDetailEqualsRule() == 1) {
            detailAssignmentRuleProcess(detailAssignmentConfigList, formDataDetailDtoList);
        } else if (executeDataDto.getDetailEqualsRule() == 2) {
            detailAssignmentByTriggerDetailProcess(detailAssignmentConfigList, formDataDetailDtoList);
        }
        fmFormDataDto.setDataDetails(formDataDetailDtoList);
        fmFormDataDto.setCoverMap(coverMap);
        fmFormDataDto.setTargetDetailMaxRow(targetDetailMaxRow);
        fmFormDataDto.setTargetFieldInfoMap(targetFieldInfoMap);
        return fmFormDataDto;
    }

    /**
     * 规则中自定义值处理
     *
     * @param fieldMappingEntity       规则
     * @param formDataDetailDtoList    处理结果保存集合
     */
    private void customValueProcess(FieldMappingEntity fieldMappingEntity,
           List<FmFormDataDetailDto> formDataDetailDtoList) {

        // An unknown target id writes nothing.
        FmComponentFieldDto targetFieldDto = targetFieldInfoMap.get(fieldMappingEntity.getTargetField());
        if (Objects.isNull(targetFieldDto)) {
            return;
        }

        // 字段不存在，自定义值注入
        if (DataTransUtil.getLongValue(fieldMappingEntity.getTargetField()) <= 0
                || StringUtils.isEmpty(Convert.toStr(fieldMappingEntity.getCustomValue()))) {
            // Reached when the target id is zero or negative or the custom value is empty, and
            // writes the value as text without parsing it by type. Example: target -1 with a
            // custom value containing formField is read as JSON and only its content key is kept.
            // In every other case the custom value is kept as a string, or as empty when it is
            // null.
            FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
            fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
            fmFormDataDetailDto.setFormField(true);
            // 目标字段为-1且自定义值为含formField的json时，取其中的content
            if (fieldMappingEntity.getTargetField() == -1L
                    && Convert.toStr(fieldMappingEntity.getCustomValue(), "").contains("formField")) {
                JSONObject jsonObject =  JSON.parseObject(fieldMappingEntity.getCustomValue()+"");
                fmFormDataDetailDto.setContent(Convert.toStr(jsonObject.get("content"), ""));
            } else {
                fmFormDataDetailDto.setContent(Convert.toStr(fieldMappingEntity.getCustomValue(), ""));
            }
            addCustomFieldData(targetFieldDto, fmFormDataDetailDto, formDataDetailDtoList);
            return;
        }

        // With isWeaForm set, the custom value is JSON whose shape depends on the target type and
        // is parsed per case below. Otherwise it becomes one flat comma string.
        if (isWeaForm) {
            // Target types not named in any case fall to default and write nothing.
            switch (targetFieldDto.getFieldMappingFieldType()) {
                case RELATE_BROWSER:
                    // 此类二级数据源
                    Map<String, Object> jsonObject = (Map)JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                    // A custom value without dataOptions gives an empty option list rather than
                    // failing.
                    List<Map<String, Object>> dataOptionList;
                    if (jsonObject.get("dataOptions") == null) {
                        dataOptionList = new ArrayList<>();
                    } else {
                        dataOptionList = (List<Map<String, Object>>)jsonObject.get("dataOptions");
                    }

                    List<Map<String, Object>> newOptionList = new ArrayList<>();
                    // Each option is copied into a fresh map that holds only
                    // relateBrowserUpdateProp keys, so the stored options are limited to those
                    // fields.
                    for (Map<String, Object> map : dataOptionList) {
                        Map<String, Object> newMap = new HashMap<>();
                        newOptionList.add(newMap);
                        for (String key : map.keySet()) {
                            if (!relateBrowserUpdateProp.contains(key)) {
                                continue;
                            }
                            newMap.put(key, map.get(key));
                        }
                    }
                    // The written field id comes from formField.id inside the custom value, not
                    // from the rule's target field. This case sets no content; the selection
                    // travels only through dataOptions.
                    Long formField = Convert.toMap(String.class, Long.class, jsonObject.get("formField")).get("id");
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(formField);
                    fmFormDataDetailDto.setFormField(true);
                    if (needDataOptions.contains(targetFieldDto.getComponentKey())) {
                        Map<String, Object> extendParams = new HashMap<>();
                        // dataOptions is stored here as a JSON string, whereas
                        // buildOptionFormDataDetailDto stores the parsed list itself.
                        extendParams.put("dataOptions", JSON.toJSONString(newOptionList));
                        fmFormDataDetailDto.setExtendParams(extendParams);
                    }
                    addCustomFieldData(targetFieldDto, fmFormDataDetailDto, formDataDetailDtoList);
                    break;
                case COMBO_SELECT:
                    // A combo custom value is a JSON array. Each element names its own formField
                    // and becomes a separate option entry, so one rule can write several
                    // sub-fields.
                    List<Map<String, Object>> value = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()),
                            new TypeReference<List<Map<String, Object>>>() {
                            });
                    for (Map<String, Object> jsonObject1 : value) {
                        buildOptionFormDataDetailDto(fieldMappingEntity, jsonObject1, formDataDetailDtoList, targetFieldDto);
                    }
                    break;
                case SELECT:
                case RADIO:
                case CHECKBOX:
                case BROWSER:
                case ELECTRONIC_INVOICE:
                case ANNEX:
                case SIGNATURE:
                case IMAGE_CHECKBOX:
                case IMAGE_RADIOBOX:
                case CASCADE:
                case EMPLOYEE_SCOPE:
                case EMPLOYEE_ORGANIZATION:
                case EMPLOYEE_SHARE:
                    // The custom value is a single JSON object with formField and optional
                    // dataOptions; buildOptionFormDataDetailDto turns its option ids into
                    // comma-separated content.
                    Map<String, Object> jsonObject1 = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                    buildOptionFormDataDetailDto(fieldMappingEntity, jsonObject1, formDataDetailDtoList, targetFieldDto);
                    break;
                case SINGLE_TEXT:
                case SWITCH:
                case DECIMAL:
                case INTEGER:
                case DATE:
                case TIME:
                case DATE_TIME:
                case SCORE:
                case SLIDER:
                case SPECIAL:
                    // 其他类型转换为文本
                    // 简单数据源
                    Map<String, Object> jsonObject2 = (Map)JSON.parseObject(
                            String.valueOf(fieldMappingEntity.getCustomValue()));
                    // The whole parsed object becomes extendParams, so keys such as type stay
                    // available. Content is the content key, or empty when that key is missing.
                    FmFormDataDetailDto fmFormDataDetailDto1 = new FmFormDataDetailDto();
                    if (jsonObject2.get("content") == null) {
                        fmFormDataDetailDto1.setContent("");
                    } else {
                        fmFormDataDetailDto1.setContent(String.valueOf(jsonObject2.get("content")));
                    }

                    fmFormDataDetailDto1.setExtendParams(jsonObject2);
                    fmFormDataDetailDto1.setFieldId(fieldMappingEntity.getTargetField());
                    fmFormDataDetailDto1.setFormField(true);
                    // Money targets take moneyType from the custom value's type key, falling back
                    // to RMB when type is absent or empty.
                    if ("Money".equals(targetFieldDto.getComponentKey())) {
                        Map<String, Object> map = Optional.ofNullable(fmFormDataDetailDto1.getExtendParams()).orElse(new HashMap<>());
                        if (StringUtils.isNotEmpty(Convert.toStr(map.get("type"), ""))) {
                            map.put("moneyType", Convert.toStr(map.get("type"), ""));
                        } else {
                            map.put("moneyType", "RMB");
                        }
                        fmFormDataDetailDto1.setExtendParams(map);
                    }
                    // arithmeticProcess works on this same extendParams map and adds the operate
                    // sign only for component keys listed in supportArithmetic.
                    arithmeticProcess(fieldMappingEntity, fmFormDataDetailDto1, targetFieldDto.getComponentKey());
                    addCustomFieldData(targetFieldDto, fmFormDataDetailDto1, formDataDetailDtoList);
                    break;
                case TEXT_AREA:
                    // Text areas take content from the top-level content key. When that is empty
                    // they fall back to dataText.content, read with an empty default.
                    Map<String, Object> jsonObject3 = (Map)JSON.parseObject(
                            String.valueOf(fieldMappingEntity.getCustomValue()));
                    FmFormDataDetailDto fmFormDataDetailDto2 = new FmFormDataDetailDto();
                    // The index 1 set for detail targets does not last: addCustomFieldData writes
                    // one copy per row, each with its own index.
                    if (targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).isDetail()) {
                        fmFormDataDetailDto2.setDataIndex(1L);
                    }
                    if (StringUtils.isNotEmpty(Convert.toStr(jsonObject3.get("content")))) {
                        fmFormDataDetailDto2.setContent(Convert.toStr(jsonObject3.get("content")));
                    } else {
                        Map<String, Object> dataText = (Map<String, Object>) jsonObject3.get("dataText");
                        fmFormDataDetailDto2.setContent(Convert.toStr(dataText.get("content"), ""));
                    }
                    fmFormDataDetailDto2.setExtendParams(jsonObject3);
                    fmFormDataDetailDto2.setFieldId(fieldMappingEntity.getTargetField());
                    fmFormDataDetailDto2.setFormField(true);
                    addCustomFieldData(targetFieldDto, fmFormDataDetailDto2, formDataDetailDtoList);
                    break;
                default:
            }
        } else {
            String content;
            try {
                // Without isWeaForm, a JSON array of objects becomes their id values joined by
                // commas; for example [{id:3},{id:7}] gives "3,7". Any value that does not parse
                // as such an array is kept as its plain string.
                content = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()),
                        new TypeReference<List<Map<String, Object>>>() {
                        }).stream().map(map1 -> String.valueOf(map1.get("id")))
                        .collect(Collectors.joining(","));
            } catch (Exception e) {
                content = String.valueOf(fieldMappingEntity.getCustomValue());
            }

            FmFormDataDetailDto fmFormDataDetailDto3 = new FmFormDataDetailDto();
            fmFormDataDetailDto3.setFieldId(fieldMappingEntity.getTargetField());
            fmFormDataDetailDto3.setFormField(true);
            fmFormDataDetailDto3.setContent(content);
            addCustomFieldData(targetFieldDto, fmFormDataDetailDto3, formDataDetailDtoList);
        }
    }

    /**
     * 添加表单数据，目标字段为明细时按明细最大行数逐行写入
     *
     * @param targetFieldDto            目标字段
     * @param fmFormDataDetailDto       表单数据明细
     * @param formDataDetailDtoList     处理结果保存集合
     */
    private void addCustomFieldData(FmComponentFieldDto targetFieldDto,
            FmFormDataDetailDto fmFormDataDetailDto,
            List<FmFormDataDetailDto> formDataDetailDtoList) {
        // Detail targets get one copy per row, from 1 up to the table's recorded maximum, and the
        // count is raised to at least 1 first; main targets get the entry once. Example: a
        // recorded maximum of 3 yields three entries with data index 1, 2 and 3. BeanUtils copies
        // are shallow, so the copies share one extendParams map.
        if (targetFieldDto.isDetail()) {
            if (targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) == null
                    || targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) < 1L) {
                targetDetailMaxRow.put(targetFieldDto.getDetailTableId(), 1L);
            }
            for (long i = 1; i <= targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) ; i++) {
                FmFormDataDetailDto tempFormDataDetailDto = new FmFormDataDetailDto();
                BeanUtils.copyProperties(fmFormDataDetailDto, tempFormDataDetailDto);
                tempFormDataDetailDto.setDataIndex(i);
                formDataDetailDtoList.add(tempFormDataDetailDto);
            }
        } else {
            formDataDetailDtoList.add(fmFormDataDetailDto);
        }
    }

    /**
     * 构建特殊类型（二级，选择类型）表单数据明细规则
     *
     * @param fieldMappingEntity        规则配置
     * @param jsonObject                原始json数据
     * @param formDataDetailDtoList     处理结果保存集合
     * @param targetFieldDto            目标字段
     */
    private void buildOptionFormDataDetailDto(FieldMappingEntity fieldMappingEntity,
                                              Map<String, Object> jsonObject,
                                              List<FmFormDataDetailDto> formDataDetailDtoList,
                                              FmComponentFieldDto targetFieldDto) {

        // Content is the option ids joined by commas in list order; for example, options a and b
        // give "a,b". The field id comes from formField.id in the JSON, and a missing dataOptions
        // gives empty content.
        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
        StringJoiner stringJoiner = new StringJoiner(",");
        List<Object> dataOptions;
        if (jsonObject.get("dataOptions") == null) {
            dataOptions = new ArrayList<>();
        } else {
            dataOptions = (List<Object>)jsonObject.get("dataOptions");
        }
        dataOptions.forEach(v -> stringJoiner.add(String.valueOf(((Map<String, Object>)v).get("optionId"))));
        fmFormDataDetailDto.setContent(stringJoiner.toString());
        Long formField = Convert.toMap(String.class, Long.class, jsonObject.get("formField")).get("id");
        fmFormDataDetailDto.setFieldId(formField);
        fmFormDataDetailDto.setFormField(true);
        // 此类二级数据源
        if (needDataOptions.contains(targetFieldDto.getComponentKey())) {
            // Keys that need dataOptions also keep the parsed option list itself, so the entry
            // carries both the ids and the full option data.
            Map<String, Object> extendParams = new HashMap<>();
            extendParams.put("dataOptions", dataOptions);
            fmFormDataDetailDto.setExtendParams(extendParams);
        }
        addCustomFieldData(targetFieldDto, fmFormDataDetailDto, formDataDetailDtoList);
    }

    /**
     * 规则中原始字段及目标字段处理
     *
     * @param fieldMappingEntity            规则
     * @param formDataDetailDtoList         处理结果保存集合
     */
    private void assignmentProcess(FieldMappingEntity fieldMappingEntity,
            List<FmFormDataDetailDto> formDataDetailDtoList) {

        // Both lookups find a field, because execute only passes on rules whose source and target
        // exist.
        FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());
        FmComponentFieldDto targetFieldDto = targetFieldInfoMap.get(fieldMappingEntity.getTargetField());

        // Combo selects map their sub-fields by position and are handled entirely by
        // comboSelectProcess.
        if (targetFieldDto.getFieldMappingFieldType() == FieldMappingFieldType.COMBO_SELECT) {
            comboSelectProcess(fieldMappingEntity, formDataDetailDtoList);
            return;
        }

        List<FmComponentFieldValueDto> srcValues;
        // A main target fed from the triggering detail table reads only the triggering rows'
        // values; any other pairing reads every value of the source field.
        if (judgeTriDetailAssign(targetFieldDto, firstFieldDto)) {
            srcValues = Optional.ofNullable(
                    triggerSubReqByDetailTableSourceData.get(fieldMappingEntity.getFirstField())).orElse(new ArrayList<>());
        } else {
            srcValues = firstFieldDto.getValues();
        }


        // With no source values the target gets no entry at all, not even an empty one.
        if (CollectionUtils.isEmpty(srcValues)) {
            return;
        }

        // A detail source into a main target produces exactly one entry, either merged from all
        // rows or taken from a single row.
        if (!targetFieldDto.isDetail() && firstFieldDto.isDetail()) {
            FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
            // merge can be null, so it is checked before use; a source without a field type is
            // never merged.
            if (fieldMappingEntity.getMerge() != null
                    && fieldMappingEntity.getMerge() && firstFieldDto.getFieldMappingFieldType() != null) {
                fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                fmFormDataDetailDto.setFormField(true);
                fieldValueMerge(fieldMappingEntity, fmFormDataDetailDto);
            } else {
                // 文本名称匹配且目标字段非数据源配置
                // 取第一个填写内容的前端行号中的值
                if (matchNameOptionType.contains(targetFieldDto.getFieldMappingFieldType())
                        && !targetFieldDto.isDataSource()) {
                    // Picks the lowest row index with a non-empty option name. Example: rows
                    // 3:"x", 1:"" and 2:"y" leave rows 3 and 2, and row 2 is chosen, giving "y".
                    // When nothing matches, an empty value object is used and content becomes
                    // null. The extendParams copied first are then replaced by a map holding only
                    // matchByName.
                    FmComponentFieldValueDto valueEntity = srcValues.stream()
                            .filter(v -> v.getRowIndex() != null && StringUtils.isNotEmpty(v.getOptionName()))
                            .sorted(Comparator
                                    .comparing(FmComponentFieldValueDto::getRowIndex))
                            .findFirst().orElse(new FmComponentFieldValueDto());
                    fmFormDataDetailDto.setExtendParams(Optional.ofNullable(valueEntity.getExtendParams()).orElse(new HashMap<>()));
                    fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                    fmFormDataDetailDto.setFormField(true);
                    fmFormDataDetailDto.setContent(valueEntity.getOptionName());
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("matchByName", true);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                } else {
                    // 取第一个填写内容的前端行号中的值
                    FmComponentFieldValueDto valueEntity = srcValues.stream()
                            .filter(v -> v.getRowIndex() != null && StringUtils.isNotEmpty(v.getValue()))
                            .sorted(Comparator
                                    .comparing(FmComponentFieldValueDto::getRowIndex))
                            .findFirst().orElse(new FmComponentFieldValueDto());
                    // Makes the same choice as above but on the raw value. The chosen row's
                    // extendParams are kept, or an empty map when it has none.
                    fmFormDataDetailDto.setExtendParams(Optional.ofNullable(valueEntity.getExtendParams()).orElse(new HashMap<>()));
                    fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                    fmFormDataDetailDto.setFormField(true);
                    fmFormDataDetailDto.setContent(valueEntity.getValue());
                }
            }
            // 值多选注入
            if (DataTransUtil.getBooleanValue(fieldMappingEntity.getMultiMerge())) {
                // With multiMerge set, the new content is combined with the values the target
                // already holds rather than replacing them.
                fmFormDataDetailDto = fieldValueMultiMerge(targetFieldDto, fmFormDataDetailDto);
            }
            // extendParamsFilter runs after merging, so the document and employee conversions and
            // the dataOptions strip all see the final content.
            extendParamsFilter(targetFieldDto, fmFormDataDetailDto, firstFieldDto);
            arithmeticProcess(fieldMappingEntity, fmFormDataDetailDto, targetFieldDto.getComponentKey());
            formDataDetailDtoList.add(fmFormDataDetailDto);
            return;
        }
        // The remaining pairings write one entry per source value, using the value's row index as
        // the data index, or null when the value has none.
        for (FmComponentFieldValueDto valueEntity : srcValues) {
            FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
            fmFormDataDetailDto.setContent(valueEntity.getValue());
            if (matchNameOptionType.contains(targetFieldDto.getFieldMappingFieldType())
                    && !targetFieldDto.isDataSource()) {
                Map<String, Object> extendParams = new HashMap<>();
                extendParams.put("matchByName", true);
                fmFormDataDetailDto.setExtendParams(extendParams);
                fmFormDataDetailDto.setContent(valueEntity.getOptionName());
            } else {
                fmFormDataDetailDto.setContent(valueEntity.getValue());
                fmFormDataDetailDto.setExtendParams(
                        new HashMap<>(Optional.ofNullable(valueEntity.getExtendParams()).orElse(new HashMap<>())));
            }
            fmFormDataDetailDto.setDataIndex(valueEntity.getRowIndex() != null
                    ? Long.valueOf(valueEntity.getRowIndex())
                    : null);
            fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
            fmFormDataDetailDto.setFormField(true);
            // 值多选注入
            if (DataTransUtil.getBooleanValue(fieldMappingEntity.getMultiMerge())) {
                fmFormDataDetailDto = fieldValueMultiMerge(targetFieldDto, fmFormDataDetailDto);
            }
            extendParamsFilter(targetFieldDto, fmFormDataDetailDto, firstFieldDto);
            // Arithmetic signs are added only for main targets; detail targets never get an
            // operate key on this path.
            if (!targetFieldDto.isDetail()) {
                arithmeticProcess(fieldMappingEntity, fmFormDataDetailDto, targetFieldDto.getComponentKey());
            }
            // A main source into a detail target is copied into every row, from 1 to the table's
            // recorded maximum (at least 1), so the detail-to-detail rules run earlier decide how
            // many rows receive it. Detail-to-detail and main-to-main entries are added once, as
            // they are.
            if (targetFieldDto.isDetail() && !firstFieldDto.isDetail()) {
                if (targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) == null
                        || targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) < 1L) {
                    targetDetailMaxRow.put(targetFieldDto.getDetailTableId(), 1L);
                }
                for (long i = 1; i <= targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) ; i++) {
                    FmFormDataDetailDto tempFormDataDetailDto = new FmFormDataDetailDto();
                    BeanUtils.copyProperties(fmFormDataDetailDto, tempFormDataDetailDto);
                    tempFormDataDetailDto.setDataIndex(i);
                    formDataDetailDtoList.add(tempFormDataDetailDto);
                }
            } else {
                formDataDetailDtoList.add(fmFormDataDetailDto);
            }
        }
    }

    /**
     * 规则原始字段为数字且存在运算关系
     *
     * @param fieldMappingEntity            规则
     * @param fmFormDataDetailDto           处理结果集合
     * @param componentKey                  目标字段组件类型
     */
    private void arithmeticProcess(FieldMappingEntity fieldMappingEntity,
            FmFormDataDetailDto fmFormDataDetailDto, String componentKey) {
        if (!supportArithmetic.contains(componentKey)) {
            return;
        }

        // Operation 5 stores "+" and operation 6 stores "-". A null or any other operation stores
        // no sign but still leaves an extendParams map, created empty when it was missing.
        Map<String, Object> map = Optional
                .ofNullable(fmFormDataDetailDto.getExtendParams()).orElse(new HashMap<>());
        if (Convert.toInt(fieldMappingEntity.getOperation(), 0) == 5) {
            map.put("operate", "+");
        }
        if (Convert.toInt(fieldMappingEntity.getOperation(), 0) == 6) {
            map.put("operate", "-");
        }
        fmFormDataDetailDto.setExtendParams(map);
    }

    /**
     * 规则原始字段和目标字段存在组合字段对象时原始字段的值处理
     *
     * @param fieldMappingEntity            规则
     * @param formDataDetailDtoList         处理结果保存集合
     */
    private void comboSelectProcess(FieldMappingEntity fieldMappingEntity,
           List<FmFormDataDetailDto> formDataDetailDtoList) {
        // Both maps hold, for each combo field id, the ordered ids of its sub-fields; target
        // sub-field i takes its value from source sub-field i.
        Map<Long, List<Long>> srcComboSelectMap = executeDataDto.getSrcComboSelectMap();
        Map<Long, List<Long>> targetComboSelectMap = executeDataDto.getTargetComboSelectMap();

        List<Long> targetFields = targetComboSelectMap.get(fieldMappingEntity.getTargetField());
        List<Long> srcFields = srcComboSelectMap.get(fieldMappingEntity.getFirstField());
        // A missing or empty sub-field list on either side writes nothing.
        if (CollectionUtils.isEmpty(targetFields) || CollectionUtils.isEmpty(srcFields)) {
            return;
        }

        // dataRow and isSelectRow make every detail-to-main sub-field read the same source row, so
        // the parts of one combo value never come from different rows.
        Integer dataRow = 1;
        boolean isSelectRow = false;

        for (int index = 0; index < targetFields.size(); index++) {

            Long targetField = targetFields.get(index);
            // Target sub-fields beyond the source's count end the whole method, so those extra
            // sub-fields get no entries.
            if (index >= srcFields.size()) {
                return;
            }
            Long srcField = srcFields.get(index);
            FmComponentFieldDto srcFieldDto = srcFieldInfoMap.get(srcField);
            FmComponentFieldDto targetFieldDto = targetFieldInfoMap.get(targetField);

            List<FmComponentFieldValueDto> values;
            if (judgeTriDetailAssign(targetFieldDto, srcFieldDto)) {
                values = Optional
                        .ofNullable(triggerSubReqByDetailTableSourceData.get(srcField)).orElse(new ArrayList<>());
            } else {
                values = srcFieldDto.getValues();
            }

            // 主表，按照通用赋值规则
            if (!targetFieldDto.isDetail() && srcFieldDto.isDetail()) {
                FmComponentFieldValueDto valueEntity = new FmComponentFieldValueDto();
                // Once the first sub-field has chosen a row, later sub-fields take their value at
                // that row index, or an empty value when they have nothing there.
                if (isSelectRow) {
                    for (FmComponentFieldValueDto value : values) {
                        if (dataRow.equals(value.getRowIndex())) {
                            valueEntity = value;
                            break;
                        }
                    }
                } else {
                    // The first sub-field of this kind picks the lowest row index with a non-empty
                    // option name and fixes that row for the rest. Example: names at rows 2 and 4
                    // fix row 2. When no row qualifies, the stored row stays 1, but the choice is
                    // still marked as made.
                    valueEntity = values.stream()
                            .filter(v -> StringUtils.isNotEmpty(v.getOptionName()))
                            .sorted(Comparator
                                    .comparing(FmComponentFieldValueDto::getRowIndex))
                            .findFirst().orElse(new FmComponentFieldValueDto());
                    // 仅获取一次数据行号
                    isSelectRow = true;
                    if (valueEntity.getRowIndex() != null) {
                        dataRow = valueEntity.getRowIndex();
                    }
                }
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setFormField(true);
                fmFormDataDetailDto.setFieldId(targetField);
                // Data-source targets take the raw value. Other targets take the option name with
                // matchByName, so the entry is resolved by name.
                if (targetFieldDto.isDataSource()) {
                    fmFormDataDetailDto.setContent(valueEntity.getValue());
                } else {
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("matchByName", true);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                    fmFormDataDetailDto.setContent(valueEntity.getOptionName());
                }
                formDataDetailDtoList.add(fmFormDataDetailDto);
            // 按照明细的通用赋值规则
            } else {
                // Other pairings follow the general detail rules: one entry per value at its row
                // index. A main source is copied into every recorded row of the target table.
                for (FmComponentFieldValueDto valueEntity : values) {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFormField(true);
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setDataIndex(valueEntity.getRowIndex() != null
                            ? Long.valueOf(valueEntity.getRowIndex())
                            : null);
                    if (targetFieldDto.isDataSource()) {
                        fmFormDataDetailDto.setContent(valueEntity.getValue());
                    } else {
                        Map<String, Object> extendParams = new HashMap<>();
                        extendParams.put("matchByName", true);
                        fmFormDataDetailDto.setExtendParams(extendParams);
                        fmFormDataDetailDto.setContent(valueEntity.getOptionName());
                    }
                    if (targetFieldDto.isDetail() && !srcFieldDto.isDetail()) {
                        if (targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) == null
                                || targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) < 1L) {
                            targetDetailMaxRow.put(targetFieldDto.getDetailTableId(), 1L);
                        }
                        for (long i = 1; i <= targetDetailMaxRow.get(targetFieldDto.getDetailTableId()) ; i++) {
                            FmFormDataDetailDto tempFormDataDetailDto = new FmFormDataDetailDto();
                            BeanUtils.copyProperties(fmFormDataDetailDto, tempFormDataDetailDto);
                            tempFormDataDetailDto.setDataIndex(i);
                            formDataDetailDtoList.add(tempFormDataDetailDto);
                        }
                    } else {
                        formDataDetailDtoList.add(fmFormDataDetailDto);
                    }
                }
            }
        }
    }

    /**
     * 明细合并至主表处理
     *
     * @param fieldMappingEntity            规则
     * @param fmFormDataDetailDto           处理结果保存集合
     */
    public FmFormDataDetailDto fieldValueMerge(FieldMappingEntity fieldMappingEntity,
            FmFormDataDetailDto fmFormDataDetailDto) {

        // Fills the entry it is given and returns that same entry; the callers in this class use
        // the filled argument.
        fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
        fmFormDataDetailDto.setFormField(true);
        FmComponentFieldDto targetFieldDto = targetFieldInfoMap
                .get(fieldMappingEntity.getTargetField());

        FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());
        List<FmComponentFieldValueDto> srcValues;
        // Reads only the triggering rows when the source is the triggering detail table feeding a
        // main target, the same choice assignmentProcess makes.
        if (judgeTriDetailAssign(targetFieldDto, firstFieldDto)) {
            srcValues = Optional.ofNullable(
                    triggerSubReqByDetailTableSourceData.get(fieldMappingEntity.getFirstField())).orElse(new ArrayList<>());
        } else {
            srcValues = firstFieldDto.getValues();
        }

        // The detail row id system field is joined in row order without any type handling.
        // Example: rows 2:"88" and 1:"55" give "55,88".
        if (fieldMappingEntity.getFirstField() == FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId()) {
            StringJoiner sj = new StringJoiner(",");
            srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                    .sorted(Comparator.comparing(FmComponentFieldValueDto::getRowIndex))
                    .map(FmComponentFieldValueDto::getValue).forEach(value -> sj.add(value));
            fmFormDataDetailDto.setContent(sj.toString());
            return fmFormDataDetailDto;
        }
        // Merging depends on the source type first and the target type second; source types not
        // listed leave the content unset.
        switch (firstFieldDto.getFieldMappingFieldType()) {
            case RELATE_BROWSER:
            case BROWSER:
            case ELECTRONIC_INVOICE:
                // Browser-like sources merge by option into non-text targets, and by plain joining
                // into text targets.
                if (targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.SINGLE_TEXT
                        && targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.TEXT_AREA) {
                    // 此类二级数据源
                    if (needDataOptions.contains(targetFieldDto.getComponentKey())) {
                        Map<String, Object> dataMap = new LinkedHashMap<>();
                        // Keeps rows that have a value and dataOptions, in row order; the TreeSet
                        // keeps only the first row for each row index.
                        List<FmComponentFieldValueDto> datas = srcValues
                                .stream()
                                .filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue())
                                        && MapUtils.isNotEmpty(valueEntity1.getExtendParams())
                                        && Objects.nonNull(valueEntity1.getExtendParams().get("dataOptions")))
                                .collect(Collectors
                                        .collectingAndThen(
                                                Collectors.toCollection(() -> new TreeSet<>(
                                                        Comparator.comparing(FmComponentFieldValueDto::getRowIndex))),
                                                ArrayList::new));
                        for (FmComponentFieldValueDto data : datas) {
                            List<Map<String, String>> options = JSON.parseObject(
                                    data.getExtendParams().get("dataOptions") + "",
                                    new TypeReference<List<Map<String, String>>>() {
                                    });
                            for (Map<String, String> option : options) {
                                // Options are keyed by optionId in insertion order, so an id seen
                                // again keeps its first position but takes the later option's
                                // JSON. Only extendParams is set here; content is left unset.
                                dataMap.put(option.get("optionId"), JSON.toJSONString(option));
                            }
                        }
                        Map<String, Object> extendParams = new HashMap<>();
                        extendParams.put("dataOptions", dataMap.values());
                        fmFormDataDetailDto.setExtendParams(extendParams);
                    } else {
                        // Without dataOptions, the ids of all rows are split, de-duplicated and
                        // joined in row order. Example: "1,2" and "2,3" give "1,2,3".
                        StringJoiner sj = new StringJoiner(",");
                        srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                                .sorted(Comparator.comparing(FmComponentFieldValueDto::getRowIndex))
                                .map(FmComponentFieldValueDto::getValue)
                                .map(v -> v.split(",")).flatMap(v -> Arrays.stream(v))
                                .distinct().forEach(v -> sj.add(v));
                        fmFormDataDetailDto.setContent(sj.toString());
                    }
                } else {
                    // Text targets receive each row's raw value, joined in row order with
                    // duplicates kept.
                    StringJoiner sj = new StringJoiner(",");
                    srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                            .sorted(Comparator.comparing(FmComponentFieldValueDto::getRowIndex))
                            .map(FmComponentFieldValueDto::getValue).forEach(value -> sj.add(value));
                    fmFormDataDetailDto.setContent(sj.toString());
                }
                break;
            case RADIO:
            case CHECKBOX:
            case IMAGE_CHECKBOX:
            case IMAGE_RADIOBOX:

                // 此类计算选项的option，值存储在名称上
                // 目标字段不为单行、多行文本时，将所有的名称求并集，另外构造extendParams的值
                if (targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.SINGLE_TEXT
                        && targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.TEXT_AREA) {
                    // Data-source targets get the union of split ids in list order, not sorted by
                    // row. Other targets get the union of option names, marked with matchByName.
                    if (targetFieldDto.isDataSource()) {
                        StringJoiner sj = new StringJoiner(",");
                        srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                                .map(valueEntity1 -> valueEntity1.getValue().split(","))
                                .flatMap(v -> Arrays.stream(v)).distinct().forEach(v -> sj.add(v));
                        fmFormDataDetailDto.setContent(sj.toString());
                    } else {
                        StringJoiner sj = new StringJoiner(",");
                        srcValues.stream()
                                .filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getOptionName()))
                                .map(valueEntity1 -> valueEntity1.getOptionName().split(","))
                                .flatMap(v -> Arrays.stream(v)).distinct()
                                .forEach(v -> sj.add(v));
                        fmFormDataDetailDto.setContent(sj.toString());
                        Map<String, Object> extendParams = new HashMap<>();
                        extendParams.put("matchByName", true);
                        fmFormDataDetailDto.setExtendParams(extendParams);
                    }

                } else {
                    StringJoiner sj = new StringJoiner(",");
                    srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                            .sorted(Comparator.comparing(FmComponentFieldValueDto::getRowIndex))
                            .map(FmComponentFieldValueDto::getValue).forEach(value -> sj.add(value));
                    fmFormDataDetailDto.setContent(sj.toString());
                }
                break;
            case SINGLE_TEXT:
            case TEXT_AREA:
                // Text sources are joined in row order with duplicates kept and empty values
                // skipped. Example: "a", "b", "a" give "a,b,a".
                StringJoiner sj = new StringJoiner(",");
                srcValues.stream().filter(valueEntity1 -> StringUtils.isNotEmpty(valueEntity1.getValue()))
                        .sorted(Comparator.comparing(FmComponentFieldValueDto::getRowIndex))
                        .map(FmComponentFieldValueDto::getValue).forEach(value -> sj.add(value));
                fmFormDataDetailDto.setContent(sj.toString());
                break;
            case DECIMAL:
            case INTEGER:
                // Numbers are summed as doubles, skipping empty values. moneyType ends up as the
                // value from the last row that carries one, or RMB.
                String moneyType = "RMB";
                Double value = 0D;
                for (FmComponentFieldValueDto valueEntity : srcValues) {
                    if (Objects.nonNull(valueEntity.getExtendParams())
                            && StringUtils.isNotEmpty(Convert.toStr(valueEntity.getExtendParams().get("moneyType"), ""))) {
                        moneyType = Convert.toStr(valueEntity.getExtendParams().get("moneyType"), "RMB");
                    }
                    if (StringUtils.isEmpty(valueEntity.getValue())) {
                        continue;
                    }
                    value += Double.parseDouble(valueEntity.getValue());
                }
                // Numeric targets keep five decimals and text targets keep two. Example: 1.2 and
                // 3.456 sum to 4.656, shown as "4.656" in a numeric target and "4.66" in a text
                // target. The pattern drops trailing zeros, so a sum of 5 shows as "5".
                int pointSize = targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.TEXT_AREA
                        && targetFieldDto.getFieldMappingFieldType() != FieldMappingFieldType.SINGLE_TEXT ? 5 : 2;

                value = BigDecimal.valueOf(value).setScale(pointSize, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat df = new DecimalFormat("###############.#####");
                fmFormDataDetailDto
                        .setContent(df.format(Double.parseDouble(String.format("%." + pointSize + "f", value))));

                // Money targets get a fresh extendParams that holds only moneyType.
                if ("Money".equals(targetFieldDto.getComponentKey())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("moneyType", moneyType);
                    fmFormDataDetailDto.setExtendParams(map);
                }
                break;
            default:
                break;
        }
        return fmFormDataDetailDto;
    }

    /**
     * Combines a new entry with the values the target field already holds. A target without values
     * returns the entry unchanged. Exceptions are logged, and the entry is returned as far as it
     * had been changed.
     */
    private FmFormDataDetailDto fieldValueMultiMerge(FmComponentFieldDto targetFieldDto, FmFormDataDetailDto fmFormDataDetailDto) {
        // 目标选择框获取选项后再进行注入
        List<FmComponentFieldValueDto> fieldDtoValues = targetFieldDto.getValues();
        if (fieldDtoValues == null || fieldDtoValues.isEmpty()) {
            return fmFormDataDetailDto;
        }
        try {
            // 此类需要筛选name存在dataOptions
            if (needDataOptions.contains(targetFieldDto.getComponentKey())) {
                // Options from the target's existing values come first, then the new entry's
                // options, all keyed by optionId. A repeated id keeps its first position but takes
                // the last JSON.
                Map<String, Object> dataMap = new LinkedHashMap<>();
                List<FmComponentFieldValueDto> datas = fieldDtoValues.stream()
                        .filter(valueEntity -> StringUtils.isNotEmpty(valueEntity.getValue())
                                && MapUtils.isNotEmpty(valueEntity.getExtendParams())
                                && Objects.nonNull(valueEntity.getExtendParams().get("dataOptions")))
                        .collect(Collectors.toList());
                for (FmComponentFieldValueDto data : datas) {
                    List<Map<String, String>> options = JSON.parseObject(
                            data.getExtendParams().get("dataOptions") + "",
                            new TypeReference<List<Map<String, String>>>() {
                            });
                    for (Map<String, String> option : options) {
                        dataMap.put(option.get("optionId"), JSON.toJSONString(option));
                    }
                }
                // 处理当前记录
                Map<String, Object> extendParams = fmFormDataDetailDto.getExtendParams();
                List<Map<String, String>> options = JSON.parseObject(
                        extendParams.get("dataOptions") + "",
                        new TypeReference<List<Map<String, String>>>() {
                        });
                for (Map<String, String> option : options) {
                    dataMap.put(option.get("optionId"), JSON.toJSONString(option));
                }
                extendParams.put("dataOptions", dataMap.values());
                fmFormDataDetailDto.setExtendParams(extendParams);
                return fmFormDataDetailDto;
            }
            // Plain values list the target's existing values first, then the split new content,
            // de-duplicated in that order. Example: existing "a" and "b" with content "b,c" give
            // "a,b,c".
            List<String> values = fieldDtoValues.stream().map(d -> d.getValue()).collect(Collectors.toList());
            String content = fmFormDataDetailDto.getContent();
            List<String> contents =
                Arrays.asList(DataTransUtil.null2String(content).split(","));
            // 切割成集合并合并去重
            Set<String> newValues = new LinkedHashSet<>();
            values.stream().forEach(v -> newValues.add(v));
            contents.stream().forEach(v -> newValues.add(v));
            fmFormDataDetailDto.setContent(String.join(",", newValues));
        } catch (Exception e) {
            log.error("fieldValueMultiMerge err:", e);
        }
        return fmFormDataDetailDto;
    }

    /**
     * 按触发的明细行处理目标字段为明细的规则
     *
     * @param configList            规则
     * @param formDataDetailDtoList 处理结果保存集合
     */
    private void detailAssignmentByTriggerDetailProcess(List<FieldMappingEntity> configList,
                                          List<FmFormDataDetailDto> formDataDetailDtoList) {

        // Writes each held-back rule into the target rows named by detailRowIdMap, then passes
        // what is left to detailAssignmentExecute. Empty input writes nothing.
        if (CollectionUtils.isEmpty(configList)) {
            return;
        }

        List<FieldMappingEntity> newFieldMappingEntities = new ArrayList<>();

        // Combo rules are split into one copied rule per sub-field pair, matched by position and
        // stopping at the shorter list, so later steps only see plain fields.
        for (FieldMappingEntity fieldMappingEntity : configList) {
            if (targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).getFieldMappingFieldType() == FieldMappingFieldType.COMBO_SELECT) {
                List<Long> targetFields = executeDataDto.getTargetComboSelectMap().get(fieldMappingEntity.getTargetField());
                List<Long> srcFields = executeDataDto.getSrcComboSelectMap().get(fieldMappingEntity.getFirstField());
                if (CollectionUtils.isEmpty(targetFields) || CollectionUtils.isEmpty(srcFields)) {
                    continue;
                }
                for (int index = 0; index < targetFields.size(); index++) {

                    Long targetField = targetFields.get(index);
                    if (index >= srcFields.size()) {
                        break;
                    }
                    Long srcField = srcFields.get(index);
                    FieldMappingEntity tempFieldMappingEntity = new FieldMappingEntity();
                    BeanUtils.copyProperties(fieldMappingEntity, tempFieldMappingEntity);
                    tempFieldMappingEntity.setTargetField(targetField);
                    tempFieldMappingEntity.setFirstField(srcField);
                    newFieldMappingEntities.add(tempFieldMappingEntity);
                }
            } else {
                newFieldMappingEntities.add(fieldMappingEntity);
            }

        }

        // Keys of detailRowIdMap are the target row ids to write into; each value lists the source
        // detail row ids bound to that row. All of those source row ids are collected so they can
        // be removed from the rows appended later.
        Map<Long, List<Long>> detailRowIdMap = executeDataDto.getDetailRowIdMap();
        subTriggerRowId = detailRowIdMap.values().stream().flatMap(v -> v.stream()).collect(Collectors.toSet());
        List<FieldMappingEntity> finalAddConfigList = new ArrayList<>();

        for (FieldMappingEntity fieldMappingEntity : newFieldMappingEntities) {

            FmComponentFieldDto targetFieldDto = targetFieldInfoMap
                    .get(fieldMappingEntity.getTargetField());

            FmComponentFieldDto srcFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());

            List<FmComponentFieldValueDto> srcFieldValue = srcFieldDto.getValues();

            // 指定主表字段触发明细行，主表写入明细列表
            if (!srcFieldDto.isDetail()) {
                // A main source either writes its first value into every target row
                // (mainEqualsRule 2) or is deferred to the final ordered write.
                if (executeDataDto.getMainEqualsRule() == 2) {
                    mainFieldUpdateTriggerDetailRow(fieldMappingEntity, formDataDetailDtoList);
                } else {
                    finalAddConfigList.add(fieldMappingEntity);
                }
                continue;
            }
            // 合并后的值写入每个触发的明细行
            if (fieldMappingEntity.getMerge()) {
                // A merged rule computes one combined value and copies it into every target row.
                // It is not deferred, so it adds no appended rows.
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fieldValueMerge(fieldMappingEntity, fmFormDataDetailDto);
                for (Map.Entry<Long, List<Long>> entry : detailRowIdMap.entrySet()) {
                    FmFormDataDetailDto tempFormDataDetailDto = new FmFormDataDetailDto();
                    BeanUtils.copyProperties(fmFormDataDetailDto, tempFormDataDetailDto);
                    tempFormDataDetailDto.setRowId(entry.getKey());
                    formDataDetailDtoList.add(tempFormDataDetailDto);
                }
                continue;
            }
            // A target row bound to no source rows falls back to the source row with index 1, and
            // that row is also marked as used. Only the first source value whose row id is bound
            // gets written, so each target row takes one source row per rule.
            for (Map.Entry<Long, List<Long>> entry : detailRowIdMap.entrySet()) {
                List<Long> detailRowIdList = entry.getValue();
                if (CollectionUtils.isEmpty(detailRowIdList)) {
                    detailRowIdList = new ArrayList<>();
                    Long rowId = srcFieldValue.stream()
                            .filter(v -> v.getRowIndex() != null && v.getRowIndex() == 1)
                            .findAny().map(v -> v.getRowId()).orElse(null);
                    detailRowIdList.add(rowId);
                    subTriggerRowId.add(rowId);
                }

                for (FmComponentFieldValueDto value : srcFieldValue) {
                    if (detailRowIdList.contains(value.getRowId())) {
                        // The row index at the time of use is recorded, so the later filter can
                        // close the gap that row leaves.
                        rowId2RowIndexMap.put(value.getRowId(), value.getRowIndex());
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                        fmFormDataDetailDto.setFormField(true);
                        fmFormDataDetailDto.setRowId(entry.getKey());
                        fieldAssignValueProcess(fmFormDataDetailDto, targetFieldDto, value, srcFieldDto);
                        formDataDetailDtoList.add(fmFormDataDetailDto);
                        break;
                    }
                }
            }
            // Detail-source rules are also deferred, so their unused source rows are appended
            // after the filter removes the rows already written above.
            finalAddConfigList.add(fieldMappingEntity);
        }

        // 将剩余的字段通过指定明细表按照顺序写入
        if (CollectionUtils.isNotEmpty(finalAddConfigList)) {
            // Appended rows are numbered from 1 upward because beginRow is 0.
            detailAssignmentExecute(finalAddConfigList, formDataDetailDtoList, 0L);
        }
    }

    /**
     * Fills one entry from one source value. Choice targets without a data source get the option
     * name with matchByName; all others get the raw value and a copy of its extendParams. The
     * result then goes through extendParamsFilter.
     */
    private void fieldAssignValueProcess(FmFormDataDetailDto fmFormDataDetailDto, FmComponentFieldDto targetFieldDto
            , FmComponentFieldValueDto value, FmComponentFieldDto srcFieldDto) {
        // 文本名称匹配且目标字段非数据源配置
        if (matchNameOptionType.contains(targetFieldDto.getFieldMappingFieldType())
                && !targetFieldDto.isDataSource()) {
            Map<String, Object> extendParams = new HashMap<>();
            extendParams.put("matchByName", true);
            fmFormDataDetailDto.setExtendParams(extendParams);
            fmFormDataDetailDto.setContent(value.getOptionName());
        } else {
            fmFormDataDetailDto.setContent(value.getValue());
            fmFormDataDetailDto.setExtendParams(
                    new HashMap<>(Optional.ofNullable(value.getExtendParams()).orElse(new HashMap<>())));
        }
        extendParamsFilter(targetFieldDto, fmFormDataDetailDto, srcFieldDto);
    }

    /**
     * Writes the source main field's first value, or empty content when it has no values, into
     * every target row id of detailRowIdMap as separate shallow copies.
     */
    private void mainFieldUpdateTriggerDetailRow(FieldMappingEntity fieldMappingEntity,
            List<FmFormDataDetailDto> formDataDetailDtoList) {

        List<FmComponentFieldValueDto> srcFieldValue = srcFieldInfoMap.get(fieldMappingEntity.getFirstField())
                .getValues();
        FmComponentFieldDto targetFieldDto = targetFieldInfoMap
                .get(fieldMappingEntity.getTargetField());

        Map<Long, List<Long>> detailRowIdMap = executeDataDto.getDetailRowIdMap();
        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
        fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
        fmFormDataDetailDto.setFormField(true);
        fmFormDataDetailDto.setContent("");
        if (CollectionUtils.isNotEmpty(srcFieldValue)) {
            fieldAssignValueProcess(fmFormDataDetailDto, targetFieldDto, srcFieldValue.get(0), srcFieldInfoMap.get(fieldMappingEntity.getFirstField()));
        }
        for (Entry<Long, List<Long>> entry : detailRowIdMap.entrySet()) {
            FmFormDataDetailDto tempFormDataDetailDto = new FmFormDataDetailDto();
            BeanUtils.copyProperties(fmFormDataDetailDto, tempFormDataDetailDto);
            tempFormDataDetailDto.setRowId(entry.getKey());
            formDataDetailDtoList.add(tempFormDataDetailDto);
        }
    }

    /**
     * 指定明细表，主表未赋值到明细或者主表字段引用主表字段处理
     *
     * @param configList            规则
     * @param formDataDetailDtoList 处理结果保存集合
     */
    private void detailAssignmentRuleProcess(List<FieldMappingEntity> configList,
                                          List<FmFormDataDetailDto> formDataDetailDtoList) {

        // Groups held-back rules by target detail table. Main-source rules go straight to the
        // triggering rows when mainEqualsRule is 2. For each table it then picks plain ordered
        // writing or merged writing.
        if (CollectionUtils.isEmpty(configList)) {
            return;
        }

        Map<Long, List<Long>> targetDetailFieldMap = new HashMap<>();
        Map<Long, List<FieldMappingEntity>> targetDetailConfigMap = new HashMap<>();
        Map<Long, Boolean> targetDetailMergeMap = new HashMap<>();

        for (FieldMappingEntity fieldMappingEntity : configList) {

            Long detailTableId = targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).getDetailTableId();

            // targetDetailFieldMap records every table seen, even one whose rules all went to
            // mainFieldUpdateTriggerDetailRow. Such a table has no config list, or an empty one,
            // and is skipped below.
            List<Long> fields = Optional.ofNullable(targetDetailFieldMap
                    .get(detailTableId)).orElse(new ArrayList<>());
            fields.add(fieldMappingEntity.getTargetField());
            targetDetailFieldMap.put(detailTableId, fields);

            List<FieldMappingEntity> configs = Optional.ofNullable(targetDetailConfigMap
                    .get(detailTableId)).orElse(new ArrayList<>());

            // Combo rules expand into one copied rule per sub-field pair. Whether a copy counts as
            // a main source is decided by the combo's own first field, not by the sub-field.
            if (targetFieldInfoMap.get(fieldMappingEntity.getTargetField()).getFieldMappingFieldType() == FieldMappingFieldType.COMBO_SELECT) {
                List<Long> targetFields = executeDataDto.getTargetComboSelectMap().get(fieldMappingEntity.getTargetField());
                List<Long> srcFields = executeDataDto.getSrcComboSelectMap().get(fieldMappingEntity.getFirstField());
                if (CollectionUtils.isEmpty(targetFields) || CollectionUtils.isEmpty(srcFields)) {
                    continue;
                }
                for (int index = 0; index < targetFields.size(); index++) {

                    Long targetField = targetFields.get(index);
                    if (index >= srcFields.size()) {
                        break;
                    }
                    Long srcField = srcFields.get(index);
                    FieldMappingEntity tempFieldMappingEntity = new FieldMappingEntity();
                    BeanUtils.copyProperties(fieldMappingEntity, tempFieldMappingEntity);
                    tempFieldMappingEntity.setTargetField(targetField);
                    tempFieldMappingEntity.setFirstField(srcField);

                    // 指定主表字段触发明细行，主表写入明细列表
                    if (!srcFieldInfoMap.get(fieldMappingEntity.getFirstField()).isDetail()) {
                        if (executeDataDto.getMainEqualsRule() == 2) {
                            mainFieldUpdateTriggerDetailRow(tempFieldMappingEntity, formDataDetailDtoList);
                        } else {
                            configs.add(tempFieldMappingEntity);
                        }
                    } else {
                        configs.add(tempFieldMappingEntity);
                    }
                }
            } else {
                // 指定主表字段触发明细行，主表写入明细列表
                if (!srcFieldInfoMap.get(fieldMappingEntity.getFirstField()).isDetail()) {
                    if (executeDataDto.getMainEqualsRule() == 2) {
                        mainFieldUpdateTriggerDetailRow(fieldMappingEntity, formDataDetailDtoList);
                        continue;
                    } else {
                        configs.add(fieldMappingEntity);
                    }
                } else {
                    configs.add(fieldMappingEntity);
                }
            }
            targetDetailConfigMap.put(detailTableId, configs);

            // 合并计算
            if (fieldMappingEntity.getMerge()) {
                // A single merged rule is enough to send the whole table down the merging path.
                targetDetailMergeMap.put(detailTableId, true);
            }
        }

        // Each table is written on its own, starting at row offset 0. A table with no merge rule
        // is written row by row; any other table goes through matrix folding.
        for (Long detailTableId : targetDetailFieldMap.keySet()) {
            Boolean isMerge = Optional.ofNullable(targetDetailMergeMap.get(detailTableId)).orElse(false);
            List<FieldMappingEntity> fieldMappingEntities = targetDetailConfigMap.get(detailTableId);
            if (CollectionUtils.isEmpty(fieldMappingEntities)) {
                continue;
            }
            if (!isMerge) {
                // 不合并，取同一行以及主表字段，其他字段不活动
                detailAssignmentExecute(fieldMappingEntities, formDataDetailDtoList, 0L);
                continue;
            }
            detailAssignmentAndMergeExecute(fieldMappingEntities, formDataDetailDtoList);
        }
    }

    /**
     * 指定轮询明细表且合并
     *
     * @param fieldMappingEntities        规则
     * @param formDataDetailDtoList       处理结果保存集合
     */
    public void detailAssignmentAndMergeExecute(List<FieldMappingEntity> fieldMappingEntities,
            List<FmFormDataDetailDto> formDataDetailDtoList) {

        // Runs five steps in a fixed order. It splits rules by source kind, writes source tables
        // that have no merge rule, and builds a merged value matrix for each remaining source
        // table. It then folds matrix rows into existing target rows whose key columns match, and
        // appends the rest after the rows already written. Later steps rely on the earlier ones
        // having removed tables and rows from the shared map and lists.
        Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap = new HashMap<>();
        List<FieldMappingEntity> mainFieldConfig = new ArrayList<>();
        List<FieldMappingEntity> mainFieldMergeConfig = new ArrayList<>();
        List<FieldMappingEntity> mainMergeAndNoMergeConfig = new ArrayList<>();

        // 初始化数据
        initVariable(fieldMappingEntities, mainFieldConfig, mainFieldMergeConfig,
                mainMergeAndNoMergeConfig, srcDetailTableConfigMap);

        // 表单赋值明细，主表字段不合并，明细表行号从1开始递增
        long addDetailCount = addDetailDataProcess(srcDetailTableConfigMap, mainFieldConfig, mainFieldMergeConfig, formDataDetailDtoList);

        // 数据整合，获取多个行分类后的结果
        List<DetailMergeInfoEntity> detailMergeInfoEntities = dataClassificationProcess(
                srcDetailTableConfigMap, mainMergeAndNoMergeConfig);

        // 写入子流程的关联的明细数据至提交的主流程数据中
        subAndMainDetailDataMergeProcess(formDataDetailDtoList, srcDetailTableConfigMap, detailMergeInfoEntities);

        // 处理剩余的明细数据，拼装为明细数据赋值，明细表行号从addDetailCount继续递增
        remainingDetailDataProcess(formDataDetailDtoList, detailMergeInfoEntities, addDetailCount);
    }

    /**
     * 指定轮询明细表且合并，初始化数据
     *
     * @param fieldMappingEntities          所有规则
     * @param mainFieldConfig               原始字段为主表的规则集合
     * @param mainFieldMergeConfig          原始字段为主表且合并勾选的规则集合
     * @param mainMergeAndNoMergeConfig     原始字段为主表的规则集合
     * @param srcDetailTableConfigMap       原始字段为明细，以明细ID作为key，值为规则集合
     */
    private void initVariable(List<FieldMappingEntity> fieldMappingEntities,
            List<FieldMappingEntity> mainFieldConfig, List<FieldMappingEntity> mainFieldMergeConfig,
            List<FieldMappingEntity> mainMergeAndNoMergeConfig,
            Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap) {

        // Main-source rules go into the merge or the non-merge list, and always into
        // mainMergeAndNoMergeConfig as well; detail-source rules are grouped by their source
        // detail table id.
        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {

            FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());

            if (!firstFieldDto.isDetail()) {
                if (fieldMappingEntity.getMerge()) {
                    mainFieldMergeConfig.add(fieldMappingEntity);
                } else {
                    mainFieldConfig.add(fieldMappingEntity);
                }
                mainMergeAndNoMergeConfig.add(fieldMappingEntity);
                continue;
            }

            List<FieldMappingEntity> detailConfigList = Optional
                    .ofNullable(srcDetailTableConfigMap.get(firstFieldDto.getDetailTableId()))
                    .orElse(new ArrayList<>());
            detailConfigList.add(fieldMappingEntity);
            srcDetailTableConfigMap.put(firstFieldDto.getDetailTableId(), detailConfigList);
        }

        // 如果只有原始字段为主表字段且合并的规则，放入map中，此map必须非空，不然下面的表单明细处理就不会执行了
        if (!mainFieldMergeConfig.isEmpty() && srcDetailTableConfigMap.keySet().isEmpty()) {
            // -1 is a placeholder table key, so the matrix step runs once with only main rules.
            srcDetailTableConfigMap.put(-1L, new ArrayList<>());
        }
    }

    /**
     * 指定轮询明细表且合并，主表非合并数据且原始字段为明细，写入表单数据
     *
     * @param srcDetailTableConfigMap           原始字段为明细，以明细ID作为key，值为规则集合
     * @param mainFieldConfig                   原始字段为主表的规则集合
     * @param mainFieldMergeConfig              原始字段为主表且合并勾选的规则集合
     * @param formDataDetailDtoList             处理结果保存集合
     */
    private long addDetailDataProcess(Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap,
            List<FieldMappingEntity> mainFieldConfig, List<FieldMappingEntity> mainFieldMergeConfig,
            List<FmFormDataDetailDto> formDataDetailDtoList) {
        // Returns the number of rows written, which becomes the start offset for the rows appended
        // at the end.
        long addDetailCount = 0L;
        // 如果原始字段不存在主表的合并规则
        if (mainFieldMergeConfig.isEmpty()) {
            // Runs only when no main-source rule merges. Every source table with no merge rule is
            // taken out of the map and written by plain ordered assignment, with the non-merge
            // main rules added so their values fill each row. Example: table 7 has only non-merge
            // rules and table 8 has one merge rule, so table 7 is written here and table 8 stays
            // for merging.
            List<FieldMappingEntity> noMergeListConfig = new ArrayList<>();
            List<Long> needRemoveDetail = new ArrayList<>();
            // 判断原始字段为明细的规则中，是否都是勾选合并的
            for (Entry<Long, java.util.List<FieldMappingEntity>> entry : srcDetailTableConfigMap.entrySet()) {
                boolean isNoMerge = entry.getValue().stream().filter(v -> v.getMerge()).count() == 0L;
                // 都不勾选合并的情况，转换为明细赋值，写进表单明细数据中
                if (isNoMerge) {
                    noMergeListConfig.addAll(srcDetailTableConfigMap.get(entry.getKey()));
                    needRemoveDetail.add(entry.getKey());
                }
            }
            needRemoveDetail.forEach(v -> srcDetailTableConfigMap.remove(v));
            // 如果不勾选合并且主表也不勾选合并的情况，转换为明细赋值，写进表单明细数据中
            if (!noMergeListConfig.isEmpty()) {
                // 原始字段为主表字段的数据，写入每行中，依次从第1行填写
                noMergeListConfig.addAll(mainFieldConfig);
                addDetailCount = detailAssignmentExecute(noMergeListConfig, formDataDetailDtoList, addDetailCount);
            }
        }
        return addDetailCount;
    }

    /**
     * 指定轮询明细表且合并，先按照原始字段为明细数据源的按目标字段明细最大行数填写好矩阵
     *
     * @param srcDetailTableConfigMap           原始字段为明细，以明细ID作为key，值为规则集合
     * @param mainMergeAndNoMergeConfig         所有原始字段为主表的规则
     * @return  每个原始明细表合并后的明细信息数据
     */
    @SuppressWarnings("unchecked")
    public List<DetailMergeInfoEntity> dataClassificationProcess(Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap,
            List<FieldMappingEntity> mainMergeAndNoMergeConfig) {

        // For each source detail table, builds a matrix with one row per source row index and one
        // column per target field, then folds together rows whose non-merge columns are equal.
        List<DetailMergeInfoEntity> detailMergeInfoEntities = new ArrayList<>();

        for (Long detailTableId : srcDetailTableConfigMap.keySet()) {
            List<FieldMappingEntity> fieldMappingList = srcDetailTableConfigMap.get(detailTableId);
            // The main-source rules are appended to the map's own list, so
            // getMainRequestDetailDataMap later also sees their target fields.
            fieldMappingList.addAll(mainMergeAndNoMergeConfig);

            List<Long> targetMergeField = new ArrayList<>();
            List<Long> targetNoMergeField = new ArrayList<>();
            // 原始字段对应多个目标字段，整理原始的值对应的目标字段
            Map<Long, List<Long>> src2TargetFieldMap = new HashMap<>();
            Map<Long, Long> configMap = new HashMap<>();
            // targetMergeField and targetNoMergeField hold target ids, and src2TargetFieldMap lets
            // one source field fill several targets. configMap keeps the source field of each
            // target, with the last rule winning for a repeated target.
            for (FieldMappingEntity fieldMappingEntity : fieldMappingList) {
                if (fieldMappingEntity.getMerge()) {
                    targetMergeField.add(fieldMappingEntity.getTargetField());
                } else {
                    targetNoMergeField.add(fieldMappingEntity.getTargetField());
                }
                List<Long> srcFields = Optional.ofNullable(src2TargetFieldMap
                        .get(fieldMappingEntity.getFirstField())).orElse(new ArrayList<>());
                srcFields.add(fieldMappingEntity.getTargetField());
                src2TargetFieldMap.put(fieldMappingEntity.getFirstField(), srcFields);
                configMap.put(fieldMappingEntity.getTargetField(), fieldMappingEntity.getFirstField());
            }
            // 选择类型的字段需要存储数据选项数据
            Map<String, String> dataOptionDataMap = new HashMap<>();
            // 货币类型
            Map<Long, String> moneyTypeMap = new HashMap<>();
            // 按照次序将值填充进集合中，多选下的会有单个字段对应多个明细行的情况，所以按照最多的行数来写入
            Map<Integer, List<String>> srcDetailDataMap = new LinkedHashMap<>();
            // 目标字段顺序：不合并字段在前，合并字段在后
            List<Long> fieldOrderList = Stream.of(targetNoMergeField, targetMergeField)
                    .flatMap(v -> v.stream()).collect(Collectors.toList());
            // The column order puts non-merge targets first, so the first
            // targetNoMergeField.size() cells of a row form its key. Example: non-merge targets 10
            // and 11 with merge target 12 give columns [10, 11, 12] and rows such as
            // ["a","x","5"]. Main-source fields are skipped here and filled in below.
            for (Long fieldId : src2TargetFieldMap.keySet()) {
                FmComponentFieldDto fmComponentFieldDto = srcFieldInfoMap.get(fieldId);
                if (!fmComponentFieldDto.isDetail()) {
                    continue;
                }
                List<FmComponentFieldValueDto> values = fmComponentFieldDto.getValues();
                for (FmComponentFieldValueDto value : values) {
                    // A row starts as a list of empty strings as wide as the column order and is
                    // keyed by source row index; rows keep the order in which they first appear.
                    List<String> valueList = Optional.ofNullable(srcDetailDataMap
                            .get(value.getRowIndex())).orElse(
                            Stream.of(new String[fieldOrderList.size()]).map(v -> "").collect(Collectors.toList()));
                    for (Long targetId : src2TargetFieldMap.get(fieldId)) {
                        int index = fieldOrderList.indexOf(targetId);
                        setSimpleDetailValue(index, targetId, valueList, value,
                                dataOptionDataMap, moneyTypeMap);
                    }
                    srcDetailDataMap.put(value.getRowIndex(), valueList);
                }
            }
            // 主表的值塞到每行明细值中
            if (!mainMergeAndNoMergeConfig.isEmpty()) {
                // 原始字段全部为主表的情况
                boolean isAllMainField = mainMergeAndNoMergeConfig.size() == fieldOrderList.size();
                // When every rule has a main source there are no detail rows, so one empty row 1
                // is created to carry the main values.
                if (isAllMainField) {
                    srcDetailDataMap.put(1,
                            Stream.of(new String[fieldOrderList.size()]).map(v -> "").collect(Collectors.toList()));
                }
                for (List<String> valueList : srcDetailDataMap.values()) {
                    boolean isEmptyDetail =
                            valueList.stream().filter(value -> StringUtils.isNotEmpty(value)).count() == 0L;
                    // Rows without any detail value get no main values and are later dropped as
                    // empty, so main values never create rows on their own unless all rules are
                    // main-sourced.
                    if (!isAllMainField && isEmptyDetail) {
                        continue;
                    }
                    for (FieldMappingEntity fieldMappingEntity : mainMergeAndNoMergeConfig) {
                        Long targetField = fieldMappingEntity.getTargetField();
                        List<FmComponentFieldValueDto> values = srcFieldInfoMap
                                .get(fieldMappingEntity.getFirstField()).getValues();
                        // A main source uses its first value; an empty first value leaves the cell
                        // unchanged.
                        if (CollectionUtils.isEmpty(values)
                                || StringUtils.isEmpty(values.get(0).getValue())) {
                            continue;
                        }
                        int index = fieldOrderList.indexOf(targetField);
                        setSimpleDetailValue(index, fieldMappingEntity.getTargetField(), valueList, values.get(0),
                                dataOptionDataMap, moneyTypeMap);
                    }
                }
            }

            List<List<String>> newDetailDataList = new ArrayList<>();
            // Rows fold in order. An empty row is skipped and the first non-empty row starts the
            // result. A later row whose key columns equal a kept row, ignoring option order, adds
            // its merge columns into that row; otherwise it is kept as a new row. Example, with a
            // text key column and a number merge column: ["a","3"], ["a","4"], ["b","1"] become
            // ["a","7"] and ["b","1"].
            mergeRows: for (List<String> mergedData : srcDetailDataMap.values()) {
                // 明细值不为空行数值
                boolean isEmptyDetail =
                        mergedData.stream().filter(value -> StringUtils.isNotEmpty(value)).count() == 0L;
                if (isEmptyDetail) {
                    continue;
                }
                if (newDetailDataList.isEmpty()) {
                    newDetailDataList.add(mergedData);
                    continue;
                }
                for (int i = 0; i < newDetailDataList.size(); i++) {
                    List<String> mergeData = newDetailDataList.get(i);
                    boolean listIsEquals = listIsEquals(mergedData, mergeData, targetNoMergeField.size());
                    if (listIsEquals) {
                        mergeDetailValue(targetMergeField, fieldOrderList, mergeData, mergedData);
                        continue mergeRows;
                    }
                }
                newDetailDataList.add(mergedData);
            }
            DetailMergeInfoEntity detailMergeInfoEntity = new DetailMergeInfoEntity();
            detailMergeInfoEntity.setNewDetailDataList(newDetailDataList);
            detailMergeInfoEntity.setFieldOrderList(fieldOrderList);
            detailMergeInfoEntity.setDataOptionDataMap(dataOptionDataMap);
            detailMergeInfoEntity.setMoneyTypeMap(moneyTypeMap);
            detailMergeInfoEntity.setConfigMap(configMap);
            detailMergeInfoEntity.setTargetMergeField(targetMergeField);
            detailMergeInfoEntity.setTargetNoMergeField(targetNoMergeField);

            detailMergeInfoEntities.add(detailMergeInfoEntity);
        }
        return detailMergeInfoEntities;
    }

    /**
     * 指定轮询明细表且合并，跟主表的明细值匹配后合并
     *
     * @param formDataDetailDtoList             所有的表单明细数据处理结果集合
     * @param srcDetailTableConfigMap           原始字段为明细，以明细ID作为key，值为规则集合
     * @param detailMergeInfoEntities           合并后的明细信息数据
     */
    public void subAndMainDetailDataMergeProcess(List<FmFormDataDetailDto> formDataDetailDtoList,
            Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap,
            List<DetailMergeInfoEntity> detailMergeInfoEntities) {

        // 主表的值匹配到明细值中按行号整理的结果，值若匹配则合并
        Map<Integer, Map<Long, FmComponentFieldValueDto>> mainRequestDetailDataMap = getMainRequestDetailDataMap(
                srcDetailTableConfigMap);

        // Target rows are visited in ascending row index. A row without a positive row id cannot
        // be updated and is skipped, and the loop stops once every matrix is used up.
        for (Integer rowIndex : mainRequestDetailDataMap.keySet()) {
            if (detailMergeInfoEntities.isEmpty()) {
                break;
            }
            Map<Long, FmComponentFieldValueDto> mainRequestFieldValueDtoMap = Optional
                    .ofNullable(mainRequestDetailDataMap.get(rowIndex)).orElse(new HashMap<>());
            // 获取主表数据对应的明细的行
            Long rowId = mainRequestFieldValueDtoMap.values().stream()
                    .filter(v -> v.getRowId() != null && v.getRowId() > 0)
                    .findAny().map(v -> v.getRowId()).orElse(0L);
            if (rowId == 0) {
                continue;
            }
            // Collects one entry per target field for this row, so several matching matrix rows
            // accumulate into the same entry.
            Map<Long, FmFormDataDetailDto> detailRowUpdateData = new HashMap<>();

            Iterator<DetailMergeInfoEntity> detailMergeInfoEntityIterator = detailMergeInfoEntities.iterator();
            while (detailMergeInfoEntityIterator.hasNext()) {
                DetailMergeInfoEntity detailMergeInfoEntity = detailMergeInfoEntityIterator.next();
                List<List<String>> newDetailDataList = detailMergeInfoEntity.getNewDetailDataList();
                List<Long> fieldOrderList = detailMergeInfoEntity.getFieldOrderList();
                List<Long> targetNoMergeField = detailMergeInfoEntity.getTargetNoMergeField();
                List<Long> targetMergeField = detailMergeInfoEntity.getTargetMergeField();
                Map<Long, String> moneyTypeMap = detailMergeInfoEntity.getMoneyTypeMap();
                Map<String, String> dataOptionDataMap = detailMergeInfoEntity.getDataOptionDataMap();
                Map<Long, Long> configMap = detailMergeInfoEntity.getConfigMap();

                Iterator<List<String>> rowDataIterator = newDetailDataList.iterator();
                // A matrix row matches only when every key column equals the target row's value. A
                // matched row is folded into the target row and removed, so it is not appended
                // later.
                mainMatch: while (rowDataIterator.hasNext()) {
                    List<String> rowData = rowDataIterator.next();
                    //  如果主表的值与明细的不合并字段相同，需要合并，否则不合并
                    for (Long field : targetNoMergeField) {
                        int i = fieldOrderList.indexOf(field);
                        String subRequestValue = rowData.get(i);
                        FmComponentFieldValueDto mainRequestFieldValueDto = mainRequestFieldValueDtoMap.get(field);
                        // A key field with no value in the target row matches only an empty cell.
                        if (mainRequestFieldValueDto == null) {
                            if (StringUtils.isNotEmpty(subRequestValue)) {
                                continue mainMatch;
                            }
                            continue;
                        }
                        String mainFieldSimpleValue = transTargetFieldValue2SimpleValue(field, mainRequestFieldValueDto);
                        // Numbers compare by BigDecimal value, so "1.0" equals "1"; two blanks
                        // match, while a single blank does not.
                        if(targetFieldInfoMap.get(field).getFieldMappingFieldType() == FieldMappingFieldType.INTEGER
                                || targetFieldInfoMap.get(field).getFieldMappingFieldType() == FieldMappingFieldType.DECIMAL) {
                            if (StringUtils.isNotBlank(mainFieldSimpleValue) && StringUtils.isNotBlank(subRequestValue)) {
                                int result = new BigDecimal(mainFieldSimpleValue).compareTo(new BigDecimal(subRequestValue));
                                if(result != 0) {
                                    continue mainMatch;
                                }
                            } else if (StringUtils.isNotBlank(mainFieldSimpleValue) || StringUtils.isNotBlank(subRequestValue)){
                                continue mainMatch;
                            }
                            continue;
                        }
                        // Other types compare as comma lists regardless of order; for example,
                        // "a,b" equals "b,a".
                        if (!isSameValue(mainFieldSimpleValue, subRequestValue)) {
                            continue mainMatch;
                        }
                    }

                    for (Long field : targetMergeField) {
                        String subRequestValue = rowData.get(fieldOrderList.indexOf(field));
                        mergeSingleFieldValueProcess(rowId, field, mainRequestFieldValueDtoMap.get(field)
                                , subRequestValue, detailRowUpdateData, moneyTypeMap, dataOptionDataMap);
                    }
                    rowDataIterator.remove();
                }
                // A matrix with no rows left is removed from the shared list, so neither later
                // target rows nor the final append see it.
                if (CollectionUtils.isEmpty(newDetailDataList)) {
                    detailMergeInfoEntityIterator.remove();
                }
            }

            formDataDetailDtoList.addAll(detailRowUpdateData.values());
        }
    }

    /**
     * 指定轮询明细表且合并，将剩余的未与主表数据合并的数据按照明细行号填写到表单中
     *
     * @param formDataDetailDtoList         所有的表单明细数据处理结果集合
     * @param detailMergeInfoEntities       合并后的明细信息数据
     * @param addDetailCount                明细行号起始数值
     */
    private void remainingDetailDataProcess(List<FmFormDataDetailDto> formDataDetailDtoList,
            List<DetailMergeInfoEntity> detailMergeInfoEntities, long addDetailCount) {
        // 剩余的合并完的数据组装成表单中的明细对象数据
        for (DetailMergeInfoEntity detailMergeInfoEntity : detailMergeInfoEntities) {
            // Unmatched matrix rows are appended after the plainly written rows, with each matrix
            // continuing where the previous one ended. Example: addDetailCount 2 and matrices of 3
            // and 2 rows give rows 3 to 5, then 6 to 7.
            List<List<String>> newDetailDataList = detailMergeInfoEntity.getNewDetailDataList();
            List<Long> fieldOrderList = detailMergeInfoEntity.getFieldOrderList();
            Map<Long, String> moneyTypeMap = detailMergeInfoEntity.getMoneyTypeMap();
            Map<String, String> dataOptionDataMap = detailMergeInfoEntity.getDataOptionDataMap();
            Map<Long, Long> configMap = detailMergeInfoEntity.getConfigMap();
            buildDataObj(newDetailDataList, fieldOrderList,  formDataDetailDtoList,
                    dataOptionDataMap, addDetailCount, moneyTypeMap, configMap);
            addDetailCount += newDetailDataList.size();
        }
    }

    /**
     * 指定轮询明细表且合并，主表明细数据匹配到值后再合并
     *
     * @param targetFieldId                     主表明细数据中的字段
     * @param mainRequestFieldValueDto          主表明细数据中的字段对应的主表字段
     * @param subRequestValue                   子流程明细数据中的字段值
     * @param detailRowUpdateData               轮询合并后的更新值
     * @param moneyTypeMap                      货币类型
     * @param dataOptionDataMap                 选择类型
     */
    public void mergeSingleFieldValueProcess(long rowId, long targetFieldId, FmComponentFieldValueDto mainRequestFieldValueDto,
            String subRequestValue, Map<Long, FmFormDataDetailDto> detailRowUpdateData, Map<Long, String> moneyTypeMap, Map<String, String> dataOptionDataMap) {

        // An empty source cell changes nothing and creates no entry.
        if(StringUtils.isEmpty(subRequestValue)) { return; }

        // The first non-empty cell for a field on this target row creates the entry with the row
        // id. The type cases below then seed it from the target's existing value before adding the
        // cell.
        FmFormDataDetailDto fmFormDataDetailDto = detailRowUpdateData.get(targetFieldId);
        boolean isInitValue = false;
        if (fmFormDataDetailDto == null) {
            isInitValue = true;
            fmFormDataDetailDto = new FmFormDataDetailDto();
            fmFormDataDetailDto.setRowId(rowId);
            fmFormDataDetailDto.setFieldId(targetFieldId);
            fmFormDataDetailDto.setFormField(true);
            detailRowUpdateData.put(targetFieldId, fmFormDataDetailDto);
        }
        FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(targetFieldId);

        // Types without a case keep the entry with only its row id and field id.
        switch (targetComponentFieldDto.getFieldMappingFieldType()) {
            case RELATE_BROWSER:
            case BROWSER:
            case ELECTRONIC_INVOICE:
                // 此类二级数据源
                if (needDataOptions.contains(targetComponentFieldDto.getComponentKey())) {
                    if (isInitValue) {
                        fmFormDataDetailDto
                                .setExtendParams(mainRequestFieldValueDto != null ? mainRequestFieldValueDto.getExtendParams()
                                        : new HashMap<>());
                    }
                    // dataOptions types merge by optionId: the options already in the entry come
                    // first, then the cell's ids, whose JSON is looked up in dataOptionDataMap.
                    Map<String, Object> dataMap = new HashMap<>();

                    if (fmFormDataDetailDto.getExtendParams() != null
                            && fmFormDataDetailDto.getExtendParams().get("dataOptions") != null) {
                        List<Map<String, String>> options = JSON.parseObject(
                                fmFormDataDetailDto.getExtendParams().get("dataOptions") + "",
                                new TypeReference<List<Map<String, String>>>() {
                                });
                        for (Map<String, String> option : options) {
                            dataMap.put(option.get("optionId"), JSON.toJSONString(option));
                        }
                    }

                    for (String optionId : Convert.toList(String.class, subRequestValue.split(","))) {
                        dataMap.put(optionId, dataOptionDataMap.get(optionId));
                    }
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("dataOptions", dataMap.values());
                    fmFormDataDetailDto.setExtendParams(extendParams);
                } else {
                    // Other browser types take the union of the comma ids of the entry and the
                    // cell; for example, "1,2" and "2,3" give "1,2,3".
                    if (isInitValue) {
                        fmFormDataDetailDto
                                .setContent(mainRequestFieldValueDto != null ? mainRequestFieldValueDto.getValue()
                                        : "");
                    }
                    String content = Stream.of(fmFormDataDetailDto.getContent(), subRequestValue)
                            .filter(value -> StringUtils.isNotEmpty(value)).map(value -> value.split(","))
                            .flatMap(v -> Arrays.stream(v)).distinct()
                            .collect(Collectors.joining(","));
                    fmFormDataDetailDto.setContent(content);
                }
                break;
            case CHECKBOX:
            case IMAGE_CHECKBOX:
                // Checkbox targets start from the existing option name and take the union of names
                // the same way.
                if (isInitValue) {
                    fmFormDataDetailDto
                            .setContent(mainRequestFieldValueDto != null ? mainRequestFieldValueDto.getOptionName() : "");
                }
                String content = Stream.of(fmFormDataDetailDto.getContent(), subRequestValue)
                        .filter(value -> StringUtils.isNotEmpty(value)).map(value -> value.split(","))
                        .flatMap(v -> Arrays.stream(v)).distinct().collect(Collectors.joining(","));
                fmFormDataDetailDto.setContent(content);
                break;
            // 文本类型拼接
            case SINGLE_TEXT:
            case TEXT_AREA:
                // Text is joined with commas without de-duplication, skipping empty parts.
                if (isInitValue) {
                    fmFormDataDetailDto
                            .setContent(mainRequestFieldValueDto != null ? mainRequestFieldValueDto.getValue() : "");
                }
                String contentDesc = Stream.of(fmFormDataDetailDto.getContent(), subRequestValue)
                        .filter(value -> StringUtils.isNotEmpty(value))
                        .collect(Collectors.joining(","));
                fmFormDataDetailDto.setContent(contentDesc);
                break;
            case DECIMAL:
            case INTEGER:
                // Numbers add up, with empty or unparsable parts counted as 0, and are rounded to
                // five decimals. Example: existing "10" plus "2.5" gives "12.5", and a second cell
                // of "0.25" then gives "12.75".
                if (isInitValue) {
                    fmFormDataDetailDto.setContent(
                            mainRequestFieldValueDto != null ? mainRequestFieldValueDto.getValue() : "0");
                }
                Double value = Convert.toDouble(fmFormDataDetailDto.getContent(), 0.0)
                        + Convert.toDouble(subRequestValue, 0.0);
                value = BigDecimal.valueOf(value).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat df = new DecimalFormat("###############.#####");
                String formattedValue = df.format(Double.parseDouble(String.format("%.5f", value)));
                fmFormDataDetailDto.setContent(formattedValue);

                // Money targets take the moneyType recorded while the matrix was built, or RMB
                // when none was recorded.
                if ("Money".equals(targetComponentFieldDto.getComponentKey())) {
                    Map<String, Object> map = new HashMap<>();
                    if (StringUtils.isNotEmpty(moneyTypeMap.get(targetFieldId))) {
                        map.put("moneyType", moneyTypeMap.get(targetFieldId));
                    } else {
                        map.put("moneyType", "RMB");
                    }
                    fmFormDataDetailDto.setExtendParams(map);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts a target field's existing value into the same form the matrix cells use, so key columns
     * compare like with like. dataOptions keys become option ids joined by commas, name-matched
     * choices become the option name, and anything else becomes the raw value or empty.
     */
    private String transTargetFieldValue2SimpleValue(long mainField,
            FmComponentFieldValueDto mainRequestFieldValueDto) {
        String value;
        FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(mainField);
        if (needDataOptions.contains(targetComponentFieldDto.getComponentKey())) {
            List<Map<String, String>> dataOptions = JSON.parseObject(
                    mainRequestFieldValueDto.getExtendParams().get("dataOptions") + "",
                    new TypeReference<List<Map<String, String>>>() {
                    });
            StringJoiner stringJoiner = new StringJoiner(",");
            for (Map<String, String> dataOption : dataOptions) {
                stringJoiner.add(dataOption.get("optionId"));
            }
            value = dataOptions.stream().map(dataOption -> dataOption.get("optionId"))
                    .collect(Collectors.joining(","));
        } else if (matchNameOptionType.contains(targetComponentFieldDto.getFieldMappingFieldType())
                && !targetComponentFieldDto.isDataSource()) {
            value = mainRequestFieldValueDto.getOptionName();
        } else {
            value = mainRequestFieldValueDto.getValue() == null ? "" : mainRequestFieldValueDto.getValue();
        }
        return value;
    }

    /**
     * Compares two comma lists as sorted multisets: "a,b" and "b,a" are equal, while "a" and "a,a"
     * are not.
     */
    private boolean isSameValue(String field1, String field2) {
        List<String> field1ValueList = Convert.toList(String.class, field1.split(","));
        List<String> field2ValueList = Convert.toList(String.class, field2.split(","));
        Collections.sort(field1ValueList);
        Collections.sort(field2ValueList);
        if (field1ValueList.size() != field2ValueList.size()) {
            return false;
        }
        for (int index = 0; index < field1ValueList.size(); index++) {
            if (!field1ValueList.get(index).equals(field2ValueList.get(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按行号整理目标字段在主流程中的明细值
     */
    private Map<Integer, Map<Long, FmComponentFieldValueDto>> getMainRequestDetailDataMap(
            Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap) {
        // Target field ids come from the config lists, which by now also include the main-source
        // rules appended while the matrices were built.
        List<Long> targetFieldList = srcDetailTableConfigMap.values().stream()
                .flatMap(v -> v.stream()).map(v -> v.getTargetField()).collect(Collectors.toList());
        // Maps row index to field id to that field's existing target value. The TreeMap returns
        // rows in ascending index order, and a later value for the same row and field replaces an
        // earlier one.
        Map<Integer, Map<Long, FmComponentFieldValueDto>> mainRequestDetailDataMap = new TreeMap<>();

        for (Long fieldId : targetFieldList) {
            List<FmComponentFieldValueDto> values = targetFieldInfoMap.get(fieldId)
                    .getValues();
            for (FmComponentFieldValueDto value : values) {
                Map<Long, FmComponentFieldValueDto> fieldValueDtoMap = Optional.ofNullable(
                        mainRequestDetailDataMap.get(value.getRowIndex())).orElse(new HashMap<>());
                fieldValueDtoMap.put(fieldId, value);
                mainRequestDetailDataMap.put(value.getRowIndex(), fieldValueDtoMap);
            }
        }
        return mainRequestDetailDataMap;
    }

    /**
     * 明细数据转换为简单的字符串表达
     *
     * @param index             字段值往list中的填写位置
     * @param targetId          目标字段值
     * @param valueList         最终的填写list，按照index填写
     * @param value             来自原始字段的值
     * @param dataOptionDataMap 选择类型的原始数据
     * @param moneyTypeMap      货币类型
     */
    private void setSimpleDetailValue(int index, long targetId, List<String> valueList,
            FmComponentFieldValueDto value, Map<String, String> dataOptionDataMap, Map<Long, String> moneyTypeMap) {
        // Writes one cell in matrix form and records what is needed to rebuild full values later.
        FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(targetId);

        if (needDataOptions.contains(targetComponentFieldDto.getComponentKey())) {
            List<Map<String, String>> dataOptions = JSON.parseObject(
                    value.getExtendParams().get("dataOptions") + "",
                    new TypeReference<List<Map<String, String>>>() {
                    });
            StringJoiner stringJoiner = new StringJoiner(",");
            for (Map<String, String> dataOption : dataOptions) {
                // For dataOptions keys, the cell holds the ids and each option's JSON goes into
                // dataOptionDataMap, so buildDataObj and mergeSingleFieldValueProcess can turn ids
                // back into options.
                dataOptionDataMap.put(dataOption.get("optionId"), JSON.toJSONString(dataOption));
                stringJoiner.add(dataOption.get("optionId"));
            }
            valueList.set(index, stringJoiner.toString());
        } else if (matchNameOptionType.contains(targetComponentFieldDto.getFieldMappingFieldType())
                && !targetComponentFieldDto.isDataSource()) {
            valueList.set(index, value.getOptionName());
        } else {
            // Money records the value's moneyType for each target, or empty when it has none; a
            // later cell overwrites an earlier one.
            if ("Money".equals(targetFieldInfoMap.get(targetId).getComponentKey())) {
                Map<String, Object> map = Optional
                        .ofNullable(value.getExtendParams()).orElse(new HashMap<>());
                String moneyType = Convert.toStr(map.get("moneyType"), "");
                moneyTypeMap.put(targetId, moneyType);
            }
            valueList.set(index, value.getValue());
        }
    }

    /**
     * Turns matrix rows into entries, one per cell including empty cells, with row i written at
     * data index i + 1 + beginRow; for example, beginRow 2 puts the first row at 3.
     */
    private void buildDataObj(List<List<String>> newDetailDataList, List<Long> fieldOrderList,
            List<FmFormDataDetailDto> formDataDetailDtoList, Map<String, String> dataOptionDataMap,
            long beginRow, Map<Long, String> moneyTypeMap, Map<Long, Long> configMap) {

        for (int i = 0; i < newDetailDataList.size(); i++) {
            List<String> data = newDetailDataList.get(i);
            for (int j = 0; j < data.size(); j++) {
                FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(fieldOrderList.get(j));
                FmComponentFieldDto srcComponentFieldDto = srcFieldInfoMap.get(configMap.get(fieldOrderList.get(j)));
                String value = data.get(j);
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setFormField(true);
                fmFormDataDetailDto.setFieldId(fieldOrderList.get(j));
                fmFormDataDetailDto.setDataIndex(i + 1 + beginRow);
                if (matchNameOptionType.contains(targetComponentFieldDto.getFieldMappingFieldType())
                        && !targetComponentFieldDto.isDataSource()) {
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("matchByName", true);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                    fmFormDataDetailDto.setContent(value);
                } else if (needDataOptions.contains(targetComponentFieldDto.getComponentKey())) {
                    // Ids are turned back into option JSON through dataOptionDataMap, and ids
                    // without a recorded option are dropped. These entries carry only
                    // extendParams, with no content.
                    List<String> dataOptions = Convert.toList(String.class, value.split(","))
                            .stream().map(optionId -> dataOptionDataMap.get(optionId))
                            .filter(json -> StringUtils.isNotEmpty(json))
                            .collect(Collectors.toList());
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("dataOptions", dataOptions);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                } else {
                    if ("Money".equals(targetComponentFieldDto.getComponentKey())) {
                        Map<String, Object> map = new HashMap<>();
                        if (StringUtils.isNotEmpty(moneyTypeMap.get(fieldOrderList.get(j)))) {
                            map.put("moneyType", moneyTypeMap.get(fieldOrderList.get(j)));
                        } else {
                            map.put("moneyType", "RMB");
                        }
                        fmFormDataDetailDto.setExtendParams(map);
                    }
                    fmFormDataDetailDto.setContent(value);
                }
                // The source field found through configMap lets specialFieldProcess apply its
                // document and employee conversions.
                extendParamsFilter(targetComponentFieldDto, fmFormDataDetailDto, srcComponentFieldDto);
                formDataDetailDtoList.add(fmFormDataDetailDto);
            }
        }
    }

    /**
     * Compares the first size cells as order-insensitive comma lists; null cells in either row are
     * first replaced in place by empty strings.
     */
    private boolean listIsEquals(List<String> mergeData, List<String> mergedData, int size) {
        for (int i = 0; i < size; i++) {
            if (Objects.isNull(mergeData.get(i))) {
                mergeData.set(i, "");
            }
            if (Objects.isNull(mergedData.get(i))) {
                mergedData.set(i, "");
            }

            List<String> mergeDataArr = Convert.toList(String.class, mergeData.get(i).split(","));
            List<String> mergedDataArr = Convert.toList(String.class, mergedData.get(i).split(","));
            Collections.sort(mergeDataArr);
            Collections.sort(mergedDataArr);
            if (mergeDataArr.size() != mergedDataArr.size()) {
                return false;
            }
            for (int index = 0; index < mergeDataArr.size(); index++) {
                if (!mergeDataArr.get(index).equals(mergedDataArr.get(index))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Folds the merge columns of a new row into a kept row. An empty side takes the other value,
     * choice and browser types take the union, text is joined, numbers are summed to five
     * decimals, and other types keep the kept row's value. Example: "a,b" and "b,c" give "a,b,c";
     * "2.5" and "1" give "3.5".
     */
    private void mergeDetailValue(List<Long> mergeFieldList, List<Long> fieldOrderList,
            List<String> mergeDataList, List<String> mergedDataList) {
        for (Long mergeField : mergeFieldList) {
            int index = fieldOrderList.indexOf(mergeField);
            String mergeData = mergeDataList.get(index);
            String mergedData = mergedDataList.get(index);
            if (StringUtils.isEmpty(mergeData)) {
                mergeDataList.set(index, mergedData);
                continue;
            }
            if (StringUtils.isEmpty(mergedData)) {
                mergeDataList.set(index, mergeData);
                continue;
            }
            FmComponentFieldDto targetComponentFieldDto = targetFieldInfoMap.get(mergeField);

            switch (targetComponentFieldDto.getFieldMappingFieldType()) {
            case RELATE_BROWSER:
                // 此类二级数据源
            case CHECKBOX:
            case BROWSER:
            case ELECTRONIC_INVOICE:
            case IMAGE_CHECKBOX: {
                StringJoiner sj = new StringJoiner(",");
                Stream.of(mergeData, mergedData).map(value -> value.split(","))
                        .flatMap(v -> Arrays.stream(v)).distinct().forEach(v -> sj.add(v));
                mergeDataList.set(index, sj.toString());
                break;
            }
            // 文本类型拼接
            case SINGLE_TEXT:
            case TEXT_AREA:
                StringJoiner sj = new StringJoiner(",");
                sj.add(mergeData);
                sj.add(mergedData);
                mergeDataList.set(index, sj.toString());
                break;
            case INTEGER:
            case DECIMAL:
                Double value = Double.parseDouble(mergeData)
                        + Double.parseDouble(mergedData);
                value = BigDecimal.valueOf(value).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat df = new DecimalFormat("###############.#####");
                String formattedValue = df.format(Double.parseDouble(String.format("%.5f", value)));
                mergeDataList.set(index, formattedValue);
                break;
            default:
                break;
            }
        }
    }


    /**
     * 指定轮询明细表，且不合并
     *
     * @param fieldMappingEntities        规则
     * @param formDataDetailDtoList       处理结果保存集合
     */
    public long detailAssignmentExecute(List<FieldMappingEntity> fieldMappingEntities, List<FmFormDataDetailDto> formDataDetailDtoList,
            long beginRow) {

        // Writes source detail rows in order without merging and returns how many rows it wrote
        // after beginRow; main-source rules fill every written row.
        Map<Long, List<FieldMappingEntity>> srcDetailTableConfigMap = new HashMap<>();
        List<FieldMappingEntity> mainFieldConfig = new ArrayList<>();

        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {

            FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());

            if (!firstFieldDto.isDetail()) {
                mainFieldConfig.add(fieldMappingEntity);
                continue;
            }

            List<FieldMappingEntity> detailConfigList = Optional
                    .ofNullable(srcDetailTableConfigMap.get(firstFieldDto.getDetailTableId()))
                    .orElse(new ArrayList<>());
            detailConfigList.add(fieldMappingEntity);
            srcDetailTableConfigMap.put(firstFieldDto.getDetailTableId(), detailConfigList);
        }

        List<FmFormDataDetailDto> dataList = new ArrayList<>();
        int count = 0;

        // Source tables are stacked: each table's row indexes are shifted by the largest index of
        // the tables iterated before it. Example: a first table with rows 1 to 3 and a second with
        // rows 1 and 2 give rows 1 to 3 and 4 to 5, each plus beginRow.
        for (Long detailTableId : srcDetailTableConfigMap.keySet()) {
            List<FieldMappingEntity> fieldMappingList = srcDetailTableConfigMap.get(detailTableId);
            long maxRows = 0;
            for (FieldMappingEntity fieldMappingEntity : fieldMappingList) {
                FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());
                FmComponentFieldDto targetFieldDto = targetFieldInfoMap.get(fieldMappingEntity.getTargetField());
                List<FmComponentFieldValueDto> srcValues = firstFieldDto.getValues();
                // 指定轮询明细赋值规则，如果指定触发的明细是轮询资源字段的明细，需要去除掉已经轮询的单个数据
                if (executeDataDto.getDetailEqualsRule() == 2) {
                    // In the trigger-row path, rows already written into triggering rows are
                    // removed first. The list returned by getValues is sorted, filtered and
                    // renumbered in place.
                    filterTriggerDetailRowSourceData(srcValues);
                }

                if (CollectionUtils.isEmpty(srcValues)) {
                    continue;
                }
                for (FmComponentFieldValueDto valueEntity : srcValues) {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setContent(valueEntity.getValue());

                    // 文本名称匹配且目标字段非数据源配置
                    if (matchNameOptionType.contains(targetFieldDto.getFieldMappingFieldType())
                            && !targetFieldDto.isDataSource()) {
                        Map<String, Object> extendParams = new HashMap<>();
                        extendParams.put("matchByName", true);
                        fmFormDataDetailDto.setExtendParams(extendParams);
                        fmFormDataDetailDto.setContent(valueEntity.getOptionName());
                    } else {
                        fmFormDataDetailDto.setContent(valueEntity.getValue());
                        fmFormDataDetailDto.setExtendParams(
                                new HashMap<>(Optional.ofNullable(valueEntity.getExtendParams())

                                        .orElse(new HashMap<>())));
                    }
                    fmFormDataDetailDto.setDataIndex(valueEntity.getRowIndex() != null
                            ? Long.valueOf(valueEntity.getRowIndex() + count + beginRow)
                            : null);
                    fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                    fmFormDataDetailDto.setFormField(true);
                    extendParamsFilter(targetFieldDto, fmFormDataDetailDto, firstFieldDto);
                    // maxRows tracks the largest row index written for this table.
                    maxRows = valueEntity.getRowIndex() > maxRows ? valueEntity.getRowIndex()
                            : maxRows;
                    dataList.add(fmFormDataDetailDto);
                }
            }
            count += maxRows;
        }

        // 主表数据覆盖
        List<FmFormDataDetailDto> fmFormDataDetailDtos = fixDetailEqualsMainData(mainFieldConfig,
                count > 0 ? count : 1L);
        // Main values are copied into rows 1 to the stacked total, or into row 1 when no detail
        // row was written.
        dataList.addAll(fmFormDataDetailDtos);

        // 按照行merge
        Map<Long, List<FmFormDataDetailDto>> dataMap = new TreeMap<>(Comparator.naturalOrder());

        // Entries are grouped by data index in ascending order, then each group with some content
        // gets the next consecutive index after beginRow. Example: indexes 1, 2 and 4, with row 2
        // all empty, become beginRow + 1 and beginRow + 2, and the empty row writes nothing.
        for (FmFormDataDetailDto fmFormDataDetailDto : dataList) {
            List<FmFormDataDetailDto> dataRowList = Optional.ofNullable(
                    dataMap.get(fmFormDataDetailDto.getDataIndex())).orElse(new ArrayList<>());
            dataRowList.add(fmFormDataDetailDto);
            dataMap.put(fmFormDataDetailDto.getDataIndex(), dataRowList);
        }
        long newDataIndex = 1;
        for (Entry<Long, List<FmFormDataDetailDto>> dataRowEntry : dataMap.entrySet()) {
            List<FmFormDataDetailDto> rowValues = dataRowEntry.getValue();
            boolean isHaveData = rowValues.stream().filter(value -> StringUtils.isNotEmpty(value.getContent())).count() > 0L;
            // 需要数据有内容才给写入，不然会有不必要的明细行
            if (!isHaveData) {
                continue;
            }
            for (FmFormDataDetailDto rowValue : rowValues) {
                rowValue.setDataIndex(newDataIndex + beginRow);
            }
            newDataIndex++;
            formDataDetailDtoList.addAll(rowValues);
        }
        // The returned count is the number of non-empty rows written.
        return newDataIndex - 1L;
    }

    /**
     * Removes source rows already written into triggering rows and closes the gaps. Rows are
     * visited from the highest index down, and each removal lowers every higher index by one.
     * Example: rows 1 to 5 with rows 2 and 4 used end as rows 1, 2 and 3, holding the former rows
     * 1, 3 and 5.
     */
    private void filterTriggerDetailRowSourceData(List<FmComponentFieldValueDto> srcValues) {
        Collections.sort(srcValues, Comparator.comparing(FmComponentFieldValueDto::getRowIndex).reversed());
        Iterator<FmComponentFieldValueDto> iterator = srcValues.iterator();
        while(iterator.hasNext()) {
            FmComponentFieldValueDto componentFieldValueDto = iterator.next();
            if (subTriggerRowId.contains(componentFieldValueDto.getRowId())) {
                // The index recorded at the time of use is preferred. Going from the top down
                // leaves indexes at and below the current row unchanged, so the recorded index
                // still matches.
                Integer rowIndex = rowId2RowIndexMap.getOrDefault(componentFieldValueDto.getRowId(),
                        componentFieldValueDto.getRowIndex());
                srcValues.stream().forEach(v -> v.setRowIndex(v.getRowIndex() > rowIndex
                        ? v.getRowIndex() - 1 : v.getRowIndex()));
                iterator.remove();
            }
        }
    }

    /**
     * 指定轮询明细表，且不合并
     *
     * @param mainFieldConfig       原始字段为主表字段的规则集合
     * @param count                 轮询明细最大行数
     * @return                      主表字段覆盖到构造的的轮询明细的表单数据
     */
    public List<FmFormDataDetailDto> fixDetailEqualsMainData(List<FieldMappingEntity> mainFieldConfig, long count) {

        // Returns copies of each main-source value for rows 1 to count; with no rules, or a count
        // below 1, it returns an empty list.
        if (CollectionUtils.isEmpty(mainFieldConfig) || count < 1) {
            return new ArrayList<>();
        }

        List<FmFormDataDetailDto> formDataDetailDtos = new ArrayList<>();

        for (FieldMappingEntity fieldMappingEntity : mainFieldConfig) {
            FmComponentFieldDto firstFieldDto = srcFieldInfoMap.get(fieldMappingEntity.getFirstField());
            FmComponentFieldDto targetFieldDto = targetFieldInfoMap.get(fieldMappingEntity.getTargetField());
            List<FmComponentFieldValueDto> srcValues = firstFieldDto.getValues();
            if (CollectionUtils.isEmpty(srcValues)) {
                continue;
            }
            for (FmComponentFieldValueDto valueEntity : srcValues) {
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();

                // 文本名称匹配且目标字段非数据源配置
                if (matchNameOptionType.contains(targetFieldDto.getFieldMappingFieldType())
                        && !targetFieldDto.isDataSource()) {
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("matchByName", true);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                    fmFormDataDetailDto.setContent(valueEntity.getOptionName());
                } else {
                    fmFormDataDetailDto.setContent(valueEntity.getValue());
                    fmFormDataDetailDto.setExtendParams(
                            new HashMap<>(Optional.ofNullable(valueEntity.getExtendParams())
                                    .orElse(new HashMap<>())));
                }
                fmFormDataDetailDto.setDataIndex(valueEntity.getRowIndex() != null
                        ? Long.valueOf(valueEntity.getRowIndex())
                        : null);
                fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                fmFormDataDetailDto.setFormField(true);
                extendParamsFilter(targetFieldDto, fmFormDataDetailDto, firstFieldDto);

                // 最大行数追加填写
                for (long i = 1L; i <= count; i++) {
                    FmFormDataDetailDto fmFormDataDetailDto1 = new FmFormDataDetailDto();
                    BeanUtils.copyProperties(fmFormDataDetailDto, fmFormDataDetailDto1);
                    fmFormDataDetailDto1.setDataIndex(i);
                    formDataDetailDtos.add(fmFormDataDetailDto1);
                }
            }
        }
        return formDataDetailDtos;
    }

    /**
     * 注入业务控制
     *
     * @param targetFieldDto        目标字段
     * @param fmFormDataDetailDto   处理好的简单类型的表单数据明细
     * @param firstFieldDto         原始字段
     */
    public void extendParamsFilter(FmComponentFieldDto targetFieldDto,
            FmFormDataDetailDto fmFormDataDetailDto, FmComponentFieldDto firstFieldDto) {

        // 文档类型注入
        specialFieldProcess(fmFormDataDetailDto, targetFieldDto, firstFieldDto);
        // Targets that do not take options lose any dataOptions key copied from the source. This
        // goes through a new map, so the original map is left as it was.
        if (!needDataOptions.contains(targetFieldDto.getComponentKey())
                && Objects.nonNull(fmFormDataDetailDto.getExtendParams())) {
            removeDataOptions(fmFormDataDetailDto);
        }

        // Money targets always end with a moneyType, set to RMB when it is missing or empty.
        if ("Money".equals(targetFieldDto.getComponentKey())) {
            Map<String, Object> map = Optional
                    .ofNullable(fmFormDataDetailDto.getExtendParams()).orElse(new HashMap<>());
            Object moneyType = map.get("moneyType");
            if (StringUtils.isEmpty(Convert.toStr(moneyType, ""))) {
                map.put("moneyType", "RMB");
            }
            fmFormDataDetailDto.setExtendParams(map);
        }
    }

    /**
     * Replaces extendParams with a new map without dataOptions, so a map shared with copies or
     * source values is not changed.
     */
    private void removeDataOptions(FmFormDataDetailDto fmFormDataDetailDto) {
        Map<String, Object> extendParams = new HashMap<>();
        for (Entry<String, Object> entry : fmFormDataDetailDto.getExtendParams().entrySet()) {
            if ("dataOptions".equals(entry.getKey())) {
                continue;
            }
            extendParams.put(entry.getKey(), entry.getValue());
        }
        fmFormDataDetailDto.setExtendParams(extendParams);
    }

    /**
     * 部分字段需要对值进行处理
     *
     * @param fmFormDataDetailDto           已经处理的简单格式的表单数据明细数据
     * @param targetFieldDto                目标字段
     * @param firstFieldDto                 原始字段
     */
    public void specialFieldProcess(FmFormDataDetailDto fmFormDataDetailDto,
            FmComponentFieldDto targetFieldDto, FmComponentFieldDto firstFieldDto) {

        // Converts values whose form differs between the source and target types; a missing field
        // on either side skips all conversion.
        if (Objects.isNull(firstFieldDto) || Objects.isNull(targetFieldDto)) {
            return;
        }

        try {
            // 文档
            if ("Document".equals(targetFieldDto.getComponentKey())
                    && "FileComponent".equals(firstFieldDto.getComponentKey())) {
                // Attachment content from a file field becomes document ids through the service,
                // which is passed the current user's id.
                if (StringUtils.isNotEmpty(fmFormDataDetailDto.getContent())) {
                    String docIds = fmDateRuleService.annex2DocId(fmFormDataDetailDto.getContent(), user.getUserId());
                    fmFormDataDetailDto.setContent(docIds);
                }
                removeDataOptions(fmFormDataDetailDto);
            }
            // 员工字段转接口
            if ("Employee".equals(targetFieldDto.getComponentKey()) && Lists
                    .newArrayList("EmployeeShare", "EmployeeScope", "EmployeeOrganization")
                    .contains(firstFieldDto.getComponentKey())) {
                // Employee targets fed from employee share, scope or organization fields drop the
                // raw content and rebuild it from the user ids resolved from dataOptions. Without
                // dataOptions, the content stays empty.
                fmFormDataDetailDto.setContent("");
                if (Objects.nonNull(fmFormDataDetailDto.getExtendParams())) {
                    if (StringUtils
                            .isNotEmpty(Convert.toStr(fmFormDataDetailDto.getExtendParams().get("dataOptions")))) {
                        List<Long> userIds;
                        RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
                        // 设置关联流程信息
                        if (executeDataDto.getSrcWorkflowId() > 0L) {
                            // The resolution is given the source workflow id only when that id is
                            // positive.
                            relateFormTypeCondition.setWorkflowId(executeDataDto.getSrcWorkflowId());
                        }
                        if ("EmployeeShare".equals(firstFieldDto.getComponentKey())) {
                            userIds = fmDateRuleService.employeeShare2UserIds(relateFormTypeCondition,
                                    Convert.toStr(fmFormDataDetailDto.getExtendParams().get("dataOptions")),
                                    user.getUserId());
                        } else {
                            userIds = fmDateRuleService.employeeScope2UserIds(
                                    Convert.toStr(fmFormDataDetailDto.getExtendParams().get("dataOptions")),
                                    user.getUserId());
                        }
                        // User ids are joined by commas in the order the service returns them.
                        String content = userIds.stream().map(String::valueOf).collect(Collectors.joining(","));
                        fmFormDataDetailDto.setContent(content);
                    }
                    removeDataOptions(fmFormDataDetailDto);
                }
            }
        } catch (Exception e) {
            // Errors are logged with the entry, target and source as JSON and are not rethrown.
            // The entry keeps any changes made before the failure, such as cleared employee
            // content.
            log.error("特殊字段转换报错", e);
            log.error("fmFormDataDetailDto:{},targetFieldDto:{},firstFieldDto:{}",
                    JSON.toJSONString(fmFormDataDetailDto), JSON.toJSONString(targetFieldDto),
                    JSON.toJSONString(firstFieldDto));
        }
    }

    /**
     * 轮询后的明细数据合并的临时对象
     */
    class DetailMergeInfoEntity {
        /**
         * Matrix rows after folding, each a list of cell strings in fieldOrderList order.
         */
        private List<List<String>> newDetailDataList;
        /**
         * Target field ids giving the column order: non-merge targets first, then merge targets.
         */
        private List<Long> fieldOrderList;
        /**
         * Option id to option JSON, recorded while the cells were filled.
         */
        Map<String, String> dataOptionDataMap;
        /**
         * Target field id to the moneyType seen for it.
         */
        Map<Long, String> moneyTypeMap;
        /**
         * Target field id to the source field id that feeds it.
         */
        Map<Long, Long> configMap;
        /**
         * Target ids of non-merge rules; their cells form the key a row is matched on.
         */
        List<Long> targetNoMergeField;
        /**
         * Target ids of merge rules; their cells are combined when rows match.
         */
        List<Long> targetMergeField;

        public List<List<String>> getNewDetailDataList() {
            return newDetailDataList;
        }

        public void setNewDetailDataList(List<List<String>> newDetailDataList) {
            this.newDetailDataList = newDetailDataList;
        }

        public List<Long> getFieldOrderList() {
            return fieldOrderList;
        }

        public void setFieldOrderList(List<Long> fieldOrderList) {
            this.fieldOrderList = fieldOrderList;
        }

        public Map<String, String> getDataOptionDataMap() {
            return dataOptionDataMap;
        }

        public void setDataOptionDataMap(Map<String, String> dataOptionDataMap) {
            this.dataOptionDataMap = dataOptionDataMap;
        }

        public Map<Long, String> getMoneyTypeMap() {
            return moneyTypeMap;
        }

        public void setMoneyTypeMap(Map<Long, String> moneyTypeMap) {
            this.moneyTypeMap = moneyTypeMap;
        }

        public Map<Long, Long> getConfigMap() {
            return configMap;
        }

        public void setConfigMap(Map<Long, Long> configMap) {
            this.configMap = configMap;
        }

        public List<Long> getTargetNoMergeField() {
            return targetNoMergeField;
        }

        public void setTargetNoMergeField(List<Long> targetNoMergeField) {
            this.targetNoMergeField = targetNoMergeField;
        }

        public List<Long> getTargetMergeField() {
            return targetMergeField;
        }

        public void setTargetMergeField(List<Long> targetMergeField) {
            this.targetMergeField = targetMergeField;
        }
    }

    /**
     * True only when a triggering detail table is set, the target is a main field and the source
     * belongs to that table. Example: trigger table 12 with a source in table 12 gives true; a
     * source in table 13, or a trigger id of 0, gives false.
     */
    private boolean judgeTriDetailAssign(FmComponentFieldDto targetFieldDto, FmComponentFieldDto srcFieldDto) {
        if (triggerSubReqByDetailTableId > 0L && !targetFieldDto.isDetail()
                && srcFieldDto.isDetail()
                && srcFieldDto.getDetailTableId() == triggerSubReqByDetailTableId) {
            return true;
        }
        return false;
    }

}
