/*
 * Collects the links that lead into one destination node, choosing between the regular link table
 * and the free-link table. The constructor sets every field, and execute reads them, scoping each
 * DAO query by the current user's tenant key. A destination id that NodeUtil.isFree reports as
 * free is looked up only among free links. Otherwise the regular links of the workflow come first,
 * and the instance's free links are appended only when needCalFree is set and the request id is
 * positive.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据节点id 查询其到达节点的路径  如果requestId大于0计算流程实例的自由流转，根据节点上是否有配置自由流转显示 判断是否要显示为路径
 */
public class GetLinkByDestNodeIdCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>>{
	private long workflowId;
	private long destNodeId;
	private long requestId;
	private boolean needCalFree;
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;
	public GetLinkByDestNodeIdCmd(long workflowId,long destNodeId,long requestId,boolean needCalFree,WeaUser user){
		this.workflowId = workflowId;
		this.destNodeId = destNodeId;
		this.requestId = requestId;
		this.needCalFree = needCalFree;
		this.user = user;
	}
	public GetLinkByDestNodeIdCmd(){
		
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
		List<WfpNodeLinkEntity> wfpNodeLinkEntities ;
		// For a free destination only the free-link query runs, filtered by this request id;
		// workflowId is not used on this path.
		if(NodeUtil.isFree(destNodeId)){
			wfpNodeLinkEntities = freeNodeLinkDao.getFreeLinkByDestNode(destNodeId,requestId, user.getTenantKey());
		}else{
		    wfpNodeLinkEntities = nodeLinkDao.getLinkByDestNodeId(workflowId,destNodeId, user.getTenantKey());
	        // Example: with needCalFree true and requestId 0, the second query is skipped, so only
	        // the designed links come back. With requestId 15, the free links are appended to the
	        // same list the first query returned.
	        if(needCalFree && requestId>0){
	        	wfpNodeLinkEntities.addAll(freeNodeLinkDao.getFreeLinkByDestNode(destNodeId, requestId, user.getTenantKey()));
	        }
		}
		return wfpNodeLinkEntities;
	}

}
