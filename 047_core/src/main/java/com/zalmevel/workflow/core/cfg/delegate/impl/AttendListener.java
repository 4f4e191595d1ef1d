/*
 * Keeps an attendance service's record of a request in step with workflow operations. A delete
 * marks the request "INVALID" and a restore marks it "VALID". A rollback-type operation that lands
 * on the start node, or that moves the request off the end node, marks it "DELETE". A submit,
 * intervention or forced archive that reaches the end node sends the form and request details to
 * checkSaveFlowData. The event is tested in separate if blocks, so INTERVENTION_END can run both
 * the rollback block and the submit block in one call. Every exception is caught and logged, and
 * the result is success whether or not the remote calls worked.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.timecard.RemoteAttendFlowService;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * These are the only events this listener receives. The body picks among them through
 * eventType.getOperateEventType().
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.DELETE_END,
        WorkflowOperateEventType.SUBMIT_END,
        WorkflowOperateEventType.REJECT_END,
        WorkflowOperateEventType.ASYN_SUBMIT_END,
        WorkflowOperateEventType.RESTORED_END,
        WorkflowOperateEventType.INTERVENTION_END,
        WorkflowOperateEventType.FORCE_OVER_END,
        WorkflowOperateEventType.FORCED_RAWBACK_END,
        WorkflowOperateEventType.WITHDRAW_END})

public class AttendListener implements WorkflowExeListener {

    private static Logger log = LoggerFactory.getLogger(AttendListener.class);

    @RpcReference
    private RemoteAttendFlowService remoteAttendFlowService;

    @Autowired
    WfcRelateFormDataUtil relateFormDataUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        try {
            // The base info must be non-null. A null value throws here, is caught below, and the
            // call returns success without contacting the attendance service.
            if (requestEntity.getRequestBaseInfo().isTest()) {
                return new WorkflowExeEventListenerResult(true);
            }
            final RequestBaseInfoEntity baseInfoEntity = requestEntity.getRequestBaseInfo();
            // The request's tenant key is set into WeaverSentinelContext before any remote call is
            // made.
            WeaverSentinelContext.setTenantKey(baseInfoEntity.getTenantKey());

            log.info("dbg================AttendListener========requestid = " + baseInfoEntity.getRequestId() + ",eventType.getOperateEventType() = " + eventType.getOperateEventType() + ",requestEntity.getRequestBaseInfo().getFlowStatus() = " + requestEntity.getRequestBaseInfo().getFlowStatus());
            // 删除
            if (eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_END) {
                // The status is sent as a one-element list holding only this request id, together
                // with the tenant key from the base info.
                boolean updateResult = remoteAttendFlowService.updateStatus(Collections.singletonList(baseInfoEntity.getRequestId()), "INVALID", requestEntity.getRequestBaseInfo().getTenantKey());
                log.info("dbg================AttendListener========updateResult = " + updateResult);
            }

            // 干预，强制收回，撤回，驳回
            if (eventType.getOperateEventType() == WorkflowOperateEventType.INTERVENTION_END || eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_END || eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_END || eventType.getOperateEventType() == WorkflowOperateEventType.REJECT_END) {
                // These flags start false, and each branch below sets only some of them. A
                // withdraw or forced rawback therefore never sets the two end-related flags.
                boolean isInterventionToStart = false;
                boolean isInterventionToEnd = false;
                boolean currentNodeIsEnd = false;
                // Withdraw and forced rawback do not read next-node data. Instead they ask
                // RequestInfoService whether the request's current node is the start node.
                if (eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_END|| eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_END) {
                    RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, requestEntity.getCurrentUser());
                    isInterventionToStart = requestInfoService.isStartNode4RequestCurrentNode(requestEntity.getRequestId());
                }else {
                    // The intervention and reject path assumes the entity is a
                    // RequestRuntimeDataEntity. A different type, or a null next-node list, throws
                    // and lands in the catch block.
                    RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity)requestEntity;
                    List<RequestNextNodeInfoEntity> nextNodeInfoEntityList = requestRuntimeDataEntity.getNextNodeInfo();

                    // The first next node that is either START or END decides the outcome and
                    // stops the loop. For example, next nodes [END, START] set only
                    // isInterventionToEnd.
                    for (RequestNextNodeInfoEntity nextNodeInfoEntity :
                            nextNodeInfoEntityList) {
                        if (nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.START) {
                            isInterventionToStart = true;
                            break;
                        }else if (nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                            isInterventionToEnd = true;
                            break;
                        }
                    }

                    // This branch is the only one that checks whether the user's current node is
                    // the end node.
                    currentNodeIsEnd = requestRuntimeDataEntity.getUserCurrentNode().getNodeType() == WfpNodeType.END;
                }
                log.info("dbg================AttendListener========isInterventionToStart = " + isInterventionToStart + ",isInterventionToEnd" + isInterventionToEnd);
                // Some example outcomes. If the current node is the end node and the next node is
                // a middle node, the status becomes DELETE. If the current node and the next node
                // are both the end node, nothing is sent. If the current node is a middle node and
                // the next node is the start node, the status becomes DELETE through the else
                // branch.
                if (currentNodeIsEnd && !isInterventionToEnd) {
                    boolean updateResult = remoteAttendFlowService.updateStatus(Collections.singletonList(baseInfoEntity.getRequestId()), "DELETE", requestEntity.getRequestBaseInfo().getTenantKey());
                    log.info("dbg================AttendListener========updateResult tt = " + updateResult);
                } else if (isInterventionToStart) {
                    boolean updateResult = remoteAttendFlowService.updateStatus(Collections.singletonList(baseInfoEntity.getRequestId()), "DELETE", requestEntity.getRequestBaseInfo().getTenantKey());
                    log.info("dbg================AttendListener========updateResult = " + updateResult);
                }
            }

            // 恢复
            if (eventType.getOperateEventType() == WorkflowOperateEventType.RESTORED_END) {
                // A restore sets the record back to VALID, using the same single-id list.
                boolean updateResult = remoteAttendFlowService.updateStatus(Collections.singletonList(baseInfoEntity.getRequestId()), "VALID", requestEntity.getRequestBaseInfo().getTenantKey());
                log.info("dbg================AttendListener========updateResult = " + updateResult);
            }

            // 提交，干预，强制归档
            if (eventType.getOperateEventType() == WorkflowOperateEventType.SUBMIT_END || eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_END || eventType.getOperateEventType() == WorkflowOperateEventType.INTERVENTION_END || eventType.getOperateEventType() == WorkflowOperateEventType.FORCE_OVER_END) {
                // In this block the cast and the next-node loop run for every event it covers,
                // even FORCE_OVER_END.
                boolean isSubmitToEnd = false;
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity)requestEntity;
                List<RequestNextNodeInfoEntity> nextNodeInfoEntityList = requestRuntimeDataEntity.getNextNodeInfo();
                for (RequestNextNodeInfoEntity nextNodeInfoEntity :
                        nextNodeInfoEntityList) {
                    // Any next node of type END counts, wherever it sits in the list.
                    if (nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                        isSubmitToEnd = true;
                        break;
                    }
                }
                log.info("dbg================AttendListener========isSubmitToEnd = " + isSubmitToEnd);
                // A forced archive sends the data even when no next node is END. It still needs
                // the next-node list above to be non-null, or it throws before reaching this
                // point.
                if (isSubmitToEnd || eventType.getOperateEventType() == WorkflowOperateEventType.FORCE_OVER_END) {
                    WeaUser user = requestRuntimeDataEntity.getUser();
                    // The ids come in a chain. The relate form id is found from the request id,
                    // the relate form's relateKey becomes formId, and the form data id is looked
                    // up by request id and relate form id.
                    long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(baseInfoEntity.getRequestId(), user);
                    WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, user);
                    long formId = wfpRelateFormEntity.getRelateKey();
                    long formDataId = relateFormDataUtil.getFormDataId(baseInfoEntity.getRequestId(), relateFormId, user);
                    // The tenant key passed here comes from the request user, while the other
                    // calls take it from the base info.
                    boolean checkResult = remoteAttendFlowService.checkSaveFlowData(formId, formDataId, baseInfoEntity.getRequestId(), baseInfoEntity.getRequestName(), baseInfoEntity.getCreator(), user.getTenantKey());
                    log.info("dbg================AttendListener========formId = " + formId + ",formDataId = " + formDataId + ",baseInfoEntity.getRequestId() = " + baseInfoEntity.getRequestId() + ",baseInfoEntity.getRequestName() =" + baseInfoEntity.getRequestName() + ",baseInfoEntity.getCreator() = " + baseInfoEntity.getCreator() + ",user.getTenantKey() =" + user.getTenantKey() + ",TenantRpcContext.getTenantKey() = " + TenantRpcContext.getTenantKey() + ",checkResult = " + checkResult);
                }
            }
        } catch (Exception e) {
            // On failure only the request id and the stack trace are logged. No status is retried
            // or rolled back.
            log.info("考勤接口调用失败 requestid = " + requestEntity.getRequestId());
            log.error("err", e);
        }
        // Success is returned even after a caught failure, so the workflow operation is never
        // stopped by this listener.
        return new WorkflowExeEventListenerResult(true);
    }
}
