/*
 * Recalculates supervision data for a workflow request after each of the listed operation events
 * and after request creation or flow end. notify picks the acting user and looks up the
 * supervise-setting service bound to that user. It passes the whole request entity to
 * calculateSupervise and reports success. Any Throwable is logged and turned into a false result,
 * so it does not propagate to the caller.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.listener.services.RequestSuperviseSettingMsgListener;
import com.zalmevel.workflow.list.listener.services.impl.RequestSuperviseSettingMsgListenerImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same notify body runs for every operation and flow event listed here; it never branches on
 * the event type.
 */
@WorkflowRequestListener(operateEvent = {
        WorkflowOperateEventType.SUBMIT_END,  //提交
        WorkflowOperateEventType.ASYN_SUBMIT_END,  //提交后置操作
        WorkflowOperateEventType.REJECT_END, ///退回
        WorkflowOperateEventType.FORWARD_BACK_END,//转发
        WorkflowOperateEventType.FORCED_RAWBACK_END,//强制收回
        WorkflowOperateEventType.CIRCULATE_BACK_END,//传阅
        WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,//加签
        WorkflowOperateEventType.SAVE_END,
                        WorkflowOperateEventType.REJECTAPPLY_END,
        WorkflowOperateEventType.AGENT_END, //代理办结
        WorkflowOperateEventType.AGENT_BACK_END, //代理冲突撤销
        WorkflowOperateEventType.AUTO_AGENT_END,//流程中代理

        WorkflowOperateEventType.AUTO_AGENT_BACK_END,//流程中代理结束收回
        WorkflowOperateEventType.TURN_TO_DO_END,//转办
        WorkflowOperateEventType.CONSUL_TURN_TODO_END,//主动干预转办
        WorkflowOperateEventType.DELETE_END
},
        flowEvent = {WorkflowExeEventType.CREATE_END,
        WorkflowExeEventType.FLOW_END}
)
public class RequestSuperviseNewFlowListener implements WorkflowExeListener {
    Logger logger = LoggerFactory.getLogger(RequestSuperviseNewFlowListener.class);

    // The implementation is looked up through ServiceUtil, bound to the given user, on every call;
    // no reference to it is kept in a field.
    private RequestSuperviseSettingMsgListener getSuperviseListener(WeaUser user) {
        return ServiceUtil.getService(RequestSuperviseSettingMsgListenerImpl.class, user);
    }

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            // The request's current user is used only when it is present and has a non-zero user
            // id; a null user or an id of 0 falls back to OrgUtil's current user.
            WeaUser user = requestEntity.getCurrentUser() != null && requestEntity.getCurrentUser().getUserId() != 0 ?
                    requestEntity.getCurrentUser() :
                    OrgUtil.getCurrentUser();
            getSuperviseListener(user).calculateSupervise(requestEntity);
            return new WorkflowExeEventListenerResult(true);
        } catch (Throwable e) {
            logger.error("err", e);
            return new WorkflowExeEventListenerResult(false);
        }
    }
}
