/*
 * Builds the data for a workflow request's reject dialog, and the operator list for a chosen
 * reject node. Each public method creates one RejectRunningDataEntity from the request parameters
 * and current user, then runs a fixed chain of commands on it. Later commands read what earlier
 * ones stored in that entity, and a final result command turns it into a WeaResult. An exception
 * anywhere in the chain becomes an error result.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.reject.GetCancleMergeNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectFormCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectInfoResultCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectNodeTableCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectNodesOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectOperatorInfoResultCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectReasonConfigAndDataCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectRemindNodeTableCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectRemindNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectRemindNodesOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRestartForkNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.LoadRejectBaseInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.ParseRejectNodeBaseCmd;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.services.RequestRejectService;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;

import org.springframework.stereotype.Service;

/**
 * <p>
 * title: 流程退回 实现类
 * 
 */
@Service
public class RequestRejectServiceImpl extends WeaService implements
		RequestRejectService {

	/**
	 * Base info always loads first. Node and operator discovery runs only for a non-vote
	 * submission or for a second vote submission. Table, form and reason commands run in every
	 * case.
	 */
	@Override
	public WeaResult<Object> getRejectInfo(
			RequestParamDataEntity requestParamData) {
		RejectRunningDataEntity runningDataEntity = new RejectRunningDataEntity(
				requestParamData, user);
		try {
			commandExecutor.execute(new LoadRejectBaseInfoCmd(runningDataEntity));
			// Example: isVoteSubmit false runs the block. isVoteSubmit true with
			// isVoteSecondSubmit false skips it.
			if(!requestParamData.isVoteSubmit()||requestParamData.isVoteSecondSubmit()){
				commandExecutor.execute(new GetRejectRemindNodesCmd(
						runningDataEntity));
				commandExecutor.execute(new GetRejectNodesCmd(runningDataEntity));
				commandExecutor.execute(new GetRestartForkNodesCmd(
						runningDataEntity));
				commandExecutor.execute(new GetCancleMergeNodesCmd(
						runningDataEntity));
				// Operator lookups come only after the remind, reject, fork and merge node
				// commands have filled the shared entity.
				commandExecutor.execute(new GetRejectNodesOperatorCmd(
						runningDataEntity));
				commandExecutor.execute(new GetRejectRemindNodesOperatorCmd(
						runningDataEntity));
			}
			commandExecutor.execute(new GetRejectNodeTableCmd(
					runningDataEntity));
			commandExecutor.execute(new GetRejectRemindNodeTableCmd(
					runningDataEntity));
			commandExecutor.execute(new GetRejectFormCmd(runningDataEntity));
			commandExecutor.execute(new GetRejectReasonConfigAndDataCmd(
					runningDataEntity));
			return commandExecutor.execute(new GetRejectInfoResultCmd(
					runningDataEntity));
		} catch (Exception e) {
			// Any exception from any command, including the result command, is returned as an
			// error WeaResult from RequestExceptionUtil.
			return RequestExceptionUtil.getExceptionInfo(e);
		}
	}

	/**
	 * Unlike getRejectInfo, this parses the chosen reject node instead of listing candidates. It
	 * has no vote check, remind-node, table, form or reason step.
	 */
	@Override
	public WeaResult<Object> getRejectNodeOperators(
			RequestParamDataEntity requestParamData) {
		RejectRunningDataEntity runningDataEntity = new RejectRunningDataEntity(
				requestParamData, user);
		try {
			commandExecutor.execute(new LoadRejectBaseInfoCmd(runningDataEntity));
			// Parsing runs after base loading and before the fork, merge and operator commands
			// that work on the same entity.
			commandExecutor.execute(new ParseRejectNodeBaseCmd(
					runningDataEntity));
			commandExecutor.execute(new GetRestartForkNodesCmd(
					runningDataEntity));
			commandExecutor.execute(new GetCancleMergeNodesCmd(
					runningDataEntity));
			commandExecutor.execute(new GetRejectNodesOperatorCmd(
					runningDataEntity));
			// Only the reject-node operators are gathered here, and this command shapes them into
			// the returned result.
			return commandExecutor.execute(new GetRejectOperatorInfoResultCmd(
					runningDataEntity));
		} catch (Exception e) {
			return RequestExceptionUtil.getExceptionInfo(e);
		}
	}
}
