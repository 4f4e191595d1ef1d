/*
 * Produces the display text of a condition value. It loads the condition base by the value's
 * condition id and tenant, picks the service manager for that condition's source, and asks it for
 * the text. Empty comma-separated pieces are then removed.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetConditionTextValueCmd extends AbstractCommonCommand<String> {

	private ValueBaseEntity targetValue;
	private ValueBaseEntity valueEntity;
	private WeaUser user;

	@Autowired
	ConditionDao dao;

	ConditionServiceManager conditionSetService;

	public GetConditionTextValueCmd(ValueBaseEntity targetValue, ValueBaseEntity valueEntity,WeaUser user) {
		this.targetValue = targetValue;
		this.valueEntity = valueEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public String execute(CommandContext commandContext) {
		// The service is chosen on each call from the stored condition's source. The condition id
		// must resolve to a base, because the lookup's result is dereferenced directly.
		conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(dao.getConditionBaseEntity(valueEntity.getConditionId(), user.getTenantKey()).getSource());
		// String.split drops trailing empty pieces but keeps leading and inner ones, so the loop
		// below is still needed.
		List<String> textValues = Arrays.asList(conditionSetService.getConditionTextValue(targetValue, valueEntity, user).split(","));
		List<String> nonEmptyTextValues = new ArrayList<String>();
		for (String textValue : textValues) {
			if (!"".equals(DataTransUtil.null2String(textValue))) {
				nonEmptyTextValues.add(textValue);
			}
		}
		// Example: "a,,b" becomes "a,b" and ",a" becomes "a"; if every piece is empty, the result
		// is an empty string.
		return StringUtils.join(nonEmptyTextValues, ",");

	}

}
