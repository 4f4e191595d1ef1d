/*
 * Returns the organisation format settings for a user given by id. An OrgFormatSetService bound to
 * that user is obtained from ServiceUtil and asked for the settings, and the same user is also
 * passed as the argument.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.OrgFormatSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.OrgFormSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpOrgFormatSetRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpOrgFormatConfigRest")
public class OrgFormatSetRestImpl implements WfpOrgFormatSetRest {
    @Override
    public WfpOrgFormatSetEntity getOrgFormatSetInfo(long userId) {
        // OrgUtil.getUser is called once here and once inside getService, so the id is resolved
        // twice per request.
        return getService(userId).getOrgFormatSetInfo(OrgUtil.getUser(userId));
    }

    /**
     * 获取OrgFormatSetService
     *
     * @return 返回OrgFormatSetService
     */
    private OrgFormatSetService getService(long userId) {
        return (OrgFormatSetService) ServiceUtil.getService(OrgFormSetServiceImpl.class, OrgUtil.getUser(userId));
    }
}
