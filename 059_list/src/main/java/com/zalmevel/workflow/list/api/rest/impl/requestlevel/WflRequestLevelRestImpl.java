/*
 * Exposes request-level parse results as a REST service bean. Each call resolves a
 * RequestLevelService bound to the user looked up from the given id.
 */
package com.zalmevel.workflow.list.api.rest.impl.requestlevel;

import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.requestlevel.WflRequestLevelRest;
import com.zalmevel.workflow.list.requestname.services.RequestLevelService;
import com.zalmevel.workflow.list.requestname.services.impl.RequestLevelServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRequestLevelRest")
public class WflRequestLevelRestImpl implements WflRequestLevelRest {

    /**
     * Looks up the user by id and obtains a service for that user on every call; the bean keeps no
     * fields.
     */
    private RequestLevelService getRequestLevelService(Long userId) {
        return ServiceUtil.getService(RequestLevelServiceImpl.class, OrgUtil.getUser(userId));
    }

    /**
     * The user id only selects the service's user context and is not passed on as a filter
     * argument.
     */
    @Override
    public List<RequestLevelParseResultDto> getRequestLevelParseRst(Long userId) {
        return getRequestLevelService(userId).getRequestLevelParseRst();
    }
}
