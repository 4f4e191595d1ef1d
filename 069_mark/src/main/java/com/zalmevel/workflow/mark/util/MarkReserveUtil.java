/*
 * Builds the reserved-number preview for a mark rule and handles the reserved serial-number input
 * behind it. getReservedCode walks the rule's fields in order and concatenates one text part per
 * field, taken from request params keyed by field kind plus the field's relate value, id or
 * position. Form fields, auto-filled variables and system fields each go to their own resolver;
 * department and sub-company values are then turned into an abbreviation, a code or a public code
 * according to the field's markExtend. getRealFlowCode expands a comma-separated reserve string of
 * numbers and ranges into a sorted, de-duplicated list, and valFlowCode checks the same syntax
 * without expanding it. The class holds only injected collaborators and a logger, so calls need no
 * set order.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkDateYearSelectEnum;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @description: 保留工具类
 */
@Component
public class MarkReserveUtil {
    /**
     * Only getRealFlowCode writes to this logger, when splitting the reserve string fails.
     */
    private static Logger logger = LoggerFactory.getLogger(MarkReserveUtil.class);

    /**
     * Resolves choice options to their reserved values, and department or sub-company ids to
     * abbreviations or codes, for form-field and variable values.
     */
    @Autowired
    private MarkAbbrUtils markAbbrUtils;

    /**
     * Used only by getSystemCodeReviewString to fetch a service for public codes; the other
     * resolvers use the MarkSDKService passed in by the caller instead.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Looked up only for the approval-department system field, keyed by rule id, field value,
     * department id and tenant key.
     */
    @Autowired
    private DeptAbbrDao deptAbbrDao;

    /**
     * Looked up only for the two sub-company system fields; the second argument tells the direct
     * sub-company (NO) apart from the superior one (YES).
     */
    @Autowired
    private SubComAbbrDao subComAbbrDao;

    /**
     * Supplies dealSubComToTop, which is applied to plain string values when the field's
     * subComType is YES.
     */
    @Autowired
    private MarkFieldUtils markFieldUtils;


    /**
     * 保留处理，输入的流水号范围拆开
     *
     * @param flowCodeStr 输入的流水号保留字符串
     * @param isPreview   是否为预览，预览时较长区间只取首尾部分
     * @return 流水号保留数字列表
     */
    public List<String> getRealFlowCode(String flowCodeStr, boolean isPreview) {
        // Numbers are collected as strings, then de-duplicated and sorted. A null input makes
        // split throw; the exception is logged, the array stays empty and the method returns an
        // empty list.
        List<String> codeList = new ArrayList<>();
        String[] flowCodeArray = new String[]{};
        try {
            flowCodeArray = flowCodeStr.split(",");
        } catch (Exception e) {
            logger.error("流水号解析异常", e);
        }
        // Each comma-separated item is either a range "a-b" or a single number. Blank items and
        // ranges whose start is above their end add nothing.
        for (String flowCode : flowCodeArray) {
            if (flowCode.indexOf("-") != -1) {
                String[] codes = flowCode.split("-");
                // Only the first two parts of the split are read. Both are turned into ints by
                // DataTransUtil before they are compared.
                int beginCode = DataTransUtil.getIntValue(codes[0]);
                int endCode = DataTransUtil.getIntValue(codes[1]);
                if (beginCode <= endCode) {
                    if (isPreview) {
                        // In preview mode a range whose span is over 11 is shortened to its first
                        // five and last six numbers. For 1-20, the span is 19, so the list gets
                        // 1..5 and 15..20, which is 11 numbers. For 1-12, the span is exactly 11,
                        // so all 12 numbers are listed.
                        if (endCode - beginCode > 11) {
                            for (int code = beginCode; code <= beginCode + 4; code++) {
                                codeList.add(code + "");
                            }
                            for (int code = endCode - 5; code <= endCode; code++) {
                                codeList.add(code + "");
                            }
                        } else {
                            for (int code = beginCode; code <= endCode; code++) {
                                codeList.add(code + "");
                            }
                        }
                    } else {
                        for (int code = beginCode; code <= endCode; code++) {
                            codeList.add(code + "");
                        }
                    }
                }
            } else if (flowCode.trim().length() > 0) {
                // A single number is added exactly as typed, without trimming.
                codeList.add(flowCode);
            }
        }
        // distinct compares strings, so "3" listed twice, or "3" inside a range and again alone,
        // appears once. Sorting then parses each entry with Integer.parseInt, so an entry that is
        // not a plain integer throws NumberFormatException here.
        List<String> orderFlowList = codeList.stream().distinct().collect(Collectors.toList());
        //按照数字大小排序
        orderFlowList.sort((o1, o2) -> Integer.parseInt(o1) - Integer.parseInt(o2));
        return orderFlowList;
    }


