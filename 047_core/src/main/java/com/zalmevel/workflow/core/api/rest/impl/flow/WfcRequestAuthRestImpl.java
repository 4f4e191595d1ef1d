/*
 * Checks whether a user may view a workflow request. verifyRequest validates its inputs and looks
 * up the user by id. It then sets the request's sharding key and asks an authentication service
 * scoped to that user to verify view authority. Invalid input or an unknown user yields a fresh,
 * empty authority entity instead of an error.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcRequestAuthRest")
public class WfcRequestAuthRestImpl implements WfcRequestAuthRest {

    private static Logger logger = LoggerFactory.getLogger(WfcRequestAuthRestImpl.class);

    /**
     * The finally block also runs on the early returns, so removeSharingKey is called even when no
     * key was set.
     */
    @Override
    public RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity viewParam, Long userId) {
        try {
            RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
            // A null viewParam, a null userId or a userId of 0 or below all return the same empty
            // entity, so callers cannot tell which input was rejected.
            if (viewParam == null || userId == null || userId <= 0) {
                logger.info("workflowCore_WfcRequestAuthRest-verifyRequest param error");
                return userAuth;
            }
            WeaUser user = OrgUtil.getUser(userId);
            if (user == null) {
                logger.info("workflowCore_WfcRequestAuthRest-verifyRequest user ex:{}", userId);
                return userAuth;
            }
            // The key is set only after validation passes, so the lookup of view authority reads
            // the shard of this request.
            RequestShardingTableUtil.addSharingKey(viewParam.getRequestId());
            logger.info("workflowCore_WfcRequestAuthRest requestId:{},userId:{}", viewParam.getRequestId(), userId);
            // Scoping the service to the resolved user makes the authority check run for that user
            // rather than for whoever is current on the thread.
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            return authService.verifyRequestViewAuthority(viewParam);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

}
