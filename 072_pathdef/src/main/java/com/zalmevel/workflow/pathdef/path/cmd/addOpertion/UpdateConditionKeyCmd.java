/*
 * Updates the condition key of one add-operation record by stamping the given entity with the
 * current update time and the user's tenant key, then handing it to the DAO.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateConditionKeyCmd extends AbstractCommonCommand<Boolean> {
	WfpAddOperationEntity wfpAddOperationEntity;
	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	AddOperationUtil addOperationUtil;

	public BizLogContext getLogContext() {
		return null;
	}

	public UpdateConditionKeyCmd(WfpAddOperationEntity wfpAddOperationEntity, WeaUser user) {
		this.wfpAddOperationEntity = wfpAddOperationEntity;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// The entity passed to the constructor is changed in place, so the caller sees the new
		// update time and tenant key after execute.
		wfpAddOperationEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
		wfpAddOperationEntity.setTenantKey(user.getTenantKey());
		addOperationDao.updateAddOperationConditionKey(wfpAddOperationEntity);
		// The DAO call's outcome is not checked; true is returned whenever the update completes
		// without throwing.
		return true;
	}
}
