/*
 * Returns the links of a workflow that match a reject flag. When needFree is set, it appends the
 * free-flow links, looked up by request id if one is given and by workflow id otherwise.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程id与是否退回获取出口列表
 *
 */
public class GetNodeLinkByWorkflowIdAndIsRejectCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>>{

	/**
	 * 流程id
	 */
	private long workflowId;
	
	/**
	 * 对应requestId
	 */
	private long requestId;
	
	/**
	 * 是否为退回出口
	 */
	private int isReject;
	
	/**
	 * 是否同时查询自由流程的出口
	 */
	private boolean needFree;
	
	@Autowired
	NodeLinkDao nodeLinkDao;
	
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;
	
		
	public GetNodeLinkByWorkflowIdAndIsRejectCmd(long workflowId, long requestId, int isReject, boolean needFree, WeaUser user) {
		this.workflowId = workflowId;
		this.requestId = requestId;
		this.isReject = isReject;
		this.needFree = needFree;
		this.user = user;
	}

	/**
	 * Leaves every field at its default; they are set only by the other constructor.
	 */
	public GetNodeLinkByWorkflowIdAndIsRejectCmd() {}

	@Override
	public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
		// The standard links come first; free-flow links are appended to the same list the DAO
		// returned.
		List<WfpNodeLinkEntity> wfpNodeLinkEntityList = nodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(workflowId, isReject, user.getTenantKey());
		if (needFree) {
			// 有requestId时按requestId查询自由流程出口，否则按workflowId查询
			if(requestId > 0) {
				// A positive requestId takes precedence, so only that request's free-flow links
				// are added, not the workflow-wide ones.
				wfpNodeLinkEntityList.addAll(freeNodeLinkDao.getNodeLinkByRequestIdAndIsReject(requestId, isReject, user.getTenantKey()));
			}else {
				wfpNodeLinkEntityList.addAll(freeNodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(workflowId, isReject, user.getTenantKey()));
			}
		}
		return wfpNodeLinkEntityList;
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
