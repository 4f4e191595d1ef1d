/*
 * Returns unoperator data keyed by request id for a list of requests. It uses a service bound to
 * the user in the current context, since no user is passed in.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRemoteFlowDataService;
import com.zalmevel.workflow.unoperator.service.RequestUnOperatorService;
import com.zalmevel.workflow.unoperator.service.impl.RequestUnOperatorServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRemoteFlowDataService")
public class WflRemoteFlowDataServiceImpl implements WflRemoteFlowDataService {
    @Override
    public Map<String, UnOperatorResDto> getUnOperator(List<Long> requestIds, Integer size, Boolean pageAble) {
        // The size and paging flag pass through, and the service's two remaining arguments are
        // fixed to null and false.
        return this.getRequestListDataService().getUnOperator(requestIds,size,pageAble,null,false);
    }

    /**
     * The user comes from OrgUtil.getCurrentUser, so this only works where a current user is set
     * in the calling context.
     */
    private RequestUnOperatorService getRequestListDataService() {
        return (RequestUnOperatorService) ServiceUtil.getService(RequestUnOperatorServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
