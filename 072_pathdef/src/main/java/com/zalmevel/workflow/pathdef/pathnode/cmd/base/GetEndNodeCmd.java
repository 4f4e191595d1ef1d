/*
 * Returns a workflow's end nodes, preferring end nodes stored for a specific request over those of
 * the fixed workflow definition. execute first runs the AppendNodeUtil repair steps: always for
 * the workflow, and also for the request when the request id is positive. It then reads the nodes,
 * and the fixed-definition query is used only as a fallback.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetEndNodeCmd.java 功能：获取结束节点，优先取请求中的自由节点
 */
public class GetEndNodeCmd
		extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

	public GetEndNodeCmd(long workflowId, long requestId, WeaUser user) {
		this.workflowId = workflowId;
		this.requestId = requestId;
		this.user = user;
	}

	/** 流程ID **/
	private long workflowId;

	/** 请求Id **/
	private long requestId;


	public BizLogContext getLogContext() {
		return null;
	}

	@Autowired
	NodeBaseDao nodeBaseDao;

	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;

	@Autowired
	AppendNodeUtil appendNodeUtil;


	@Override
	public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
		//先修复固定流程的节点数据，有请求时再修复该请求的自由节点
		appendNodeUtil.repairFixWorkFlow(workflowId, user);
		// A zero or negative request id means there is no request, so only the fixed workflow is
		// repaired.
		if (requestId > 0) {
			appendNodeUtil.repairFreeWorkFlow(workflowId, requestId, user);
		}
		return getEndNode();
	}

	/**
	 * The free-node query runs even when requestId is 0. Only a null or empty result falls back to
	 * the workflow's END nodes, and a non-empty request result is returned alone without merging.
	 */
	private List<WfpNodeBaseEntity> getEndNode() {
		List<WfpNodeBaseEntity> nodeBaseEntityList =
				freeNodeBaseDao.getNodeBaseInfoByRequestIdAndNodeType(requestId,
						WfpNodeType.END.getType(), user.getTenantKey());
		if (nodeBaseEntityList == null || nodeBaseEntityList.isEmpty()) {
			nodeBaseEntityList = nodeBaseDao
					.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId,
							WfpNodeType.END.getType(), user.getTenantKey(),
							user.getLanguageId());
		}
		return nodeBaseEntityList;
	}

}
