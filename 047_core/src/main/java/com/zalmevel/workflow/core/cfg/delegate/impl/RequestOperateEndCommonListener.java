/*
 * Receives the end of each listed operation, from save and forward through submit, reject,
 * force-over and async submit, plus a rolled-back flow transaction. For every one of them it
 * reports success without reading the event, the request or the custom properties. Because async
 * is false, anything added to this method would run in the calling thread for every listed end
 * event. It gives each of these end events a registered listener without changing their outcome.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类用来处理操作后结束事件，如果没有额外处理，可以直接返回true
 *
 */
@WorkflowRequestListener(async = false,
        operateEvent = {
                WorkflowOperateEventType.SAVE_END,
                WorkflowOperateEventType.FORWARD_END,
                WorkflowOperateEventType.CIRCULATE_END,
                WorkflowOperateEventType.TURN_TO_DO_END,
                WorkflowOperateEventType.COPY_END,
                WorkflowOperateEventType.AGENT_END,
                WorkflowOperateEventType.FORCED_RAWBACK_END,
                WorkflowOperateEventType.STOP_END,
                WorkflowOperateEventType.CANCEL_END,
                WorkflowOperateEventType.RESTART_END,
                WorkflowOperateEventType.WITHDRAW_END,
                WorkflowOperateEventType.DELETE_END,
                WorkflowOperateEventType.RESTORED_END,
                WorkflowOperateEventType.ATTENTION_END,
                WorkflowOperateEventType.SUPERVISE_END,
                WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,
                WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,
                WorkflowOperateEventType.SEND_MSG_END,
                WorkflowOperateEventType.TRIGGER_SUB_REQUEST_END,
                WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,
                WorkflowOperateEventType.RECOVER_END,
                WorkflowOperateEventType.UPDATECOMMENT_END,
                WorkflowOperateEventType.UPDATEREQUESTNAME_END,
                WorkflowOperateEventType.REJECTAPPLY_END,
                WorkflowOperateEventType.CIRCULATE_BACK_END,
                WorkflowOperateEventType.CONSUL_TURN_TODO_END,
                WorkflowOperateEventType.MINUS_APPROVAL_END,
                WorkflowOperateEventType.SUBMIT_END,
                WorkflowOperateEventType.REJECT_END,
                WorkflowOperateEventType.FORCE_OVER_END,
                WorkflowOperateEventType.INTERVENTION_END,
                WorkflowOperateEventType.ASYN_SUBMIT_END,
                WorkflowOperateEventType.OPERATE_COMMON_END,
        },
        flowEvent = {
                WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK
        }
)
public class RequestOperateEndCommonListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(RequestOperateEndCommonListener.class);

    // Each call builds a new success result. No state is kept between events, and the same answer
    // is given whichever of the registered events arrives.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        return new WorkflowExeEventListenerResult(true);
    }
}
