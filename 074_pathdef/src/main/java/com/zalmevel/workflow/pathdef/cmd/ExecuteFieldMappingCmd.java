/*
 * Computes the result of one field-mapping rule for a workflow form and returns it as an
 * FmFormDataDto whose detail entries name a target field, a value and, for detail-table targets, a
 * row index. execute loads per-run state from the DTO through initFieldInfo and then takes one of
 * three paths: a fixed value when no first field is set, a copy when the rule has no complete
 * second operand, or a two-operand calculation. Negative field ids stand for temporary or system
 * variables; they are read through getTempVariableValue, and the temporary ones are written into
 * the shared FieldMappingTempVariableEntity by setTempVariableEntity instead of producing form
 * output. Numeric, date and time operands are combined by calculateNumber, calcDate and calcTime,
 * and the processing methods rely on the instance fields that initFieldInfo fills first.
 */
package com.zalmevel.workflow.pathdef.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.collect.Lists;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.constant.ArithmeticOperatorEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.ExecuteFieldMappingDTO;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingFormFieldEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingTempVariableEntity;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDetailDto;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.interfaces.FmDateRuleService;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the common command framework; the constructor takes the request DTO and
 * user, while the DAO, date-rule service, module check and mapping utility are injected into
 * fields.
 */
public class ExecuteFieldMappingCmd extends AbstractCommonCommand<FmFormDataDto> {
    private static Logger log = LoggerFactory.getLogger(ExecuteFieldMappingCmd.class);
    /**
     * Component keys whose option list under "dataOptions" is kept in extendParams; for any other
     * component, buildOptionFormDataDetailDto does not add it and extendParamsFilter removes it.
     */
    private static List<String> needDataOptions = Lists.newArrayList(new String[]{"DataSource", "EinvoiceComponent", "SignatureComponent", "EmployeeScope", "RelateBrowser", "EmployeeShare", "Cascader", "Country", "Province", "City", "District", "EmployeeOrganization"});
    /**
     * Target types for which a copied form value is sent as the option name with a matchByName
     * flag rather than as the stored value, unless the form is a data source.
     */
    private static List<FieldMappingFieldType> matchNameOptionType = Lists.newArrayList(new FieldMappingFieldType[]{FieldMappingFieldType.RADIO, FieldMappingFieldType.CHECKBOX, FieldMappingFieldType.SELECT, FieldMappingFieldType.IMAGE_CHECKBOX, FieldMappingFieldType.IMAGE_RADIOBOX});
    private static List<String> relateBrowserUpdateProp = Lists.newArrayList(new String[]{"optionId", "fileUrl", "targetId", "content", "type", "score"});
    /**
     * Result returned by execute; processing methods replace its data-details list, and date or
     * time failures on a main target set its success flag and error text instead.
     */
    private FmFormDataDto fmFormDataDto = new FmFormDataDto();
    private ExecuteFieldMappingDTO executeFieldMappingDTO;
    /**
     * True for a temporary or system variable (negative id) or a form field whose rows are not
     * detail rows, so the operand has a single value read from row 0.
     */
    private boolean firstFieldIsFormField;
    /**
     * True only for a positive id found in the field map; false for negative ids, which are read
     * through getTempVariableValue.
     */
    private boolean firstFieldIsMainField;

    /**
     * Rows of the first operand sorted by row index; stays null when the first field id has no
     * entry in the field map, as with temporary and system variables.
     */
    private List<FieldMappingFormFieldEntity> firstFieldList;
    private List<FieldMappingFormFieldEntity> secondFieldList;
    private boolean secondFieldIsFormField;
    private boolean secondFieldIsMainField;
    private boolean isCustom;
    /**
     * Holder of temporary-variable values taken from the DTO; setTempVariableEntity writes into it
     * and getTempVariableValue reads from it, so values set by one mapping are visible to later
     * reads of the same object.
     */
    FieldMappingTempVariableEntity tempVariableEntity;
    /**
     * Target rows sorted by row index; detail targets get one output entry per element, each
     * tagged with that element's row index.
     */
    private List<FieldMappingFormFieldEntity> targetFieldList;
    private boolean targetFieldIsMainField;
    private boolean targetFieldIsFormField;
    private FieldMappingFieldType targetFieldType;
    private FieldMappingFieldType firstFieldType;
    private FieldMappingFieldType secondFieldType;
    /**
     * Component of the target; compared with "Money" to carry a currency type and with
     * needDataOptions to decide whether option lists are kept.
     */
    private String componentKey;
    /**
     * When true, option-type targets receive the raw value instead of a name match.
     */
    private boolean dataSource;

    @Autowired
    FieldMappingDao fieldMappingDao;
    @Autowired
    FmDateRuleService fmDateRuleService;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * Only stores the request and user; all derived state is computed later by initFieldInfo
     * inside execute.
     */
    public ExecuteFieldMappingCmd(ExecuteFieldMappingDTO executeFieldMappingDTO, WeaUser user) {
        this.executeFieldMappingDTO = executeFieldMappingDTO;
        this.user = user;
    }

    @Override
    public FmFormDataDto execute(CommandContext commandContext) {
        new HashMap();
        FieldMappingEntity fieldMappingEntity = this.executeFieldMappingDTO.getFieldMappingEntity();
        if (this.executeFieldMappingDTO.getFieldMappingFormEntity().isTargetIsDetailField() && this.executeFieldMappingDTO.getFieldMappingFormEntity().getDetailDataMaxIndex() == 0) {
            return this.fmFormDataDto;
        }
        // Must run first because every processing method reads the flags, lists and types it sets.
        initFieldInfo(fieldMappingEntity);
        // A missing first field means a fixed value; a rule lacking the target, operation or
        // second field is treated as a plain copy; only a complete rule reaches the arithmetic
        // path.
        if (fieldMappingEntity.getFirstField() == null) {
            customValueProcess(fieldMappingEntity);
        } else if (isSingleFieldMapping(fieldMappingEntity)) {
            singleFieldMappingProcess(fieldMappingEntity);
        } else {
            doubleFieldMappingProcess(fieldMappingEntity);
        }
        return this.fmFormDataDto;
    }

