/*
 * Finds the join node that closes a fork, given the fork's start node, and wraps it in a
 * WfpNodeEntity. Before reading, it counts the request's and the workflow's nodes whose branch
 * group id has not been calculated. If any exist, it recalculates branch groups so the
 * fork-to-join link is current. When NodeUtil.isFree reports the node id as free, the read goes to
 * the free-node table with the request id; otherwise it goes to the fixed-node table with the
 * user's language.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetForkEndByForkStartNodeCmd
 * 功能：根据流程ID、分叉起始节点ID获取分叉合流节点
 */
public class GetForkEndByForkStartNodeCmd
		extends AbstractCommonCommand<WfpNodeEntity> {
	private final Logger LOGGER =
			LoggerFactory.getLogger(GetForkEndByForkStartNodeCmd.class);

	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * All three ids are copied from the shared parameter entity at construction, so base must not
	 * be null.
	 */
	public GetForkEndByForkStartNodeCmd(WfBaseParamEntity base, WeaUser user) {
		this.user = user;
		this.workflowId = base.getWorkflowId();
		this.requestId = base.getRequestId();
		this.nodeId = base.getNodeId();
	}

	@Autowired
	NodeBaseDao nodeBaseDao;

	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;

	@Autowired
	CalBranchGroupIdUtil calBranchGroupIdUtil;

	/** 流程ID **/
	private long workflowId;
	/** 请求Id **/
	private long requestId;
	/** 节点 ID **/
	private long nodeId;

	@Override
	public WfpNodeEntity execute(CommandContext commandContext) {
		int count = 0;
		count += freeNodeBaseDao.getNotCalGroupIdNodeCount(requestId,
				user.getTenantKey());
		count += nodeBaseDao.getNotCalGroupIdNodeCount(workflowId,
				user.getTenantKey());
		LOGGER.info(
				"GetForkEndByForkStartNodeCmd  count:" + count + "  requestId:"
						+ requestId + "  workflowId:" + workflowId + "   nodeId:"
						+ nodeId
		);
		// The counts from both sources are summed, for example 2 free and 0 fixed gives 2. That
		// triggers one recalculation covering the workflow and the request together, with update
		// enabled.
		if (count > 0) {
			//更新一下分支合流关系
			this.calBranchGroupIdUtil.updateBranchGroupId(workflowId, requestId, true, user);
		}
		WfpNodeBaseEntity nodeBaseEntity;
		if (NodeUtil.isFree(nodeId)) {
			nodeBaseEntity = freeNodeBaseDao.getForkEndNodeByForkStart(nodeId, requestId,
					user.getTenantKey());
		} else {
			nodeBaseEntity = nodeBaseDao.getForkEndNodeByForkStart(nodeId, user.getTenantKey(), user.getLanguageId());
		}
		// Null means no join node was found for this start node, and it is passed on instead of an
		// empty entity.
		if (nodeBaseEntity == null) {
			return null;
		}
		return new WfpNodeEntity(nodeBaseEntity);
	}
}
