/*
 * Runs the configured add actions for a workflow request when the engine fires certain flow and
 * operate events, and records a log entry for each action it runs. The add actions are field
 * mappings, action-flow (ESB) calls and the workflow-to-document internal action. notify works out
 * a trigger type from the event and the operate type: save, approve, delete, force back, withdraw,
 * revert, leave node, arrive at node or link. It then calls addActionProcess once for each
 * affected node or link and stops at the first failed result. addActionProcess loads the action
 * list over RPC, filters it and builds the shared parameter maps once. It then runs each action in
 * order through checkCondition and executeSingleAddAction, collecting field-mapping writes in one
 * FmFormDataDto that updateFormData flushes. Log entries gather in a thread-local object that
 * notify opens first and flushes and clears in its finally block.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.util.TraceIdUtil;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.comformance.EsbTipType;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.dto.addaction.AddActionByCustomConditionDTO;
import com.zalmevel.workflow.common.dto.addaction.BatchGetFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.dto.addaction.ExecuteAddActionDTO;
import com.zalmevel.workflow.common.dto.addaction.FieldMappingExecuteInfoEntity;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.EsbReturnDto;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActonExecuteLogBo;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.cmd.CreateRequestAssignmentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.esb.WfcEsbExecuteUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.flow.WfcConditionUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.pathdef.entity.FieldMappingTempVariableEntity;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registers the listener for four flow events and five operate events and runs it synchronously
 * (async = false). notify must still filter on operate type, because one event can arrive with
 * many operate types.
 */
@WorkflowRequestListener(flowEvent = {WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE, WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN, WorkflowExeEventType.CREATE_END, WorkflowExeEventType.FLOW_START}
        , operateEvent = {WorkflowOperateEventType.FORCED_RAWBACK_START, WorkflowOperateEventType.DELETE_START, WorkflowOperateEventType.WITHDRAW_START, WorkflowOperateEventType.SAVE_END, WorkflowOperateEventType.RESTORED_START}, async = false, order = 1)
public class CustomFlowOperateListener implements WorkflowExeListener {

    // These are the operate types that let notify go on. Any other operate type returns success at
    // once, unless the flow event is CREATE_END, which always goes on.
    private static final Set<RequestOperateTypeEnum> OPERATE_SET = new HashSet<>(
            Arrays.asList(RequestOperateTypeEnum.REJECT, RequestOperateTypeEnum.REJECT_APPLY_AGREE,
                    RequestOperateTypeEnum.SUBMIT, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT, RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT,
                    RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT, RequestOperateTypeEnum.TAKE_BACK, RequestOperateTypeEnum.LOGIC_DELETE,
                    RequestOperateTypeEnum.WITH_DRAW, RequestOperateTypeEnum.MANDATORY_ARCHIVE, RequestOperateTypeEnum.INTERVENTION,
                    RequestOperateTypeEnum.SAVE, RequestOperateTypeEnum.RECOVER_TODO,RequestOperateTypeEnum.CUSTOM_FLOW));

    private static Logger log = LoggerFactory.getLogger(CustomFlowOperateListener.class);
    // Holds the execution-log collector for the notify call running on this thread. The listener's
    // fields are shared between calls, so a thread-local keeps the log lists of concurrent
    // requests apart. It is set by initAddActonExecuteLogBo and always removed in
    // removeAddActionExecuteLogBo.
    private static ThreadLocal<AddActonExecuteLogBo> addActionExecuteLogThreadLocal = new ThreadLocal<>();
    // The fields marked @RpcReference in the workflow_engine group are remote services. Each call
    // on them below is a remote call, and a failure there reaches the nearest catch.
    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;
    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    WfFormFieldService wfFormFieldService;
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    WfpCustomLevelRest wfpCustomLevelRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    WfcContextUtil wfcContextUtil;
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired
    DataRuleExecuteLogDao dataRuleExecuteLogDao;
    @Autowired
    ExecuteFieldMappingUtil executeFieldMappingUtil;
    @Autowired
    WfcConditionUtil conditionUtil;
    @Autowired
    WfcConditionUtil wfcConditionUtil;
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    @Autowired
    WfcEsbExecuteUtil esbExecuteUtil;
    @Autowired
    AddActionExecuteLogDao addActionExecuteLogDao;
    @Autowired
    WfWeaFormService wfWeaFormService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormFieldAPIService formFieldAPIService;

