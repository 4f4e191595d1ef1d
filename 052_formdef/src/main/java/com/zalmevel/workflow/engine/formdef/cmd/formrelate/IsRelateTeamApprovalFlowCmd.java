/*
 * Command that asks FormRelateDao whether a relate key is tied to a team approval flow, for the
 * user's tenant and the workflow schema, and answers with a Boolean.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class IsRelateTeamApprovalFlowCmd extends AbstractCommonCommand<Boolean> {
	@Autowired
	private FormRelateDao formRelateDao;
    private long relateKey;


	public IsRelateTeamApprovalFlowCmd(long relateKey, WeaUser user) {
		this.user = user;
		this.relateKey = relateKey;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		Long res = formRelateDao.isRelateTeamApprovalFlow(relateKey, user.getTenantKey(), ModuleUtil.getWfpSchema());
		// The DAO yields a count: null and 0 both become false, while 3, or any other positive
		// value, becomes true.
		return res == null ? false : res > 0;
	}

}
