/*
 * Returns the reject settings of one workflow node. It looks up RejectSetServiceImpl for the given
 * user and passes back the result of getNodeRejectSetInfo unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RejectSetServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpNodeRejectRest")
public class WfpNodeRejectRestImpl implements WfpNodeRejectRest {

    /**
     * ServiceUtil.getService returns the requested class type here, so the implementation is
     * returned without a cast.
     */
    private RejectSetServiceImpl getService(WeaUser user) {
        return ServiceUtil.getService(RejectSetServiceImpl.class, user);
    }

    @Override
    public WfpNodeRejectEntity getNodeRejectInfo(long workflowId, long nodeId, WeaUser user) {
        return getService(user).getNodeRejectSetInfo(workflowId,nodeId);
    }
}
