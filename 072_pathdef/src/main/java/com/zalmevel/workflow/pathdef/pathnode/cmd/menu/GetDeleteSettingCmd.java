/*
 * Returns the reject-can-delete setting entity of one workflow node, looked up by workflow id,
 * node id and tenant key. When nothing is stored, a new entity with rejectCanDelete set to 1 is
 * returned instead, matching the default GetDeleteSetFormCmd shows, so execute never returns null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeDeleteSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDeleteSettingCmd extends AbstractCommonCommand<WfpNodeDeleteEntity> {

	private long workflowId;		//流程id

	private long nodeId;		//节点id

	@Autowired
	NodeDeleteSetDao nodeDeleteSetDao;

	/**
	 * The user is kept because execute needs its tenant key for the lookup.
	 */
	public GetDeleteSettingCmd(long workflowId, long nodeId, WeaUser weaUser) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = weaUser;

	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeDeleteEntity execute(CommandContext commandContext) {
		WfpNodeDeleteEntity wfpNodeDeleteEntity = nodeDeleteSetDao.getNodeDeleteSetInfo(workflowId,nodeId,user.getTenantKey());
		if(wfpNodeDeleteEntity == null){
			wfpNodeDeleteEntity = new WfpNodeDeleteEntity();
			wfpNodeDeleteEntity.setRejectCanDelete(1);
		}
		return wfpNodeDeleteEntity;
	}
}
