package com.zalmevel.workflow.core.mq.flowLog;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowLogRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowReasonEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.NotesEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.NotFLowReasonEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleBo;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowInfoLogDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FlowDetailLogTemplate {

    private static Logger logger = LoggerFactory.getLogger(FlowDetailLogTemplate.class);

    /**
     * Queue names come from Spring properties, with the default after the colon; the push methods
     * only copy them onto the AsyncBean before calling the listener.
     */
    @Value("${weaver.wfc.log.flowInfoQueueName:wfc_flow_info_log_queen}")
    private String flowInfoLogQueen;
    @Value("${weaver.wfc.log.linkQueueName:wfc_link_log_queen}")
    public String linkLogQueen;
    @Value("${weaver.wfc.log.emptyHandleQueueName:wfc_empty_handle_log_queen}")
    public String emptyHandleLogQueen;

    @Autowired
    private AsyncClient asyncClient;

    @Autowired
    FlowInfoLogDao flowInfoLogDao;

    /**
     * Used by calCurrentNodeData to read the request's current node rows when the target node ids
     * have to come from the database.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Receives every message built here; each push method calls it directly with the wrapped bean.
     */
    @Autowired
    FlowDetailLogListener flowLogMqListener;

    /**
     * Used by calOperator to count operators who have not yet handled the current round.
     */
    @Autowired
    OperateSelectDao operateSelectDao;

    public void writeFlowInfo(RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        try {
            if (!operateResult.isStatus() || !isFlowType(runtimeData.getOperateType())) {
                return;
            }
            // The logger context id is the log id shared by this message and by the link and
            // empty-handle messages written for the same operation.
            FlowInfoLogAsyncBean flowInfoLogAsyncBean = FlowInfoLogAsyncBean.init(user, loggerContext.getId());
            //计算流转原因
            flowInfoLogAsyncBean = calFlowReason(flowInfoLogAsyncBean, runtimeData);
            //计算操作者个数
            flowInfoLogAsyncBean = calOperator(flowInfoLogAsyncBean, runtimeData, user);
            pushFlowInfo(flowInfoLogAsyncBean);
        } catch (Exception e) {
            logger.error("writeFlowInfo err", e);
        }
    }

    public void writeEmailFlowInfo(RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        try {
            FlowInfoLogAsyncBean flowInfoLogAsyncBean = FlowInfoLogAsyncBean.init(user, loggerContext.getId());
            //计算流转原因
            flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.MULTIPLE_OPERATOR);
            //计算目标节点
            if (loggerContext.getCustomInfo() instanceof HashMap) {
                // null2String turns the raw map value into the comma-free string stored as node
                // ids; a missing key leaves whatever DataTransUtil returns for null.
                flowInfoLogAsyncBean.setNodeIds(DataTransUtil.null2String(((HashMap) loggerContext.getCustomInfo()).get("nodeid")));
            }

            // A null expand-param map throws here and lands in the catch below, so nothing is
            // pushed.
            flowInfoLogAsyncBean.setTodoCount(DataTransUtil.getIntValue(operateResult.getExpandParam().get("unSubmitCount")));
            pushFlowInfo(flowInfoLogAsyncBean);
        } catch (Exception e) {
            logger.error("writeEmailFlowInfo err", e);
        }
    }

    /**
     * Link rows are built before conditions are attached because calConditionData only decorates
     * rows that calLinkData has already created. There is no status check here, only the
     * operation-type and empty-link checks.
     */
    public void writeLink(RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        try {
            if (!isFlowType(runtimeData.getOperateType())) {
                return;
            }
            List<FlowLogRuntimeDataEntity.LinkDataEntity> linkDataEntity = runtimeData.getFlowLogRuntimeData().getLinkDataEntity();
            // Returning early on an empty list keeps calLinkData from reaching its own empty-list
            // exception on this path.
            if (CollectionUtils.isEmpty(linkDataEntity)) {
                return;
            }
            LinkLogAsyncBean linkLogAsyncBean = new LinkLogAsyncBean(loggerContext.getId());
            //计算连线集合
            linkLogAsyncBean = calLinkData(linkLogAsyncBean, runtimeData, operateResult, loggerContext, user);
            //计算条件
            linkLogAsyncBean = calConditionData(linkLogAsyncBean, runtimeData, user);
            pushLink(linkLogAsyncBean);
        } catch (Exception e) {
            logger.error("writeLink err", e);
        }
    }

    /**
     * Runs whenever exception-handle data exists, for any operation type and result status.
     */
    public void writeEmptyHandle(RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        try {
            if (CollectionUtils.isEmpty(runtimeData.getFlowLogRuntimeData().getExceptionHandleData())) {
                return;
            }
            ExceptionHandleAsyncBean exceptionHandleAsyncBean = calExceptionHandleData(runtimeData, operateResult, loggerContext, user);
            pushEmptyHandle(exceptionHandleAsyncBean);
        } catch (Exception e) {
            logger.error("writeEmptyHandle err", e);
        }
    }

    // ==================================推送队列================================== //

    public void pushFlowInfo(FlowInfoLogAsyncBean message) {
        // Wraps the message with the flow-info queue name and passes it straight to the listener
        // in the same call; the raw AsyncBean construction is an unchecked generic assignment.
        AsyncBean<FlowInfoLogAsyncBean> asyncBean = new AsyncBean();
        asyncBean.setQueue(flowInfoLogQueen);
        asyncBean.setMessage(message);
        flowLogMqListener.receiveFlowInfoMsg(asyncBean);
    }

    /**
     * Same wrapping as pushFlowInfo, with the link queue name and the listener's link entry point.
     */
    public void pushLink(LinkLogAsyncBean message) {
        AsyncBean<LinkLogAsyncBean> asyncBean = new AsyncBean();
        asyncBean.setQueue(linkLogQueen);
        asyncBean.setMessage(message);
        flowLogMqListener.receiveLinkMsg(asyncBean);
    }

    /**
     * Same wrapping as pushFlowInfo, with the empty-handle queue name and the listener's
     * empty-handle entry point.
     */
    public void pushEmptyHandle(ExceptionHandleAsyncBean message) {
        AsyncBean<ExceptionHandleAsyncBean> asyncBean = new AsyncBean();
        asyncBean.setQueue(emptyHandleLogQueen);
        asyncBean.setMessage(message);
        flowLogMqListener.receiveEmptyHandleMsg(asyncBean);
    }

    /**
     * A null type and every type not in this list return false, so writeFlowInfo and writeLink
     * skip them. Nine types count as flow operations.
     */
    private boolean isFlowType(RequestOperateTypeEnum operateType) {
        if (operateType == null) {
            return false;
        }
        switch (operateType) {
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
            case CUSTOM_FLOW:
            case REJECT:
            case REJECT_APPLY_AGREE:
            case RESERVED_OPINIONS:
            case FINISH_TODO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Chooses the flow reason and target node ids in two main branches: the request can move to a
     * next node, or it stays on the user's current node. After either branch, a robot-exception
     * trigger overrides the chosen reason, and an inconsistent error-handling flag adds a note.
     * RESERVED_OPINIONS passes isFlowType, but in the flowing branch none of the inner
     * operation-type branches sets a reason for it.
     */
    private FlowInfoLogAsyncBean calFlowReason(FlowInfoLogAsyncBean flowInfoLogAsyncBean, RequestRuntimeDataEntity runtimeData) {
        FlowLogRuntimeDataEntity flowLogRuntimeData = runtimeData.getFlowLogRuntimeData();
        WfpNodeType nodeType = runtimeData.getUserCurrentNode().getNodeType();
        WfpNodeAttr nodeAttr = runtimeData.getUserCurrentNode().getNodeAttr();
        //判断是否可以流转
        if (runtimeData.isCanFlowToNextNode()) {
            List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
            // Next node ids are deduplicated in first-seen order and then joined, so next nodes 5,
            // 7, 5 give "5,7".
            List<Long> nodeList = nextNodeInfo.stream().map(RequestNextNodeInfoEntity::getNextNode).map(WfpNodeEntity::getId).distinct().collect(Collectors.toList());
            flowInfoLogAsyncBean.setNodeIds(StringUtils.join(nodeList, ","));
            RequestOperateTypeEnum operateType = runtimeData.getOperateType();
            //由超时改为了自动转交
            if (runtimeData.getFlowOperateSource() == FlowOperateSourceEnum.OVERTIME) {
                calOverTimeData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
                flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.OVERTIME_AUTO_FLOW);
            } else {
                if (operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                    calRejectData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
                } else if (operateType == RequestOperateTypeEnum.SUBMIT || operateType == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT
                        || operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT || operateType == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT
                        || operateType == RequestOperateTypeEnum.FINISH_TODO) {
                    // A null Boolean is treated as false, so only an explicit true selects the
                    // merge reason.
                    Boolean canFlowToMergeNode = runtimeData.getCanFlowToMergeNode();
                    if (canFlowToMergeNode != null && canFlowToMergeNode) {
                        calMergeData(runtimeData, flowInfoLogAsyncBean, flowLogRuntimeData, true);
                        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.MERGE_FLOW);
                    } else if (nodeType == WfpNodeType.START) {
                        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.CREATOR_FLOW);
                    } else if (nodeType == WfpNodeType.VOTE) {
                        calVoteData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
                        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.VOTE_FLOW);
                    } else if (nodeType == WfpNodeType.ROBOT || nodeType == WfpNodeType.WAIT) {
                        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.ROBOT_FLOW);
                    } else if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                        //节点分支，并且没有满足节点分支最小汇聚，那么下一节点必定是合并节点
                        if (runtimeData.getCalFlowInfoGlobalEntity().isPendingMerge()) {
                            calMergeData(runtimeData, flowInfoLogAsyncBean, flowLogRuntimeData, false);
                            flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.MERGE_NOT_SATISFIED);
                        } else {
                            flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.AUTO_FLOW);
                        }
                    } else {
                        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.AUTO_FLOW);
                    }
                } else if (operateType == RequestOperateTypeEnum.CUSTOM_FLOW) {
                    flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.CUSTOM_FLOW);
                }
            }
            //如果下一节点为空，那么肯定是多人操作的流转，计算当前节点，汇聚或者投票可能存在当前节点也存在多个的情况,处理完退回节点后做当前节点查询
            if (StringUtils.isEmpty(flowInfoLogAsyncBean.getNodeIds())) {
                calCurrentNodeData(flowInfoLogAsyncBean, runtimeData);
            }
        } else {
            //不可以流转，所以下一个节点就是当前节点
            flowInfoLogAsyncBean.setNodeIds(String.valueOf(runtimeData.getUserCurrentNode().getId()));
            //不可以流转，多人处理、超时处理、退回、投票、汇聚、分叉
            if (runtimeData.getFlowOperateSource() == FlowOperateSourceEnum.OVERTIME) {
                //超时配置可以自动转交，但是流程中没有下一个节点可流转的情况下同样不会流转
                calOverTimeData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
                // Overtime that could not move the request is still recorded with the overtime
                // reason and its configured handling data.
                flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.OVERTIME_AUTO_FLOW);
            } else if (nodeType == WfpNodeType.VOTE) {
                calVoteData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
                flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.VOTE_NOT_SATISFIED);
            } else {
                flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.MULTIPLE_OPERATOR);
            }
        }
        // Checked after both branches, so a robot-exception trigger replaces any reason chosen
        // above and adds its own reject or submit node.
        if (runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.ROBOT_EXCEPTION) {
            //如果是robot触发的执行，设置为robot触发流转，并计算robot参数
            calRobotExceptionData(flowInfoLogAsyncBean, flowLogRuntimeData, runtimeData);
            flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.ROBOT_EXCEPTION_FLOW);
        }
        //异常提醒填充
        if (flowLogRuntimeData.isErrHandleInconsistent()) {
            flowInfoLogAsyncBean.setNotes(NotesEnum.ERR_DIFFERENT_NODE);
        }
        return flowInfoLogAsyncBean;
    }

    /**
     * 计算当前节点
     */
    private void calCurrentNodeData(FlowInfoLogAsyncBean flowInfoLogAsyncBean, RequestRuntimeDataEntity runtimeData) {
        List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(runtimeData.getRequestId(), runtimeData.getCurrentUser().getTenantKey());
        flowInfoLogAsyncBean.setNodeIds(StringUtils.join(currentNodeEntityList.stream().map(CurrentNodeEntity::getNodeId).distinct().collect(Collectors.toList()), ","));
    }

    /**
     * The overtime handling type must be non-null because its type code is read right away. Only
     * REJECT_TO_NODE and SUBMIT_TO_NODE also record a node id taken from the request parameters;
     * other types record only the type.
     */
    private void calOverTimeData(FlowInfoLogAsyncBean flowInfoLogAsyncBean, FlowLogRuntimeDataEntity flowLogRuntimeData, RequestRuntimeDataEntity runtimeData) {
        WfpOvertimeHandleType overtimeHandleType = runtimeData.getRequestParamData().getOvertimeHandleType();
        flowInfoLogAsyncBean.setOvertimeType(overtimeHandleType.getType());
        if (overtimeHandleType == WfpOvertimeHandleType.REJECT_TO_NODE) {
            flowInfoLogAsyncBean.setRejectNode(runtimeData.getRequestParamData().getRejectToNodeId());
        } else if (overtimeHandleType == WfpOvertimeHandleType.SUBMIT_TO_NODE) {
            flowInfoLogAsyncBean.setSubmitNode(runtimeData.getRequestParamData().getSubmitToNodeId());
        }
    }

    /**
     * Both values are read from the raw request parameters and converted by DataTransUtil. Type 1
     * stores the assigned node as the reject node and type 2 stores it as the submit node; any
     * other value records only the type. For example, type 2 with assigned node 88 sets submitNode
     * to 88.
     */
    private void calRobotExceptionData(FlowInfoLogAsyncBean flowInfoLogAsyncBean, FlowLogRuntimeDataEntity flowLogRuntimeData, RequestRuntimeDataEntity runtimeData) {
        int robotExceptionHandleType = DataTransUtil.getIntValue(runtimeData.getRequestParamData().getAllRequestParams().get("robotExceptionHandleType"));
        long robotExceptionAssignNodeId = DataTransUtil.getLongValue(runtimeData.getRequestParamData().getAllRequestParams().get("robotExceptionAssignNodeId"));
        flowInfoLogAsyncBean.setRobotExceptionHandleType(robotExceptionHandleType);
        if (robotExceptionHandleType == 1) {
            flowInfoLogAsyncBean.setRejectNode(robotExceptionAssignNodeId);
        } else if (robotExceptionHandleType == 2) {
            flowInfoLogAsyncBean.setSubmitNode(robotExceptionAssignNodeId);
        }
    }

    /**
     * Also sets REJECT_FLOW itself, which is the only place the reject branch of calFlowReason
     * gets its reason. The reject config must be non-null. FREE and RANGE take the chosen target
     * from the request parameters, BY_STEP takes the node computed into the flow-log runtime data,
     * and other types record no reject node.
     */
    private void calRejectData(FlowInfoLogAsyncBean flowInfoLogAsyncBean, FlowLogRuntimeDataEntity flowLogRuntimeData, RequestRuntimeDataEntity runtimeData) {
        WfpNodeRejectEntity rejectConfig = flowLogRuntimeData.getRejectConfig();
        WfpRejectType rejectType = flowLogRuntimeData.getRejectType();
        flowInfoLogAsyncBean.setRejectType(rejectType);
        flowInfoLogAsyncBean.setRejectToCreateNode(rejectConfig.getRejectToCreateNode());
        flowInfoLogAsyncBean.setFlowReason(FlowReasonEnum.REJECT_FLOW);
        flowInfoLogAsyncBean.setHasRejectLink(BoolTransUtil.toInt(flowLogRuntimeData.isHasRejectLink()));
        if (rejectType == WfpRejectType.FREE || rejectType == WfpRejectType.RANGE) {
            flowInfoLogAsyncBean.setRejectNode(runtimeData.getRequestParamData().getRejectToNodeId());
        } else if (rejectType == WfpRejectType.BY_STEP) {
            flowInfoLogAsyncBean.setRejectNode(flowLogRuntimeData.getRejectNode());
        }
    }

    /**
     * The vote config must be non-null. Vote counts and completion percent are copied only when
     * runtime vote info exists, so a missing VoteInfoEntity leaves just the configured pass rules.
     */
    private void calVoteData(FlowInfoLogAsyncBean flowInfoLogAsyncBean, FlowLogRuntimeDataEntity flowLogRuntimeData, RequestRuntimeDataEntity runtimeData) {
        WfpNodeVoteConfigEntity voteConfig = flowLogRuntimeData.getVoteConfig();
        flowInfoLogAsyncBean.setVoteType(voteConfig.getPassType());
        flowInfoLogAsyncBean.setVoteValue(voteConfig.getPassNum());
        flowInfoLogAsyncBean.setVotePassType(voteConfig.getCirculationPassType());
        flowInfoLogAsyncBean.setPassRateType(voteConfig.getPassRateType());

        VoteInfoEntity voteInfo = runtimeData.getVoteInfo();
        if (voteInfo != null) {
            flowInfoLogAsyncBean.setAgreeNum(voteInfo.getAgreeNum());
            flowInfoLogAsyncBean.setRejectNum(voteInfo.getRejectNum());
            flowInfoLogAsyncBean.setReservedOpinionsNum(voteInfo.getReservedOpinionsNum());
            flowInfoLogAsyncBean.setCompletedPercent(voteInfo.getCompletedPercent());
        }
    }

    /**
     * Merge type and value are copied only when a merge config exists, while the branch counters
     * are always copied. When isCanMerge is false, the node ids set earlier are replaced by the
     * request's current nodes, because the merge node is not yet reached.
     */
    private void calMergeData(RequestRuntimeDataEntity runtimeData, FlowInfoLogAsyncBean flowInfoLogAsyncBean, FlowLogRuntimeDataEntity flowLogRuntimeData, boolean isCanMerge) {
        WfpNodeMergeConfigEntity mergeConfig = flowLogRuntimeData.getMergeConfig();
        if (mergeConfig != null) {
            flowInfoLogAsyncBean.setMergeType(mergeConfig.getMergeType());
            flowInfoLogAsyncBean.setMergeValue(mergeConfig.getMergeNum());
        }
        flowInfoLogAsyncBean.setPassMustBranch(flowLogRuntimeData.getPassMustBranch());
        flowInfoLogAsyncBean.setDoneBranch(flowLogRuntimeData.getDoneBranch());
        flowInfoLogAsyncBean.setRealPassBranch(flowLogRuntimeData.getRealPassBranch());
        flowInfoLogAsyncBean.setContainMustBranch(BoolTransUtil.toInt(flowLogRuntimeData.isContainMustBranch()));
        if (!isCanMerge) {
            calCurrentNodeData(flowInfoLogAsyncBean, runtimeData);
        }
    }

    private FlowInfoLogAsyncBean calOperator(FlowInfoLogAsyncBean flowInfoLogAsyncBean, RequestRuntimeDataEntity runtimeData, WeaUser user) {
        //判断操作是否结束
        FlowReasonEnum flowReason = flowInfoLogAsyncBean.getFlowReason();
        if (flowReason == FlowReasonEnum.MULTIPLE_OPERATOR) {
            List<OperateEntity> allUnOperatedList = runtimeData.getUserUnOperatedList();
            if (CollectionUtils.isEmpty(allUnOperatedList)) {
                return flowInfoLogAsyncBean;
            }
            int operateRound = allUnOperatedList.get(0).getOperateRound();
            long nodeId = allUnOperatedList.get(0).getNodeId();
            long requestId = allUnOperatedList.get(0).getRequestId();
            Integer unOperatedCount = operateSelectDao.findUnOperatedByRound(requestId, nodeId, operateRound, user.getTenantKey());
            flowInfoLogAsyncBean.setTodoCount(unOperatedCount == null ? 0 : unOperatedCount);
            return flowInfoLogAsyncBean;
        }
        return flowInfoLogAsyncBean;
    }

    /**
     * Groups link data by node id in first-seen order, then emits log rows with one shared
     * timestamp and one running index across all groups. Fork-start targets list every fork branch
     * once per group; other targets list every candidate link of every entry. The empty-list
     * exception is caught by writeLink's handler.
     */
    private LinkLogAsyncBean calLinkData(LinkLogAsyncBean linkLogAsyncBean, RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        FlowLogRuntimeDataEntity flowLogRuntimeData = runtimeData.getFlowLogRuntimeData();
        List<FlowLogRuntimeDataEntity.LinkDataEntity> linkDataEntity = flowLogRuntimeData.getLinkDataEntity();
        if (CollectionUtils.isEmpty(linkDataEntity)) {
            throw new IllegalArgumentException("link size is empty!");
        }
        // An AtomicInteger is used because the lambda below needs a mutable counter; rows are
        // numbered 1, 2, 3 in emission order across all nodes.
        AtomicInteger index = new AtomicInteger(1);
        Map<Long, List<FlowLogRuntimeDataEntity.LinkDataEntity>> nodeAllLinks = linkDataEntity.stream().collect(Collectors.groupingBy(FlowLogRuntimeDataEntity.LinkDataEntity::getNodeId, LinkedHashMap::new, Collectors.toList()));
        List<LinkLogBo> linkLogBos = new ArrayList<>();
        LocalDateTime localDateTime = LocalDateTime.now();
        // Each return inside this lambda only skips the current node group.
        nodeAllLinks.forEach((nodeId, link) -> {
            if (CollectionUtils.isEmpty(link)) {
                return;
            }
            // The first entry's target node decides the fork case, and that entry's full link list
            // is what gets logged for the whole group.
            WfpNodeEntity targetNode = link.get(0).getTargetNode();
            if (targetNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
                List<WfpNodeLinkEntity> forkNodeAllLinks = link.get(0).getNodeAllLinks();
                //判断是否为必经分支不满足连线条件的异常
                RequestFlowLogEntity exceptionFlowLog = operateResult.getExceptionFlowLog();
                //当前节点满足流转条件的分叉的
                List<WfpNodeLinkEntity> userForkNodeAllLinks = link.stream().map(FlowLogRuntimeDataEntity.LinkDataEntity::getNodeLink).filter(v -> v != null).collect(Collectors.toList());
                List<Long> userForkNodeAllLinkIds = userForkNodeAllLinks.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
                Map<Long, FlowLogRuntimeDataEntity.ConditionDataEntity> conditionData = flowLogRuntimeData.getConditionData();
                long mustBranchNodeIdNoOperator = flowLogRuntimeData.getMustBranchNodeIdNoOperator();
                // Handles a must-pass branch whose link condition failed. This branch expects at
                // least one entry to carry a must link, since its id and destination are read
                // below.
                if (exceptionFlowLog != null && exceptionFlowLog.getFlowExceptionType() == RequestFlowExceptionTypeEnum.MUST_PADDED_LINK_NOT_MEET_CONDITION) {
                    //不满足条件的必填分支id
                    WfpNodeLinkEntity mustNodeLink = null;
                    for (FlowLogRuntimeDataEntity.LinkDataEntity dataEntity : link) {
                        if (dataEntity.getMustNodeLink() != null) {
                            mustNodeLink = dataEntity.getMustNodeLink();
                            break;
                        }
                    }
                    // The highest currentLinkIndex in the group separates links judged by
                    // condition from those blamed on the must-pass branch.
                    Integer maxLinkIndex = link.stream().map(FlowLogRuntimeDataEntity.LinkDataEntity::getCurrentLinkIndex).max(Comparator.naturalOrder()).get();
                    maxLinkIndex = maxLinkIndex == null ? link.get(link.size() - 1).getCurrentLinkIndex() : maxLinkIndex;
                    // Rows here are never marked current. For example, with fork links at
                    // positions 0 to 3, taken ids {L1}, must link L2 and max index 1: L0 and L2
                    // get LINK_CONDITION, while L1 and L3 get MUST_PASS_BRANCH pointing at L2's
                    // destination node.
                    for (int i = 0; i < forkNodeAllLinks.size(); i++) {
                        WfpNodeLinkEntity forkNodeAllLink = forkNodeAllLinks.get(i);
                        LinkLogBo linkLogBo = getLink(user, localDateTime, loggerContext.getId(), forkNodeAllLink, index, false);
                        if (forkNodeAllLink.getId() == mustNodeLink.getId()) {
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.LINK_CONDITION);
                        } else if (!userForkNodeAllLinkIds.contains(forkNodeAllLink.getId()) && i <= maxLinkIndex) {
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.LINK_CONDITION);
                        } else {
                            linkLogBo.setMustPassNode(mustNodeLink.getDestNodeId());
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.MUST_PASS_BRANCH);
                        }
                        linkLogBos.add(linkLogBo);
                    }
                    // Ends this group only; the ordinary fork handling below is skipped for it.
                    return;
                }
                //循环分叉出来的节点
                for (WfpNodeLinkEntity forkNodeAllLink : forkNodeAllLinks) {
                    boolean currentFlowLink = false;
                    if (userForkNodeAllLinkIds.contains(forkNodeAllLink.getId())) {
                        currentFlowLink = true;
                    }
                    LinkLogBo linkLogBo = getLink(user, localDateTime, loggerContext.getId(), forkNodeAllLink, index, currentFlowLink);
                    // The condition map must be non-null here because it is read for every fork
                    // link.
                    FlowLogRuntimeDataEntity.ConditionDataEntity conditionDataEntity = conditionData.get(forkNodeAllLink.getConditionKey());
                    if (!currentFlowLink) {
                        if (conditionDataEntity != null) {
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.LINK_CONDITION);
                        } else if (mustBranchNodeIdNoOperator > 0 || NodeUtil.isFree(mustBranchNodeIdNoOperator)) {
                            linkLogBo.setMustPassNode(mustBranchNodeIdNoOperator);
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.MUST_PASS_BRANCH);
                        } else {
                            linkLogBo.setNotFlowReason(NotFLowReasonEnum.LINK_CONDITION);
                        }
                    }
                    linkLogBos.add(linkLogBo);
                }
            } else {
                // Each entry logs all its candidate links, and a link is current only when its id
                // equals the entry's chosen link. When a link is chosen, not-taken links up to
                // currentLinkIndex - 1 get LINK_CONDITION and later ones get ALREADY_FIND. For
                // example, with four links and currentLinkIndex 3, not-taken positions 0 to 2 get
                // LINK_CONDITION and position 3 gets ALREADY_FIND.
                for (FlowLogRuntimeDataEntity.LinkDataEntity dataEntity : link) {
                    int currentLinkIndex = dataEntity.getCurrentLinkIndex();
                    WfpNodeLinkEntity nodeLink = dataEntity.getNodeLink();
                    for (int i = 0; i < dataEntity.getNodeAllLinks().size(); i++) {
                        WfpNodeLinkEntity linkEntity = dataEntity.getNodeAllLinks().get(i);
                        boolean currentFlowLink = dataEntity.getNodeLink() != null ? dataEntity.getNodeLink().getId() == linkEntity.getId() : false;
                        LinkLogBo linkLogBo = getLink(user, localDateTime, loggerContext.getId(), linkEntity, index, currentFlowLink);
                        if (!currentFlowLink) {
                            // With no chosen link, every candidate is recorded as failing its
                            // condition.
                            if (nodeLink == null || currentLinkIndex - 1 >= i) {
                                linkLogBo.setNotFlowReason(NotFLowReasonEnum.LINK_CONDITION);
                            } else {
                                linkLogBo.setNotFlowReason(NotFLowReasonEnum.ALREADY_FIND);
                            }
                        }
                        linkLogBos.add(linkLogBo);
                    }
                }
            }
        });
        linkLogAsyncBean.setLinkLogBos(linkLogBos);
        return linkLogAsyncBean;
    }

    /**
     * Each call consumes the next shared index, so call order fixes row order. The timestamp and
     * log id are shared by all rows of one message.
     */
    private LinkLogBo getLink(WeaUser user, LocalDateTime localDateTime, long logId, WfpNodeLinkEntity linkEntity, AtomicInteger index, boolean currentFlowLink) {
        LinkLogBo linkLogBo = LinkLogBo.init(user, localDateTime, logId);
        linkLogBo.setIndex(index.getAndIncrement());
        linkLogBo.setSourceNodeId(linkEntity.getSrcNodeId());
        linkLogBo.setTargetNodeId(linkEntity.getDestNodeId());
        linkLogBo.setLinkId(linkEntity.getId());
        linkLogBo.setLinkName(linkEntity.getLinkName());
        linkLogBo.setConditionKey(linkEntity.getConditionKey());
        linkLogBo.setIsDefault(linkEntity.getIsDefault());
        linkLogBo.setIsCurrentFLowLink(BoolTransUtil.toInt(currentFlowLink));
        return linkLogBo;
    }

    /**
     * Looks up each row's condition key in the runtime condition map and attaches the logged
     * condition text plus the condition fields serialized to JSON with fastjson. Rows whose key
     * has no entry keep empty condition fields, and an empty row list returns the bean unchanged.
     */
    private LinkLogAsyncBean calConditionData(LinkLogAsyncBean linkLogAsyncBean, RequestRuntimeDataEntity runtimeData, WeaUser user) {
        List<LinkLogBo> linkLogBos = linkLogAsyncBean.getLinkLogBos();
        if (CollectionUtils.isEmpty(linkLogBos)) {
            return linkLogAsyncBean;
        }
        FlowLogRuntimeDataEntity flowLogRuntimeData = runtimeData.getFlowLogRuntimeData();
        Map<Long, FlowLogRuntimeDataEntity.ConditionDataEntity> conditionData = flowLogRuntimeData.getConditionData();

        for (LinkLogBo linkEntity : linkLogBos) {
            FlowLogRuntimeDataEntity.ConditionDataEntity conditionDataEntity = conditionData.get(linkEntity.getConditionKey());
            if (conditionDataEntity != null) {
                linkEntity.setConditionCn(conditionDataEntity.getConditionCnLogStr());
                linkEntity.setFiledValues(JSON.toJSONString(conditionDataEntity.getLinkConFiledEntities()));
            }
        }
        return linkLogAsyncBean;
    }

    /**
     * Converts per-node exception-handle data into rows, shaped by whether the path belongs to a
     * personal owner. For fully unopened settings, personal paths get one APPLY-dimension unopen
     * row and other paths get the rows from initAllUnOpen. Open settings produce filled rows, as
     * described below.
     */
    private ExceptionHandleAsyncBean calExceptionHandleData(RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        ExceptionHandleAsyncBean exceptionHandleAsyncBean = new ExceptionHandleAsyncBean();
        exceptionHandleAsyncBean.setLogId(loggerContext.getId());
        List<ExceptionHandleBo> exceptionHandleBos = new ArrayList<>();
        Map<Long, List<FlowLogRuntimeDataEntity.ExceptionHandleDataEntity>> exceptionHandleData = runtimeData.getFlowLogRuntimeData().getExceptionHandleData();
        LocalDateTime localDateTime = LocalDateTime.now();
        exceptionHandleData.forEach((nodeId, exceptionHandle) -> {
            if (CollectionUtils.isEmpty(exceptionHandle)) {
                return;
            }
            // Depends only on the request path, so every node gets the same value even though it
            // is computed inside the loop.
            boolean isPersonal = runtimeData.getRequestBaseInfo().getWfpPath().getBaseInfo().getBelongType() == WfpBelongType.PERSONAL;

            for (FlowLogRuntimeDataEntity.ExceptionHandleDataEntity exceptionHandleDataEntity : exceptionHandle) {
                if (exceptionHandleDataEntity == null) {
                    continue;
                }
                //全部未开启
                if (exceptionHandleDataEntity.isAllUnOpen()) {
                    if (isPersonal) {
                        exceptionHandleBos.add(ExceptionHandleBo.initUnOpen(user, localDateTime, loggerContext.getId(), ExceptionDimensionEnum.APPLY, nodeId, exceptionHandleDataEntity.getIndex()));
                    } else {
                        exceptionHandleBos.addAll(ExceptionHandleBo.initAllUnOpen(user, localDateTime, loggerContext.getId(), nodeId, exceptionHandleDataEntity.getIndex()));
                    }
                } else {
                    // NODE dimension gives one filled row only for non-personal paths. APPLY
                    // dimension gives a filled row, preceded by an unopened NODE row on
                    // non-personal paths. NODE on a personal path and any other dimension add
                    // nothing.
                    ExceptionDimensionEnum exceptionDimension = exceptionHandleDataEntity.getExceptionDimension();
                    if (exceptionDimension == ExceptionDimensionEnum.NODE && !isPersonal) {
                        ExceptionHandleBo exceptionHandleBo = ExceptionHandleBo.init(user, localDateTime, loggerContext.getId());
                        fillExceptionHandleBo(exceptionHandleBo, exceptionHandleDataEntity, nodeId);
                        exceptionHandleBos.add(exceptionHandleBo);
                    } else if (exceptionDimension == ExceptionDimensionEnum.APPLY) {
                        if (!isPersonal) {
                            exceptionHandleBos.add(ExceptionHandleBo.initUnOpen(user, localDateTime, loggerContext.getId(), ExceptionDimensionEnum.NODE, nodeId, exceptionHandleDataEntity.getIndex()));
                        }
                        ExceptionHandleBo exceptionHandleBo = ExceptionHandleBo.init(user, localDateTime, loggerContext.getId());
                        fillExceptionHandleBo(exceptionHandleBo, exceptionHandleDataEntity, nodeId);
                        exceptionHandleBos.add(exceptionHandleBo);
                    }
                }
            }
        });
        exceptionHandleAsyncBean.setExceptionHandleBos(exceptionHandleBos);
        return exceptionHandleAsyncBean;
    }

    /**
     * Marks the row as open and copies index, node, dimension, handle way and assigned node from
     * the entry's empty-handle config, which must be non-null. Assigned persons are joined only
     * for CONFIG_ASSIGN_PERSON with a non-empty list, so [11, 12] becomes "11,12"; otherwise the
     * field is left unset.
     */
    private void fillExceptionHandleBo(ExceptionHandleBo exceptionHandleBo, FlowLogRuntimeDataEntity.ExceptionHandleDataEntity exceptionHandleDataEntity, long nodeId) {
        exceptionHandleBo.setIndex(exceptionHandleDataEntity.getIndex());
        exceptionHandleBo.setNodeId(nodeId);
        exceptionHandleBo.setExceptionDimension(exceptionHandleDataEntity.getExceptionDimension());
        exceptionHandleBo.setOpen(1);
        exceptionHandleBo.setHandleWay(exceptionHandleDataEntity.getEmptyHandle().getHandleWay());
        exceptionHandleBo.setAssignNode(exceptionHandleDataEntity.getEmptyHandle().getAssignNode());
        List<Long> assignPersonDatas = exceptionHandleDataEntity.getEmptyHandle().getAssignPersonDatas();
        if (exceptionHandleBo.getHandleWay() == WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON && !CollectionUtils.isEmpty(assignPersonDatas)) {
            exceptionHandleBo.setAssignPerson(StringUtils.join(assignPersonDatas, ","));
        }
    }
}
