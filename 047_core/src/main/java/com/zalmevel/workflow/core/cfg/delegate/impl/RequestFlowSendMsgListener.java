/*
 * Forwards the end of request creation (at order 99) and a long list of operation-end events to
 * RequestFlowSendMsgListenerImpl.requestFlowSendMsg, which receives the event, the request and a
 * property map. Before forwarding, it picks the acting user and adds a "lastNodeUserId" entry to
 * the map, taken from the latest flow operator of the request. The value that call returns becomes
 * the flag of the listener's result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestFlowSendMsgListenerImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程操作消息发送功能
 *
 */

@WorkflowRequestListener(flowEvent = WorkflowExeEventType.CREATE_END, order = 99, operateEvent = {
    WorkflowOperateEventType.SUBMIT_END,//已提交
    WorkflowOperateEventType.ASYN_SUBMIT_END,//已提交
    WorkflowOperateEventType.APPROVAL_END,//已批准
    WorkflowOperateEventType.CANCEL_END,//废弃归档
    WorkflowOperateEventType.FORCE_OVER_END, //强制归档
    WorkflowOperateEventType.FORCED_RAWBACK_END,  //强制退回已完成
    WorkflowOperateEventType.REJECT_END,//已退回
    WorkflowOperateEventType.RESTART_END, //重新激活已完成
    WorkflowOperateEventType.RESTORED_END, //恢复运行
    WorkflowOperateEventType.STOP_END,//挂起 已完成
    WorkflowOperateEventType.WITHDRAW_END, //收回已完成
    WorkflowOperateEventType.DELETE_END, //删除
    WorkflowOperateEventType.REQUEST_READ_END,
    WorkflowOperateEventType.SAVE_END,
    WorkflowOperateEventType.AUTO_APPROVAL_END,
    WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
    WorkflowOperateEventType.CIRCULATE_END,
    WorkflowOperateEventType.COPY_ANNOTATION_END,
    WorkflowOperateEventType.COPY_END,
    WorkflowOperateEventType.FORWARD_ANNOTATION_END,
    WorkflowOperateEventType.FORWARD_BACK_END,
    WorkflowOperateEventType.FORWARD_END,
    WorkflowOperateEventType.TURN_TO_DO_END,//转待办 已完成
    WorkflowOperateEventType.CONSUL_TURN_TODO_END, //会签转待办 已完成
    WorkflowOperateEventType.INTERVENTION_END, //干预
    WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
    WorkflowOperateEventType.SUPERVISE_END, //督促已完成
    WorkflowOperateEventType.TAK_BACK_END,
    WorkflowOperateEventType.TAK_OUT_END,
    WorkflowOperateEventType.TAK_REPLY_END,
    WorkflowOperateEventType.TRANSFER_WF_RIGHT_END,//转移
    WorkflowOperateEventType.TAKEND_END,
    WorkflowOperateEventType.AGENT_END, // 代理
    WorkflowOperateEventType.ADD_SIGN_OPERATOR_END, // 加签
    WorkflowOperateEventType.CIRCULATE_BACK_END,
    WorkflowOperateEventType.AGENT_BACK_END, // 代理收回
    WorkflowOperateEventType.AUTO_AGENT_END,// 自动代理
    WorkflowOperateEventType.AUTO_AGENT_BACK_END,// 自动代理收回
    WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,// 超时指定其他人处理
    WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,// 异常指定其他人处理
    WorkflowOperateEventType.MINUS_APPROVAL_END,// 减签
    WorkflowOperateEventType.RECOVERY_TODO_END,// 恢复待办
    WorkflowOperateEventType.COMPETE_SIGN
})
public class RequestFlowSendMsgListener implements WorkflowExeListener {

    private static final Logger logger = LoggerFactory.getLogger(RequestFlowSendMsgListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The current user is used only when present with a nonzero id; otherwise the creator
        // acts. For example, an event whose current user id is 0 runs as createUser.
        WeaUser user = requestEntity.getCurrentUser() != null && requestEntity.getCurrentUser().getUserId() != 0L
                ? requestEntity.getCurrentUser() : requestEntity.getCreateUser();
        // A null map is replaced so the put below has somewhere to go; a non-null map is modified
        // in place, so the caller's own map also gains the entry.
        if(customPropertiesMap == null){
            customPropertiesMap = new HashMap<>();
        }
        //获取上一节点最后操作人
        try{
            // The lookup is by request id, within the tenant of the chosen user.
            Long lastNodeUserId = ServiceUtil.getService(RequestDataServiceImpl.class).getLatestFlowOperateUser(requestEntity.getRequestId(), user.getTenantKey());
            customPropertiesMap.put("lastNodeUserId", lastNodeUserId);
            logger.info("requestId:{},获取到的lastNodeUserId为{},userId:{}, tenantKey:{}", requestEntity.getRequestId(), lastNodeUserId, user.getUserId(), user.getTenantKey());
        }catch (Exception e){
            // On any failure, -1 is stored instead, so "lastNodeUserId" is always in the map
            // before the send call.
            customPropertiesMap.put("lastNodeUserId", -1L);
            logger.info("获取上一节点最后操作人异常:", e);
        }
        // The send implementation is resolved with the same chosen user, and its return value is
        // wrapped as the result's success flag.
        return new WorkflowExeEventListenerResult(ServiceUtil.getService(RequestFlowSendMsgListenerImpl.class, user).requestFlowSendMsg(eventType, requestEntity, customPropertiesMap));
    }
}
