/*
 * Turns workflow data into calls on an ESB action flow and turns the ESB response into an
 * EsbReturnDto for the front end. The DTO-based executeEsbUtil flattens an EsbParamsDto into a map
 * by reflection, serializes it to JSON and passes it to the string-based executeEsbUtil, which
 * hands the executeEsb result to getEsbReturnDto. executeCustomMapping builds EventParams from a
 * form mapping definition, the workflow's field values and optional system values, then triggers
 * the flow through the injected EsbActionFlow. getSysValue and getEmployeeScope are helpers for
 * that mapping; beyond the logger and the injected bean, no state is shared between calls.
 */
package com.zalmevel.workflow.common.util;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.esb.base.entity.component.output.ActionData;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.workflow.common.constant.addaction.WfEsbSysEnum;
import com.zalmevel.workflow.common.constant.comformance.EsbTipType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.EsbReturnDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfEsbExecuteUtil {
    private static Logger logger = LoggerFactory.getLogger(WfEsbExecuteUtil.class);

    /**
     * Injected Spring bean; executeCustomMapping triggers the ESB flow through its
     * customTriggerEsbFlow method.
     */
    @Autowired
    EsbActionFlow esbActionFlow;

    public EsbResponseEntity executeEsb(long actionId, String esbParam, long userId, String tenantKey, List<String> esbCost) throws Exception{
        return null;
    }

    /**
     * 执行ESB的方法同意处理使用的
     * @param actionId
     * @param esbParam
     * @param userId
     * @param tenantKey
     * @param esbCost
     * @return
     */
    public EsbReturnDto executeEsbUtil(long actionId, String esbParam, long userId, String tenantKey,List<String> esbCost) throws Exception {
        EsbResponseEntity esbResult = executeEsb(actionId, esbParam, userId, tenantKey,esbCost);
        return getEsbReturnDto(esbResult);
    }

    /**
     * 通过ESB返回值生成统一返回DTO方便前台处理
     *
     * @param esbResult
     * @return
     */
    public EsbReturnDto getEsbReturnDto(EsbResponseEntity esbResult) {
        // The DTO starts out as a success with tip type "none" and log tip type -1; the actionData
        // and result-code checks below overwrite these.
        EsbReturnDto esbReturnDto = new EsbReturnDto();
        esbReturnDto.setBatchKey(esbResult.getBatchKey());
        esbReturnDto.setExecuteCode(esbResult.getResultCode());
        esbReturnDto.setSuccess(true);
        esbReturnDto.setEsbResult(esbResult);
        //默认tipType值为无
        esbReturnDto.setTipType(SystemEnv.getHtmlLabelName(64817L, "无"));
        esbReturnDto.setAddActionExecuteLogTipType(-1);
        ActionData actionData = esbResult.getActionData();
        if (Objects.nonNull(actionData)) {
            // The reminder is turned into a string, then into an int with 0 as the fallback. The
            // log tip type is updated only when EsbTipType recognizes the code, so an unknown
            // reminder keeps -1 and the default label.
            int reminder = DataTransUtil.getIntValue(DataTransUtil.null2String(actionData.getReminder()), 0);
            EsbTipType esbTipType = EsbTipType.getEsbTipType(reminder);
            if (esbTipType != null) {
                esbReturnDto.setTipType(SystemEnv.getHtmlLabelName(esbTipType.getLabelId(), esbTipType.getLabelDesc()));
                esbReturnDto.setAddActionExecuteLogTipType(reminder);
            }
        }
        if (Objects.nonNull(actionData)) {
            // An output status of 1 is labelled success; any other value, including 0, is labelled
            // failure. outStatus stays unset when actionData is null.
            int outPutStatus = actionData.getOutputStatus();
            esbReturnDto.setOutStatus(outPutStatus == 1 ?
                    SystemEnv.getHtmlLabelName(117087L, "成功") :
                    SystemEnv.getHtmlLabelName(117088L, "失败"));
        }
        // The call fails when the code is anything other than 200 or 402, or when it is 200 with a
        // non-zero nextAction. For example, code 500 fails, 200 with nextAction 0 succeeds, and
        // 200 with nextAction 1 fails.
        if ((esbResult.getResultCode() != 402 && esbResult.getResultCode() != 200) || (esbResult.getNextAction() != 0 && esbResult.getResultCode() == 200)) {
            esbReturnDto.setSuccess(false);
            //后续任务有逻辑判断ESB执行失败的话就不执行后续逻辑了
            String reminderMsg = "";
            // The message is taken from the actionData reminder first (which is also recorded as
            // the log tip content), then from the ESB resultMsg, then from a localized default.
            // Only this failure branch also copies the message into errorInfo.
            if (Objects.nonNull(esbResult.getActionData()) && StringUtils.isNotEmpty(esbResult.getActionData().getReminderMsg())) {
                reminderMsg = esbResult.getActionData().getReminderMsg();
                esbReturnDto.setAddActionExecuteLogTipContent(reminderMsg);
            } else if (StringUtils.isNotEmpty(esbResult.getResultMsg())) {
                reminderMsg = esbResult.getResultMsg();
            } else {
                reminderMsg = SystemEnv.getHtmlLabelName(83279L, "执行失败");
            }
            esbReturnDto.setTipInfo(reminderMsg);
            esbReturnDto.setErrorInfo(reminderMsg);
        } else if ((esbResult.getResultCode() == 200) || (esbResult.getResultCode() == 402)) {
            if (esbResult.getResultCode() == 402) {
                // A 402 result counts as success, but its batch key is removed from the DTO.
                esbReturnDto.setBatchKey(null);
            }
            esbReturnDto.setSuccess(true);
            String reminderMsg = "";
            // Uses the same message priority as the failure branch, with a localized success text
            // as the last resort.
            if (Objects.nonNull(esbResult.getActionData()) && StringUtils.isNotEmpty(esbResult.getActionData().getReminderMsg())) {
                reminderMsg = esbResult.getActionData().getReminderMsg();
                esbReturnDto.setAddActionExecuteLogTipContent(reminderMsg);
            } else if (StringUtils.isNotEmpty(esbResult.getResultMsg())) {
                reminderMsg = esbResult.getResultMsg();
            } else {
                reminderMsg = SystemEnv.getHtmlLabelName(177927L, "执行成功");
            }
            esbReturnDto.setTipInfo(reminderMsg);
        }
        return esbReturnDto;
    }

    /**
     * 执行ESB的方法同意处理使用的
     * @param actionId
     * @param esbParamsDto
     * @param userId
     * @param tenantKey
     * @return
     */
    public EsbReturnDto executeEsbUtil(long actionId, EsbParamsDto esbParamsDto, long userId, String tenantKey) {
        // Any exception while building or sending the parameters is caught so the workflow can
        // continue. The fallback DTO carries only success=false and a localized failure tip.
        try {
            Map<String, Object> esbParamMap = getEsbParamMap(esbParamsDto);
            //通知ESB使用事件中的workflowId
            esbParamMap.put("useEventWorkflowId","true");
            String param = JSON.toJSONString(esbParamMap);
            // An empty mutable list is passed as the cost list.
            return executeEsbUtil(actionId, param, userId, tenantKey, new ArrayList<>());
        } catch (Exception e) {
            logger.error("执行动作流ESB异常", e);
            //不影响流程的推进
            EsbReturnDto esbReturnDto = new EsbReturnDto();
            esbReturnDto.setSuccess(false);
            esbReturnDto.setTipInfo(SystemEnv.getHtmlLabelName(83279L, "执行失败"));
            return esbReturnDto;
        }
    }


    /**
     * Reads every field declared directly on the DTO's runtime class into a map keyed by field
     * name; inherited fields are not included, and null values are kept as entries. A field that
     * cannot be read is logged and skipped, so the map may be partial.
     */
    public Map<String, Object> getEsbParamMap(EsbParamsDto esbParamsDto) {
        Map<String, Object> systemFieldMap = new HashMap<>();
        Field[] fields = esbParamsDto.getClass().getDeclaredFields();
        //遍历所有属性
        for (Field field : fields) {
            //允许读取私有属性
            field.setAccessible(true);
            try {
                systemFieldMap.put(field.getName(), field.get(esbParamsDto));
            } catch (IllegalAccessException e) {
                logger.error("属性转换报错json:" + JSON.toJSONString(esbParamsDto), e);
            }
        }
        return systemFieldMap;
    }

    /**
     * 将上下文数据映射到第三方接口中
     * @param requestId
     * @param actionId
     * @param fieldMappingParams
     * @param user
     * @param currentOperatorId
     * @param contextValue
     * @param outForm
     * @param maxDetailRowMap
     * @return
     */
    @Deprecated
    public EsbResponseEntity executeCustomMapping(long requestId, long actionId, Map<String, Long> fieldMappingParams, WeaUser user, Long currentOperatorId, List<WfFieldValueEntity> contextValue, OutFormDto outForm, Map<Long, Long> maxDetailRowMap){
        // Delegates with a null system value map, so getSysValue never supplies values through
        // this overload.
        return executeCustomMapping(requestId,actionId,fieldMappingParams,user,currentOperatorId,contextValue,outForm,maxDetailRowMap,null);
    }
    /**
     * Builds the ESB event payload. mainTable holds the main-table mappings keyed by target field,
     * and each detail table is stored as a list of row maps under "detail"+orderNum. Any exception
     * is logged with the request, rule and user, and an empty EsbResponseEntity is returned
     * instead of propagating.
     */
    public EsbResponseEntity executeCustomMapping(long requestId, long actionId, Map<String, Long> fieldMappingParams, WeaUser user, Long currentOperatorId, List<WfFieldValueEntity> contextValue, OutFormDto outForm, Map<Long, Long> maxDetailRowMap,
                                                  Map<String, Object> systemFieldValueMap){
        try {
            // Groups context values by field id, keeping their input order, so one field can carry
            // several entries, for example one per detail row.
            Map<Long, List<WfFieldValueEntity>> contextMap = new HashMap<>();
            for (WfFieldValueEntity contextEntity : contextValue) {
                if (!contextMap.containsKey(contextEntity.getId())) {
                    contextMap.put(contextEntity.getId(), new ArrayList<WfFieldValueEntity>());
                }
                contextMap.get(contextEntity.getId()).add(contextEntity);
            }

            EventParams eventParams = new EventParams();

            Map<String, Object> customParams = new HashMap<>();
            eventParams.setEsbFlowId(actionId);

            // The current operator is used when it converts to a positive long; null or 0 converts
            // to 0, and then the user's id is used instead. Either id is sent as a string.
            eventParams.setEmployeeId(Convert.toLong(currentOperatorId,0L)>0 ? (currentOperatorId+"") : (user.getUserId()+""));

            eventParams.setSource("workflow");

            if (outForm != null) {
                // 明细数据以 "detail"+orderNum 为key，值为List<Map<明细字段,明细字段值>>
                //主表
                Map<Long, WfEsbSysEnum> customTriggerFieldMap = WfEsbSysEnum.getFieldList(false).stream().collect(Collectors.toMap(WfEsbSysEnum::getCustomTriggerFieldId, v -> v, (a, b) -> a));

                Map<String, Object> data = new HashMap<>();
                List<OutFormTableDto> tableList = outForm.getTableList();
                for (OutFormTableDto tableDto : tableList) {
                    Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();
                    // A table with no mapped fields is skipped entirely, so no detail key is
                    // written for it.
                    if(extFieldDatas != null && extFieldDatas.size() != 0) {
                        Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator();
                        if (tableDto.getIsMain()) {
                            while (it.hasNext()) {
                                Map.Entry<String, OutFieldValue> entry = it.next();
                                OutFieldValue outField = entry.getValue();
                                if (outField != null) {
                                    // A fixvalue mapping sends its configured value as is. Any
                                    // other mapping holds a workflow field id, which is looked up
                                    // in contextMap.
                                    if ("fixvalue".equals(outField.getSwitchType())) {
                                        data.put(entry.getKey(), outField.getValue());
                                    } else {
                                        long valueKey = DataTransUtil.getLongValue(outField.getValue());

                                        List<WfFieldValueEntity> wfFieldValueList = contextMap.get(valueKey);
                                        if (wfFieldValueList != null && wfFieldValueList.size() > 0) {
                                            // Main-table mappings use only the first context entry
                                            // for the field.
                                            WfFieldValueEntity wfFieldValueEntity = wfFieldValueList.get(0);
                                            if (wfFieldValueEntity.getTags() != null &&
                                                    (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_GROUP) || wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_CONDITION))) {
                                                Map<String, Object> otherParams = wfFieldValueEntity.getOtherParams();
                                                data.put(entry.getKey(), otherParams==null?"":otherParams.get("dataOptions"));
                                            } else if (wfFieldValueEntity.getTags() != null &&
                                                    wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_RANGE)) {
                                                Map<String, Object> otherParams = wfFieldValueEntity.getOtherParams();
                                                data.put(entry.getKey(), otherParams==null?"":getEmployeeScope(otherParams.get("dataOptions")));
                                            } else {
                                                String idValues = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
                                                // The id values are used when present; otherwise the
                                                // display value is used.
                                                data.put(entry.getKey(), "".equals(idValues)?wfFieldValueList.get(0).getValue():idValues);
                                            }
                                        }
                                        // A matching system value is applied last, so it replaces
                                        // any context value mapped to the same key.
                                        Object sysValue = getSysValue(valueKey,customTriggerFieldMap,systemFieldValueMap);
                                        if (sysValue!=null) {
                                            data.put(entry.getKey(), sysValue);
                                        }
                                    }
                                }
                            }
                        } else {
                            //明细
                            List<Map<String, Object>> detailData = new ArrayList<>();
                            long detailTableId =-1;
                            // The detail table id comes from the "value" entry of the
                            // extBasisValue map. Without it the id stays -1 and no row count is
                            // looked up.
                            if (tableDto.getExtBasisValue() instanceof Map) {
                                detailTableId = DataTransUtil.getLongValue(((Map) tableDto.getExtBasisValue()).get("value"));
                            }
                            long maxRow = 0;
                            if ( detailTableId>0 && maxDetailRowMap.get(detailTableId) !=null) {
                                maxRow = maxDetailRowMap.get(detailTableId);
                            }
                            boolean noRow = false;
                            // When no rows are known, one pass still runs with noRow set, so only
                            // fixvalue mappings are filled. For example, maxRow 0 gives a single
                            // row of constants, while maxRow 3 gives passes i = 0, 1 and 2.
                            if (maxRow==0) {
                                maxRow = 1;
                                noRow = true;
                            }
                            for (int i = 0; i < maxRow; i++) {
                                Map<String, Object> detail = new HashMap<>();
                                it = extFieldDatas.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, OutFieldValue> entry = it.next();
                                    OutFieldValue outField = entry.getValue();
                                    if (outField != null) {
                                        if ("fixvalue".equals(outField.getSwitchType())) {
                                            detail.put(entry.getKey(), outField.getValue());
                                        } else {
                                            if (!noRow) {
                                                long valueKey = DataTransUtil.getLongValue(outField.getValue());
                                                List<WfFieldValueEntity> wfFieldValueList = contextMap.get(valueKey);
                                                if (wfFieldValueList != null && wfFieldValueList.size() > 0) {
                                                    for (WfFieldValueEntity wfFieldValue : wfFieldValueList) {
                                                        // A non-detail entry (a main-table value) is copied
                                                        // into every row. Detail entries are matched by
                                                        // their 1-based rowIndex, so pass i = 0 takes
                                                        // rowIndex 1.
                                                        if (!wfFieldValue.getDetail()) {
                                                            String idValues = DataTransUtil.null2String(wfFieldValue.getIdValues());
                                                            detail.put(entry.getKey(), "".equals(idValues)?wfFieldValue.getValue():idValues);
                                                            break;
                                                        } else {
                                                            if (DataTransUtil.getLongValue(wfFieldValue.getRowIndex()) == i + 1) {
                                                                String idValues = DataTransUtil.null2String(wfFieldValue.getIdValues());
                                                                detail.put(entry.getKey(), "".equals(idValues)?wfFieldValue.getValue():idValues);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                Object sysValue = getSysValue(valueKey,customTriggerFieldMap,systemFieldValueMap);
                                                if (sysValue!=null) {
                                                    detail.put(entry.getKey(), sysValue);
                                                }
                                            }

                                        }
                                    }
                                }
                                // Empty row maps are dropped, so a row with no matched values does
                                // not appear and the later rows move up in the list.
                                if(detail.size() > 0){
                                    detailData.add(detail);
                                }
                            }
                            data.put("detail"+tableDto.getOrderNum(), detailData);
                            if(logger.isInfoEnabled()){
                                logger.info("detailData:{}",JSON.toJSONString(detailData));
                            }
                        }
                    }
                }
                // The detail lists are stored in the same mainTable map as the main fields.
                customParams.put("mainTable",data);
            } else { //无表单的
                // Without an outForm, an empty mainTable is still sent.
                customParams.put("mainTable",new HashMap<>());
            }
            customParams.put("moduleSource", "workflow");
            customParams.put("esbFlowId", actionId);
            eventParams.setCustomParams(customParams);

            // The tenant key comes from the user, not from a parameter.
            EsbResponseEntity esbResponseEntity = esbActionFlow.customTriggerEsbFlow(eventParams, user.getTenantKey());

            return esbResponseEntity;
        } catch (Exception e) {
            logger.error("executeCustomMapping", e);
            logger.error("requestId:{}, ruleid:{}, user:{}", requestId, actionId, JSON.toJSONString(user));
            return new EsbResponseEntity();
        }
    }

    /**
     * Returns a system value only when the field id is a known system field, a value map was
     * given, and that map holds a non-null entry under the enum's parameter name. For date-tagged
     * fields, LocalDateTime values are passed through DateTimeUtil.format; anything else is
     * returned as is. A null result means no override.
     */
    private Object getSysValue(long sysFieldId, Map<Long, WfEsbSysEnum> customTriggerFieldMap, Map<String, Object> systemFieldValueMap) {
        WfEsbSysEnum esbSysEnum = customTriggerFieldMap.get(sysFieldId);
        if (esbSysEnum != null && systemFieldValueMap != null && systemFieldValueMap.get(esbSysEnum.getParamName())!=null) {
            Object sysValue = systemFieldValueMap.get(esbSysEnum.getParamName());
            if (esbSysEnum.getWfFieldTypeTags().contains(WfFieldTypeTag.WF_DATE) && (sysValue instanceof LocalDateTime)) {
                return DateTimeUtil.format((LocalDateTime) sysValue);
            }
            return sysValue;
        }
        return null;
    }

    /**
     * Parses the text of dataOptions as a JSON array of objects and reshapes each one into id,
     * name and type, taken from optionId, content and type. The result is returned as a JSON
     * string. If parsing fails, the error is logged and the empty list is serialized, giving an
     * empty array.
     */
    private static Object getEmployeeScope(Object jsonObj) {
        List<Object> dataList = new ArrayList<>();
        try {
            List<Map<String,Object>> scopeList = JSON.parseObject(DataTransUtil.null2String(jsonObj), new TypeReference<List<Map<String,Object>>>(){}, new Feature[0]);
            if(scopeList != null && scopeList.size() > 0){
                for (Map<String, Object> scope : scopeList) {
                    JSONObject data = new JSONObject();
                    data.put("id",DataTransUtil.null2String(scope.get("optionId")));
                    data.put("name",DataTransUtil.null2String(scope.get("content")));
                    data.put("type",DataTransUtil.null2String(scope.get("type")));
                    dataList.add(data);
                }
            }
        } catch (Exception e) {
            logger.error("err",e);
        }
        return JSON.toJSONString(dataList);
    }

}
