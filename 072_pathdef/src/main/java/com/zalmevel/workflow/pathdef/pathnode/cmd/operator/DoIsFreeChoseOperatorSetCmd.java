/*
 * Tells whether any operator setting of the FREE_CHOSE item type exists for a workflow. Public
 * nodes referenced by the workflow count as well. A count above zero means true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetRefPublicNodesByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:判断流程是否存在自由选择
 */
public class DoIsFreeChoseOperatorSetCmd extends AbstractCommonCommand<Boolean> {

	/**
	 * Used only to record a failure while fetching public nodes.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private long workflowId;
	private WeaUser user;

	@Autowired
	OperatorSetDao dao;

	@Override
	public Boolean execute(CommandContext commandContext) {
		boolean isFreeChose = false;
		String tenantKey = getTenantKey();

		List<Long> pubNodeIds = null;
		// The public-node lookup runs only for a positive workflow id. Any exception is logged and
		// swallowed, so pubNodeIds stays null and the count query still runs.
		try {
			// 流程引用的公共节点中设置的人员也一并考虑
			if (workflowId > 0) {
				// The command's result is the list of public node ids.
				pubNodeIds = CommandExecutorUtil.execute(new GetRefPublicNodesByWfIdCmd(workflowId,user));
			}
		} catch (Exception e) {
			this.logger.error("DoIsFreeChoseOperatorSetCmd GetRefPublicNodesByWfIdCmd ERROR:", e);
		}
		// The count covers the workflow's own settings plus the public node ids, which may be
		// null, restricted to the FREE_CHOSE type within the tenant.
		long count = this.dao.isFreeChoseOperatorSet(workflowId, pubNodeIds,
				DataTransUtil.getIntValue(OperatorItemType.FREE_CHOSE.getType()), tenantKey);
		// For example, a count of 2 returns true and a count of 0 returns false.
		if (count > 0) {
			isFreeChose = true;
		}
		return isFreeChose;
	}

	public DoIsFreeChoseOperatorSetCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Takes the tenant key from the user when one is present, otherwise from the current context.
	 */
	private String getTenantKey() {
		if (this.user != null) {
			return this.user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}
}
