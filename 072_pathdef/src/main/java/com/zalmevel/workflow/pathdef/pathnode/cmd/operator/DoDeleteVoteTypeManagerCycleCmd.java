/*
 * Removes the manager-level (manager cycle) operator data used for the partial vote type on one
 * node. The given node id is first resolved through WfpOperatorUtil.getPubOperatorNodeId. End
 * points and level settings are then deleted by that id, followed by the operator-set rows of the
 * three MANAGER_CYCLE item types. The command always returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:选人-表决类型（部分）-经理层级-删除经理层级相关后台数据
 */
public class DoDeleteVoteTypeManagerCycleCmd extends AbstractCommonCommand<Boolean> {

	/**
	 * Overwritten in execute with the resolved public-operator node id, so running the same
	 * instance twice resolves from the already-resolved id.
	 */
	private long nodeId;
	private WeaUser user;

	@Autowired
	private OperatorSetDao operatorSetDao;

	@Autowired
	private OperatorSupCycSetDao  operatorSupCycSetDao;

	@Autowired
	private OperatorSupCycEndDao operatorSupCycEndDao;

	@Autowired
	private WfpOperatorUtil wfpOperatorUtil;

	@Override
	public Boolean execute(CommandContext commandContext) {
		String tenantKey = getTenantKey();

		// The resolved id replaces the field, and every delete below targets it instead of the id
		// the caller passed.
		nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);

		operatorSupCycEndDao.deleteSupCycEndSetByNodeId(nodeId, tenantKey);//删除终结点
		operatorSupCycSetDao.deleteSupCycSetByNodeId(nodeId, tenantKey);//删除层级设置
		// The same node-scoped delete runs once for each of the three manager-cycle item types:
		// the operator, creator and field types, in that order.
		operatorSetDao.deleteOperatorByNodeIdAndType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), tenantKey);//删除选人
		operatorSetDao.deleteOperatorByNodeIdAndType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), tenantKey);//创建人人员删除
		operatorSetDao.deleteOperatorByNodeIdAndType(nodeId, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), tenantKey);//字段人员删除
		return true;
	}

	public DoDeleteVoteTypeManagerCycleCmd(long nodeId, WeaUser user) {
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}
	/**
	 * Uses the user's tenant key if there is a user, otherwise the current context's tenant.
	 */
	private String getTenantKey() {
		if(this.user!=null) {
			return this.user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}
}
