/*
 * Runs synchronously on the reprocess-list, read-start and async-submit-start events to rebuild a
 * request's to-do and done list data into the temporary store. The request's current user drives
 * both steps. It resolves the list build service, and that service's result then decides whether
 * the same request is also pushed to the SDK send service when the code runs outside the workflow
 * module. Every failure is logged and swallowed, and each return path reports success, so this
 * listener never blocks the operation that raised the event.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.listener.services.impl.RequestFlowSend4SDKListenerServiceImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestListBuildDataListenerImpl;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@WorkflowRequestListener(async = false, order = 0,
        operateEvent = {
                WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, // 重新处理待办已办
                WorkflowOperateEventType.REQUEST_READ_START,
                WorkflowOperateEventType.ASYN_SUBMIT_START,
        })
public class RequestListSyncBuildDataListener implements WorkflowExeListener {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try{
            // A caller that sets batchEvent to a truthy value skips all per-request work here. The
            // log records that the follow-up scheduling which sets deleteType=2 is not run.
            // containsKey is checked first, so a missing key never reaches parseBoolean.
            if(customPropertiesMap != null && customPropertiesMap.containsKey("batchEvent") && WflCommonUtil.parseBoolean(customPropertiesMap.get("batchEvent"))) {
                logger.info("当前操作的流程：{}, 传递了批量标识batchEvent, 不执行后继改变deleteType=2的调度逻辑！", (requestEntity != null ? requestEntity.getRequestId() : "Not ReqId"));
                return new WorkflowExeEventListenerResult(true);
            }
            WeaUser currentUser = requestEntity.getCurrentUser();
            // A request without a positive request id, or an operation without a user whose id is
            // positive, is not eligible for syncing. It returns success after logging the event,
            // the id and the user as JSON.
            if(currentUser == null || currentUser.getUserId() <= 0 || requestEntity.getRequestId() <= 0) {
                logger.info("当前操作，不满足同步删待办已办数据的条件:eventType:{}, requestid:{}, requestEntity:{}", JSONObject.toJSONString(eventType), requestEntity.getRequestId(), JSONObject.toJSONString(requestEntity.getCurrentUser()));
                return new WorkflowExeEventListenerResult(true);
            }
            // The service is resolved per call with the current user and is passed that user's id.
            // Its result is kept because its otherData map gates the SDK push below.
            RequestListBuildDataListenerImpl requestListBuildDataListener = ServiceUtil.getService(RequestListBuildDataListenerImpl.class, currentUser);
            WorkflowExeEventListenerResult workflowExeEventListenerResult = requestListBuildDataListener.buildDataToTemp(eventType, requestEntity, customPropertiesMap, currentUser.getUserId());
            // A separate try means a failure in the SDK push cannot undo or mask the list build
            // that already ran. Both paths end in the same success result.
            try{
                int module = ModuleUtil.getModule();
                logger.info("sdk数据推送--同步删除，当前模块：{},requestid:{},event:{}", module, requestEntity.getRequestId(), JSONObject.toJSONString(eventType));
                // 只有非流程模块才需要推送
                if(ModuleType.WORKFLOW.getType() != module) {
                    // 已读事件未带fromRead标识时不推送sdk数据
                    if(WorkflowOperateEventType.REQUEST_READ_START == eventType && (workflowExeEventListenerResult == null || CollectionUtils.isEmpty(workflowExeEventListenerResult.getOtherData()) || !"1".equals(DataTransUtil.null2String(workflowExeEventListenerResult.getOtherData().get("fromRead"))))) {
                        logger.info("sdk数据推送--同步删除,当前是正常已读动作，无需推送sdk数据，requestid:{}", requestEntity.getRequestId());
                        return new WorkflowExeEventListenerResult(true);
                    }
                    // The push covers exactly one request code, the request id as a string. It is
                    // tagged with the module, the user's main user id and the tenant key.
                    RequestOfsBuildDataToTempDto buildDto = new RequestOfsBuildDataToTempDto();
                    buildDto.setRequestCodes(Collections.singletonList(String.valueOf(requestEntity.getRequestId())));
                    buildDto.setModule(module);
                    buildDto.setUserMasterId(currentUser.getMainUserId());
                    buildDto.setTenantKey(currentUser.getTenantKey());
                    ServiceUtil.getService(RequestFlowSend4SDKListenerServiceImpl.class, currentUser).buildDataToTemp(buildDto);
                }
            }catch (Exception e) {
                logger.error("sdk数据同步删除异常", e);
            }
        }catch (Exception e) {
            logger.error("err", e);
        }
        // Reached after an exception too, so callers cannot tell a failed sync from a successful
        // one.
        return new WorkflowExeEventListenerResult(true);
    }

}
