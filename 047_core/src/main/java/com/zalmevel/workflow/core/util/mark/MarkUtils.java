/*
 * Supports request-mark (serial number) generation for workflow requests. It collects the current
 * values of the fields a mark definition depends on, turning option keys of radio, select and
 * checkbox fields into option ids. It writes a generated mark into the first related form and into
 * the request's runtime data. It also records a change-log entry when the request's system mark
 * changes, and builds the MarkInfoEntityDto used to request a mark. Mark field context ids and the
 * related form come from remote workflow_engine services, and field values come from local context
 * and form services.
 */
package com.zalmevel.workflow.core.util.mark;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormLogService;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.TableCompareDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkUtils {
    Logger logger = LoggerFactory.getLogger(MarkUtils.class);

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @Autowired
    private WfcContextUtil wfcContextUtil;
    @Autowired
    protected WfFormFieldService wfFormFieldService;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    WfFormService wfFormService;
    @Resource
    private WfWeaFormLogService wfWeaFormLogService;

    /**
     * These are the table and column names recorded in the change-log entry when the request mark
     * on the request base record changes.
     */
    private static final String TABLE_WFC_REQUEST_BASE = "wfc_requestbase";
    private static final String COLUMN_REQUEST_MARK = "requestmark";

    /**
     * 获取流程编号相关字段的值
     * @param workflowId
     * @param markDefId
     * @param requestId
     * @param user
     * @return Map<String, WfFieldValueEntity>
     */
    public Map<String, WfFieldValueEntity> getMarkFieldContextIdList(long workflowId, long markDefId, long requestId, WeaUser user){
        // The result is keyed by the context id strings the remote service returns for this mark
        // definition. Each key holds the first value found for that context, or an empty
        // WfFieldValueEntity when there is none, so every returned id has an entry. A non-numeric
        // context id throws NumberFormatException.
        Map<String, WfFieldValueEntity> markFieldContextIdMap = new HashMap<>();
        List<String> markFieldContextIdList = wfpGenerateMarkRest.getMarkFieldContextIdList(workflowId, markDefId, user);
        if(markFieldContextIdList.size()>0){
            for(String contextId : markFieldContextIdList){
                List<WfFieldValueEntity> contextValueList =  ServiceUtil.getService(WfcContextServiceImpl.class).getContextValue(requestId, Long.parseLong(contextId), workflowId,user);
                if(contextValueList!=null && contextValueList.size()>0){
                    //流水号支持多选框 单选框 下拉   这里要兼容强制后端解析
                    WfFieldValueEntity wfMarkFieldValueEntity = contextValueList.get(0);
                    // The first value is passed to dealRadioWfFieldValueEntity only when one of
                    // its tags is single box, select menu or multiple box. Those field values
                    // store option keys, which are rewritten to option ids.
                    if(! Collections.disjoint(wfMarkFieldValueEntity.getTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()),Arrays.asList("wf_single_box","wf_select_menu","wf_multiple_box"))){
                        wfMarkFieldValueEntity = dealRadioWfFieldValueEntity(wfMarkFieldValueEntity,workflowId,user);
                    }
                    markFieldContextIdMap.put(contextId,wfMarkFieldValueEntity);
                }else{
                    markFieldContextIdMap.put(contextId,new WfFieldValueEntity());
                }
            }
        }
        return markFieldContextIdMap;
    }

    /**
     * 将选项字段值中的选项key替换为选项id
     */
    public WfFieldValueEntity dealRadioWfFieldValueEntity(WfFieldValueEntity wfMarkFieldValueEntity,Long workflowId,WeaUser user){
        // The entity's valueObj maps are changed in place, and the same instance is returned. A
        // null entity, an empty value list or a field with no options are returned unchanged.
        if(wfMarkFieldValueEntity == null){
            return wfMarkFieldValueEntity;
        }
        List<Map<String, String>> valueObj = wfMarkFieldValueEntity.getValueObj();
        if(valueObj == null || valueObj.size()<=0){
            return wfMarkFieldValueEntity;
        }
        WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
        formFieldCondition.setFieldId(wfMarkFieldValueEntity.getId());
        formFieldCondition.setDeleteType(0);
        formFieldCondition.setWorkflowId(workflowId);
        // Options are looked up by the entity's field id within this workflow, with delete type 0.
        List<WfFieldOptionEntity> fieldOptionEntities = wfFormFieldService.getFieldOptionsByCondition(formFieldCondition, user);
        if (fieldOptionEntities.size() <= 0) {
            return wfMarkFieldValueEntity;
        }
        for (Map<String, String> map : valueObj) {
            // Each value map's "id" is replaced by the id of the first option whose key matches.
            // For example, {"id":"k1"} with an option of key "k1" and id 42 becomes {"id":"42"}.
            // Values with no matching key keep their key.
            String valueKey = map.get("id");
            if(!StringUtils.isEmpty(valueKey)){
                Optional<WfFieldOptionEntity> first = fieldOptionEntities.stream().filter(item -> item.getKey().equals(valueKey)).findFirst();
                if(first.isPresent()){
                    map.put("id",first.get().getId()+"");
                }
            }
        }
        return wfMarkFieldValueEntity;
    }

    /**
     * 获取流程编号相关字段的值
     * @param workflowId
     * @param requestId
     * @param user
     * @return Map<String, WfFieldValueEntity>
     */
    public Map<String, WfFieldValueEntity> getMarkFieldContextIdList(long workflowId,long requestId, WeaUser user){
        // Unlike the overload that takes a mark definition id, this one reads values through
        // WfcContextUtil without a workflow id. It leaves out context ids that have no value and
        // does no option-key conversion.
        Map<String, WfFieldValueEntity> markFieldContextIdMap = new HashMap<>();
        List<String> markFieldContextIdList = wfpGenerateMarkRest.getMarkFieldContextIdList(workflowId, user);
        if(markFieldContextIdList.size()>0){
            for(String contextId : markFieldContextIdList){
                List<WfFieldValueEntity> contextValueList =  wfcContextUtil.getContextValue(requestId, Long.parseLong(contextId), user);
                if(contextValueList.size()>0){
                    markFieldContextIdMap.put(contextId,contextValueList.get(0));
                }
            }
        }
        return markFieldContextIdMap;
    }

    /**
     * 更新代理表单表里那些字段
     * @param mark
     * @param markFieldContextId
     * @param workflowId
     * @param requestId
     * @param refId
     * @param workflowSeqAlone
     * @param user
     * @param runtimeData
     */
    public void updateFormFieldByRequestId(String mark, String markFieldContextId, long workflowId, long requestId
            , long refId, boolean workflowSeqAlone, WeaUser user, RequestRuntimeDataEntity runtimeData) {
        // An empty context id or "0" means no mark field is configured, so nothing is stored.
        // Otherwise the context id itself is used as the field id unless workflowSeqAlone is set.
        if(StringUtils.isEmpty(markFieldContextId) || "0".equals(markFieldContextId)){
            return;
        }
        long fieldId = Long.parseLong(markFieldContextId);
        // With workflowSeqAlone the context id is mapped to the form field id of the first
        // matching field. If no field matches, there is no field to store the mark in.
        if (workflowSeqAlone) {
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setContextId(Long.parseLong(markFieldContextId));
            List<WfFormFieldEntity> contextFieldIdList = wfFormFieldService.getFormFieldByCondition(condition, user);
            if (contextFieldIdList.isEmpty()) {
                return;
            }
            WfFormFieldEntity contextFieldInfo = contextFieldIdList.get(0);
            fieldId = contextFieldInfo.getId();
        }
        // Failures while recording into runtime data are only logged, so the form update below
        // still runs. For example, null otherDatas reaches the else branch and throws
        // NullPointerException there, which the catch logs.
        try {
            //将生成流水号相关信息放到runtimeData的otherDatas中
            if(runtimeData!=null){
                if (runtimeData.getOtherDatas() != null && runtimeData.getOtherDatas().get("markFieldIdMap") != null) {
                    Map<String, String> markFieldIdMap = (Map<String, String>) runtimeData.getOtherDatas().get("markFieldIdMap");
                    if (markFieldIdMap == null) {
                        markFieldIdMap = new HashMap<>();
                    }
                    // An existing markFieldIdMap is extended rather than replaced, so marks
                    // written earlier for other fields in the same runtime data are kept. Each
                    // entry maps the field id, as a string, to its mark.
                    markFieldIdMap.put(fieldId + "", mark);
                    runtimeData.getOtherDatas().put("markFieldIdMap",markFieldIdMap);
                } else {
                    Map<String, String> markFieldIdMap = new HashMap<>();
                    markFieldIdMap.put(fieldId + "", mark);
                    runtimeData.getOtherDatas().put("markFieldIdMap",markFieldIdMap);
                }
            }
        } catch (Exception e) {
            logger.error("updateFormFieldByRequestId == runtimeData", e);
        }
        WfFormDataDto wfFormDataDto = new WfFormDataDto();
        wfFormDataDto.setRequestId(requestId);
        wfFormDataDto.setModule(ModuleUtil.getModuleName());
        wfFormDataDto.setWorkflowId(workflowId);
        wfFormDataDto.setOperateType(OperationType.GENERATE_NUMBER);
        // The mark is always written to the workflow's first related form. Its id becomes the
        // relate form id, and its relate key becomes the form id.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
        wfFormDataDto.setRelateFormId(firstRelateForm.getId());
        wfFormDataDto.setFormId(firstRelateForm.getRelateKey());
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("refId", refId);
        wfFormDataDto.setOtherParams(otherParams);

        List<WfFormDataDetailDto> wfFormDataDetailDtoArrayList = new ArrayList<>();
        WfFormDataDetailDto wfFormDataDetailDto = new WfFormDataDetailDto();
        // The change carries exactly one field value, the generated mark, for the resolved field
        // id.
        wfFormDataDetailDto.setFieldId(fieldId);
        wfFormDataDetailDto.setValue(mark);

        wfFormDataDetailDtoArrayList.add(wfFormDataDetailDto);
        wfFormDataDto.setFieldValues(wfFormDataDetailDtoArrayList);
        //更新代理表单
        try {
            // A failed form update is logged together with the JSON of the request DTO and the
            // user id, and is not rethrown. The caller therefore continues as if the write
            // happened.
            wfFormService.changeFormData(wfFormDataDto, user);
        }catch (Exception e){
            try {
                logger.info(JSON.toJSONString(wfFormDataDto));
                logger.info(JSON.toJSONString(user.getUserId()));
            }catch (Exception e2){}
            logger.error("updateFormFieldByRequestId====wfFormService.changeFormData==",e);
        }
    }

    /**
     * 更新系统字段的流程编号记录操作日志
     * @param recordId  记录id，为0或-1时不记录日志
     * @param oldRequestMark
     * @param newRequestMark
     * @param requestId
     * @param nodeId
     * @param user
     * @param isMobile
     * @param otherParams
     */
    public void updateWfcRequestBaseMarkLog(long recordId,String oldRequestMark,String newRequestMark,long  requestId,long nodeId, WeaUser user, Boolean isMobile, Map<String,Object> otherParams){
        try{
            // No entry is logged when recordId is 0 or -1, when both marks are null or when both
            // are equal. A change from null to a value, or the reverse, is logged.
            if(recordId == 0 || recordId == -1){
                return;
            }
            if(oldRequestMark == null && newRequestMark == null){
                return;
            }
            if(oldRequestMark!= null && newRequestMark!=null){
                if(oldRequestMark.equals(newRequestMark)){
                    return;
                }
            }

            // The entry is recorded as a save with operation type GENERATE_NUMBER at the current
            // node. A null isMobile fails on unboxing, and the outer catch logs that failure.
            TableCompareDataEntity logEntity = new TableCompareDataEntity();
            logEntity.setId(IdGenerator.generate());
            logEntity.setRequestId(requestId);
            logEntity.setSrc(RequestOperateTypeEnum.SAVE);
            logEntity.setOperationType(OperationType.GENERATE_NUMBER);
            logEntity.setUserId(user.getUserId());
            logEntity.setTime(LocalDateTime.now());
            logEntity.setCurrentNodeId(nodeId);
            logEntity.setClientType(isMobile ? "mobile" : "pc");
            logEntity.setRecordId(recordId);

            // The compare data is added before the message is sent, so the sent entry already
            // holds the old and new requestmark values under the REQUESTMARK system field type.
            addLog(MarkUtils.TABLE_WFC_REQUEST_BASE, logEntity, MarkUtils.COLUMN_REQUEST_MARK, oldRequestMark, newRequestMark, WfpSysFieldType.REQUESTMARK.getType());
            wfWeaFormLogService.sendSimpleFormDataLogMessage(logEntity, user);
        }catch (Exception e){
            logger.error("更新系统字段的流程编号记录操作日志异常",e);
        }
    }

    /**
     * Reorders the arguments into the order expected by TableCompareDataEntity.addLog, which puts
     * the field type first.
     */
    private void addLog(String tableName, TableCompareDataEntity logEntity, String key, Object oldValue, Object newValue, Integer field) {
        logEntity.addLog(field, tableName, key, oldValue, newValue);
    }

    /**
     * @Description 获取MarkInfoEntityDto对象
     * @param requestInfo
     * @param requestContext
     * @return MarkInfoEntityDto
     */
    public MarkInfoEntityDto initMarkInfoEntityDto(RequestRuntimeDataEntity requestInfo,Map<String, String> requestContext){
        // The mark id is the request id and the mark object id is the workflow id. The creator is
        // the base info's user id, falling back to the create user when that id is 0.
        MarkInfoEntityDto markInfoEntityDto = new MarkInfoEntityDto();
        markInfoEntityDto.setMarkId(requestInfo.getRequestId());
        markInfoEntityDto.setMarkObjId(requestInfo.getWorkflowId());
        markInfoEntityDto.setCreator(requestInfo.getRequestBaseInfo().getUserId());
        if(requestInfo.getRequestBaseInfo().getUserId() == 0){
            markInfoEntityDto.setCreator(requestInfo.getCreateUser().getUserId());
        }
        markInfoEntityDto.setUser(requestInfo.getCurrentUser());
        // requestContext must hold a numeric "markDefId". A missing or non-numeric value throws
        // NumberFormatException.
        markInfoEntityDto.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
        markInfoEntityDto.setTest(requestInfo.getRequestBaseInfo().isTest());
        markInfoEntityDto.setMarkSourceTypeEnum(MarkSourceTypeEnum.SYSTEM_MARK);
        markInfoEntityDto.setRequestName(requestInfo.getRequestBaseInfo().getRequestName());
        // An empty request name on the base info falls back to the name in the request parameters.
        if(StringUtils.isEmpty(markInfoEntityDto.getRequestName())){
            markInfoEntityDto.setRequestName(requestInfo.getRequestParamData().getRequestName());
        }
        //测试属性不一致时以请求参数中的值为准
        if(requestInfo.getRequestBaseInfo().isTest() != requestInfo.getRequestParamData().isTest()){
            markInfoEntityDto.setTest(requestInfo.getRequestParamData().isTest());
        }

        // The request's current mark and creation time are carried along with the new mark
        // request.
        markInfoEntityDto.setOldRequestmark(requestInfo.getRequestBaseInfo().getRequestMark());
        markInfoEntityDto.setRequestCreateDateTime(requestInfo.getRequestBaseInfo().getCreateDateTime());
        return markInfoEntityDto;
    }
}
