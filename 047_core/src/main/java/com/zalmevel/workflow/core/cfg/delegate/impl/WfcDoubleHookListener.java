/*
 * Runs a registered extension hook synchronously on creation, save and flow events, letting custom
 * code veto the operation. notify flattens the runtime request into a parameter map, then converts
 * that map and the request's parameter data to JSON and back into maps. It passes the event name
 * and both maps to a hook actuator keyed by module name and the request-operate event type. Only a
 * hook result map whose status reads false in any letter case yields a failed result, carrying a
 * localized title and the hook's msg; every other outcome, exceptions included, yields success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Lists;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 流程创建、流转、二开扩展点监听器
 */
@WorkflowRequestListener(flowEvent = {WorkflowExeEventType.CAL_FLOW_INFO_END,
        WorkflowExeEventType.FLOW_END,
        WorkflowExeEventType.CREATE_END,
        WorkflowExeEventType.CREATE_START,
        WorkflowExeEventType.FLOW_START,
        WorkflowExeEventType.SAVE_END,
        WorkflowExeEventType.SAVE_START}, async = false,order = 1)
public class WfcDoubleHookListener implements WorkflowExeListener {

    private static final Logger logger = LoggerFactory.getLogger(WfcDoubleHookListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        // Declared outside the try so that the catch and finally logs can show them; they stay
        // null if the cast fails first.
        Long requestId = null;
        Long workflowId = null;
        String eventTypeStr = DataTransUtil.null2String(eventType);
        try {
            logger.info("-----> 流程创建、流转二开逻辑参数准备 eventType = {}", eventTypeStr);
            // Assumes a RequestRuntimeDataEntity; any other type throws ClassCastException, which
            // the Throwable catch logs and turns into success.
            RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) requestEntity;
            requestId = runtimeData.getRequestId();
            workflowId = runtimeData.getWorkflowId();
            WeaUser user = runtimeData.getCurrentUser();

            Map<String,Object> paramMap = new HashMap<>();
            paramMap.put("requestId",requestId);
            paramMap.put("workflowId",workflowId);
            // The userId key is added only when a user id exists, so hooks see the key absent
            // rather than null.
            if(user != null && user.getUserId() != null){
                paramMap.put("userId",user.getUserId());
            }
            RequestBaseInfoEntity baseInfo = runtimeData.getRequestBaseInfo();
            // requestBaseInfo is put even when it is null, while wfpPath is added only when the
            // base info exists.
            paramMap.put("requestBaseInfo", runtimeData.getRequestBaseInfo());
            if(baseInfo != null){
                paramMap.put("wfpPath",baseInfo.getWfpPath());
            }
            paramMap.put("currentNode",runtimeData.getUserCurrentNode());
            // 传入请求的 currentNodeList
            List<CurrentNodeEntity> currentNodeEntityList = runtimeData.getCurrentNodeEntityList();
            if(!CollectionUtils.isEmpty(currentNodeEntityList)){
                paramMap.put("currentNodeList", currentNodeEntityList);
            }
            RequestOperateTypeEnum operateType = runtimeData.getOperateType();
            if(operateType != null){
                paramMap.put("operateType",operateType.getSrc());
            }
            // 流转时(CAL_FLOW_INFO_END)传入nextNodeInfo
            if(eventType == WorkflowExeEventType.CAL_FLOW_INFO_END){
                // For every other event the nextNodeInfo key is absent, not null.
                paramMap.put("nextNodeInfo",runtimeData.getNextNodeInfo());
            }
            logger.info("-----> 流程创建、流转二开逻辑开始调用：requestId = {},workflowId = {},eventTye = {}",requestId,workflowId,eventTypeStr);

            // A new actuator is built on each call, keyed by this module's name and the
            // request-operate hook event type.
            RegHookEventActuator actuator = new RegHookEventActuator(ModuleUtil.getModuleName(), WfRegHookEventType.WFC_REQUEST_OPERATE_EVENT.getEventType());

            //处理对象嵌套
            List<Object> paramList = Lists.newArrayList(eventTypeStr,
                    JSONObject.parseObject(JSON.toJSONString(paramMap, SerializerFeature.DisableCircularReferenceDetect), Map.class),
                    JSONObject.parseObject(JSON.toJSONString(runtimeData.getRequestParamData(), SerializerFeature.DisableCircularReferenceDetect), Map.class));

            // Arguments reach the hook in this order: event name string, parameter map, request
            // parameter map. The JSON round trip, with circular-reference detection disabled,
            // writes no $ref markers and turns nested entities into maps and lists, so hooks need
            // not know the entity classes.
            RegHookResult result = actuator.execute(paramList);

            // A missing result or missing result data means the hook raised no objection, so the
            // operation proceeds.
            if(result == null){
                return new WorkflowExeEventListenerResult(true);
            }
            Object data = result.getResult();
            if(data == null){
                return new WorkflowExeEventListenerResult(true);
            }
            // Unchecked cast: a non-Map result throws ClassCastException, which is caught and ends
            // in success.
            Map<String,Object> resultMap = (Map<String, Object>) data;
            String statusStr = DataTransUtil.null2String(resultMap.get("status"));
            // The comparison ignores case: status "False" vetoes the operation, while "no" or any
            // other value lets it pass.
            if("false".equalsIgnoreCase(statusStr)){
                String msg = DataTransUtil.null2String(resultMap.get("msg"));
                WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult(false);
                // The title joins a label that I18nUtil localizes for the user, a full-width colon
                // and the hook's msg.
                listenerResult.setMsgTitle(I18nUtil.getMsg(257895L,"触发二开接口异常",user)+"："+msg);
                return listenerResult;
            }
        } catch (Throwable e) {
            // Catches Throwable, Errors included, and falls through to success, so a broken hook
            // never blocks the workflow operation.
            logger.error("-----> 流程创建、流转二开逻辑异常：requestId = {},workflowId = {},eventType = {}",requestId,workflowId,eventTypeStr,e);
        }finally {
            logger.info("-----> 流程创建、流转二开逻辑结束：requestId = {},workflowId = {},eventType = {}",requestId,workflowId,eventTypeStr);
        }
        // Reached when the hook's status is not false, and after any caught failure.
        return new WorkflowExeEventListenerResult(true);
    }
}
