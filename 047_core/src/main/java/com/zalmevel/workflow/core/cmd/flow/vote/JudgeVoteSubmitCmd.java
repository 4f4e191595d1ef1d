/*
 * Decides whether a submit must go through the vote check, returning true to require it and false
 * to skip it. It works only from the request parameters and user given to the constructor, plus an
 * injected helper that looks up the assign-flow settings for the workflow and current node. The
 * filters run in a fixed order. A PASS vote on a node with assign flow enabled returns true before
 * the second-submit check, so it applies even on a second submit.
 */
package com.zalmevel.workflow.core.cmd.flow.vote;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeVoteSubmitCmd extends AbstractCommand<Boolean>{
    
    private RequestParamDataEntity requestParamData;
    
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil; 
    
    public JudgeVoteSubmitCmd(RequestParamDataEntity requestParamData, WeaUser user) {
	this.requestParamData = requestParamData;
	this.user = user;
    }
    
    @Override
    public Boolean execute(CommandContext commandContext) {
	// 确认提交不需要校验
	if(requestParamData.isConfirmSecondSubmit()){
	    return false;
	}
	// 不是提交事件 则不需要校验
	if(!requestParamData.isVoteSubmit()){
	    return false;
	}
	// Worked out early but only used by the operate-type filter further down.
	RequestOperateTypeEnum operateType = RequestOperateTypeEnum.
		getOperateType(requestParamData.getSrc());
	
	// 选择节点信息，不应该进行投票
	if(requestParamData.getSelectFlowParam() != null){
	    return false; 
	}
	
	//投票结果为同意，并且 启用了指定流转 则需要校验
	VoteResultEnum voteResult = VoteResultEnum.getVoteResultByName(
		DataTransUtil.null2String(requestParamData.getVoteResult()));
	// The assign-flow setting counts only when it was found and is enabled; otherwise the
	// remaining filters decide.
	if(voteResult == VoteResultEnum.PASS){
		long workflowId = requestParamData.getWorkflowId();
		WfpAssignFlowRpcDto assignFlowRpcDto = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId,
				requestParamData.getUserCurrentNodeId(), user);
		if(assignFlowRpcDto != null && assignFlowRpcDto.isEnable()){
			return true;
		}
	}
	
	// 二次提交不需要校验
	if(requestParamData.isVoteSecondSubmit()){
	    return false;
	}
	
	// 不需要投票的操作类型不需要检测
	if(!RequestVoteUtil.needVoteOperateType(operateType)){
	    return false;
	} 
	if(requestParamData.isAutoTest()){
		return false;
	}
	if(requestParamData.isBathOperate()){
		return false;
	}
	// 审批不需要
	if(requestParamData.getApproveType() != null){
	    return false;
	}
	
	if(requestParamData.isAsync()){
	    return false;
	}
	
	if(requestParamData.getApiTriggerSource() != null){
	    return false;
	}
	return true;
    }

    
}
