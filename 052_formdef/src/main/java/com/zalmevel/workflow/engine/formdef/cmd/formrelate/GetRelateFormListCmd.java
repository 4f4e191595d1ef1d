/*
 * Command that loads the related-form rows of one workflow through FormRelateDao, scoped to the
 * caller's tenant and the workflow schema. The framework calls execute, which depends on the
 * constructor having set workflowId, deleteType and the inherited user.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFormListCmd extends AbstractCommonCommand<List<WfpRelateFormEntity>> {
	private static Logger log = LoggerFactory.getLogger(GetRelateFormListCmd.class);
	private long workflowId;
	/**
	 * Passed to the DAO as given; this class puts no range on it.
	 */
	private int deleteType;

	public GetRelateFormListCmd(long workflowId, int deleteType, WeaUser user) {
		this.workflowId = workflowId;
		this.deleteType = deleteType;
		this.user = user;
	}

	@Autowired
	private FormRelateDao formRelateDao;
	@Override
	public BizLogContext getLogContext() {
		// No business log context is supplied for this command.
		return null;
	}

	@Override
	public List<WfpRelateFormEntity> execute(CommandContext commandContext) {
		// Any exception, including a null user, is logged and rethrown, so callers
		// can tell a failure from a workflow with no related forms.
		try{
			return formRelateDao.getRelateFormByWorkflowId(workflowId, deleteType, user.getTenantKey(),ModuleUtil.getWfpSchema());
		}catch (Exception e){
			log.error(e.toString(), e);
			// Records the inputs and the DAO reference next to the stack trace, so the log shows
			// whether any of them was null.
			log.info("dev======GetRelateFormListCmd执行异常：workflowId："+workflowId+"====deleteType："+deleteType+"===user:"+user+"===formRelateDao:"+formRelateDao);
			throw new RuntimeException(e);
		}
	}

}
