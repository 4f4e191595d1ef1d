/*
 * Command that fetches the single related-form row matching a workflow id and a relate key, within
 * the user's tenant and the workflow schema.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetReleteFormByWfIdAndRelateKeyCmd extends AbstractCommonCommand<WfpRelateFormEntity> {
	@Autowired
	private FormRelateDao formRelateDao;

	private long workflowId;
	/**
	 * Key of the related form; together with workflowId it selects the row.
	 */
	private long relateKey;

	public GetReleteFormByWfIdAndRelateKeyCmd(long workflowId, long relateKey, WeaUser user) {
		this.user = user;
		this.workflowId = workflowId;
		this.relateKey = relateKey;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpRelateFormEntity execute(CommandContext commandContext) {
		// A null user fails here with a NullPointerException; whatever the DAO returns, including
		// null, is handed back unchanged.
		return formRelateDao.getRelateFormByWfIdAndRelateKey(workflowId, relateKey, user.getTenantKey(),ModuleUtil.getWfpSchema());
	}

}
