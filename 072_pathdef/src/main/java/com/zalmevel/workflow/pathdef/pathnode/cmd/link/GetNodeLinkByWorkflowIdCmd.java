/*
 * Returns all links of one workflow, passing the user's tenant and language to the DAO.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeLinkByWorkflowIdCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>> {

	private long workflowId;
	@Autowired
	NodeLinkDao nodeLinkDao;

	@Override
	public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
	
		// The tenant scopes the query and the language id is passed for language-specific link
		// data, so user must be set before execute.
		return nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
	}

	/**
	 * @param workflowId
	 * @param user
	 */
	public GetNodeLinkByWorkflowIdCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	/**
	 * Leaves workflowId at 0 and user unset; execute relies on both.
	 */
	public GetNodeLinkByWorkflowIdCmd() {
		
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
