/*
 * Returns a condition field's option layout as a JSON array by passing the field id and the user
 * straight to the form util. The command keeps no state beyond its constructor arguments and
 * catches no exceptions, so any failure reaches the caller.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetConditionFieldOptionLayoutCmd extends AbstractCommonCommand<JSONArray> {
	private WeaUser user;
	private long fieldId;
	@Autowired WfpConditionFormUtil wfpFormUtil;

	public WfpGetConditionFieldOptionLayoutCmd(long fieldId, WeaUser user){
		this.fieldId=fieldId;
		this.user=user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public JSONArray execute(CommandContext commandContext) {
		return wfpFormUtil.getFieldLayoutOptionsByFiledId(fieldId, user);
	}


}