    /**
     * Negative ids are resolved through TempVariableEnum and marked as single-valued non-form
     * operands; ids found in the field map are then classified from their sorted rows, and a map
     * entry overrides the settings made for a negative id.
     */
    private void initFieldInfo(FieldMappingEntity fieldMappingEntity) {
        this.tempVariableEntity = this.executeFieldMappingDTO.getFieldMappingTempVariableEntity();
        Map<Long, List<FieldMappingFormFieldEntity>> fieldMap = this.executeFieldMappingDTO.getFieldMappingFormEntity().getFieldMap();
        if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField().longValue() < 0) {
            this.targetFieldIsMainField = true;
            this.targetFieldIsFormField = false;
            this.targetFieldType = TempVariableEnum.getTempVariableEnum(fieldMappingEntity.getTargetField().longValue()).getFieldType();
        }
        if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField().longValue() < 0) {
            this.firstFieldIsMainField = true;
            this.firstFieldIsFormField = false;
            this.firstFieldType = TempVariableEnum.getTempVariableEnum(fieldMappingEntity.getFirstField().longValue()).getFieldType();
        }
        if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField().longValue() < 0) {
            this.secondFieldIsMainField = true;
            this.secondFieldIsFormField = false;
            this.secondFieldType = TempVariableEnum.getTempVariableEnum(fieldMappingEntity.getSecondField().longValue()).getFieldType();
        }
        for (Map.Entry<Long, List<FieldMappingFormFieldEntity>> entry : fieldMap.entrySet()) {
            // Sorting by row index lets the loops below pair target, first and second rows by list
            // position, so position i refers to the same row in each list.
            List<FieldMappingFormFieldEntity> list = (List) entry.getValue().stream().sorted(Comparator.comparing(FieldMappingFormFieldEntity::getRowIndex)).collect(Collectors.toList());
            if (entry.getKey().equals(fieldMappingEntity.getTargetField())) {
                // The first row's detail flag classifies the whole field, so every list in the
                // field map must hold at least one row.
                this.targetFieldIsMainField = !list.get(0).getDetail();
                this.targetFieldIsFormField = fieldMappingEntity.getTargetField().longValue() > 0;
                this.targetFieldList = list;
                this.targetFieldType = list.get(0).getFieldMappingFieldType();
            }
            if (entry.getKey().equals(fieldMappingEntity.getFirstField())) {
                this.firstFieldIsMainField = !list.get(0).getDetail();
                this.firstFieldIsFormField = fieldMappingEntity.getFirstField().longValue() > 0;
                this.firstFieldList = list;
                this.firstFieldType = list.get(0).getFieldMappingFieldType();
            }
            if (entry.getKey().equals(fieldMappingEntity.getSecondField())) {
                this.secondFieldIsMainField = !list.get(0).getDetail();
                this.secondFieldIsFormField = fieldMappingEntity.getSecondField().longValue() > 0;
                this.secondFieldList = list;
                this.secondFieldType = list.get(0).getFieldMappingFieldType();
            }
        }
        this.isCustom = this.executeFieldMappingDTO.getFieldMappingFormEntity().isCustom();
        this.componentKey = this.executeFieldMappingDTO.getFieldMappingFormEntity().getComponentKey();
        this.dataSource = this.executeFieldMappingDTO.getFieldMappingFormEntity().isDataSource();
    }

    /**
     * Returns true when any of target, first field, operation or second field is null; since
     * execute has already handled a null first field, this means a missing target, operation or
     * second operand.
     */
    private boolean isSingleFieldMapping(FieldMappingEntity fieldMappingEntity) {
        if (fieldMappingEntity.getTargetField() == null || fieldMappingEntity.getFirstField() == null || fieldMappingEntity.getOperation() == null || fieldMappingEntity.getSecondField() == null) {
            return true;
        }
        return false;
    }

    /**
     * Writes the rule's actual value to the target: one entry without a row index for a main form
     * field, the temporary variable for a negative target, or one entry per target row for a
     * detail field; custom forms build their entries from the JSON custom value instead.
     */
    private void customValueProcess(FieldMappingEntity fieldMappingEntity) {
        Long targetField = fieldMappingEntity.getTargetField();
        String actualValue = fieldMappingEntity.getActualValue();
        // A main target that is not a form field is a temporary variable, so nothing is added to
        // the result's details.
        if (this.targetFieldIsMainField) {
            if (this.targetFieldIsFormField) {
                if (this.isCustom) {
                    this.fmFormDataDto.setDataDetails(customRenderValueProcess(fieldMappingEntity, null));
                } else {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setContent(actualValue);
                    this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                }
            } else {
                setTempVariableEntity(targetField, actualValue);
            }
        } else {
            List<FmFormDataDetailDto> list = new ArrayList<>();
            for (FieldMappingFormFieldEntity fieldMappingFormFieldEntity : this.targetFieldList) {
                if (this.isCustom) {
                    list.addAll(customRenderValueProcess(fieldMappingEntity, fieldMappingFormFieldEntity.getRowIndex()));
                } else {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setContent(actualValue);
                    fmFormDataDetailDto.setDataIndex(fieldMappingFormFieldEntity.getRowIndex());
                    list.add(fmFormDataDetailDto);
                }
            }
            this.fmFormDataDto.setDataDetails(list);
        }
    }

    /**
     * Builds entries from the rule's JSON custom value for a custom form; rowIndex is null for a
     * main target. An empty custom value yields entries carrying only field id and row, which
     * clear the target; a combo select expands to one such entry per sub-field.
     */
    private List<FmFormDataDetailDto> customRenderValueProcess(FieldMappingEntity fieldMappingEntity, Long rowIndex) {
        List<FmFormDataDetailDto> list = new ArrayList<>();
        if (StringUtils.isEmpty(Convert.toStr(fieldMappingEntity.getCustomValue()))) {
            if (this.targetFieldType == FieldMappingFieldType.COMBO_SELECT) {
                // Sub-fields are looked up by target id in the combo-select map; if the map or
                // that entry is empty, nothing is emitted and the empty list is returned.
                if (MapUtils.isNotEmpty(this.executeFieldMappingDTO.getFieldMappingFormEntity().getComboSelectMap()) && CollectionUtils.isNotEmpty((Collection) this.executeFieldMappingDTO.getFieldMappingFormEntity().getComboSelectMap().get(fieldMappingEntity.getTargetField()))) {
                    List<Long> subFields = (List) this.executeFieldMappingDTO.getFieldMappingFormEntity().getComboSelectMap().get(fieldMappingEntity.getTargetField());
                    for (Long subField : subFields) {
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setDataIndex(rowIndex);
                        fmFormDataDetailDto.setFieldId(subField);
                        fmFormDataDetailDto.setFormField(true);
                        list.add(fmFormDataDetailDto);
                    }
                }
            } else {
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setDataIndex(rowIndex);
                fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                list.add(fmFormDataDetailDto);
            }
            return list;
        }
        // Non-empty custom values are parsed by target type: relate-browser options, a JSON array
        // for combo select, a single option object for choice, browser and attachment types, and a
        // content object for everything else.
        switch (this.targetFieldType) {
            case RELATE_BROWSER: {
                Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                List<Map<String, Object>> dataOptionList = (List) jsonObject.get("dataOptions");
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
                fmFormDataDetailDto.setDataIndex(rowIndex);
                // Joins option ids with commas and turns a missing id into an empty string, so
                // options with ids 3 and 7 give "3,7".
                fmFormDataDetailDto.setContent(dataOptionList.stream().map(dataOption -> Convert.toStr(dataOption.get("optionId"), "")).collect(Collectors.joining(",")));
                list.add(fmFormDataDetailDto);
                break;
            }
            case COMBO_SELECT: {
                // The custom value is a JSON array here, and each element carries its own
                // formField id, so one entry is produced per element.
                List<Map<String, Object>> value = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()), new TypeReference<List<Map<String, Object>>>() {
                }, new Feature[0]);
                for (Map<String, Object> jsonObject : value) {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    buildOptionFormDataDetailDto(fmFormDataDetailDto, jsonObject);
                    fmFormDataDetailDto.setDataIndex(rowIndex);
                    list.add(fmFormDataDetailDto);
                }
                break;
            }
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
            case EMPLOYEE_SHARE:
            case EMPLOYEE_ORGANIZATION: {
                // One option object; buildOptionFormDataDetailDto derives content, field id and,
                // where needed, the option list.
                Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                buildOptionFormDataDetailDto(fmFormDataDetailDto, jsonObject);
                fmFormDataDetailDto.setDataIndex(rowIndex);
                list.add(fmFormDataDetailDto);
                break;
            }
            default: {
                Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                // The field id comes from formField.id in the JSON rather than from the rule's
                // target, and the whole parsed object travels as extendParams.
                fmFormDataDetailDto.setContent(String.valueOf(jsonObject.get("content")));
                fmFormDataDetailDto.setExtendParams(jsonObject);
                fmFormDataDetailDto.setFieldId(Convert.toLong(Convert.toMap(String.class, Object.class, jsonObject.get("formField")).get("id")));
                fmFormDataDetailDto.setFormField(true);
                fmFormDataDetailDto.setDataIndex(rowIndex);
                // For money components the currency is copied from "type" into "moneyType",
                // defaulting to "RMB" when "type" is missing or empty; the map written to is the
                // parsed object already set as extendParams.
                if ("Money".equals(this.componentKey)) {
                    Map<String, Object> map = (Map<String, Object>) Optional.ofNullable(fmFormDataDetailDto.getExtendParams()).orElse(new HashMap());
                    if (StringUtils.isNotEmpty(Convert.toStr(map.get("type"), ""))) {
                        map.put("moneyType", Convert.toStr(map.get("type"), ""));
                    } else {
                        map.put("moneyType", "RMB");
                    }
                    fmFormDataDetailDto.setExtendParams(map);
                }
                list.add(fmFormDataDetailDto);
                break;
            }
        }
        return list;
    }

    /**
     * Expects the map to hold a "dataOptions" list and a "formField" object with an "id". Content
     * is the comma-joined option ids, where a missing id appears as the text "null", unlike the
     * relate-browser case.
     */
    private void buildOptionFormDataDetailDto(FmFormDataDetailDto fmFormDataDetailDto, Map<String, Object> map) {
        StringJoiner stringJoiner = new StringJoiner(",");
        List<Map<String, Object>> list = (List) map.get("dataOptions");
        list.forEach(dataOption -> stringJoiner.add(String.valueOf(dataOption.get("optionId"))));
        fmFormDataDetailDto.setContent(stringJoiner.toString());
        Long formField = Convert.toMap(String.class, Long.class, map.get("formField")).get("id");
        fmFormDataDetailDto.setFieldId(formField);
        fmFormDataDetailDto.setFormField(true);
        // Option lists are attached only for components in needDataOptions; other components get
        // no extendParams from this method.
        if (needDataOptions.contains(this.componentKey)) {
            HashMap hashMap = new HashMap();
            hashMap.put("dataOptions", list);
            fmFormDataDetailDto.setExtendParams(hashMap);
        }
    }

    /**
     * Copies the first operand's value to the target for a custom form. A main first field always
     * reads row 0; a detail first field reads list position rowIndex - 1, so rowIndex 3 reads the
     * third sorted row, and a null or unconvertible position falls back to 0.
     */
    private List<FmFormDataDetailDto> customRenderSingleFieldMapping(FieldMappingEntity fieldMappingEntity, Long rowIndex) {
        List<FmFormDataDetailDto> list = new ArrayList<>();
        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
        // Choice-type targets on non-data-source forms get the option name plus matchByName=true,
        // so the receiving side matches by label rather than by the source's option id.
        if (matchNameOptionType.contains(this.targetFieldType) && !this.dataSource) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("matchByName", true);
            fmFormDataDetailDto.setExtendParams(hashMap);
            fmFormDataDetailDto.setContent(this.firstFieldIsMainField ? this.firstFieldList.get(0).getOptionName() : this.firstFieldList.get(Convert.toInt(Long.valueOf(rowIndex.longValue() - 1), (Integer) 0).intValue()).getOptionName());
        } else {
            fmFormDataDetailDto.setContent(this.firstFieldIsMainField ? this.firstFieldList.get(0).getValue() : this.firstFieldList.get(Convert.toInt(Long.valueOf(rowIndex.longValue() - 1), (Integer) 0).intValue()).getValue());
            // The source row's extendParams are copied into a new map so that extendParamsFilter,
            // which removes keys, does not alter the row entity itself; a null map becomes empty.
            fmFormDataDetailDto.setExtendParams(new HashMap(Optional.ofNullable(this.firstFieldIsMainField ? this.firstFieldList.get(0).getExtendParams() : this.firstFieldList.get(Convert.toInt(Long.valueOf(rowIndex.longValue() - 1), (Integer) 0).intValue()).getExtendParams()).orElse(new HashMap())));
            extendParamsFilter(fmFormDataDetailDto);
        }
        fmFormDataDetailDto.setFieldId(fieldMappingEntity.getTargetField());
        fmFormDataDetailDto.setDataIndex(rowIndex);
        list.add(fmFormDataDetailDto);
        return list;
    }

    /**
     * Copies the first operand to the target without arithmetic: to a main form field, to a
     * temporary variable, or into every detail row, either broadcasting a main value or pairing
     * detail rows by position.
     */
    private void singleFieldMappingProcess(FieldMappingEntity fieldMappingEntity) {
        Long targetField = fieldMappingEntity.getTargetField();
        Long firstField = fieldMappingEntity.getFirstField();
        if (this.targetFieldIsMainField) {
            if (this.targetFieldIsFormField) {
                // Custom rendering is used only on custom forms and only when the source is a form
                // field (positive id); temporary and system variable sources always take the plain
                // value path.
                if (!this.isCustom || firstField.longValue() <= 0) {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setContent(getMainFieldValue(firstField, 1));
                    this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                    return;
                }
                // Reached only for a custom form with a positive first field, where the entries
                // come from customRenderSingleFieldMapping without a row index.
                this.fmFormDataDto.setDataDetails(customRenderSingleFieldMapping(fieldMappingEntity, null));
            } else {
                setTempVariableEntity(targetField, getMainFieldValue(firstField, 1));
            }
        } else if (!this.targetFieldIsMainField) {
            List<FmFormDataDetailDto> list = new ArrayList<>();
            // A single-valued source is read once and repeated in every target row.
            if (this.firstFieldIsMainField) {
                String value = getMainFieldValue(fieldMappingEntity.getFirstField(), 1);
                for (FieldMappingFormFieldEntity targetFieldMappingFormFieldEntity : this.targetFieldList) {
                    if (!this.isCustom || firstField.longValue() <= 0) {
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setFieldId(targetField);
                        fmFormDataDetailDto.setContent(value);
                        fmFormDataDetailDto.setDataIndex(targetFieldMappingFormFieldEntity.getRowIndex());
                        list.add(fmFormDataDetailDto);
                    } else {
                        list.addAll(customRenderSingleFieldMapping(fieldMappingEntity, targetFieldMappingFormFieldEntity.getRowIndex()));
                    }
                }
            } else {
                // Detail-to-detail copies pair rows by position, so the first field must have at
                // least as many rows as the target.
                for (int i = 0; i < this.targetFieldList.size(); i++) {
                    if (!this.isCustom || firstField.longValue() <= 0) {
                        FieldMappingFormFieldEntity targetFieldEntity = this.targetFieldList.get(i);
                        FieldMappingFormFieldEntity firstFieldEntity = this.firstFieldList.get(i);
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setFieldId(targetField);
                        fmFormDataDetailDto.setContent(firstFieldEntity.getValue());
                        // For money components the source row's extendParams, which hold the
                        // currency, go with the value.
                        if ("Money".equals(this.componentKey)) {
                            fmFormDataDetailDto.setExtendParams(this.firstFieldList.get(i).getExtendParams());
                        }
                        fmFormDataDetailDto.setDataIndex(targetFieldEntity.getRowIndex());
                        list.add(fmFormDataDetailDto);
                    } else {
                        list.addAll(customRenderSingleFieldMapping(fieldMappingEntity, this.targetFieldList.get(i).getRowIndex()));
                    }
                }
            }
            this.fmFormDataDto.setDataDetails(list);
        }
    }

    /**
     * Combines the first and second operands with the rule's operation and writes the result to
     * the target; the operand types choose date, time, text concatenation or number arithmetic.
     */
    private void doubleFieldMappingProcess(FieldMappingEntity fieldMappingEntity) {
        Long targetField = fieldMappingEntity.getTargetField();
        Long firstField = fieldMappingEntity.getFirstField();
        Long secondField = fieldMappingEntity.getSecondField();
        ArithmeticOperatorEnum operation = ArithmeticOperatorEnum.getArithmeticOperatorEnum(fieldMappingEntity.getOperation());
        // Empty values default to "0" for numeric fields and "" otherwise
        if (this.firstFieldList != null) {
            // setValue changes the row entities in place, so the defaults stay on the objects
            // shared with the DTO's field map.
            this.firstFieldList = (List) this.firstFieldList.stream().map(v -> {
                if (v.getValue() == null) {
                    v.setValue((v.getFieldMappingFieldType() == FieldMappingFieldType.DECIMAL || v.getFieldMappingFieldType() == FieldMappingFieldType.INTEGER) ? "0" : "");
                }
                return v;
            }).collect(Collectors.toList());
        }
        if (this.secondFieldList != null) {
            this.secondFieldList = (List) this.secondFieldList.stream().map(v -> {
                if (v.getValue() == null) {
                    v.setValue((v.getFieldMappingFieldType() == FieldMappingFieldType.DECIMAL || v.getFieldMappingFieldType() == FieldMappingFieldType.INTEGER) ? "0" : "");
                }
                return v;
            }).collect(Collectors.toList());
        }
        // The numeric path needs both operands to be DECIMAL or INTEGER; otherwise the first
        // operand's type picks date arithmetic, time arithmetic or, for any other type, text
        // concatenation.
        if ((this.firstFieldType != FieldMappingFieldType.DECIMAL && this.firstFieldType != FieldMappingFieldType.INTEGER) || (this.secondFieldType != FieldMappingFieldType.DECIMAL && this.secondFieldType != FieldMappingFieldType.INTEGER)) {
            if (this.firstFieldType == FieldMappingFieldType.DATE_TIME) {
                if (this.targetFieldIsMainField) {
                    String firstValue = getMainFieldValue(firstField, 1);
                    // The first operand is the base date and the second is either another date or
                    // a day count; "err" marks an empty operand or a failed calculation.
                    String value = calcDate(firstValue, getMainFieldValue(secondField, 2), fieldMappingEntity.getDateRule(), operation);
                    // On a main target an error stops the mapping and is reported through the
                    // result's success flag and a labelled error text.
                    if ("err".equals(value)) {
                        this.fmFormDataDto.setSuccess(false);
                        this.fmFormDataDto.setErrInfo(SystemEnv.getHtmlLabelName(184644L, "第一字段的值为空"));
                    } else if (this.targetFieldIsFormField) {
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setFieldId(targetField);
                        fmFormDataDetailDto.setContent(value);
                        this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                    } else {
                        setTempVariableEntity(targetField, value);
                    }
                } else {
                    // For detail targets each row is computed separately, reusing a single-valued
                    // operand in every row, and rows whose calculation returns "err" are left out
                    // without an error flag.
                    List<FmFormDataDetailDto> list = new ArrayList<>();
                    for (int i = 0; i < this.targetFieldList.size(); i++) {
                        String firstValue = this.firstFieldIsMainField ? getMainFieldValue(firstField, 1) : this.firstFieldList.get(i).getValue();
                        String secondValue = this.secondFieldIsMainField ? getMainFieldValue(secondField, 2) : this.secondFieldList.get(i).getValue();
                        String value = calcDate(firstValue, secondValue, fieldMappingEntity.getDateRule(), operation);
                        if (!"err".equals(value)) {
                            FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                            fmFormDataDetailDto.setFieldId(targetField);
                            fmFormDataDetailDto.setContent(value);
                            fmFormDataDetailDto.setDataIndex(this.targetFieldList.get(i).getRowIndex());
                            list.add(fmFormDataDetailDto);
                        }
                    }
                    this.fmFormDataDto.setDataDetails(list);
                }
            } else if (this.firstFieldType == FieldMappingFieldType.TIME) {
                if (this.targetFieldIsMainField) {
                    String firstValue = getMainFieldValue(firstField, 1);
                    String value = calcTime(firstValue, getMainFieldValue(secondField, 2), operation);
                    if ("err".equals(value)) {
                        this.fmFormDataDto.setSuccess(false);
                        this.fmFormDataDto.setErrInfo(SystemEnv.getHtmlLabelName(184644L, "第一字段的值为空"));
                    } else if (this.targetFieldIsFormField) {
                        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                        fmFormDataDetailDto.setFieldId(targetField);
                        fmFormDataDetailDto.setContent(value);
                        this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                    } else {
                        setTempVariableEntity(targetField, value);
                    }
                } else {
                    List<FmFormDataDetailDto> list = new ArrayList<>();
                    for (int i = 0; i < this.targetFieldList.size(); i++) {
                        String firstValue = this.firstFieldIsMainField ? getMainFieldValue(firstField, 1) : this.firstFieldList.get(i).getValue();
                        String secondValue = this.secondFieldIsMainField ? getMainFieldValue(secondField, 2) : this.secondFieldList.get(i).getValue();
                        String value = calcTime(firstValue, secondValue, operation);
                        if (!"err".equals(value)) {
                            FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                            fmFormDataDetailDto.setFieldId(targetField);
                            fmFormDataDetailDto.setContent(value);
                            fmFormDataDetailDto.setDataIndex(this.targetFieldList.get(i).getRowIndex());
                            list.add(fmFormDataDetailDto);
                        }
                    }
                    this.fmFormDataDto.setDataDetails(list);
                }
            } else if (this.targetFieldIsMainField) {
                String firstValue = Optional.ofNullable(getMainFieldValue(firstField, 1)).orElse("");
                String value = firstValue + Optional.ofNullable(getMainFieldValue(secondField, 2)).orElse("");
                if (this.targetFieldIsFormField) {
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setContent(value);
                    this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                    return;
                }
                setTempVariableEntity(targetField, value);
            } else {
                List<FmFormDataDetailDto> list = new ArrayList<>();
                for (int i = 0; i < this.targetFieldList.size(); i++) {
                    // Detail operands come from the lists defaulted above, so a null numeric value
                    // concatenates as "0": text "A" with an empty integer field gives "A0".
                    String firstValue = this.firstFieldIsMainField ? getMainFieldValue(firstField, 1) : this.firstFieldList.get(i).getValue();
                    String secondValue = this.secondFieldIsMainField ? getMainFieldValue(secondField, 2) : this.secondFieldList.get(i).getValue();
                    String value = firstValue + secondValue;
                    FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                    fmFormDataDetailDto.setFieldId(targetField);
                    fmFormDataDetailDto.setContent(value);
                    fmFormDataDetailDto.setDataIndex(this.targetFieldList.get(i).getRowIndex());
                    list.add(fmFormDataDetailDto);
                }
                this.fmFormDataDto.setDataDetails(list);
            }
        } else if (this.targetFieldIsMainField) {
            String firstValue = getMainFieldValue(firstField, 1);
            String secondValue = getMainFieldValue(secondField, 2);
            // The integer flag makes calculateNumber truncate toward zero, so 7 / 2 stores "3".
            String value = calculateNumber(firstValue, secondValue, operation, this.targetFieldType == FieldMappingFieldType.INTEGER);
            if (this.targetFieldIsFormField) {
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setFieldId(targetField);
                fmFormDataDetailDto.setContent(value);
                this.fmFormDataDto.setDataDetails(Arrays.asList(new FmFormDataDetailDto[]{fmFormDataDetailDto}));
                return;
            }
            setTempVariableEntity(targetField, value);
        } else {
            List<FmFormDataDetailDto> list = new ArrayList<>();
            // Numeric detail rows pair the three lists by position; a single-valued operand is
            // read again for every row.
            for (int i = 0; i < this.targetFieldList.size(); i++) {
                String firstValue = this.firstFieldIsMainField ? getMainFieldValue(firstField, 1) : this.firstFieldList.get(i).getValue();
                String secondValue = this.secondFieldIsMainField ? getMainFieldValue(secondField, 2) : this.secondFieldList.get(i).getValue();
                FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
                fmFormDataDetailDto.setFieldId(targetField);
                fmFormDataDetailDto.setContent(calculateNumber(firstValue, secondValue, operation, this.targetFieldType == FieldMappingFieldType.INTEGER));
                fmFormDataDetailDto.setDataIndex(this.targetFieldList.get(i).getRowIndex());
                list.add(fmFormDataDetailDto);
            }
            this.fmFormDataDto.setDataDetails(list);
        }
    }

    /**
     * Reads the value of the first (type 1) or second (type 2) operand: the form field's
     * first row when it is a form field, otherwise the temp/system variable.
     */
    private String getMainFieldValue(long contextId, int type) {
        // Starts as "", so a type other than 1 or 2 returns an empty string; contextId is used
        // only when the operand is not a form field.
        String value = "";
        if (type == 1) {
            if (this.firstFieldIsFormField) {
                value = this.firstFieldList.get(0).getValue();
            } else {
                value = getTempVariableValue(contextId);
            }
        }
        if (type == 2) {
            if (this.secondFieldIsFormField) {
                value = this.secondFieldList.get(0).getValue();
            } else {
                value = getTempVariableValue(contextId);
            }
        }
        return value;
    }

    /**
     * Stores a value into the temporary-variable slot named by the target id. Text, date and time
     * slots keep the string as is; integer and float slots parse it, with null or unparsable input
     * stored as 0, so "12.5" in an integer slot becomes 0.
     */
    private void setTempVariableEntity(long targetField, String customValue) {
        switch (TempVariableEnum.getTempVariableEnum(targetField)) {
            case TEMP_TIME_1:
                this.tempVariableEntity.setTime1(customValue);
                return;
            case TEMP_TIME_2:
                this.tempVariableEntity.setTime2(customValue);
                return;
            case TEMP_TIME_3:
                this.tempVariableEntity.setTime3(customValue);
                return;
            case TEMP_DATE_1:
                this.tempVariableEntity.setDate1(customValue);
                return;
            case TEMP_DATE_2:
                this.tempVariableEntity.setDate2(customValue);
                return;
            case TEMP_DATE_3:
                this.tempVariableEntity.setDate3(customValue);
                return;
            case TEMP_TEXT_1:
                this.tempVariableEntity.setText1(customValue);
                return;
            case TEMP_TEXT_2:
                this.tempVariableEntity.setText2(customValue);
                return;
            case TEMP_TEXT_3:
                this.tempVariableEntity.setText3(customValue);
                return;
            case TEMP_INTEGER_1:
                this.tempVariableEntity.setInt1(getInteger(customValue, 0));
                return;
            case TEMP_INTEGER_2:
                this.tempVariableEntity.setInt2(getInteger(customValue, 0));
                return;
            case TEMP_INTEGER_3:
                this.tempVariableEntity.setInt3(getInteger(customValue, 0));
                return;
            case TEMP_FLOAT_1:
                this.tempVariableEntity.setFloat1(getDouble(customValue, 0.0d));
                return;
            case TEMP_FLOAT_2:
                this.tempVariableEntity.setFloat2(getDouble(customValue, 0.0d));
                return;
            case TEMP_FLOAT_3:
                this.tempVariableEntity.setFloat3(getDouble(customValue, 0.0d));
                return;
            // Ids that are not temporary-variable slots, such as system values, are ignored.
            default:
                return;
        }
    }

    /**
     * Reads a temporary variable's current value as text, or, for any other id, the system value
     * computed by the mapping utility from creator, current operator, tenant, request and
     * workflow; a blank system value returns "".
     */
    private String getTempVariableValue(long targetField) {
        long creatorId = this.executeFieldMappingDTO.getCreatorId();
        long currentOperatorId = this.executeFieldMappingDTO.getCurrentOperatorId();
        StringJoiner stringJoiner = new StringJoiner(",");
        TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(targetField);
        switch (tempVariableEnum) {
            case TEMP_TIME_1:
                stringJoiner.add(this.tempVariableEntity.getTime1());
                break;
            case TEMP_TIME_2:
                stringJoiner.add(this.tempVariableEntity.getTime2());
                break;
            case TEMP_TIME_3:
                stringJoiner.add(this.tempVariableEntity.getTime3());
                break;
            case TEMP_DATE_1:
                stringJoiner.add(this.tempVariableEntity.getDate1());
                break;
            case TEMP_DATE_2:
                stringJoiner.add(this.tempVariableEntity.getDate2());
                break;
            case TEMP_DATE_3:
                stringJoiner.add(this.tempVariableEntity.getDate3());
                break;
            case TEMP_TEXT_1:
                stringJoiner.add(this.tempVariableEntity.getText1());
                break;
            case TEMP_TEXT_2:
                stringJoiner.add(this.tempVariableEntity.getText2());
                break;
            case TEMP_TEXT_3:
                stringJoiner.add(this.tempVariableEntity.getText3());
                break;
            case TEMP_INTEGER_1:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getInt1()));
                break;
            case TEMP_INTEGER_2:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getInt2()));
                break;
            case TEMP_INTEGER_3:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getInt3()));
                break;
            case TEMP_FLOAT_1:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getFloat1()));
                break;
            case TEMP_FLOAT_2:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getFloat2()));
                break;
            case TEMP_FLOAT_3:
                stringJoiner.add(String.valueOf(this.tempVariableEntity.getFloat3()));
                break;
            default:
                String sysFieldValue = this.fieldMappingUtil.getSysFieldValue(tempVariableEnum, creatorId, currentOperatorId, this.user.getTenantKey(), this.executeFieldMappingDTO.getRequestId(), this.executeFieldMappingDTO.getWorkflowId());
                if (StringUtils.isNotBlank(sysFieldValue)) {
                    stringJoiner.add(sysFieldValue);
                }
                break;
        }
        return stringJoiner.toString();
    }

    /**
     * Returns null, so this command supplies no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Any failure, including a null input, returns the default instead of throwing.
     */
    private double getDouble(String v, double def) {
        try {
            return Double.parseDouble(v);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Parses whole numbers only; a decimal string such as "3.0" also returns the default.
     */
    private long getInteger(String v, long def) {
        try {
            return Long.parseLong(v);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Empty operands count as 0. The arithmetic runs on BigDecimal and ends as a double; a
     * non-numeric operand makes the BigDecimal constructor throw NumberFormatException, which
     * propagates to the caller.
     */
    private String calculateNumber(String numA, String numB, ArithmeticOperatorEnum operate, boolean targetIsInteger) {
        if (StringUtils.isEmpty(numA)) {
            numA = "0";
        }
        if (StringUtils.isEmpty(numB)) {
            numB = "0";
        }
        double res = 0.0d;
        BigDecimal bigA = new BigDecimal(numA);
        BigDecimal bigB = new BigDecimal(numB);
        // Keeps at most three decimals and drops trailing zeros, so 10 / 3 = 3.3333333333 prints
        // as "3.333" and 2.50 prints as "2.5".
        DecimalFormat format = new DecimalFormat("#.###");
        switch (operate) {
            case ADD:
                res = bigA.add(bigB).doubleValue();
                break;
            case SUBTRACT:
                res = bigA.subtract(bigB).doubleValue();
                break;
            case MULTIPLE:
                res = bigA.multiply(bigB).doubleValue();
                break;
            case DIVIDE:
                // Dividing by zero keeps the dividend
                res = bigB.compareTo(BigDecimal.ZERO) == 0 ? bigA.doubleValue() : bigA.divide(bigB, 10, 4).doubleValue();
                break;
            default:
                break;
        }
        // Integer targets keep only the whole part, truncated toward zero, so -2.7 becomes "-2".
        if (targetIsInteger) {
            return Double.valueOf(res).longValue() + "";
        }
        return format.format(res);
    }

    /**
     * end is the first operand, a date or date-time string; start is the second, another date or a
     * day count. Parts are read from fixed positions of a year-month-day string with an optional
     * time after position 11. Returns a formatted date, a day count, "" for unsupported
     * combinations, or "err".
     */
    private String calcDate(String end, String start, String rule, ArithmeticOperatorEnum option) {
        if (!StringUtils.isEmpty(end) && !StringUtils.isEmpty(start)) {
            int endYear = DataTransUtil.getIntValue(end.substring(0, 4));
            int endMonth = end.length() >= 7 ? DataTransUtil.getIntValue(end.substring(5, 7)) : 0;
            int endDay = end.length() >= 10 ? DataTransUtil.getIntValue(end.substring(8, 10)) : 0;
            int endHour = 0;
            int endMinute = 0;
            int endSecond = 0;
            // The time part is split on ":"; missing hour, minute or second stays 0.
            if (end.length() > 11) {
                String[] split = end.substring(11).split(":");
                endHour = split.length > 0 ? DataTransUtil.getIntValue(split[0]) : 0;
                endMinute = split.length > 1 ? DataTransUtil.getIntValue(split[1]) : 0;
                if (split.length > 2) {
                    endSecond = DataTransUtil.getIntValue(split[2]);
                }
            }
            // An impossible date leaves endDateTime null after logging; only the day-count branch
            // checks it, while the date-difference branch validates through LocalDate instead.
            DateTime endDateTime = null;
            try {
                endDateTime = new DateTime(endYear, endMonth, endDay, endHour, endMinute, endSecond);
            } catch (Exception e) {
                log.error("err", (Throwable) e);
            }
            // Date minus date yields a day count; every other date-time combination falls through
            // to the "" return below.
            if (this.secondFieldType == FieldMappingFieldType.DATE_TIME && option == ArithmeticOperatorEnum.SUBTRACT) {
                int startYear = DataTransUtil.getIntValue(start.substring(0, 4));
                int startMonth = start.length() >= 7 ? DataTransUtil.getIntValue(start.substring(5, 7)) : 0;
                int startDay = start.length() >= 10 ? DataTransUtil.getIntValue(start.substring(8, 10)) : 0;
                try {
                    LocalDate endLocalDate = LocalDate.of(endYear, endMonth, endDay);
                    LocalDate startLocalDate = LocalDate.of(startYear, startMonth, startDay);
                    // The count is computed on the earlier and later date and then signed,
                    // negative when the second date lies after the first.
                    int coefficient = startLocalDate.isAfter(endLocalDate) ? -1 : 1;
                    // Without a rule containing "1" or "2" the count is calendar days inclusive of
                    // both ends: the same day gives 1, and a second date one day after the first
                    // gives -2.
                    if (StringUtils.isEmpty(rule) || !rule.contains("1") && !rule.contains("2")) {
                        // Inclusive day count, negative when the start lies after the end
                        return coefficient * (Math.abs(startLocalDate.until(endLocalDate, ChronoUnit.DAYS)) + 1L) + "";
                    }
                    // Rule-based counting requires the "attend" module to be purchased for the
                    // tenant; without it the result is "".
                    if (!ModulePurchasedEnum.isPurchased(this.modulePurchasedUtil.isPurchasedModule("attend", this.user.getTenantKey()))) {
                        return "";
                    }
                    // The service receives the later date first and the earlier second, and the
                    // sign is restored afterwards; its "err" is passed through, and any exception
                    // in this block is logged and returned as "err".
                    String dateAndDateDiff = this.fmDateRuleService.dateAndDateDiff(startLocalDate.isAfter(endLocalDate) ? startLocalDate.toString() : endLocalDate.toString(), startLocalDate.isAfter(endLocalDate) ? endLocalDate.toString() : startLocalDate.toString(), rule, this.user.getUserId());
                    if ("err".equals(dateAndDateDiff)) {
                        return "err";
                    }
                    return (coefficient * Convert.toInt(dateAndDateDiff).intValue()) + "";
                } catch (Exception e2) {
                    log.error("err", (Throwable) e2);
                    return "err";
                }
            } else if (this.secondFieldType != FieldMappingFieldType.INTEGER && this.secondFieldType != FieldMappingFieldType.DECIMAL) {
                return "";
            } else {
                if (endDateTime == null) {
                    return "err";
                }
                // The day count is truncated toward zero, so 2.7 gives 2 and -2.7 gives -2; an
                // unparsable count gives 0.
                int days = getDouble(start, 0.0d) > 0.0d ? (int) Math.floor(getDouble(start, 0.0d)) : (int) Math.ceil(getDouble(start, 0.0d));
                // Because counts are inclusive, 0, 1 and -1 all leave the date unchanged and only
                // reformat it.
                if (days == 0 || days == 1 || days == -1) {
                    return endDateTime.toString("yyyy-MM-dd HH:mm:ss");
                }
                // Rule-based shifting goes through the date-rule service when the module is
                // purchased; the returned date keeps the original hour, minute and second.
                if (!StringUtils.isEmpty(rule) && (rule.contains("1") || rule.contains("2"))) {
                    if (!ModulePurchasedEnum.isPurchased(this.modulePurchasedUtil.isPurchasedModule("attend", this.user.getTenantKey()))) {
                        return "";
                    }
                    String newDateStr = this.fmDateRuleService.dateAndDaysOperation(endDateTime.toString(), days, option == ArithmeticOperatorEnum.ADD, rule, this.user.getUserId());
                    int newEndYear = DataTransUtil.getIntValue(newDateStr.substring(0, 4));
                    int newEndMonth = newDateStr.length() >= 7 ? DataTransUtil.getIntValue(newDateStr.substring(5, 7)) : 0;
                    int newEndDay = newDateStr.length() >= 10 ? DataTransUtil.getIntValue(newDateStr.substring(8, 10)) : 0;
                    return new DateTime(newEndYear, newEndMonth, newEndDay, endHour, endMinute, endSecond).toString("yyyy-MM-dd HH:mm:ss");
                } else {
                    // The day count is inclusive, so one day less is shifted
                    if (option == ArithmeticOperatorEnum.ADD) {
                        if (days > 0) {
                            endDateTime = endDateTime.plusDays(days - 1);
                        } else {
                            endDateTime = endDateTime.plusDays(days + 1);
                        }
                    } else if (days > 0) {
                        endDateTime = endDateTime.minusDays(days - 1);
                    } else {
                        endDateTime = endDateTime.minusDays(days + 1);
                    }
                    return endDateTime.toString("yyyy-MM-dd HH:mm:ss");
                }
            }
        } else {
            // An empty first or second operand returns "err", which callers turn into a failure
            // flag on main targets or a skipped row on detail targets.
            return "err";
        }
    }

    /**
     * Works on times of day: time minus time gives hours for a numeric target, and time plus or
     * minus a number shifts by that many hours; other combinations give "" and an empty operand
     * gives "err".
     */
    private String calcTime(String end, String start, ArithmeticOperatorEnum option) {
        if (StringUtils.isEmpty(end) || StringUtils.isEmpty(start)) {
            return "err";
        }
        // LocalTime.parse needs ISO text such as HH:mm or HH:mm:ss; other formats throw
        // DateTimeParseException, which propagates.
        LocalTime endTime = LocalTime.parse(end);
        int endTimeHour = endTime.getHour();
        int endTimeMinute = endTime.getMinute();
        int endTimeSecond = endTime.getSecond();
        if ((this.targetFieldType == FieldMappingFieldType.INTEGER || this.targetFieldType == FieldMappingFieldType.DECIMAL) && this.secondFieldType == FieldMappingFieldType.TIME && option == ArithmeticOperatorEnum.SUBTRACT) {
            // Difference of two times in hours
            LocalTime startTime = LocalTime.parse(start);
            int startTimeHour = startTime.getHour();
            int startTimeMinute = startTime.getMinute();
            // Seconds are ignored: 17:30 minus 09:15 is 17.5 - 9.25 = 8.25, stored as "8" for an
            // integer target and 8.25 for a decimal one; a later start gives a negative result.
            float timeS = ((float) startTimeHour) + (((float) startTimeMinute) / 60.0f);
            double value = (double) ((((float) endTimeHour) + (((float) endTimeMinute) / 60.0f)) - timeS);
            if (this.targetFieldType == FieldMappingFieldType.INTEGER) {
                return String.valueOf((int) value);
            }
            // Decimal targets are rounded half-up to two places.
            return String.valueOf(BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue());
        } else if (this.secondFieldType != FieldMappingFieldType.DECIMAL && this.secondFieldType != FieldMappingFieldType.INTEGER) {
            return "";
        } else {
            // Shift the time by the given number of hours
            double time = getDouble(start, 0.0d);
            // Today's date only carries the time; the output shows just HH:mm:ss, so a shift past
            // midnight wraps, as 23:00 plus 2 hours gives 01:00:00.
            DateTime dt1 = new DateTime().withTime(endTimeHour, endTimeMinute, endTimeSecond, 0);
            if (option == ArithmeticOperatorEnum.SUBTRACT) {
                // Hours become whole seconds, so 1.5 shifts by 5400 seconds, or 1:30; an
                // unparsable hour count shifts by 0.
                dt1 = dt1.minusSeconds((int) ((time * 60.0d) * 60.0d));
            } else {
                dt1 = dt1.plusSeconds((int) ((time * 60.0d) * 60.0d));
            }
            return dt1.toString("HH:mm:ss");
        }
    }

    /**
     * Applies "+", "-", "*" or "/" through BigDecimal built from Double.toString, so 0.1 + 0.2
     * gives 0.3 rather than the binary sum; division keeps six places with half-even rounding and
     * throws ArithmeticException on a zero divisor, and an unknown operator returns 0.0.
     */
    public double calculateDouble(double numA, double numB, String operate) {
        double res = 0.0d;
        BigDecimal bigA = new BigDecimal(Double.toString(numA));
        BigDecimal bigB = new BigDecimal(Double.toString(numB));
        switch (operate) {
            case "+":
                res = bigA.add(bigB).doubleValue();
                break;
            case "-":
                res = bigA.subtract(bigB).doubleValue();
                break;
            case "*":
                res = bigA.multiply(bigB).doubleValue();
                break;
            case "/":
                res = bigA.divide(bigB, 6, RoundingMode.HALF_EVEN).doubleValue();
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Removes "dataOptions" from extendParams for components outside needDataOptions and, for
     * money components, sets "moneyType" to "RMB" when it is empty, creating the map if it is
     * absent; it changes the map in place, which is why the single-copy path passes it a copy.
     */
    public void extendParamsFilter(FmFormDataDetailDto fmFormDataDetailDto) {
        if (!needDataOptions.contains(this.componentKey) && Objects.nonNull(fmFormDataDetailDto.getExtendParams())) {
            fmFormDataDetailDto.getExtendParams().remove("dataOptions");
        }
        if ("Money".equals(this.componentKey)) {
            Map<String, Object> map = (Map<String, Object>) Optional.ofNullable(fmFormDataDetailDto.getExtendParams()).orElse(new HashMap());
            Object moneyType = map.get("moneyType");
            if (StringUtils.isEmpty(Convert.toStr(moneyType, ""))) {
                map.put("moneyType", "RMB");
            }
            fmFormDataDetailDto.setExtendParams(map);
        }
    }
}
