package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeRequestImportSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Saves a new request-import setting of a workflow node and returns it.
 */
public class InsertRequestImportSettingCmd extends AbstractCommonCommand<WfpNodeRequestImportEntity> {
	private WfpNodeRequestImportEntity wfpNodeRequestImportEntity;
	@Autowired
	NodeRequestImportSetDao nodeRequestImportSetDao;

	public InsertRequestImportSettingCmd(WfpNodeRequestImportEntity wfpNodeRequestImportEntity, WeaUser weaUser) {
		this.wfpNodeRequestImportEntity = wfpNodeRequestImportEntity;
		user = weaUser;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeRequestImportEntity execute(CommandContext commandContext) {
		nodeRequestImportSetDao.insertNodeRequestImportSetInfo(wfpNodeRequestImportEntity);
		return wfpNodeRequestImportEntity;
	}
}