    // Used only by getEsbParamMap, to merge system-field values from a bridge service into the
    // action-flow parameters.
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    // notify runs its checks in a fixed order. First the operate-type gate, then the second-submit
    // short cut, then the log collector is opened. After that it dispatches to the delete,
    // force-back, withdraw, save/create, approve or restore handler. Anything left over is handled
    // inline: intervention, leave-node actions on submit or reject, and then link and arrive-node
    // actions. Any exception becomes a failed result, and the finally block always writes and
    // clears the logs.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity
            , Map<String, Object> customPropertiesMap) {
        try {

            // Example: operate type SAVE with event CAN_FLOW_TO_NEXT_NODE passes because SAVE is
            // in the set. An operate type outside the set passes only on CREATE_END.
            if(!OPERATE_SET.contains(requestEntity.getOperateType()) && eventType.getFlowEventType() != WorkflowExeEventType.CREATE_END) {
                return new WorkflowExeEventListenerResult(true);
            }

            if(requestEntity instanceof RequestRuntimeDataEntity) {
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                // A second submission that did not come over RPC skips every action on
                // CAN_FLOW_TO_NEXT_NODE. It returns success with secondSubmit=true in the extend
                // info. The log collector is not opened yet at this point, so nothing is recorded.
                if(requestRuntimeDataEntity.getRequestParamData() != null
                        && requestRuntimeDataEntity.getRequestParamData().isSeconedSubmit()
                        && requestRuntimeDataEntity.getRequestParamData().getFlowOperateSource() != FlowOperateSourceEnum.RPC
                        && eventType.getFlowEventType() == WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE) {
                    // The flag travels back to the engine in the extend info. No addActionInfo
                    // marks are set for this pass.
                    WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
                    result.getExtendInfo().put("secondSubmit", true);
                    return result;
                }
            }


            log.info("abc==requestId:{}==流转事件类型{}", requestEntity.getRequestId(), eventType.getFlowEventType());
            // This must run before any addActionProcess call, or setAddActionExecuteLog finds no
            // collector and records nothing. The matching flush is in the finally block below.
            initAddActonExecuteLogBo(requestEntity);
            //删除
            if(eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_START) {
                return deleteAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            //强制收回
            if(eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_START) {
                return forceBackAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            //撤回
            if(eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_START) {
                return withDrawAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            // SAVE_END and CREATE_END share the save handler, but an intervention save is left to
            // fall through to the later branches. CREATE_END reaches here even for operate types
            // outside OPERATE_SET, because the gate above lets it through.
            if((eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END || eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END) && !judgeInterventionType(requestEntity)) {
                return saveEndAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            //提交
            if(eventType.getFlowEventType() == WorkflowExeEventType.FLOW_START && judgeSubmitType(requestEntity)) {
                // FLOW_START with a submit-type operation runs the APPROVE trigger on the current
                // node.
                return approveAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            //恢复
            if(eventType.getOperateEventType() == WorkflowOperateEventType.RESTORED_START) {
                return recoverEndAddActionProcess(eventType, requestEntity, customPropertiesMap);
            }
            // The result can be null for operate types with no mapped execute time, such as SAVE,
            // LOGIC_DELETE and RECOVER_TODO. getExecuteList then sends no execute time in its
            // query.
            ExecuteTimeEnum executeTimeEnum = transExecuteTime(requestEntity);
            // From here on the entity must be RequestRuntimeDataEntity. Any other type throws a
            // ClassCastException, which the catch below turns into a failed result.
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            // An intervention on FLOW_TRANSACTION_BEFORE_OPEN first runs the current node's
            // leave-node (AFTER) actions. Only if those pass does it run the arrive (PRE) actions
            // of each next node.
            if(judgeInterventionType(requestEntity) && eventType.getFlowEventType() == WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN) {//干预
                WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.AFTER,
                        executeTimeEnum, Long.valueOf(requestEntity.getUserCurrentNode().getId()), requestEntity.getUserCurrentNode().getNodeName(),
                        Long.valueOf(requestEntity.getUserCurrentNode().getId()), false);
                // Each successful run is marked in addActionInfo under the trigger type plus the
                // node id. For example, node 8 gets the key AFTER's type, then "_8", mapped to
                // true. Other code can read this map to see which triggers already ran.
                if(result.isExeResult()) {
                    Map<String, Object> addActionInfoMap = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                    addActionInfoMap.put(TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId(), true);
                    requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap);
                    for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
                        // There is a fresh list for each next node, shared by the two PRE calls
                        // below. An action run under SUBMIT time is then skipped when the same
                        // node's actions are queried again under the intervention execute time.
                        // Example: if action 7 is configured for both times on node 9, it runs
                        // once.
                        List<Long> execActionId = new ArrayList<>();
                        if(nextNodeInfoEntity.getNextNode() == null || nextNodeInfoEntity.getNextNode().getId() == 0L) {
                            continue;
                        }
                        // With intervention enabled, the submit-time arrive actions run first. A
                        // failure returns right away, before the intervention-time actions.
                        if(requestRuntimeDataEntity.getRequestParamData().isEnableIntervention()) {
                            result = addActionProcess(requestEntity, TriggerTypeEnum.PRE, ExecuteTimeEnum.SUBMIT,
                                    Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), nextNodeInfoEntity.getNextNode().getNodeName()
                                    , Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), false, execActionId);
                            if(!result.isExeResult()) {
                                return result;
                            }
                            Map<String, Object> addActionInfoMap1 = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                            addActionInfoMap1.put(TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId(), true);
                            requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap1);
                        }
                        // executeTimeEnum is INTERVENE here, unless a custom-flow intervention
                        // mapped it otherwise. The shared execActionId list removes duplicates
                        // against the submit-time call.
                        result = addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum,
                                Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), nextNodeInfoEntity.getNextNode().getNodeName()
                                , Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), false, execActionId);
                        if(result.isExeResult()) {
                            Map<String, Object> addActionInfoMap1 = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                            addActionInfoMap1.put(TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId(), true);
                            requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap1);
                        } else {
                            return result;
                        }
                    }
                    // All next nodes passed. A fresh success is returned, so the extend info of
                    // the single runs is not carried back on this path.
                    return new WorkflowExeEventListenerResult(true);
                }
                // The leave-node actions failed. That result is returned and no arrive actions are
                // run.
                return result;
            }
            //提交，退回
            if(eventType.getFlowEventType() == WorkflowExeEventType.CAN_FLOW_TO_NEXT_NODE &&
                    (judgeSubmitType(requestEntity) || judgeRejectType(requestEntity))) {
                log.info("abc==requestId:{}==进入节点后附加操作", requestEntity.getRequestId());
                // Submit or reject on CAN_FLOW_TO_NEXT_NODE runs only the current node's
                // leave-node actions here. Events not handled above fall through to the link and
                // arrive-node pass below.
                WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum,
                        Long.valueOf(requestEntity.getUserCurrentNode().getId()), requestEntity.getUserCurrentNode().getNodeName()
                        , Long.valueOf(requestEntity.getUserCurrentNode().getId()), false);
                if(result.isExeResult()) {
                    Map<String, Object> addActionInfoMap = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                    addActionInfoMap.put(TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId(), true);
                    requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap);
                }
                return result;
            }
            // Collects the extend info, mainly cost logs, of every successful link and arrive run.
            // A later failure merges it into the failed result, so the caller sees the costs of
            // everything run before the failure.
            Map<String, Object> allExtendInfo = new HashMap<>();
            // Extra link ids are run before the links and nodes in nextNodeInfo. Ids that are null
            // or not positive are skipped.
            if(CollectionUtils.isNotEmpty(requestRuntimeDataEntity.getNeedRunAdditionalLinkIds())) {
                log.info("abc==requestId:{}==extendLink:{}", requestEntity.getRequestId(), requestRuntimeDataEntity.getNeedRunAdditionalLinkIds());
                for (Long needRunAdditionalLinkId : requestRuntimeDataEntity.getNeedRunAdditionalLinkIds()) {
                    if(needRunAdditionalLinkId == null || needRunAdditionalLinkId <= 0) {
                        continue;
                    }
                    //获取名称
                    String objName = "";
                    // If the link lookup returns null, the actions still run with an empty name
                    // and a null trigger node. That null trigger node then reaches the
                    // field-mapping refId and the action-flow triggerNode.
                    Long triggerNode = null;
                    WfpNodeLinkEntity wfpNodeLinkEntity = wfpNodeLinkRest.getLinkById(needRunAdditionalLinkId, requestEntity.getRequestBaseInfo().getUserId());
                    if(wfpNodeLinkEntity != null) {
                        objName = wfpNodeLinkEntity.getLinkName();
                        triggerNode = wfpNodeLinkEntity.getSrcNodeId();
                    }
                    // Link actions have no execute time, so the query matches only on trigger type
                    // LINK and the link id.
                    WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.LINK, null,
                            needRunAdditionalLinkId, objName, triggerNode,
                            false);
                    if(result.isExeResult()) {
                        Map<String, Object> addActionInfoMap = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo())
                                .orElse(new HashMap<>());
                        addActionInfoMap.put(TriggerTypeEnum.LINK.getType() + "_" + needRunAdditionalLinkId, true);
                        requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap);
                        allExtendInfo.putAll(result.getExtendInfo());
                    } else {
                        result.getExtendInfo().putAll(allExtendInfo);
                        return result;
                    }
                }
            }

            // For each next-node entry, its link actions run first and then the arrive actions of
            // its target node. Example: entries (link A → node X) and (link B → node Y) run A, X,
            // B, Y, stopping at the first failure.
            for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
                WorkflowExeEventListenerResult result = null;
                // A link id of 0 means the entry carries no real link, so only the node part runs.
                if(nextNodeInfoEntity.getNodeLink() != null && nextNodeInfoEntity.getNodeLink().getId() != 0L) {
                    log.info("abc==requestId:{}==执行出口==triggerNode:{}", requestEntity.getRequestId(), nextNodeInfoEntity.getNodeLink().getId());
                    result = addActionProcess(requestEntity, TriggerTypeEnum.LINK, null,
                            Long.valueOf(nextNodeInfoEntity.getNodeLink().getId()), nextNodeInfoEntity.getNodeLink().getLinkName()
                            , Long.valueOf(nextNodeInfoEntity.getNodeLink().getSrcNodeId()), false);
                    if(!result.isExeResult()) {
                        result.getExtendInfo().putAll(allExtendInfo);
                        return result;
                    } else {
                        Map<String, Object> addActionInfoMap = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                        addActionInfoMap.put(TriggerTypeEnum.LINK.getType() + "_" + nextNodeInfoEntity.getNodeLink().getId(), true);
                        requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap);
                        allExtendInfo.putAll(result.getExtendInfo());
                    }
                }
                // An entry without a real target node, with an id of 0, gets only its link
                // actions.
                if(nextNodeInfoEntity.getNextNode() == null || nextNodeInfoEntity.getNextNode().getId() == 0L) {
                    continue;
                }
                // For each entry, the arrive actions run with the execute time taken from the
                // operate type. Their success mark and extend info are collected the same way as
                // for links.
                log.info("abc==requestId:{}==执行下个节点前==triggerNode:{}==isEnableIntervention:{}", requestEntity.getRequestId(), nextNodeInfoEntity
                        .getNextNode().getId(), requestRuntimeDataEntity.getRequestParamData().isEnableIntervention());
                result = addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum,
                        Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), nextNodeInfoEntity.getNextNode().getNodeName()
                        , Long.valueOf(nextNodeInfoEntity.getNextNode().getId()), false);
                if(result.isExeResult()) {
                    Map<String, Object> addActionInfoMap = Optional.ofNullable(requestRuntimeDataEntity.getAddActionInfo()).orElse(new HashMap<>());
                    addActionInfoMap.put(TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId(), true);
                    requestRuntimeDataEntity.setAddActionInfo(addActionInfoMap);
                    allExtendInfo.putAll(result.getExtendInfo());
                    continue;
                } else {
                    result.getExtendInfo().putAll(allExtendInfo);
                    return result;
                }
            }

            // Every link and node passed. The merged extend info is returned with a success.
            WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
            result.getExtendInfo().putAll(allExtendInfo);
            return result;

        } catch (Exception e) {
            // Any exception, including a rethrown RPC failure from getExecuteList in sync mode,
            // ends the event with a generic failure message from a system label.
            log.error("requestid:" + requestEntity.getRequestId(), e);
            WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(false);
            result.setMsgTitle(SystemEnv.getHtmlLabelName(106170, "调用附加操作失败"));
            return result;
        } finally {
            // This runs on every path, including the early returns after the collector was opened,
            // so thread-local state never leaks to the next request served by this thread.
            removeAddActionExecuteLogBo(requestEntity);
        }
    }

    // executeAction returns false only for a custom-flow menu action of type FLOW that is running
    // PRE or AFTER actions at SUBMIT time. In that case the entity's isCustomExecuteAction flag
    // decides. Every other combination runs normally. Example: a CUSTOM_FLOW FLOW action with
    // isCustomExecuteAction=false skips its submit-time node actions but still runs its link
    // actions.
    private boolean executeAction(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                  ExecuteTimeEnum executeTimeEnum) {
        if(requestEntity.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW
                && (triggerTypeEnum == TriggerTypeEnum.PRE || triggerTypeEnum == TriggerTypeEnum.AFTER)
                && executeTimeEnum != null
                && executeTimeEnum == ExecuteTimeEnum.SUBMIT && requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity runtimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            if(runtimeDataEntity.getCustomActionType() == WfpMenuActionType.FLOW) {
               return runtimeDataEntity.isCustomExecuteAction();
            }
        }
        return true;
    }

    // For custom-flow operations, the menu action types FLOW, SELECT_FLOW and SUBMIT_TO_NEXT count
    // as a submit. Otherwise the check uses the plain submit operate types, including the sign and
    // approval variants.
    public boolean judgeSubmitType(WorkflowRequestEntityInterface requestEntity) {
        if(requestEntity.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW && requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity runtimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            return Lists.newArrayList(WfpMenuActionType.FLOW, WfpMenuActionType.SELECT_FLOW, WfpMenuActionType.SUBMIT_TO_NEXT).contains(runtimeDataEntity.getCustomActionType());
        }
        return Lists.newArrayList(RequestOperateTypeEnum.SUBMIT, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT,
                RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT, RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT).contains(requestEntity.getOperateType());
    }

    // A custom-flow operation counts as an intervention when its menu action type is INTERVENTION.
    // Any other request counts only when its operate type is INTERVENTION.
    public boolean judgeInterventionType(WorkflowRequestEntityInterface requestEntity) {
        if(requestEntity.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW && requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity runtimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            return WfpMenuActionType.INTERVENTION == runtimeDataEntity.getCustomActionType();
        }
        return requestEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION;
    }

    // Both plain reject and reject-with-agree count as a reject.
    public boolean judgeRejectType(WorkflowRequestEntityInterface requestEntity) {
        return Lists.newArrayList(RequestOperateTypeEnum.REJECT, RequestOperateTypeEnum.REJECT_APPLY_AGREE).contains(requestEntity.getOperateType());
    }


    // transExecuteTime maps the operate type to the execute time used in the action query, and
    // returns null when nothing matches. Example: MANDATORY_ARCHIVE gives FORCE_OVER, and SAVE
    // gives null.
    public ExecuteTimeEnum transExecuteTime(WorkflowRequestEntityInterface requestEntity) {
        switch (requestEntity.getOperateType()) {
            case REJECT:
            case REJECT_APPLY_AGREE:
                return ExecuteTimeEnum.REJECT;
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
                return ExecuteTimeEnum.SUBMIT;
            case TAKE_BACK:
                return ExecuteTimeEnum.FORCE_BACK;
            case WITH_DRAW:
                return ExecuteTimeEnum.WITHDRAW;
            case MANDATORY_ARCHIVE:
                return ExecuteTimeEnum.FORCE_OVER;
            case INTERVENTION:
                return ExecuteTimeEnum.INTERVENE;
            // This case has no break. A custom-flow type other than FLOW, SELECT_FLOW or
            // INTERVENTION, or an entity that is not runtime data, falls through to default and
            // ends with null.
            case CUSTOM_FLOW: {
                if(requestEntity instanceof RequestRuntimeDataEntity) {
                    RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                    switch (requestRuntimeDataEntity.getCustomActionType()) {
                        case FLOW:
                        case SELECT_FLOW:
                            return ExecuteTimeEnum.SUBMIT;
                        case INTERVENTION:
                            return ExecuteTimeEnum.INTERVENE;
                        default:
                            break;
                    }
                }
            }
            default:
                break;
        }
        return null;
    }

    // This overload runs every matching action, with no de-duplication across calls.
    public WorkflowExeEventListenerResult addActionProcess(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                                           ExecuteTimeEnum executeTimeEnum, Long objId, String objName,
                                                           Long triggerNode, boolean isAsync) {
        return addActionProcess(requestEntity, triggerTypeEnum, executeTimeEnum, objId, objName, triggerNode, isAsync, null);
    }

    /**
     * The form CustomFlowOperateFlowEndListener calls: without the trigger object's name.
     */
    public WorkflowExeEventListenerResult addActionProcess(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                                           ExecuteTimeEnum executeTimeEnum, Long objId, Long triggerNode, boolean isAsync) {
        return addActionProcess(requestEntity, triggerTypeEnum, executeTimeEnum, objId, null, triggerNode, isAsync, null);
    }

    /**
     * As above, running only the given add actions (execActionId).
     */
    public WorkflowExeEventListenerResult addActionProcess(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                                           ExecuteTimeEnum executeTimeEnum, Long objId, Long triggerNode, boolean isAsync,
                                                           List<Long> execActionId) {
        return addActionProcess(requestEntity, triggerTypeEnum, executeTimeEnum, objId, null, triggerNode, isAsync, execActionId);
    }

    // addActionProcess is the core runner. It checks the gate and loads the actions, filters them
    // for test mode, and builds the field-mapping, ESB and system-context inputs only when some
    // action needs them. It then runs the actions in order and writes any pending field-mapping
    // data. In sync mode (isAsync false) the first failure stops the run and returns. In async
    // mode failures are logged per action and the run goes on.
    public WorkflowExeEventListenerResult addActionProcess(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                                           ExecuteTimeEnum executeTimeEnum, Long objId, String objName,
                                                           Long triggerNode, boolean isAsync, List<Long> execActionId) {
        log.info("abc==requestId:{}==附加操作{}执行", requestEntity.getRequestId(), isAsync ? "异步" : "同步");
        // When the custom-flow gate blocks this trigger, the result is success with no RPC call
        // and no log entry.
        if(!executeAction(requestEntity, triggerTypeEnum, executeTimeEnum)) {
            return new WorkflowExeEventListenerResult(true);
        }
        // The request id is registered with RequestShardingTableUtil before the action lookup and
        // the form and data access that follow.
        RequestShardingTableUtil.addSharingKey(requestEntity.getRequestId());
        long startTime = System.currentTimeMillis();
        List<String> logList = new ArrayList<>();
        List<String> esbCost = new ArrayList<>();
        // In sync mode an RPC failure here throws and reaches notify's catch. In async mode it
        // arrives as an empty list.
        List<ExecuteAddActionDTO> addActionList = getExecuteList(requestEntity, triggerTypeEnum, executeTimeEnum, objId, isAsync);
        // An empty list, which is also what a failed RPC yields in async mode, counts as success.
        if(addActionList.isEmpty()) {
            return new WorkflowExeEventListenerResult(true);
        }
        boolean hasEsbAction = false;
        boolean hasFieldMapping = false;
        boolean hasConditionKey = false;
        boolean hasCustomTriggerEsb = false;
        int fieldMappingCount = 0;
        int esbActionCount = 0;
        List<Long> fieldMappingIdList = new ArrayList<>();//获取赋值列表
        List<ExecuteAddActionDTO> newExecuteAddActionDTO = new ArrayList<>();
        // This first pass drops actions excluded by test mode. It also sets flags that decide
        // which costly inputs are built later: type 2 counts as an ESB action, and type 0 as a
        // field mapping whose id is collected for one batch config fetch. Example: actions [type
        // 0, type 2 CustomTrigger] set hasFieldMapping, hasEsbAction and hasCustomTriggerEsb.
        for (ExecuteAddActionDTO addActionDTO : addActionList) {
            if(!judgeExecuteThisAction(addActionDTO, requestEntity)) {
                continue;
            }
            if(addActionDTO.getActionType() == 2) {
                esbActionCount++;
                if("CustomTrigger".equals(addActionDTO.getEventType())) {
                    hasCustomTriggerEsb = true;
                }
                hasEsbAction = true;
            }
            if(addActionDTO.getActionType() == 0) {
                fieldMappingCount++;
                fieldMappingIdList.add(addActionDTO.getActionId());
                hasFieldMapping = true;
            }
            if(addActionDTO.getConditionKey() != null && addActionDTO.getConditionKey() > 0) {
                hasConditionKey = true;
            }
            newExecuteAddActionDTO.add(addActionDTO);
        }
        // The log entry records how long the lookup and filtering took, with the counts.
        writeLog(startTime, logList, null, "esbCount:" + esbActionCount + "=fieldMappingCount:" + fieldMappingCount);

        // If test mode filtered out every action, the result is success.
        if(CollectionUtils.isEmpty(newExecuteAddActionDTO)) {
            return new WorkflowExeEventListenerResult(true);
        }
        //获取用户
        WeaUser creatorUser = OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId());
        // This user is used only for condition checks. A missing current user or a robot user is
        // replaced by the request creator.
        WeaUser currentUser = requestEntity.getCurrentUser();
        if(currentUser == null || RobotUtil.isRoboter(currentUser.getUserId())) {
            currentUser = creatorUser;
        }
        // RPC calls for the rest of the run go to the creator's tenant. The old tenant key is
        // saved so that the finally block can restore it, even on the early failure returns.
        String preTenantKey = TenantRpcContext.getTenantKey();
        try {
            if(StringUtils.isEmpty(creatorUser.getTenantKey())) {
                log.info("abc==requestId:" + requestEntity.getRequestId() + "~tenantKey is empty and userId:" + creatorUser.getUserId());
            }
            // An empty creator tenant key is only logged. The target tenant is still set to that
            // empty value.
            TenantRpcContext.setTargetTenantKey(creatorUser.getTenantKey());
            FieldMappingExecuteInfoEntity fieldMappingExecuteInfoEntity = new FieldMappingExecuteInfoEntity();
            FieldMappingTempVariableEntity fieldMappingTempVariableEntity = new FieldMappingTempVariableEntity();
            Map<String, Long> fieldMappingParams = new HashMap<>();
            // Field-mapping parameters are built when any field mapping runs, or when a
            // CustomTrigger ESB action needs them as its input. Otherwise the map stays empty and
            // the execute-info entity stays a default instance.
            if(hasFieldMapping) {
                fieldMappingParams = getFieldMappingParamMap(requestEntity, triggerNode, creatorUser);
                fieldMappingExecuteInfoEntity = getFieldMappingExecuteInfoEntity(fieldMappingIdList, requestEntity, creatorUser, fieldMappingParams);
            } else if(hasCustomTriggerEsb) {
                fieldMappingParams = getFieldMappingParamMap(requestEntity, triggerNode, creatorUser);
            }
            writeLog(startTime, logList, null, "fmInfo");

            Map<String, Object> systemFieldMap = new HashMap<>();
            // Without any ESB action, only triggerNode is put in the map. The workflow-to-document
            // action reads it from there.
            if(hasEsbAction) {
                systemFieldMap = getEsbParamMap(requestEntity, triggerNode, creatorUser, triggerTypeEnum, executeTimeEnum,fieldMappingParams);
            } else {
                systemFieldMap.put("triggerNode", triggerNode);
            }
            writeLog(startTime, logList, null, "esbInfo");
            Map<SystemContext, WfFieldValueEntity> sysContextMap = new HashMap<>();
            // System-context values are loaded only when some action has a condition. They are
            // loaded once and reused for every condition check in this run.
            if(hasConditionKey) {
                sysContextMap = sysContextValueUtil.getMoreSystemContextValue(requestEntity.getRequestId(), Arrays.asList(SystemContext.values()), creatorUser);
            }
            writeLog(startTime, logList, null, "sysField");
            // The form operation type depends only on the trigger type. It is passed to every
            // form-data write in this run.
            OperationType operationType = getFormOperateType(requestEntity.getOperateType(), triggerTypeEnum, executeTimeEnum);
            // This object collects the field-mapping results of consecutive actions, so they are
            // written in one updateFormData call instead of one write per action.
            FmFormDataDto tempFormDataDto = new FmFormDataDto();
            tempFormDataDto.setMobile(judgeIsMobile(requestEntity));
            //todo 现在按照addAction顺序执行 不能按照同一个表单进行更新
            for (ExecuteAddActionDTO addActionDTO : newExecuteAddActionDTO) {
                //staged或者select  需要即时更新数据
                ExecuteStatusInfoBo executeStatusInfoBo = new ExecuteStatusInfoBo();
                // The trigger object's name is copied into each action's log entry.
                executeStatusInfoBo.setObjName(objName);
                // Pending field-mapping data is written first when the next action could read form
                // data. That is the case when it has a condition, when it is not a field mapping,
                // or when its mapping config has a first field. Example: mapping A followed by ESB
                // action B writes A's values before B runs, while two plain mappings accumulate
                // and are written together at the end. The config lookup is reached only for
                // type-0 actions with no condition.
                if(((addActionDTO.getConditionKey() != null && addActionDTO.getConditionKey() > 0)
                        || addActionDTO.getActionType() != 0 ||
                        fieldMappingExecuteInfoEntity.getFieldMappingMap().get(addActionDTO.getActionId()).getFirstField() != null)
                        && hasFieldMapping && CollectionUtils.isNotEmpty(tempFormDataDto.getDataDetails())) {
                    WorkflowExeEventListenerResult result = updateFormData(requestEntity, tempFormDataDto,
                            fieldMappingParams, fieldMappingExecuteInfoEntity.getCurrentOperator(), operationType);
                    // A failed write stops a sync run and carries the cost logs. An async run
                    // ignores it and keeps going.
                    if(!result.isExeResult() && !isAsync) {
                        result.getExtendInfo().put(triggerTypeEnum.name() + "_addActionCost", logList);
                        result.getExtendInfo().put(triggerTypeEnum.name() + "_" + objId + "_addActionCost_EsbCost", esbCost);
                        return result;
                    }
                }
                // A failed condition is not an error. It is logged with condition check 0 and the
                // action is skipped, and the run continues.
                if(!checkCondition(addActionDTO.getConditionKey(), sysContextMap, requestEntity, currentUser)) {
                    executeStatusInfoBo.setConditionCheck(false);
                    executeStatusInfoBo.setSuccess(false);
                    setAddActionExecuteLog(addActionDTO, requestEntity, executeStatusInfoBo);
                    writeLog(startTime, logList, addActionDTO, "condition:" + addActionDTO.getConditionKey() + "校验失败");
                    continue;
                }
                executeStatusInfoBo.setConditionCheck(true);
                if(addActionDTO.getConditionKey() != null && addActionDTO.getConditionKey() > 0) {
                    writeLog(startTime, logList, addActionDTO, "condition");
                }
                // The de-duplication happens after the condition check. An action whose condition
                // fails here is not recorded and can still run in a later call that shares the
                // same list.
                if(execActionId != null) {
                    if(execActionId.contains(addActionDTO.getActionId())) {
                        continue;
                    } else {
                        execActionId.add(addActionDTO.getActionId());
                    }
                }
                // The same systemFieldMap, temp-variable entity and FmFormDataDto are passed to
                // every action. Values one action puts into them can be seen by the actions after
                // it.
                WorkflowExeEventListenerResult result = executeSingleAddAction(requestEntity, addActionDTO, systemFieldMap,
                        fieldMappingTempVariableEntity, fieldMappingParams, creatorUser, fieldMappingExecuteInfoEntity, esbCost,
                        tempFormDataDto, executeStatusInfoBo);

                writeLog(startTime, logList, addActionDTO, "actionCost");
                // In sync mode the first failed action ends the run. The cost logs are attached so
                // the caller can show how far it got.
                if(!result.isExeResult() && !isAsync) {
                    result.getExtendInfo().put(triggerTypeEnum.name() + "_addActionCost", logList);
                    result.getExtendInfo().put(triggerTypeEnum.name() + "_" + objId + "_addActionCost_EsbCost", esbCost);
                    return result;
                }
            }
            // Any field-mapping data still pending after the last action is written here.
            if(hasFieldMapping && CollectionUtils.isNotEmpty(tempFormDataDto.getDataDetails())) {
                WorkflowExeEventListenerResult result = updateFormData(requestEntity, tempFormDataDto,
                        fieldMappingParams, fieldMappingExecuteInfoEntity.getCurrentOperator(), operationType);
                if(!result.isExeResult() && !isAsync) {
                    result.getExtendInfo().put(triggerTypeEnum.name() + "_addActionCost", logList);
                    result.getExtendInfo().put(triggerTypeEnum.name() + "_" + objId + "_addActionCost_EsbCost", esbCost);
                    return result;
                }
            }
            // Success keys combine the trigger type and the object id. Example: PRE on node 12
            // gives "PRE_12_addActionCost" and "PRE_12_addActionCost_EsbCost", so runs for
            // different nodes do not overwrite each other in the merged extend info.
            WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
            result.getExtendInfo().put(triggerTypeEnum.name() + "_" + objId + "_addActionCost", logList);
            result.getExtendInfo().put(triggerTypeEnum.name() + "_" + objId + "_addActionCost_EsbCost", esbCost);
            return result;
        } finally {
            // The tenant key that was current before this method is restored.
            TenantRpcContext.setTargetTenantKey(preTenantKey);
        }
    }

    // updateFormData writes the collected field-mapping data through ExecuteFieldMappingUtil. A
    // thrown exception becomes a failed result, whose title carries the exception message or a
    // fallback label.
    public WorkflowExeEventListenerResult updateFormData(WorkflowRequestEntityInterface requestEntity, FmFormDataDto fmFormDataDto,
                                                         Map<String, Long> fieldMappingMap, WeaUser user, OperationType operationType) {
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        try {
            long t0 = System.currentTimeMillis();
            executeFieldMappingUtil.updateFormData(fmFormDataDto, fieldMappingMap, user, new HashMap<>(), operationType);
            // Clearing the buffers only after a successful write lets addActionProcess reuse the
            // same object without writing the same details twice.
            fmFormDataDto.getDataDetails().clear();
            fmFormDataDto.getCoverMap().clear();
            log.info("更新值完毕requestId:{}==耗时:{}", requestEntity.getRequestId(), System.currentTimeMillis() - t0);
        } catch (Exception e) {
            log.error(String.valueOf(requestEntity.getRequestBaseInfo()) + "==", e);
            String message = e.getMessage();
            if(StringUtils.isEmpty(message)) {
                message = SystemEnv.getHtmlLabelName(204231, "赋值执行失败");
            }
            result.setExeResult(false);
            result.setMsgTitle("【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + message);
        }
        return result;
    }

    // All collected mapping ids are loaded in one RPC call, the operating user is resolved, and
    // everything is packed into the entity the mapping executor reads. For forms flagged
    // isNewComp, each mapping id also gets the list of field definitions for its context fields.
    private FieldMappingExecuteInfoEntity getFieldMappingExecuteInfoEntity(List<Long> fieldMappingIdList, WorkflowRequestEntityInterface requestEntity,
                                                                           WeaUser creatorUser, Map<String, Long> fieldMappingParams) {
        long startTime = System.currentTimeMillis();
        BatchGetFieldMappingConfigResultDto batchGetFieldMappingConfigResultDto =
                addActionRest.batchGetFieldMappingConfig(fieldMappingIdList, creatorUser.getUserId());
        long t1 = System.currentTimeMillis() - startTime;
        WeaUser currentUser = getCurrentUser(requestEntity, creatorUser);
        long t2 = System.currentTimeMillis() - startTime;

        FieldMappingExecuteInfoEntity fieldMappingExecuteInfoEntity = new FieldMappingExecuteInfoEntity();
        fieldMappingExecuteInfoEntity.setCurrentOperator(currentUser);
        fieldMappingExecuteInfoEntity.setCreatorUser(creatorUser);
        fieldMappingExecuteInfoEntity.setFieldMappingParams(fieldMappingParams);
        fieldMappingExecuteInfoEntity.setFieldMappingMap(batchGetFieldMappingConfigResultDto.getFieldMappingMap());
        fieldMappingExecuteInfoEntity.setContextEntityMap(batchGetFieldMappingConfigResultDto.getContextEntityMap());
        long t3 = 0;
        // This relies on isNewComp always being present in the map. getFieldMappingParamMap sets
        // it on every path, and it is the only source of this map here.
        if(fieldMappingParams.get("isNewComp") == 1L) {
            Map<Long, List<WfFormFieldEntity>> formFieldMap = new HashMap<>();
            List<Long> allField = batchGetFieldMappingConfigResultDto.getContextEntityMap().values().stream().flatMap(Collection::stream)
                    .map(v -> Convert.toLong(v.getFieldKey())).collect(Collectors.toList());
            WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
            formFieldCondition.setRelateKey(fieldMappingParams.get("formId"));
            formFieldCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
            formFieldCondition.setFieldIdList(allField);
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("containsComplexAndPanel", false);
            formFieldCondition.setOtherParams(otherParams);
            List<WfFormFieldEntity> formFieldByCondition = wfFormFieldService.getFormFieldByCondition(formFieldCondition, creatorUser);
            List<WfFormFieldEntity> allFieldList = new ArrayList<>();
            // Sub-fields are added before their parent field, so the id map below can resolve both
            // top-level and nested field keys.
            formFieldByCondition.stream().forEach(v -> {
                if(org.apache.commons.collections.CollectionUtils.isNotEmpty(v.getSubFields())) {
                    allFieldList.addAll(v.getSubFields());
                }
                allFieldList.add(v);
            });
            // If a field id appears more than once, the first definition collected is kept.
            Map<Long, WfFormFieldEntity> fieldEntityMap = allFieldList.stream().
                    collect(Collectors.toMap(WfFormFieldEntity::getId, v -> v, (a, b) -> a));
            // Each context field key is resolved against that map. A key with no definition
            // becomes a null element in the mapping's list, so the list keeps the same length and
            // order as its context fields.
            for (Map.Entry<Long, List<WfpContextFieldEntity>> entry : batchGetFieldMappingConfigResultDto.getContextEntityMap().entrySet()) {
                List<WfFormFieldEntity> formFieldEntities = entry.getValue().stream()
                        .map(v -> fieldEntityMap.get(Convert.toLong(v.getFieldKey()))).collect(Collectors.toList());
                formFieldMap.put(entry.getKey(), formFieldEntities);
            }
            fieldMappingExecuteInfoEntity.setFormFieldMap(formFieldMap);
            t3 = System.currentTimeMillis() - startTime;
        }
        log.info("获取字段赋值相关=获取设置:{},获取user:{}, 获取表单字段定义:{}", t1, t2, t3);
        return fieldMappingExecuteInfoEntity;
    }

    // getCurrentUser picks the operating user in this order: the creator by default; the request's
    // current user when it has the same tenant key, compared ignoring case; then the principal
    // user when the request is run by an agent. Example: agent 30 acting for user 12 gives user
    // 12, if OrgUtil finds them.
    private WeaUser getCurrentUser(WorkflowRequestEntityInterface requestEntity, WeaUser creatorUser) {
        WeaUser currentUser = creatorUser;
        WeaUser tempUser = requestEntity.getCurrentUser();
        if(tempUser != null) {
            // When the current user's tenant differs from the creator's, the mismatch is only
            // logged and the creator is used.
            if(!currentUser.getTenantKey().equalsIgnoreCase(tempUser.getTenantKey())) {
                log.error("[executeSingleAddAction] requestId:{},tenantKey:{},threadTenantKey:{}",
                        requestEntity.getRequestId(), currentUser.getTenantKey(), tempUser.getTenantKey());
            } else {
                currentUser = tempUser;
            }
        }
        // For an agent operation the actions run as the principal user. A failed lookup keeps the
        // user chosen so far.
        if(requestEntity instanceof RequestRuntimeDataEntity) {
            //处理代理
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            if(requestRuntimeDataEntity.isAgent()) {
                currentUser = Optional.ofNullable(OrgUtil.getUser(requestRuntimeDataEntity.getBeAgentId())).orElse(currentUser);
            }
        }
        //兼容
        if(currentUser == null || currentUser.getUserId() == null || currentUser.getUserId() == 0L) {
            // A user with no id, or an id of 0, is replaced by the creator, so a usable user is
            // always returned.
            currentUser = creatorUser;
        }
        return currentUser;
    }

    private boolean checkCondition(Long conditionKey, Map<SystemContext, WfFieldValueEntity> sysContextMap, WorkflowRequestEntityInterface requestEntity,
                                   WeaUser creatorUser) {
        //数据规则
        if(conditionKey != null && conditionKey > 0) {
            // A rule is checked in four steps: fetch the rule definition, list the context ids it
            // reads, load their values for this request, and build the condition form list. The
            // rule is then evaluated remotely. A missing key or a key of 0 or less always passes.
            MapBaseEntity mapBaseEntity = conditionRest.getMapBaseEntity(conditionKey, creatorUser);
            List<Long> contextList = conditionRest.getContextList(conditionKey, creatorUser);
            List<WfFieldValueEntity> allContextValue = wfcContextUtil.getContextValueByContextIds(requestEntity.getRequestId(), contextList, creatorUser);
            List<ConditionFormEntity> formList = wfcConditionUtil.getConditionFormEntityList(allContextValue, sysContextMap, contextList, creatorUser);
            return conditionRest.conditionCheck(mapBaseEntity, formList);
        }
        return true;
    }

    // judgeIsMobile reads the isMobile flag from the request parameters of runtime data, or from
    // the data map of an operate event. A missing or unconvertible value gives false. Any entity
    // that is not runtime data must be a RequestOperateEventDataEntity, or the cast throws.
    public static boolean judgeIsMobile(WorkflowRequestEntityInterface requestEntity) {
        if(requestEntity instanceof RequestRuntimeDataEntity) {
            RequestParamDataEntity requestParamData = ((RequestRuntimeDataEntity) requestEntity).getRequestParamData();
            if(requestParamData != null && requestParamData.getAllRequestParams() != null) {
                Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
                return Convert.toBool(allRequestParams.get("isMobile"), false);
            }
        } else {
            Map<String, Object> data = ((RequestOperateEventDataEntity) requestEntity).getData();
            if(data != null) {
                return Convert.toBool(data.get("isMobile"), false);
            }
        }
        return false;
    }

    // Outside test requests every action runs. A test request runs only the kinds its test
    // parameters enable: field mappings, or action flows together with internal actions. An
    // operate-event entity in test mode therefore runs nothing. Example: a test with only
    // executeFieldMapping set skips every action-flow action.
    public static boolean judgeExecuteThisAction(ExecuteAddActionDTO addActionDTO, WorkflowRequestEntityInterface requestEntity) {
        if(requestEntity.getRequestBaseInfo().isTest()) {
            if(requestEntity instanceof RequestRuntimeDataEntity) {
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                if(requestRuntimeDataEntity.getRequestParamData() != null
                        && requestRuntimeDataEntity.getRequestParamData().getTestParam() != null) {
                    if(requestRuntimeDataEntity.getRequestParamData().getTestParam().isExecuteFieldMapping()
                            && addActionDTO.getActionType() == AddActionTypeEnum.FIELD_MAPPING.getType()) {
                        return true;
                    }
                    if(requestRuntimeDataEntity.getRequestParamData().getTestParam().isExecuteActionFlow()
                            && (addActionDTO.getActionType() == AddActionTypeEnum.ACTION_FLOW.getType()
                            || addActionDTO.getActionType() == AddActionTypeEnum.INTERNAL_ACTION.getType())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    // The form log operation type is chosen from the trigger type alone. A trigger type with no
    // case here, such as REVERT, gives null.
    private OperationType getFormOperateType(RequestOperateTypeEnum requestOperateTypeEnum,
                                             TriggerTypeEnum triggerTypeEnum, ExecuteTimeEnum executeTimeEnum) {
        switch (triggerTypeEnum) {
            case PRE:
                return OperationType.ARRIVE_NODE_OPERATION;
            case AFTER:
                return OperationType.LEAVE_NODE_OPERATION;
            case LINK:
                return OperationType.EXPORT_OPERATION_RULE;
            case DELETE:
                return OperationType.DELETE_OPERATION;
            case SAVE:
            case CREATE:
                return OperationType.SAVE;
            case APPROVE:
                return OperationType.SUBMIT;
        }
        return null;
    }

    // executeSingleAddAction runs one action by its type: field mapping, action flow or
    // workflow-to-document. It records a log entry on success and on failure. Any other action
    // type returns success without doing anything or logging anything.
    private WorkflowExeEventListenerResult executeSingleAddAction(WorkflowRequestEntityInterface requestEntity, ExecuteAddActionDTO addAction,
                                                                  Map<String, Object> systemFieldMap, FieldMappingTempVariableEntity fieldMappingTempVariableEntity,
                                                                  Map<String, Long> fieldMappingParams, WeaUser creatorUser,
                                                                  FieldMappingExecuteInfoEntity fieldMappingExecuteInfoEntity, List<String> esbCost,
                                                                  FmFormDataDto tempFormDataDto, ExecuteStatusInfoBo executeStatusInfoBo) {
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);

        AddActionTypeEnum addActionTypeEnum = AddActionTypeEnum.getAddActionTypeEnum(addAction.getActionType());
        if(addActionTypeEnum == AddActionTypeEnum.FIELD_MAPPING) {
            try {
                long startTime = System.currentTimeMillis();
                //获取赋值内容
                FmFormDataDto fmFormDataDto = executeFieldMappingUtil.executeFieldMapping(requestEntity.getRequestId(),
                        addAction.getActionId(), fieldMappingTempVariableEntity, fieldMappingExecuteInfoEntity);
                // The mapping output is only collected here. addActionProcess writes it later.
                // Because putAll is used, a later mapping's cover entry replaces an earlier one
                // with the same key.
                tempFormDataDto.getDataDetails().addAll(fmFormDataDto.getDataDetails());
                tempFormDataDto.getCoverMap().putAll(fmFormDataDto.getCoverMap());
                long t1 = System.currentTimeMillis() - startTime;
                log.info("开始执行字段赋值计算actionId:{}=逻辑执行耗时:{}", addAction.getActionId(), t1);
                executeStatusInfoBo.setSuccess(true);
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
            } catch (Exception e) {
                log.error(String.valueOf(requestEntity.getRequestBaseInfo()) + "==", e);
                String message = e.getMessage();
                if(StringUtils.isEmpty(message)) {
                    message = SystemEnv.getHtmlLabelName(204231, "赋值执行失败");
                }
                result.setExeResult(false);
                result.setMsgTitle("【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + addAction.getActionName() + ":" + message);
                executeStatusInfoBo.setSuccess(false);
                executeStatusInfoBo.setTipContent(message);
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
                return result;
            }
        }
        // applicationId and traceId are written into the shared map for each action-flow action.
        // The next action overwrites them before its own JSON is built.
        if(addActionTypeEnum == AddActionTypeEnum.ACTION_FLOW) {
            systemFieldMap.put("applicationId", Convert.toStr(addAction.getActionId()));
            systemFieldMap.put("traceId", TraceIdUtil.getTraceId());
            String param = JSON.toJSONString(systemFieldMap);

            try {
                EsbReturnDto esbReturnDto = null;
                // A CustomTrigger action runs through the custom mapping executor, using the
                // field-mapping parameters and its custom data id. It does not use the JSON
                // parameter, and it runs as the request creator.
                if("CustomTrigger".equals(addAction.getEventType())) {//自定义接口ds
                    EsbResponseEntity esbResponseEntity = executeFieldMappingUtil.executeCustomMapping(requestEntity.getRequestId(),
                            addAction.getActionId(), addAction.getCustomDataId(), fieldMappingParams,
                            OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId()));
                    esbReturnDto = esbExecuteUtil.getEsbReturnDto(esbResponseEntity);
                } else {
                    esbReturnDto = esbExecuteUtil.executeEsbUtil(addAction.getActionId(), param, requestEntity.getRequestBaseInfo().getUserId(), creatorUser.getTenantKey(), esbCost);
                }

                // When the ESB call fails, the result carries the error text as its title and as
                // its original message. A standard message content is also added.
                if(!esbReturnDto.isSuccess()) {
                    executeStatusInfoBo.setSuccess(false);
                    result.setExeResult(false);
                    String reminderMsg = esbReturnDto.getErrorInfo();
                    result.setMsgTitle("【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + addAction.getActionName() + ":" + reminderMsg);
                    result.setOriginalMsg(reminderMsg);
                    setResultMsgContent(result, requestEntity);
                    // A tip type of -1 means the response set none. In that case the error text
                    // itself becomes the tip content. With NO_OPERATE the tip type is stored but
                    // the content is left empty.
                    if(esbReturnDto.getAddActionExecuteLogTipType() != -1) {
                        executeStatusInfoBo.setTipType(EsbTipType.getEsbTipType(esbReturnDto.getAddActionExecuteLogTipType()));
                        if(EsbTipType.getEsbTipType(esbReturnDto.getAddActionExecuteLogTipType()) != EsbTipType.NO_OPERATE) {
                            executeStatusInfoBo.setTipContent(esbReturnDto.getAddActionExecuteLogTipContent());
                        }
                    } else {
                        executeStatusInfoBo.setTipContent(reminderMsg);
                    }
                    setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
                    return result;
                }
                // On success a tip from the response is recorded the same way, unless its type is
                // NO_OPERATE or -1.
                executeStatusInfoBo.setSuccess(true);
                if(esbReturnDto.getAddActionExecuteLogTipType() != -1) {
                    executeStatusInfoBo.setTipType(EsbTipType.getEsbTipType(esbReturnDto.getAddActionExecuteLogTipType()));
                    if(EsbTipType.getEsbTipType(esbReturnDto.getAddActionExecuteLogTipType()) != EsbTipType.NO_OPERATE) {
                        executeStatusInfoBo.setTipContent(esbReturnDto.getAddActionExecuteLogTipContent());
                    }
                }
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
            } catch (Exception e) {
                // An exception from either ESB path is a failure. Its message, or a fallback label
                // when it is blank, is used as both the title suffix and the tip content.
                executeStatusInfoBo.setSuccess(false);
                result.setExeResult(false);
                String tipInfo = "【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + addAction.getActionName() + ":";
                if(StringUtils.isNotBlank(e.getMessage())) {
                    tipInfo += e.getMessage();
                    executeStatusInfoBo.setTipContent(e.getMessage());
                } else {
                    tipInfo += SystemEnv.getHtmlLabelName(226775, "接口异常，请联系管理员");
                    executeStatusInfoBo.setTipContent(SystemEnv.getHtmlLabelName(226775, "接口异常，请联系管理员"));
                }
                result.setMsgTitle(tipInfo);
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
                return result;
            }
        }
        // Among internal actions only workflow-to-document is handled. It uses the triggerNode set
        // by addActionProcess, or taken from the ESB parameter map.
        if(addActionTypeEnum == AddActionTypeEnum.INTERNAL_ACTION && addAction.getActionId() == InternalActionEnum.WORKFLOW_TO_DOC.getId()) {
            //流程存文档，触发节点取自系统字段
            try {
                Long docId = ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, OrgUtil.getCurrentUser()).workFlowTodoc(requestEntity.getRequestId(), Convert.toLong(systemFieldMap.get("triggerNode")), InternalActionEnum.WORKFLOW_TO_DOC.getId(), 0L, 0,
                        OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId()));
                // A missing or non-positive document id is turned into an exception, so it gets
                // the same failure handling as an error thrown by the service.
                if(docId == null || docId <= 0) {
                    throw new Exception();
                }
                executeStatusInfoBo.setSuccess(true);
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
            } catch (Exception e) {
                executeStatusInfoBo.setSuccess(false);
                log.error("abc==requestId:" + requestEntity.getRequestId() + "流程存文档报错", e);
                result.setExeResult(false);
                result.setMsgTitle("【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + addAction.getActionName()
                        + ":" + SystemEnv.getHtmlLabelName(226775, "接口异常，请联系管理员"));
                executeStatusInfoBo.setTipContent(SystemEnv.getHtmlLabelName(226775, "接口异常，请联系管理员"));
                setAddActionExecuteLog(addAction, requestEntity, executeStatusInfoBo);
                return result;
            }
        }
        return result;
    }

    // setResultMsgContent builds the message content from a label template. The first {1} is
    // replaced by the localized operate-type name, or by nothing when there is none, and the first
    // {2} by the action-flow label. The otherData flag marks the result as carrying this
    // action-flow message.
    public void setResultMsgContent(WorkflowExeEventListenerResult result, WorkflowRequestEntityInterface requestEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionFlowLogMsgContent", true);
        result.setOtherData(map);
        String msgContent = SystemEnv.getHtmlLabelName(221632, "");
        if(requestEntity.getOperateType() != null) {
            msgContent = msgContent.replaceFirst("\\{1\\}", SystemEnv.getHtmlLabelName(requestEntity.getOperateType().getLabelid(),
                    requestEntity.getOperateType().getDesc()));
        } else {
            msgContent = msgContent.replaceFirst("\\{1\\}", "");
        }
        msgContent = msgContent.replaceFirst("\\{2\\}", SystemEnv.getHtmlLabelName(102072, "动作流"));

        result.setMsgContent(msgContent);
    }

    // setAddActionExecuteLog records one log entry only while notify's collector is open. Errors
    // are logged and swallowed, so a logging problem never changes an action's result.
    private void setAddActionExecuteLog(ExecuteAddActionDTO addAction, WorkflowRequestEntityInterface requestEntity, ExecuteStatusInfoBo executeStatusInfoBo) {
        try {
            if(addActionExecuteLogThreadLocal.get() != null) {
                Long operateId = addActionExecuteLogThreadLocal.get().getOperateId();
                Boolean isBatchOp = addActionExecuteLogThreadLocal.get().isBatChOp();
                long logId = addActionExecuteLogThreadLocal.get().getLogId();
                List<AddActionExecuteLogEntity> tipLogList = addActionExecuteLogThreadLocal.get().getTipLogList();
                List<AddActionExecuteLogEntity> noTipLogList = addActionExecuteLogThreadLocal.get().getNoTipLogList();
                // The creator is taken from the entity, or looked up by the creator id from the
                // base info. The operator id stays null when the request has no current user.
                WeaUser createUser = requestEntity.getCreateUser();
                if(createUser == null) {
                    createUser = OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId());
                }
                Long operatorId = null;
                WeaUser operator = requestEntity.getCurrentUser();
                if(operator != null) {
                    operatorId = operator.getUserId();
                }
                AddActionExecuteLogEntity addActionExecuteLogEntity = new AddActionExecuteLogEntity(addAction, createUser, operatorId,
                        requestEntity.getRequestId(), operateId, requestEntity.getOperateType(), isBatchOp, executeStatusInfoBo.getObjName(),
                        requestEntity.getRequestBaseInfo().getRequestName(), logId);
                addActionExecuteLogEntity.setConditionCost(executeStatusInfoBo.getConditionCost());
                addActionExecuteLogEntity.setAddActionCost(executeStatusInfoBo.getAddActionCost());
                // A failed condition is stored as not successful with condition check 0 and no
                // tip. Otherwise action-flow entries get the tip type and content, and other
                // actions get tip content only on failure.
                if(!executeStatusInfoBo.isConditionCheck()) {//没通过校验
                    addActionExecuteLogEntity.setSuccess(false);
                    addActionExecuteLogEntity.setConditionCheck(0);
                } else {
                    addActionExecuteLogEntity.setSuccess(executeStatusInfoBo.isSuccess());
                    addActionExecuteLogEntity.setConditionCheck(1);
                    if(addAction.getActionType() == AddActionTypeEnum.ACTION_FLOW.getType()) {
                        addActionExecuteLogEntity.setTipType(executeStatusInfoBo.getTipType());
                        addActionExecuteLogEntity.setTipContent(executeStatusInfoBo.getTipContent());
                    } else if(!executeStatusInfoBo.isSuccess()) {
                        addActionExecuteLogEntity.setTipContent(executeStatusInfoBo.getTipContent());
                    }
                }
                //判断提示信息类型
                if(addAction.isAsync() || addAction.getActionType() != 2) {
                    // Async actions, and every action type other than 2, go to the no-tip list. A
                    // sync type-2 action goes to the tip list when it succeeded with a tip type
                    // other than NO_OPERATE, or when it failed after passing its condition.
                    noTipLogList.add(addActionExecuteLogEntity);
                } else {
                    if(executeStatusInfoBo.isSuccess() && executeStatusInfoBo.getTipType() != null && executeStatusInfoBo.getTipType() != EsbTipType.NO_OPERATE
                            || (!executeStatusInfoBo.isSuccess() && executeStatusInfoBo.isConditionCheck())) {
                        addActionExecuteLogEntity.setShowTip(1);
                        tipLogList.add(addActionExecuteLogEntity);
                    } else {
                        noTipLogList.add(addActionExecuteLogEntity);
                    }
                }
            }
        } catch (Exception e) {
            log.error("requestId:+ " + requestEntity.getRequestId() + "==动作id:" + addAction.getActionId() + "==动作名称：" + addAction.getActionName() +
                    "设置日志失败！", e);
        }
    }

    // On delete, the DELETE actions of each current node run with no execute time, stopping at the
    // first failed node. The entity must be an operate-event entity.
    private WorkflowExeEventListenerResult deleteAddActionProcess(WorkflowEvent eventType,
                                                                  WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        List<WfpNodeEntity> reqCurrentNodes = ((RequestOperateEventDataEntity) requestEntity).getReqCurrentNodes();
        for (WfpNodeEntity reqCurrentNode : reqCurrentNodes) {
            WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.DELETE, null,
                    Long.valueOf(reqCurrentNode.getId()), reqCurrentNode.getNodeName(), Long.valueOf(reqCurrentNode.getId()),
                    false);
            if(!result.isExeResult()) {
                return result;
            }
        }
        return new WorkflowExeEventListenerResult(true);
    }

    // Force back runs only when the event data sets backFormNextNode. Otherwise it returns success
    // with backFormNextNode=false in the extend info. When it runs, the leave-node actions of
    // every start node run first, then the arrive actions of the end node.
    private WorkflowExeEventListenerResult forceBackAddActionProcess(WorkflowEvent eventType,
                                                                     WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        RequestOperateEventDataEntity requestOperateEventData = (RequestOperateEventDataEntity) requestEntity;
        Boolean backFormNextNode = Convert.toBool(requestOperateEventData.getData().get("backFormNextNode"), false);
        if(!backFormNextNode) {
            WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
            result.getExtendInfo().put("backFormNextNode", false);
            return result;
        }
        // With operate type TAKE_BACK this gives FORCE_BACK, and that time is used for both the
        // start-node and end-node queries.
        ExecuteTimeEnum executeTimeEnum = transExecuteTime(requestEntity);
        // The start-node list and end node are read unchecked from the event data. They must be
        // there when backFormNextNode is true.
        List<WfpNodeEntity> takeBackStartNodes = (List<WfpNodeEntity>) requestOperateEventData.getData().get("takeBackStartNode");
        WfpNodeEntity takeBackEndNode = (WfpNodeEntity) requestOperateEventData.getData().get("takeBackEndNode");
        for (WfpNodeEntity startNodes : takeBackStartNodes) {
            WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum,
                    Long.valueOf(startNodes.getId()), startNodes.getNodeName(), Long.valueOf(startNodes.getId()), false);
            if(!result.isExeResult()) {
                return result;
            }
        }
        return addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum,
                Long.valueOf(takeBackEndNode.getId()), takeBackEndNode.getNodeName(), Long.valueOf(takeBackEndNode.getId()), false);
    }

    // A withdraw runs the arrive (PRE) actions of the user's current node, using the execute time
    // of the operate type (WITHDRAW for WITH_DRAW). On success the extend info of that run is not
    // passed on.
    private WorkflowExeEventListenerResult withDrawAddActionProcess(WorkflowEvent eventType,
                                                                    WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WfpNodeEntity userCurrentNode = requestEntity.getUserCurrentNode();
        WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.PRE, transExecuteTime(requestEntity),
                Long.valueOf(userCurrentNode.getId()), userCurrentNode.getNodeName(), Long.valueOf(userCurrentNode.getId()), false);
        if(!result.isExeResult()) {
            return result;
        }
        return new WorkflowExeEventListenerResult(true);
    }

    // On CREATE_END the node-entry assignments run first. A create that is already a SUBMIT stops
    // after them, without save actions. Save and other creates copy the test flags and then run
    // the SAVE actions of the current node.
    private WorkflowExeEventListenerResult saveEndAddActionProcess(WorkflowEvent eventType,
                                                                   WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        if(eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END) {
            WorkflowExeEventListenerResult preNodeProcessResult = createPreNodeProcess(requestEntity);
            if(!preNodeProcessResult.isExeResult()) {
                return preNodeProcessResult;
            }
            if(requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                return new WorkflowExeEventListenerResult(true);
            }
        }
        //处理测试参数
        transTestParams(requestEntity, customPropertiesMap);
        // The current node is both the object id and the trigger node for the SAVE query.
        WfpNodeEntity userCurrentNode = requestEntity.getUserCurrentNode();
        return addActionProcess(requestEntity, TriggerTypeEnum.SAVE, null,
                Long.valueOf(userCurrentNode.getId()), userCurrentNode.getNodeName(), Long.valueOf(userCurrentNode.getId()), false);
    }

    // approveAddActionProcess copies the test flags from the custom properties, then runs the
    // APPROVE actions of the user's current node with no execute time.
    private WorkflowExeEventListenerResult approveAddActionProcess(WorkflowEvent eventType,
                                                                   WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        //处理测试参数
        transTestParams(requestEntity, customPropertiesMap);
        WfpNodeEntity userCurrentNode = requestEntity.getUserCurrentNode();
        return addActionProcess(requestEntity, TriggerTypeEnum.APPROVE, null,
                Long.valueOf(userCurrentNode.getId()), userCurrentNode.getNodeName(), Long.valueOf(userCurrentNode.getId()), false);
    }


    // createPreNodeProcess works only when the request parameters ask for create-time add actions.
    // It runs the assignment command for the current node and writes any resulting details to the
    // form as a SAVE. A write error becomes a failed result.
    private WorkflowExeEventListenerResult createPreNodeProcess(WorkflowRequestEntityInterface requestEntity) {
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        if(requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            if(requestRuntimeDataEntity.getRequestParamData() != null
                    && requestRuntimeDataEntity.getRequestParamData().isExecuteCreateAddAction()) {
                WeaUser creatorUser = OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId());
                Map<String, Object> map = new HashMap<>();
                map.put("workflowId", requestEntity.getWorkflowId());
                map.put("nodeId", requestEntity.getUserCurrentNode().getId());
                map.put("requestId", requestEntity.getRequestId());
                // The command runs outside the try. An exception from it is not turned into a
                // result here and goes up to notify's catch.
                List<FormDataDetail> dataDetails = CommandExecutorUtil.execute(new CreateRequestAssignmentCmd(map, creatorUser));
                try {
                    if(CollectionUtils.isNotEmpty(dataDetails)) {
                        Map<String, Long> fieldMappingParams = getFieldMappingParamMap(requestEntity,
                                requestEntity.getUserCurrentNode().getId(), creatorUser);
                        FmFormDataDto fmFormDataDto = executeFieldMappingUtil.getPreCreateNodeFormDataDto(dataDetails, fieldMappingParams, creatorUser);
                        executeFieldMappingUtil.updateFormData(fmFormDataDto, fieldMappingParams, creatorUser, new HashMap<>(), OperationType.SAVE);
                    }
                } catch (Exception e) {
                    log.error(String.valueOf(requestEntity.getRequestBaseInfo()) + "==", e);
                    String message = e.getMessage();
                    if(StringUtils.isEmpty(message)) {
                        message = SystemEnv.getHtmlLabelName(204231, "赋值执行失败");
                    }
                    result.setExeResult(false);
                    result.setMsgTitle("【" + SystemEnv.getHtmlLabelName(102070, "附加操作") + "】" + message);
                    return result;
                }
            }
        }
        return result;

    }

    // On restore, the REVERT actions of each current node run with no execute time, stopping at
    // the first failure.
    private WorkflowExeEventListenerResult recoverEndAddActionProcess(WorkflowEvent eventType,
                                                                      WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        List<WfpNodeEntity> reqCurrentNodes = ((RequestOperateEventDataEntity) requestEntity).getReqCurrentNodes();
        for (WfpNodeEntity reqCurrentNode : reqCurrentNodes) {
            WorkflowExeEventListenerResult result = addActionProcess(requestEntity, TriggerTypeEnum.REVERT, null,
                    Long.valueOf(reqCurrentNode.getId()), reqCurrentNode.getNodeName(), Long.valueOf(reqCurrentNode.getId()),
                    false);
            if(!result.isExeResult()) {
                return result;
            }
        }
        return new WorkflowExeEventListenerResult(true);
    }


    // getEsbParamMap fills EsbParamsDto one field at a time inside a single try. If one step
    // throws, the fields after it stay unset, but the map is still built from what was filled.
    // Values from the bridge service are merged in last and replace keys with the same name.
    private Map<String, Object> getEsbParamMap(WorkflowRequestEntityInterface requestEntity, Long triggerNode, WeaUser creatorUser
            , TriggerTypeEnum triggerTypeEnum, ExecuteTimeEnum executeTimeEnum, Map<String, Long> fieldMappingParams) {
        EsbParamsDto esbParamsDto = new EsbParamsDto();
        try {
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), creatorUser);
            if(firstRelateForm != null && firstRelateForm.getRelateType() != null) {
                esbParamsDto.setFormType(firstRelateForm.getRelateType().name());
                // A data id already resolved in the field-mapping parameters is reused. Otherwise
                // it is looked up for the first related form.
                if(fieldMappingParams != null && DataTransUtil.getLongValue(fieldMappingParams.get("dataId")) > 0L) {
                    esbParamsDto.setDataId(DataTransUtil.getLongValue(fieldMappingParams.get("dataId")));
                } else {
                    long formDataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), firstRelateForm.getId(), creatorUser);
                    esbParamsDto.setDataId(formDataId);
                }

            }
            // Form-field details are added only for WeaForm forms. See setFormFieldInfo.
            setFormFieldInfo(esbParamsDto, fieldMappingParams, requestEntity, creatorUser);
            //获取流程名称
            String requestName = requestEntity.getRequestBaseInfo().getRequestName();
            esbParamsDto.setRequestName(requestName);

            //流程状态
            int flowStatus = requestEntity.getRequestBaseInfo().getFlowStatus().getCode();
            esbParamsDto.setFlowStatus(flowStatus);

            //创建时间
            LocalDateTime createDateTime = requestEntity.getRequestBaseInfo().getCreateDateTime();
            esbParamsDto.setCreateDateTime(createDateTime);

            //流程操作类型
            if(requestEntity.getOperateType() != null) {
                String operateType = requestEntity.getOperateType().getSrc();
                esbParamsDto.setOperateType(operateType);
            }


            //操作人
            if(requestEntity.getCurrentUser() != null && requestEntity.getCurrentUser().getUserId() != null) {
                long operatorId = requestEntity.getCurrentUser().getUserId();
                esbParamsDto.setOperatorId(operatorId);
            }

            //requestId
            long requestId = requestEntity.getRequestId();
            esbParamsDto.setRequestId(requestId);

            //workflowId
            long workflowId = requestEntity.getWorkflowId();
            esbParamsDto.setWorkflowId(workflowId);

            //设置模块
            String module = ModuleUtil.getModuleName();
            esbParamsDto.setModule(module);

            //触发节点
            esbParamsDto.setTriggerNode(triggerNode);

            Long requestLogId = null;
            String remark = null;
            LocalDateTime operateDatetime = null;
            if(requestEntity instanceof RequestRuntimeDataEntity) {
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                RequestLogEntity requestLogEntity = requestRuntimeDataEntity.getRequestLog();
                if(requestLogEntity != null) {
                    requestLogId = requestLogEntity.getId();
                }
                // The comment's at-content takes priority over the plain remark parameter.
                if(requestRuntimeDataEntity.getRequestParamData() != null) {
                    Comment comment = requestRuntimeDataEntity.getRequestParamData().getComment();
                    remark = (comment == null) ? requestRuntimeDataEntity.getRequestParamData().getRemark() : comment.getImAtContent();
                }
                // A fixed prefix is removed once from the start of the remark before it is passed
                // on.
                if(StringUtils.isNotBlank(remark) && remark.startsWith("_weaverMte_")) {
                    remark = remark.replaceFirst("_weaverMte_", "");
                }
                operateDatetime = requestRuntimeDataEntity.getCurrentDatetime();
            }
            esbParamsDto.setRequestLogId(requestLogId);
            esbParamsDto.setRemark(remark);
            esbParamsDto.setOperateDatetime(operateDatetime);

            // When the request has no serial number yet, it is read again from the stored base
            // record for the creator's tenant.
            String serNum = requestEntity.getRequestBaseInfo().getRequestMark();
            if(StringUtils.isEmpty(serNum)) {
                RequestBaseInfoEntity tempBaseInfo = requestBaseDao.findByRequestId(requestEntity.getRequestId(), creatorUser.getTenantKey());
                serNum = tempBaseInfo.getRequestMark();
            }
            esbParamsDto.setSerialNumber(serNum);

            long creatorId = requestEntity.getRequestBaseInfo().getUserId();
            esbParamsDto.setCreatorId(creatorId);
            // The first base-info entry for the workflow supplies the name, the description and
            // the type id used below.
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpPathRest.getBaseInfoByIdS(Lists.newArrayList(workflowId),
                    creatorId).get(0);
            esbParamsDto.setWorkflowName(wfpBaseInfoEntity.getWorkflowName());
            esbParamsDto.setWorkflowDesc(wfpBaseInfoEntity.getWorkflowDesc());

            // A type id of 0 or less is sent as -1, with the localized name for other types.
            if(wfpBaseInfoEntity.getWorkflowType() > 0) {
                esbParamsDto.setWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
                WfpTypeInfoEntity wfpTypeInfo = wfpTypeSetRest.getWfpTypeInfo(wfpBaseInfoEntity.getWorkflowType(), creatorId);
                if(wfpTypeInfo != null) {
                    esbParamsDto.setWorkflowTypeName(wfpTypeInfo.getTypeName());
                }
            } else {
                esbParamsDto.setWorkflowTypeId(-1L);
                esbParamsDto.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, "其它"));
            }

            // A level of 0 is valid and gets a name lookup, while the security level below needs a
            // value above 0.
            if(requestEntity.getRequestBaseInfo().getRequestLevel() >= 0) {
                esbParamsDto.setRequestLevelId(requestEntity.getRequestBaseInfo().getRequestLevel());
               WfpCustomLevelRpcDto customLevelEntity = wfpCustomLevelRest.getCustomLevel(requestEntity.getRequestBaseInfo().getRequestLevel(), creatorId);
                if(customLevelEntity != null) {
                    esbParamsDto.setRequestLevelName(StringUtils.isNotEmpty(customLevelEntity.getCustomName()) ? customLevelEntity.getCustomName()
                            : customLevelEntity.getDefaultName());
                }
            }

            //流程密级
            if(requestEntity.getRequestBaseInfo().getSecLevel() > 0) {
                esbParamsDto.setSecLevelId(requestEntity.getRequestBaseInfo().getSecLevel());
                esbParamsDto.setSecLevelName(wfSecLevelUtil.getResourceValidityShow(requestEntity.getRequestBaseInfo().getSecLevel(), "", creatorUser.getTenantKey()));
            }

            // The print count comes from the PRINT_COUNT system context value.
            esbParamsDto.setPrintCount(sysContextValueUtil.getWfFieldValue(requestEntity.getRequestBaseInfo(), requestId,
                    SystemContext.PRINT_COUNT, workflowId, creatorUser).getValue());
            //流程办结设置
            if(requestEntity.getRequestBaseInfo().getFinishDateTime() != null) {
                // When no finish time is recorded but the request is already normally archived,
                // the current date is used.
                esbParamsDto.setFinishTime(requestEntity.getRequestBaseInfo().getFinishDateTime());
            } else if(requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE) {
                esbParamsDto.setFinishTime(DateTimeUtil.getCurrentDate());
            }

            //获取节点操作人
            Map<String, Object> nodeOperator = new HashMap<>();

            // Operators are grouped by node as "nodeOperator_<nodeId>" mapped to a list of user-id
            // strings. Example: node 5 with users {9, 11} gives "nodeOperator_5" → ["9", "11"]. A
            // node with no users gets an empty list.
            Map<Long, Set<Long>> nodeOperateUser = ServiceUtil.getService(RequestDataServiceImpl.class, creatorUser).getNodeOperateUserByRequestId(requestId,creatorUser.getTenantKey());
            if(MapUtils.isNotEmpty(nodeOperateUser)) {
                for (Map.Entry<Long, Set<Long>> entry : nodeOperateUser.entrySet()) {
                    List<String> userIds = new ArrayList<>();
                    if(CollectionUtils.isNotEmpty(entry.getValue())) {
                        userIds = Convert.toList(String.class, entry.getValue());
                    }
                    nodeOperator.put("nodeOperator_" + entry.getKey(), userIds);
                }
            }
            esbParamsDto.setNodeOperator(nodeOperator);
            // This is filled only for arrive actions. See getArriveNodeOperateList.
            esbParamsDto.setArriveNodeOperator(getArriveNodeOperateList(requestEntity, triggerNode, triggerTypeEnum, executeTimeEnum));
        } catch (Exception e) {
            log.error("requestid:" + requestEntity.getRequestId() + "获取动作流系统字段报错", e);
        }

        // The DTO is converted even if filling it failed partway.
        Map<String, Object> esbParamMap = esbExecuteUtil.getEsbParamMap(esbParamsDto);
        try {
            // A failed bridge lookup is logged and the base map is still returned.
            BridgeServiceEnum bridgeServiceEnum = getBridgeServiceEnum(requestEntity);
            Map<String, Object> esbSysFieldValueMap = bridgeWfEngineServiceDispatchUtil.getEsbSysFieldValueMap(bridgeServiceEnum, requestEntity.getRequestId(), creatorUser);
            if(MapUtils.isNotEmpty(esbSysFieldValueMap)) {
                esbParamMap.putAll(esbSysFieldValueMap);
            }
        } catch (Exception e) {
            log.error("requestid:" + requestEntity.getRequestId() + "getEsbSysFieldValueMap error", e);
        }
        return esbParamMap;
    }

    // setFormFieldInfo uses the form id and the isWeaForm flag from the field-mapping parameters,
    // or from the first related form when either one is missing, as it is when no field mapping
    // ran. For WeaForm forms it adds all form fields and the single-line fields among them.
    private void setFormFieldInfo(EsbParamsDto esbParamsDto, Map<String, Long> fieldMappingParams, WorkflowRequestEntityInterface requestEntity, WeaUser creatorUser) {
        Long isWeaForm = fieldMappingParams.get("isWeaForm");
        Long formId = fieldMappingParams.get("formId");
        if(isWeaForm == null || formId == null) {
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), creatorUser);
            isWeaForm = firstRelateForm.isWeaForm() ? 1L : 0L;
            formId = firstRelateForm.getRelateKey();
        }
        // Non-WeaForm forms get no field details.
        if(isWeaForm == 0L) {
            return;
        }

        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(creatorUser);
        // Duplicate field ids are removed before the single-line lookup, but the full field list
        // is stored as it came.
        List<FormField> formFieldList = formFieldService.findFieldByFormId(formId, simpleEmployee);
        if(CollectionUtils.isNotEmpty(formFieldList)) {
            List<Long> fieldIdList = formFieldList.stream().map(v -> v.getId()).distinct().collect(Collectors.toList());
            List<FormFieldDto> singleField = formFieldAPIService.listSingleLineField(fieldIdList, simpleEmployee);
            esbParamsDto.setFormFields(formFieldList);
            esbParamsDto.setSingleLineField(singleField);
        }
    }

    // getFieldMappingParamMap builds the Long-valued map that field mappings and custom-trigger
    // ESB actions read. It holds the form and data ids, the user and workflow ids, the trigger
    // node as refId, and two flags. isWeaForm comes from isWeaFormProcess, while the isNewComp
    // branch uses the form's own isWeaForm. Example: a WeaForm form without the new designer gets
    // isNewComp 0.
    private Map<String, Long> getFieldMappingParamMap(WorkflowRequestEntityInterface requestEntity, Long triggerNode, WeaUser user) {
        Map<String, Long> fieldMappingParams = new HashMap<>();
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), user);
        long relateFormId = firstRelateForm.getId();
        long formId = firstRelateForm.getRelateKey();
        fieldMappingParams.put("formId", formId);
        fieldMappingParams.put("dataId", wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateFormId, user));
        fieldMappingParams.put("creatorId", requestEntity.getRequestBaseInfo().getUserId());
        long currentOperatorId = 0;
        if(requestEntity.getCurrentUser() != null && requestEntity.getCurrentUser().getUserId() != null) {
            currentOperatorId = requestEntity.getCurrentUser().getUserId();
        }
        fieldMappingParams.put("currentOperatorId", currentOperatorId);
        fieldMappingParams.put("workflowId", requestEntity.getWorkflowId());
        fieldMappingParams.put("requestId", requestEntity.getRequestId());
        fieldMappingParams.put("relateFormId", relateFormId);
        fieldMappingParams.put("isAddAction", 1L);
        fieldMappingParams.put("refId", triggerNode);
        fieldMappingParams.put("isWeaForm", (fieldMappingUtil.isWeaFormProcess(firstRelateForm) ? 1L : 0L));
        // isNewComp is 1 when every component is new, or when the form is not a WeaForm. For a
        // WeaForm it follows the designer check.
        if(fieldMappingUtil.allNewComp(firstRelateForm)) {
            fieldMappingParams.put("isNewComp", 1L);
        } else if(firstRelateForm.isWeaForm()) {
            fieldMappingParams.put("isNewComp", (wfWeaFormService.isNewFormDesigner(formId, user) ? 1L : 0L));
        } else {
            fieldMappingParams.put("isNewComp", 1L);
        }
        return fieldMappingParams;
    }

    // getExecuteList queries the actions configured for this workflow, trigger type, object id and
    // async mode. Example: PRE on node 12 at SUBMIT asks only for actions bound to arriving at
    // node 12 on submit.
    private List<ExecuteAddActionDTO> getExecuteList(WorkflowRequestEntityInterface requestEntity, TriggerTypeEnum triggerTypeEnum,
                                                     ExecuteTimeEnum executeTimeEnum, Long objId, boolean isAsync) {
        AddActionByCustomConditionDTO addActionByCustomConditionDTO = new AddActionByCustomConditionDTO();
        addActionByCustomConditionDTO.setWorkflowId(requestEntity.getWorkflowId());
        addActionByCustomConditionDTO.setTriggerType(triggerTypeEnum.getType());
        addActionByCustomConditionDTO.setAsync(isAsync);
        // The execute time is sent only when known. Link, save, approve, delete and revert queries
        // send none.
        Optional.ofNullable(executeTimeEnum).ifPresent(v -> addActionByCustomConditionDTO.setExecuteTime(v.getType()));
        addActionByCustomConditionDTO.setObjId(objId);
        log.info("abc==requestId:{}==查询数据param:{}", requestEntity.getRequestId(), addActionByCustomConditionDTO);
        List<ExecuteAddActionDTO> addActionList;
        try {
            // An RPC failure is logged. In sync mode it is rethrown; in async mode it yields an
            // empty list, which callers treat as nothing to run.
            addActionList = addActionRest.getExecuteAddAction(addActionByCustomConditionDTO, requestEntity.getRequestBaseInfo().getUserId());
        } catch (Exception e) {
            log.error("abc==requestId:" + requestEntity.getRequestId() + "==getExecuteAddAction error", e);
            if(!isAsync) {
                throw new RuntimeException(e);
            }
            addActionList = new ArrayList<>();
        }
        return addActionList;
    }

    // transTestParams copies executeFieldMapping and executeActionFlow from the custom properties
    // into the request's test parameters, creating them if absent. A key that is missing leaves
    // its flag as it was. Any error, such as an entity that is not runtime data, is logged and
    // ignored.
    private static void transTestParams(WorkflowRequestEntityInterface workflowRequestEntityInterface, Map<String, Object> allRequestParams) {
        try {
            //处理测试参数
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) workflowRequestEntityInterface;
            RequestParamDataEntity requestParamData = requestRuntimeDataEntity.getRequestParamData();
            WfcTestParamEntity testParam = Optional.ofNullable(requestParamData.getTestParam()).orElse(new WfcTestParamEntity());
            // Only the local reference is replaced with an empty map. The caller's map is not
            // touched.
            allRequestParams = Optional.ofNullable(allRequestParams).orElse(new HashMap<>());
            if(allRequestParams.get("executeFieldMapping") != null) {
                testParam.setExecuteFieldMapping(Convert.toBool(allRequestParams.get("executeFieldMapping"), false));
            }
            if(allRequestParams.get("executeActionFlow") != null) {
                testParam.setExecuteActionFlow(Convert.toBool(allRequestParams.get("executeActionFlow"), false));
            }
            requestParamData.setTestParam(testParam);
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    // getArriveNodeOperateList lists the users who will operate at the node being arrived at. It
    // is filled only for PRE triggers at REJECT, INTERVENE, FORCE_OVER or SUBMIT time. Every other
    // case gives an empty list, and so does any error.
    private List<String> getArriveNodeOperateList(WorkflowRequestEntityInterface requestEntity, Long triggerNode, TriggerTypeEnum triggerTypeEnum, ExecuteTimeEnum executeTimeEnum) {
        List<String> arriveNodeOperatorList = new ArrayList<>();
        try {
            if(triggerTypeEnum != TriggerTypeEnum.PRE) {
                return arriveNodeOperatorList;
            }
            switch (executeTimeEnum) {
                case REJECT:
                case INTERVENE:
                case FORCE_OVER:
                case SUBMIT: {
                    RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                    List<RequestNextNodeInfoEntity> nextNodeInfos = requestRuntimeDataEntity.getNextNodeInfo();
                    for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
                        // Only the first next-node entry whose node matches the trigger node is
                        // used. Its operators are expanded with manager-cycle users, CC sign
                        // orders are dropped, the agent's id replaces the user id for agent
                        // operators, and duplicates are removed. Example: operators [12, agent 30
                        // for 15, CC 40] give ["12", "30"].
                        if(triggerNode != null && nextNodeInfo.getNextNode() != null && nextNodeInfo.getNextNode().getId() == triggerNode) {
                            resolveOneByOneHrm(nextNodeInfo.getNodeOperators()).stream().
                                    filter(v -> v.getSignOrder() != SignOrder.CC_NO_SUBMIT && v.getSignOrder() != SignOrder.CC_SUBMIT)
                                    .map(v -> String.valueOf(v.isAgent() ? v.getAgentUserId() : v.getUserId())).distinct()
                                    .forEach(v -> arriveNodeOperatorList.add(v));
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            log.error("获取下个节点操作者报错", e);
        }
        return arriveNodeOperatorList;
    }

    // resolveOneByOneHrm puts each operator in the list, followed by one copy for each of its
    // manager-cycle users, with only the user id and show name changed. Example: A with cycle [M1,
    // M2] gives [A, A as M1, A as M2]. A null or empty input gives an empty list.
    public static List<OperatorInfoEntity> resolveOneByOneHrm(List<OperatorInfoEntity> operatorInfoEntities) {
        List<OperatorInfoEntity> result = new ArrayList<>();
        if(operatorInfoEntities == null || operatorInfoEntities.size() == 0) {
            return result;
        }
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
            result.add(operatorInfoEntity);
            List<WeaUser> managerCycleOperators = operatorInfoEntity.getManagerCycleOperators();
            if(managerCycleOperators != null && managerCycleOperators.size() > 0) {
                for (int i = 0; i < managerCycleOperators.size(); i++) {
                    OperatorInfoEntity oneByOneHrmOperator = new OperatorInfoEntity();
                    // All other properties, sign order and agent flag included, are copied from
                    // the source operator, so the filters applied later treat the copies the same
                    // way.
                    BeanUtils.copyProperties(operatorInfoEntity, oneByOneHrmOperator);
                    oneByOneHrmOperator.setUserId(managerCycleOperators.get(i).getUserId());
                    oneByOneHrmOperator.setShowName(managerCycleOperators.get(i).getUserName());
                    result.add(oneByOneHrmOperator);
                }
            }
        }
        return result;
    }

    /**
     * 用于排查动作流执行耗时
     *
     * @param startTime
     * @param logList
     * @param addActionDTO
     * @param tipInfo
     */
    private void writeLog(long startTime, List<String> logList, ExecuteAddActionDTO addActionDTO, String tipInfo) {
        // The cost is the time since addActionProcess started, not the time of one step. Example
        // entry: "cost:35==tip:fmInfo".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cost:");
        stringBuilder.append((System.currentTimeMillis() - startTime));
        if(addActionDTO != null) {
            stringBuilder.append("==actionId:" + addActionDTO.getActionId());
            stringBuilder.append("==actionName:" + addActionDTO.getActionName());
        }
        stringBuilder.append("==tip:");
        stringBuilder.append(tipInfo);
        logList.add(stringBuilder.toString());
    }

    // initAddActonExecuteLogBo opens the collector only when the listener data carries a non-zero
    // operate id. With no operate id nothing is stored and no logs are recorded. For runtime data
    // it sets the two log lists, the operate id, the log id and the batch flag. For operate events
    // it sets the operate id, the batch flag and the log id.
    public void initAddActonExecuteLogBo(WorkflowRequestEntityInterface requestEntity) {
        AddActonExecuteLogBo addActonExecuteLogBo = new AddActonExecuteLogBo();
        if(requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity tempRequestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            if(tempRequestRuntimeDataEntity.getListenerRunningData() != null
                    && tempRequestRuntimeDataEntity.getListenerRunningData().getOperateId() != 0L) {
                addActonExecuteLogBo.setTipLogList(new ArrayList<>());
                addActonExecuteLogBo.setNoTipLogList(new ArrayList<>());
                addActonExecuteLogBo.setOperateId(tempRequestRuntimeDataEntity.getListenerRunningData().getOperateId());
                addActonExecuteLogBo.setLogId(requestEntity.getLogId());
                if(tempRequestRuntimeDataEntity.getRequestParamData() != null) {
                    addActonExecuteLogBo.setBatChOp(tempRequestRuntimeDataEntity.getRequestParamData().isBathOperate());
                }
                addActionExecuteLogThreadLocal.set(addActonExecuteLogBo);
            }
        }
        if(requestEntity instanceof RequestOperateEventDataEntity
                && ((RequestOperateEventDataEntity) requestEntity).getListenerRunningData() != null &&
                ((RequestOperateEventDataEntity) requestEntity).getListenerRunningData().getOperateId() != 0L) {
            addActonExecuteLogBo.setOperateId(((RequestOperateEventDataEntity) requestEntity).getListenerRunningData().getOperateId());
            addActonExecuteLogBo.setBatChOp(((RequestOperateEventDataEntity) requestEntity).isBathOperate());
            addActonExecuteLogBo.setLogId(requestEntity.getLogId());
            addActionExecuteLogThreadLocal.set(addActonExecuteLogBo);
        }
    }

    // removeAddActionExecuteLogBo depends on the collector's async flag. When it is off, tip logs
    // are inserted at once in pages of 50 and the listener data is flagged to show the action-flow
    // tip, while no-tip logs are inserted on the add-action thread pool. When it is on, both lists
    // are inserted together at once.
    public void removeAddActionExecuteLogBo(WorkflowRequestEntityInterface requestEntity) {
        try {
            if(addActionExecuteLogThreadLocal.get() != null) {
                List<AddActionExecuteLogEntity> executeLogList = addActionExecuteLogThreadLocal.get().getTipLogList();
                List<AddActionExecuteLogEntity> noTipLogList = addActionExecuteLogThreadLocal.get().getNoTipLogList();
                boolean async = addActionExecuteLogThreadLocal.get().isAsync();
                // The tip logs are saved before returning because the caller reads the show-tip
                // flag set just below.
                if(!async) {//同步：tip日志即时保存，noTip日志走线程池
                    //tip日志
                    if(CollectionUtils.isNotEmpty(executeLogList)) {
                        WorkflowPageUtil.wrapperInsertPageExecute(executeLogList, temp -> addActionExecuteLogDao.batchInsert(temp), 50);
                        if(requestEntity instanceof RequestRuntimeDataEntity) {
                            ((RequestRuntimeDataEntity) requestEntity).getListenerRunningData().setShowActionFlowTip(true);
                        }
                        if(requestEntity instanceof RequestOperateEventDataEntity) {
                            ((RequestOperateEventDataEntity) requestEntity).getListenerRunningData().setShowActionFlowTip(true);
                        }
                    }
                    //noTip日志
                    if(CollectionUtils.isNotEmpty(noTipLogList)) {
                        // The task holds the list itself, so removing the thread-local in the
                        // finally block does not affect the background insert.
                        WfcThreadPoolUtil.getAddActionThreadPool().execute(() -> {
                            WorkflowPageUtil.wrapperInsertPageExecute(noTipLogList, temp -> addActionExecuteLogDao.batchInsert(temp), 50);
                        });
                    }
                } else {
                    // In async mode the no-tip entries are appended to the tip list and the whole
                    // list is inserted in one paged call.
                    executeLogList.addAll(noTipLogList);
                    if(CollectionUtils.isNotEmpty(executeLogList)) {
                        WorkflowPageUtil.wrapperInsertPageExecute(executeLogList, temp -> addActionExecuteLogDao.batchInsert(temp), 50);
                    }
                }
            }
        } catch (Exception e) {
            log.error("动作流日志信息保存失败! requestid:" + requestEntity.getRequestId(), e);
        } finally {
            // Always clears the thread-local, even after a failed save.
            addActionExecuteLogThreadLocal.remove();
        }
    }

    // Holds one action's run status and timings for its log entry. Both costs are measured from
    // the moment it is created, so the action cost includes the time of the condition check.
    // Example: created at t, condition checked at t+20 and finished at t+120 gives conditionCost
    // 20 and addActionCost 120.
    class ExecuteStatusInfoBo implements Serializable {

        public ExecuteStatusInfoBo() {
        }

        /**
         * 是否执行成功
         */
        private boolean isSuccess;
        /**
         * 提示类型
         */
        private EsbTipType tipType;
        /**
         * 提示内容
         */
        private String tipContent;
        /**
         * 是否通过条件校验
         */
        private boolean conditionCheck;
        /**
         * 起始时间
         */
        private long startTime = System.currentTimeMillis();
        /**
         * 条件校验耗时
         */
        private long conditionCost;
        /**
         * 附加操作耗时
         */
        private long addActionCost;


        private String objName;

        public boolean isSuccess() {
            return isSuccess;
        }

        /**
         * Setting the result also stamps addActionCost, so it must be called when the action
         * finishes, not earlier.
         */
        public void setSuccess(boolean success) {
            isSuccess = success;
            this.addActionCost = System.currentTimeMillis() - startTime;
        }

        public EsbTipType getTipType() {
            return tipType;
        }

        public void setTipType(EsbTipType tipType) {
            this.tipType = tipType;
        }

        public String getTipContent() {
            return tipContent;
        }

        public void setTipContent(String tipContent) {
            this.tipContent = tipContent;
        }

        public boolean isConditionCheck() {
            return conditionCheck;
        }

        /**
         * Setting the check stamps conditionCost as the time since creation.
         */
        public void setConditionCheck(boolean conditionCheck) {
            this.conditionCheck = conditionCheck;
            this.conditionCost = System.currentTimeMillis() - startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getConditionCost() {
            return conditionCost;
        }

        public void setConditionCost(long conditionCost) {
            this.conditionCost = conditionCost;
        }

        public long getAddActionCost() {
            return addActionCost;
        }

        public void setAddActionCost(long addActionCost) {
            this.addActionCost = addActionCost;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }
    }

    // The bridge service is read from the loaded path base info when it is present. Otherwise it
    // is looked up over RPC by workflow and creator id.
    public BridgeServiceEnum getBridgeServiceEnum(WorkflowRequestEntityInterface requestEntity){
        if(requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().getWfpPath() != null && requestEntity.getRequestBaseInfo().getWfpPath().getBaseInfo() != null){
            return BridgeServiceEnum.getBridge(requestEntity.getRequestBaseInfo().getWfpPath().getBaseInfo().getBridgeService());
        }
        return getBridgeServiceEnum(requestEntity.getRequestBaseInfo().getWorkflowId(),requestEntity.getRequestBaseInfo().getUserId());
    }

    // Returns null when no base info is found, or when its bridge service is blank.
    public BridgeServiceEnum getBridgeServiceEnum(long workflowId,long userId){
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Lists.newArrayList(workflowId), userId);
        if(org.apache.commons.collections.CollectionUtils.isNotEmpty(baseInfoByIdS)){
            String bridgeService = baseInfoByIdS.get(0).getBridgeService();
            if(org.apache.commons.lang.StringUtils.isNotBlank(bridgeService)){
                return BridgeServiceEnum.getBridge(bridgeService);
            }
        }
        return null;
    }


}
