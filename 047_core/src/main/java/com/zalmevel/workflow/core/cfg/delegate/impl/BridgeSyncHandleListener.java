/*
 * Forwards workflow request lifecycle events to an external bridge service and turns the bridge's
 * reply into the listener result that is handed back to the engine. The notify method first asks
 * WfcBridgeServiceUtil which bridge service the request belongs to, and does nothing when there is
 * none. It then builds an event-specific parameter DTO from the request entity and passes it to
 * the matching interceptor on BridgeWfEngineServiceDispatchUtil. Most events share one DTO
 * builder, while create-start and create-end get their own builders. Any exception is logged and
 * reported as a failed result with a user-facing message, so the listener never throws.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.bridge.BridgeFlowInterceptorParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFlowNodeInfoDetailDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateEndParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateStartParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subscribed to four flow events and five operate events, with async set to false so that it runs
 * synchronously.
 */
@WorkflowRequestListener(
        flowEvent = {WorkflowExeEventType.CREATE_START,WorkflowExeEventType.CREATE_END,WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT,WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED},
        operateEvent = {WorkflowOperateEventType.SAVE_START,WorkflowOperateEventType.SAVE_END,WorkflowOperateEventType.SUBMIT_END, WorkflowOperateEventType.DELETE_START, WorkflowOperateEventType.UPDATEREQUESTNAME_END},
        async = false)
public class BridgeSyncHandleListener implements WorkflowExeListener {

    // Used only in notify's catch block to record the failing event names together with the
    // exception.
    private static Logger logger = LoggerFactory.getLogger(BridgeSyncHandleListener.class);

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    @Autowired
    WfcBridgeServiceUtil wfcBridgeServiceUtil;

