/*
 * Removes the add-step setting of one node in one workflow for the caller's tenant, choosing the
 * free-node or standard DAO by node id. It then evicts the cached entry and reports the DAO's
 * boolean under "success".
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.FreeNodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteAddStepSetCmd extends AbstractCommonCommand<Map<String, Object>> {

	@Autowired
	BaseCache baseCache;

	@Autowired
	NodeAddStepSetDao addStepSetDao;
	@Autowired
	FreeNodeAddStepSetDao freeNodeAddStepSetDao;

	private long workflowId;
	/**
	 * The node whose setting is removed; its id alone decides which DAO handles the delete.
	 */
	private long nodeId;

	public DoDeleteAddStepSetCmd(long workflowId, long nodeId,WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {

		boolean success ;
		// Exactly one DAO runs per call: the free-node DAO when NodeUtil treats the id as free,
		// otherwise the standard one.
		boolean isFree = NodeUtil.isFree(nodeId);
		if(isFree){
			success = freeNodeAddStepSetDao.deleteNodeAddStepSetInfo(workflowId, nodeId, user.getTenantKey());
		}else{
			success = addStepSetDao.deleteNodeAddStepSetInfo(workflowId, nodeId, user.getTenantKey());
		}
		// The key is workflow id and node id, the key GetAddStepSetCmd caches under. Eviction runs
		// whether or not the delete reported success.
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP", workflowId + "" + nodeId);


		Map<String, Object> result = new HashMap<>();
		// The map carries only this flag; no row count is returned, unlike the add and update
		// commands.
		result.put("success", success);


		return result;
	}

}
