package com.zalmevel.workflow.pathdef.util;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.pathdef.constant.ArithmeticOperatorEnum;
import com.zalmevel.workflow.pathdef.constant.BrowserTypeEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.component.FieldMappingFormOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Turns the field infos of a field mapping into select options for the settings pages. Each option carries the
 * field id and name, the operators the field allows (double-field setting) and a form item describing the field
 * (item type, select options or browser, and in otherParams its fieldType, detail table and single/multi flag).
 * type: 0 double-field setting, 1 single-field setting, 2 mapping table of a non-form module, 3 mapping table of a form.
 */
@Component
public class BuildFieldObjUtil {

    public List<WeaFormOption> buildFiled(List<SingleFieldInfoDTO> fields, Long workflowId, int type) {
        return buildFiled(fields, workflowId, type, null);
    }

    public List<WeaFormOption> buildFiled(List<SingleFieldInfoDTO> fields, Long workflowId, int type, WfpRelateFormType relateType) {
        List<WeaFormOption> options = new ArrayList<>();
        if (fields == null) {
            return options;
        }
        for (SingleFieldInfoDTO field : fields) {
            if (field == null) {
                continue;
            }
            WeaFormItem item = buildItem(field, workflowId, relateType);
            List<WeaFormOption> operatorOptions = type == 0 ? buildOperatorOptions(field.getFieldMappingFieldType()) : field.getOperatorOptions();
            FieldMappingFormOption option;
            if (field.isDetail() && field.getDetailTableId() != null && field.getDetailTableId() > 0) {
                option = new FieldMappingFormOption(field.getFieldId(), field.getFieldName(), operatorOptions, item, field.getDetailTableId());
            } else {
                option = new FieldMappingFormOption(field.getFieldId(), field.getFieldName(), operatorOptions, item);
            }
            options.add(option);
        }
        return options;
    }

    private WeaFormItem buildItem(SingleFieldInfoDTO field, Long workflowId, WfpRelateFormType relateType) {
        FieldMappingFieldType fieldType = field.getFieldMappingFieldType();
        WeaFormItem item = new WeaFormItem(itemType(fieldType));
        Map<String, Object> otherParams = new HashMap<>();
        if (field.getOtherParams() != null) {
            otherParams.putAll(field.getOtherParams());
        }
        otherParams.put("fieldType", fieldTypeKey(field));
        otherParams.put("componentKey", field.getComponentKey());
        otherParams.put("fieldMappingFieldType", fieldType == null ? null : fieldType.name());
        otherParams.put("detailTableId", field.isDetail() && field.getDetailTableId() != null ? field.getDetailTableId() : -1L);
        otherParams.put("isDetail", field.isDetail());
        otherParams.put("isDelete", field.isDelete());
        otherParams.put("formId", field.getFormId());
        otherParams.put("formName", field.getFormName());
        otherParams.put("dataTemplateId", field.getDataTemplateId());
        otherParams.put("sourceModule", field.getSourceModule());
        if (relateType != null) {
            otherParams.put("relateType", relateType.getCode());
        }
        item.setOtherParams(otherParams);
        if (field.getSelectOptions() != null) {
            item.setOptions(field.getSelectOptions());
        }
        if (fieldType == FieldMappingFieldType.CHECKBOX || fieldType == FieldMappingFieldType.IMAGE_CHECKBOX) {
            item.setMultiple(true);
        }
        BrowserTypeEnum browserType = field.getBrowserTypeEnum();
        if (fieldType == FieldMappingFieldType.BROWSER && browserType != null && StringUtils.isNotEmpty(browserType.getBrowserSearchType())) {
            WeaBrowserBean browserBean = new WeaBrowserBean(browserType.getModule(), browserType.getBrowserSearchType());
            browserBean.setMultiple(true);
            if (browserType.isNeedFormParams()) {
                Map<String, Object> dataParams = new HashMap<>();
                dataParams.put("workflowId", workflowId + "");
                dataParams.put("fieldId", field.getFieldId());
                browserBean.setDataParams(dataParams);
            }
            item.setBrowserBean(browserBean);
        }
        return item;
    }

