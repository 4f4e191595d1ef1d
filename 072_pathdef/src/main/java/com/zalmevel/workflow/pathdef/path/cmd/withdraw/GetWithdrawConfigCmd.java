/*
 * Reads a workflow's withdraw configuration through WfpWithdrawConfigUtil and fills its two
 * node-id lists from MultiDataUtilNew using the stored keys. Some workflows have base info with
 * datasrc 1 and isFree 1. For those, a default configuration is built when none exists, and the
 * allowed-node list is replaced by the single creation-node id, fetched by running
 * GetCreateNodeBaseByWorkflowIdCmd. Every other workflow gets the configuration as read, which is
 * null when none is stored.
 */
package com.zalmevel.workflow.pathdef.path.cmd.withdraw;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetCreateNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpWithdrawConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWithdrawConfigCmd extends AbstractCommonCommand<WfpWithdrawConfigEntity> {

	private long workflowId;
	private WeaUser user;
	@Autowired
	WithdrawConfigDao withdrawConfigDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	WfpWithdrawConfigUtil wfpWithdrawConfigUtil;


	public GetWithdrawConfigCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpWithdrawConfigEntity execute(CommandContext commandContext) {
		
		WfpWithdrawConfigEntity withdrawConfig = wfpWithdrawConfigUtil.getWithdrawConfig(workflowId, user);
		// With no stored configuration there are no keys to resolve, so both list lookups are
		// skipped.
		if (withdrawConfig != null) {
			// 设置key获取对应map
			withdrawConfig.setAllowNodesData(MultiDataUtilNew.getData(withdrawConfig.getAllowNodesMultiKey(), MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user));
			withdrawConfig.setBeAllowNodesData(MultiDataUtilNew.getData(withdrawConfig.getBeAllowNodesMultiKey(), MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user));
		}
		// 自由流程走默认逻辑
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
		// Both flags must equal exactly 1. For any other workflow a missing configuration is
		// returned as null, not as a default.
		if (1 == baseInfoEntity.getDatasrc() && 1 == baseInfoEntity.getIsFree()) {
			// 赋予初始逻辑
			if (withdrawConfig == null) { 
				// Default for a missing configuration: allow type INCLUDE, be-allow type ALL, the
				// workflow id set, and remarkRequired 1.
				withdrawConfig = new WfpWithdrawConfigEntity();
				withdrawConfig.setAllowType(WfpNodeOperatorScopeEnum.INCLUDE);
				withdrawConfig.setBeAllowType(WfpNodeScopeEnum.ALL);
				withdrawConfig.setWorkflowId(workflowId);
				// 必填改为1 开放；
				withdrawConfig.setRemarkRequired(1);
			}
			// 获取发起节点返回
			WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetCreateNodeBaseByWorkflowIdCmd(workflowId, user));
			// The list is always replaced, including any list loaded from stored keys above. For
			// example, a stored [11, 12] becomes [creationNodeId], so the result holds exactly one
			// id.
			List<Long> allowNodesDatas = new ArrayList<Long>();
			allowNodesDatas.add(nodeBaseEntity.getId());
			withdrawConfig.setAllowNodesData(allowNodesDatas);
		}
		
		return withdrawConfig;
	}

}
