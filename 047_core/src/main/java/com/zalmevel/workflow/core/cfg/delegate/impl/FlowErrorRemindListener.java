/*
 * When a workflow operation started from a message entry has finished, records why it failed and
 * sends the acting user an error notice. notify drops events that do not come from
 * MSG_ENTRY_SUBMIT and operations whose result reports success, then reads the failure details
 * from customPropertiesMap. saveFlowErrorMsg stores an error record with a localized title and
 * returns the message text. sendFlowErrorMsg then delivers that text to the same user over IM and
 * CLOUD_BRIDGE. Exceptions are logged, and the listener still reports success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.constant.message.WfcMsgFlowErrorEnum;
import com.zalmevel.workflow.core.dao.errorMsg.RequestFlowErrorMsgDao;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.util.CollectionUtils;

/**
 * 流程错误提醒监听
 */
@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.MSG_MENU_OPERATED_OVER,order = 103)
public class FlowErrorRemindListener implements WorkflowExeListener {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    private RequestFlowErrorMsgDao flowErrorMsgDao;

    @Resource
    private RequestSendMsgService requestSendMsgService;
    /**
     * Returns false when the event does not apply: no request, empty properties, a request that is
     * not runtime data or has no param data, or another operate source. Otherwise it returns true,
     * including when the operation succeeded or sending failed.
     */
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        // Declared outside the try so the catch can log them; they stay null if the failure
        // happens before they are set.
        Long requestId=null;
        WeaUser user=null;
        try {
            if(requestEntity==null||CollectionUtils.isEmpty(customPropertiesMap)){
                return  new WorkflowExeEventListenerResult(false);
            }
            if(!(requestEntity instanceof RequestRuntimeDataEntity)){
                return new WorkflowExeEventListenerResult(false);
            }
            RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) requestEntity;
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            if(requestParamData==null){
                return  new WorkflowExeEventListenerResult(false);
            }
            FlowOperateSourceEnum flowOperateSource = requestParamData.getFlowOperateSource();
            if(flowOperateSource!=FlowOperateSourceEnum.MSG_ENTRY_SUBMIT){
                return new WorkflowExeEventListenerResult(false);
            }

            RequestOperationResultEntity operateResult=null;
            WfcMsgFlowErrorEnum msgFlowErrorEnum=null;

