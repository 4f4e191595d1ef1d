/*
 * Decides whether the approve-all (batch submit) action is offered on a workflow node. execute
 * resolves the node used for config lookups, replacing a free node (negative id) with its parent.
 * It refuses batch submit when the node's second verification covers operation "0", then checks
 * the workflow's batch-submit config: the enabled flag, the node scope (all, included list,
 * excluded list), and finally the allowed submit types against isRemark through
 * verifyOperateTypeSet. The deprecated constructor leaves isRemark null.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @Description 批准所有节点参数配置
 */
public class JudgeBatchSubmitCmd extends AbstractCommand<Boolean> {
	private static Logger logger = LoggerFactory.getLogger(JudgeBatchSubmitCmd.class);

	long workflowId;
	long nodeId;
	/**
	 * Set in execute only when nodeId is negative; otherwise it stays 0 and is not read.
	 */
	private long parentNodeId;

	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	@RpcReference(group = "workflow_engine")
	WfpLoadPathConfigRest wfpLoadPathConfigRest;

	@RpcReference(group = "workflow_engine")
	WfpSecondVerifySetRest wfpSecondVerifySetRest;

	/**
	 * Taken from the authority data and compared with each allowed submit type's remark list; it
	 * is left unset by the deprecated constructor.
	 */
	private OperateRemarkEnum isRemark;

	@Deprecated
	public JudgeBatchSubmitCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public JudgeBatchSubmitCmd(long workflowId, long nodeId, WeaUser user, RequestUserAuthorityDataEntity authData) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
		this.isRemark = authData.getIsRemark();
	}

	/**
	 * 判断工作流是否开放批准所有节点
	 *
	 * @param commandContext
	 * @return true:能使用批准所有节点 false: 不能使用批准所有节点
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		// A null config is replaced by a fresh WfpBatchSubmitEntity, so the reads below do not run
		// on a null config.
		WfpBatchSubmitEntity batchSubmitConfig = Optional.ofNullable(wfpLoadPathConfigRest.getBatchSubmitConfig(workflowId, user.getUserId())).orElse(new WfpBatchSubmitEntity());
		// The parent id must be fetched before the second-verify and scope lookups, which both use
		// it for free nodes.
		if (isFreeNode()) {
			WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user);
			this.parentNodeId = nodeBase.getParentNodeId();
		}

		WfpSecondVerifySetRpcDTO secondVerifySetInfo = wfpSecondVerifySetRest.getSecondVerifySetInfo(workflowId, isFreeNode() ? parentNodeId : nodeId, user.getUserId());
		if (secondVerifySetInfo != null) {
			boolean enableHandDoubleAuth = secondVerifySetInfo.isEnableHandDoubleAuth();
			if (enableHandDoubleAuth) {
				String applyVerifyOperation = secondVerifySetInfo.getApplyVerifyOperation();
				List<String> applyVerifyOperations = Arrays.stream(applyVerifyOperation.split(",")).collect(Collectors.toList());
				// With hand double auth on, a list containing "0" refuses batch submit before the
				// config is checked; for example, "0,2" returns false.
				if (applyVerifyOperations.contains("0")) {
					return false;
				}
			}
		}

		boolean allowBatch = false;
		// Only an enabled value of 1 can allow batch; otherwise allowBatch stays false and the
		// submit-type check is skipped.
		if (batchSubmitConfig.getEnabled() == 1) {
			WfpNodeScopeEnum selectOptions = batchSubmitConfig.getSelectOptions();
			switch (selectOptions) {
				case ALL:
					allowBatch = true;
					break;
				case INCLUDE:
					String selectNodes = batchSubmitConfig.getSelectNodes();
					// selectNodes is a comma-separated id list; for example, with "12,15" and node
					// 15, INCLUDE gives true and EXCLUDE gives false.
					List<Long> selectNodeIds = Arrays.stream(selectNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
					allowBatch = selectNodeIds.contains(isFreeNode() ? parentNodeId : nodeId);
					break;
				case EXCLUDE:
					selectNodes = batchSubmitConfig.getSelectNodes();
					selectNodeIds = Arrays.stream(selectNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
					allowBatch = !selectNodeIds.contains(isFreeNode() ? parentNodeId : nodeId);
					break;
				default:
					break;
			}
		}
		// Passing the scope check is not final: the submit-type restriction can still turn the
		// answer to false.
		if (allowBatch) {
			allowBatch = verifyOperateTypeSet(batchSubmitConfig);
		}
		return allowBatch;
	}


	/**
	 * A submitTypeOption of 0 means no type restriction. Otherwise each comma-separated type is
	 * mapped to its remark enums, and the first type whose list holds isRemark allows batch; an
	 * empty type string or no match returns false.
	 */
	private boolean verifyOperateTypeSet(WfpBatchSubmitEntity batchSubmitConfig) {
		int submitTypeOption = batchSubmitConfig.getSubmitTypeOption();
		if (submitTypeOption == 0) {
			return true;
		}
		String submitType = batchSubmitConfig.getSubmitType();
		if (StringUtils.isEmpty(submitType)) {
			return false;
		}
		String[] split = submitType.split(",");
		for (String value : split) {
			int type = DataTransUtil.getIntValue(value);
			List<OperateRemarkEnum> operateRemarks = AgentOperaterTypeEnum.getOperateRemarks(type);
			if (!CollectionUtils.isEmpty(operateRemarks) && operateRemarks.contains(this.isRemark)) {
				return true;
			}
		}

		return false;
	}

	private boolean isFreeNode() {
		// 自由节点，目前是负数
		return nodeId < 0;
	}
}
