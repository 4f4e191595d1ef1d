/*
 * Serves the page title content of a workflow to remote callers by resolving the caller from its
 * user id and handing the request to the title format service.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleRpcDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageTitleSetRest;
import com.zalmevel.workflow.pathdef.path.services.impl.DeftitleFormatServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFlowPageTitleSetRest")
public class WfpFlowPageTitleSetRestImpl implements WfpFlowPageTitleSetRest {

    public WfpFlowPageTitleRpcDto getFlowPageTitleContent(long workflowId, long userId) {
        // The resolved user only selects the service instance; the raw userId is still passed to
        // getFlowPageTitleContent next to workflowId.
        DeftitleFormatServiceImpl deftitleFormatService = ServiceUtil.getService(DeftitleFormatServiceImpl.class, OrgUtil.getUser(userId));
        return deftitleFormatService.getFlowPageTitleContent(workflowId,userId);
    }
}
