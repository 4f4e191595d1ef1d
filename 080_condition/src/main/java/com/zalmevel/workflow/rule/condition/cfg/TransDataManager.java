/*
 * Turns a flat map of condition-editor parameters into what a condition entity needs: the option
 * chosen for the target, a type prefix, and the left and right comparison values. initParams must
 * run first. It stores the source, the params map and the service holder, then derives
 * valueOption, fieldType and type in that order, since each step reads the one before.
 * getValueParams, getParamType and getParams then read these fields and look up keys built from
 * the type prefix, such as "StringValueOptionLeft". Custom values go to the custom item service,
 * and the two getValueMap overloads flatten all others into "value"/"textValue" pairs.
 */
package com.zalmevel.workflow.rule.condition.cfg;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.condition.cmd.TransData2Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransDataManager {

    /**
     * Type prefixes the code recognises. The public-source lookup in getType walks them in this
     * order and takes the first with a non-null "<type>SelectField". The custom and general
     * lookups use them to return the canonical spelling of a case-insensitive match.
     */
    private  String[] types =
            {"Bool", "Browser", "CheckBox", "Date", "DateTime", "Number",
                    "String", "Time", "Year", "YearMonth", "Json", "Xml", "Mobileaction", "EveryDay", "Weekly", "Monthly", "Annually"};

    /**
     * initParams replaces this with the caller's own map, so entries added by checkParams also
     * show up in the caller's map.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Prefix for most per-condition keys. It is "" when getType finds no match, and keys such as
     * "ValueOptionLeft" are then read without a prefix.
     */
    private String type;
    /**
     * Option for the target side, read from "selectType". It decides which branch of getFieldType
     * and of the no-argument getValueMap applies.
     */
    private ConditionValueOption valueOption;
    /**
     * Browser type name of the target field. It is set only for FORM_FIELD, or for FIELD when
     * "pubBrowserField" is present, and is "" otherwise; the INPUT_VALUE branch of getValueMap
     * compares it against several browser type names.
     */
    private String fieldType;
    private int valueType;
    private ConditionSource source;

    /**
     * Holder that supplies the function service and the custom item service used below.
     */
    private TransData2Entity transData2Entity;

    private boolean simpleMode;

    public String[] getTypes() {
        return types;
    }

    public void initParams(ConditionSource source, Map<String, Object> params, TransData2Entity transData2Entity) {
        this.transData2Entity = transData2Entity;
        this.source = source;
        this.params = params;
        // A missing or non-numeric "selectType" falls back to CUSTOM's type code.
        this.valueOption = ConditionValueOption.getRuleValueType(getIntValue("selectType", ConditionValueOption.CUSTOM.getType()));
        // Must follow valueOption, since getFieldType switches on it, and must precede getType,
        // which reads fieldType for form fields.
        fieldType = getFieldType();
        // 运用脚本的标识
        type = "";
        // type is cleared just above so that getType does not return a prefix cached by an earlier
        // call and instead recomputes it from the new params.
        type = getType();
        // Runs last because it builds its key from the type prefix.
        checkParams();

    }

    /**
     * Defaults the left value option to INPUT_VALUE when a position scope is set, no left option
     * was supplied, and either a node is selected or the source is public. An explicit
     * "<type>ValueOptionLeft" is never overwritten. Example: type "Mobileaction", PositionScope
     * "500", empty NodeSelect and a public source put INPUT_VALUE's code under
     * "MobileactionValueOptionLeft".
     */
    private void checkParams() {
        if (!"".equals(getValue("PositionScope"))
                && !params.containsKey(type + "ValueOptionLeft")
                && (!"".equals(getValue("NodeSelect")) || source.isPublicSource())) {
            params.put(type + "ValueOptionLeft", ConditionValueOption.INPUT_VALUE.getType());
        }
    }

    private ConditionValueOption getValueOption() {
        return ConditionValueOption.getRuleValueType(getIntValue("selectType", simpleMode ? ConditionValueOption.FORM_FIELD.getType() : ConditionValueOption.CUSTOM.getType()));
    }

    /**
     * Derives the browser type name of the target field. FORM_FIELD reads "fieldType" from the
     * first "formField" entry. FIELD maps the numeric id of the first "pubBrowserField" entry
     * through ConditionBrowserType. Every other option yields "".
     */
    private String getFieldType() {
        String fieldType = "";
        switch (this.valueOption) {
            case FORM_FIELD:
                List<Map<String, Object>> formField = (ArrayList<Map<String, Object>>) params.get("formField");
                // Precondition: "formField" is a non-empty list, or get(0) fails here.
                fieldType = DataTransUtil.null2String(formField.get(0).get("fieldType"));
                break;
            case FIELD:
                if (params.containsKey("pubBrowserField")) {
                    List<Map<String, Object>> pubBrowserField = (ArrayList<Map<String, Object>>) params.get("pubBrowserField");
                    String value = DataTransUtil.null2String(pubBrowserField.get(0).get("id"));
                    // An id with "#" after its first character keeps only the text before the
                    // first "#", so "12#5" gives 12. An id that starts with "#" has indexOf 0 and
                    // is parsed whole in the else branch.
                    if (value.indexOf("#") > 0) {
                        fieldType = ConditionBrowserType.getConditionBrowserType(DataTransUtil.getIntValue(value.split("#")[0])).getName();
                    } else {
                        fieldType = ConditionBrowserType.getConditionBrowserType(DataTransUtil.getIntValue(value)).getName();
                    }
                }
                break;

        }
        return fieldType;
    }

    /**
     * Resolves the type prefix in priority order: the cached value, then an HRM type from
     * "typeHrm", then source-specific keys. For public sources a function's return type wins,
     * otherwise the first type with a "<type>SelectField" entry. For other sources the first
     * present key among formField, systemVariable, function, customFieldType and generalFieldKey
     * decides. Returns "" when nothing matches.
     */
    public String getType() {
        // 获取运用脚本的标识
        if (!"".equals(DataTransUtil.null2String(this.type)))
            return this.type;
        ConditionTypeHrm typeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(params.get("typeHrm")));
        // An HRM type overrides every key-based rule below.
        if (typeHrm != null)
            return typeHrm.getBrowserDetail();
        if (source.isPublicSource()) {
            if (params.containsKey("pubFunction")) {
                List<Map<String, Object>> function = (ArrayList<Map<String, Object>>) params.get("pubFunction");
                // The first function in "pubFunction" is looked up by its long id, and its return
                // type becomes the prefix.
                return transData2Entity.getFunctionService().getFunction(DataTransUtil.getLongValue(function.get(0).get("id"))).getReturnType();
            } else {
                // The order of types settles ties: with both "BoolSelectField" and
                // "StringSelectField" set, "Bool" wins.
                for (String type : types) {
                    if (params.get(type + "SelectField") != null) {
                        return type;
                    }
                }
            }
        } else {
            if (params.containsKey("formField")) {
                // this.fieldType is non-empty here only when valueOption is FORM_FIELD; otherwise
                // the name lookup receives "".
                return ConditionBrowserType.getBrowserDetailByName(this.fieldType);
            } else if (params.containsKey("systemVariable")) {
                return ConditionSystemVariable.getBrowserDetail(DataTransUtil.getIntValue(params.get("systemVariable")));
            } else if (params.containsKey("function")) {
                List<Map<String, Object>> function = (ArrayList<Map<String, Object>>) params.get("function");
                return transData2Entity.getFunctionService().getFunction(DataTransUtil.getLongValue(function.get(0).get("id"))).getReturnType();
            } else if (params.containsKey("customFieldType")) {
                String fieldType = "";
                Object customFieldType = params.get("customFieldType");
                // customFieldType may be a single map or a list whose first element is used.
                if (customFieldType instanceof Map) {
                    fieldType = DataTransUtil.null2String(((HashMap) customFieldType).get("fieldType"));
                } else if (customFieldType instanceof List) {
                    fieldType = DataTransUtil.null2String(((HashMap) ((ArrayList) customFieldType).get(0)).get("fieldType"));
                }
                // Case-insensitive match that returns the canonical spelling, so "string" gives
                // "String". An unknown name falls through to "".
                for (String typeTmp : types) {
                    if (fieldType.equalsIgnoreCase(typeTmp)) {
                        return typeTmp;
                    }
                }
            } else if (params.containsKey("generalFieldKey")) {
                String type = "";
                Object generalFieldKey = params.get("generalFieldKey");
                if (generalFieldKey instanceof Map) {
                    type = DataTransUtil.null2String(((HashMap) generalFieldKey).get("type"));
                } else if (generalFieldKey instanceof List) {
                    type = DataTransUtil.null2String(((HashMap) ((ArrayList) generalFieldKey).get(0)).get("type"));
                }
                // Same matching for the general field's "type" entry.
                for (String typeTmp : types) {
                    if (type.equalsIgnoreCase(typeTmp)) {
                        return typeTmp;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds the condition's value map in three parts: target, left and right. Each part either
     * delegates to the custom item service with its position or flattens the chosen value through
     * getValueMap. Left and right keys carry the type prefix and the option code as a suffix; for
     * type "Number" and option code N the left key is "NumberTextValueLeftN".
     */
    public Map<String, Object> getValueParams() {
        Map<String, Object> textValueMap = new HashMap<String, Object>();
        // A CUSTOM target takes all its entries from the custom item service for TARGETPOSITION.
        // The detailOption, typeHrm and containType keys are added only for non-custom targets.
        if (valueOption == ConditionValueOption.CUSTOM) {
            textValueMap.putAll(transData2Entity.conditionCustomItemService.getValueParams(params, Condition.TARGETPOSITION));
        } else {
            textValueMap.putAll(getValueMap());
            textValueMap.put("detailOption", getValue("detailOption"));
            textValueMap.put("typeHrm", getValue("typeHrm"));
            textValueMap.put("containType", getValue("containType"));
        }
        // The HRM type is read again from "typeHrm" here, not taken from the type prefix.
        ConditionTypeHrm conditionTypeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(getValue("typeHrm")));
        // The left option defaults to CUSTOM when absent, which also covers the case where
        // checkParams did not add one.
        int valueOptionLeft = getIntValue(type + "ValueOptionLeft", ConditionValueOption.CUSTOM.getType());
        // HRM types flagged isNotValueOption always compare an input value on the left, whatever
        // option was sent.
        if (conditionTypeHrm != null && conditionTypeHrm.isNotValueOption()) {
            valueOptionLeft = ConditionValueOption.INPUT_VALUE.getType();
        }
        if (valueOptionLeft == ConditionValueOption.CUSTOM.getType()) {
            textValueMap.putAll(transData2Entity.conditionCustomItemService.getValueParams(params, Condition.LEFTPOSITION));
            textValueMap.put("valueOptionLeft", valueOptionLeft);
        } else {
            Map<String, Object> valueLeftMap = getValueMap(type + "TextValueLeft" + valueOptionLeft, type, valueOptionLeft, Condition.LEFTPOSITION.intValue());
            textValueMap.put("valueLeft", valueLeftMap.get("value"));
            textValueMap.put("textValueLeft", valueLeftMap.get("textValue"));
            // The left browser type falls back to the target's "browserType" when the left side
            // gave none. For example, an input value on a form-field target inherits the form
            // field's browser type.
            textValueMap.put("browserTypeLeft", !"".equals(DataTransUtil.null2String(valueLeftMap.get("browserType"))) ? valueLeftMap.get("browserType") : textValueMap.get("browserType"));
            textValueMap.put("totalLeft", valueLeftMap.get("total"));
            textValueMap.put("valueOptionLeft", valueOptionLeft);
        }

        int valueOptionRight = getIntValue(type + "ValueOptionRight", ConditionValueOption.CUSTOM.getType());

        // Unlike the left side, the right side switches to INPUT_VALUE only if the input-value key
        // holds a non-empty value; otherwise the sent option, CUSTOM by default, stays.
        if (conditionTypeHrm != null && conditionTypeHrm.isNotValueOption()) {
            Map<String, Object> valueRightMap = getValueMap(type + "TextValueRight" + ConditionValueOption.INPUT_VALUE.getType(), type, ConditionValueOption.INPUT_VALUE.getType(), Condition.RIGHTPOSITION.intValue());
            if (!"".equals(DataTransUtil.null2String(valueRightMap.get("value")))) {
                valueOptionRight = ConditionValueOption.INPUT_VALUE.getType();
            }
        }
        if (valueOptionRight == ConditionValueOption.CUSTOM.getType()) {
            textValueMap.putAll(transData2Entity.conditionCustomItemService.getValueParams(params, Condition.RIGHTPOSITION));
            textValueMap.put("valueOptionRight", valueOptionRight);
        } else {
            Map<String, Object> valueRightMap = getValueMap(type + "TextValueRight" + valueOptionRight, type, valueOptionRight, Condition.RIGHTPOSITION.intValue());
            textValueMap.put("valueRight", valueRightMap.get("value"));
            textValueMap.put("textValueRight", valueRightMap.get("textValue"));
            // Same fallback to the target browser type as on the left.
            textValueMap.put("browserTypeRight", !"".equals(DataTransUtil.null2String(valueRightMap.get("browserType"))) ? valueRightMap.get("browserType") : textValueMap.get("browserType"));
            textValueMap.put("totalRight", valueRightMap.get("total"));
            textValueMap.put("valueOptionRight", valueOptionRight);
        }
        return textValueMap;
    }

    /**
     * Flattens the target-side value into "value" and "textValue", and for some options also
     * "browserType" and "total"; the source and valueOption choose the branch. For public sources,
     * options without a case here leave the map empty.
     */
    private Map<String, Object> getValueMap() {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        if (this.source.isPublicSource()) {
            switch (valueOption) {
                case FIELD:
                    // The value is the raw selected field, and the text is its string form.
                    valueMap.put("value", params.get(type + "SelectField"));
                    valueMap.put("textValue", getTextValue(params.get(type + "SelectField")));
                    // A browser field replaces the selected-field value with the browser entry's
                    // id and adds the browser type code derived from fieldType.
                    if (params.containsKey("pubBrowserField")) {
                        List<Map<String, Object>> browserValue = (ArrayList<Map<String, Object>>) params.get("pubBrowserField");
                        valueMap.put("value", browserValue.get(0).get("id"));
                        valueMap.put("browserType", ConditionBrowserType.getTypeByName(fieldType));
                    }
                    break;
                case FUNCTION:
                    List<Map<String, Object>> function = (ArrayList<Map<String, Object>>) params.get("pubFunction");
                    valueMap.put("value", function.get(0).get("id"));
                    // The display text comes from the separate "functionName" key, not from the
                    // list entry.
                    valueMap.put("textValue", params.get("functionName"));
                    break;
                default:
                    break;
            }
        } else {
            switch (valueOption) {
                case FORM_FIELD:
                    List<Map<String, Object>> formField = (ArrayList<Map<String, Object>>) params.get("formField");
                    // An absent or empty form field list yields an empty map rather than an error.
                    if (formField != null && formField.size() != 0) {
                        valueMap.put("value", formField.get(0).get("id"));
                        valueMap.put("textValue", formField.get(0).get("name"));
                        valueMap.put("browserType", ConditionBrowserType.getTypeByName(DataTransUtil.null2String(formField.get(0).get("fieldType"))));
                        valueMap.put("total", formField.get(0).get("total"));
                    }
                    break;
                case FUNCTION:
                    List<Map<String, Object>> function = (ArrayList<Map<String, Object>>) params.get("function");
                    valueMap.put("value", function.get(0).get("id"));
                    valueMap.put("textValue", params.get("functionName"));
                    break;
                case SYSTEM_VARIABLE:
                    ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(params.get("systemVariable")));
                    // The value and browserType are both the system variable's type. The text is
                    // looked up through SystemEnv by the variable's label id and label name.
                    valueMap.put("value", systemVariable.getType());
                    valueMap.put("textValue", SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName()));
                    valueMap.put("browserType", systemVariable.getType());
                    break;
                case CUSTOM:
                    // CUSTOM stores the raw customFieldType object without extracting any fields.
                    valueMap.put("value", params.get("customFieldType"));
                    break;
                default:
                    // Other options read "generalFieldKey", which may be a map, a list whose first
                    // element is used, or a plain value.
                    Object customFieldType = params.get("generalFieldKey");
                    Map<String, Object> customFieldTypeMap = null;
                    if (customFieldType instanceof Map) {
                        customFieldTypeMap = (HashMap) customFieldType;
                    } else if (customFieldType instanceof List) {
                        customFieldTypeMap = (Map<String, Object>) ((ArrayList) customFieldType).get(0);
                        valueMap.put("value", customFieldTypeMap.get("id"));
                        valueMap.put("textValue", customFieldTypeMap.get("content") != null ? customFieldTypeMap.get("content") : customFieldTypeMap.get("name"));
                    }
                    // A null or plain value is copied as is into both value and textValue.
                    if (null == customFieldTypeMap) {
                        valueMap.put("value", customFieldType);
                        valueMap.put("textValue", customFieldType);
                        break;
                    }
                    valueMap.put("value", customFieldTypeMap.get("id"));
                    // The text prefers "content" and falls back to "name" when content is null.
                    valueMap.put("textValue", customFieldTypeMap.get("content") != null ? customFieldTypeMap.get("content") : customFieldTypeMap.get("name"));
                    break;
            }
        }
        return valueMap;
    }

    /**
     * Flattens one side of the comparison for the given option code, reading its data from params
     * under domKey. position only decides which function-name key supplies the text for FUNCTION.
     * An option with no case here gives an empty map.
     */
    private Map<String, Object> getValueMap(String domKey, String type, int valueOption, int position) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // The int is boxed and parsed back before it is mapped to the enum.
        ConditionValueOption option = ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(Integer.valueOf(valueOption)));
        switch (option) {
            case FUNCTION:
                List<Map<String, Object>> function = (ArrayList<Map<String, Object>>) params.get(domKey);
                valueMap.put("value", function.get(0).get("id"));
                if (position == Condition.LEFTPOSITION.intValue()) {
                    // Function text comes from "functionNameLeft" or "functionNameRight",
                    // depending on position.
                    valueMap.put("textValue", params.get("functionNameLeft"));
                } else if (position == Condition.RIGHTPOSITION.intValue()) {
                    valueMap.put("textValue", params.get("functionNameRight"));
                }
                break;
            case CUSTOM:
                valueMap.put("value", params.get(domKey));
                break;
            case INPUT_VALUE:
                // Browser inputs are joined into comma-separated strings, and fieldType chooses
                // the format of each item.
                if ("Browser".equals(type) || "SysBrowser".equals(type)) {
                    List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
                    // If params holds a single map instead of a list, the cast throws
                    // ClassCastException and the map is wrapped in a one-element list.
                    try {
                        valueList = (List<Map<String, Object>>) params.get(domKey);
                    } catch (Exception e) {
                        valueList.add((Map<String, Object>) params.get(domKey));
                    }
                    boolean optionFlag = false;
                    // For region types (country, province, city, district), the items are the
                    // "dataOptions" of the first entry, and optionFlag switches their format
                    // below.
                    if ((fieldType.equals(ConditionBrowserType.COUNTRY.getName()) || fieldType.equals(ConditionBrowserType.PROVINCE.getName())
                            || fieldType.equals(ConditionBrowserType.CITY.getName()) || fieldType.equals(ConditionBrowserType.DISTRICT.getName())) && valueList != null && valueList.size() > 0 && valueList.get(0) != null) {
                        valueList = (List<Map<String, Object>>) valueList.get(0).get("dataOptions");
                        optionFlag = true;
                    }
                    // When the list is null or empty, neither "value" nor "textValue" is set.
                    if (valueList != null && valueList.size() > 0) {
                        String values = "";
                        String textValues = "";
                        for (Map<String, Object> value : valueList) {
                            // Item formats: a position gives "lat#lng#name"; a data source gives
                            // "optionId#type#formFieldId" per option; a region gives "optionId"
                            // with its commas turned into "#"; an employee organization gives
                            // "id#type". Any other item gives "id", with text from "name", or from
                            // "content" when name is empty.
                            if (fieldType.equals(ConditionBrowserType.POSITIONCOMPONENT.getName())) {
                                values = values + value.get("lat") + "#" + value.get("lng") + "#" + value.get("name") + ",";
                                textValues = textValues + value.get("name") + ",";
                            } else if (fieldType.equals(ConditionBrowserType.DATASOURCE.getName())) {
                                Map<String, String> formField = (Map<String, String>) value.get("formField");
                                for (Map<String, Object> dataOption : (List<Map<String, Object>>) value.get("dataOptions")) {
                                    if (dataOption != null) {
                                        values = values + dataOption.get("optionId") + "#" + dataOption.get("type") + "#" + formField.get("id") + ",";
                                        textValues = textValues + dataOption.get("content") + ",";
                                    }
                                }
                            } else if (optionFlag) {
                                // Commas inside an option id become "#" so they cannot be taken
                                // for the item separator.
                                values = values + DataTransUtil.null2String(value.get("optionId")).replace(",", "#") + ",";
                                textValues = textValues + DataTransUtil.null2String(value.get("content")) + ",";
                            } else if (fieldType.equals(ConditionBrowserType.EMPLOYEEORGANIZATION.getName())) {
                                values = values + value.get("id") + "#" + value.get("type") + ",";
                                textValues = textValues + value.get("name") + ",";
                            } else {
                                values = values + value.get("id") + ",";
                                if ("".equals(DataTransUtil.null2String(value.get("name")))) {
                                    textValues = textValues + value.get("content") + ",";
                                } else {
                                    textValues = textValues + value.get("name") + ",";
                                }
                            }
                        }
                        // Each item ends with ",", so the last character is cut off. Items {id 3,
                        // name "A"} and {id 5, name "B"} give value "3,5" and textValue "A,B".
                        if (values.length() > 0) {
                            values = values.substring(0, values.length() - 1);
                        }
                        if (textValues.length() > 0) {
                            textValues = textValues.substring(0, textValues.length() - 1);
                        }
                        valueMap.put("value", values);
                        valueMap.put("textValue", textValues);
                    }
                } else if ("Mobileaction".equals(type)) {
                    List<Map<String, Object>> value = (List<Map<String, Object>>) params.get(domKey);
                    if (value != null && value.size() > 0) {
                        // A mobile action uses only the first location, and its value joins lat,
                        // lng and the "PositionScope" entry with "#".
                        valueMap.put("value", value.get(0).get("lat") + "#" + value.get(0).get("lng") + "#" + params.get("PositionScope"));
                        // ASCII commas in the name become full-width commas, which keeps the text
                        // free of the separator character.
                        valueMap.put("textValue", DataTransUtil.null2String(value.get(0).get("name")).replace(",", "，"));
                    }
                } else {
                    // Any other type stores the raw value together with its string form.
                    Object value = params.get(domKey);
                    valueMap.put("value", value);
                    valueMap.put("textValue", DataTransUtil.null2String(value));
                }
                break;
            case VARIABLE:
                // Public sources keep the variable as a plain string and add a browser type only
                // when "typeHrm" maps to an HRM type.
                if (this.source.isPublicSource()) {
                    String formField = DataTransUtil.null2String(params.get(domKey));
                    ConditionTypeHrm typeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(params.get("typeHrm")));
                    if (typeHrm != null)
                        valueMap.put("browserType", ConditionBrowserType.getTypeByName(typeHrm.getFieldType()));
                    valueMap.put("value", formField);
                    valueMap.put("textValue", formField);
                } else {
                    List<Map<String, Object>> formField = (ArrayList<Map<String, Object>>) params.get(domKey);
                    if (formField != null && formField.size() != 0) {
                        valueMap.put("value", formField.get(0).get("id"));
                        valueMap.put("textValue", formField.get(0).get("name"));
                        valueMap.put("browserType", ConditionBrowserType.getTypeByName(DataTransUtil.null2String(formField.get(0).get("fieldType"))));
                        valueMap.put("total", formField.get(0).get("total"));
                    } else {
                        // Without a form field, value and textValue are explicitly set to null, so
                        // both keys still exist.
                        valueMap.put("value", null);
                        valueMap.put("textValue", null);
                    }
                }
                break;
        }
        return valueMap;
    }

    /**
     * Picks the numeric value type of the condition, checking "pubField", "formField" and
     * "systemVariable" in that order before falling back to the type prefix. The result is stored
     * in this.valueType and returned as "valuetype". The left and right types match it unless an
     * HRM type supplies its own field type.
     */
    public Map<String, Object> getParamType() {
        Map<String, Object> paramTypeMap = new HashMap<String, Object>();
        int valueType = -1;
        if (params.containsKey("pubField")) {
            valueType = DataTransUtil.getIntValue(params.get("pubField"));
            if (valueType == ConditionValueType.BROWSER.getKey()) {
                // A public browser field is refined to the value type of its concrete browser
                // type.
                valueType = ConditionBrowserType.getConditionBrowserValueType(fieldType).getKey();
            }
        } else if (params.containsKey("formField")) {
            valueType = ConditionBrowserType.getConditionBrowserValueType(fieldType).getKey();
        } else if (params.containsKey("systemVariable")) {
            valueType = ConditionSystemVariable.getConditionBrowserValueType(DataTransUtil.getIntValue(params.get("systemVariable"))).getKey();
        } else {
            switch (type) {
                case "String":
                    valueType = ConditionValueType.STRING.getKey();
                    break;
                case "Number":
                    valueType = ConditionValueType.NUMBER.getKey();
                    break;
                case "Browser":
                case "SysBrowser":
                    valueType = ConditionValueType.BROWSER.getKey();
                    break;
                case "Json":
                    valueType = ConditionValueType.JSON.getKey();
                    break;
                case "Xml":
                    valueType = ConditionValueType.XML.getKey();
                    break;
                case "Bool":
                    valueType = ConditionValueType.BOOLEAN.getKey();
                    break;
                case "Mobileaction":
                    valueType = ConditionValueType.MOBILEACTION.getKey();
                    break;
                // Every other prefix, including "" and types such as "Date" or "CheckBox", is
                // treated as BROWSER.
                default:
                    valueType = ConditionValueType.BROWSER.getKey();
                    break;
            }
        }
        this.valueType = valueType;
        paramTypeMap.put("valuetype", valueType);
        ConditionTypeHrm typeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(params.get("typeHrm")));
        // An HRM type gives both sides the value type of its field type, whatever valuetype is.
        if (typeHrm != null) {
            paramTypeMap.put("valuetypeLeft", ConditionBrowserType.getConditionBrowserValueType(typeHrm.getFieldType()).getKey());
            paramTypeMap.put("valuetypeRight", ConditionBrowserType.getConditionBrowserValueType(typeHrm.getFieldType()).getKey());
        } else {
            paramTypeMap.put("valuetypeLeft", valueType);
            paramTypeMap.put("valuetypeRight", valueType);
        }
        return paramTypeMap;
    }

    private String getTextValue(Object value) {
        return DataTransUtil.null2String(value);
    }

    public String getValue(String key) {
        return DataTransUtil.null2String(params.get(key));
    }

    public int getIntValue(String key) {
        return DataTransUtil.getIntValue(params.get(key));
    }

    public int getIntValue(String key, int def) {
        // The entry is turned into a string first and then parsed, with def passed to
        // DataTransUtil as the fallback.
        return DataTransUtil.getIntValue(DataTransUtil.null2String(params.get(key)), def);

    }

    /**
     * Collects ids and options for the value entity. valueOption is read again from "selectType"
     * with the same CUSTOM default that initParams uses. The compare options use the type prefix,
     * for example "StringCompareOptionLeft".
     */
    public Map<String, Object> getParams() {
        Map<String, Object> ValueEntityParams = new HashMap<String, Object>();
        ValueEntityParams.put("dataValueId", getValue("dataValueId"));
        ValueEntityParams.put("elementValue1Id", getValue("elementValue1Id"));
        ValueEntityParams.put("elementValue2Id", getValue("elementValue2Id"));
        ValueEntityParams.put("valueOption", getIntValue("selectType", ConditionValueOption.CUSTOM.getType()));
        ValueEntityParams.put("compareOptionLeft", getValue(type + "CompareOptionLeft"));
        ValueEntityParams.put("compareOptionRight", getValue(type + "CompareOptionRight"));
        ValueEntityParams.put("expressionBaseId", DataTransUtil.null2String(params.get("expressionBaseId")));
        ValueEntityParams.put("NodeSelect", getValue("NodeSelect"));
        return ValueEntityParams;
    }


    /**
     * Returns the option fixed by initParams; it is null before initParams runs.
     */
    public ConditionValueOption getSelectType() {
        return this.valueOption;
    }
}
