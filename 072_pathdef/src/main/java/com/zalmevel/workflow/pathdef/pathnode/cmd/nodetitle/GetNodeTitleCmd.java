/*
 * Reads the node title setting for one workflow and node and returns the entity as the DAO gives
 * it. NodeUtil.isFree on the node id picks the free-node DAO or the regular DAO.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.FreeNodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.NodeTitleSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeTitleCmd extends AbstractCommonCommand<WfpNodeTitleEntity> {

	private long workflowId;
	private long nodeId;

	@Autowired
	NodeTitleSetDao nodeTitleSetDao;
	
	@Autowired
	FreeNodeTitleSetDao freeNodeTitleSetDao;

	public GetNodeTitleCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeTitleEntity execute(CommandContext commandContext) {
		WfpNodeTitleEntity nodeTitleEntity = null;
		// The add, update and delete commands route with the same test, so a setting saved for a
		// node is read back through the DAO that stored it.
		boolean isFree = NodeUtil.isFree(nodeId);
		if(isFree) {
			// The lookup is scoped by the user's tenant key, so the constructor's user must not be
			// null.
			nodeTitleEntity = freeNodeTitleSetDao.getNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}else {
			nodeTitleEntity = nodeTitleSetDao.getNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}
		// Returned without a null check, unlike GetNodeTitleFormCmd, which substitutes an empty
		// entity when the same DAO call returns null.
		return nodeTitleEntity;
	}
}
