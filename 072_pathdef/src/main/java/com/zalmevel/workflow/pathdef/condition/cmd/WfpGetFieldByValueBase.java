/*
 * Resolves the form field that a condition value base refers to, as a ConditionFieldEntity. The
 * context id is either given directly or, when it is empty, looked up from the value base id. A
 * context id that denotes a variable is first mapped, through the workflow's variable mapping, to
 * a real context id. Combo-select browsers then use the first comma-separated id and resolve to
 * that field's parent field. Other browser types use the whole id and build the entity from the
 * context field or, when no context field exists, from the form field with that id. Failures are
 * logged with the inputs and yield null.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetFieldByValueBase extends AbstractCommonCommand<ConditionFieldEntity> {
	private static Logger log = LoggerFactory.getLogger(WfpGetFieldByValueBase.class);
	private String contextId;
	private ValueBaseEntity valueBase;
	private WeaUser user;
	private Map<String, Object> params = new HashMap<String, Object>();
	@Autowired ConditionSetUtil conditionSetUtil;
	@Autowired WfpContextUtil wfpContextUtil;
	@Autowired WfpConditionFormUtil wfpFormUtil;

	public WfpGetFieldByValueBase(String contextId,ValueBaseEntity valueBase, WeaUser user){
		this.contextId=contextId;
		this.valueBase=valueBase;
		this.user=user;
		// The value base must be non-null here; its condition id is passed on to every form field
		// lookup through params.
		params.put("conditionId", valueBase.getConditionId());
	}


	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public ConditionFieldEntity execute(CommandContext commandContext) {
		// A null or empty context id leads to the lookup by value base id.
		if(!"".equals(DataTransUtil.null2String(contextId))){
			return getFieldByValueBase(contextId, valueBase.getBrowserType(), user);
		}else{
			return getFieldByValueBase(valueBase, user);
		}
	}

	/**
	 * The variable branch reads the condition id from the valueBase field, not from any argument,
	 * so the command must have been built with the matching value base.
	 */
	public ConditionFieldEntity getFieldByValueBase(String contextId,ConditionBrowserType browserType, WeaUser user) {
		try {
			// Here the context id is a variable id; the workflow is found from the condition id,
			// and the variable's mapping supplies the real context id.
			if (ConditionSetUtil.isVar(contextId)) {
				long workflowId = wfpFormUtil.getWfidByConditionId(valueBase.getConditionId(), user);
				VariableMappingServiceImpl variableMappingService = ServiceUtil.getService(VariableMappingServiceImpl.class);
				VariableMappingEntity variableMappingEntity = variableMappingService.getVarMappingByVarId(DataTransUtil.getLongValue(contextId), workflowId, user);
				contextId = DataTransUtil.null2String(variableMappingEntity.getContextId());
			}
			if(browserType==ConditionBrowserType.COMBOSELECT) {
				// Only the part before the first comma is used; for example, "12,34" resolves id
				// 12.
				WfpContextFieldEntity contextField=wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId.split(",")[0]),user);
				long fieldid=-1l;
				// When no context field exists, the id is treated as a plain form field id.
				if(contextField==null) {
					WfFormFieldEntity field = wfpFormUtil.getField(DataTransUtil.getLongValue(contextId.split(",")[0]), user, params);
					fieldid=field.getId();
				}else {
					// The context field's key holds the field id.
					fieldid=DataTransUtil.getLongValue(contextField.getFieldKey());
				}
				// A combo-select condition always resolves to the parent of the field that was
				// found.
				WfFormFieldEntity field=wfpFormUtil.getParentField(fieldid, user);

				return new ConditionFieldEntity(field);
			}else {
				WfpContextFieldEntity contextField=wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId),user);
				if(contextField==null) {
					WfFormFieldEntity field= wfpFormUtil.getField(DataTransUtil.getLongValue(contextId),user,params);
					return new ConditionFieldEntity(field);
				}
				// The context field's related form id is passed to the entity as a string.
				return new ConditionFieldEntity(contextField.getFieldKey(),contextField.getFieldLabel(),contextField.getFieldType(),DataTransUtil.null2String(Long.valueOf(contextField.getRelateFormId())));
			}
		} catch (Exception e) {
			// The inputs are logged before the stack trace so that the failing lookup can be
			// identified.
			log.info("contextId:"+contextId+" ConditionBrowserType:"+browserType.getName()+" user:"+user.getUserId()+" "+user.getTenantKey());
			log.error("==WfpGetFieldByValueBase==",e);
			return null;
		}
	}

	/**
	 * Looks up the context id stored for this value base, then resolves it in the same way as a
	 * context id given directly.
	 */
	public ConditionFieldEntity getFieldByValueBase(ValueBaseEntity valueBase, WeaUser user) {
		String contextId = conditionSetUtil.getContextId(valueBase.getId(), user);
		return getFieldByValueBase(contextId, valueBase.getBrowserType(), user);
	}
}
