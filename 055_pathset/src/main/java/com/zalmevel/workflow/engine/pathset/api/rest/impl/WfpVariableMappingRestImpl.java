/*
 * Returns a workflow's variable mappings through one of two overloads, one keyed by user id and
 * one by user object. Both bind a variable-mapping service to the user and run the same batch
 * query by workflow id.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpVariableMappingRest;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpVariableMappingRest")

public class WfpVariableMappingRestImpl implements WfpVariableMappingRest {

	/**
	 * For callers that hold only an id: the user is resolved once and reused for binding and for
	 * the call.
	 */
	@Override
	public List<VariableMappingEntity> getVariableMappingByWfId(long workflowId, long userId) {
		WeaUser weaUser = OrgUtil.getUser(userId);
		VariableMappingServiceImpl service = ServiceUtil.getService(VariableMappingServiceImpl.class, weaUser);
		return service.batchGetVarMappingByWfId(workflowId, weaUser);
	}

	/**
	 * For callers that already hold the user: the lookup is skipped and the query is the same as
	 * in the id-based overload.
	 */
	@Override
	public List<VariableMappingEntity> getVariableMappingByWfId(long workflowId, WeaUser weaUser) {
		VariableMappingServiceImpl service = ServiceUtil.getService(VariableMappingServiceImpl.class, weaUser);
		return service.batchGetVarMappingByWfId(workflowId, weaUser);
	}
}