    /**
     * Returns true only if at least one non-blank item exists and every non-blank item is valid.
     * For example, "1-5,8" passes, while "", ",," and " , " all return false because flag is never
     * set. The first invalid item returns false at once.
     */
    public static boolean valFlowCode(String flowCodeStr) {
        boolean flag = false;
        String[] flowCodeArray = flowCodeStr.split(",");
        for (String flowCode : flowCodeArray) {
            //空白项自动忽略
            if (flowCode.trim().length() > 0) {
                if (flowCode.indexOf("-") != -1) {
                    String[] codes = flowCode.split("-");
                    // An item with more than one dash, such as "1-2-3", splits into three parts
                    // and is rejected.
                    if (codes.length == 2) {
                        // -1 is passed as the second argument to getIntValue. The check below
                        // rejects a range unless its start is at least 1 and not above its end, so
                        // "0-3" and "5-3" both fail.
                        int codeBegin = DataTransUtil.getIntValue(codes[0], -1);
                        int codeEnd = DataTransUtil.getIntValue(codes[1], -1);
                        //小于0就是不正确
                        if (codeBegin > 0 && codeBegin <= codeEnd) {
                            //有效则true
                            flag = true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // A single item must be all digits. Unlike a range start, a lone "0" passes
                    // this test.
                    flag = flowCode.matches("[0-9]+");
                    if (!flag) {
                        return false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 获取保留编号
     *
     * @param workflowId           流程ID
     * @param markFieldEntityList  规则字段列表
     * @param params               所有参数
     * @param markDefId            规则定义ID
     * @param user                 用户
     * @param markSDKService       MARKSDK接口
     * @return 流程标记返回参数
     */

    public Map<String, Object> getReservedCode(long workflowId, List<MarkFieldEntity> markFieldEntityList, Map<String, Object> params,
                                               long markDefId, WeaUser user, MarkSDKService markSDKService) {
        // The result holds "markTemplateCode", the parts joined in list order. It holds
        // "serialLength" only when a SERIAL_NUMBER field exists. An empty field list returns an
        // empty map with neither key.
        Map<String, Object> resultMap = new HashMap<>();
        if (markFieldEntityList.size() <= 0) {
            return resultMap;
        }
        if (markFieldEntityList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                switch (markFieldEntity.getMarkFieldType()) {
                    // 流水号长度
                    case SERIAL_NUMBER:
                        // The serial number is not resolved here. The literal text "serialNumber"
                        // is written at its position in the template, and only its length is
                        // reported.
                        stringBuffer.append("serialNumber");
                        // The length defaults to 1 and is read from relateObjValue only when
                        // markExtend is 1. If several serial fields are listed, the last one's
                        // length is kept.
                        Integer serialLength = 1;
                        if (markFieldEntity.getMarkExtend() == 1) {
                            serialLength = DataTransUtil.getIntValue(markFieldEntity.getRelateObjValue());
                        }
                        resultMap.put("serialLength", serialLength);
                        break;
                    // 年
                    case DATE_YEAR:
                        // Date parts are read from keys such as "year_" plus the field's relate
                        // value; a missing or empty value adds nothing.
                        String yearValue = (String) params.get("year_" + markFieldEntity.getRelateObjValue());
                        if (!StringUtils.isEmpty(yearValue)) {
                            // With the HALF option, a four-digit year keeps only its last two
                            // digits.
                            if (markFieldEntity.getMarkExtend() == MarkDateYearSelectEnum.HALF.getType()) {
                                stringBuffer.append(yearValue.substring(yearValue.length() - 2));
                            } else {
                                stringBuffer.append(yearValue);
                            }
                        }
                        break;
                    // 月
                    case DATE_MONTH:
                        // The month is parsed as an integer and zero-padded to two digits, so "3"
                        // becomes "03". A non-numeric value throws NumberFormatException.
                        String monthValue = (String) params.get("month_" + markFieldEntity.getRelateObjValue());
                        if (!StringUtils.isEmpty(monthValue)) {
                            stringBuffer.append(String.format("%02d", Integer.parseInt(monthValue)));
                        }
                        break;
                    // 日期-日
                    case DATE_DAY:
                        String dayValue = (String) params.get("day_" + markFieldEntity.getRelateObjValue());
                        if (!StringUtils.isEmpty(dayValue)) {
                            stringBuffer.append(String.format("%02d", Integer.parseInt(dayValue)));
                        }
                        break;
                    // 固定内容
                    case FIX_CONTEXT:
                        // Fixed text is keyed by the field's position, not its relate value, so
                        // two fixed parts in one rule need different positions.
                        String fixValue = (String) params.get("contentFix_" + markFieldEntity.getPosition());
                        if (!StringUtils.isEmpty(fixValue)) {
                            stringBuffer.append(fixValue);
                        }
                        break;
                    // 表单字段
                    case FORM_FIELD:
                        // The last three field kinds go to their own resolvers below. Each
                        // resolver returns "" when nothing is set, so an empty part adds nothing
                        // to the code.
                        String formFieldValue = getFormFieldCodeReviewString(markFieldEntity, params, user,
                                markDefId, workflowId, markSDKService);
                        if (!StringUtils.isEmpty(formFieldValue)) {
                            stringBuffer.append(formFieldValue);
                        }
                        break;
                    // 自动带入变量
                    case FIELD_VARIABLE:
                        String fieldVariableValue = getFieldVariableCodeReviewString(markFieldEntity, params, user,
                                markDefId, workflowId, markSDKService);
                        if (!StringUtils.isEmpty(fieldVariableValue)) {
                            stringBuffer.append(fieldVariableValue);
                        }
                        break;
                    // 系统字段
                    case SYSTEM_FIELD:
                        String systemValue = getSystemCodeReviewString(markFieldEntity, params, user, markDefId);
                        if (!StringUtils.isEmpty(systemValue)) {
                            stringBuffer.append(systemValue);
                        }
                        break;
                    default:
                }
            }
            resultMap.put("markTemplateCode", stringBuffer.toString());
            return resultMap;
        }
        return resultMap;
    }

    /**
     * 自动带入字段保留详情
     *
     * @param markFieldEntity 规则字段
     * @param params          字段对应Map
     * @param user            用户
     * @param markDefId       规则定义Id
     * @return 流程标记返回字段对应值
     */

    public String getFieldVariableCodeReviewString(MarkFieldEntity markFieldEntity, Map<String, Object> params, WeaUser user, long markDefId, long workflowId, MarkSDKService markSDKService) {
        // A relate value equal to the input-variable type means the param holds plain typed text,
        // which is returned as it is. Every other variable type is handled by its value's shape,
        // under the key "fieldVariable_" plus the field id.
        if (!markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
            Object formFieldParams = params.get("fieldVariable_" + markFieldEntity.getId());
            if (formFieldParams == null) {
                return "";
            }
            //自动带入变量部门和分部特殊处理
            if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue()) || markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
                // Department and sub-company variables carry id/content maps, so they go to
                // getFieldVariableOrgShowValue to be turned into an abbreviation or code.
                return getFieldVariableOrgShowValue(formFieldParams, user, markDefId, markFieldEntity, markSDKService);
            }

            Map<String, Object> newFormFieldParams = new HashMap<>();
            //多选时为列表
            if (formFieldParams instanceof ArrayList) {
                // Only an ArrayList counts as a multi-select value. For each map, content is used,
                // or name when content is empty and name is set. For example,
                // [{content:"",name:"A"},{content:"B"}] gives "A,B". An empty list falls through
                // to the final "".
                List<Map<String, Object>> mapList = (List<Map<String, Object>>) formFieldParams;
                if (mapList.size() > 0) {
                    List<String> idStringList = new ArrayList<>();
                    for (Map<String, Object> map : mapList) {
                        if (StringUtils.isEmpty((String) map.get("content")) && !StringUtils.isEmpty((String) map.get("name"))) {
                            idStringList.add((String) map.get("name"));
                        } else {
                            idStringList.add((String) map.get("content"));
                        }
                    }
                    return String.join(",", idStringList);
                }
            } else {
                if (formFieldParams instanceof String) {
                    //如果开启了，分部区分
                    if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
                        // dealSubComToTop is applied only to plain string values; list and map
                        // values skip it.
                        return markFieldUtils.dealSubComToTop((String) formFieldParams);
                    }
                    return (String) formFieldParams;
                } else {
                    if (formFieldParams instanceof Map) {
                        // For a single map, content is preferred and name is the fallback. A map
                        // with neither set falls through to "".
                        newFormFieldParams = (Map<String, Object>) formFieldParams;
                        if (!StringUtils.isEmpty((String) newFormFieldParams.get("content"))) {
                            return (String) newFormFieldParams.get("content");
                        } else if (!StringUtils.isEmpty((String) newFormFieldParams.get("name"))) {
                            return (String) newFormFieldParams.get("name");
                        }
                    } else {
                        // Any other value type is cast to String, so a non-string value throws
                        // ClassCastException.
                        return (String) formFieldParams;
                    }
                }
            }
        } else {
            // The typed value is read again for the return rather than held in a local; an empty
            // or missing value gives "".
            if (!StringUtils.isEmpty((String) params.get("fieldVariable_" + markFieldEntity.getId()))) {
                return (String) params.get("fieldVariable_" + markFieldEntity.getId());
            }
        }
        // This is reached for an empty multi-select list, a map with no content or name, or an
        // empty typed input.
        return "";
    }

    /**
     * 表单字段保留详情
     *
     * @param markFieldEntity 规则字段
     * @param params          字段对应Map
     * @param user            用户
     * @param markDefId       规则定义Id
     * @return 流程标记返回字段对应值
     */

    public String getFormFieldCodeReviewString(MarkFieldEntity markFieldEntity, Map<String, Object> params, WeaUser user, long markDefId, long workflowId, MarkSDKService markSDKService) {
        //获取字段详细
        MarkSdkFormFieldEntity contextFieldInfo = markSDKService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
        // relateObjValue must parse as a long field id; the SDK's field info decides which branch
        // applies. Branches are tested in order: choice, browser, switch, then plain text. The
        // first tag that matches wins. A field with no info returns "".
        if (contextFieldInfo != null) {
            //如果选择下类型为单选或复选
            if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box", "wf_select"))) {

                // The stored value may be a list of selected option ids or a single string. A list
                // is joined with commas so that parseMutiMarkReserve always gets one
                // comma-separated string.
                Object radioObject = params.get("formField_" + markFieldEntity.getRelateObjValue());
                String value = "";
                List<String> radioList;
                if (radioObject instanceof ArrayList) {
                    radioList = (List<String>) params.get("formField_" + markFieldEntity.getRelateObjValue());
                    value = String.join(",", radioList);
                } else {
                    value = (String) params.get("formField_" + markFieldEntity.getRelateObjValue());
                }

                // The options are fetched for the workflow and mapped from option id to option
                // name. Collectors.toMap throws IllegalStateException if two options share an id.
                List<MarkSdkFieldOptionEntity> fieldOptions = markSDKService.getMarkSdkFieldOption(workflowId, contextFieldInfo.getId() + "", user, 0);
                Map<Long, String> fieldOptionsMap = fieldOptions.stream().collect(Collectors.toMap(MarkSdkFieldOptionEntity::getId, MarkSdkFieldOptionEntity::getName));
                //解析所选选项的保留值
                return markAbbrUtils.parseMutiMarkReserve(fieldOptionsMap, Long.parseLong(contextFieldInfo.getId()), markDefId, value, user);
            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))) {
                //如果选择下类型为浏览按钮
                Object formFieldParams = params.get("formField_" + markFieldEntity.getRelateObjValue());
                // When sub-company separation is on and the field is a sub-company browser, the
                // value is read from the same key with the suffix "_1" instead.
                if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode() && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                    formFieldParams = params.get("formField_" + markFieldEntity.getRelateObjValue() + "_1");
                }
                if (formFieldParams == null) {
                    return "";
                }

                //部门和分部特殊处理
                if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department", "wf_sub_company"))) {
                    // For department and sub-company browsers, getOrgShowValue is used. It is
                    // keyed by the form field's own id rather than the rule field's id.
                    return getOrgShowValue(formFieldParams, contextFieldInfo, user, markDefId, markFieldEntity, markSDKService);
                }
                Map<String, Object> newFormFieldParams = new HashMap<>();
                //如果选择下类型为浏览按钮,且为多选时
                if (formFieldParams instanceof ArrayList) {
                    // Other browsers are handled like auto-filled variables. A list yields each
                    // map's content, or its name when content is empty, joined with commas. A map
                    // yields its content, or else its name.
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) formFieldParams;
                    //多选
                    if (mapList.size() > 0) {
                        List<String> idStringList = new ArrayList<>();

                        for (Map<String, Object> map : mapList) {
                            if (StringUtils.isEmpty((String) map.get("content")) && !StringUtils.isEmpty((String) map.get("name"))) {
                                idStringList.add((String) map.get("name"));
                            } else {
                                idStringList.add((String) map.get("content"));
                            }
                        }
                        return String.join(",", idStringList);
                    }
                } else {
                    if (formFieldParams instanceof String) {
                        //如果开启了，分部区分
                        if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
                            // dealSubComToTop is applied only to string values; list and map
                            // values skip it.
                            return markFieldUtils.dealSubComToTop((String) formFieldParams);
                        }
                        return (String) formFieldParams;
                    } else {
                        if (formFieldParams instanceof Map) {
                            newFormFieldParams = (Map<String, Object>) formFieldParams;
                            if (!StringUtils.isEmpty((String) newFormFieldParams.get("content"))) {
                                return (String) newFormFieldParams.get("content");
                            } else if (!StringUtils.isEmpty((String) newFormFieldParams.get("name"))) {
                                return (String) newFormFieldParams.get("name");
                            }
                        } else {
                            // Any other value type is cast to String, so a non-string value throws
                            // ClassCastException.
                            return (String) formFieldParams;
                        }
                    }
                }
            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_switch"))) {
                //开关字段转为1/0
                Object formFieldParams = params.get("formField_" + markFieldEntity.getRelateObjValue());
                // A missing switch value gives "", not "0".
                if (formFieldParams == null) {
                    return "";
                }
                // A string value is passed through as it is. Only a Boolean value is mapped to "1"
                // or "0"; any other type fails the boolean cast.
                if (formFieldParams instanceof String) {
                    return (String) formFieldParams;
                }
                return (boolean) formFieldParams ? "1" : "0";
            } else {
                // Fields with none of the checked tags are read as plain strings.
                if (!StringUtils.isEmpty((String) params.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                    return (String) params.get("formField_" + markFieldEntity.getRelateObjValue());
                }
            }
        }
        // This is reached when the field info is missing, or when a branch above finds no usable
        // value.
        return "";
    }

    /**
     * 获取部门及分部真实值-自动变量
     */

    public String getFieldVariableOrgShowValue(Object formFieldParams, WeaUser user, long markDefId, MarkFieldEntity markFieldEntity, MarkSDKService markSDKService) {
        // A single map is wrapped in a new list. An ArrayList is used as it is and only read. Any
        // other shape leaves the list empty, so the method returns "".
        List<Map<String, Object>> orgMapList = new ArrayList<>();
        if (formFieldParams instanceof ArrayList) {
            orgMapList = (List<Map<String, Object>>) formFieldParams;
        }
        if (formFieldParams instanceof Map) {
            orgMapList.add((Map<String, Object>) formFieldParams);
        }

        if (CollectionUtils.isEmpty(orgMapList)) {
            return "";
        }
        MarkSdkFieldValueEntityDto markSdkFieldValueEntity = new MarkSdkFieldValueEntityDto();
        List<String> idStringList = new ArrayList<>();
        List<String> valueStringList = new ArrayList<>();
        // Ids and display contents are joined in the same order, so the nth id matches the nth
        // name. A map without an id adds the text "null" to the joined ids.
        for (Map<String, Object> map : orgMapList) {
            idStringList.add((String) map.get("id"));
            valueStringList.add((String) map.get("content"));
        }
        markSdkFieldValueEntity.setIdValues(String.join(",", idStringList));
        markSdkFieldValueEntity.setValue(String.join(",", valueStringList));
        // The joined contents are the default result. A code lookup that comes back empty leaves
        // these names in place. A markExtend that matches none of the cases below also returns the
        // names.
        String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
            // A markExtend of 0 is treated like the abbreviation option. The rule field's own id
            // keys the abbreviation lookup.
            if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                abbrByField = markAbbrUtils.parseMutiDept(markDefId, markFieldEntity.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String deptCodeString = markAbbrUtils.parseDeptCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                    if (!StringUtils.isEmpty(deptCodeString)) {
                        abbrByField = deptCodeString;
                    }
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    // The public-code option sends the whole comma-separated id list to the SDK in
                    // one call.
                    String codesByIdList = markSDKService.getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                    if (!StringUtils.isEmpty(codesByIdList)) {
                        abbrByField = codesByIdList;
                    }
                }
            }
        }
        // The relate value can match only one of the two variable types, so at most one of these
        // blocks changes the result.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
            if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                // Unlike the department path, the sub-company abbreviation lookup also gets
                // subComType.
                abbrByField = markAbbrUtils.parseMutiSubCom(markDefId, markFieldEntity.getSubComType(), markFieldEntity.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String deptCodeString = markAbbrUtils.parseSubCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                    if (!StringUtils.isEmpty(deptCodeString)) {
                        abbrByField = deptCodeString;
                    }
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    // The public-code option for sub-companies calls the same SDK method,
                    // getDepCodesByIdList, that the department path uses.
                    String codesByIdList = markSDKService.getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                    if (!StringUtils.isEmpty(codesByIdList)) {
                        abbrByField = codesByIdList;
                    }
                }
            }
        }
        // The result is the abbreviation or code when one was found, and otherwise the
        // comma-joined display names.
        return abbrByField;
    }

    /**
     * 获取部门及分部真实值
     */

    public String getOrgShowValue(Object formFieldParams, MarkSdkFormFieldEntity contextFieldInfo, WeaUser user, long markDefId, MarkFieldEntity markFieldEntity, MarkSDKService markSDKService) {
        // Works like getFieldVariableOrgShowValue, but the department or sub-company kind comes
        // from the form field's tags, and the abbreviation lookup is keyed by the form field's id.
        // A value that is neither an ArrayList nor a Map gives "".
        List<Map<String, Object>> orgMapList = new ArrayList<>();
        if (formFieldParams instanceof ArrayList) {
            orgMapList = (List<Map<String, Object>>) formFieldParams;
        }
        if (formFieldParams instanceof Map) {
            orgMapList.add((Map<String, Object>) formFieldParams);
        }

        if (CollectionUtils.isEmpty(orgMapList)) {
            return "";
        }
        MarkSdkFieldValueEntityDto markSdkFieldValueEntity = new MarkSdkFieldValueEntityDto();
        List<String> idStringList = new ArrayList<>();
        List<String> valueStringList = new ArrayList<>();
        for (Map<String, Object> map : orgMapList) {
            idStringList.add((String) map.get("id"));
            valueStringList.add((String) map.get("content"));
        }
        markSdkFieldValueEntity.setIdValues(String.join(",", idStringList));
        markSdkFieldValueEntity.setValue(String.join(",", valueStringList));
        String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();

        // The department and sub-company blocks are tested one after the other. A field tagged as
        // both ends with the sub-company result, because it is computed second.
        if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
            if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                // A markExtend of 0 is treated like the abbreviation option.
                abbrByField = markAbbrUtils.parseMutiDept(markDefId, Long.parseLong(contextFieldInfo.getId()), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String deptCodeString = markAbbrUtils.parseDeptCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                    if (!StringUtils.isEmpty(deptCodeString)) {
                        abbrByField = deptCodeString;
                    }
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String codesByIdList = markSDKService.getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                    if (!StringUtils.isEmpty(codesByIdList)) {
                        abbrByField = codesByIdList;
                    }
                }
            }
        }
        if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
            if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                // subComType is passed so that the abbreviation lookup can tell the sub-company
                // setting apart.
                abbrByField = markAbbrUtils.parseMutiSubCom(markDefId, markFieldEntity.getSubComType(), Long.parseLong(contextFieldInfo.getId()), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String deptCodeString = markAbbrUtils.parseSubCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                    if (!StringUtils.isEmpty(deptCodeString)) {
                        abbrByField = deptCodeString;
                    }
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                if (markSdkFieldValueEntity != null) {
                    String codesByIdList = markSDKService.getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                    if (!StringUtils.isEmpty(codesByIdList)) {
                        abbrByField = codesByIdList;
                    }
                }
            }
        }
        // The result is the abbreviation or code when one was found, and otherwise the
        // comma-joined display names.
        return abbrByField;
    }


    /**
     * 系统字段保留详情
     *
     * @param markFieldEntity 规则字段
     * @param params          字段对应Map
     * @param user            用户
     * @param markDefId       规则定义Id
     * @return 流程标记返回字段对应值
     */
    public String getSystemCodeReviewString(MarkFieldEntity markFieldEntity, Map<String, Object> params, WeaUser user, long markDefId) {
        // The param under "systemField_" plus the relate value must be a list of maps. Only the
        // first entry's "id" is used. A missing param, an empty list or an empty id gives "".
        String value = "";
        if (params.get("systemField_" + markFieldEntity.getRelateObjValue()) == null) {
            return "";
        }
        List<Map> paramSystemList = (List) params.get("systemField_" + markFieldEntity.getRelateObjValue());
        if (paramSystemList.size() > 0) {
            value = (String) paramSystemList.get(0).get("id");
        }
        if (StringUtils.isEmpty(value)) {
            return "";
        }

        // Each system field type is tested in turn. The id must parse as a long, or Long.parseLong
        // throws. A relate value that matches no type falls through to "".
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()))) {
            WeaUser approvalPerson = OrgUtil.getUser(Long.parseLong(value));
            // If no user is found for the id, the name of the calling user is returned instead.
            return approvalPerson == null ? user.getUserName() : approvalPerson.getUserName();
        }
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))) {
            WeaDepartMent departMent = OrgUtil.getDepartMent(Long.parseLong(value));
            String abbrByField = "";
            // A markExtend of 0 or the abbreviation option reads a stored abbreviation keyed by
            // rule id, the system field's type value as field id, the department id and the
            // tenant. It falls back to the department name, or to "" when the department is
            // missing.
            if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                abbrByField = deptAbbrDao.getAbbrByFieldId(markDefId, Long.parseLong(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + ""), Long.parseLong(value), user.getTenantKey());
                if (StringUtils.isEmpty(abbrByField)) {
                    abbrByField = departMent == null ? "" : departMent.getDepartMentName();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                // The code option gives the department's mark, or "" when the department or its
                // mark is missing. It does not fall back to the name.
                if (departMent != null && !StringUtils.isEmpty(departMent.getDepartMentMark())) {
                    abbrByField = departMent.getDepartMentMark();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                if (departMent != null) {
                    // The public code is fetched for the looked-up department's id and kept only
                    // when it is not empty.
                    String publicCode = markSDKServiceFactory.getMarkSDKServiceFromFactory().getDepCodeById(departMent.getDepartMentId(), user);
                    if (!StringUtils.isEmpty(publicCode)) {
                        abbrByField = publicCode;
                    }
                }
            } else {
                abbrByField = departMent == null ? "" : departMent.getDepartMentName();
            }
            return abbrByField;
        }
        // The sub-company is looked up through OrgConfig's service. The abbreviation query passes
        // NO as its second argument, which tells it apart from the superior sub-company case
        // below.
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))) {
            WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(value));
            String abbrByField = "";
            if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                // An empty abbreviation falls back to the sub-company name, or to "" when no
                // sub-company was found.
                abbrByField = subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.NO.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + ""), Long.parseLong(value), user.getTenantKey());
                if (StringUtils.isEmpty(abbrByField)) {
                    abbrByField = subComp == null ? "" : subComp.getSubCompanyName();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                if (subComp != null && !StringUtils.isEmpty(subComp.getSubCompanyMark())) {
                    abbrByField = subComp.getSubCompanyMark();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                if (subComp != null) {
                    String publicCode = markSDKServiceFactory.getMarkSDKServiceFromFactory().getDepCodeById(Long.parseLong(value), user);
                    if (!StringUtils.isEmpty(publicCode)) {
                        abbrByField = publicCode;
                    }
                }
            } else {
                abbrByField = subComp == null ? "" : subComp.getSubCompanyName();
            }
            return abbrByField;
        }
        // Same choices as the sub-company case, but the abbreviation query passes YES. It is keyed
        // by the found sub-company's id, or -1 when none is found.
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()))) {
            WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(value));
            if (subComp == null) {
                subComp = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(value));
            }
            String abbrByField = "";
            if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                // When no sub-company is found, -1 is used as the id, and the name fallback then
                // gives "".
                abbrByField = subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.YES.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + ""), subComp == null ? -1L : subComp.getSubCompanyId(), user.getTenantKey());
                if (StringUtils.isEmpty(abbrByField)) {
                    abbrByField = subComp == null ? "" : subComp.getSubCompanyName();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                if (subComp != null && !StringUtils.isEmpty(subComp.getSubCompanyMark())) {
                    abbrByField = subComp.getSubCompanyMark();
                }
            } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                if (subComp != null) {
                    String publicCode = markSDKServiceFactory.getMarkSDKServiceFromFactory().getDepCodeById(Long.parseLong(value), user);
                    if (!StringUtils.isEmpty(publicCode)) {
                        abbrByField = publicCode;
                    }
                }
            } else {
                abbrByField = subComp == null ? "" : subComp.getSubCompanyName();
            }
            return abbrByField;
        }
        // Reached only when the relate value matches none of the four system field types.
        return "";
    }
}
