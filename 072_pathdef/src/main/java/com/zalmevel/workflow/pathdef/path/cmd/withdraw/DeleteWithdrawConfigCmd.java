/*
 * Deletes the withdraw configuration of one workflow for the caller's tenant and then clears that
 * workflow's cached configuration. The map it returns holds the DAO's count under "status".
 */
package com.zalmevel.workflow.pathdef.path.cmd.withdraw;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpWithdrawConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteWithdrawConfigCmd extends AbstractCommonCommand<Map<String, Object>>  {

	private long workflowId;
	private WeaUser user;
	@Autowired
	WithdrawConfigDao withdrawConfigDao;
	@Autowired
	WfpWithdrawConfigUtil wfpWithdrawConfigUtil;


	
	public DeleteWithdrawConfigCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}


	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		
		// The tenant key is passed along with the workflow id, so the delete is bounded by both
		// values rather than by the workflow id alone.
		long influenceLine = withdrawConfigDao.deleteWithdrawConfig(workflowId, user.getTenantKey());
		// 更新缓存
		wfpWithdrawConfigUtil.removeWithdrawConfigCache(workflowId, user);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", influenceLine);
		return result;
	}

}
