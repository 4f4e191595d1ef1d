/*
 * Builds the data for a workflow request's submit-confirm step, either by predicting the next
 * nodes from a request id and current node, or from a next-node list the caller supplies. The
 * first entry point checks the request with RequestVerifySubmitConfirmCmd and asks
 * RequestRuntimeService for the predicted targets. It then drops fork-start entries and may drop
 * merge or later entries before RequestSubmitConfirmInfoCmd builds the result. The second entry
 * point uses the supplied list as given, and only predicts and verifies a new one when that list
 * is null or empty. Both rely on the inherited commandExecutor and user.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSubmitConfirmParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cmd.flow.GetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToMergeNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.RequestSubmitConfirmInfoCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.RequestSubmitConfirmRejectInfoCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.RequestVerifySubmitConfirmCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.VerifySubmitConfirmDataInfoCmd;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestSubmitConfirmService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RequestSubmitConfirmServiceImpl extends WeaService implements RequestSubmitConfirmService{


    /**
     * Returns a fail result at once when the verify command yields false; otherwise the result
     * comes from RequestSubmitConfirmInfoCmd applied to the pruned target info.
     */
    @Override
    public RequestOperationResultEntity getSubmitConfirmConfig(RequestSubmitConfirmParamEntity requestBaseParam) {

        Boolean isRequestApply = commandExecutor.execute(new RequestVerifySubmitConfirmCmd(requestBaseParam,user));
        if (!isRequestApply) return RequestOperationResultEntity.failResult();

        long requestId = requestBaseParam.getRequestId();
        long userCurrentNodeId = requestBaseParam.getUserCurrentNodeId();

        RequestRuntimeService requestRuntimeService = (RequestRuntimeService)ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        // isReject chooses the calculation type and the operate type together: a reject uses
        // REJECT_BY_LINK with REJECT, and anything else uses CAN_ONLY_PREDICT with SUBMIT. An
        // empty map is passed as the extra parameters.
        RequestTargetFlowInfoEntity targetFlowInfo = requestRuntimeService.getTargetNodeNextNodeInfo(requestBaseParam.getRequestId(), requestBaseParam.getUserCurrentNodeId(),
                                                                      requestBaseParam.isReject()? CalFlowInfoTypeEnum.REJECT_BY_LINK:CalFlowInfoTypeEnum.CAN_ONLY_PREDICT, new HashMap(),
                                                                      requestBaseParam.isReject()? RequestOperateTypeEnum.REJECT: RequestOperateTypeEnum.SUBMIT) ;

        List<RequestNextNodeInfoEntity> nextInfoList = targetFlowInfo.getNextNodeInfos();
        RequestNextNodeInfoEntity nextNodeInfo;
        WfpNodeAttr nodeAttr;
        WfpNodeLinkEntity nodeLink;
        // An explicit Iterator is used so that entries can be removed from the list while it is
        // being walked.
        Iterator listIterator = nextInfoList.iterator();
        while (listIterator.hasNext()){
            nextNodeInfo= (RequestNextNodeInfoEntity)listIterator.next();
            nodeAttr = nextNodeInfo.getNextNode().getNodeAttr();
            nodeLink = nextNodeInfo.getNodeLink();
            // For a merge (FORK_END) target, a runtime context is rebuilt for the user's current
            // node to decide whether the request may flow into that merge.
            if (nodeAttr == WfpNodeAttr.FORK_END )
            {
                RequestCommonEntity requestCommonData =  commandExecutor.execute(new LoadRequestCommonDataCmd(requestId,userCurrentNodeId,user));

                RequestParamDataEntity requestParamData = new RequestParamDataEntity();
                requestParamData.setRequestId(requestId);
                requestParamData.setWorkflowId(requestCommonData.getWorkflowId());
                requestParamData.setUserCurrentNodeId(userCurrentNodeId); // 提交动作源节点，当前节点
                RequestRuntimeDataEntity requestRuntimeData = RequestRuntimeDataEntity.init(requestCommonData, requestParamData);
                // The context is set to SUBMIT here even when isReject is true, before
                // InitFlowContextCmd fills in the flow context.
                requestRuntimeData.setOperateType(RequestOperateTypeEnum.SUBMIT);
                requestRuntimeData = commandExecutor.execute(new InitFlowContextCmd(requestRuntimeData));

                // 验证节点流转合法性
                commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(requestRuntimeData));

                // All links leaving the current node are gathered first and then narrowed by
                // GetNodeLinkCmd, and the merge check receives the narrowed result.
                RequestFlowTempDataEntity requestFlowTempData =commandExecutor.execute(new GetNodeAllLinkCmd(requestRuntimeData, userCurrentNodeId));
                //计算连线前置拦截 & 后置拦截
                requestFlowTempData = commandExecutor.execute(new GetNodeLinkCmd(requestRuntimeData,requestFlowTempData));

                // Every entry in the user's un-operated list is marked updatable before the merge
                // check; a null list is skipped.
                List<OperateEntity>  allUnOperatedList = requestRuntimeData.getUserUnOperatedList();
                if (allUnOperatedList != null) {
                    for (OperateEntity operateEntity : allUnOperatedList) {
                        operateEntity.setCanUpdate(true);
                    }
                }

                // If the merge can be reached, the FORK_END entry itself is removed. Otherwise it
                // stays and every entry after it is removed, which exhausts the iterator and ends
                // the outer loop. Example: with entries A, M (FORK_END) and B and a false check, A
                // and M remain.
                boolean canFlowToMergeNode = (boolean)commandExecutor.execute(new VerifyRequestCanFlowToMergeNodeCmd(requestRuntimeData,requestFlowTempData));
                if (canFlowToMergeNode) {
                    listIterator.remove();
                }
                else {
                    while (listIterator.hasNext()) {
                        listIterator.next() ;
                        listIterator.remove();
                    }
                }

            }else if (nodeAttr == WfpNodeAttr.FORK_START)
            {
                // FORK_START targets are removed from the list.
                listIterator.remove();
            }
            else if (requestBaseParam.isReject() && nodeLink.getIsReject() !=1) {
                targetFlowInfo = commandExecutor.execute(new RequestSubmitConfirmRejectInfoCmd(requestBaseParam,targetFlowInfo,user));
            }
        }

        // The final command receives the most recently assigned targetFlowInfo, including any
        // replacement made in the reject branch.
        return commandExecutor.execute(new RequestSubmitConfirmInfoCmd(requestBaseParam,targetFlowInfo,user));
    }

    /**
     * Supplied next-node infos are used as given; only a null or empty list triggers a new
     * prediction from the runtime data's request id and current node, followed by
     * VerifySubmitConfirmDataInfoCmd.
     */
    @Override
    public RequestOperationResultEntity getSubmitConfirmConfig(List<RequestNextNodeInfoEntity> nextNodeInfoList,RequestRuntimeDataEntity requestRuntimeData) {
        RequestTargetFlowInfoEntity targetFlowInfo = new RequestTargetFlowInfoEntity();
        targetFlowInfo.setNextNodeInfos(nextNodeInfoList);

        RequestRuntimeService requestRuntimeService = (RequestRuntimeService)ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        if (nextNodeInfoList == null || nextNodeInfoList.size() == 0) {
            // A REJECT operate type maps to REJECT_BY_LINK with REJECT, and every other type maps
            // to CAN_ONLY_PREDICT with SUBMIT.
            targetFlowInfo = requestRuntimeService.getTargetNodeNextNodeInfo(requestRuntimeData.getRequestId(), requestRuntimeData.getRequestParamData().getUserCurrentNodeId(),
                                                                             requestRuntimeData.getOperateType() == RequestOperateTypeEnum.REJECT? CalFlowInfoTypeEnum.REJECT_BY_LINK:CalFlowInfoTypeEnum.CAN_ONLY_PREDICT, new HashMap(),
                                                                             requestRuntimeData.getOperateType() == RequestOperateTypeEnum.REJECT? RequestOperateTypeEnum.REJECT: RequestOperateTypeEnum.SUBMIT);
            targetFlowInfo = commandExecutor.execute(new VerifySubmitConfirmDataInfoCmd(targetFlowInfo));
        }

        // This overload of the info command takes the runtime data instead of the request
        // parameters.
        return commandExecutor.execute(new RequestSubmitConfirmInfoCmd(targetFlowInfo,user,requestRuntimeData));
    }
}
