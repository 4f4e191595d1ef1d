/*
 * Returns one workflow's save-as-document configuration for the command user's tenant straight
 * from the DAO, without consulting the module cache that DoGetTodocConfigCmd reads.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetTodocDtaCmd extends AbstractCommonCommand<WfpWorkflowToDocEntity> {
 @Autowired
 WfpWorkflowToDocDao  wfpWorkflowToDocDao;
 private Long workflowId;
	public DoGetTodocDtaCmd(Long workflowId, WeaUser user) {
        this.user = user;
        this.workflowId=workflowId;
    }

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpWorkflowToDocEntity execute(CommandContext commandContext) {
		// The result is null when the workflow has no configuration, a case the other commands
		// here check for.
		return wfpWorkflowToDocDao.queryByWorkflowId(workflowId, user.getTenantKey());
	}

}
