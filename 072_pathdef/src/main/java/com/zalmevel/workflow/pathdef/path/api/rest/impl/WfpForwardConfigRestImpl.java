/*
 * Returns the ids of workflows that forbid batch forwarding, read through the forward
 * configuration service for one tenant key.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpForwardConfigRest;
import com.zalmevel.workflow.pathdef.path.services.impl.ForwardConfigServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpForwardConfigRest")
public class WfpForwardConfigRestImpl implements WfpForwardConfigRest {

    public List<Long> getForbidBatchForwardWfIds(long userid, String tenantKey) {
        // userid only selects the service instance through its resolved user; the query itself is
        // scoped by tenantKey alone.
        ForwardConfigServiceImpl  forwardConfigService = ServiceUtil.getService(ForwardConfigServiceImpl.class, OrgUtil.getUser(userid));

       return forwardConfigService.getForbidBatchForwardWfIds(tenantKey);
    }
}
