/*
 * Exposes four SDK request-flow operations and passes each one straight on to
 * RequestFlowSend4SDKServiceImpl. They send a single request's flow message, send by condition,
 * send by flow, and run buildDataToTemp. Each call fetches the service afresh through ServiceUtil
 * with the inherited user, so the delegate works with whatever user this instance holds at call
 * time.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestFlowSend4SDKServiceImpl;
import com.zalmevel.workflow.list.listener.services.RequestFlowSend4SDKListenerService;

public class RequestFlowSend4SDKListenerServiceImpl extends WeaService implements RequestFlowSend4SDKListenerService {

    /**
     * Nothing is returned, so callers learn of a failure only through exceptions thrown by the
     * delegate.
     */
    @Override
    public void sendRequestFlowMsg(WorkflowRequestEntityInterface requestEntity) {
        RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user);
        requestFlowSend4SDKService.sendRequestFlowMsg(requestEntity);
    }

    @Override
    public void sendRequestFlowMsgByCondition(RequestSDKSendRangeDto sdkSendDto) {
        RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user);
        requestFlowSend4SDKService.sendRequestFlowMsgByCondition(sdkSendDto);
    }

    /**
     * Overload chosen by argument type: a RequestSDKSendByFlowDto lands here, while a request
     * entity goes to the first sendRequestFlowMsg.
     */
    @Override
    public void sendRequestFlowMsg(RequestSDKSendByFlowDto sdkSendByFlowDto) {
        RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user);
        requestFlowSend4SDKService.sendRequestFlowMsg(sdkSendByFlowDto);
    }

    @Override
    public void buildDataToTemp(RequestOfsBuildDataToTempDto requestOfsBuildDataToTempDto) {
        RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user);
        requestFlowSend4SDKService.buildDataToTemp(requestOfsBuildDataToTempDto);
    }
}
