/*
 * Looks up the start node of a workflow for the user's tenant and language, returning only its
 * base record, or null when the query returns null or an empty list. The workflow id and user must
 * be set through the two-argument constructor before execute runs, because the user supplies the
 * tenant key and language id.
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
 * GetCreateNodeBaseByWorkflowIdCmd 功能：根据流程Id获取发起节点 这里获取到的只是基础信息，不包括表单字段/操作者字段等信息
 */
public class GetCreateNodeBaseByWorkflowIdCmd
		extends AbstractCommonCommand<WfpNodeBaseEntity> {

	/** 流程ID **/
	private long workflowId;

	@Autowired
	NodeBaseDao nodeBaseDao;

	@Override
	public WfpNodeBaseEntity execute(CommandContext commandContext) {
		List<WfpNodeBaseEntity> wfpNodeBaseEntityList =
				nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId,
						WfpNodeType.START.getType(), user.getTenantKey(),
						user.getLanguageId());
		if (wfpNodeBaseEntityList != null
				&& wfpNodeBaseEntityList.size() > 0) {
			// Only the first row is used; if the START query returns several nodes, the others are
			// ignored.
			return wfpNodeBaseEntityList.get(0);
		}
		return null;
	}

	public GetCreateNodeBaseByWorkflowIdCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		// user is the field inherited from AbstractCommonCommand, not declared in this class.
		this.user = user;
	}

	public GetCreateNodeBaseByWorkflowIdCmd() {
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
