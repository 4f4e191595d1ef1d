/*
 * Returns the regular links that run from one given node to another within a workflow, scoped by
 * the current user's tenant key. Only the regular-link DAO is queried, and the result is never
 * null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetLinkBySrcAndDestCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>>{

	private long workflowId;
	private long srcNodeId;
	private long destNodeId;
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;
	
	public GetLinkBySrcAndDestCmd(long workflowId,long srcNodeId,long destNodeId, WeaUser user){
		this.workflowId = workflowId;
		this.srcNodeId = srcNodeId;
		this.destNodeId = destNodeId;
		this.user = user;
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
		List<WfpNodeLinkEntity> wfpNodeLinkEntities ;
		wfpNodeLinkEntities = nodeLinkDao.getLinkBySrcAndDest(workflowId,srcNodeId,destNodeId, user.getTenantKey());
		// A null from the DAO becomes an empty list. Example: when no link joins node 3 to node 7,
		// callers get an empty list and can iterate or check its size without a null check.
		wfpNodeLinkEntities = wfpNodeLinkEntities == null ? new ArrayList<WfpNodeLinkEntity>() : wfpNodeLinkEntities;
		return wfpNodeLinkEntities;
	}

}
