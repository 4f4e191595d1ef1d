/*
 * Returns the stored request-import setting for a workflow node in the user's tenant. When none is
 * stored, it returns a new entity with allowRead set to false, so callers never receive null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeRequestImportSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestImportSettingCmd extends AbstractCommonCommand<WfpNodeRequestImportEntity> {
    // 流程ID
	private long workflowId;
	// 节点ID
	private long nodeId;
	@Autowired
	NodeRequestImportSetDao nodeRequestImportSetDao;
	
	public GetRequestImportSettingCmd(long workflowId, long nodeId, WeaUser weaUser) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		// Sets the inherited user, whose tenant key scopes the lookup.
		user = weaUser;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeRequestImportEntity execute(CommandContext commandContext) {
        WfpNodeRequestImportEntity wfpNodeRequestImportEntity = nodeRequestImportSetDao.getNodeRequestImportSetInfo(workflowId, nodeId, user.getTenantKey());
		// A missing record becomes a default entity. Only allowRead is set explicitly, and other
		// properties keep the entity's own defaults.
		if(wfpNodeRequestImportEntity == null){
			wfpNodeRequestImportEntity = new WfpNodeRequestImportEntity();
			wfpNodeRequestImportEntity.setAllowRead(false);
		}
		return wfpNodeRequestImportEntity;
	}

	
}
