/*
 * Works out how a request moves on from the operation the user performed, and stores the answer as
 * the runtime flow type. A vote result may first rewrite the operation to reject or submit. A
 * switch then maps the operation to a flow type, reading submit targets, earlier reject records,
 * the current node's reject settings and reject links fetched over RPC. Along the way it writes
 * defaults back into the request parameters, and reject settings into the flow log runtime data,
 * where later steps read them. getCustomFlowType handles custom menu actions, and
 * isFlowToRejectNode checks whether a recorded reject range still matches. A null result raises an
 * error.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RejectSubmitDirectEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.freeFlow.set.CalcRejectFreePathPropIdsCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.FilteRejectReminderUtli;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 根据操作,判断流转类型
 *
 */
public class JudgeRequestFlowTypeCmd extends RequestFlowCommonCommand<RequestFlowTypeEnum> {

    /**
     * The node-link, node, node-reject and reject-reason services are RPC clients in the
     * workflow_engine group; the two utilities are injected Spring beans.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeLinkRest wfpNodeLinkRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
	WfpNodeRejectRest wfpNodeRejectRest;
    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    FilteRejectReminderUtli filteRejectReminderUtli;
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    /**
     * All request state arrives through runtimeData; user and flowLog are used from the parent
     * command.
     */
    public JudgeRequestFlowTypeCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestFlowTypeEnum execute(CommandContext commandContext) {

        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        /**
         * 1、投票结果拒绝的强制处理为拒绝
         * 2、投票结果通过的强制处理为提交
         */
        VoteInfoEntity voteInfo = runtimeData.getVoteInfo();
        // A REJECT vote result turns a submit-like or reserved-opinions operation into REJECT. It
        // updates the operation, the src value and the vote's changed flag, so later steps see the
        // forced reject.
        if (voteInfo != null && voteInfo.getVoteResult() == VoteResultEnum.REJECT) {
            if (RequestVoteUtil.isSubmit(operateType) || operateType == RequestOperateTypeEnum.RESERVED_OPINIONS) {
                operateType = RequestOperateTypeEnum.REJECT;
                runtimeData.setOperateType(operateType);
                requestParamData.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
                voteInfo.setVoteChangeFlowType(true);

                // Outside a vote-submit call, a forced reject with no reason fails when the path's
                // reject reason setting is enabled; with the setting off or absent, the reject
                // goes ahead without a reason.
                if (!requestParamData.isVoteSubmit()) {
                    RejectReasonParamEntity rejectReason = runtimeData.getRequestParamData().getRejectReason();
                    if (rejectReason == null) {
                        WfpRejectReasonSetRpcDTO rejectReasonConfig = wfpRejectReasonSetRest.getSinglePathRejectReasonSetInfo(runtimeData.getWorkflowId(),
                                false, user.getUserId());
                        if (rejectReasonConfig != null && rejectReasonConfig.isEnableSet()) {
                            throw new RequestFlowException(RequestFlowExceptionTypeEnum.VOTE_RESULT_REJECT_REASON_IS_REQUIRED);
                        }
                    }
                }
            }
        } else if (voteInfo != null && voteInfo.getVoteResult() == VoteResultEnum.PASS) {
            // A PASS result does the reverse: a reject-like or reserved-opinions operation becomes
            // SUBMIT.
            if (RequestVoteUtil.isReject(operateType) || operateType == RequestOperateTypeEnum.RESERVED_OPINIONS) {
                operateType = RequestOperateTypeEnum.SUBMIT;
                runtimeData.setOperateType(operateType);
                requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
                voteInfo.setVoteChangeFlowType(true);
            }
        }

        // True only for the first submit of a vote, not the second; further down it forces
        // link-based reject.
        boolean isVoteFirstSubmit = requestParamData.isVoteSubmit() && (!requestParamData.isVoteSecondSubmit());
        RequestFlowTypeEnum flowType = null;
        // Each case sets flowType; an operation that is not listed leaves it null, which ends in
        // the error thrown after the switch.
        switch (operateType) {
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
                flowType = RequestFlowTypeEnum.SUBMIT_TO_NEXT;
                // A rebuilt free node keeps SUBMIT_TO_NEXT and skips every target and reject-node
                // check below.
                if (runtimeData.isFreeRebuildNode()) {
                    break;
                }
                if (requestParamData.getSelectFlowParam() != null) {//选择流程
                    flowType = RequestFlowTypeEnum.SELECT_NEXT_FLOW;
                }

                // A submit target that is positive or a free node id wins over a selected flow.
                // For example, submitToNodeId 42 gives SUBMIT_TO_NODE even when a select-flow
                // param is present.
                if (NodeUtil.isFree(requestParamData.getSubmitToNodeId()) || requestParamData.getSubmitToNodeId() > 0) {
                    flowType = RequestFlowTypeEnum.SUBMIT_TO_NODE;
                    break;
                }

                //常规流程,判断是否是提交到退回节点
                List<Long> submitToRejectNodeIds = new ArrayList<>();
                // The user's first not-yet-operated operate record is passed on, or null when the
                // user has none.
                OperateEntity operateEntity = CollectionUtils.isEmpty(runtimeData.getUserUnOperatedList()) ? null : runtimeData.getUserUnOperatedList().get(0);
                // loadRejectIds fills submitToRejectNodeIds and returns the target node's last
                // flow record. A non-null record sends this submit back toward the node that
                // rejected, overriding SUBMIT_TO_NEXT or SELECT_NEXT_FLOW.
                RequestFlowInfoEntity targetNodeLastFlowInfo = requestRejectUtil.loadRejectIds(operateEntity, runtimeData.getRequestId(),
                        runtimeData.getUserCurrentNode(), runtimeData.getUserCurrentNode().getId(), user, submitToRejectNodeIds,
                        requestParamData.isSubmitToRejectNode());
                if (targetNodeLastFlowInfo != null) {
                    int submitToRejectNodeType = targetNodeLastFlowInfo.getIsSubmitToRejectNode();
                    int excludeApprovedPerson = targetNodeLastFlowInfo.getExcludeApprovedPerson();
                    // Submitting to a middle node keeps the whole id list; any other code sends
                    // the request to the first id only, as a single target.
                    if (submitToRejectNodeType == RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE.getCode()) {
                        flowType = RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE;
                        requestParamData.setSubmitToRejectNodeIds(submitToRejectNodeIds);
                    } else {
                        flowType = RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE;
                        requestParamData.setSubmitToNodeId(submitToRejectNodeIds.get(0));
                    }
                    requestParamData.setExcludeApprovedPerson(excludeApprovedPerson);

                    // When the recorded reject range no longer matches, the reject-node routing is
                    // dropped. The type returns to SUBMIT_TO_NEXT and the target id is reset to 0,
                    // while the exclude-approved value set above stays.
                    if(!isFlowToRejectNode(targetNodeLastFlowInfo)){
                        flowType = RequestFlowTypeEnum.SUBMIT_TO_NEXT;
                        requestParamData.setSubmitToNodeId(0L);
                    }
                }
                flowLog.addExeCmdLog("submitToRejectNodeIds:" + JSONObject.toJSONString(submitToRejectNodeIds));

                break;
            // An agreed reject application always rejects to a node, using the free reject
            // settings. Submit-direct and exclude-approved defaults are filled only when such
            // settings exist, and the logged reject type is FREE.
            case REJECT_APPLY_AGREE:
                flowType = RequestFlowTypeEnum.REJECT_TO_NODE;
                WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
                WfpNodeRejectEntity rejectConfig = filteRejectReminderUtli.getFreeRejectConfig(runtimeData.getWorkflowId(),
                        runtimeData.getRequestId(), userCurrentNode, user, runtimeData.getFreeNodeProp());
                userCurrentNode.setRejectConfig(rejectConfig);
                if (rejectConfig != null) {
                    RejectSubmitDirectEnum defaultSubmitDirect = RequestRejectUtil.getDefaultSubmitDirect(rejectConfig, runtimeData.getUserCurrentNode().getBaseInfo());
                    requestParamData.setIsSubmitDirect(defaultSubmitDirect.getCode());
                    int defaultExcludeApprovedPerson = RequestRejectUtil.getDefaultExcludeApprovedPerson(rejectConfig, runtimeData.getUserCurrentNode().getBaseInfo());
                    requestParamData.setExcludeApprovedPerson(defaultExcludeApprovedPerson);
                }
                runtimeData.getFlowLogRuntimeData().setRejectConfig(rejectConfig);
                runtimeData.getFlowLogRuntimeData().setRejectType(WfpRejectType.FREE);
                break;
            case REJECT:
                // While a vote is still waiting for its result, a reject is recorded as a vote
                // reject, and no reject settings are read.
                if (voteInfo != null) {
                    if (voteInfo.getVoteResult() == VoteResultEnum.WATIT) {
                        flowType = RequestFlowTypeEnum.VOTE_REJECT;
                        break;
                    }
                }

                WfpNodeEntity currentNode = runtimeData.getUserCurrentNode();
                rejectConfig = filteRejectReminderUtli.getFreeRejectConfig(runtimeData.getWorkflowId(),
                        runtimeData.getRequestId(), currentNode, user, runtimeData.getFreeNodeProp());
                currentNode.setRejectConfig(rejectConfig);
                // An explicit reject type from the request wins; otherwise the node's configured
                // type is used. With neither, it stays null and falls through to the link branch
                // below.
                WfpRejectType rejectType = requestParamData.getRejectType();
                if (rejectType == null) {
                    if (rejectConfig != null) {
                        flowLog.addExeCmdLog(" set default reject type :" + rejectConfig.getRejectType());
                        rejectType = rejectConfig.getRejectType();
                    }
                }
                // Set for a vote node reached without a vote submit; such calls may only reject by
                // link, and any other type fails here.
                boolean isVoteFromApi = currentNode != null && currentNode.getNodeType() == WfpNodeType.VOTE && (!requestParamData.isVoteSubmit()); //只为投票节点时,只判断是否是api接口调用过来的
                if (isVoteFromApi) {
                    if (rejectType != WfpRejectType.BY_LINK) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.VOTE_RESULT_REJECT_NEED_SELELCT_NODE);
                    }
                }