    // Remote reference, used only while building create-start parameters to find the workflow's
    // first related form.
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The result starts as success, so an unbridged request, an unhandled event type or a null
        // bridge reply all leave the event passing.
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        try {
            //获取需要触发同步的流程类型
            BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(requestEntity);
            // A null service means no bridge integration applies to this request, so no DTO is
            // built and no remote call is made.
            if (bridgeServiceEnum == null) {
                return result;
            }

            // This stays null when neither switch matches, and then the default success result is
            // returned unchanged.
            BridgeResultDto bridgeResultDto = null;
            // An event may carry a flow type, an operate type or both. Both switches are checked
            // in turn, so if each one matches, the operate-event reply overwrites the flow-event
            // reply.
            if (eventType.getFlowEventType() != null) {
                switch (eventType.getFlowEventType()) {
                    case CREATE_START:
                        BridgeRequestCreateStartParamDto bridgeRequestCreateStartParamDto = getBridgeRequestCreateStartParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestCreateStartInterceptor(bridgeServiceEnum, bridgeRequestCreateStartParamDto);
                        break;
                    case CREATE_END:
                        BridgeRequestCreateEndParamDto bridgeRequestCreateEndParamDto = getBridgeRequestCreateEndParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestCreateEndInterceptor(bridgeServiceEnum, bridgeRequestCreateEndParamDto);
                        break;
                    case FLOW_TRANSACTION_BEFORE_COMMIT:
                        BridgeFlowInterceptorParamDto bridgeRequestFlowTransactionBeforeCommitParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestFlowTransactionBeforeCommitInterceptor(bridgeServiceEnum, bridgeRequestFlowTransactionBeforeCommitParamDto);
                        break;
                    case FLOW_TRANSACTION_COMMITTED:
                        BridgeFlowInterceptorParamDto bridgeRequestFlowTransactionCommitParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestFlowTransactionCommitInterceptor(bridgeServiceEnum, bridgeRequestFlowTransactionCommitParamDto);
                        break;
                    default:
                        break;
                }
            }

            if (eventType.getOperateEventType() != null) {
                switch (eventType.getOperateEventType()) {
                    case SAVE_START:
                        BridgeFlowInterceptorParamDto bridgeRequestSaveStartParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestSaveStartInterceptor(bridgeServiceEnum, bridgeRequestSaveStartParamDto);
                        break;
                    case SAVE_END:
                        BridgeFlowInterceptorParamDto bridgeRequestSaveEndParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestSaveEndInterceptor(bridgeServiceEnum, bridgeRequestSaveEndParamDto);
                        break;
                    case SUBMIT_END:
                        BridgeFlowInterceptorParamDto bridgeRequestSubmitEndParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestSubmitEndInterceptor(bridgeServiceEnum, bridgeRequestSubmitEndParamDto);
                        break;
                    case DELETE_START:
                        BridgeFlowInterceptorParamDto bridgeRequestDeleteStartParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestDeleteStartInterceptor(bridgeServiceEnum, bridgeRequestDeleteStartParamDto);
                        break;
                    case UPDATEREQUESTNAME_END:
                        // This DTO is filled by hand instead of with
                        // getBridgeFlowInterceptorParamDto. It carries only the ids from the base
                        // info and the acting user, so the tenant comes from the acting user
                        // rather than the creator, and no node or runtime fields are sent.
                        BridgeFlowInterceptorParamDto bridgeRequestUpdateRequestNameEndParamDto = new BridgeFlowInterceptorParamDto();
                        bridgeRequestUpdateRequestNameEndParamDto.setWorkflowId(requestEntity.getRequestBaseInfo().getWorkflowId());
                        bridgeRequestUpdateRequestNameEndParamDto.setRequestId(requestEntity.getRequestBaseInfo().getRequestId());
                        bridgeRequestUpdateRequestNameEndParamDto.setCurrentUserId(requestEntity.getUser().getUserId());
                        bridgeRequestUpdateRequestNameEndParamDto.setTenantKey(requestEntity.getUser().getTenantKey());
                        bridgeResultDto = bridgeWfEngineServiceDispatchUtil.requestUpdateRequestNameEndInterceptor(bridgeServiceEnum, bridgeRequestUpdateRequestNameEndParamDto);
                        break;
                   default:
                       break;
                }
            }
            // The bridge's success flag decides whether the engine proceeds. Its error message is
            // copied as the title even when the call succeeds, in which case it may be null.
            if (bridgeResultDto != null) {
                result.setExeResult(bridgeResultDto.isSuccess());
                result.setMsgTitle(bridgeResultDto.getErrorMsg());
            }
        } catch (Throwable e) {
            // Builds a log tag from whichever event types are present, operate first, for example
            // "operateEvent:SAVE_START~~~flowEvent:CREATE_END" when both are set.
            StringJoiner stringJoiner = new StringJoiner("~~~");
            if (eventType.getOperateEventType() != null) {
                stringJoiner.add("operateEvent:" + eventType.getOperateEventType().name());
            }
            if (eventType.getFlowEventType() != null) {
                stringJoiner.add("flowEvent:" + eventType.getFlowEventType().name());
            }
            logger.error("BridgeSyncHandleListener~error:" + stringJoiner.toString(), e);
            result.setExeResult(false);
            // The message shown to the user comes from a label lookup by id, with the given text
            // passed as the fallback.
            result.setMsgTitle(SystemEnv.getHtmlLabelName(226775L, "接口异常，请联系管理员"));
        }
        return result;
    }

    // Builds the shared parameter DTO used by most events, taking ids and the current user
    // straight from the request entity.
    private BridgeFlowInterceptorParamDto getBridgeFlowInterceptorParamDto(WorkflowRequestEntityInterface requestEntityInterface) {
        BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto = new BridgeFlowInterceptorParamDto();
        bridgeFlowInterceptorParamDto.setRequestId(requestEntityInterface.getRequestId());
        bridgeFlowInterceptorParamDto.setWorkflowId(requestEntityInterface.getWorkflowId());
        bridgeFlowInterceptorParamDto.setCurrentUserId(requestEntityInterface.getCurrentUser().getUserId());
        // Both the creator id and the tenant key come from the same source: the create user when
        // present, otherwise the request's base info.
        if (requestEntityInterface.getCreateUser() == null) {
            //无创建人时取流程基本信息
            bridgeFlowInterceptorParamDto.setCreatorUserId(requestEntityInterface.getRequestBaseInfo().getUserId());
            bridgeFlowInterceptorParamDto.setTenantKey(requestEntityInterface.getRequestBaseInfo().getTenantKey());
        } else {
            bridgeFlowInterceptorParamDto.setCreatorUserId(requestEntityInterface.getCreateUser().getUserId());
            bridgeFlowInterceptorParamDto.setTenantKey(requestEntityInterface.getCreateUser().getTenantKey());
        }
        // The node id and operate type are optional and are left unset when the entity lacks them.
        if (requestEntityInterface.getUserCurrentNode() != null) {
            bridgeFlowInterceptorParamDto.setUserCurrentNodeId(requestEntityInterface.getUserCurrentNode().getId());
        }
        if (requestEntityInterface.getOperateType() != null) {
            bridgeFlowInterceptorParamDto.setOperateType(requestEntityInterface.getOperateType().name());
        }
        // Only runtime entities carry next-node data. Exactly one detail is added per next-node
        // entry, even when its node or link is missing, so the list keeps the same size and order
        // as getNextNodeInfo.
        if (requestEntityInterface instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntityInterface;
            bridgeFlowInterceptorParamDto.setRequestRuntimeDataEntity(true);
            bridgeFlowInterceptorParamDto.setCanFlowToNextNode(requestRuntimeDataEntity.isCanFlowToNextNode());
            bridgeFlowInterceptorParamDto.setRequestParamData(requestRuntimeDataEntity.getRequestParamData());
            List<BridgeFlowNodeInfoDetailDto> nextNodeInfoDetails = new ArrayList<>();
            List<RequestNextNodeInfoEntity> nextNodeInfo = requestRuntimeDataEntity.getNextNodeInfo();
            for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
                BridgeFlowNodeInfoDetailDto bridgeFlowNodeInfoDetailDto = new BridgeFlowNodeInfoDetailDto();
                if (requestNextNodeInfoEntity.getNextNode() != null) {
                    bridgeFlowNodeInfoDetailDto.setNodeId(requestNextNodeInfoEntity.getNextNode().getId());
                    // The node type is sent as its type value from getType rather than as the enum
                    // itself.
                    bridgeFlowNodeInfoDetailDto.setNodeType(requestNextNodeInfoEntity.getNextNode().getNodeType().getType());
                }
                if (requestNextNodeInfoEntity.getNodeLink() != null) {
                    bridgeFlowNodeInfoDetailDto.setLinkId(requestNextNodeInfoEntity.getNodeLink().getId());
                }
                nextNodeInfoDetails.add(bridgeFlowNodeInfoDetailDto);
            }
            bridgeFlowInterceptorParamDto.setNextNodeInfoDetails(nextNodeInfoDetails);
        }
        return bridgeFlowInterceptorParamDto;
    }

    // Builds create-start parameters, with an otherParams map that always holds reportId and holds
    // dataId only when the workflow has a related form.
    private BridgeRequestCreateStartParamDto getBridgeRequestCreateStartParamDto(WorkflowRequestEntityInterface requestEntity) {
        Map<String, Object> otherParams = new HashMap<>();
        // reportId is the base info's module data id when that is positive. Otherwise it falls
        // back to the runtime param data's module data id. For example, a base value of 0 and a
        // param value of 42 give 42, and with neither source present it stays 0.
        long reportId = 0L;
        if (requestEntity.getRequestBaseInfo() != null) {
            if (requestEntity.getRequestBaseInfo().getModuleDataId() > 0L) {
                reportId = requestEntity.getRequestBaseInfo().getModuleDataId();
            }
        }
        if (reportId <= 0 && requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            if (requestRuntimeDataEntity.getRequestParamData() != null) {
                reportId = requestRuntimeDataEntity.getRequestParamData().getModuleDataId();
            }
        }
        // The first related form, looked up with the create user, selects which form-data row of
        // this request supplies dataId.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), requestEntity.getCreateUser());
        long dataId;
        if (firstRelateForm != null) {
            long relateFormId = firstRelateForm.getId();
            dataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateFormId, requestEntity.getCreateUser());
            otherParams.put("dataId", dataId);
        }
        otherParams.put("reportId", reportId);
        BridgeRequestCreateStartParamDto bridgeRequestCreateStartParamDto = new BridgeRequestCreateStartParamDto();
        // The workflow id, request id and name are read from the base info, while the creator and
        // tenant come from the create user.
        bridgeRequestCreateStartParamDto.setWorkflowId(requestEntity.getRequestBaseInfo().getWorkflowId());
        bridgeRequestCreateStartParamDto.setRequestId(requestEntity.getRequestBaseInfo().getRequestId());
        bridgeRequestCreateStartParamDto.setCreatorId(requestEntity.getCreateUser().getUserId());
        bridgeRequestCreateStartParamDto.setTenantKey(requestEntity.getCreateUser().getTenantKey());
        bridgeRequestCreateStartParamDto.setWorkflowName(requestEntity.getRequestBaseInfo().getRequestName());
        bridgeRequestCreateStartParamDto.setOtherParams(otherParams);
        return bridgeRequestCreateStartParamDto;
    }

    // Starts from the shared DTO and copies its same-named properties with Spring's BeanUtils,
    // then sets the request id, creator and tenant explicitly, because the create-end DTO takes
    // them from the base info and the create user.
    private BridgeRequestCreateEndParamDto getBridgeRequestCreateEndParamDto(WorkflowRequestEntityInterface requestEntity) {
        BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto = getBridgeFlowInterceptorParamDto(requestEntity);
        BridgeRequestCreateEndParamDto bridgeRequestCreateEndParamDto = new BridgeRequestCreateEndParamDto();
        BeanUtils.copyProperties(bridgeFlowInterceptorParamDto, bridgeRequestCreateEndParamDto);
        bridgeRequestCreateEndParamDto.setRequestId(requestEntity.getRequestBaseInfo().getRequestId());
        bridgeRequestCreateEndParamDto.setCreatorId(requestEntity.getCreateUser().getUserId());
        bridgeRequestCreateEndParamDto.setTenantKey(requestEntity.getCreateUser().getTenantKey());
        return bridgeRequestCreateEndParamDto;
    }
}