            requestId=requestEntity.getRequestId();
            Long workflowId=requestEntity.getWorkflowId();
            user = requestEntity.getCurrentUser();
            // The node id is read from customPropertiesMap with 0 as the default. A 0 falls back
            // to the request's current node, or to the id of an empty node entity when there is
            // none.
            Long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("userCurrentNodeId")), 0L);
            if(userCurrentNodeId==0){
                userCurrentNodeId = Optional.ofNullable(requestEntity.getUserCurrentNode()).orElse(new WfpNodeEntity()).getId();
            }
            customPropertiesMap= Optional.ofNullable(customPropertiesMap).orElse(new HashMap<>(4));
            Object operateResultObj = customPropertiesMap.get("operateResult");
            // A successful operation result ends here with no record and no message; a missing
            // value, or a value of another type, counts as a failure.
            if(operateResultObj instanceof RequestOperationResultEntity){
                operateResult=(RequestOperationResultEntity)operateResultObj;
                if(operateResult.isStatus()){
                    return new WorkflowExeEventListenerResult(true);
                }
            }
            // Both values may be present; saveFlowErrorMsg prefers the operate result.
            Object flowErrorObj = customPropertiesMap.get("msgFlowErrorEnum");
            if(flowErrorObj instanceof WfcMsgFlowErrorEnum){
                msgFlowErrorEnum=(WfcMsgFlowErrorEnum)flowErrorObj;
            }
            // Saving comes before sending, so if saving throws, no message is sent.
            String msgText=saveFlowErrorMsg(user,operateResult,msgFlowErrorEnum,requestId,workflowId,userCurrentNodeId);
            sendFlowErrorMsg(requestId, user, msgText);
        }catch (Exception e){
            logger.error("-----> 发送流程流转错误消息异常：requestId = {},userId = {}",requestId,
                    Optional.ofNullable(user).orElse(new WeaUser()).getUserId(),e);
        }


        return  new WorkflowExeEventListenerResult(true);
    }

    /**
     * The acting user is both the only receiver and the sender; flowErrorType 1 is passed along in
     * otherParams.
     */
    private void sendFlowErrorMsg(Long requestId, WeaUser user, String msgText) {
        Set<MessageChannelEnum> messageChannelEnumSet=new ManagedSet<>();

        messageChannelEnumSet.add(MessageChannelEnum.IM);
        messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);

        MessageEvent messageEvent=MessageEvent.WORK_FLOW_ERROR_NOTIFY;
        Map<String, Object> otherParams=new HashMap<>(4);
        otherParams.put("flowErrorType",1);

        Set<Long> receivers=new HashSet<>(Collections.singleton(user.getUserId()));

        requestSendMsgService.sendMsg(receivers,requestId,user, messageEvent,user,msgText,messageChannelEnumSet, otherParams);
    }

    /**
     * The title starts as a generic localized prompt. It is replaced, in order of preference, by
     * the message enum mapped from the exception log's exception type code, by the exception
     * type's own label, or by msgFlowErrorEnum when there is no operate result. Returns the
     * localized failure prefix joined with that title, e.g. the prefix plus "请打开详情查看具体信息" when
     * nothing better is known.
     */
    private String saveFlowErrorMsg(WeaUser user,RequestOperationResultEntity operateResult,
                                    WfcMsgFlowErrorEnum msgFlowErrorEnum, Long requestId, Long workflowId,Long userCurrentNodeId) {
        String defaultTitle = I18nUtil.getMsg(217928L, "请打开详情查看具体信息", user);

        FlowErrorMsgEntity flowErrorMsg=new FlowErrorMsgEntity();
        long id = IdGenerator.generate();
        flowErrorMsg.setId(id);
        flowErrorMsg.setOperator(user.getUserId());
        flowErrorMsg.setCreator(user.getUserId());
        flowErrorMsg.setTenantKey(user.getTenantKey());
        flowErrorMsg.setCreateTime(LocalDateTime.now());
        flowErrorMsg.setTitle(defaultTitle);

        if(operateResult!=null){
            RequestFlowLogEntity exceptionFlowLog = operateResult.getExceptionFlowLog();
            if(exceptionFlowLog!=null){
                // The stack trace is cleared on the result's own log object before serialization,
                // so it is not stored with the record.
                exceptionFlowLog.setStackTrace(null);
                RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
                if(flowExceptionType!=null){
                    WfcMsgFlowErrorEnum wfcMsgFlowErrorEnum = WfcMsgFlowErrorEnum.getEnumByFlowExCode(flowExceptionType.getCode());
                    if (wfcMsgFlowErrorEnum != null) {
                        flowErrorMsg.setTitle(I18nUtil.getMsg(wfcMsgFlowErrorEnum.getLabelId(),wfcMsgFlowErrorEnum.getDesc(),user));
                    } else {
                        flowErrorMsg.setTitle(I18nUtil.getMsg(flowExceptionType.getLabel(),flowExceptionType.getDesc(),user));
                    }
                }

            }
            // With an operate result present, msgContents holds the serialized exception log
            // whether or not the log had an exception type.
            flowErrorMsg.setMsgContents(JSONObject.toJSONString(exceptionFlowLog));
        }else if(msgFlowErrorEnum!=null){
            // Without an operate result, msgContents holds only the enum's code as text.
            flowErrorMsg.setMsgContents(String.valueOf(msgFlowErrorEnum.getCode()));
            flowErrorMsg.setTitle(I18nUtil.getMsg(msgFlowErrorEnum.getLabelId(), msgFlowErrorEnum.getDesc(),user));
            // NOT_REQUEST_OPERATE appends a hint asking the user to refresh the message or open
            // the details.
            if(msgFlowErrorEnum==WfcMsgFlowErrorEnum.NOT_REQUEST_OPERATE){
                flowErrorMsg.setTitle(flowErrorMsg.getTitle()+I18nUtil.getMsg(219293L, "，请刷新消息或从详情查看最新数据", user));
            }
        }

        flowErrorMsg.setRequestId(requestId);
        flowErrorMsg.setWorkflowId(workflowId);
        flowErrorMsg.setUserCurrentNodeId(userCurrentNodeId);
        flowErrorMsg.setDataSource(1);
        flowErrorMsg.setIsView(0);
        // The record is saved with the final title before the returned text is built from that
        // same title.
        flowErrorMsgDao.saveFlowErrorMsg(flowErrorMsg);
        String errorTitle= I18nUtil.getMsg(217929L, "流程处理失败，失败原因：", user);
        errorTitle+=flowErrorMsg.getTitle();

        return errorTitle;
    }
}
