package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ReceiverRangeServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpReceiverRangeRest")
public class WfpReceiverRangeRestImpl implements WfpReceiverRangeRest {


    @Override
    public WfpReceiverRangeRpcDto getReceiverRangeInfo(long workflowId, long nodeId, ReceiverRangeSceneEnum scene, long userId) {

        // The lookup is keyed by the implementation class, so getService must return a
        // ReceiverRangeServiceImpl here. A new instance is bound to the user resolved from userId
        // on every call.
        ReceiverRangeServiceImpl receiverRangeService = ServiceUtil.getService(ReceiverRangeServiceImpl.class, OrgUtil.getUser(userId));
        return receiverRangeService.getReceiverRangeRpc(workflowId, nodeId, scene);
    }
}
