/*
 * Turns a stored condition expression tree into the nested map that a condition editor front end
 * reads back. execute loads the condition's base record, picks the condition service for its
 * source, and merges three parts into the shared expressionBean: the condition identifiers, the
 * recursive tree of groups and leaf comparisons, and the first linked map record. The source and
 * the current leaf's person-condition type are written into expressionBean before the leaves are
 * read, because getOptionMap reads them back from there. The per-leaf component type is kept in
 * the field type while that leaf is converted.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.cfg.TransDataManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 将条件实体转换为前端数据
 */
public class TransEntity2Data extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Class logger; execute logs every conversion failure here at info level and does not rethrow.
     */
    private static Logger log = LoggerFactory.getLogger(TransEntity2Data.class);

    /**
     * Root of the expression tree to convert; its condition id selects the base record read in
     * execute.
     */
    private ExpressionEntity expressionEntity;

    private String tenantKey;

    private WeaUser user;

    /**
     * Copied from the expression in each constructor and used both to load the base record and,
     * through its id, to find map records.
     */
    private long conditionId;

    /**
     * Both the result that execute returns and working state: later steps read "source" and
     * "typeHrm" from it, so the order in which it is filled matters.
     */
    private Map<String, Object> expressionBean = new HashMap<>();

    private ConditionSource source;

    /**
     * Component type of the leaf being converted, set for each leaf before any value lookup;
     * getOptionMap and the key prefixes in getExpresionBaseParams depend on it.
     */
    private String type;

    /**
     * Extra request parameters merged into the custom lookups; only the three-argument constructor
     * sets them, so custom paths that call putAll(params) need that constructor.
     */
    private Map<String, Object> params;

    /**
     * The next field is initialised from this one, so this declaration must stay above it; Java
     * runs field initialisers in declaration order.
     */
    private TransDataManager transDataManager = new TransDataManager();

    private final String[] types = transDataManager.getTypes();

    @Autowired
    ConditionDao dao;

    @Autowired
    FunctionService functionService;

    @Autowired
    ConditionSetUtil conditionSetUtil;
    /**
     * Both service managers are filled in execute from the same factory call with the condition's
     * source; they are null until then.
     */
    ConditionServiceManager conditionSetService;
    ConditionServiceManager conditionCustomItemService;


    /**
     * Takes the tenant key from the user and the condition id from the expression, so neither
     * argument may be null; params stays null with this constructor.
     */
    public TransEntity2Data(ExpressionEntity expressionEntity, WeaUser user) {
        this.expressionEntity = expressionEntity;
        this.tenantKey = user.getTenantKey();
        this.user = user;
        this.conditionId = expressionEntity.getConditionId();
    }

    /**
     * Same as the two-argument form but also keeps the request parameters needed by the
     * custom-value lookups in getOptionMap.
     */
    public TransEntity2Data(ExpressionEntity expressionEntity, WeaUser user, Map<String, Object> params) {
        this.expressionEntity = expressionEntity;
        this.tenantKey = user.getTenantKey();
        this.user = user;
        this.conditionId = expressionEntity.getConditionId();
        this.params = params;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        try {
            // The order of the three merges is required: getConditionParams stores "source" before
            // getChildList reads it through getOptionMap, and the set service must be assigned
            // before any leaf is converted.
            ConditionBaseEntity conditionBaseEntity = dao.getConditionBaseEntity(conditionId, tenantKey);
            source = conditionBaseEntity.getSource();
            conditionCustomItemService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
            conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
            expressionBean.putAll(getConditionParams(conditionBaseEntity));
            expressionBean.putAll(getChildList(expressionEntity));
            expressionBean.putAll(getOtherParams(conditionBaseEntity));
        } catch (Exception e) {
            // A failure is only logged; the method still returns whatever keys were added before
            // it.
            log.info("err",e);
        } finally {
            // Clearing runs on success and on failure; the null check covers a failure before the
            // service was obtained.
            if (conditionSetService != null) {
                conditionSetService.clear();
            }
        }
        return expressionBean;
    }

    /**
     * Looks up map records for this condition in the current tenant with delete_type 0, and copies
     * the id and base id of the first one as strings; with no rows nothing is added.
     */
    private Map<String, Object> getOtherParams(ConditionBaseEntity conditionBase) {
        Map<String,Object> otherParams = new HashMap<>();
        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper();
        List<MapEntity> maplist = dao.getAllMapList(
                queryWrapper.eq("conditionId", conditionBase.getId())
                        .eq("tenant_key", tenantKey)
                        .eq("delete_type", 0)
        );
        if (null != maplist && maplist.size() > 0) {
            otherParams.put("mapId",DataTransUtil.null2String(maplist.get(0).getId()));
            otherParams.put("mapBaseId",DataTransUtil.null2String(maplist.get(0).getMapBaseId()));
        }
        return otherParams;
    }

    /**
     * Builds one group node with its relation type, its id as a string and a "childrens" list in
     * the original child order. Nested ExpressionEntity children recurse into a group node; any
     * other child is treated as an ExpressionBaseEntity leaf. Depth is bounded only by the tree
     * itself.
     */
    private Map<String, Object> getChildList(ExpressionEntity exp) {
        Map<String, Object> expresion = new HashMap<>();
        // A group without a relation gets no "relation" key rather than a null entry.
        if (exp.getRelation() != null) {
            expresion.put("relation", exp.getRelation().getType());
        }
        // Ids are concatenated with "" so the front end receives strings; a null id becomes the
        // text "null".
        expresion.put("expressionId", exp.getId() + "");
        List<Object> childList = new ArrayList<>();
        for (Object child : exp.getChildrens()) {
            if (child instanceof ExpressionEntity) {
                childList.add(getChildList((ExpressionEntity) child));
            } else {
                childList.add(getExpresionBaseParams((ExpressionBaseEntity) child));
            }
        }
        expresion.put("childrens", childList);
        return expresion;
    }

    /**
     * Converts one comparison leaf: the data value on the left of the rule, plus up to two
     * compared element values with their compare options. Ids are sent as strings, the data value
     * is described by one of several key sets depending on source and value option, and each side
     * that has a compare option adds its own prefixed keys. Both element values are dereferenced,
     * so a leaf must carry both even when a compare option is null.
     */
    private Object getExpresionBaseParams(ExpressionBaseEntity expBase) {
        Map<String, Object> expBaseParams = new HashMap<String, Object>();
        String dataValueId = expBase.getDataValueId() + "";
        String elementValue1Id = expBase.getElementValue1Id() + "";
        String elementValue2Id = expBase.getElementValue2Id() + "";
        ValueBaseEntity dataValue = expBase.getDataValueEntity();
        ValueBaseEntity elementValue1 = expBase.getElementValue1();
        ValueBaseEntity elementValue2 = expBase.getElementValue2();
        CompareType comparetype1 = expBase.getCompareOption1();
        CompareType comparetype2 = expBase.getCompareOption2();
        ConditionValueOption elementValueOption1 = elementValue1.getValueOption();
        ConditionValueOption elementValueOption2 = elementValue2.getValueOption();
        ConditionDetailOption detailOption = expBase.getDetailOption();
        ConditionTypeHrm typeHrm = expBase.getTypeHrm();
        // Writes the leaf's person-condition type into the shared map, or removes a value left by
        // an earlier leaf, because getOptionMap reads "typeHrm" from there while this leaf is
        // converted; after the walk the shared map holds the value of the last leaf.
        if (typeHrm != null) {
            expressionBean.put("typeHrm", typeHrm.getType());
        } else {
            expressionBean.remove("typeHrm");
        }
        ConditionContainType containType = expBase.getContainType();
        // When a person-condition type is present it decides the value type, not the stored data
        // value.
        ConditionValueType valueType = getValueType(dataValue, expBase.getTypeHrm());
        ConditionBrowserType browserType = dataValue.getBrowserType();
        expBaseParams.put("dataValueId", dataValueId);
        expBaseParams.put("elementValue1Id", elementValue1Id);
        expBaseParams.put("elementValue2Id", elementValue2Id);
        expBaseParams.put("expressionBaseId", expBase.getId() + "");
        // Sets the per-leaf type used as a key prefix below; for example, if the service hands
        // back "String", the left compare option goes under "StringCompareOptionLeft". The service
        // may rewrite the locally derived type using the data value.
        type = conditionCustomItemService.getDomkeyType(getDomkeyType(valueType,browserType,expBase.getTypeHrm()), dataValue.getValue());
        if (null != detailOption) {
            expBaseParams.put("detailOption", detailOption.getType());
        }

        if (null != typeHrm) {
            expBaseParams.put("typeHrm", typeHrm.getType());
        }

        if (null != containType) {
            expBaseParams.put("containType", containType.getType());
        }
        // selectType records how the data value was chosen, whichever branch below describes it.
        if (null != dataValue.getValueOption()) {
            expBaseParams.put("selectType", dataValue.getValueOption().getType());
        }
        // 公共条件数据处理
        if (dataValue.getValueOption() == ConditionValueOption.CUSTOM) {
            // Custom data values let the condition service supply the target-position keys itself;
            // no other data-value keys are added in that case.
            expBaseParams.putAll(conditionCustomItemService.getOriginParams(dataValue, Condition.TARGETPOSITION));
        } else if (ConditionSource.getRuleSource(DataTransUtil.getIntValue(expressionBean.get("source"))).isPublicSource()) {
            // A public function is sent as a one-element list holding id, localized label, return
            // type and the same label as functionName, next to the stored value text.
            if (dataValue.getValueOption() == ConditionValueOption.FUNCTION) {
                List<Map<String, Object>> functionItem = new ArrayList<>();
                expBaseParams.put("pubFunction", functionItem);
                expBaseParams.put("functionName", dataValue.getValueText());
                functionItem.add(new HashMap<>());
                FunctionSetEntity function = functionService.getFunction(DataTransUtil.getLongValue(dataValue.getValue()));
                functionItem.get(0).put("id", function.getId());
                functionItem.get(0).put("content", SystemEnv.getHtmlLabelName(function.getLabelId(), function.getLabelName()));
                functionItem.get(0).put("type", function.getReturnType());
                functionItem.get(0).put("functionName", SystemEnv.getHtmlLabelName(function.getLabelId(), function.getLabelName()));
            } else {
                // pubField is the browser type's key when the value has a browser type, otherwise
                // the value type's key.
                expBaseParams.put("pubField", DataTransUtil.null2String(dataValue.getBrowserType() == null ? valueType.getKey() : ConditionValueType.BROWSER.getKey()));
                if (dataValue.getBrowserType() != null) {
                    ConditionBrowserType browserItem = dataValue.getBrowserType();
                    String value = dataValue.getValue();
                    ConditionBrowserInfo browserItemInfo = ConditionBrowserInfo.getBrowserInfo(browserItem.getName());
                    List<ConditionFieldEntity> browserValue = new ArrayList<>();
                    ConditionFieldEntity pubField = new ConditionFieldEntity();
                    pubField.setType("Browser");
                    pubField.setId(value);
                    // A value containing "#" after its first character is read as parts: part 3 is
                    // the display name and part 2 the search type; for "a#b#c#d" the name is "d"
                    // and the search type "c". An unknown search type leaves relate field type and
                    // group key unset.
                    if (value.indexOf("#") > 0) {
                        pubField.setName(value.split("#")[3]);
                        ConditionBrowserType searchBrowserType = ConditionBrowserType.getBrowserTypeBySearchType(value.split("#")[2]);
                        if (searchBrowserType != null) {
                            pubField.setRelateFieldType(searchBrowserType.getName());
                            pubField.setGroupKey(searchBrowserType.getName());
                        }
                    } else {
                        // Without "#", the name comes from the browser type's localized label and
                        // the group key is the browser type name.
                        pubField.setName(SystemEnv.getHtmlLabelName(browserItemInfo.getLabelId(), browserItemInfo.getLabelName()));
                        pubField.setGroupKey(browserItem.getName());
                    }
                    pubField.setFieldType(browserItem.getName());
                    pubField.setSupportContainType(ConditionBrowserInfo.verifyIsSupportContainType(browserItem.getName()));
                    // Date and time browser types carry a JSON layout detail; its componentKey
                    // replaces the field type set just above, and the type becomes the browser
                    // detail instead of "Browser".
                    if (Condition.DATETIME_LAYOUTDETAILMAP.containsKey(browserItem)) {
                        pubField.setLayoutDetail(Condition.DATETIME_LAYOUTDETAILMAP.get(dataValue.getBrowserType()));
                        pubField.setFieldType(JSON.parseObject(Condition.DATETIME_LAYOUTDETAILMAP.get(dataValue.getBrowserType()), new TypeReference<Map<String, String>>() {
                        }).get("componentKey"));
                        pubField.setType(browserItem.getBrowserDetail());
                    }
                    browserValue.add(pubField);
                    expBaseParams.put("pubBrowserField", browserValue);
                }
                // The value itself goes under a key prefixed with the leaf type, such as
                // "StringSelectField" when the type is "String".
                expBaseParams.put(type + "SelectField", getOptionMap(dataValue, dataValue, expBaseParams));
            }
        } else {
            // Non-public sources get valueType plus one key chosen by value option; each key's
            // content comes from getOptionMap.
            ConditionValueOption valueOption = dataValue.getValueOption();
            expBaseParams.put("valueType", valueType.getKey() + "");
            if (valueOption == ConditionValueOption.SYSTEM_VARIABLE) {// 系统变量
                expBaseParams.put("systemVariable", getOptionMap(dataValue, dataValue, expBaseParams));
            } else if (valueOption == ConditionValueOption.FUNCTION) {// 函数
                expBaseParams.put("function", getOptionMap(dataValue, dataValue, expBaseParams));
                expBaseParams.put("functionName", dataValue.getValueText());
            } else if (valueOption == ConditionValueOption.FORM_FIELD || valueOption == ConditionValueOption.FIELD || valueOption == ConditionValueOption.VARIABLE) { // 表单字段-字段-全局变量
                expBaseParams.put("formField", getOptionMap(dataValue, dataValue, expBaseParams));
                // For a detail-level condition the first form field entry is flagged as detail,
                // whether getOptionMap returned a field entity or a plain map; an empty list is
                // left alone.
                if (detailOption != null && !((List<Object>) expBaseParams.get("formField")).isEmpty()) {
                    ArrayList<Object> formField = (ArrayList<Object>) expBaseParams.get("formField");
                    if (formField.get(0) instanceof ConditionFieldEntity) {
                        ((ConditionFieldEntity) formField.get(0)).setDetail(true);
                    } else {
                        ((Map<String, Object>) formField.get(0)).put("detail", true);
                    }
                }
            } else {// 其他
                expBaseParams.put("generalFieldKey", getOptionMap(dataValue, dataValue, expBaseParams));
            }
        }

        // The left side is written only when it has a compare option; a custom left value
        // delegates to the service with the left position, otherwise the option and value go under
        // keys suffixed with the option type.
        if (null != comparetype1) {
            expBaseParams.put(type + "CompareOptionLeft", comparetype1.getType());
            if (elementValueOption1 == ConditionValueOption.CUSTOM) {
                expBaseParams.putAll(conditionCustomItemService.getOriginParams(elementValue1, Condition.LEFTPOSITION));
            } else if (null != elementValueOption1) {
                expBaseParams.put(type + "ValueOptionLeft", elementValue1.getValueOption().getType());
                expBaseParams.put(type + "TextValueLeft" + elementValueOption1.getType(), getOptionMap(dataValue, elementValue1, expBaseParams));
                if (elementValue1.getValueOption() == ConditionValueOption.FUNCTION) {
                    expBaseParams.put("functionNameLeft", elementValue1.getValueText());
                }
            }
        }
        // The right side mirrors the left, except that an input value resolving to the empty
        // string is not written, so the front end sees no right value instead of an empty one.
        if (null != comparetype2) {
            expBaseParams.put(type + "CompareOptionRight", comparetype2.getType());
            if (elementValueOption2 == ConditionValueOption.CUSTOM) {
                expBaseParams.putAll(conditionCustomItemService.getOriginParams(elementValue2, Condition.RIGHTPOSITION));
            } else if (null != elementValueOption2) {
                // 取选择项类型
                expBaseParams.put(type + "ValueOptionRight", elementValue2.getValueOption().getType());
                if (elementValue2.getValueOption() == ConditionValueOption.INPUT_VALUE) {
                    Object value = getOptionMap(dataValue, elementValue2, expBaseParams);
                    // 取选择项值
                    if (!"".equals(value)) {
                        expBaseParams.put(type + "TextValueRight" + elementValueOption2.getType(), value);
                    }
                } else {
                    expBaseParams.put(type + "TextValueRight" + elementValueOption2.getType(), getOptionMap(dataValue, elementValue2, expBaseParams));
                    if (elementValue2.getValueOption() == ConditionValueOption.FUNCTION) {
                        expBaseParams.put("functionNameRight", elementValue2.getValueText());
                    }
                }
            }
        }
        return expBaseParams;
    }

    /**
     * A person-condition type maps its field type to a value type through the browser type table;
     * otherwise the data value's own value type is used.
     */
    private ConditionValueType getValueType(ValueBaseEntity dataValue, ConditionTypeHrm typeHrm) {
        if (typeHrm != null) {
            String fieldType = typeHrm.getFieldType();
            return ConditionBrowserType.getConditionBrowserValueType(fieldType);
        } else {
            return dataValue.getValueType();
        }

    }

    /**
     * Convenience form that collects any side keys into a throw-away map.
     */
    private Object getOptionMap(ValueBaseEntity targetValue, ValueBaseEntity dataValue) {
        return getOptionMap(targetValue, dataValue, new HashMap<>());
    }

    /**
     * Resolves what the front end shows for one value: targetValue is the side being described and
     * dataValue supplies the option and raw value. Public sources switch on the option; values
     * already flagged custom go to the set service; the rest switch on the option and may add side
     * keys such as PositionScope or NodeSelect to expBaseParams.
     */
    private Object getOptionMap(ValueBaseEntity targetValue, ValueBaseEntity dataValue, Map<String,Object> expBaseParams) {
        Map<String, Object> optionMap = new HashMap<>();
        if (ConditionSource.getRuleSource(DataTransUtil.getIntValue(expressionBean.get("source"))).isPublicSource()) {
            switch (dataValue.getValueOption()) {
                case INPUT_VALUE:
                    // For browser input, a person-condition type from expressionBean first resets
                    // the target's browser type to the one named by its field type, so
                    // getBrowserData looks up texts for the right browser.
                    if ("Browser".equals(type)) {
                        ConditionTypeHrm typeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(expressionBean.get("typeHrm")));
                        if (typeHrm != null) {
                            targetValue.setBrowserType(ConditionBrowserType.getConditionBrowserTypeByName(typeHrm.getFieldType()));
                        }
                        return getBrowserData(targetValue, dataValue);
                    } else if ("Mobileaction".equals(type)) { //细化到地图 #lat #lng #scope(选填)
                        // Map input is stored as lat#lng with an optional third scope part; for
                        // "30.1#120.2#500" the result is lat 30.1, lng 120.2 and PositionScope
                        // 500. The display name has full-width commas turned into ASCII commas.
                        if (DataTransUtil.null2String(dataValue.getValue()).split("#").length > 2) {//判断是否有scope
                            expBaseParams.put("PositionScope", dataValue.getValue().split("#")[2]);
                        }
                        List<Map<String, Object>> dataValueList = new ArrayList<>();
                        Map<String, Object> valueMap = new HashMap<>();
                        String[] valueArr = dataValue.getValue().split("#");
                        valueMap.put("lat", valueArr[0]);
                        valueMap.put("lng", valueArr[1]);
                        valueMap.put("name", dataValue.getValueText().replace("，", ","));
                        dataValueList.add(valueMap);
                        return dataValueList;
                    } else {
                        return dataValue.getValue();
                    }
                case FIELD:
                case VARIABLE:
                    return dataValue.getValueText();
                // Functions become a one-element list with id, localized label, return type and
                // the label again as functionName.
                case FUNCTION: {
                    FunctionSetEntity function = functionService.getFunction(DataTransUtil.getLongValue(dataValue.getValue()));
                    String content = SystemEnv.getHtmlLabelName(function.getLabelId(), function.getLabelName());
                    optionMap.put("id", function.getId());
                    optionMap.put("content", content);
                    optionMap.put("type", function.getReturnType());
                    optionMap.put("functionName", content);
                    List<Object> dataValueList = new ArrayList<>();
                    dataValueList.add(optionMap);
                    return dataValueList;
                }
                // Any other option from a public source yields an empty map.
                default:
                    return optionMap;
            }
        } else if (targetValue.isCustom()) {
            Map<String, Object> customParam = new HashMap<>();
            customParam.putAll(params);
            customParam.putAll(expBaseParams);
            customParam.put("generalFieldKey", targetValue.getValue());
            customParam.put("valueOption", dataValue.getValueOption().getType());
            customParam.putAll(expressionBean);
            return conditionSetService.getOriginData(dataValue.getValue(), customParam, user);
        } else {
            switch (dataValue.getValueOption()) {
                case FORM_FIELD:
                case VARIABLE: {
                    List<Object> dataValueList = new ArrayList<>();
                    // For ordinary field types the entry is built from the stored value; date,
                    // time, data source, relate browser and address types are resolved through the
                    // service instead, with -1 as the second argument.
                    if (dataValue.getBrowserType() != ConditionBrowserType.DATECOMPONENT
                            && dataValue.getBrowserType() != ConditionBrowserType.TIMECOMPONENT
                            && dataValue.getBrowserType() != ConditionBrowserType.DATASOURCE
                            && dataValue.getBrowserType() != ConditionBrowserType.RELATEBROWSER
                            && dataValue.getBrowserType() != ConditionBrowserType.COUNTRY
                            && dataValue.getBrowserType() != ConditionBrowserType.PROVINCE
                            && dataValue.getBrowserType() != ConditionBrowserType.CITY
                            && dataValue.getBrowserType() != ConditionBrowserType.DISTRICT) {
                        // A field or variable with no stored value gives an empty list, not a list
                        // with an empty entry.
                        if ("".equals(DataTransUtil.null2String(dataValue.getValue()))) {
                            return dataValueList;
                        }
                        if ("Mobileaction".equals(type)) {
                            // For map fields a context id of the form "x_y" splits into the map
                            // object id x, set on the value before the name lookup below, and the
                            // node selection y for the front end; an id without "_" leaves both
                            // untouched.
                            String contextId = conditionSetUtil.getContextId(dataValue.getId(), user);
                            if (DataTransUtil.null2String(contextId).contains("_")) {
                                expBaseParams.put("NodeSelect", contextId.split("_")[1]);
                                dataValue.setMapObjectId(contextId.split("_")[0]);
                            }
                        }
                        optionMap.put("id", dataValue.getValue());
                        optionMap.put("name", conditionSetService.getFieldName(dataValue,user,params));
                        optionMap.put("fieldType", dataValue.getBrowserType().getName());
                        optionMap.put("groupKey", dataValue.getBrowserType().getName());
                        optionMap.put("supportContainType", ConditionBrowserInfo.verifyIsSupportContainType(dataValue.getBrowserType().getName()));
                        optionMap.put("total", dataValue.isTotal());
                        dataValueList.add(optionMap);
                    } else {
                        dataValueList.add(conditionSetService.getConditionFieldByValueId(dataValue, -1L, user, params));
                    }
                    return dataValueList;
                }
                // Custom options store their front-end data as a JSON object, parsed back into a
                // map.
                case CUSTOM: {
                    return JSON.parseObject(dataValue.getValue(), new TypeReference<Map<String, Object>>() {
                    });
                }
                case FUNCTION: {
                    FunctionSetEntity function = functionService.getFunction(DataTransUtil.getLongValue(dataValue.getValue()));
                    String content = SystemEnv.getHtmlLabelName(function.getLabelId(), function.getLabelName());
                    optionMap.put("id", function.getId());
                    optionMap.put("content", content);
                    optionMap.put("type", function.getReturnType());
                    optionMap.put("functionName", content);
                    List<Object> dataValueList = new ArrayList<>();
                    dataValueList.add(optionMap);
                    return dataValueList;
                }
                // System variables are returned as the raw stored value.
                case SYSTEM_VARIABLE:
                    return dataValue.getValue();
                case INPUT_VALUE:
                    if ("Browser".equals(type)) {
                        ConditionTypeHrm typeHrm = ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(expressionBean.get("typeHrm")));
                        if (typeHrm != null) {
                            targetValue.setBrowserType(ConditionBrowserType.getConditionBrowserTypeByName(typeHrm.getFieldType()));
                        }
                        return getBrowserData(targetValue, dataValue);
                    } else if ("Mobileaction".equals(type)) {//细化到地图 #lat #lng #scope(选填)
                        if (DataTransUtil.null2String(dataValue.getValue()).split("#").length > 2) {//判断是否有scope
                            expBaseParams.put("PositionScope", dataValue.getValue().split("#")[2]);
                        }
                        List<Map<String, Object>> dataValueList = new ArrayList<>();
                        Map<String, Object> valueMap = new HashMap<>();
                        String[] valueArr = dataValue.getValue().split("#");
                        valueMap.put("lat", valueArr[0]);
                        valueMap.put("lng", valueArr[1]);
                        valueMap.put("name", dataValue.getValueText().replace("，", ","));
                        dataValueList.add(valueMap);
                        return dataValueList;
                    } else {
                        return dataValue.getValue();
                    }

                // Unknown options flag the target as custom, so a later call with the same target
                // takes the custom branch above; the service then resolves the value from params
                // plus expressionBean.
                default: {
                    targetValue.setCustom(true);
                    Map<String, Object> customParam = new HashMap<>();
                    customParam.putAll(params);
                    customParam.putAll(expressionBean);
                    return conditionSetService.getOriginData(dataValue.getValue(), customParam, user);
                }
            }
        }
    }

    /**
     * Condition identifiers are sent as strings; a missing source is stored as -1 so later source
     * lookups still receive a number.
     */
    private Map<String, Object> getConditionParams(ConditionBaseEntity conditionBaseEntity) {
        Map<String, Object> conditionParams = new HashMap<>();
        conditionParams.put("sourceId", conditionBaseEntity.getSourceId() + "");
        if (conditionBaseEntity.getSource() != null) {
            conditionParams.put("source", conditionBaseEntity.getSource().getType());
        } else {
            conditionParams.put("source", -1);
        }

        conditionParams.put("conditionId", conditionBaseEntity.getId() + "");
        return conditionParams;
    }

    /**
     * 获取条件组件类型
     * @param valueType 条件取值类型
     * @param browserType 浏览按钮详细类型
     * @param typeHrm 人员条件类型
     * @return 组件类型
     */
    private String getDomkeyType(ConditionValueType valueType, ConditionBrowserType browserType, ConditionTypeHrm typeHrm) {

        // typeHrm 有变化的话，走dometype 类型取值
        if (typeHrm != null) {
            // A person-condition type takes precedence, then the browser type, and only then the
            // value type.
            return typeHrm.getBrowserDetail();
        }
        if (browserType != null) {
            return browserType.getBrowserDetail();
        }
        switch (valueType) {
            case STRING: return "String";
            case NUMBER: return "Number";
            case BROWSER: return "Browser";
            case JSON: return "Json";
            case XML: return "Xml";
            case BOOLEAN: return "Bool";
            case MOBILEACTION: return "Mobileaction";
            // Value types without a case of their own are treated as browsers.
            default: return "Browser";
        }
    }

    /**
     * 获取浏览按钮数据
     */
    private Object getBrowserData(ValueBaseEntity targetValue, ValueBaseEntity dataValue) {
        // Pairs each comma-separated stored value with the text at the same index from the service
        // and builds entries shaped for the browser kind. The texts are split with limit -1 so
        // empty texts keep their positions, and a value whose text is empty is skipped.
        List<Map<String, Object>> dataValueList = new ArrayList<>();
        List<String> values = Arrays.asList(DataTransUtil.null2String(dataValue.getValue()).split(","));
        List<String> valueTexts = Arrays.asList(conditionSetService.getConditionTextValue(targetValue,dataValue,user).split(",", -1));
        // This local type is the browser type name of the data value, not the leaf component type
        // held in the field of the same name.
        String type = ConditionBrowserType.getConditionBrowserType(dataValue.getBrowserType().getType()).getName();
        if (null != values && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (!"".equals(DataTransUtil.null2String(valueTexts.get(i)))) {
                    Map<String, Object> valueMap = new HashMap<>();
                    // A position component yields one entry only: the values are rejoined and
                    // split on "#" into lat and lng, and the method returns at once.
                    if (type.equals(ConditionBrowserType.POSITIONCOMPONENT.getName())) {//地理位置组件
                        String[] valueArr = StringUtils.join(values ,",").split("#");
                        valueMap.put("lat", valueArr[0]);
                        valueMap.put("lng", valueArr[1]);
                        valueMap.put("name", valueTexts.get(i));
                        dataValueList.add(valueMap);
                        return dataValueList;//地图组件只一个值
                    } else if (type.equals(ConditionBrowserType.DATASOURCE.getName())) {// 数据源参照特殊处理
                        if (dataValueList.size() == 0) {
                            dataValueList.add(valueMap);
                        } else {
                            valueMap = dataValueList.get(0);
                        }
                        Map<String, String> dataOption = new HashMap<>();
                        String[] value = DataTransUtil.null2String(values.get(i)).split("#");
                        dataOption.put("optionId", value[0]);
                        dataOption.put("type", value[1]);
                        dataOption.put("content", valueTexts.get(i));
                        if (valueMap.containsKey("dataOptions")) {
                            ((List<Map<String, String>>) valueMap.get("dataOptions")).add(dataOption);
                        } else {
                            List<Map<String, String>> dataOptions = new ArrayList<>();
                            dataOptions.add(dataOption);
                            valueMap.put("dataOptions", dataOptions);
                        }
                        if (!valueMap.containsKey("formField")) {
                            Map<String, String> formField = new HashMap<>();
                            String formFieldId = value[2];
                            formField.put("id", formFieldId);
                            valueMap.put("formField", formField);
                        }
                    } else if (type.equals(ConditionBrowserType.COUNTRY.getName()) || type.equals(ConditionBrowserType.PROVINCE.getName())
                            || type.equals(ConditionBrowserType.CITY.getName()) || type.equals(ConditionBrowserType.DISTRICT.getName())) {// 地址浏览按钮
                        // Address browsers also collect into one entry's dataOptions list, with
                        // "#" in each value replaced by "," to form the option id; for "1#2" the
                        // option id is "1,2".
                        if (dataValueList.size() == 0) {
                            dataValueList.add(new HashMap<>());
                        }
                        if (!dataValueList.get(0).containsKey("dataOptions")) {
                            dataValueList.get(0).put("dataOptions", new ArrayList<Map<String,Object>>());
                        }
                        List<Map<String,Object>> optionList = (List<Map<String, Object>>) dataValueList.get(0).get("dataOptions");
                        Map<String,Object> option = new HashMap<>();
                        option.put("optionId", values.get(i).replace("#", ","));
                        option.put("content", valueTexts.get(i));
                        optionList.add(option);
                    } else if (type.equals(ConditionBrowserType.EMPLOYEEORGANIZATION.getName())) {// 员工组件
                        // Employee and organization values are "id#type" pairs, one entry each
                        // with the service text as name.
                        String[] value = DataTransUtil.null2String(values.get(i)).split("#");
                        valueMap.put("id", value[0]);
                        valueMap.put("type", value[1]);
                        valueMap.put("name", valueTexts.get(i));
                        dataValueList.add(valueMap);
                    }else {
                        // Any other browser gives one id and name entry per kept value.
                        valueMap.put("id", values.get(i));
                        valueMap.put("name", valueTexts.get(i));
                        dataValueList.add(valueMap);
                    }
                }
            }
        }else{
            return new HashMap<>();
        }
        return dataValueList;
    }
}
