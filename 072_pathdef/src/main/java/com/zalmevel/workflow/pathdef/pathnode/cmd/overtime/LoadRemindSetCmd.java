/*
 * Loads a single overtime reminder setting, looked up by the remindId request parameter and the
 * caller's tenant key, and returns the entity as the DAO gives it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取提醒设置
 */
public class LoadRemindSetCmd extends AbstractCommand<OvertimeRemindEntity> {
	private long overtimeId;
	private long remindId;
	@Autowired
	private OvertimeRemindDao overtimeRemindDao;
	
	public LoadRemindSetCmd(Map<String, Object> params, WeaUser user){
		this.params = params;
		this.user = user;
		// Both ids are parsed from the request without an explicit fallback argument.
		this.overtimeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("overtimeId")));
			this.remindId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("remindId")));
	}

	@Override
	public OvertimeRemindEntity execute(CommandContext commandContext) {
		// Only remindId and the tenant key of the constructor's user are passed to the lookup.
		return overtimeRemindDao.getOvertimeRemindSet(remindId, user.getTenantKey());
	}
}
