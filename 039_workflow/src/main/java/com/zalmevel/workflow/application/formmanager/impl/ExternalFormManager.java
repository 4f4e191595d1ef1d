/*
 * Connects workflow forms to an external system. Field definitions and field values are fetched by
 * running ESB flows named in an external-form configuration. Both lookup methods follow one path.
 * First they resolve the external form id, then load its configuration and check that the needed
 * flow id is set. Next convertParams builds the request, which may first run the token flow, and
 * allApi runs the flow. Finally the returned JSON is turned into field or value entities. The
 * component keeps no per-call state, only the injected remote clients and the configured response
 * key; getFormListByCondition makes no remote call.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.esb.base.entity.component.output.ResponseData;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.formmanager.util.StrToLongConverter;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormParamValue;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpExternalFormRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 外部表单接入
 */
@Component("externalFormManager")
@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.EXTERNAL_FORM)
public class ExternalFormManager extends FormManager {
    private final static Logger log = LoggerFactory.getLogger(ExternalFormManager.class);

    /**
     * Used only by getExtendFormId, to find the first related form of a workflow when the caller
     * gave no relate key.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Loads the external-form configuration, either by workflow id or by external form id (see
     * getExternalFormConfig).
     */
    @RpcReference(group = "workflow_engine")
    private WfpExternalFormRest wfpExternalFormRest;

    /**
     * Every flow call goes through allApi, which uses this client.
     */
    @Autowired
    private EsbActionFlow esbActionFlow;

    /**
     * Key of the array in the field-value response, defaulting to detail1; convertToFieldValueList
     * falls back to "data" when this key is absent.
     */
    @Value("${weaver.workflow.externalForm.fieldValue.responseDataKey:detail1}")
    private String fieldValueResponseDataKey;

    /**
     * Builds placeholder entries, one per requested id, in the same order and with empty names,
     * without asking the external system. Duplicate ids give duplicate entries, and the
     * condition's id list must not be null.
     */
    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        List<WfFormEntity> result = new ArrayList<>();

        List<Long> formIdList = condition.getFormIdList();
        for (Long formId : formIdList) {
            WfFormEntity formEntity = new WfFormEntity();
            formEntity.setId(formId);
            formEntity.setName("");
            result.add(formEntity);
        }

        return result;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        log.info("getFormFieldByCondition=relateKey:" + condition.getRelateKey() + "workflowId:" + condition.getWorkflowId());
        long relateKey = DataTransUtil.getLongValue(condition.getRelateKey());
        long workflowId = DataTransUtil.getLongValue(condition.getWorkflowId());
        // The relate key wins when positive; otherwise the workflow's first related form is used;
        // -1 means neither resolved.
        long extendFormId = getExtendFormId(relateKey, workflowId, user);
        if (extendFormId <= 0) {
            // 未获取到关联信息
            return new ArrayList<>();
        }

        // When workflowId is positive the configuration is looked up by workflow, so extendFormId
        // only serves the lookup when workflowId is not positive.
        WfpExternalFormEntity entity = getExternalFormConfig(workflowId, extendFormId, user);

        if (entity == null) {
            log.error("getFormFieldByCondition=获取外部表单异常==extendFormId：" + extendFormId + "=userId:" + user.getUserId() + "=workflowId:" + workflowId);
            return new ArrayList<>();
        }

        // dsFieldId is the ESB flow that returns field definitions; zero or negative means it is
        // not configured.
        if (entity.getDsFieldId() <= 0) {
            log.error("getFormFieldByCondition=外部表单未配置获取字段接口==extendFormId：" + extendFormId + "=userId:" + user.getUserId() + "=workflowId:" + workflowId);
            return new ArrayList<>();
        }

        // Returns workflowId unchanged when positive, else logs and gives -1; entity.getId() is
        // only used in that log.
        workflowId = getWorkflowId(entity.getId(), workflowId, user);

        // requestId is -1 because field definitions are not tied to a request. isToken is false,
        // so an auto-filled "token" parameter causes a separate token flow call first.
        Map<String, Object> customParams = convertParams(entity, user, workflowId, -1, false);

        // allApi yields the response's mainTable object or null; a null gives an empty list. A
        // malformed id/fieldName array makes checkFieldInfo throw, and that exception leaves this
        // method.
        JSONObject responseBody = allApi(entity.getDsFieldId(), user, customParams);

