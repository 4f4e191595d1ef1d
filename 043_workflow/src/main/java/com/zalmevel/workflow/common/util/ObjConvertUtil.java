/*
 * Converts form-engine models (forms, fields, sub-forms, layouts, options and field data) into
 * workflow entities, and converts a workflow form submission back into a form-engine FormDataDto.
 * Field conversion starts with getFieldTags, which puts WF_MAIN or WF_DETAIL first and then the
 * tags WeaFieldTag returns for a dotted key built from componentKey, browser module and browser
 * type. encapsulatedFields and encapsulatedSimpleFields recurse into child fields and then fill
 * otherParams through private special-property helpers; errors from those helpers are logged and
 * the entity is still returned. The list variants return an empty list for null or empty input.
 * checkFieldEntityIntegrity and checkValueEntityIntegrity throw IllegalStateException naming the
 * first missing property, and supplementFieldProp fills in tags and formId on entities that were
 * built elsewhere.
 */
package com.zalmevel.workflow.common.util;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 领域模型实体转化工具
 *
 */
public class ObjConvertUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(ObjConvertUtil.class);

    /**
     * Maps a workflow submission onto the form-engine DTO: requestId becomes objectId, workflowId
     * becomes relationId, layoutId becomes layoutMultiId and operateType becomes type. Each field
     * value becomes one detail, whose extendParams may carry string-encoded options, an operate
     * flag, a rowId and a copy flag. Known keys in the top-level otherParams are copied onto typed
     * setters. wfFormDataDto itself is dereferenced without a check, and when fieldValues is null
     * dataDetails is left unset.
     */
    public static FormDataDto convertToFormDataDto(WfFormDataDto wfFormDataDto, WeaUser user) {
        FormDataDto formDataDto = new FormDataDto();
        formDataDto.setDataId(wfFormDataDto.getDataId());
        formDataDto.setFormId(wfFormDataDto.getFormId());
        // Any module that null2String turns into an empty string falls back to "workflow".
        if (!"".equals(DataTransUtil.null2String(wfFormDataDto.getModule()))) {
            formDataDto.setModule(wfFormDataDto.getModule());
        } else {
            formDataDto.setModule("workflow");
        }
        // Starts as an empty map, which is replaced only when otherParams carries a "coverMap"
        // entry further down.
        formDataDto.setCoverMap(new HashMap<>());
        formDataDto.setLayoutMultiId(wfFormDataDto.getLayoutId());
        formDataDto.setObjectId(wfFormDataDto.getRequestId());
        formDataDto.setRelationId(wfFormDataDto.getWorkflowId());
        formDataDto.setType(wfFormDataDto.getOperateType());
        List<WfFormDataDetailDto> fieldValues = wfFormDataDto.getFieldValues();
        if (fieldValues != null) {
            ArrayList<FormDataDetailDto> formDataDetailDtos = new ArrayList<>();
            for (WfFormDataDetailDto fieldValue : fieldValues) {
                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                dataDetailDto.setFieldId(fieldValue.getFieldId());
                dataDetailDto.setContent(fieldValue.getValue());
                dataDetailDto.setDataIndex(fieldValue.getTableIndex());
                //不复制
                dataDetailDto.setNeedCopy(false);
                // needCopy was set to false above, so only the explicit "needCopy" check below can
                // turn it on.
                if (fieldValue.getExtendParams() != null) {
                    dataDetailDto.setExtendParams(fieldValue.getExtendParams());
                    if (fieldValue.getExtendParams().containsKey("dataOptions")) {
                        // The options arrive as a JSON array string and are parsed by fastjson
                        // into FormDataOptionDto. The cast means a value that is not a String
                        // throws ClassCastException.
                        List<FormDataOptionDto> dataOptions = JSON.parseArray((String) fieldValue.getExtendParams().get("dataOptions"), FormDataOptionDto.class);
                        dataDetailDto.setDataOptions(dataOptions);
                    }
                    if (fieldValue.getExtendParams().containsKey("operate")) {
                        dataDetailDto.setOperate((String) fieldValue.getExtendParams().get("operate"));
                    }
                    if (fieldValue.getExtendParams().containsKey("rowId")) {
                        // Hutool Convert.toLong accepts either a number or a numeric string as the
                        // row id.
                        dataDetailDto.setRowId(Convert.toLong(fieldValue.getExtendParams().get("rowId")));
                    }
                    if (fieldValue.getExtendParams().containsKey("needCopy")) {
                        //needCopy 只有true才需要复制,其他情况一概不复制
                        if ("true".equals(fieldValue.getExtendParams().get("needCopy"))) {
                            dataDetailDto.setNeedCopy(true);
                        }
                    }
                }
                if (fieldValue.getOtherParams() != null) {
                    Map<String, Object> otherParams = fieldValue.getOtherParams();
                    if (otherParams.containsKey("matchByName")) {
                        // A direct cast, so this entry must hold a Boolean; a string such as
                        // "true" throws ClassCastException.
                        dataDetailDto.setMatchByName((Boolean) otherParams.get("matchByName"));
                    }
                }
                formDataDetailDtos.add(dataDetailDto);
            }
            formDataDto.setDataDetails(formDataDetailDtos);
        }

        // Request-level flags; each is applied only when its key is present, so an absent key
        // leaves the DTO default in place.
        Map<String, Object> otherParams = wfFormDataDto.getOtherParams();
        if (otherParams != null) {
            if (otherParams.containsKey("execMonitor")) {
                formDataDto.setExecMonitor((Boolean) otherParams.get("execMonitor"));
            }
            if (otherParams.containsKey("execRelate")) {
                formDataDto.setExecRelate((Boolean) otherParams.get("execRelate"));
            }
            if (otherParams.containsKey("coverMap")) {
                // A raw cast of the supplied map, which replaces the empty map set earlier.
                formDataDto.setCoverMap((Map) otherParams.get("coverMap"));
            }
            if (otherParams.containsKey("refId")) {
                formDataDto.setRefId(DataTransUtil.null2String(otherParams.get("refId")));
            }
            if (otherParams.containsKey("client")) {
                formDataDto.setClient(DataTransUtil.null2String(otherParams.get("client")));
            }
            if (otherParams.containsKey("moneyTypeUseDefault")) {
                formDataDto.setMoneyTypeUseDefault((Boolean)otherParams.get("moneyTypeUseDefault"));
            }
            if (otherParams.containsKey("needUpdateDataUpdateTime")) {
                formDataDto.setNeedUpdateDataUpdateTime((Boolean)otherParams.get("needUpdateDataUpdateTime"));
            }
            // The whole map is also passed on as customParams, including the keys that were
            // already copied onto typed setters.
            formDataDto.setCustomParams(otherParams);
        }
        return formDataDto;
    }

    /**
     * 为字段添加标签
     *
     * @param fieldEntity 目标字段实体
     * @param field       源字段
     */
    public static void addFieldTags(WfFormFieldEntity fieldEntity, FormField field) {
        List<WfFieldTypeTag> fieldTags = getFieldTags(field);
        fieldEntity.setFieldTags(fieldTags);
    }

    /**
     * 从字段实体中获取其对应的标签列表
     *
     * @param formField 字段实体类
     * @return 标签列表
     */
    public static List<WfFieldTypeTag> getFieldTags(FormField formField) {
        if (formField == null) {
            LOGGER.error("formField should be not null");
            return new ArrayList<>();
        }
        ArrayList<WfFieldTypeTag> tags = new ArrayList<>();
        if (formField.getSubForm() == null) {
            tags.add(WfFieldTypeTag.WF_MAIN);
        } else {
            tags.add(WfFieldTypeTag.WF_DETAIL);
        }
        String componentKey = formField.getComponentKey();
        // Convert.toStr with a "" default makes a null module or type count as absent, so no stray
        // dot is appended to the key.
        String browserModule = Convert.toStr(formField.getBrowserModule(), "");
        String browserType = Convert.toStr(formField.getBrowserType(), "");
        if (componentKey != null) {
            if (!"".equals(browserModule)) {
                componentKey += "." + browserModule;
            }
            if (!"".equals(browserType)) {
                componentKey += "." + browserType;
            }
            List<WfFieldTypeTag> fieldTag = WeaFieldTag.getFieldTag(componentKey);
            tags.addAll(fieldTag);
        } else {
            LOGGER.warn("getFieldTags componentKey was null,formField:{}", JSON.toJSONString(formField));
        }
        return tags;
    }

    /**
     * 从字段实体中获取其对应的标签列表
     *
     * @param simpleField 字段实体类
     * @return 标签列表
     */
    public static List<WfFieldTypeTag> getFieldTagsBySimpleField(SimpleFormFieldDto simpleField) {
        if (simpleField == null) {
            LOGGER.info("formField should be not null");
            return new ArrayList<>();
        }
        ArrayList<WfFieldTypeTag> tags = new ArrayList<>();
        if (simpleField.getSubFormId() == null) {
            tags.add(WfFieldTypeTag.WF_MAIN);
        } else {
            tags.add(WfFieldTypeTag.WF_DETAIL);
        }
        String componentKey = simpleField.getComponentKey();
        String browserModule = Convert.toStr(simpleField.getBrowserModule(), "");
        String browserType = Convert.toStr(simpleField.getBrowserType(), "");
        if (componentKey != null) {
            if (!"".equals(browserModule)) {
                componentKey += "." + browserModule;
            }
            if (!"".equals(browserType)) {
                componentKey += "." + browserType;
            }
            List<WfFieldTypeTag> fieldTag = WeaFieldTag.getFieldTag(componentKey);
            tags.addAll(fieldTag);
        } else {
            LOGGER.warn("getFieldTags componentKey was null,formField:{}", JSON.toJSONString(simpleField));
        }
        return tags;
    }

    /**
     * 字段实体类转工作流字段模型转
     *
     * @param formField 表单字段模域型实体
     * @return 工作流字段领域模型实体
     */
    public static WfFormFieldEntity encapsulatedFields(FormField formField) {
        if (formField != null) {
            WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
            addFieldTags(fieldEntity, formField);
            fieldEntity.setId(formField.getId());
            fieldEntity.setName(formField.getTitle());
            fieldEntity.setFieldLabel(formField.getTitle());
            fieldEntity.setFieldType(formField.getComponentKey());
            SubForm subForm = formField.getSubForm();
            // Both a main field and a sub-form with no id give -1. checkFieldEntityIntegrity
            // rejects a detail field whose detailTableId is not positive, so an id-less sub-form
            // produces an entity that fails that check.
            if (subForm != null) {
                Long subFormId = subForm.getId();
                if (subFormId == null) {
                    fieldEntity.setDetailTableId(-1L);
                } else {
                    fieldEntity.setDetailTableId(subFormId);
                }
            } else {
                // 主表默认值，重要！！
                fieldEntity.setDetailTableId(-1L);
            }
            fieldEntity.setFieldDbType(null);
            fieldEntity.setDetail(formField.getSubForm() != null);
            // detailDes is a localized label with the Chinese text as fallback;
            // checkFieldEntityIntegrity requires it to be non-empty.
            fieldEntity.setDetailDes(formField.getSubForm() != null ? SystemEnv.getHtmlLabelName(208983L, "明细字段") : SystemEnv.getHtmlLabelName(99023L, "主表字段"));
            fieldEntity.setSubFormName(formField.getSubForm() != null ? formField.getSubForm().getTitle() : null);
            fieldEntity.setDelete(formField.isDelete());
            fieldEntity.setRequired(formField.isRequired());
            // The enum name when a source module is set, otherwise the empty string.
            fieldEntity.setDataSource(formField.getSourceModule() != null ? formField.getSourceModule().name() : "");
            // A null or unconvertible template id becomes -1 through the Convert default.
            fieldEntity.setDataSourceId(Convert.toLong(formField.getDataTemplateId(), -1L));
            fieldEntity.setLayoutDetail(formField.getLayoutDetail());

            //FormID
            fieldEntity.setFormId(Convert.toLong(formField.getFormId(), -1L));
            // sFormId
            fieldEntity.setsFormId(Convert.toLong(formField.getsFormId(), -1L));
            // complexId is set only when a complex parent exists; otherwise the entity keeps its
            // own default.
            if (formField.getComplexField() != null) {
                fieldEntity.setComplexId(Convert.toLong(formField.getComplexField().getId(), -1L));
            }

            //存储一些别的属性，包含单复选框是否展开
            Map<String, Object> otherParams = new HashMap<>();
            if (formField.getSingle() != null) {
                otherParams.put("isSingleField", formField.getSingle());
            }
            // The map is attached before it is filled; the isCustomBrowser and browser entries
            // below are written into it afterwards.
            fieldEntity.setOtherParams(otherParams);
            String componentKey = formField.getComponentKey();
            String browserType = formField.getBrowserType();
            String browserModule = formField.getBrowserModule();

            //自定义浏览框时记录标记(isCustomBrowser)
            boolean isCustomBrowser = BrowserUtil.isCustomBrowser(DataTransUtil.null2String(browserModule), DataTransUtil.null2String(browserType));
            if (isCustomBrowser) {
                otherParams.put("isCustomBrowser", true);
            }

            // Non-RelateBrowser fields use componentKey unchanged as nativeType. RelateBrowser
            // fields append module and type, skipping only null parts, so an empty-string module
            // still adds a dot, as in "RelateBrowser." followed by the type.
            if (!"RelateBrowser".equals(formField.getComponentKey())) {
                fieldEntity.setNativeType(formField.getComponentKey());
            } else {
                if (browserModule != null) {
                    componentKey = componentKey + "." + browserModule;
                    otherParams.put("browserModule", browserModule);
                }
                if (browserType != null) {
                    componentKey = componentKey + "." + browserType;
                    otherParams.put("browserType", browserType);
                }
                fieldEntity.setNativeType(componentKey);
            }
            // An empty child list is treated the same as null: the field is marked non-complex.
            List<FormField> subFields = formField.getFields();
            if (subFields != null && subFields.size() > 0) {
                fieldEntity.setComplex(true);
                ArrayList<WfFormFieldEntity> subFieldList = new ArrayList<>();
                for (FormField subField : subFields) {
                    WfFormFieldEntity wfWubField = encapsulatedFields(subField);
                    subFieldList.add(wfWubField);
                }
                fieldEntity.setSubFields(subFieldList);
            } else {
                fieldEntity.setComplex(false);
            }
            // Any exception, including the IllegalArgumentException thrown for null arguments, is
            // logged with both objects serialized. The entity is then returned with whatever
            // otherParams had been filled.
            try {
                // 解析一些其它的属性
                processFieldSpecialProps(fieldEntity, formField);
            } catch (Exception e) {
                LOGGER.error("Failed to parse special attribute，params fieldEntity:{},formField:{}",
                        JSON.toJSONString(fieldEntity), JSON.toJSONString(formField));
                LOGGER.error(e.getMessage(), e);
            }
            return fieldEntity;

        } else {
            return null;
        }
    }

    /**
     * 字段实体类转工作流字段模型转
     *
     * @param simpleField 表单字段模域型实体
     * @return 工作流字段领域模型实体
     */
    public static WfFormFieldEntity encapsulatedSimpleFields(SimpleFormFieldDto simpleField) {
        if (simpleField != null) {
            WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
            fieldEntity.setFieldTags(getFieldTagsBySimpleField(simpleField));
            fieldEntity.setId(simpleField.getId());
            fieldEntity.setName(simpleField.getTitle());
            fieldEntity.setFieldLabel(simpleField.getTitle());
            fieldEntity.setFieldType(simpleField.getComponentKey());

            Long subFormId = simpleField.getSubFormId();
            if (subFormId == null) {
                fieldEntity.setDetailTableId(-1L);
            } else {
                fieldEntity.setDetailTableId(subFormId);
            }

            fieldEntity.setSubFormName(simpleField.getSubFormTitle());
            fieldEntity.setFieldDbType(null);
            fieldEntity.setDetail(subFormId != null);
            fieldEntity.setDetailDes(subFormId != null ? SystemEnv.getHtmlLabelName(208983L, "明细字段") : SystemEnv.getHtmlLabelName(99023L, "主表字段"));
            // Only a deleteType of exactly 1 marks the field deleted; null or any other value
            // leaves it undeleted.
            fieldEntity.setDelete(simpleField.getDeleteType() != null && simpleField.getDeleteType() == 1);    //传递删除属性
            // A null isRequired counts as not required.
            fieldEntity.setRequired(simpleField.getIsRequired() != null && simpleField.getIsRequired());

            fieldEntity.setDataSource(simpleField.getSourceModule() != null ? simpleField.getSourceModule() : "");
            fieldEntity.setDataSourceId(Convert.toLong(simpleField.getDataTemplateId(), -1L));

            // sFormId
            fieldEntity.setsFormId(Convert.toLong(simpleField.getsFormId(), -1L));

            //complexId
            fieldEntity.setComplexId(DataTransUtil.getLongValue(simpleField.getComplexId()));


            //存储一些别的属性，包含单复选框是否展开
            Map<String, Object> otherParams = new HashMap<>();
            if (simpleField.getSingle() != null) {
                otherParams.put("isSingleField", simpleField.getSingle());
            }
            fieldEntity.setOtherParams(otherParams);
            String componentKey = simpleField.getComponentKey();
            String browserType = simpleField.getBrowserType();
            String browserModule = simpleField.getBrowserModule();

            //自定义浏览框时记录标记(isCustomBrowser)
            boolean isCustomBrowser = BrowserUtil.isCustomBrowser(DataTransUtil.null2String(browserModule), DataTransUtil.null2String(browserType));
            if (isCustomBrowser) {
                otherParams.put("isCustomBrowser", true);
            }

            // Same nativeType rule as encapsulatedFields: componentKey unchanged unless it is
            // RelateBrowser, in which case the non-null module and type are appended with dots.
            if (!"RelateBrowser".equals(simpleField.getComponentKey())) {
                fieldEntity.setNativeType(simpleField.getComponentKey());
            } else {
                if (browserModule != null) {
                    componentKey = componentKey + "." + browserModule;
                    otherParams.put("browserModule", browserModule);
                }
                if (browserType != null) {
                    componentKey = componentKey + "." + browserType;
                    otherParams.put("browserType", browserType);
                }
                fieldEntity.setNativeType(componentKey);
            }
            // Child DTOs are converted by recursing into this method; a null or empty child list
            // leaves the entity non-complex.
            List<SimpleFormFieldDto> subFields = simpleField.getSubFields();
            if (subFields != null && subFields.size() > 0) {
                fieldEntity.setComplex(true);
                ArrayList<WfFormFieldEntity> subFieldList = new ArrayList<>();
                for (SimpleFormFieldDto subField : subFields) {
                    WfFormFieldEntity wfWubField = encapsulatedSimpleFields(subField);
                    subFieldList.add(wfWubField);
                }
                fieldEntity.setSubFields(subFieldList);
            } else {
                fieldEntity.setComplex(false);
            }
            // A failure here is summarized at info level with both objects serialized; the
            // exception itself is logged at error level.
            try {
                processSimpleFieldSpecialProps(fieldEntity, simpleField);
            } catch (Exception e) {
                LOGGER.info("Failed to parse special attribute，params fieldEntity:{},simpleField:{}",
                        JSON.toJSONString(fieldEntity), JSON.toJSONString(simpleField));
                LOGGER.error(e.getMessage(), e);
            }
            return fieldEntity;
        }
        return null;
    }


    /**
     * Throws IllegalArgumentException when either argument is null, and encapsulatedFields catches
     * it. It also expects wfField.getOtherParams() to be non-null, which encapsulatedFields sets
     * up before calling. ComboSelect fields get "templateId" and DateComponent fields get
     * "dateFormat", each read from the layoutDetail JSON at any depth. The remaining entries are
     * written for every field.
     */
    private static void processFieldSpecialProps(WfFormFieldEntity wfField, FormField weaField) {
        if (wfField != null && weaField != null) {
            String layoutDetail = weaField.getLayoutDetail();
            String componentKey = weaField.getComponentKey();
            if (layoutDetail != null && !"".equals(layoutDetail)) {
                if (ComponentType.ComboSelect.name().equals(componentKey)) {
                    // A plain substring test that avoids parsing the JSON when the key text cannot
                    // be present; a match on a value rather than a key still reaches getJsonValue,
                    // which may then return null.
                    if (layoutDetail.contains("templateId")) {
                        String templateId = getJsonValue("templateId", layoutDetail);
                        wfField.getOtherParams().put("templateId", templateId);
                    }
                }

                if (ComponentType.DateComponent.name().equals(componentKey)) {
                    if (layoutDetail.contains("format")) {
                        String dataFormat = getJsonValue("format", layoutDetail);
                        wfField.getOtherParams().put("dateFormat", dataFormat);
                    }
                }
            }

            // "dbFieldName" and "dataKey" both hold getDataKey(), so readers of either key see the
            // same value.
            wfField.getOtherParams().put("dbFieldName", weaField.getDataKey());
            wfField.getOtherParams().put("otherProperties", weaField.getOtherProperties());
            if (weaField.getSubForm() != null) {
                wfField.getOtherParams().put("subFormName", weaField.getSubForm().getTitle());
            }
            wfField.getOtherParams().put("field_order", weaField.getShowOrder());
            wfField.getOtherParams().put("dataTemplateId", weaField.getDataTemplateId());
            wfField.getOtherParams().put("dataKey", weaField.getDataKey());
        } else {
            throw new IllegalArgumentException("wfField and weaField must be not null");
        }
    }

    /**
     * Like processFieldSpecialProps but without any layoutDetail parsing and without
     * "otherProperties". subFormName comes from the DTO's sub-form title and is written only when
     * that title is non-null.
     */
    private static void processSimpleFieldSpecialProps(WfFormFieldEntity wfField, SimpleFormFieldDto simpleField) {
        if (wfField != null && simpleField != null) {
            String componentKey = simpleField.getComponentKey();

            wfField.getOtherParams().put("dbFieldName", simpleField.getDataKey());

            if (simpleField.getSubFormTitle() != null) {
                wfField.getOtherParams().put("subFormName", simpleField.getSubFormTitle());
            }

            wfField.getOtherParams().put("field_order", simpleField.getShowOrder());

            wfField.getOtherParams().put("dataTemplateId", simpleField.getDataTemplateId());

            wfField.getOtherParams().put("dataKey", simpleField.getDataKey());
        } else {
            throw new IllegalArgumentException("wfField and simpleField must be not null");
        }
    }

    /**
     * Finds the value for key anywhere inside the JSON object text jsonStr and returns it as a
     * string, or null when it is not found. jsonStr must parse as a JSON object. A dotted key such
     * as "a.b" is resolved one segment at a time.
     */
    private static String getJsonValue(String key, String jsonStr) {
        // Holds the match in res, shared by reference through the recursive calls.
        class Result {
            private String res;

            /**
             * Depth-first search. When the current object has the key, its value is stored and
             * that object is not searched further; otherwise nested objects and arrays are
             * visited. There is no early exit across siblings, so with several matches the last
             * one visited wins.
             */
            private void recursionAnalyze(String key, Result result, Object obj) {
                if (obj instanceof JSONObject) {
                    if (((JSONObject) obj).containsKey(key)) {
                        result.res = Objects.toString(((JSONObject) obj).get(key), null);
                    } else {
                        for (Object value : ((JSONObject) obj).values()) {
                            if (value instanceof JSONObject || value instanceof JSONArray) {
                                recursionAnalyze(key, result, value);
                            }
                        }
                    }
                } else if (obj instanceof JSONArray) {
                    for (Object o : (JSONArray) obj) {
                        if (o instanceof JSONObject || o instanceof JSONArray) {
                            recursionAnalyze(key, result, o);
                        }
                    }
                }
            }

            /**
             * For "a.b" on {"x":{"a":{"b":"1"}}}: segment "a" stores the JSON text of {"b":"1"},
             * which is parsed back into an object, and segment "b" then stores "1".
             */
            private void getNestedValue(String key, Result result, Object obj) {
                if (key.contains(".")) {
                    String[] split = key.split("\\.");
                    // A key made only of dots, such as ".", splits into an empty array, so nothing
                    // is searched and getJsonValue returns null.
                    if (split.length == 0){
                        return;
                    }
                    for (int i = 0; i < split.length; i++) {
                        String tempKey = split[i];
                        recursionAnalyze(tempKey, result, obj);
                        // Every segment except the last must match a JSON object, because its
                        // stringified value is parsed as the scope for the next segment.
                        if (i < split.length - 1) {
                            obj = JSON.parseObject(result.res);
                        }
                    }
                } else {
                    recursionAnalyze(key, result, obj);
                }
            }
        }
        Result result = new Result();
        JSONObject obj = JSON.parseObject(jsonStr);
        result.getNestedValue(key, result, obj);
        return result.res;
    }

    /**
     * 字段实体转化
     *
     * @param fieldList 表单字段实体
     * @return 领域模型实体列表
     */
    public static List<WfFormFieldEntity> encapsulatedFieldList(List<FormField> fieldList) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (fieldList == null || fieldList.isEmpty()) {
            return res;
        } else {
            for (FormField formField : fieldList) {
                res.add(encapsulatedFields(formField));
            }
            return res;
        }
    }


    /**
     * 字段实体转化
     *
     * @param simpleFieldList 表单字段实体
     * @param formId          表单ID
     * @return 领域模型实体列表
     */
    public static List<WfFormFieldEntity> encapsulatedSimpleFieldList(List<SimpleFormFieldDto> simpleFieldList, Long formId) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (simpleFieldList == null || simpleFieldList.isEmpty()) {
            return res;
        } else {
            for (SimpleFormFieldDto simpleField : simpleFieldList) {
                WfFormFieldEntity fieldEntity = encapsulatedSimpleFields(simpleField);
                fieldEntity.setFormId(DataTransUtil.getLongValue(formId));
                res.add(fieldEntity);
            }
            return res;
        }
    }


    /**
     * 为明细字段封装父字段实体类
     *
     * @param complexFieldList 明细类型字段实体类集合
     * @return 领域模型实体列表
     */
    public static List<WfFormFieldEntity> encapsulatedComplexFieldList(List<ComplexField> complexFieldList) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (complexFieldList == null || complexFieldList.isEmpty()) {
            return res;
        } else {
            for (ComplexField complexField : complexFieldList) {
                res.add(encapsulatedComplexField(complexField));
            }
            return res;
        }

    }

    /**
     * 表单实体转化
     *
     * @param form 表单实体
     * @return 工作流领域模型实体
     */
    public static WfFormEntity encapsulatedForm(Form form) {
        if (form != null) {
            WfFormEntity formEntity = new WfFormEntity();

            HashMap<String, Object> otherParam = new HashMap<>();
            FormType ownership = form.getOwnership();
            String formType = ownership == null ? "" : (ownership.equals(FormType.company) ? "company" :
                    (ownership.equals(FormType.cloud) ? "cloud" : "personal"));
            otherParam.put("ownerShip", ownership);
            otherParam.put("orgId", form.getOrgId());
            otherParam.put("orgName", form.getOrgName());

            formEntity.setId(form.getId());
            formEntity.setName(form.getName());
            formEntity.setState(form.getStatus().getDescription());
            formEntity.setDescription(form.getDescribe());
            formEntity.setFormType(formType);
            formEntity.setAdvance(form.getIsAdvance());
            // The form's isMulti flag is stored as the entity's "new" flag.
            formEntity.setNew(form.isMulti());
            formEntity.setModule(form.getModule() != null ? form.getModule().name() : null);
            formEntity.setOtherParams(otherParam);

            return formEntity;

        } else {
            return null;
        }
    }


    /**
     * 表单实体列表转化
     *
     * @param forms 表单集合
     * @return 领域模型实体列表
     */
    public static List<WfFormEntity> encapsulatedFormList(List<Form> forms) {
        List<WfFormEntity> res = new ArrayList<>();
        if (forms == null || forms.isEmpty()) {
            return res;
        } else {
            for (Form form : forms) {
                res.add(encapsulatedForm(form));
            }
            return res;
        }
    }

    /**
     * 明细表实体转成领域模型实体
     *
     * @param subForm 明细表实体
     * @return 明细表领域模型实体
     */
    public static WfSubFormEntity encapsulatedSubForm(SubForm subForm) {
        if (null == subForm) {
            return null;
        }
        WfSubFormEntity wfSubForm = new WfSubFormEntity();
        wfSubForm.setId(subForm.getId());
        wfSubForm.setTitle(subForm.getTitle());
        if (subForm.getForm() != null) {
            wfSubForm.setMainFormId(subForm.getForm().getId());
        }
        return wfSubForm;
    }

    /**
     * 明细表实体列表转化
     *
     * @param subForms 明细表实体列表
     * @return 明细表领域模型实体列表
     */
    public static List<WfSubFormEntity> encapsulatedSubFormList(List<SubForm> subForms) {
        List<WfSubFormEntity> result = new ArrayList<>();
        if (null == subForms || subForms.size() == 0) {
            return result;
        }
        for (SubForm subForm : subForms) {
            result.add(encapsulatedSubForm(subForm));
        }
        return result;
    }

    /**
     * 表单数据实体转化
     *
     * @param formDataDetail 表单数据实体
     * @return 工作流领域模型实体
     */
    public static WfFieldValueEntity encapsulatedFieldValue(FormDataDetail formDataDetail) {
        if (formDataDetail != null) {
            WfFieldValueEntity valueEntity = new WfFieldValueEntity();
            FormField formField = formDataDetail.getFormField();
            if (formField != null) {
                valueEntity.setId(Convert.toLong(formField.getId(), -1L));
                valueEntity.setName(formField.getTitle());
                List<WfFieldTypeTag> tags = getFieldTags(formField);
                valueEntity.setTags(tags);
            }
            // Detail-ness follows dataIndex, not the sub-form. A dataIndex of 0 therefore gives
            // detail true with rowIndex 0, which checkValueEntityIntegrity rejects because rows
            // start at 1.
            valueEntity.setDetail(formDataDetail.getDataIndex() != null);

            if (formDataDetail.getSubForm() != null) {
                // Without a sub-form, detailTableId stays at the entity default.
                valueEntity.setDetailTableId(Convert.toLong(formDataDetail.getSubForm().getId(), -1L));
            }

            if (formDataDetail.getDataIndex() != null) {
                valueEntity.setRowIndex(Convert.toInt(formDataDetail.getDataIndex()));
            }

            // detail表的唯一主键ID
            valueEntity.setDetailRowDataId(formDataDetail.getRowId());

            if (formDataDetail.getContent() != null) {
                valueEntity.setRealValue(formDataDetail.getContent());
            }
            if (formDataDetail.getRichContent() != null) {
                valueEntity.setRealValue(formDataDetail.getRichContent());
            }
            FormDataText dataText = formDataDetail.getDataText();
            if (dataText != null) {
                if (dataText.getContent() != null) {
                    valueEntity.setRealValue(Convert.toStr(dataText.getContent(), ""));
                }
                if (dataText.getRichContent() != null) {
                    valueEntity.setRealValue(Convert.toStr(dataText.getRichContent(), ""));
                }
            }
            // Options build three parallel views: display texts, ids, and a comma-joined id string
            // that becomes realValue.
            if (formDataDetail.getDataOptions() != null && formDataDetail.getDataOptions().size() > 0) {
                List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                StringBuilder tempIds = new StringBuilder();
                List<String> tempResList = new ArrayList<>();
                List<String> tempIdList = new ArrayList<>();
                Map tempTypeMap = new HashMap<>();
                for (FormDataOption dataOption : dataOptions) {
                    String content = dataOption.getContent();
                    String optionId = dataOption.getOptionId();

                    // An empty string replaces a null content so that tempResList stays
                    // index-aligned with tempIdList.
                    if (content == null) {
                        LOGGER.info("dataOption: content is null but optionId is not null, fieldId:" + valueEntity.getId() +
                                ", fieldName:" + valueEntity.getName() + ",optionId" + optionId);
                        content = "";
                    }

                    tempResList.add(content);
                    tempIdList.add(optionId);
                    tempIds.append(optionId).append(",");
                    if (dataOption.getType() != null) {
                        tempTypeMap.put(dataOption.getOptionId(), dataOption.getType().name());
                    }
                }
                String idValues = tempIds.toString();
                // Drops the trailing comma, which is always present because the list has at least
                // one element; ids 11 and 12 give "11,12," and then "11,12".
                idValues = idValues.substring(0, idValues.length() - 1);
                valueEntity.setRealValue(idValues);
                valueEntity.generateValueObjByList(tempIdList, tempResList);

                // Adds a "type" entry to each value object by looking up its id; ids with no
                // recorded type get "". If an optionId repeats, the last type recorded for it is
                // used.
                List<Map<String, String>> valueObj = valueEntity.getValueObj();
                for (Map<String, String> valObj : valueObj) {
                    String id = Convert.toStr(valObj.get("id"), "");
                    valObj.put("type", Convert.toStr(tempTypeMap.get(id), ""));
                }
            }

            // "dataOptions" is stored as a JSON string, which is the same shape
            // convertToFormDataDto parses back from extendParams.
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("longitude", formDataDetail.getLongitude());
            otherParams.put("latitude", formDataDetail.getLatitude());
            otherParams.put("dataOptions", JSON.toJSONString(formDataDetail.getDataOptions()));
            // The enum name of the data type, or "" when it is unset.
            otherParams.put("type", formDataDetail.getType() == null ? "" : formDataDetail.getType().name());

            if (formField != null) {
                otherParams.put("fieldcomponentkey", formField.getComponentKey());
                otherParams.put("dataKey", formField.getDataKey());
            }
            valueEntity.setOtherParams(otherParams);
            return valueEntity;
        } else {
            return null;
        }
    }


    /**
     * 表单数据实体列表转化
     *
     * @param values 表单数据实体集合
     * @return 领域模型实体列表
     */
    public static List<WfFieldValueEntity> encapsulatedFieldValueList(List<FormDataDetail> values) {
        List<WfFieldValueEntity> res = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return res;
        } else {
            for (FormDataDetail value : values) {
                res.add(encapsulatedFieldValue(value));
            }
            return res;
        }
    }

    /**
     * 将明细表的对象进行封装
     *
     * @return 明细表封装后的结果对象
     */
    public static WfFormFieldEntity encapsulatedComplexField(ComplexField complexField) {
        if (complexField == null) {
            throw new IllegalArgumentException("complexField must be not null");
        }
        WfFormFieldEntity res = new WfFormFieldEntity();
        res.setId(complexField.getId());
        res.setName(complexField.getTitle());
        res.setDelete(complexField.isDelete());
        res.setLayoutDetail(complexField.getLayoutDetail());
        res.setRequired(complexField.isRequired());
        res.setFieldType(complexField.getComponentKey());
        FormField tempField = new FormField();
        tempField.setComponentKey(complexField.getComponentKey());
        addFieldTags(res, tempField);
        return res;
    }


    /**
     * Throws IllegalArgumentException when the list is null. Each option keeps valueKey both in
     * the constructor and in otherParams. A deleted option gets a localized suffix appended to its
     * name, so "Red" becomes "Red(" + the deleted label + ")".
     */
    public static List<WfFieldOptionEntity> encapsulatedFieldOption(List<FieldOption> options) {
        if (options == null) {
            throw new IllegalArgumentException("options must be not null");
        }
        List<WfFieldOptionEntity> res = new ArrayList<>();
        for (FieldOption option : options) {
            WfFieldOptionEntity wfFieldOptionEntity = new WfFieldOptionEntity(option.getValueKey(), option.getName());
            wfFieldOptionEntity.setId(option.getId());
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("valueKey", option.getValueKey());
            wfFieldOptionEntity.setOtherParams(otherParams);
            wfFieldOptionEntity.setDelete(option.isDelete());
            wfFieldOptionEntity.setArchive(option.getArchive());
            if (option.isDelete()) {
                String name = wfFieldOptionEntity.getName();
                wfFieldOptionEntity.setName(name + "(" + SystemEnv.getHtmlLabelName(61087L, "已删除") + ")");
            }
            res.add(wfFieldOptionEntity);
        }
        return res;

    }

    /**
     * formLayoutMultiple 实体转化
     *
     * @param formLayoutMultiple 表单布局配置实体
     * @return 布局配置领域实体
     */
    public static WfFormLayoutEntity encapsulatedFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        if (formLayoutMultiple == null) {
            return new WfFormLayoutEntity();
        }
        WfFormLayoutEntity wfLayout = new WfFormLayoutEntity(formLayoutMultiple.getId(), formLayoutMultiple.getName());
        wfLayout.setDescription(formLayoutMultiple.getDescribe());
        wfLayout.setIsDefault(BoolTransUtil.toInt(formLayoutMultiple.isDefault()));
        wfLayout.setTerminalType(formLayoutMultiple.getTerminalType().name());
        return wfLayout;
    }

    /**
     * Returns an empty list for null or empty input; null elements become empty entities.
     */
    public static List<WfFormLayoutEntity> encapsulatedFormLayoutMultipleList(List<FormLayoutMultiple> formLayoutMultipleList) {
        List<WfFormLayoutEntity> res = new ArrayList<>();
        if (formLayoutMultipleList == null || formLayoutMultipleList.isEmpty()) {
            return res;
        }
        for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
            res.add(encapsulatedFormLayoutMultiple(formLayoutMultiple));
        }
        return res;
    }


    /**
     * 检查装配的字段实体是否合法
     *
     * @param entity 领域模型字段实体
     * @return 是否通过检验
     */
    public static boolean checkFieldEntityIntegrity(WfFormFieldEntity entity) {
        if (entity == null) {
            throw new IllegalStateException("字段实体不应该为空");
        }
        Long fieldId = entity.getId();
        if (fieldId == null || fieldId < 0) {
            throw new IllegalStateException("字段id必须封装，同时应该大于0");
        }

        String fieldName = entity.getName();
        if (fieldName == null || "".equals(fieldName)) {
            throw new IllegalStateException("字段名称必须封装且不能为空字符串");
        }

        String fieldType = entity.getFieldType();
        if (fieldType == null || "".equals(fieldType)) {
            throw new IllegalStateException("字段原始类型必须封装，且不能为空字符串；每种表单字段都应该有自己的字段类型；比如：业务表单的字段类型为componentKey属性的值；其详细值可参考：com.zalmevel.common.form.component.base.ComponentType");
        }

        String nativeType = entity.getNativeType();
        if (nativeType == null || "".equals(nativeType)) {
            throw new IllegalStateException("字段原始类型(一级.二级.三级...)，必传\n" +
                    "特殊说明：当字段没有类型的多级分类时，fieldType = nativeType\n" +
                    "若字段存在类型的子集划分，则nativeType的值应该为：fieldType.type2.type3\n" +
                    "例如：业务表单存在关联浏览类型字段，其下客户具体划分为人力模块(hr)的部门类型(department)\n" +
                    "则此时fieldType = RelateBrowser\n" +
                    "nativeType = RelateBrowser.hr.department\n" +
                    "RelateBrowser为关联浏览字段本身的一级字段类型");
        }

        List<WfFieldTypeTag> fieldTags = entity.getFieldTags();
        // Two tags means the main/detail tag plus at least one type tag, so a field whose dotted
        // key gives no WeaFieldTag tags fails here.
        if (fieldTags == null || fieldTags.isEmpty() || fieldTags.size() < 2) {
            throw new IllegalStateException("字段标签必须封装，且标签数量至少大于1，字段标签是对不同表单字段类型的统一抽象，避免编写兼容各个表单的兼容代码，因此必须封装\n" +
                    "1、字段标签至少应该包含wf_main或者wf_detail用于标识该字段是主字段还是明细字段\n" +
                    "2、除此之外，每个字段还应该包含能唯一标识自己的独立标签，比如关联单行文本框应该加上wf_single_text标签\n" +
                    "3、所有标签可参考标签枚举类：com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag\n" +
                    "4、业务表单字段的原始类型与标签的对应关系可参考：com.zalmevel.workflow.common.constant.formdef.WeaFieldTag");
        }

        long formId = entity.getFormId();
        if (formId <= 0) {
            throw new IllegalStateException("formId必须设置，标识该字段属于哪个表单");
        }

        String detailDes = entity.getDetailDes();
        if (detailDes == null || "".equals(detailDes)) {
            throw new IllegalStateException("此项必须封装，若字段为明细字段，则detailDes=明细字段，反之为主表字段");
        }
        if (entity.isDetail()) {
            if (entity.getDetailTableId() <= 0) {
                throw new IllegalStateException("若为明细字段，则detailTableId属性必须封装，将其指向字段所在明细表的表id");
            }
        }

        // Logged on every call that passes all the checks above.
        LOGGER.warn("isDetail、isDelete属性应该注意仔细封装，切不可将主表字段封装成明细字段，反之亦然");

        return true;
    }

    /**
     * 检查值实体是否合法
     *
     * @param entity 领域模型值实体
     * @return 是否通过检验
     */
    public static boolean checkValueEntityIntegrity(WfFieldValueEntity entity) {
        if (entity == null) {
            throw new IllegalStateException("字段值实体不应该为空");
        }
        Long fieldId = entity.getId();
        if (fieldId == null || fieldId < 0) {
            throw new IllegalStateException("字段id必须封装，同时应该大于0");
        }

        String fieldName = entity.getName();
        if (fieldName == null || "".equals(fieldName)) {
            throw new IllegalStateException("字段名称必须封装且不能为空字符串");
        }

        Boolean detail = entity.getDetail();
        if (detail == null) {
            throw new IllegalStateException("detail属性必须封装，标识该字段是主表字段还是明细字段");
        }

        // detail was checked for null above, so it can be unboxed safely in the conditions below.
        long detailTableId = entity.getDetailTableId();
        if (detail && detailTableId <= 0) {
            throw new IllegalStateException("字段为明细表时候，detailTableId必须封装");
        }

        Integer rowIndex = entity.getRowIndex();
        if (detail && (rowIndex == null || rowIndex <= 0)) {
            throw new IllegalStateException("字段为明细表时候，rowIndex属性必须封装，标识当前处于明细表第几行，明细数据的起始下标为1");
        }

        Long detailRowDataId = entity.getDetailRowDataId();
        if (detail && (detailRowDataId == null || detailRowDataId <= 0)) {
            LOGGER.error("警告：字段为明细表时候，detailRowDataId属性应该封装，唯一标识当前行的数据");
        }

        List<WfFieldTypeTag> tags = entity.getTags();
        if (tags == null || tags.isEmpty()) {
            throw new IllegalStateException("字段标签必须封装，且标签数量至少大于1，字段标签是对不同表单字段类型的统一抽象，避免编写兼容各个表单的兼容代码，因此必须封装\n" +
                    "1、字段标签至少应该包含wf_main或者wf_detail用于标识该字段是主字段还是明细字段\n" +
                    "2、除此之外，每个字段还应该包含能唯一标识自己的独立标签，比如关联单行文本框应该加上wf_single_text标签\n" +
                    "3、所有标签可参考标签枚举类：com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag\n" +
                    "4、业务表单字段的原始类型与标签的对应关系可参考：com.zalmevel.workflow.common.constant.formdef.WeaFieldTag");
        } else {
            // 浏览按钮等需要把id也封装进去
            if (tags.contains(WfFieldTypeTag.WF_BROWSER) || tags.contains(WfFieldTypeTag.WF_SELECT)
                    || tags.contains(WfFieldTypeTag.WF_RADIO) || tags.contains(WfFieldTypeTag.WF_CHECKBOX)) {
                List<Map<String, String>> valueObj = entity.getValueObj();
                if (valueObj == null || valueObj.isEmpty()) {
                    throw new IllegalStateException("浏览按钮类型字段必须维护valueObj\n" +
                            "我们建议调用方统一通过调用generateValueObjByList(String ids, String values)方法进行维护\n" +
                            "1、ids为字段的id值，若字段类型为浏览按钮、下拉框类型，则这个字段必须传递，多个值之间以“,”分隔，普通字段则传递null或空字符串\n" +
                            "2、values为字段显示值，若为浏览按钮、下拉框字段，则该属性传递其显示值，若为单行文本等普通字段，则该属性为其直接有效值");
                } else {
                    // 浏览按钮等字段id和显示值都必须封装
                    if ("".equals(entity.getValue()) || "".equals(entity.getIdValues())) {
                        throw new IllegalStateException("若字段类型属于”浏览按钮“，”下拉框“，”单选框“，”复选框“。则字段值应该同时包含显示名称和id值");
                    }
                }
            }
            String realValue = entity.getRealValue();
            if (realValue == null || "".equals(realValue)) {
                throw new IllegalStateException("realValue字段必须维护\n" +
                        "对于文本、数字类型字段，该属性记录其显示值；对于浏览按钮、下拉框类型字段，该属性记录其id值\n" +
                        "我们建议调用方统一通过调用generateValueObjByList(String ids, String values)方法进行维护\n" +
                        "1、ids为字段的id值，若字段类型为浏览按钮、下拉框类型，则这个字段必须传递，多个值之间以“,”分隔，普通字段则传递null或空字符串\n" +
                        "2、values为字段显示值，若为浏览按钮、下拉框字段，则该属性传递其显示值，若为单行文本等普通字段，则该属性为其直接有效值");
            }
            return true;
        }
    }

    /**
     * 填充字段属性
     * tag,formId
     *
     * @param fields 原字段列表，为了一些特定字段如：通过原表单获取的结构集合，该集合缺少一些必要的参数配置，因此进行填充
     */
    public static void supplementFieldProp(List<WfFormFieldEntity> fields, WfFormFieldCondition condition) {
        if (fields == null || fields.isEmpty()) {
            return;
        }
        for (WfFormFieldEntity field : fields) {
            // Guards against a null list so that the add calls below have a list to write to.
            if (field.getFieldTags() == null) {
                field.setFieldTags(new ArrayList<>());
            }
            if (field.getFieldTags().isEmpty()) {
                field.getFieldTags().add(WfFieldTypeTag.WF_TEXT);
            }
            if (!field.getFieldTags().contains(WfFieldTypeTag.WF_MAIN) && !field.getFieldTags().contains(WfFieldTypeTag.WF_DETAIL)) {
                field.getFieldTags().add(field.isDetail() ? WfFieldTypeTag.WF_DETAIL : WfFieldTypeTag.WF_MAIN);
            }
            // Because of short-circuit evaluation, condition is dereferenced only for fields whose
            // formId is negative.
            if (field.getFormId() < 0 && condition.getRelateKey() != null) {
                field.setFormId(condition.getRelateKey());
            }

        }
    }

}
