/*
 * Copies a draft opinion widget for a user id by resolving the user and delegating to
 * WfpDraftOpinionWidgetServiceImpl, which returns the copy result.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionWidgetRest;
import com.zalmevel.workflow.pathdef.path.services.WfpDraftOpinionWidgetService;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpDraftOpinionWidgetServiceImpl;

import org.springframework.stereotype.Service;

/**
 * @Description 草稿意见控件实现类
 */

@Service("workflowPath_WfpDraftOpinionWidgetRest")
public class WfpDraftOpinionWidgetRestImpl implements WfpDraftOpinionWidgetRest {
    @Override
    public WfComponentCopyResultDto copyDraftOpinionWidget(WfComponentCopyDto wfComponentCopyDto, long userId) {
        // The copy request DTO goes to the service unchanged.
        return getService(userId).copyDraftOpinionWidget(wfComponentCopyDto);
    }

    /**
     * Returns the implementation typed as the WfpDraftOpinionWidgetService interface, so only
     * interface methods are reachable here.
     */
    private WfpDraftOpinionWidgetService getService(long userId) {
        return ServiceUtil.getService(WfpDraftOpinionWidgetServiceImpl.class, OrgUtil.getUser(userId));
    }
}
