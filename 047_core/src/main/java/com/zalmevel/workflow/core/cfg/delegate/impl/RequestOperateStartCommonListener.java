/*
 * Runs synchronously before each listed operation, and at flow start and request creation, to
 * register the request id as the sharding key through RequestShardingTableUtil. A failure to add
 * the key is logged with the request id and never stops the operation, since the listener reports
 * success in every case. Only the request id is used, so all registered start events are handled
 * the same way.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类用来处理操作前开始事件，为请求添加分表键
 *
 */
@WorkflowRequestListener(async = false,
        operateEvent = {
                WorkflowOperateEventType.SAVE_START, //保存
                WorkflowOperateEventType.FORWARD_START, //转发
                WorkflowOperateEventType.CIRCULATE_START, //抄送
                WorkflowOperateEventType.TURN_TO_DO_START, //转办
                WorkflowOperateEventType.COPY_START, //复制
                WorkflowOperateEventType.AGENT_START, //代理
                WorkflowOperateEventType.STOP_START,
                WorkflowOperateEventType.CANCEL_START, // 作废
                WorkflowOperateEventType.RESTART_START, // 重启
                WorkflowOperateEventType.DELETE_START, // 删除
                WorkflowOperateEventType.RESTORED_START, // 恢复
                WorkflowOperateEventType.ATTENTION_START, // 关注
                WorkflowOperateEventType.SUPERVISE_START, // 督办
                WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_START, //超时指定干预人
                WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_START,
                WorkflowOperateEventType.SEND_MSG_START, // 发送消息
                WorkflowOperateEventType.TRIGGER_SUB_REQUEST_START, // 触发子流程
                WorkflowOperateEventType.ADD_SIGN_OPERATOR_START, //加签
                WorkflowOperateEventType.RECOVER_START, // 拿回
                WorkflowOperateEventType.UPDATECOMMENT_START, // 流程批注修改
                WorkflowOperateEventType.UPDATEREQUESTNAME_START, // 流程标题修改
                WorkflowOperateEventType.REJECTAPPLY_START, // 重新申请
                WorkflowOperateEventType.CIRCULATE_BACK_START,
                WorkflowOperateEventType.CONSUL_TURN_TODO_START, // 征询转办
                WorkflowOperateEventType.MINUS_APPROVAL_START, // 减签审批
                WorkflowOperateEventType.OPERATE_COMMON_START, //公共操作
        },
        flowEvent = {
                WorkflowExeEventType.FLOW_START,
                WorkflowExeEventType.CREATE_START
        }
)
public class RequestOperateStartCommonListener implements WorkflowExeListener {


    private static Logger logger = LoggerFactory.getLogger(RequestOperateStartCommonListener.class);
    // eventType and customPropertiesMap are not read here. Only requestEntity matters.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		try {
			// Because async is false, the key is added in the calling thread before this listener
			// returns.
			RequestShardingTableUtil.addSharingKey(requestEntity.getRequestId());
		} catch (Exception e) {
			// The exception is passed after the single placeholder argument, so SLF4J fills the
			// placeholder with the request id and prints the stack trace.
			logger.error("requestId:{}", requestEntity.getRequestId(), e);
		}
		// Returned whether or not the key was added.
		return new WorkflowExeEventListenerResult(true);
	}
}
