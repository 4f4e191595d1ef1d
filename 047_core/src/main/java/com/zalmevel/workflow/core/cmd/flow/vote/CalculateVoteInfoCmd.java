/*
 * Decides whether a submit on a voting node should stop and return the vote information for
 * confirmation instead of going on. It reads the request parameters, current node, flow type,
 * operate type and vote info from the shared runtime data. Every early exit returns the same
 * result, created with a false status and left unchanged. Only when all filters pass does it set
 * the status to true, wrap the vote info in a SubmitConfirmEntity, mark the result as a
 * submit-confirm prompt and pass back a positive sameOperateId.
 */
package com.zalmevel.workflow.core.cmd.flow.vote;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculateVoteInfoCmd extends RequestFlowCommonCommand<RequestOperationResultEntity<SubmitConfirmEntity>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    public CalculateVoteInfoCmd(RequestRuntimeDataEntity runtimeData) {
	super(runtimeData);
    }

    @Override
    public RequestOperationResultEntity<SubmitConfirmEntity> execute(CommandContext commandContext) {
	RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
	WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
	RequestFlowTypeEnum flowType = runtimeData.getFlowType();
	RequestOperationResultEntity<SubmitConfirmEntity> requestOperationResultEntity = RequestOperationResultEntity
		.initOperationResult(false);
	// A missing current node, or any node type other than VOTE, gets the untouched false result.
	if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.VOTE) {
	    return requestOperationResultEntity;
	}

	// Only a first vote submit can produce the prompt; once the request is flagged as a second
	// vote submit it passes straight through, so the prompt is not shown again.
	if (!requestParamData.isVoteSubmit() || requestParamData.isVoteSecondSubmit()) {
	    return requestOperationResultEntity;
	}

	// 干预、提交到归档、选择流转以及部分操作类型不做投票提醒
	RequestOperateTypeEnum operateType = runtimeData.getOperateType();
	if (flowType == RequestFlowTypeEnum.INTERVENTION || flowType == RequestFlowTypeEnum.SUBMIT_TO_END
		|| flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW
		|| operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE
		|| operateType == RequestOperateTypeEnum.FINISH_TODO) {
	    return requestOperationResultEntity;
	}
	VoteInfoEntity voteInfo = runtimeData.getVoteInfo();

	// The prompt is needed only when the node shows results (isShowVoteResults equal to 1), the
	// vote changed the flow type, or the result is REJECT. For example, show set to 0 with no
	// change and a PASS result returns here, while show set to 0 with a REJECT result goes on.
	if (voteInfo == null //
			|| (voteInfo.getNodeVoteConfig().getIsShowVoteResults() != 1 && !voteInfo.isVoteChangeFlowType() &&
					voteInfo.getVoteResult() != VoteResultEnum.REJECT)) {
		flowLog.addExeCmdLog("没启用提醒,并且没有改变提交类型");
		return requestOperationResultEntity;
	}
    flowLog.addExeCmdLog("是否开启提醒："+voteInfo.getNodeVoteConfig().getIsShowVoteResults() + ",voteChangeFlowType:"+voteInfo.isVoteChangeFlowType());

	// 将sameOperateId带回给前端
	long sameOperateId = Optional.ofNullable(runtimeData).map(t -> t.getRequestParamData()).
		map(t -> t.getSameOperateId()).orElse(0L);
	if(sameOperateId > 0){
		requestOperationResultEntity.getExpandParam().put(
				"sameOperateId",DataTransUtil.null2String(sameOperateId));
	}
	SubmitConfirmEntity submitConfirm = new SubmitConfirmEntity();
	submitConfirm.setVoteInfo(voteInfo);
	// The status, the data and the result type are set together, so the result carries the vote
	// info and is marked as a confirmation prompt.
	requestOperationResultEntity.setStatus(true);
	requestOperationResultEntity.setData(submitConfirm);
	requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SHOW_SUBMIT_CONFIRM_TIPS);
	return requestOperationResultEntity;
    }
}
