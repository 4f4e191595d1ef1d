/*
 * Deletes the node title setting stored for one workflow and node. NodeUtil.isFree on the node id
 * decides whether the free-node DAO or the regular DAO does the delete, and the DAO's result is
 * wrapped in a map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.FreeNodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.NodeTitleSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeTitleCmd extends AbstractCommonCommand<Map<String, Object>> {

	private long workflowId;
	private long nodeId;

	@Autowired
	NodeTitleSetDao nodeTitleSetDao;

	@Autowired
	FreeNodeTitleSetDao freeNodeTitleSetDao;

	public DeleteNodeTitleCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Boolean flag = false;
		// This is the same node id test the add, get and update commands use, so the delete
		// reaches the DAO that the setting was saved through.
		boolean isFree = NodeUtil.isFree(nodeId);
		if(isFree) {
			// Both branches scope the delete by the user's tenant key, so the user given to the
			// constructor must not be null.
			flag = freeNodeTitleSetDao.deleteNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}else {
			flag = nodeTitleSetDao.deleteNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// status holds the DAO's Boolean result unchanged, under the single key status.
		result.put("status", flag);
		return result;
	}
}
