/*
 * Turns workflow lifecycle events into add-action calls on CustomFlowOperateListener for the nodes
 * and links a request touches. It first maps the request's operate type to an ExecuteTimeEnum and
 * then branches on the event. For a transaction commit or rollback it reads the runtime entity's
 * add-action flags, keyed "<trigger type>_<id>", and runs after-actions on the current node and
 * link and pre-actions on each next node. For take-back, delete, withdraw, save or create, and
 * restore events it runs the matching trigger type on the nodes involved. Before save actions,
 * transTestParams copies test flags from the custom properties into the request's parameter data.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import cn.hutool.core.convert.Convert;

import com.google.common.collect.Lists;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subscribes to three flow events and five operate events; each of them has its own branch in
 * notify below.
 */
@WorkflowRequestListener(flowEvent = {WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED, WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK, WorkflowExeEventType.CREATE_END},
        operateEvent = {WorkflowOperateEventType.FORCED_RAWBACK_END, WorkflowOperateEventType.DELETE_END, WorkflowOperateEventType.WITHDRAW_END, WorkflowOperateEventType.SAVE_END, WorkflowOperateEventType.RESTORED_END},
        order = 1)
public class CustomFlowOperateFlowEndListener implements WorkflowExeListener {

    private static Logger log = LoggerFactory.getLogger(CustomFlowOperateFlowEndListener.class);

