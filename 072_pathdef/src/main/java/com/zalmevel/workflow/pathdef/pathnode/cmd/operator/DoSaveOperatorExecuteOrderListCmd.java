/*
 * Wraps a call to WfpOperatorUtil.getOperatorExecuteOrderShowMap as a command, passing it the
 * given execute-order list and the user's security-level setting.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.List;
import java.util.Map;

/**
 * 操作者的执行顺序 - 保存
 */
public class DoSaveOperatorExecuteOrderListCmd extends AbstractCommonCommand<Map<String, Object>> {

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	List<Map<String, Object>> executeOrderList;
	
	WeaUser user;
	
	boolean enableSecurityLevel;
	
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		return WfpOperatorUtil.getOperatorExecuteOrderShowMap(executeOrderList, enableSecurityLevel);
	}
	
	/**
	 * The security-level setting for the user's tenant is read once, here, and execute uses that
	 * value; user must not be null.
	 */
	public DoSaveOperatorExecuteOrderListCmd(List<Map<String, Object>> executeOrderList, WeaUser user) {
		this.executeOrderList = executeOrderList;
		this.user = user;
		this.enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
	}

}
