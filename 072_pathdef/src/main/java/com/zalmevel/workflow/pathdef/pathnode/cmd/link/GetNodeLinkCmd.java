/*
 * Returns the links leaving one source node of a workflow. A value of exactly "1" under the
 * condition key "isreject" selects the reject links; any other value or a missing key selects the
 * normal links.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeLinkCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>>{

	private long workflowId;
	private long srcNodeId;
	
	/**
	 * isreject: 1 查询退回出口，否则查询正常出口
	 */
	private Map<String, String> condition;
	@Autowired
	NodeLinkDao nodeLinkDao;

	@Override
	public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
		// Only the exact string "1" counts; "true", "01" or a missing key all fall to normal
		// links, and condition itself must be non-null.
		boolean isreject = "1".equals(this.condition.get("isreject"))? true :false;
		List<WfpNodeLinkEntity> wfpNodeLinkEntityList;
		if (isreject) {
			// Reject links and normal links come from separate DAO queries, both scoped by
			// workflow, source node and tenant.
			wfpNodeLinkEntityList = nodeLinkDao.getRejectLink(workflowId,srcNodeId,user.getTenantKey());
		} else {
			wfpNodeLinkEntityList = nodeLinkDao.getNodeLinkInfo(workflowId,srcNodeId,user.getTenantKey());
		}
		
		return wfpNodeLinkEntityList;
	}

	/**
	 * @param workflowId
	 * @param srcNodeId
	 * @param condition
	 * @param user
	 */
	public GetNodeLinkCmd(long workflowId, long srcNodeId, Map<String, String> condition, WeaUser user) {
		this.workflowId = workflowId;
		this.srcNodeId = srcNodeId;
		this.condition = condition;
		this.user = user;
	}
	
	/**
	 * Leaves every field at its default; condition stays null, so execute needs the other
	 * constructor.
	 */
	public GetNodeLinkCmd() {
		
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
