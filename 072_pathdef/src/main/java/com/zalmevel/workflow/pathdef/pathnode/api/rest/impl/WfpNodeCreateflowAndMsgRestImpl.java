/*
 * Fetches the create-message and create-flow settings of a custom node menu, given its menu id.
 * Each method resolves the WeaUser from the numeric id, obtains a NodeMenuService bound to that
 * user through getService, and passes the same user into the query itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeCreateflowAndMsgRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;

import org.springframework.stereotype.Service;

/**
 * Both lookups run through getService, so changing how the menu service is obtained changes both
 * of them.
 */
@Service("workflowPath_WfpNodeCreateflowAndMsgRest")
public class WfpNodeCreateflowAndMsgRestImpl implements WfpNodeCreateflowAndMsgRest {
    public WfpCustomMenuCreateMsgEntity getCusCreateMsgSetByMenuId(long menuId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        // The user is resolved once and used twice: to bind the service and as a query argument.
        return getService(user).getCusCreateMsgSetByMenuId(menuId,user);
    }

    public WfpCustomMenuCreateFlowEntity getCusCreateFlowSetByMenuId(long menuId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return getService(user).getCusCreateFlowSetByMenuId(menuId,user);
    }

    /**
     * Public, and builds a new lookup through ServiceUtil on every call instead of caching one
     * service.
     */
    public NodeMenuService getService(WeaUser user) {
        return (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }
}
