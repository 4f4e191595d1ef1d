/*
 * Pulls optional structured parts out of a public request API parameter map: form data,
 * flow-selection settings, per-node exception handling info and the otherParams extension map.
 * Each part may arrive as a JSON string or as an object that is already parsed. Objects are
 * serialized with fastjson and parsed again, so both shapes map onto the same target types.
 * getParamsByKey looks a key up at the top level first and then among the extension params.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestEHInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程提交/保存等通用方法参数内容处理
 **/

@Component
public class RequestPAParamHandleUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestPAParamHandleUtil.class);

    /**
     * 处理 formData
     */
    public static FormDataDto getFormData(Map<String, Object> params) {
        Object formDataObj = params.get("formData");

        FormDataDto formDataDto = null;
        // When parsing yields nothing, for example when formData is absent and serializes to JSON
        // null, an empty DTO is put in its place, so this method does not return null.
        if (formDataObj instanceof String) {
            formDataDto = JSONObject.parseObject(DataTransUtil.null2String(formDataObj), FormDataDto.class);
        } else {
            formDataDto = JSONObject.parseObject(JSON.toJSONString(formDataObj), FormDataDto.class);
        }

        if (formDataDto == null) {
            formDataDto = new FormDataDto();
        }

        return formDataDto;
    }

    /**
     * 处理 selectFlowParam
     */
    public static RequestSelectFlowParamEntity getSelectFlowParam(Map<String, Object> params) {
        // Unlike getFormData, an empty or null map gives null rather than an empty entity.
        if (CollectionUtils.isEmpty(params)) {
            return null;
        }

        Object selectFlowParamObj = params.get("selectFlowParam");

        RequestSelectFlowParamEntity selectFlowParam = null;
        if (selectFlowParamObj instanceof String) {
            selectFlowParam = JSONObject.parseObject(DataTransUtil.null2String(selectFlowParamObj), RequestSelectFlowParamEntity.class);
        } else {
            selectFlowParam = JSONObject.parseObject(JSON.toJSONString(selectFlowParamObj), RequestSelectFlowParamEntity.class);
        }

        return selectFlowParam;
    }

    /**
     * 获取 异常处理参数
     */
    public static Map<String, RequestEHInfoEntity> getExceptionHandleInfo(Map<String, Object> params) {
        if (CollectionUtils.isEmpty(params)) {
            return null;
        }
        Object exceptionHandle = params.get("exceptionHandleInfo");

        Map<String, Object> exceptionHandleObjMap = null;
        Map<String, RequestEHInfoEntity> exceptionHandleMap = null;

        // The outer value is read as a map from node id to handling info. Each entry is then
        // parsed on its own and, again, may be a JSON string or an object.
        if (exceptionHandle instanceof String) {
            exceptionHandleObjMap = JSONObject.parseObject(DataTransUtil.null2String(exceptionHandle), Map.class);
        } else {
            exceptionHandleObjMap = JSONObject.parseObject(JSON.toJSONString(exceptionHandle), Map.class);
        }

        if (exceptionHandleObjMap != null) {
            for (String nodeId : exceptionHandleObjMap.keySet()) {
                Object exceptionHandleObj = exceptionHandleObjMap.get(nodeId);
                // Null entries are skipped, and so are entries that parse to null further down.
                if (exceptionHandleObj == null) {
                    continue;
                }

                RequestEHInfoEntity entity = null;
                if (exceptionHandleObj instanceof String) {
                    entity = JSONObject.parseObject(DataTransUtil.null2String(exceptionHandleObj), RequestEHInfoEntity.class);
                } else {
                    entity = JSONObject.parseObject(JSON.toJSONString(exceptionHandleObj), RequestEHInfoEntity.class);
                }

                if (entity != null) {
                    // The result map is created only when needed, so null is returned, not an
                    // empty map, when no entry yields an entity.
                    if (exceptionHandleMap == null) {
                        exceptionHandleMap = new HashMap<>();
                    }
                    exceptionHandleMap.put(nodeId, entity);
                }
            }
        }

        return exceptionHandleMap;
    }

    /**
     * 获取扩展参数otherParams
     */
    public static Map<String, Object> getOtherParams(Map<String, Object> params) {
        try {
            if (params != null && params.get("otherParams") != null) {
                Object otherParamsObj = params.get("otherParams");

                String otherParamsStr = "";
                if (otherParamsObj instanceof String) {
                    otherParamsStr = (String) otherParamsObj;
                } else {
                    otherParamsStr = JSON.toJSONString(otherParamsObj);
                }

                // The result is parsed into a case-insensitive map, so "Foo" and "foo" find the
                // same entry. Any parse error is logged and an empty map is returned instead of an
                // exception.
                Map<String, Object> otherParams = JSONObject.parseObject(otherParamsStr, CaseInsensitiveMap.class);
                return otherParams != null ? otherParams : new HashMap<>(0);
            }
        } catch (Exception e) {
            logger.error("getOtherParams error", e);
        }
        return new HashMap<>(0);
    }

    /**
     * 入参中获取参数值
     */
    public static Object getParamsByKey(Map<String, Object> params, Map<String, Object> otherParams, String key) {
        // Lookup order: a non-null top-level value wins; otherwise a non-empty otherParams
        // argument is used; otherwise otherParams is parsed from params. Example: with params
        // {a:null, otherParams:{"A":1}} and no argument, key "a" returns 1 through the
        // case-insensitive map.
        if (CollectionUtils.isEmpty(params) || StringUtils.isEmpty(key)) {
            return null;
        }
        Object value = params.get(key);
        if (value != null) {
            return value;
        }

        // A non-empty otherParams argument ends the search even when it lacks the key, so params
        // is not parsed again.
        if (!CollectionUtils.isEmpty(otherParams)) {
            return otherParams.get(key);
        }

        // 未传入 otherParams 时，从 params 中解析
        Map<String, Object> otherParamsMap = getOtherParams(params);
        if (CollectionUtils.isEmpty(otherParamsMap)) {
            return null;
        }

        return otherParamsMap.get(key);
    }
}
