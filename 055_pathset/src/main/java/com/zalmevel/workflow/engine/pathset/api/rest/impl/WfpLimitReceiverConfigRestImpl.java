/*
 * Answers limit-receiver config queries for a workflow. It turns the user id into a user, fetches
 * a limit-receiver service bound to that user and returns the service's DTO unchanged, with
 * nothing cached here.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpLimitReceiverServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpLimitReceiverConfigRest")
public class WfpLimitReceiverConfigRestImpl implements WfpLimitReceiverConfigRest {

    @Override
    public WfpLimitReceiverRpcDTO getLimitReceiverConfig(long workflowId, long userId) {
        WfpLimitReceiverServiceImpl service = ServiceUtil.getService(WfpLimitReceiverServiceImpl.class, OrgUtil.getUser(userId));
        return service.getLimitReceiverSetInfo(workflowId);
    }
}
