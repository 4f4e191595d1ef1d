/*
 * Builds the system field values sent with an ESB event for one request and returns them as a JSON
 * string. It loads the request's base record, then gathers details from the request log at the
 * trigger node, the workflow's first related form, the workflow definition and its type, the
 * request's level and security level, the print count, the finish time and each node's operators.
 * These values fill one parameter object, which the execute utility turns into a map. Values from
 * the workflow's bridge service are merged on top, and the map is serialized.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetSysValueParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetSysValueResultDto;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcEsbRest;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.util.esb.WfcEsbExecuteUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcEsbRest")
public class WfcEsbRestImpl implements WfcEsbRest {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;
    /**
     * Remote references resolved in the workflow_engine group, used for the workflow definition,
     * type names, custom level names and the first related form.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    WfpCustomLevelRest wfpCustomLevelRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;
    @Autowired
    WfcEsbExecuteUtil esbExecuteUtil;

    /**
     * Every failure inside the outer try is logged and rethrown to the caller. Success is
     * returned only when the event parameters were produced.
     */
    @Override
    public WeaResult<GetSysValueResultDto> getSysFieldValue(GetSysValueParamsDto sysValueParamsDto) {
        // The user is resolved first because its tenant key scopes the base-record lookup and it
        // binds the services used below.
        WeaUser user = OrgUtil.getUser(sysValueParamsDto.getUserId());
        logger.info("esb获取系统字段json:{}",JSON.toJSONString(sysValueParamsDto));
        // This lookup sits outside the try, so its failures reach the caller without the wrapping
        // and logging below.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(sysValueParamsDto.getRequestId(),user.getTenantKey());
        GetSysValueResultDto getSysValueResultDto = new GetSysValueResultDto();
        EsbParamsDto esbParamsDto = new EsbParamsDto();
        try {
            String requestName = requestBaseInfoEntity.getRequestName();
            esbParamsDto.setRequestName(requestName);
            int flowStatus = requestBaseInfoEntity.getFlowStatus().getCode();
            esbParamsDto.setFlowStatus(flowStatus);
            LocalDateTime createDateTime = requestBaseInfoEntity.getCreateDateTime();
            esbParamsDto.setCreateDateTime(createDateTime);
            esbParamsDto.setOperateType("");
            esbParamsDto.setOperatorId(requestBaseInfoEntity.getUserId());
            esbParamsDto.setRequestId(sysValueParamsDto.getRequestId());
            esbParamsDto.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
            // The module name comes from ModuleUtil, not from the request record.
            String module = ModuleUtil.getModuleName();
            esbParamsDto.setModule(module);
            esbParamsDto.setTriggerNode(sysValueParamsDto.getTriggerNode());
            // Log entries are fetched for this request at the trigger node only.
            List<RequestLogEntity> requestLogEntities = ServiceUtil.getService(RequestInfoServiceImpl.class,user).findRequestLogByNodeId(sysValueParamsDto.getRequestId(),sysValueParamsDto.getTriggerNode());
            if (CollectionUtils.isNotEmpty(requestLogEntities)){
                // The last entry in the returned list supplies the log id, operate time and
                // remark. With no entries, those fields stay unset.
                RequestLogEntity requestLogEntity =  requestLogEntities.get(requestLogEntities.size()-1);
                esbParamsDto.setRequestLogId(requestLogEntity.getId());
                esbParamsDto.setOperateDatetime(requestLogEntity.getOperateDatetime());
                String remark = requestLogEntity.getRemark();
                if (StringUtils.isNotBlank(remark)) {
                    // A remark that begins with the fixed marker prefix has that prefix removed
                    // once before it is stored. Blank remarks are not set at all.
                    if (remark.startsWith("_weaverMte_")){
                        remark = remark.replaceFirst("_weaverMte_", "");
                    }
                    esbParamsDto.setRemark(remark);
                }
            }
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestBaseInfoEntity.getWorkflowId(), user);
            // A data id is set only when the workflow has a first related form with a relate type;
            // otherwise it stays unset.
            if (firstRelateForm != null && firstRelateForm.getRelateType() != null){
                long formDataId = wfcRelateFormDataUtil.getFormDataId(sysValueParamsDto.getRequestId(),firstRelateForm.getId(), user);
                esbParamsDto.setDataId(formDataId);
            }
            esbParamsDto.setSerialNumber(requestBaseInfoEntity.getRequestMark());
            long creatorId = requestBaseInfoEntity.getUserId();
            esbParamsDto.setCreatorId(creatorId);
            // Workflow definition lookups use the creator's id, and only the first element of the
            // returned list is read.
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpPathRest.getBaseInfoByIdS(Lists.newArrayList(requestBaseInfoEntity.getWorkflowId()), creatorId).get(0);
            esbParamsDto.setWorkflowName(wfpBaseInfoEntity.getWorkflowName());
            esbParamsDto.setWorkflowDesc(wfpBaseInfoEntity.getWorkflowDesc());
            // A positive workflow type sets the type id and, when the type lookup finds it, the
            // type name. Zero or a negative value sets id -1 and a localized label whose default
            // text is shown.
            if (wfpBaseInfoEntity.getWorkflowType() > 0) {
                esbParamsDto.setWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
                WfpTypeInfoEntity wfpTypeInfo = wfpTypeSetRest.getWfpTypeInfo(wfpBaseInfoEntity.getWorkflowType(), creatorId);
                if (wfpTypeInfo != null) {
                    esbParamsDto.setWorkflowTypeName(wfpTypeInfo.getTypeName());
                }
            } else {
                esbParamsDto.setWorkflowTypeId(-1L);
                esbParamsDto.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L, "其它"));
            }
            // Request level 0 counts as a real level and is looked up, while the security level
            // must be above 0. The level name prefers the custom name and falls back to the
            // default name when the custom one is null or empty.
            if (requestBaseInfoEntity.getRequestLevel() >= 0) {
                esbParamsDto.setRequestLevelId(requestBaseInfoEntity.getRequestLevel());
                WfpCustomLevelRpcDto customLevelEntity = wfpCustomLevelRest.getCustomLevel(requestBaseInfoEntity.getRequestLevel(), creatorId);
                if (customLevelEntity != null)
                    esbParamsDto.setRequestLevelName(StringUtils.isNotEmpty(customLevelEntity.getCustomName()) ? customLevelEntity.getCustomName() : customLevelEntity.getDefaultName());
            }
            if (requestBaseInfoEntity.getSecLevel() > 0) {
                esbParamsDto.setSecLevelId(requestBaseInfoEntity.getSecLevel());
                esbParamsDto.setSecLevelName(wfSecLevelUtil.getResourceValidityShow(requestBaseInfoEntity.getSecLevel(),"",user.getTenantKey()));
            }
            // The print count comes from the system-context value lookup keyed by the PRINT_COUNT
            // constant.
            esbParamsDto.setPrintCount(sysContextValueUtil.getWfFieldValue(requestBaseInfoEntity,sysValueParamsDto.getRequestId(),SystemContext.PRINT_COUNT,requestBaseInfoEntity.getWorkflowId(),user).getValue());
            // The stored finish time wins. Without one, a request in normal-archive status gets
            // the current date, and any other status leaves the finish time unset.
            if (requestBaseInfoEntity.getFinishDateTime() != null) {
                esbParamsDto.setFinishTime(requestBaseInfoEntity.getFinishDateTime());
            } else if (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE) {
                esbParamsDto.setFinishTime(DateTimeUtil.getCurrentDate());
            }
            Map<String, Object> nodeOperator = new HashMap<>();
            Map<Long, Set<Long>> nodeOperateUser = ServiceUtil.getService(RequestDataServiceImpl.class, user).getNodeOperateUserByRequestId(sysValueParamsDto.getRequestId(),user.getTenantKey());
            // Each node becomes a key "nodeOperator_" plus the node id, holding its operator ids
            // as strings. For example, node 12 with users {5, 7} gives nodeOperator_12 = ["5",
            // "7"] in the set's iteration order, and a node with an empty set gets an empty list.
            if (MapUtils.isNotEmpty(nodeOperateUser)){
                for (Map.Entry<Long, Set<Long>> entry:nodeOperateUser.entrySet()){
                    List<String> userIds = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(entry.getValue())){
                        userIds = Convert.toList(String.class,entry.getValue());
                    }
                    nodeOperator.put("nodeOperator_"+entry.getKey(),userIds);
                }
            }
            esbParamsDto.setNodeOperator(nodeOperator);
            Map<String, Object> esbParamMap = esbExecuteUtil.getEsbParamMap(esbParamsDto);
            // Bridge-service values are merged after the base map is built, so a key present in
            // both takes the bridge value. A failure here is logged and skipped, and the base
            // parameters are still returned.
            try {
                BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(wfpBaseInfoEntity.getBridgeService());
                Map<String, Object> esbSysFieldValueMap = bridgeWfEngineServiceDispatchUtil.getEsbSysFieldValueMap(bridgeServiceEnum, requestBaseInfoEntity.getRequestId(),user);
                if (MapUtils.isNotEmpty(esbSysFieldValueMap)) {
                    esbParamMap.putAll(esbSysFieldValueMap);
                }
            }catch (Exception e){
                logger.error("requestid:"+requestBaseInfoEntity.getRequestId()+"getEsbSysFieldValueMap error",e);
            }
            getSysValueResultDto.setEventParams(JSON.toJSONString(esbParamMap));
        } catch (Exception e) {
            logger.error("requestid:"+sysValueParamsDto.getRequestId()+"获取动作流系统字段报错",e);
            throw new RuntimeException(e);
        }
        return WeaResult.success(getSysValueResultDto);
    }
}
