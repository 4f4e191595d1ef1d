/*
 * Returns resource-share configs for one workflow or for a list of workflows. Each call turns the
 * user id into a user, fetches a resource-share service bound to that user and returns what it
 * gives back.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpResouceShareConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.resourceshare.WfpResourceShareConfigRest;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpResourceShareConfigRest")

public class WfpResourceShareConfigRestImpl implements WfpResourceShareConfigRest {

    @Override
    public WfpResourceShareConfigEntity getResourceShareConfig(long workflowId, long userId) {
        WfpResouceShareConfigServiceImpl service = ServiceUtil.getService(WfpResouceShareConfigServiceImpl.class, OrgUtil.getUser(userId));
        return service.getResourceShareConfig(workflowId);
    }

    /**
     * In the batch form, one service instance serves the whole id list; the order and contents of
     * the result are set by the service.
     */
    @Override
    public List<WfpResourceShareConfigEntity> batchGetResourceShareConfig(List<Long> workflowIds, long userId){
        WfpResouceShareConfigServiceImpl service = ServiceUtil.getService(WfpResouceShareConfigServiceImpl.class, OrgUtil.getUser(userId));
        return service.batchGetResourceShareConfig(workflowIds);
    }
}