    /**
     * The key the mapping table links target and source fields by: the component key of a form field (a custom
     * relate browser gets "RelateBrowser_" and its browser type), else a key from the mapping field type.
     */
    private String fieldTypeKey(SingleFieldInfoDTO field) {
        String componentKey = field.getComponentKey();
        if (StringUtils.isNotEmpty(componentKey)) {
            if ("RelateBrowser".equals(componentKey) && field.getOtherParams() != null
                    && Boolean.TRUE.equals(field.getOtherParams().get("isCustomBrowser"))
                    && field.getOtherParams().get("browserType") != null) {
                return componentKey + "_" + field.getOtherParams().get("browserType");
            }
            return componentKey;
        }
        FieldMappingFieldType fieldType = field.getFieldMappingFieldType();
        if (fieldType == null) {
            return "";
        }
        switch (fieldType) {
            case SINGLE_TEXT:
                return "text";
            case TEXT_AREA:
                return "textArea";
            case DECIMAL:
                return "decimal";
            case INTEGER:
                return "integer";
            case DATE:
            case DATE_TIME:
                return "dateTime";
            case TIME:
                return "time";
            case BROWSER:
                return field.getBrowserTypeEnum() == null ? "browser" : field.getBrowserTypeEnum().getBrowserSearchType();
            default:
                return fieldType.name().toLowerCase();
        }
    }

    private WeaFormItemType itemType(FieldMappingFieldType fieldType) {
        if (fieldType == null) {
            return WeaFormItemType.INPUT;
        }
        switch (fieldType) {
            case TEXT_AREA:
                return WeaFormItemType.TEXTAREA;
            case DECIMAL:
            case INTEGER:
                return WeaFormItemType.INPUTNUMBER;
            case SELECT:
            case COMBO_SELECT:
                return WeaFormItemType.SELECT;
            case RADIO:
            case IMAGE_RADIOBOX:
                return WeaFormItemType.RADIO;
            case CHECKBOX:
            case IMAGE_CHECKBOX:
                return WeaFormItemType.CHECKBOX;
            case DATE:
                return WeaFormItemType.DATEPICKER;
            case TIME:
                return WeaFormItemType.TIMEPICKER;
            case DATE_TIME:
                return WeaFormItemType.DATETIMEPICKER;
            case BROWSER:
            case RELATE_BROWSER:
            case EMPLOYEE_ORGANIZATION:
            case EMPLOYEE_SCOPE:
            case EMPLOYEE_SHARE:
                return WeaFormItemType.BROWSER;
            case ANNEX:
                return WeaFormItemType.UPLOAD;
            case SCORE:
                return WeaFormItemType.RATE;
            case SIGNATURE:
                return WeaFormItemType.SIGNATURE;
            case SLIDER:
                return WeaFormItemType.SLIDER;
            case SWITCH:
                return WeaFormItemType.SWITCH;
            case CASCADE:
                return WeaFormItemType.CASCADER;
            default:
                return WeaFormItemType.INPUT;
        }
    }

    /**
     * The operators a first field of this type can take in a double-field mapping, matching what the execution
     * computes: numbers all four, dates and times add/subtract, text joins with add.
     */
    private List<WeaFormOption> buildOperatorOptions(FieldMappingFieldType fieldType) {
        List<ArithmeticOperatorEnum> operators = new ArrayList<>();
        if (fieldType == FieldMappingFieldType.INTEGER || fieldType == FieldMappingFieldType.DECIMAL) {
            operators.add(ArithmeticOperatorEnum.ADD);
            operators.add(ArithmeticOperatorEnum.SUBTRACT);
            operators.add(ArithmeticOperatorEnum.MULTIPLE);
            operators.add(ArithmeticOperatorEnum.DIVIDE);
        } else if (fieldType == FieldMappingFieldType.DATE || fieldType == FieldMappingFieldType.DATE_TIME || fieldType == FieldMappingFieldType.TIME) {
            operators.add(ArithmeticOperatorEnum.ADD);
            operators.add(ArithmeticOperatorEnum.SUBTRACT);
        } else if (fieldType == FieldMappingFieldType.SINGLE_TEXT || fieldType == FieldMappingFieldType.TEXT_AREA) {
            operators.add(ArithmeticOperatorEnum.ADD);
        }
        List<WeaFormOption> options = new ArrayList<>();
        for (ArithmeticOperatorEnum operator : operators) {
            options.add(new WeaFormOption(operator.getType() + "", operator.getShowName()));
        }
        return options;
    }
}
