/*
 * Resolves a condition field, given either by field id or by a value base, into a
 * ConditionFieldEntity that also carries the id of its form. execute gets a condition service
 * manager for the source module. When a value base is present, that manager turns it into a field
 * id. When no form id was supplied, the form id is taken from the field, or else from the first
 * field in the field's option layout. The command then searches the fields listed for rule
 * configuration in that workflow and form for one with a matching id. It returns null when nothing
 * matches or when any step throws, in which case the exception is logged.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetConditionFieldCmd extends AbstractCommonCommand<ConditionFieldEntity> {
	private static Logger log = LoggerFactory.getLogger(WfpGetConditionFieldCmd.class);

	private WeaUser user;
	private long fieldId;
	private long formId;
	private ValueBaseEntity dataValue = null;//查询字段的valueBase
	public ConditionSource source;//判断哪个模块
	private Map<String, Object> params = new HashMap<String, Object>();

	@Autowired WfpConditionFormUtil wfpFormUtil;
	ConditionServiceManager conditionSetService;

	@Autowired WfpConditionUtil wfpConditionUtil;

	/**
	 * Used when the field id is already known; params stays the empty map from its initializer, so
	 * no workflowId entry is present.
	 */
	public WfpGetConditionFieldCmd(long fieldId, long formId, WeaUser user){
		this.fieldId=fieldId;
		this.formId=formId;
		this.user=user;
	}

	/**
	 * fieldId stays 0 here and is filled in by execute from the value base.
	 */
	public WfpGetConditionFieldCmd(ValueBaseEntity dataValue, long formId, WeaUser user){
		this.dataValue=dataValue;
		this.formId=formId;
		this.user=user;
	}

	/**
	 * params supplies the "workflowId" entry used to list rule configuration fields, and it is
	 * passed on to every field lookup.
	 */
	public WfpGetConditionFieldCmd(ValueBaseEntity dataValue, long formId, WeaUser user, Map<String, Object> params){
		this.dataValue=dataValue;
		this.formId=formId;
		this.user=user;
		this.params=params;
	}


	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public ConditionFieldEntity execute(CommandContext commandContext) {
		try {
			// The manager is chosen by source on every call, and both the value base lookup and
			// the layout fallback go through it.
			conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
			if(dataValue!=null) {
				// A value base always overrides fieldId, whichever constructor was used.
				fieldId=DataTransUtil.getLongValue(conditionSetService.getFieldByValueBase("", dataValue, user).getId());
			}

			// Only a non-positive form id triggers the lookup; a positive one is used as given.
			if(formId<=0) {
				WfFormFieldEntity field = wfpFormUtil.getField(fieldId, user, params);
				if (field == null) {
					// 字段不在表单中时，从选项布局中取首个字段来确定表单
					JSONArray json = conditionSetService.getConditionFieldOptionLayout(fieldId, user);
					// Without a layout no form can be found, so the search is skipped.
					if (json == null) return null;
					// The form is taken from the "fieldId" of the first layout entry; this
					// getField overload takes the user id rather than the user.
					WfFormFieldEntity field_sub = wfpFormUtil.getField(DataTransUtil.getLongValue(json.getJSONObject(0).getString("fieldId")), user.getUserId(), params);
					formId = field_sub.getFormId();
				} else {
					formId = field.getFormId();
				}
			}
			//查询工作流的表单字段
			List<WfFormFieldEntity> formfieldList = wfpFormUtil.listRuleConfigField(DataTransUtil.getLongValue(params.get("workflowId")),formId,user);
			for (WfFormFieldEntity formfield : formfieldList) {
				// The first field whose id equals fieldId wins, and the form id is passed to the
				// entity as a string.
				if (formfield.getId().longValue()==fieldId) {
					return new ConditionFieldEntity( formfield , DataTransUtil.null2String(Long.valueOf(formId)));
				}
			}
		} catch (Exception e) {
			// The exception is swallowed, and execution falls through to return null.
			log.error("err",e);
		}
		return null;
	}



}
