/*
 * Thin facade over the document-share config service for a single lookup, a batch lookup and
 * adding a config. Each method turns the user id into a user and fetches a service instance bound
 * to that user before delegating, so no state carries from one call to the next.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDocShareConfigServiceImpl;

import java.util.List;
import java.util.Map;

public class WfpDocShareConfigEngineRestImpl {

	public WfpDocShareConfigEntity getDocShareConfig(long workflowId, long userId) {
		WfpDocShareConfigServiceImpl service = ServiceUtil.getService(WfpDocShareConfigServiceImpl.class, OrgUtil.getUser(userId));
		return service.getDocShareConfig(workflowId);
	}

	public List<WfpDocShareConfigEntity> batchGetDocShareConfig(List<Long> workflowIds, long userId) {
		WfpDocShareConfigServiceImpl service = ServiceUtil.getService(WfpDocShareConfigServiceImpl.class, OrgUtil.getUser(userId));
		return service.batchGetDocShareConfig(workflowIds);
	}

	/**
	 * The map comes straight from the service, and its keys are set there.
	 */
	public Map<String, Object> addDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity, long userId) {
		WfpDocShareConfigServiceImpl service = ServiceUtil.getService(WfpDocShareConfigServiceImpl.class, OrgUtil.getUser(userId));
		return service.addDocShareConfig(wfpDocShareConfigEntity);
	}
}
