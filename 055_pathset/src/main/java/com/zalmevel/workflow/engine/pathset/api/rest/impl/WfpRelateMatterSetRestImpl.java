/*
 * Returns a workflow's related-matter settings through a service bound to the calling user,
 * obtained through the private getService helper.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpRelateMatterService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpRelateMatterServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;

import org.springframework.stereotype.Service;

/**
 * 关联事项设置
 * 
 */
@Service("workflowPath_WfpRelateMatterSetRest")

public class WfpRelateMatterSetRestImpl implements WfpRelateMatterSetRest {

    @Override
    public WfpRelateMatterSetEntity getRelateMatterSetInfo(long workflowId,long userId) {
        // The true flag is fixed for every caller of this RPC. The user is looked up twice, once
        // to bind the service and once as an argument.
        return getService(userId).getPathRelateMatterSetInfo(workflowId, true, OrgUtil.getUser(userId));
    }

    /**
     * Binds a related-matter service to the user resolved from the id for each call.
     */
    private WfpRelateMatterService getService(long userId){
        return ServiceUtil.getService(WfpRelateMatterServiceImpl.class,OrgUtil.getUser(userId));
    }
}
