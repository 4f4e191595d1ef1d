/*
 * Returns every end node of a workflow by querying node type END for the user's tenant and
 * language. Unlike the start-node lookup, the list is passed back exactly as the DAO returns it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetEndNodeBaseByWorkflowId 功能：根据流程Id获取结束节点 这里获取到的只是基础信息，不包括表单字段/操作者字段等信息
 */
public class GetEndNodeBaseByWorkflowIdCmd
		extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

	/** 流程ID **/
	private long workflowId;

	@Autowired
	NodeBaseDao nodeBaseDao;

	@Override
	public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
		// The list type allows more than one end node, so no element is picked here; callers must
		// handle a null or empty list themselves.
		return nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId,
				WfpNodeType.END.getType(), user.getTenantKey(),
				user.getLanguageId());
	}

	public GetEndNodeBaseByWorkflowIdCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public GetEndNodeBaseByWorkflowIdCmd() {
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
