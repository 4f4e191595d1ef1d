/*
 * Decides whether one operation type can be done in batch without a second verification on a node.
 * For a free node (negative id) it first swaps in the parent node's id, then reads the
 * second-verify setting. When hand double auth is off, any operation passes; otherwise the
 * operation passes only if its type is absent from the configured comma-separated list.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudgeBatchSubmitSecondVerifyCmd extends AbstractCommand<Boolean> {

	private static Logger logger = LoggerFactory.getLogger(JudgeBatchSubmitSecondVerifyCmd.class);

	long workflowId;
	long nodeId;
	private long parentNodeId;

	@RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

	@RpcReference(group = "workflow_engine")
	WfpSecondVerifySetRest wfpSecondVerifySetRest;

	/**
	 * Matched as an exact string against the split list, so "1" does not match "10".
	 */
	String operateType;

	public JudgeBatchSubmitSecondVerifyCmd(long workflowId, long nodeId, WeaUser user, String operateType) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
		this.operateType = operateType;
	}

	/**
	 * 判断当前操作类型是否不需要二次验证，可批量操作
	 *
	 * @param commandContext
	 * @return
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {

		// parentNodeId must be set here before the settings lookup, which reads it for free nodes.
		if (isFreeNode()) {
			WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user);
			this.parentNodeId = nodeBase.getParentNodeId();
		}

		WfpSecondVerifySetRpcDTO secondVerifySetInfo = wfpSecondVerifySetRest.getSecondVerifySetInfo(workflowId, isFreeNode() ? parentNodeId : nodeId, user.getUserId());
		boolean enableHandDoubleAuth = secondVerifySetInfo.isEnableHandDoubleAuth();
		if (enableHandDoubleAuth) {
			String applyVerifyOperation = secondVerifySetInfo.getApplyVerifyOperation();
			List<String> applyVerifyOperations = Arrays.stream(applyVerifyOperation.split(",")).collect(Collectors.toList());
			// Example: with the list "1,3", operateType "3" returns false and "2" returns true.
			return !applyVerifyOperations.contains(this.operateType);
		}
		return true;
	}

	private boolean isFreeNode() {
		// 自由节点，目前是负数
		return nodeId < 0;
	}
}