    // Receives every addActionProcess call made in this class; all the action work is delegated to
    // it.
    @Autowired
    CustomFlowOperateListener customFlowOperateListener;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // Stays null for operate types outside the switch, such as save or delete, and for a
        // create without one. That null is then passed to addActionProcess.
        ExecuteTimeEnum executeTimeEnum = null;
        //翻译requestEntity到action动作执行时机
        if (requestEntity.getOperateType() != null) switch (requestEntity.getOperateType()) {
            // ADD_SIGN_AND_SUBMIT shares SUBMIT timing and REJECT_APPLY_AGREE shares REJECT
            // timing, while TAKE_BACK maps to FORCE_BACK and MANDATORY_ARCHIVE maps to FORCE_OVER.
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
                executeTimeEnum = ExecuteTimeEnum.SUBMIT;
                break;
            case REJECT:
            case REJECT_APPLY_AGREE:
                executeTimeEnum = ExecuteTimeEnum.REJECT;
                break;
            case TAKE_BACK:
                executeTimeEnum = ExecuteTimeEnum.FORCE_BACK;
                break;
            case WITH_DRAW:
                executeTimeEnum = ExecuteTimeEnum.WITHDRAW;
                break;
            case MANDATORY_ARCHIVE:
                executeTimeEnum = ExecuteTimeEnum.FORCE_OVER;
                break;
            case INTERVENTION:
                executeTimeEnum = ExecuteTimeEnum.INTERVENE;
                break;
            default:
                break;
        }
        log.error("requestid:{}~asycnAddAction~operatorType:{}~evenType:{}", requestEntity.getRequestId(), requestEntity.getOperateType(), eventType.getFlowEventType());
        // Commit and rollback are handled alike. The entity is cast to RequestRuntimeDataEntity,
        // so these events must carry that type.
        if (eventType.getFlowEventType() == WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED || eventType.getFlowEventType() == WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK) {
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            log.error("requestid:{}~asycnAddAction~addactionifno:{}", requestEntity.getRequestId(), requestRuntimeDataEntity.getAddActionInfo());
            // Only the six cases listed trigger actions; take-back, withdraw and every other type
            // fall to default and just return success.
            switch (requestEntity.getOperateType()) {
                case SUBMIT:
                case ADD_SIGN_AND_SUBMIT:
                case REJECT:
                case REJECT_APPLY_AGREE:
                case MANDATORY_ARCHIVE:
                case INTERVENTION:
                    // Intervention takes its own path and returns early, so it never runs the link
                    // actions further down.
                    if (requestEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION) {
                        //流程干预,结束节点后置动作
                        String afterKey = TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId();
                        // The flag is read with Convert.toBool defaulting to false, so an empty
                        // map, a missing key, a null value or an unconvertible value all skip the
                        // action and log the key instead.
                        if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(afterKey), false)) {
                            customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getId(), true);
                        } else {
                            log.error("requestid:{}~afterKey:{}--报错", requestEntity.getRequestId(), afterKey);
                        }
                        //流程干预，跳转节点前后置动作
                        for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
                            // A fresh list for each next node, handed to both PRE calls for that
                            // node so the two calls share it.
                            List<Long> execActionId = new ArrayList<>();
                            // Next nodes that are null or have id 0 are skipped.
                            if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getId() != 0) {
                                String preKey = TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId();
                                if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(preKey), false)) {
                                    // With intervention enabled, the node's pre-actions run twice:
                                    // first with SUBMIT timing and then with the mapped INTERVENE
                                    // timing.
                                    if (requestRuntimeDataEntity.getRequestParamData().isEnableIntervention()) {
                                        customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, ExecuteTimeEnum.SUBMIT, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getId(), true, execActionId);
                                    }
                                    customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getId(), true, execActionId);
                                } else {
                                    log.error("requestid:{}~preKey:{}--报错", requestEntity.getRequestId(), preKey);
                                }
                            }
                        }
                        // The intervention result is always success, whatever the action calls
                        // did.
                        return new WorkflowExeEventListenerResult(true);
                    }
                    // MANDATORY_ARCHIVE is not in this list, so an archive skips the current
                    // node's after-action but still gets the link and pre-actions below.
                    if (Lists.newArrayList(RequestOperateTypeEnum.REJECT, RequestOperateTypeEnum.REJECT_APPLY_AGREE, RequestOperateTypeEnum.SUBMIT, RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT).contains(requestEntity.getOperateType())) {
                        String afterKey = TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId();
                        if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(afterKey), false)) {
                            //节点后置动作
                            customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum,
                                    requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getId(), true);
                        } else {
                            log.error("requestid:{}~afterKey:{}--报错", requestEntity.getRequestId(), afterKey);
                        }
                    }
                    // For each next node the link action runs before that node's pre-action; both
                    // are checked against their own flags.
                    for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
                        //线路后置动作
                        if (nextNodeInfoEntity.getNodeLink() != null && nextNodeInfoEntity.getNodeLink().getId() != 0) {
                            String linkKey = TriggerTypeEnum.LINK.getType() + "_" + nextNodeInfoEntity.getNodeLink().getId();
                            if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(linkKey), false)) {
                                // Link actions get no execute time, and they pass the link id
                                // first and the current node id second, unlike the node actions,
                                // which pass the same id twice.
                                customFlowOperateListener.addActionProcess(requestEntity,
                                        TriggerTypeEnum.LINK, null, nextNodeInfoEntity.getNodeLink().getId(), requestEntity.getUserCurrentNode().getId(), true);
                            } else {
                                log.error("requestid:{}~linkKey:{}--报错", requestEntity.getRequestId(), linkKey);
                            }
                        }
                        //节点前置动作
                        if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getId() != 0) {
                            String preKey = TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId();
                            if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(preKey), false)) {
                                customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getId(), true);
                            } else {
                                log.error("requestid:{}~preKey:{}--报错", requestEntity.getRequestId(), preKey);
                            }
                        }
                    }
                    // Control falls through to the shared success return below.
                    break;
                default:
                    break;
            }
            return new WorkflowExeEventListenerResult(true);
        } else {
            // The ifs below are checked independently rather than as else-if, and each matches one
            // subscribed operate event or CREATE_END.
            if (eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_END) {
                //收回时，执行起始节点后置动作和目标节点前置动作
                List<WfpNodeEntity> takeBackStartNodes = (List<WfpNodeEntity>) ((RequestOperateEventDataEntity) requestEntity).getData().get("takeBackStartNode");
                WfpNodeEntity takeBackEndNode = (WfpNodeEntity) ((RequestOperateEventDataEntity) requestEntity).getData().get("takeBackEndNode");
                // Example: start nodes [id 5] and end node id 5 means nothing was taken back
                // across nodes, so no action runs.
                if (takeBackStartNodes.size() == 1 && takeBackStartNodes.get(0).getId() == takeBackEndNode.getId()) {//起止节点相同时，不需要处理
                    return new WorkflowExeEventListenerResult(true);
                }
                // Every start node gets its after-action before the end node's pre-action. For a
                // TAKE_BACK operate type the timing is FORCE_BACK.
                for (WfpNodeEntity startNodes : takeBackStartNodes) {
                    customFlowOperateListener.addActionProcess(requestEntity,
                            TriggerTypeEnum.AFTER, executeTimeEnum, startNodes.getId(), startNodes.getId(), true);
                }
                customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, takeBackEndNode.getId(), takeBackEndNode.getId(), true);
            }
            //流程删除时，执行当前节点的删除动作
            if (eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_END) {
                // Each node the request currently sits on gets a DELETE action with no execute
                // time.
                List<WfpNodeEntity> reqCurrentNodes = ((RequestOperateEventDataEntity) requestEntity).getReqCurrentNodes();
                for (WfpNodeEntity reqCurrentNode : reqCurrentNodes) {
                    customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.DELETE, null, reqCurrentNode.getId(), reqCurrentNode.getId(), true);
                }
            }
            //撤回时，执行当前节点前置动作
            if (eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_END) {
                // For a WITH_DRAW operate type the timing passed here is WITHDRAW.
                customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getId(), true);
            }
            //保存或创建时，执行保存动作
            if ((eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END || eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END) && requestEntity.getOperateType() != RequestOperateTypeEnum.INTERVENTION) {
                // Test parameters are copied before the early return below, so a
                // create-with-submit still records them.
                transTestParams(requestEntity, customPropertiesMap);
                // A create that is submitted at once stops here without a save action.
                if (eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END && requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                    return new WorkflowExeEventListenerResult(true);
                }
                // The SAVE action runs on the user's current node with no execute time.
                customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.SAVE, null, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getId(), true);

            }
            //恢复流程时，执行恢复动作
            if (eventType.getOperateEventType() == WorkflowOperateEventType.RESTORED_END) {
                // A restore runs the REVERT trigger on the user's current node.
                customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.REVERT, null, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getId(), true);
            }
            return new WorkflowExeEventListenerResult(true);
        }
    }

    // Only the keys executeFieldMapping and executeActionFlow that are present and non-null
    // overwrite the matching test flag. Values go through Convert.toBool with default false, so
    // "true" gives true and an unconvertible value gives false. Any exception, such as a failed
    // cast or a null map, is logged and swallowed, so the save action still proceeds.
    private static void transTestParams(WorkflowRequestEntityInterface workflowRequestEntityInterface,
                                        Map<String, Object> allRequestParams) {
        try {
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) workflowRequestEntityInterface;
            RequestParamDataEntity requestParamData = requestRuntimeDataEntity.getRequestParamData();
            // If the parameter data has no test parameters yet, a new entity is created so that
            // the flags have somewhere to go.
            WfcTestParamEntity testParam = Optional.ofNullable(requestParamData.getTestParam()).orElse(new WfcTestParamEntity());
            if (allRequestParams.get("executeFieldMapping") != null) {
                testParam.setExecuteFieldMapping(Convert.toBool(allRequestParams.get("executeFieldMapping"), false));
            }
            if (allRequestParams.get("executeActionFlow") != null) {
                testParam.setExecuteActionFlow(Convert.toBool(allRequestParams.get("executeActionFlow"), false));
            }
            // Storing the entity back is what attaches a newly created test-parameter entity to
            // the request.
            requestParamData.setTestParam(testParam);
        } catch (Exception e) {
            log.error("err", e);
        }
    }


}
