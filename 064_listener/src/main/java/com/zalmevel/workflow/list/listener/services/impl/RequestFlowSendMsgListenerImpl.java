/*
 * Sends request-flow messages for a workflow event in two commands. GetRequestFlowSendMsgCmd
 * builds the message entity from the event, the request and the custom properties, and
 * SendRequestFlowMsgCmd sends it.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.listener.msg.GetRequestFlowSendMsgCmd;
import com.zalmevel.workflow.list.listener.msg.SendRequestFlowMsgCmd;
import com.zalmevel.workflow.list.listener.services.RequestFlowSendMsgListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class RequestFlowSendMsgListenerImpl extends WeaService implements RequestFlowSendMsgListener {
    private Logger logger = LoggerFactory.getLogger(RequestFlowSendMsgListenerImpl.class);

    /**
     * Both commands run with the inherited user, and the build step always finishes before the
     * send is tried.
     */
    @Override
    public boolean requestFlowSendMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        RequestFlowSendMsgEntity requestFlowSendMsg = commandExecutor.execute(new GetRequestFlowSendMsgCmd(eventType, requestEntity, customPropertiesMap, user));
        // A null entity or an empty message data list returns false without running the send
        // command.
        if (requestFlowSendMsg == null || CollectionUtils.isEmpty(requestFlowSendMsg.getMsgDataList())) {
            return false;
        }
        // Otherwise the send command's boolean result is returned as it is.
        return commandExecutor.execute(new SendRequestFlowMsgCmd(requestFlowSendMsg, user));
    }
}
