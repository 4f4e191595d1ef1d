/*
 * Decides whether the reject the user asked for is allowed under the given flow type, recording
 * its inputs in the flow log as it goes. It takes the reject config from the current node. If the
 * node has none, it loads the config remotely, unless the request is a one-vote approval or a
 * reject-apply-agree, and stores the loaded config on the node. It then settles on a reject type:
 * the config's type (BY_LINK when there is no config), replaced by the request parameter for smart
 * approval, and for robot nodes by the parameter or else BY_STEP. That type and the target node ID
 * are checked against the flow type. On success the runtime data is marked able to flow on;
 * otherwise the command throws.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.apache.commons.lang3.StringUtils;

public class VerifyRejectAuthorityCmd extends RequestFlowCommonCommand<Boolean> {

    /**
     * Set once in the constructor; it selects which case of the switch in execute is applied.
     */
    private RequestFlowTypeEnum flowType;

    public RequestFlowTypeEnum getFlowType() {
        return flowType;
    }

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public VerifyRejectAuthorityCmd(RequestRuntimeDataEntity runtimeData,RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.flowType = flowType;
        // The flow-log step name is this class's simple name.
        this.flowLog.setFlowStepEnum(this.getClass().getSimpleName());
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 投票中，直接放行
        if (runtimeData.getVoteInfo() != null) {
        	// While a vote is in progress, no reject config or target check is applied at all.
        	runtimeData.setCanFlowToNextNode(true);
            return true;
        }
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        WfpNodeRejectEntity rejectSet = userCurrentNode.getRejectConfig();
        RequestParamDataEntity paramData = runtimeData.getRequestParamData();
        // This is logged before any remote load, so rejectSet1 can be null while rejectSet2 holds
        // the loaded config.
        flowLog.getOperateData().put("rejectSet1", rejectSet);
        // In the two skipped cases rejectSet can stay null, and the type then falls back to
        // BY_LINK below.
        if(rejectSet == null && !paramData.isOneVoteApprove() && !RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(paramData.getSrc())) {
        	rejectSet = wfpLoadNodeConfigRest.getRejectConfig(new WfBaseParamEntity(runtimeData.getWorkflowId(), userCurrentNode.getId(),runtimeData.getRequestId()),runtimeData.getRequestBaseInfo().getUserId());
        	flowLog.getOperateData().put("rejectSet2", rejectSet);
            if(rejectSet == null) {
            	// A failed load aborts the command instead of falling back to a default type.
            	throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);//加载基础数据异常
            }
            // The loaded config is put on the node entity held by the runtime data, so later reads
            // of that node see it.
            userCurrentNode.setRejectConfig(rejectSet);
        }
        long rejectToNodeId = paramData.getRejectToNodeId();
        // 默认 BY_LINK
        WfpRejectType rejectType = rejectSet == null ? WfpRejectType.BY_LINK : rejectSet.getRejectType();

        // The parameter's type replaces the configured one even when it is null, and a null type
        // matches none of the checks below.
        if (paramData != null && paramData.isSmartApproval()) {
            // 驳回方式由前端传来的参数为准
            rejectType = paramData.getRejectType();
        }
        // This is applied after the smart-approval override, so for robot nodes it takes
        // precedence.
        if(RobotUtil.isRobotNode(userCurrentNode.getNodeType())) {
        	//自动化节点参数驳回类型不为空时，以传参为准，为空时取值 按步骤 
        	rejectType = runtimeData.getRequestParamData().getRejectType() == null ? WfpRejectType.BY_STEP : runtimeData.getRequestParamData().getRejectType();
        }
        flowLog.getOperateData().put("rejectType", rejectType);
        flowLog.getOperateData().put("rejectToNodeId", rejectToNodeId);
        boolean canReject = false;
        // Example: flowType REJECT_BY_LINK with rejectType BY_STEP gives canReject false, so a
        // NO_RIGHT exception is thrown.
        switch (flowType) {
        	case REJECT_BY_LINK:
            	canReject = (rejectType == WfpRejectType.BY_LINK);
            	break;
            case REJECT_TO_NODE:
                // 自由驳回、一票通过或驳回申请同意时 自由节点或节点ID大于0即可驳回，不进行驳回类型的校验
                if (rejectType == WfpRejectType.FREE || paramData.isOneVoteApprove() || RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(paramData.getSrc())) {
                    // Here only the target is checked: a positive ID passes, and zero or a
                    // negative ID passes only when NodeUtil.isFree accepts it.
                    canReject = NodeUtil.isFree(rejectToNodeId) || rejectToNodeId > 0;
                } else if (rejectType == WfpRejectType.RANGE) {
                    // 指定节点可驳回  rejectRange 节点集合
                    String rejectRange = DataTransUtil.null2String(rejectSet.getRejectRange());
                    // The range is a comma-separated list of node IDs. Example: "12,15" with
                    // target 15 allows the reject, while an empty range leaves canReject false.
                    String[] rejectNodeIdRangeArr = StringUtils.split(rejectRange, ",");
                    if (rejectNodeIdRangeArr != null && rejectNodeIdRangeArr.length > 0) {
                        // 节点范围包含待驳回节点ID则表示可驳回
                        for (String rejectRangeNodeId : rejectNodeIdRangeArr) {
                            long tempRejectRangeNodeId = DataTransUtil.getLongValue(rejectRangeNodeId);
                            if (tempRejectRangeNodeId == rejectToNodeId) {
                                canReject = true;
                                break;
                            }
                        }
                    }

                } else if (rejectType == WfpRejectType.BY_LINK || rejectType == WfpRejectType.BY_STEP) {
                    // With BY_LINK or BY_STEP configured, a reject to a node passes without any
                    // check on the target ID.
                    canReject = true;
                    
                }
                break;
            case REJECT_BY_STEP:
            	// A special reject type of 1 allows the reject whatever the reject type is.
            	Integer specialRejectType = runtimeData.getRequestParamData().getSpecialRejectType(); 
            	if(specialRejectType != null && specialRejectType == 1){
            		// 特殊驳回类型为1时直接允许驳回
        			canReject = true;
            	}else {
                	canReject = (rejectType == WfpRejectType.BY_STEP);
            	}
                default:
                    break;
        }
        // The command never returns false; a refusal always surfaces as an exception.
        if (canReject) {
            runtimeData.setCanFlowToNextNode(true);
            return true;
        } else {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_RIGHT_EXCEPTION);
        }
    }
}
