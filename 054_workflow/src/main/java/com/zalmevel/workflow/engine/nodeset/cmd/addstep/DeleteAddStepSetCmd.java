/*
 * Deletes every add-step setting stored for one workflow within the caller's tenant and returns
 * the count the DAO reports.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAddStepSetCmd extends AbstractCommonCommand<Long> {

	@Autowired
	private NodeAddStepSetDao nodeAddStepSetDao;

	/**
	 * The workflow whose settings are removed; the tenant comes from the user passed with it.
	 */
	private long workflowId;


	public DeleteAddStepSetCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Long execute(CommandContext commandContext) {

		// The current date goes to the DAO along with the workflow and tenant, so the removal is
		// stamped at execution time.
		return nodeAddStepSetDao.deleteAddStepSetByWfId(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());

	}

}