        // 返回值key为id
        return convertToFieldList(responseBody);
    }

    /**
     * Same resolution path as getFormFieldByCondition, but it uses the field-value flow and passes
     * the condition's request id to the parameters.
     */
    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user) {
        log.info("getFormFieldByCondition=relateKey:" + condition.getRelateKey() + "workflowId:" + condition.getWorkflowId() + "requestId:" + condition.getRequestId());
        long relateKey = DataTransUtil.getLongValue(condition.getRelateKey());
        long workflowId = DataTransUtil.getLongValue(condition.getWorkflowId());
        long extendFormId = getExtendFormId(relateKey, workflowId, user);
        if (extendFormId <= 0) {
            return new ArrayList<>();
        }

        WfpExternalFormEntity entity = getExternalFormConfig(workflowId, extendFormId, user);
        if (entity == null) {
            log.error("getFieldValueByCondition=获取外部表单异常==extendFormId：" + extendFormId + "=userId:" + user.getUserId() + "=workflowId:" + workflowId);
            return new ArrayList<>();
        }

        if (entity.getDsFieldValueId() <= 0) {
            log.error("getFieldValueByCondition=外部表单未配置获取字段值接口==extendFormId：" + extendFormId + "=userId:" + user.getUserId() + "=workflowId:" + workflowId);
            return new ArrayList<>();
        }

        workflowId = getWorkflowId(entity.getId(), workflowId, user);

        Map<String, Object> customParams = convertParams(entity, user, workflowId, DataTransUtil.getLongValue(condition.getRequestId()), false);
        // Put after convertParams, so it replaces any configured dataId parameter.
        customParams.put("dataId", condition.getDataId() + "");
        String valueStr = "";
        // Field ids are sent as one comma-joined string, e.g. [3, 7] becomes "3,7"; a null or
        // empty list sends "". This also replaces a configured fieldIds parameter.
        if (condition.getFieldIdList() != null && condition.getFieldIdList().size() > 0) {
            valueStr = condition.getFieldIdList().stream().map(item -> item + "").collect(Collectors.joining(","));
        }
        customParams.put("fieldIds", valueStr);
        JSONObject responseBody = allApi(entity.getDsFieldValueId(), user, customParams);

        // 返回值key为id，需要转换
        return convertToFieldValueList(responseBody);
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return null;
    }

    /**
     * Reads the "data" array of mainTable and parses each element from its string form into a JSON
     * object. Entries keep their response order, minus duplicates.
     */
    private List<WfFormFieldEntity> convertToFieldList(JSONObject responseBody) {
        List<WfFormFieldEntity> result = new ArrayList<>();
        if (responseBody != null) {
            JSONArray jsonArray = responseBody.getJSONArray("data");
            if (jsonArray != null) {

                // 检查重复的id
                Set<String> repeatCk = new HashSet<>();

                // 判断使用fieldName还是id
                boolean useFieldName = checkFieldInfo(jsonArray);

                for (Object object : jsonArray) {
                    // 字段信息
                    JSONObject fildInfo = JSON.parseObject(DataTransUtil.null2String(object));

                    // When useFieldName is true, the numeric id is replaced by
                    // StrToLongConverter's result for the fieldName string.
                    long id = DataTransUtil.getLongValue(fildInfo.get("id"));
                    String fieldName = "";
                    if (useFieldName) {
                        fieldName = DataTransUtil.null2String(fildInfo.get("fieldName"));
                        id = StrToLongConverter.convertStringToLong(fieldName);
                    }
                    // The first entry with a given id wins and later ones are logged and dropped.
                    // In fieldName mode, two names that convert to the same long also collapse
                    // into one.
                    if (repeatCk.contains(String.valueOf(id))) {
                        log.info("convertToFieldList id:{},fieldName:{},useFieldName:{}", id, fieldName, useFieldName);
                        continue;
                    }

                    repeatCk.add(String.valueOf(id));
                    //字段名称
                    String name = DataTransUtil.null2String(fildInfo.get("name"));
                    //是否明细字段
                    boolean isDetail = "true".equals(DataTransUtil.null2String(fildInfo.get("isDetail")));
                    //字段类型标识
                    String tagStr = DataTransUtil.null2String(fildInfo.get("tagStr"));
                    //字段类型
                    String nativeType = DataTransUtil.null2String(fildInfo.get("nativeType"));
                    //字段补充参数
                    String otherParamsStr = DataTransUtil.null2String(fildInfo.get("otherParams"));

                    WfFormFieldEntity formFieldEntity = new WfFormFieldEntity();
                    formFieldEntity.setId(id);
                    formFieldEntity.setName(name);
                    formFieldEntity.setDetail(isDetail);
                    // The first tag always marks main or detail; tags listed in tagStr follow.
                    formFieldEntity.setFieldTags(getFieldTags(tagStr, isDetail));
                    formFieldEntity.setNativeType(nativeType);
                    formFieldEntity.setTagStr(tagStr);

                    // otherParams is parsed only when it looks like a JSON object, i.e. starts
                    // with "{"; other non-empty strings are ignored.
                    if (StringUtils.isNotEmpty(otherParamsStr) && otherParamsStr.startsWith("{")) {
                        Map<String, Object> otherParams = JSONObject.parseObject(otherParamsStr, Map.class);
                        formFieldEntity.setOtherParams(otherParams);
                    }

                    result.add(formFieldEntity);
                }
            }
        }
        return result;
    }

    /**
     * 判断是使用id还是fieldName
     *
     * @param jsonArray 字段列表
     * @return true-使用fieldName false-使用id
     */
    private boolean checkFieldInfo(JSONArray jsonArray) {
        // Worked cases, with count the array size. Three entries all carrying fieldName and none
        // carrying id give true. Three entries all carrying id give false, even if they also carry
        // fieldName. Two of three with id throws the mixed error when any fieldName is present,
        // and the missing-id error otherwise. No id with fieldName on only two of three throws the
        // "缺id" error. An empty or null array returns false without checking.
        boolean useFieldName = false;
        int count = 0;
        int idCount = 0;
        int fieldNameCount = 0;
        if (jsonArray != null) {
            count = jsonArray.size();
            for (Object object : jsonArray) {
                JSONObject fildInfo = JSON.parseObject(DataTransUtil.null2String(object));
                if (fildInfo.containsKey("fieldName")) {
                    fieldNameCount++;
                }
                if (fildInfo.containsKey("id")) {
                    idCount++;
                }
            }
        }
        log.info("checkFieldInfo count:{},idCount:{},fieldNameCount:{}", count, idCount, fieldNameCount);
        //count为0不做优先级判断
        if (count > 0) {
            // id和fieldName两种参数不能混用，需要全部都有或无才行
            if (idCount == 0 && fieldNameCount == count) {
                // Only case that selects fieldName: every entry has fieldName and none has id.
                useFieldName = true;
            } else {
                // An id on some but not all entries is rejected, whether or not fieldName appears.
                // So is an array with no id where some entry lacks fieldName.
                if (idCount > 0 && idCount < count && fieldNameCount > 0) {
                    throw new RuntimeException("字段参数规范错误，id/fieldName不允许混合使用");
                } else if (idCount > 0 && idCount < count && fieldNameCount == 0) {
                    throw new RuntimeException("字段参数规范错误，存在无id参数的字段");
                } else if (idCount == 0) {
                    throw new RuntimeException("字段参数规范错误，缺id参数");
                }
            }
        }
        return useFieldName;
    }

    /**
     * Tags are built in order. For example, with tagStr "A,,B" where only A matches a known tag,
     * the list is [WF_MAIN, tag of A] for a main field. Empty segments are skipped, unrecognised
     * names (null from getFieldTypeTag) are dropped, and duplicates are kept.
     */
    private List<WfFieldTypeTag> getFieldTags(String tagStr, boolean isDetail) {
        List<WfFieldTypeTag> tags = new ArrayList<>();
        if (isDetail) {
            tags.add(WfFieldTypeTag.WF_DETAIL);
        } else {
            tags.add(WfFieldTypeTag.WF_MAIN);
        }
        if (Objects.nonNull(tagStr) && !tagStr.isEmpty()) {
            List<String> tagStrs = Arrays.asList(tagStr.split(","));
            for (String str : tagStrs) {
                if (str.isEmpty()) {
                    continue;
                }
                WfFieldTypeTag tag = WfFieldTypeTag.getFieldTypeTag(str);
                if (Objects.nonNull(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Same id resolution and first-wins dedupe as convertToFieldList. The array comes from the
     * configured key, or from "data" when that key is missing, and each entry becomes a value
     * entity with an empty tag list.
     */
    private List<WfFieldValueEntity> convertToFieldValueList(JSONObject responseBody) {
        List<WfFieldValueEntity> result = new ArrayList<>();
        if (responseBody != null) {
            JSONArray jsonArray = responseBody.getJSONArray(fieldValueResponseDataKey);
            if (jsonArray == null) {
                //如果没有返回值，则取data
                jsonArray = responseBody.getJSONArray("data");
            }

            if (jsonArray != null) {

                // 检查重复的id
                Set<String> repeatCk = new HashSet<>();

                // 判断使用fieldName还是id
                boolean useFieldName = checkFieldInfo(jsonArray);

                for (Object object : jsonArray) {
                    //字段信息
                    JSONObject fildInfo = JSON.parseObject(DataTransUtil.null2String(object));

                    long id = DataTransUtil.getLongValue(fildInfo.get("id"));
                    String fieldName = null;
                    if (useFieldName) {
                        fieldName = DataTransUtil.null2String(fildInfo.get("fieldName"));
                        id = StrToLongConverter.convertStringToLong(fieldName);
                    }
                    if (repeatCk.contains(String.valueOf(id))) {
                        log.info("convertToFieldList id:{},fieldName:{},useFieldName:{}", id, fieldName, useFieldName);
                        continue;
                    }

                    repeatCk.add(String.valueOf(id));

                    //字段值
                    String realValue = DataTransUtil.null2String(fildInfo.get("realValue"));
                    //是否是明细字段
                    boolean detail = "true".equals(DataTransUtil.null2String(fildInfo.get("detail")));
                    //是否浏览框
                    boolean isBrowser = "true".equals(DataTransUtil.null2String(fildInfo.get("isBrowser")));

                    WfFieldValueEntity fieldValueEntity = new WfFieldValueEntity();
                    fieldValueEntity.setId(id);
                    fieldValueEntity.setDetail(detail);
                    fieldValueEntity.setRealValue(realValue);
                    fieldValueEntity.setTags(new ArrayList<>());

                    // Treated as a browser value when flagged isBrowser, or when realValue is
                    // longer than 15 characters and every comma part is a number by
                    // NumberUtils.isCreatable. For example, "1234567890,987654321" (20 chars, both
                    // numeric) qualifies and yields two items. "12,34" qualifies only if flagged.
                    if (isBrowser || (realValue.length() > 15 && Arrays.stream(realValue.split(",")).allMatch(NumberUtils::isCreatable))) {
                        //是浏览框类型
                        List<Map<String, String>> valueObj = new ArrayList<>();
                        //逗号拆分的每个真实值，则是id，名称也用该值进行替换
                        List<String> valueList = Arrays.stream(realValue.split(",")).collect(Collectors.toList());
                        for (String value : valueList) {
                            Map<String, String> data = new HashMap<>();
                            data.put("id", value);
                            data.put("value", value);
                            valueObj.add(data);
                        }
                        fieldValueEntity.setValueObj(valueObj);
                    }

                    result.add(fieldValueEntity);
                }
            }
        }
        return result;
    }

    /**
     * Precedence: a positive relateKey is returned as is. Otherwise, for a positive workflowId,
     * the first related form's key is used. Otherwise -1 is returned and logged; callers treat
     * zero or negative as "no form" and return an empty list.
     */
    private long getExtendFormId(long relateKey, long workflowId, WeaUser user) {
        if (relateKey > 0) {
            return relateKey;
        }
        if (workflowId > 0) {
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (relateForm != null) {
                return relateForm.getRelateKey();
            }
        }
        log.error("getExtendFormId=未获取到外部表单id=relateKey：" + relateKey + "=workflowId:" + workflowId + "=userid:" + user.getUserId());
        return -1L;
    }

    /**
     * relateKey only appears in the log; the result is workflowId when positive, otherwise -1.
     */
    private long getWorkflowId(long relateKey, long workflowId, WeaUser user) {
        if (workflowId > 0) {
            return workflowId;
        }
        log.error("getWorkflowId=未获取到工作流id=relateKey：" + relateKey + "=workflowId:" + workflowId + "=userid:" + user.getUserId() + "==租户key:" + user.getTenantKey());
        return -1L;
    }

    /**
     * Runs the configured token flow and reads data.token from its mainTable. It returns "" when
     * no token flow is configured or the response lacks data, so the calling flow then gets an
     * empty token.
     */
    private String getToken(WfpExternalFormEntity entity, WeaUser user, long workflowId, long requestId) {
        if (entity.getDsTokenId() <= 0) {
            log.error("getToken=外部表单未配置token接口=relateKey：" + entity.getId() + "=workflowId:" + workflowId + "=requestId:" + requestId + "=userid:" + user.getUserId() + "=租户key:" + user.getTenantKey());
            return "";
        }

        // isToken true makes convertParams skip an auto "token" key, so building the token request
        // cannot call getToken again.
        Map<String, Object> customParams = convertParams(entity, user, workflowId, requestId, true);

        JSONObject responseBody = allApi(entity.getDsTokenId(), user, customParams);

        if (responseBody != null && responseBody.get("data") != null) {
            JSONObject data = (JSONObject) responseBody.get("data");
            return DataTransUtil.null2String(data.get("token"));
        }
        log.error("getToken=外部表单获取token失败=relateKey：" + entity.getId() + "=workflowId:" + workflowId + "=userid:" + user.getUserId() + "==租户key:" + user.getTenantKey() + "=responseBody" + responseBody);
        return "";
    }

    /**
     * Each configuration value is a JSON string that Gson reads into WfpExternalFormParamValue.
     * Type 1 fills requestId, workflowId, userId and token from the call context. Any other type,
     * and any other key with type 1, keeps the configured value. For example, userId with type 1
     * becomes the user's id as a string.
     */
    private Map<String, Object> convertParams(WfpExternalFormEntity entity, WeaUser user, long workflowId, long requestId, boolean isToken) {
        Map<String, Object> result = new HashMap<>();

        Map<String, String> apiParamsMap = entity.getApiParamsMap();
        if (apiParamsMap != null && apiParamsMap.keySet().size() > 0) {
            Gson gson = new Gson();
            for (String key : apiParamsMap.keySet()) {

                WfpExternalFormParamValue paramValue = gson.fromJson(apiParamsMap.get(key), WfpExternalFormParamValue.class);

                String value = paramValue.getValue();

                if (paramValue.getType() == 1) {     // 自动获取值
                    if ("requestId".equals(key)) {
                        value = requestId + "";
                    } else if ("workflowId".equals(key)) {
                        value = workflowId + "";
                    } else if ("userId".equals(key)) {
                        value = user.getUserId() + "";
                    } else if ("token".equals(key)) {
                        // Skipping here leaves the token key out of the token flow's own
                        // parameters.
                        if (isToken) {
                            continue;
                        }
                        // Each non-token call that has an auto token key triggers one extra ESB
                        // call, because the token is not cached.
                        value = getToken(entity, user, workflowId, requestId);
                    }
                }

                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Wraps the parameters under "mainTable" and runs the flow as the user with source "workflow".
     * It returns the mainTable object from the response's custom data, or null when any level of
     * the response is missing.
     */
    private JSONObject allApi(long esbId, WeaUser user, Map<String, Object> params) {
        EventParams eventParams = new EventParams();
        eventParams.setEsbFlowId(esbId);
        eventParams.setEmployeeId(user.getUserId() + "");
        eventParams.setSource("workflow");

        Map<String, Object> customParams = new HashMap<>();

        customParams.put("mainTable", params);

        eventParams.setCustomParams(customParams);

        // 日志中隐藏token
        Map<String, Object> logParams = new HashMap<>(params);
        // Masking works on a copy, so the parameters already placed in eventParams still carry the
        // real token.
        if (logParams.containsKey("token")) {
            logParams.put("token", "******");
        }
        log.info("allApi前=esbId：" + esbId + "=params:" + logParams);

        // The flow runs with the user's tenant key.
        EsbResponseEntity esbResponseEntity = esbActionFlow.customTriggerEsbFlow(eventParams,user.getTenantKey());

        log.info("allApi后=esbId：" + esbId + "=esbResponseEntity:" + esbResponseEntity);
        if (esbResponseEntity != null && esbResponseEntity.getActionData() != null) {
            ResponseData responseData = esbResponseEntity.getActionData().getResponseData();
            if (responseData != null && responseData.getCustomData() != null) {
                // Assumes customData and its mainTable are fastjson JSONObjects.
                JSONObject jsonObject = (JSONObject) responseData.getCustomData();
                if (jsonObject != null && jsonObject.get("mainTable") != null) {
                    return (JSONObject) jsonObject.get("mainTable");
                }
            }
        }
        return null;
    }

    /**
     * The workflow id takes priority; a positive workflowId means the relate key resolved earlier
     * does not pick the configuration.
     */
    private WfpExternalFormEntity getExternalFormConfig(long workflowId, long extendFormId, WeaUser user) {
        if (workflowId > 0) {
            return wfpExternalFormRest.getConfigByWfId(workflowId, user.getUserId());
        } else {
            return wfpExternalFormRest.getConfigById(extendFormId, user.getUserId());
        }
    }
}
