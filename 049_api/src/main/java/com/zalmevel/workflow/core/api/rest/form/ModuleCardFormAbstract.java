/*
 * Gives ModuleCardForm implementers fixed defaults for eight of its methods and leaves the field,
 * form and form-data calls abstract. The two permission checks return a PermissionCheckResEntity
 * built with true and a fixed message. The list queries return new empty ArrayLists, the two
 * config lookups return freshly constructed entities, and syncFormDataStatus does nothing.
 */
package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ModuleCardFormAbstract implements ModuleCardForm {

	@Override
	public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition check, WeaUser user) {
		// The result is built the same way whatever the condition or user, so it never varies with
		// the input unless a subclass overrides this method.
		return new PermissionCheckResEntity(true, "this is default message");
	}

	@Override
	public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
		// A new list is created on each call, so a caller that adds to it does not affect later
		// calls.
		return new ArrayList<WfExternalFormInfoEntity>();
	}

	@Override
	public WfFlowPageCustomEntity configFlowPageSetting(FormManagerBaseCondition baseCondition, WeaUser weaUser) {
		return new WfFlowPageCustomEntity();
	}

	@Override
	public WorkflowConfigEntity controlWorkflowConfig(SimpleEmployee simpleEmployee) {
		return new WorkflowConfigEntity();
	}

	@Override
	public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
		return new ArrayList<WfSubFormEntity>();
	}

	@Override
	public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user) {
		return new PermissionCheckResEntity(true, "this is default message");
	}

	/**
	 * Empty body: the status of the given ids is left unchanged unless a subclass overrides this
	 * method.
	 */
	@Override
	public void syncFormDataStatus(Set<Long> dataIds, FormDataStatusEnum formDataStatusEnum, WeaUser user) {

	}

	/**
	 * Returns an empty list rather than null, so callers can iterate over it without a null check.
	 */
	@Override
	public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user) {
		return new ArrayList<WfFieldValueEntity>();
	}


}
