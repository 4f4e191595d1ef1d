/*
 * Serves reject-reason settings in three shapes: one workflow's settings, settings for a list of
 * workflows, and reason options looked up by their own ids. Each method resolves the user, binds a
 * reject-reason service to that user and passes the user id on as well.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpRejectReasonServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 退回原因设置接口
 *
 */
@Service("workflowPath_WfpRejectReasonSetRest")

public class WfpRejectReasonSetRestImpl implements WfpRejectReasonSetRest {

	@Override
	public WfpRejectReasonSetRpcDTO getSinglePathRejectReasonSetInfo(long workflowId, boolean isViewSealed, long userId) {
		WfpRejectReasonServiceImpl service = ServiceUtil.getService(WfpRejectReasonServiceImpl.class, OrgUtil.getUser(userId));
		return service.getSinglePathRejectReasonSetInfo(workflowId, isViewSealed, userId);
	}
	
	@Override
	public List<WfpRejectReasonSetRpcDTO> getBatchRejectReasonSet(List<Long> workflowIds, long userId) {
		WfpRejectReasonServiceImpl service = ServiceUtil.getService(WfpRejectReasonServiceImpl.class, OrgUtil.getUser(userId));
		return service.getBatchRejectReasonSet(workflowIds, userId);
	}
	
	/**
	 * Options are fetched by option ids, not by workflow ids; the list comes back as the service
	 * builds it.
	 */
	@Override
	public List<WfpRejectReasonOptionDTO> getRejectReasonOptionsByIds(List<Long> ids, long userId) {
		WfpRejectReasonServiceImpl service = ServiceUtil.getService(WfpRejectReasonServiceImpl.class, OrgUtil.getUser(userId));
		return service.getRejectReasonOptionListByIds(ids, userId);
	}
}
