/*
 * Returns the extended custom menu data for a list of menu-extend detail ids. It resolves the
 * numeric user id to a user, looks up NodeMenuService for that user and passes the id list through
 * unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeMenuRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpNodeMenuRest")
public class WfpNodeMenuRestImpl implements WfpNodeMenuRest {
    @Override
    public List<WfpCustomMenuExtendEntity> getCustomMenuExtendData(List<Long> menuExtendDetailIds, long userid) {
        // The service is looked up as the implementation class and cast to the NodeMenuService
        // interface before it is used.
        NodeMenuService  nodeMenuService = (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, OrgUtil.getUser(userid));
        return nodeMenuService.getCustomMenuExtendData(menuExtendDetailIds);
    }
}
