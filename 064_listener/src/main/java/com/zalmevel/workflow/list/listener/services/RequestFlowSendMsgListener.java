package com.zalmevel.workflow.list.listener.services;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.util.Map;

/**
 * 消息推送FlowRequest服务消息
 */
public interface RequestFlowSendMsgListener {

    /**
     * 消息推送FlowRequest
     * @return 提交是否成功
     */
    boolean requestFlowSendMsg(WorkflowEvent workflowEvent, WorkflowRequestEntityInterface requestEntityInterface, Map<String, Object> customPropertiesMap);
}
