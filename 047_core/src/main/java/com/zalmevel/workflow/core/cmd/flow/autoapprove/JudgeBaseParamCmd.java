/*
 * Builds a fresh temp-data object for auto approval, copying the user's current node and request
 * id, and decides whether the basic conditions allow auto approve and auto penetrate. Both flags
 * are set to true only when the flow type is submit to next or submit to reject node, a next-node
 * entry exists, and the target node is neither start nor end. For personal or free paths submitted
 * from the start node, the submission must also be a resubmit. In every other case the object goes
 * back with its flags as constructed, and only the resubmit failure writes a failure log.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeBaseParamCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {
    /**
     * The flow type given here is what execute uses to decide whether auto approval is considered
     * at all.
     */
    public JudgeBaseParamCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.flowType = flowType;
    }
    @Autowired
    private OperateDao operateDao;
    private RequestFlowTypeEnum flowType;// 流转类型
    @Autowired
    RequestCommonUtil commonUtil;
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;


    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {

        // A new object on every call, so nothing from an earlier run carries over.
        AutoApproveTempDataEntity autoApproveTempData = new AutoApproveTempDataEntity();//自动审批临时变量
        autoApproveTempData.setUserCurrentNode(runtimeData.getUserCurrentNode());
        autoApproveTempData.setRequestId(runtimeData.getRequestId());
        // Any other flow type returns at once, with no flags and no log set.
        if (flowType != RequestFlowTypeEnum.SUBMIT_TO_NEXT && flowType != RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
            return autoApproveTempData;
        }
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        if(nextNodeInfo.size()== 0){
            return autoApproveTempData;
        }
        // Only the first entry is examined, even when several next nodes are listed.
        RequestNextNodeInfoEntity nextNodeInfoItem = nextNodeInfo.get(0);
        WfpNodeEntity nextNode =  nextNodeInfoItem.getNextNode();
        // An entry without a next node falls back to the user's current node; if that is also null
        // the method returns.
        nextNode = nextNode==null?runtimeData.getUserCurrentNode():nextNode;
        if(nextNode==null){
            return autoApproveTempData;
        }
        // A target that is the start or end node ends the check with no flags set.
        if (nextNode.getNodeType() == WfpNodeType.END|| nextNode.getNodeType() == WfpNodeType.START)
        {
            return autoApproveTempData;
        }
        WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
        //个人审批或自由流程从创建节点提交时，只有重新提交才能自动审批
        if ((wfpPath.getBaseInfo().getBelongType() == WfpBelongType.PERSONAL || wfpPath.getBaseInfo().getIsFree()==1)
                && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.START)
        {
            // The rule applies when the path belongs to a person or is free (isFree equal to 1)
            // and the submitter stands at the start node; isResubmit decides from base info, user,
            // node type and the create flag.
            boolean isResubmit = commonUtil.isResubmit(runtimeData.getRequestBaseInfo(), user, runtimeData.getUserCurrentNode().getNodeType(), runtimeData.getRequestParamData().isCreate());
            if (!isResubmit)
            {
                // Of all the early exits, only this one records a failure reason.
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.PERSONAL_APPROVE_CREATE_NOT_RESUBMIT,runtimeData.getCurrentDatetime()));
                return autoApproveTempData;
            }

        }
        //基本条件满足，允许自动批准和自动穿透
        autoApproveTempData.setAutoApprove(true);
        // Both flags are set together here; the edit-field check can later clear each one on its
        // own.
        autoApproveTempData.setAutoPenetrate(true);
        // Only this success path stamps the end time; the early returns leave it unset.
        flowLog.setEndDate(LocalDateTime.now());
        return autoApproveTempData;
    }
    public RequestFlowTypeEnum getFlowType() { return flowType; }

}
