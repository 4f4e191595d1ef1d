/*
 * Answers whether a given employee may view a workflow request, for use by comment permission
 * checks. It maps the employee to a workflow user and obtains a RequestAuthenticationService bound
 * to that user. It then returns the canView flag from that service's view-authority check. The
 * sharding key for the request is set first and always removed in finally.
 */
package com.zalmevel.workflow.core.common.services;

import com.zalmevel.basecommon.comment.service.permission.WorkFlowAuthenticationService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.springframework.stereotype.Component;

@Component
public class RequestExtAuthenticationService implements WorkFlowAuthenticationService {
	@Override
	public boolean isGranted(long targetId, SimpleEmployee user) {
		try {
			RequestShardingTableUtil.addSharingKey(targetId);
			WeaUser currentUser = OrgUtil.getUser(user.getId());
			// The service instance is bound to currentUser, so the check below is made for that
			// user.
			RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, currentUser);
			RequestViewParamEntity viewParam = new RequestViewParamEntity();
			viewParam.setRequestId(targetId);
			RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
			return authData.isCanView();
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}
}
