/*
 * Supplies the comment framework with the employees marked as having read a workflow request,
 * grouped into lists under string keys. Unlike the map-returning variant in
 * RequestReadInfoNewServiceImpl, it sets no sharding key around the lookup and does not forward
 * otherParams.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.basecommon.comment.service.ReadInfoService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestFlowLogService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * 
 * <p>title: 由流程驱动的评论编辑已阅功能
 * <p>comments:流程请求需要重写readinfo的获取的方式
 *
 */
@Service(value="requestReadInfoServiceImpl")
public class RequestReadInfoServiceImpl implements ReadInfoService<EntityType> {

	public RequestReadInfoServiceImpl(){
		
	}
	
	/**
	 * 获取标示为已操作人员
	 * @param module
	 * @param targetId
	 * @param user
	 * @param function
	 * @param operatorType
	 * @param otherParams
	 * @return
	 */
	@Override
	public Map<String, List<SimpleEmployee>> getReadInfoDetail(EntityType module, 
			Long targetId, SimpleEmployee user, String function, String operatorType, Map otherParams){
		// A flow log service instance is obtained for each call, bound to the caller converted
		// from SimpleEmployee by OrgUtil.
		RequestFlowLogService requestFlowLogService =  (RequestFlowLogService) ServiceUtil.getService(
									RequestFlowLogServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
		// targetId is passed as the request id, and the third argument is true, as in the newer
		// variant.
		return requestFlowLogService.getReadInfo(targetId, user, true);
		}
}
