/*
 * Lists the fixed nodes of a workflow that carry a given node attribute and, when needFree is set,
 * appends the matching free nodes. With requestId 0 the free nodes are taken from the whole
 * workflow, and any other request id narrows them to that request. The five-argument constructor
 * supplies every value execute reads; the no-argument one sets none of them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetForkNodeCmd.java
 * 功能：根据流程ID和节点属性获取分叉相关节点，可包含自由节点
 */
public class GetForkNodeCmd
		extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

	/** 流程ID **/
	private long workflowId;

	private long requestId;

	/**
	 * Its code is the value passed to each query, both fixed and free.
	 */
	private WfpNodeAttr wfpNodeAttr;

	private boolean needFree;

	@Autowired
	NodeBaseDao nodeBaseDao;

	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;

	@Override
	public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
		List<WfpNodeBaseEntity> wfpNodeBaseEntityList =
				nodeBaseDao.getNodeByWorkflowIdAndNodeAttr(workflowId, wfpNodeAttr.getCode(),
						user.getTenantKey(), user.getLanguageId()
				);
		// Free nodes are added to the list the fixed query returned, so fixed nodes always come
		// first.
		if (needFree) {

			// Only exactly 0 selects the workflow-wide free query; every other value, including
			// negatives, goes to the request-specific one.
			if(requestId == 0) {
				wfpNodeBaseEntityList.addAll(freeNodeBaseDao.getNodeByWorkflowIdAndNodeAttr(workflowId, wfpNodeAttr.getCode(),
						user.getTenantKey()));
			}
			else {
				wfpNodeBaseEntityList.addAll(freeNodeBaseDao.getNodeByWorkflowIdAndRequestIdAndNodeAttr(workflowId, requestId,wfpNodeAttr.getCode(),
						user.getTenantKey()));
			}
		}
		return wfpNodeBaseEntityList;
	}

	public GetForkNodeCmd(long workflowId, long requestId,WfpNodeAttr wfpNodeAttr, boolean needFree,
						  WeaUser user) {
		this.workflowId = workflowId;
		this.wfpNodeAttr = wfpNodeAttr;
		this.needFree = needFree;
		this.user = user;
		this.requestId = requestId;
	}

	public GetForkNodeCmd() {
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
