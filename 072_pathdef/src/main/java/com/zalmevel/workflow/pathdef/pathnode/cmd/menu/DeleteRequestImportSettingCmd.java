package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeRequestImportSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Removes the request-import setting of one workflow node in the current tenant.
 */
public class DeleteRequestImportSettingCmd extends AbstractCommonCommand<Boolean> {
	private long workflowId;
	private long nodeId;
	@Autowired
	NodeRequestImportSetDao nodeRequestImportSetDao;

	public DeleteRequestImportSettingCmd(long workflowId, long nodeId, WeaUser weaUser) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		user = weaUser;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		return nodeRequestImportSetDao.deleteNodeRequestImportSetInfo(workflowId, nodeId, user.getTenantKey());
	}
}