                //投票拒绝时的退回方式
                if (voteInfo != null && (isVoteFirstSubmit || (isVoteFromApi && requestParamData.getRejectType() == null))) {
                    // Applies to a first vote submit, or to an API vote call that named no reject
                    // type. The type is forced to BY_LINK unless overtime handling is AUTO_FLOW;
                    // under AUTO_FLOW, any type other than BY_LINK fails and asks for a manual
                    // choice of node.
                    if (requestParamData.getOvertimeHandleType() != WfpOvertimeHandleType.AUTO_FLOW) {
                        rejectType = WfpRejectType.BY_LINK;
                    } else if (rejectType != WfpRejectType.BY_LINK) {
                        throw new RequestFlowException(SystemEnv.getHtmlLabelName(182594L, user.getLanguageId(), "需手动选择退回节点"), RequestFlowExceptionTypeEnum.CAL_FLOW_TYPE_ERROR);
                    }
                }

                flowLog.getOperateData().put("rejectConfig", rejectConfig);
                flowLog.getOperateData().put("rejectType", rejectType);
                runtimeData.getFlowLogRuntimeData().setRejectConfig(rejectConfig);

                runtimeData.getFlowLogRuntimeData().setRejectType(rejectType);
                // FREE and RANGE need a chosen target: a positive or free rejectToNodeId gives
                // REJECT_TO_NODE. With no target and no special type, flowType stays null and the
                // command fails after the switch.
                if (rejectType == WfpRejectType.FREE || rejectType == WfpRejectType.RANGE) {
                    if (requestParamData.getRejectToNodeId() > 0 || NodeUtil.isFree(requestParamData.getRejectToNodeId())) {
                        flowType = RequestFlowTypeEnum.REJECT_TO_NODE;
                    }
                    Integer specialRejectType = requestParamData.getSpecialRejectType();
                    // A special reject type of 1 overrides any target and rejects step by step.
                    if (specialRejectType != null && specialRejectType == 1) {
                        //特殊
                        flowType = RequestFlowTypeEnum.REJECT_BY_STEP;
                    }
                } else if (rejectType == WfpRejectType.BY_STEP) {
                    flowType = RequestFlowTypeEnum.REJECT_BY_STEP;
                } else {
                    //按线
                    if (rejectConfig != null) {
                        // The current node's reject links are loaded only when reject settings
                        // exist, and having any is flagged in the log data. When there are none,
                        // the settings ask to return to the creation node, and the node is not a
                        // robot node, the target becomes the workflow's create node.
                        List<WfpNodeLinkEntity> nodeAllRejectLinks = wfpNodeLinkRest.getRejectLink(runtimeData.getWorkflowId(),
                                currentNode.getId(), user);

                        if (!CollectionUtils.isEmpty(nodeAllRejectLinks)) {
                            runtimeData.getFlowLogRuntimeData().setHasRejectLink(true);
                        }

                        //无可用线
                        if (nodeAllRejectLinks.size() == 0 && rejectConfig.getRejectToCreateNode() == 1 && !RobotUtil.isRobotNode(currentNode.getNodeType())) {
                            //退回到创建节点
                            flowType = RequestFlowTypeEnum.REJECT_TO_NODE;
                            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getCreateNodeBaseInfo(runtimeData.getWorkflowId(), user.getUserId());
                            requestParamData.setRejectToNodeId(nodeBaseEntity.getId());

                        }


                    }
                    // Any link case not resolved above, including a null reject type or missing
                    // settings, rejects by link.
                    if (flowType == null) {
                        flowType = RequestFlowTypeEnum.REJECT_BY_LINK;
                    }
                }

