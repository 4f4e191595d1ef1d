/*
 * Keeps the overtime tasks of a request in step with its workflow operations by calling
 * ConsulOvertimeBiz. Submissions and approvals add a task, operations that move the request back
 * or resume it cancel and then re-add the task, and force-over, stop and cancel remove the task.
 * The result is always success, so the engine's flow never depends on this listener.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.job.flow.consul.ConsulOvertimeBiz;

import java.util.Map;

/**
 * FLOW_END is subscribed, but only operate event types are acted on, so an event that carries no
 * operate type returns at the null check.
 */
@WorkflowRequestListener(flowEvent = {
        WorkflowExeEventType.FLOW_END
}, operateEvent = {
        WorkflowOperateEventType.SUBMIT_END,
        WorkflowOperateEventType.ASYN_SUBMIT_END,
        WorkflowOperateEventType.APPROVAL_END,
        WorkflowOperateEventType.REJECT_END,
        WorkflowOperateEventType.RESTART_END,
        WorkflowOperateEventType.FORCED_RAWBACK_END,
        WorkflowOperateEventType.WITHDRAW_END,
        WorkflowOperateEventType.RESTORED_END,
        WorkflowOperateEventType.INTERVENTION_END,

        WorkflowOperateEventType.FORCE_OVER_END,
        WorkflowOperateEventType.STOP_END,
        WorkflowOperateEventType.CANCEL_END,

        WorkflowOperateEventType.TAK_BACK_END,
        WorkflowOperateEventType.TAK_OUT_END,
        WorkflowOperateEventType.TAKEND_END,
        WorkflowOperateEventType.TAK_REPLY_END
})
public class CalculateConsulOvertimeListener implements WorkflowExeListener {

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(true);
        // These values are read before the null check, so the request entity must have a user even
        // for events that end up ignored.
        WorkflowOperateEventType operatyeType = eventType.getOperateEventType();
        WeaUser currentUser = requestEntity.getUser();
        String tenantKey = currentUser.getTenantKey();
        long requestId = requestEntity.getRequestId();

        if (operatyeType == null) {
            return exeEventListenerResult;
        }
        /**
         * 任务生成
         */
        if (operatyeType == WorkflowOperateEventType.SUBMIT_END || //正常提交
                operatyeType == WorkflowOperateEventType.ASYN_SUBMIT_END ||  //异步提交
                operatyeType == WorkflowOperateEventType.APPROVAL_END) { //批量审批
            // Adds an overtime task keyed by request id and tenant.
            ConsulOvertimeBiz.getInstance().addOvertimeTaskThread(requestId, tenantKey);
        }
        /**
         * 任务取消后重新生成
         */
        if (operatyeType == WorkflowOperateEventType.REJECT_END || //驳回
                operatyeType == WorkflowOperateEventType.RESTART_END || //重新发起
                operatyeType == WorkflowOperateEventType.FORCED_RAWBACK_END || //强制回退
                operatyeType == WorkflowOperateEventType.WITHDRAW_END || //收回
                operatyeType == WorkflowOperateEventType.RESTORED_END || //恢复
                operatyeType == WorkflowOperateEventType.INTERVENTION_END || //流程干预

                operatyeType == WorkflowOperateEventType.TAK_BACK_END || //引用前置
                operatyeType == WorkflowOperateEventType.TAK_OUT_END || //引用终止
                operatyeType == WorkflowOperateEventType.TAKEND_END || //前置挂起
                operatyeType == WorkflowOperateEventType.TAK_REPLY_END //前置恢复
        ) {
            // Cancelling before adding means that after a reject, withdraw, restore or similar
            // operation, the tasks for the request are rebuilt from its new state rather than left
            // alongside the old ones.
            ConsulOvertimeBiz.getInstance().cancelOvertimeTaskByRequestId(requestId, tenantKey);
            ConsulOvertimeBiz.getInstance().addOvertimeTaskThread(requestId, tenantKey);
        }
        /**
         * 任务取消
         */
        if (operatyeType == WorkflowOperateEventType.FORCE_OVER_END || //强制归档
                operatyeType == WorkflowOperateEventType.STOP_END || //终止
                operatyeType == WorkflowOperateEventType.CANCEL_END) { //删除
            // These operations only cancel the tasks, so the request keeps no pending overtime
            // work.
            ConsulOvertimeBiz.getInstance().cancelOvertimeTaskByRequestId(requestId, tenantKey);
        }
        return exeEventListenerResult;
    }
}
