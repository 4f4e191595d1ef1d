/*
 * Returns a workflow request's read-status detail to the shared comment framework as a
 * string-keyed map. It delegates to the request flow log service built for the caller. The
 * sharding key is set from the target id before the lookup and removed in finally, so it is
 * cleared even when the lookup throws.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.basecommon.comment.service.CommonReadInfoService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestFlowLogService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * 
 * <p>title: 由流程驱动的评论编辑已阅功能
 * <p>comments:流程请求(requestReadInfoServiceImpl)只管理流程请求的评论与流程是否已阅
 * 							不在重复编写出现的异常（与requestReadInfoServiceImpl）一致
 *
 */
@Service(value="requestReadInfoNewService")
public class RequestReadInfoNewServiceImpl implements CommonReadInfoService<EntityType> {

	public RequestReadInfoNewServiceImpl(){

	}

	@Override
	public Map<String, Object> getReadInfoDetail(EntityType module, Long targetId, SimpleEmployee user, String function, String operatorType, Map otherParams){
		RequestFlowLogService requestFlowLogService = null;
		try {
		    // The key is set before the service is obtained and queried, so both steps run with
		    // this request's sharding key in place.
		    RequestShardingTableUtil.addSharingKey(targetId);
			// The service is looked up on every call, bound to the SimpleEmployee after OrgUtil
			// converts it to the platform user type.
			requestFlowLogService =  (RequestFlowLogService) ServiceUtil.getService(
					RequestFlowLogServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
			return requestFlowLogService.getNewReadInfo(targetId, user, true, otherParams);
		}finally{
			// This runs on every exit path, so the key is not left set after this method returns
			// or throws.
			RequestShardingTableUtil.removeSharingKey();
		}
	}
}
