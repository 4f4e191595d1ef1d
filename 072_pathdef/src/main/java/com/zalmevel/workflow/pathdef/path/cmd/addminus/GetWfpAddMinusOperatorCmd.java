/*
 * Reads one add or minus operator setting by primary key, limited to the calling user's tenant,
 * and returns the DAO result unchanged, with no logging or extra processing.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWfpAddMinusOperatorCmd extends AbstractCommonCommand<WfpAddMinusOperatorEntity> {
	/**
	 * 主键id
	 */
	private long id;
	@Autowired
	private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

	/**
	 * 构造方法
	 *
	 * @param id 主键id
	 * @param user
	 */
	public GetWfpAddMinusOperatorCmd(long id, WeaUser user) {
		this.id = id;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpAddMinusOperatorEntity execute(CommandContext commandContext) {
		// The id is paired with the tenant key of the user given to the constructor; whatever the
		// DAO returns, including no row, is passed straight back.
		return wfpAddMinusOperatorDao.selectById(id, user.getTenantKey());
	}
}
