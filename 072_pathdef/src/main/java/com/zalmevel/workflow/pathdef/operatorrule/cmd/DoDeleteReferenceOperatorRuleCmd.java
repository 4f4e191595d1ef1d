/*
 * Deletes a shared operator rule that may still be in use. It first clears operator-set references
 * of type HRM_GENERAL_PUBLIC_GROUP that point at the rule. It then deletes the rule through
 * DoDeleteBatchByIdsCmd and returns that command's error list. The order matters because the batch
 * delete rejects rules that DoIsOperatorReferenceCmd still reports as referenced.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除操作人规则引用列表
 *
 */
public class DoDeleteReferenceOperatorRuleCmd extends AbstractCommonCommand<List<Map<String, String>>> {
	
	private long operatorRuleId;
	
	private WeaUser user;
	
	/**
	 * Handed on to the batch delete, which uses it for its nested commands.
	 */
	CommandExecutor commandExecutor;
	
	@Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    public DoDeleteReferenceOperatorRuleCmd(long operatorRuleId, WeaUser user, CommandExecutor commandExecutor) {
        this.operatorRuleId = operatorRuleId;
        this.user = user;
        this.commandExecutor = commandExecutor;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<Map<String, String>> execute(CommandContext commandContext) {
		// The single id is passed to the batch delete as a string, so its result is empty when
		// this rule was deleted and holds one error map otherwise.
		String tenantKey = user.getTenantKey();
		//清除规则引用数据
		operatorSetDao.deleteOperatorReference(this.operatorRuleId, DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), 0, tenantKey);
		//删除
		return CommandExecutorUtil.execute(new DoDeleteBatchByIdsCmd(DataTransUtil.null2String(operatorRuleId), user, commandExecutor));
	}

}
