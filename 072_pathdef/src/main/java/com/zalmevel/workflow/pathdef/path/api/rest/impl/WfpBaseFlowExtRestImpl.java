/*
 * Serves a workflow's extended base-flow data and its latest-layout flag by resolving the user id
 * and delegating to the injected WfpBaseFlowExtService.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseFlowExtService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpBaseFlowExtRest")
public class WfpBaseFlowExtRestImpl implements WfpBaseFlowExtRest {
    /**
     * Injected once by Spring. The user is passed as an argument on each call rather than bound to
     * the service instance.
     */
    @Autowired
    private WfpBaseFlowExtService wfpBaseFlowExtService;

    @Override
    public WfpBaseFlowExt getBaseFlowExtByWorkflowId(long workflowId, long userId) {
        return wfpBaseFlowExtService.getBaseFlowExt(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public boolean readLatestLayout(long workflowId, long userId) {
        return wfpBaseFlowExtService.readLatestLayout(workflowId, OrgUtil.getUser(userId));
    }
}
