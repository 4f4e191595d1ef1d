/*
 * Gathers the decision condition keys attached to a workflow's links. It runs
 * GetNodeLinkByWorkflowIdCmd through the command executor to load the workflow's links for the
 * current user. It then keeps each positive key, in the order the links arrive.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据工作流ID获取节点间路径的决策key值
 **/
public class GetLinkConditionKeyByWorkflowIdCmd extends AbstractCommonCommand<List<Long>>{
	private long workflowId;
	
	public GetLinkConditionKeyByWorkflowIdCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		List<WfpNodeLinkEntity> nodeLinkEntitys = CommandExecutorUtil.execute(new GetNodeLinkByWorkflowIdCmd(workflowId, user));
		List<Long> conditionKeys = new ArrayList<>();
		nodeLinkEntitys.forEach(wfpNodeLinkEntity -> {
			// Keys of 0 or below are skipped. A key shared by several links is added once per
			// link, so duplicates are kept.
			if(wfpNodeLinkEntity.getConditionKey() > 0){
				conditionKeys.add(wfpNodeLinkEntity.getConditionKey());
			}
		});
		
		return conditionKeys;
	}
}
