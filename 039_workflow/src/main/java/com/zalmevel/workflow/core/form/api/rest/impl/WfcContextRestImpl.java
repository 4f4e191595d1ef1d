/*
 * Implements the context REST contract by handing each call to WfcContextServiceImpl, which is
 * looked up through ServiceUtil on every call instead of being held in a field. The two id-based
 * methods first resolve the numeric user id to a WeaUser with OrgUtil. The contextId overloads
 * pass the caller's WeaUser, and optionally otherParams, straight through. No method filters or
 * reshapes the list the service returns.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflow_wfcContextRestImpl")
public class WfcContextRestImpl implements WfcContextRest {

	@Override
	public List<WfFieldValueEntity> getContextValue(long requestId, long fieldId, long userId) {
		WfcContextServiceImpl contextService = ServiceUtil.getService(WfcContextServiceImpl.class);
		// The user is resolved here, so the service only ever receives a WeaUser object and never
		// the raw id.
		return contextService.getContextValue(requestId,fieldId, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfFieldValueEntity> getAllContextValue(long requestId, long userId) {
		WfcContextServiceImpl contextService=ServiceUtil.getService(WfcContextServiceImpl.class);
		return contextService.getAllContextValues(requestId,OrgUtil.getUser(userId));
	}

	@Override
	public List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, WeaUser user){
		// The caller already supplies a WeaUser here, so no OrgUtil lookup happens on this path.
		WfcContextServiceImpl contextService=ServiceUtil.getService(WfcContextServiceImpl.class);
		return contextService.getContextValueByContextIds(requesetId, contextIds, user);
	}

	@Override
	public List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, Map<String, Object> otherParams, WeaUser user){
		WfcContextServiceImpl contextService=ServiceUtil.getService(WfcContextServiceImpl.class);
		// Same as the overload above, except that otherParams are forwarded unchanged to the
		// service's matching overload.
		return contextService.getContextValueByContextIds(requesetId, contextIds, otherParams, user);
	}
}
