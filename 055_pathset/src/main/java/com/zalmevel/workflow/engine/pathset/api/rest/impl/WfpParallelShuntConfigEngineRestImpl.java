/*
 * Returns a workflow's parallel-shunt config to RPC callers. It resolves the user from the id,
 * fetches a shunt config service bound to that user for this call only and returns the entity it
 * gives back, with no state kept in the class.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import org.springframework.stereotype.Service;

/**
 * 并发分流集成对接接口 ，<br>
 *
 */
@Service("workflowPath_WfpParallelShuntConfigRest")

public class WfpParallelShuntConfigEngineRestImpl implements WfpParallelShuntConfigRest {

	@Override
	public WfpParallelShuntConfigEntity getParallelShuntConfig(long workflowId, long userId) {
		ParallelShuntConfigServiceImpl service = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, OrgUtil.getUser(userId));
		return service.getParallelShuntConfig(workflowId);
	}
}