                // A negative isSubmitDirect means unset, so both submit-direct and
                // exclude-approved get the node's defaults. For example, -1 with settings present
                // fills both.
                if (rejectConfig != null && requestParamData.getIsSubmitDirect() < 0) {
                    RejectSubmitDirectEnum defaultSubmitDirect = RequestRejectUtil.getDefaultSubmitDirect(rejectConfig, runtimeData.getUserCurrentNode().getBaseInfo());
                    requestParamData.setIsSubmitDirect(defaultSubmitDirect.getCode());
                    int defaultExcludeApprovedPerson = RequestRejectUtil.getDefaultExcludeApprovedPerson(rejectConfig, runtimeData.getUserCurrentNode().getBaseInfo());
                    requestParamData.setExcludeApprovedPerson(defaultExcludeApprovedPerson);
                }
                // If submit-direct was given but exclude-approved is still negative, only
                // exclude-approved is defaulted.
                if (rejectConfig != null && requestParamData.getIsSubmitDirect() >= 0 && requestParamData.getExcludeApprovedPerson() < 0) {
                    int defaultExcludeApprovedPerson = RequestRejectUtil.getDefaultExcludeApprovedPerson(rejectConfig, runtimeData.getUserCurrentNode().getBaseInfo());
                    requestParamData.setExcludeApprovedPerson(defaultExcludeApprovedPerson);
                }
                break;
            case INTERVENTION:
                flowType = RequestFlowTypeEnum.INTERVENTION;
                break;
            case MANDATORY_ARCHIVE:  // 强制归档
                flowType = RequestFlowTypeEnum.SUBMIT_TO_END;
                break;
            case CUSTOM_FLOW:
                // Custom menu actions are mapped by getCustomFlowType, which can return null.
                flowType = getCustomFlowType();
                break;
            case FINISH_TODO:
                flowType = RequestFlowTypeEnum.FINISH_TODO;
                break;
            case RESERVED_OPINIONS:
                flowType = RequestFlowTypeEnum.RESERVED_OPINIONS;
                break;
            default:
                break;

        }
        // A null type here means no rule matched, for example a FREE reject without a target node.
        if (flowType == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_FLOW_TYPE_ERROR);
        }
        flowLog.addExeCmdLog("计算流程流转类型成功:" + flowType);
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        // Stored on runtimeData as well as returned, so later commands can read the type.
        runtimeData.setFlowType(flowType);
        return flowType;
    }

    /**
     * 计算是否流转
     */
    private boolean isFlowToRejectNode(RequestFlowInfoEntity targetNodeLastFlowInfo) {
        // Only free-flow target nodes need the range check; a regular node id keeps the
        // reject-node routing.
        if (!NodeUtil.isFree(targetNodeLastFlowInfo.getNodeId())) {
            return true;
        }


        // If the free node's base info cannot be loaded, the routing is kept.
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(targetNodeLastFlowInfo.getNodeId(), user.getUserId().longValue());
        if (nodeBaseEntity == null) {
            return true;
        }


        // The free path property ids for the target node and the user's current node are
        // recomputed, joined with commas and compared as text with the range stored at reject
        // time. For example, ids [11, 12] give "11,12": a stored "11,12" keeps the routing, while
        // a stored "11" drops it.
        List<Long> freeNodePropIds = CommandExecutorUtil.execute(new CalcRejectFreePathPropIdsCmd(runtimeData.getRequestId(), targetNodeLastFlowInfo.getNodeId(),
                runtimeData.getUserCurrentNode().getId(), user));
        String rejectRangeNodeIds = DataTransUtil.null2String(StringUtils.join(freeNodePropIds, ","));
        if (!rejectRangeNodeIds.equals(DataTransUtil.null2String(targetNodeLastFlowInfo.getRejectRangeNodeIds()))) {
            return false;
        }
        return true;
    }


    /**
     * 自定义操作类型
     */
    private RequestFlowTypeEnum getCustomFlowType() {
        RequestFlowTypeEnum flowType = null;
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        WfpMenuActionType actionType = runtimeData.getCustomActionType();
        flowLog.addExeCmdLog("customFlowActionType:" + actionType);
        switch (actionType) {
            case FLOW:
                // FLOW needs a positive or free submitToNodeId. With 0 and no free id the type
                // stays null, as for any action not listed, and execute then fails.
                long submitToNodeId = requestParamData.getSubmitToNodeId();
                flowLog.getOperateData().put("customSubmitToNodeId", submitToNodeId);
                if (NodeUtil.isFree(submitToNodeId) || submitToNodeId > 0) {
                    flowType = RequestFlowTypeEnum.SUBMIT_TO_NODE;
                }
                break;
            case SUBMIT_TO_NEXT:
                flowType = RequestFlowTypeEnum.SUBMIT_TO_NEXT;
                break;
            case SELECT_FLOW:
                flowType = RequestFlowTypeEnum.SELECT_NEXT_FLOW;
                break;
            case INTERVENTION:
                flowType = RequestFlowTypeEnum.INTERVENTION;
                break;
            default:
                break;
        }

        return flowType;
    }
}
