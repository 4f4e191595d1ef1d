/*
 * Answers sub-request queries by passing them to SubRequestService while a request sharding key is
 * set for the call. Each method sets the key first, either from a single request id or, for a list
 * of main requests, through setKeyWfcSpareType2All. The key is removed in a finally block, so it
 * is cleared even when the service throws.
 */
package com.zalmevel.workflow.core.api.rest.impl.subrequest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("workflowCore_SubRequestRest")
public class SubRequestRestImpl implements SubRequestRest {

    @Override
    public WeaResult<String> getSubDetailSetIdBySubRequestId(Long subRequestId, String tenantKey) {
        try {
            // The key has to be in place before the service runs so that its queries use the
            // sharding for this sub-request id.
            RequestShardingTableUtil.addSharingKey(subRequestId);
            return getService().getSubDetailSetIdBySubRequestId(subRequestId, tenantKey);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(List<Long> mainRequestIds, String tenantKey, int deleteType) {
        try {
            // Several main request ids are queried at once, so setKeyWfcSpareType2All is applied
            // instead of one request's key.
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            return getService().getSubRequestInfo(mainRequestIds, tenantKey, deleteType);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WeaResult<Set<Long>> getOperatedNodeId(long requestId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().getOperatedNodeId(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    private SubRequestService getService() {
        // The service is looked up without a user, so the methods here rely on the tenant key or
        // WeaUser passed in each call.
        return ServiceUtil.getService(SubRequestServiceImpl.class);
    }
}
