/*
 * Exposes form-context operations to other modules by forwarding each call to a ContextService
 * implementation obtained through ServiceUtil. Overloads that take a numeric userId turn it into a
 * WeaUser with OrgUtil.getUser before forwarding. Overloads that take a WeaUser pass it through
 * unchanged. No result is altered here: every method returns exactly what the service returns.
 */
package com.zalmevel.workflow.engine.formdef.restImpl;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.ContextService;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * @Description: 上下文为Form对外提供的接口
 */
@Service("workflow_wfpContextRestImpl")
public class ContextRestImpl implements WfpContextRest {
	
	/**
	 * The service instance is requested for OrgUtil.getCurrentUser(), not for the user passed to
	 * the calling method, and it is fetched again on every call.
	 */
	private ContextService getService() {
		return ServiceUtil.getService(ContextServiceImpl.class, OrgUtil.getCurrentUser());
	}

	@Override
	public WfpContextFieldEntity getContextField(long contextId, long userId) {
		return getService().getContextField(contextId, OrgUtil.getUser(userId));
	}

	@Override
	public WfpContextFieldEntity getContextField(long contextId, WeaUser user) {
		return getService().getContextField(contextId, user);
	}
	
	/**
	 * Returns whatever id the service's addContextField produces for the new context field of this
	 * workflow and form.
	 */
	@Override
	public long addFormContext(long workflowId, long formId, String fieldName, long userId) {
		return getService().addContextField(workflowId, formId, fieldName, OrgUtil.getUser(userId));
	}

	/**
	 * The map comes straight from batchAddContextField, so a single service call covers the whole
	 * fieldNames list.
	 */
	@Override
	public Map<String, Long> batchAddFormContext(long workflowId, long formId, List<String> fieldNames, long userId) {
		return getService().batchAddContextField(workflowId, formId, fieldNames, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId, long userId) {
		return getService().getContextListByRelateFormId(relateFormId, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId, WeaUser user) {
		return getService().getContextListByRelateFormId(relateFormId, user);
	}

	@Override
	public List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, long userId) {
		return getService().getContextListByRelateFormIds(relateFormIds, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, WeaUser user) {
		return getService().getContextListByRelateFormIds(relateFormIds, user);
	}

	@Override
	public List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, long userId) {
		return getService().getContextFieldByIds(contextIds, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, WeaUser user) {
		return getService().getContextFieldByIds(contextIds, user);
	}
}
