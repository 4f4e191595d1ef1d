/*
 * Builds the data for a workflow request's progress chart: a status and operator label for every
 * designed node, a status for every designed link, and the list of flow records that need extra
 * drawing. It reads the request's stored history (flow records, current nodes, submitted nodes,
 * operator counts, exception logs) and then fetches the node, link and operator-group design
 * through RPC. The flow records are replayed in the order the DAO returns them to build pass,
 * reject and intervention maps. Those maps drive one pass over the nodes and then one over the
 * links. Elapsed times for each phase are appended to the result's log list.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartLinkEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.NormalChartInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.core.util.flow.ChartInfoUtil;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程图表相关信息
 *
 */
public class GetNormalChartNodeInfoCmd extends AbstractCommand<ChartInfoEntity> {

    private static Logger log = LoggerFactory.getLogger(GetNormalChartNodeInfoCmd.class);

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    RearOperateDao rearOperateDao;
    /**
     * Serves every operate-table query here: submitted nodes, per-node operator counts, the single
     * operator to display, and operate rounds for forecasting.
     */
    @Autowired
    OperateDao operateMapper;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    FlowExceptionLogDao flowExceptionLogDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Starts as NEW and is replaced by the request's own data source in execute when the base
     * record exists.
     */
    private DataSrcEnum dataSrc = DataSrcEnum.NEW;

    /**
     * Remote services in the workflow_engine group that supply the designed nodes, links, path
     * base info and operator groups used to label nodes that have not been operated.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    /**
     * Request and workflow ids given at construction and used as keys for every DAO query and RPC
     * call in execute.
     */
    private Long requestId;
    private Long workflowId;
    /**
     * When true, the operator count shown for a current node also includes the operate data that
     * ChartInfoUtil adds for the latest round.
     */
    private boolean isForecast;

    @Autowired
    ChartInfoUtil chartInfoUtil;


    /**
     * Stores the user on the user field inherited from AbstractCommand; execute takes the tenant
     * key and the user id for RPC calls from it.
     */
    public GetNormalChartNodeInfoCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * Same as the three-argument constructor, but also sets the forecast flag; the other
     * constructor leaves it false.
     */
    public GetNormalChartNodeInfoCmd(long requestId, long workflowId, WeaUser user, boolean isForecast) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
        this.isForecast = isForecast;
    }

    @Override
    public ChartInfoEntity execute(CommandContext commandContext) {
        // Start of the timing baseline; each later phase logs its elapsed milliseconds against
        // this value or a later timestamp.
        long time1 = System.currentTimeMillis();

        //最终返回对象
        ChartInfoEntity chartInfoEntity = new ChartInfoEntity();

        //普通流程图信息数据
        NormalChartInfoEntity normalChartInfoEntity = new NormalChartInfoEntity();
        // nodeInfo and linkInfo are keyed by node and link id, so a later put for the same id
        // replaces the earlier one.
        Map<Long, ChartNodeEntity> nodeInfo = new HashMap<>();
        List<RequestFlowInfoEntity> flowInfo = new ArrayList<>();
        Map<Long, ChartLinkEntity> linkInfo = new HashMap<>();

        // Every DAO query below is scoped by this tenant key.
        String tenantKey = user.getTenantKey();

        //请求基础数据
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        // 请求创建者
        WeaUser creator = user;
        // When there is no base record, the data source stays NEW and the creator falls back to
        // the current user. The creator is later used to resolve operators of free nodes.
        if (requestBaseInfoEntity != null) {
            this.dataSrc = requestBaseInfoEntity.getDataSrc();
            // 请求发起人信息，用于后面展示自由节点的操作人
            creator = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
        }
        // The base record is set on the result even when it is null.
        chartInfoEntity.setRequestBaseInfoEntity(requestBaseInfoEntity);


        // The path entity is later passed to ChartNodeInfoUtil.getChartNodeOperator when operator
        // groups are resolved.
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        boolean isfree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
        //获取流程流转信息
        List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.findAllInfoByRequestId(requestId, tenantKey);
        // Node ids the request is waiting on now; membership here makes a node CURRENT_NODE and
        // overrides the other states.
        List<Long> currentNodeIdList = currentNodeDao.findNodeIdByRequestId(requestId, tenantKey);

        // Replaying the flow records fills these maps, and each later record for a node replaces
        // the earlier entry. startNode collects every node that some record left from.
        Map<Long, NodeDetail> passNodeMap = new HashMap<>();
        Map<Long, NodeDetail> interventionNodeMap = new HashMap<>();
        Map<Long, NodeDetail> rejectNodeMap = new HashMap<>();
        Set<Long> startNode = new HashSet<>();

        // Nodes with a submit in the operate table; a node that was reached and appears here is
        // shown as PASSED.
        List<Long> hadSubimttedNode = operateMapper.findHadSubmittdNode(requestId, tenantKey);

        // Order matters: a non-reject record clears earlier reject or intervention marks on both
        // its ends. For example, if node 5 is rejected and a later record submits from 5 to 6,
        // node 5 leaves rejectNodeMap and both 5 and 6 end up in passNodeMap.
        for (RequestFlowInfoEntity flowInfoEntity : flowInfoEntityList) {
            long nodeIdTemp = flowInfoEntity.getNodeId();
            long destNodeIdTemp = flowInfoEntity.getDestNodeId();
            int linkinfoDataSrc = flowInfoEntity.getDataSrc();
            RequestOperateTypeEnum operateType = flowInfoEntity.getOperateType();
            // The record's creator is taken as the operator when it is positive; otherwise the
            // record's user id is used.
            long operator = flowInfoEntity.getCreator() <= 0 ? flowInfoEntity.getUserId() : flowInfoEntity.getCreator();
            RequestLogTypeEnum logType = flowInfoEntity.getLogType();
            // Each record produces a detail for its source and one for its destination, both
            // stamped with the record's operate time and log type.
            NodeDetail nodeDetail = new NodeDetail(nodeIdTemp, operator, flowInfoEntity.getOperateDatetime(), logType);
            NodeDetail destNodeDetail = new NodeDetail(destNodeIdTemp, operator, flowInfoEntity.getOperateDatetime(), logType);
            // Every source node is recorded, so a fork node counts as passed only if something
            // left it, not just arrived at it.
            startNode.add(nodeIdTemp);
            // Only REJECT and REJECT_APPLY_AGREE go to the reject branch; every other operation
            // type counts as passing through both ends.
            if (operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                rejectNodeMap.remove(new Long(nodeIdTemp));
                rejectNodeMap.remove(new Long(destNodeIdTemp));
                // An intervention marks only the source node. Any other passing operation clears
                // intervention marks on both ends, so only the latest intervention is labelled.
                if (operateType == RequestOperateTypeEnum.INTERVENTION) {
                    interventionNodeMap.put(nodeIdTemp, nodeDetail);
                } else {
                    interventionNodeMap.remove(new Long(nodeIdTemp));
                    interventionNodeMap.remove(new Long(destNodeIdTemp));
                }

                passNodeMap.put(nodeIdTemp, nodeDetail);
                passNodeMap.put(destNodeIdTemp, destNodeDetail);
            } else {
                rejectNodeMap.put(nodeIdTemp, nodeDetail);
            }

            //连线信息
            long linkId = flowInfoEntity.getLinkId();
            // A link entry is made for every record, and later records for the same link id
            // overwrite earlier ones. All records with link id 0 share a single key 0 in linkInfo.
            ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
            chartLinkEntity.setId(linkId);
            chartLinkEntity.setNodeId(nodeIdTemp);
            chartLinkEntity.setDestNodeId(destNodeIdTemp);
            chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.PASSED);
            // PASSED is the default; REJECT and CUSTOM_FLOW records override it.
            // REJECT_APPLY_AGREE keeps PASSED.
            if (operateType == RequestOperateTypeEnum.REJECT) {
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.REJECT);
            } else if (operateType == RequestOperateTypeEnum.CUSTOM_FLOW) {
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.CUSTOM_FLOW);
            }
            linkInfo.put(linkId, chartLinkEntity);

            OperateSmallTypeEnum operateSmallType = flowInfoEntity.getOperateSmallType();

            // A record goes into flowInfo only when its link id is 0 or its data source is ET, and
            // it is a custom flow, either reject type, or has the DESIGNATED_FLOW or
            // SUBMIT_TO_REJECTNODE small type.
            if((linkId == 0L || linkinfoDataSrc == DataSrcEnum.ET.getValue())
                &&( //自由规则的流转数据
                operateType == RequestOperateTypeEnum.CUSTOM_FLOW ||
                        //驳回数据
                        (operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE )||

                        operateSmallType == OperateSmallTypeEnum.DESIGNATED_FLOW ||
                        operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE)){
                flowInfo.add(flowInfoEntity);
            }

        }

        //流程流转信息
        normalChartInfoEntity.setFlowInfo(flowInfo);

        //每个节点的操作人数
        List<Map<String, Object>> nodeOpertorCountList = operateMapper.selectChartNodeOperatorCount(requestId, tenantKey);
        Map<Long, Integer> nodeOpertorCountMap = new HashMap<>();
        // Each row carries string-converted "nodeid" and "operatorcount" columns. A later row for
        // the same node id replaces the earlier count.
        for (Map<String, Object> nodeOperatorCount : nodeOpertorCountList) {
            int operatotCountTemp = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operatorcount")));
            long operatotNodeTemp = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeOperatorCount.get("nodeid")));
            nodeOpertorCountMap.put(operatotNodeTemp, operatotCountTemp);
        }

        //流程的异常节点
        List<FlowExceptionLogEntity> exceptionLogEntityList = flowExceptionLogDao.getFlowException(requestId, tenantKey);
        // Maps each node that an exception log says was skipped to that log; a later log for the
        // same node replaces the earlier one.
        Map<Long, FlowExceptionLogEntity> excepxtionNode = new HashMap<>();
        for (FlowExceptionLogEntity flowExceptionLogEntity : exceptionLogEntityList) {
            String skipNodes = flowExceptionLogEntity.getPassedNodeIds();
            LocalDateTime exceptionLogEntityCreateTime = flowExceptionLogEntity.getCreateTime();
            WfpEmptyHandleWay type = flowExceptionLogEntity.getExceptionType();
            // passedNodeIds is a comma-separated id list; a part that does not parse becomes node
            // 0.
            for (String skipNode : skipNodes.split(",")) {
                long skipNodeTemp = DataTransUtil.getLongValue(skipNode, 0L);
                // A skipped node is kept as an exception only if it was not passed or rejected
                // after the log was created. For example, with a log at 10:00 and node 7 passed at
                // 10:05, node 7 is not kept; if node 7 last passed at 09:00, it is kept.
                if (passNodeMap.get(skipNodeTemp) != null && exceptionLogEntityCreateTime.isBefore(passNodeMap.get(skipNodeTemp).getLastArriveTime())) {

                } else if (rejectNodeMap.get(skipNodeTemp) != null && exceptionLogEntityCreateTime.isBefore(rejectNodeMap.get(skipNodeTemp).getLastArriveTime())) {

                } else {
                    excepxtionNode.put(DataTransUtil.getLongValue(skipNode, 0L), flowExceptionLogEntity);
                }
            }
        }

        long time2 = System.currentTimeMillis();

        // Timing entries are plain strings in the returned log list, in milliseconds.
        chartInfoEntity.getLogList().add("获取流程基础数据:" + (time2 - time1));

        //获取流程中节点连线信息
        List<WfpNodeBaseEntity> wfNodeList = new ArrayList<>();
        List<WfpNodeLinkEntity> wfLinkList = new ArrayList<>();

        // The RPC result holds four lists under the keys node, freenode, link and freelink. A
        // missing list is treated as empty when the lists are merged below.
        Map<String, Object> nodeAndLinkInfo = wfpNodeRest.getNodeAndLinkInfo(workflowId, requestId, true, user.getUserId());
        List<WfpNodeBaseEntity> nodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
        List<WfpNodeBaseEntity> freeNodes = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("freenode");
        List<WfpNodeLinkEntity> links = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");
        List<WfpNodeLinkEntity> freelinks = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("freelink");
        long time3 = System.currentTimeMillis();
        chartInfoEntity.getLogList().add("rpc获取流程出口和节点数据:" + (time3 - time2));
        // Designed nodes and free nodes are merged into one list, so both get a ChartNodeEntity in
        // the loop below; links are merged the same way.
        wfNodeList.addAll((Collection) Optional.ofNullable(nodes).orElse(new ArrayList<>()));
        wfNodeList.addAll((Collection) Optional.ofNullable(freeNodes).orElse(new ArrayList<>()));
        wfLinkList.addAll((Collection) Optional.ofNullable(links).orElse(new ArrayList<>()));
        wfLinkList.addAll((Collection) Optional.ofNullable(freelinks).orElse(new ArrayList<>()));


        // Built only from the designed nodes, not the free ones; if an id repeats, the first
        // entity is kept.
        Map<Long, WfpNodeBaseEntity> nodesMap = Optional.ofNullable(nodes).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, e -> e, (v1, v2) -> v1));
        // Drops reject records from flowInfo when either end is a fork start or fork end, or when
        // a common node rejects into a fork-middle node. The check applies only when both ends are
        // designed nodes; otherwise the record stays.
        flowInfo.removeIf(e -> {
            if (e.getOperateType() == RequestOperateTypeEnum.REJECT) {
                WfpNodeBaseEntity srcNode = nodesMap.get(e.getNodeId());
                WfpNodeBaseEntity destNode = nodesMap.get(e.getDestNodeId());
                //驳回 分叉开始/开始到主干节点之间，不显示驳回的线
                if (srcNode != null && destNode != null && (
                        srcNode.getNodeAttr() == WfpNodeAttr.FORK_START
                                || srcNode.getNodeAttr() == WfpNodeAttr.FORK_END
                                || destNode.getNodeAttr() == WfpNodeAttr.FORK_START
                                || destNode.getNodeAttr() == WfpNodeAttr.FORK_END
                                || (destNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && srcNode.getNodeAttr() == WfpNodeAttr.COMMON))) {
                    return true;
                }
            }
            return false;
        });
        // Operators of free nodes keyed by node id, passed with the operator groups to
        // ChartNodeInfoUtil to build the label of nodes not yet operated.
        Map<Long, List<OperatorInfoEntity>> freeNode_OperatorInfoEntities = operatorInfoRest.getFreeNodeOperator(requestId, workflowId, user.getUserId());

        //已操作人的节点
        Set<Long> hadOPeratorNode = new HashSet<>();
        //分叉开始/结束节点以及结束、机器人、子流程节点
        Set<Long> forkStartOrEndNode = new HashSet<>();

        long time4 = System.currentTimeMillis();
        chartInfoEntity.getLogList().add("rpc获取freeNode_OperatorInfoEntities:" + (time4 - time3));

        // Operator groups for the workflow, fetched once and reused for every node that shows
        // groups, so there is no call per node.
        Map<Long, List<OperatorGroupEntity>> operatorGroupMap = operatorSetRest.getOperatorGroupByWorkflowId(workflowId, user.getUserId());
        chartInfoEntity.getLogList().add("rpc获取getOperatorGroupByWorkflowId:" + (System.currentTimeMillis() - time4));
        // time4 is reset so the node-loop timing below excludes the operator-group RPC.
        time4 = System.currentTimeMillis();
        //节点
        for (WfpNodeBaseEntity nodeBaseEntity : wfNodeList) {

            // Fork start and end nodes go into forkStartOrEndNode, whose members never force a
            // link to NOT_PASSED in the link loop.
            long nodeIdTemp = nodeBaseEntity.getId();
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START
                    || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                forkStartOrEndNode.add(nodeIdTemp);
                //如果是分支的开始或者结束
                if (!startNode.contains(nodeIdTemp)) {
                    // A fork node that only appeared as a destination is removed from the pass
                    // map, so it is treated as never reached unless it is current or rejected.
                    passNodeMap.remove(nodeIdTemp);
                }
            }

            ChartNodeEntity chartNodeEntity = new ChartNodeEntity();
            chartNodeEntity.setNodeId(nodeBaseEntity.getId());
            chartNodeEntity.setNodeName(nodeBaseEntity.getNodeName());
            chartNodeEntity.setNodeType(nodeBaseEntity.getNodeType());
            chartNodeEntity.setNodeAttr(nodeBaseEntity.getNodeAttr());
            // Status starts as NOT_PASSED; end, robot and sub-workflow nodes start as PASSED and
            // join the set that exempts link ends from the operator check.
            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
            if (nodeBaseEntity.getNodeType() == WfpNodeType.END//结束节点
                    || RobotUtil.isRobotNode(nodeBaseEntity.getNodeType())
                    || nodeBaseEntity.getNodeType() == WfpNodeType.SUB_WF//子流程节点
            ) {
                forkStartOrEndNode.add(nodeIdTemp);
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
            }

            // Nodes with no pass, no reject and no current entry show their operator groups. The
            // else branch then applies statuses in order, and later steps override earlier ones:
            // submitted gives PASSED, reject gives REJECT_NODE, intervention gives PASSED, and
            // current gives CURRENT_NODE.
            boolean isShowGroup = false;

            //当前节点一直没走过
            if (passNodeMap.get(nodeIdTemp) == null//没有通过的
                    && rejectNodeMap.get(nodeIdTemp) == null //没有驳回的
                    && !currentNodeIdList.contains(nodeIdTemp)) {
                //未走过的节点显示操作组
                isShowGroup = true;
            } else {
                //该节点已提交过
                if (hadSubimttedNode.contains(nodeIdTemp)) {
                    // A node that was reached but never submitted keeps its initial status unless
                    // a later step changes it.
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
                }

                //当前节点是被驳回过的
                if (rejectNodeMap.get(nodeIdTemp) != null) {
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.REJECT_NODE);
                }

                //当前节点是否被干预过
                boolean isInterventionNode = false;
                if (interventionNodeMap.get(nodeIdTemp) != null) {
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
                    isInterventionNode = true;
                }

                //如果是当前节点
                if (currentNodeIdList.contains(nodeIdTemp)) {
                    // Being current also cancels the intervention label, so a current node falls
                    // through to the normal operator lookup.
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.CURRENT_NODE);
                    isInterventionNode = false;
                }


                //只有已操作的显示人信息
                if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START
                        || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    //分叉的开始或结束节点
                    if (startNode.contains(nodeIdTemp)) {
                        //已从该节点流出过，视为通过
                        chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
                    }
                } else {
                    // For an intervened node, the label is the intervening user's name with the
                    // localized intervention label in full-width parentheses, and the node counts
                    // as operated for the link check.
                    if (isInterventionNode) {
                        //只有通过节点时干预的，显示干预人
                        String userName = requestCommonUtil.getUserName(interventionNodeMap.get(nodeIdTemp).getOperator(), workflowId, nodeIdTemp, user);
                        chartNodeEntity.setOperator(userName + "（" + SystemEnv.getHtmlLabelName(57858L, "干预") + "）");
                        hadOPeratorNode.add(nodeIdTemp);
                    } else {
                        //获取当前节点的操作人
                        long time5 = System.currentTimeMillis();

                        // A current node gets its operator by weight; other nodes use the chart
                        // lookup. Either way, a null result falls back to the compatible query.
                        OperateEntity operateEntity = null;
                        if (chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.CURRENT_NODE) {
                            operateEntity = operateMapper.selectOneOperatorByWeight(requestId, nodeIdTemp, tenantKey);
                        } else {
                            operateEntity = operateMapper.selectChartNodeOneOperator(requestId, nodeIdTemp, tenantKey);
                        }

                        if (operateEntity == null) {
                            operateEntity = operateMapper.selectChartNodeOneOperatorCompatible(requestId, nodeIdTemp, tenantKey);
                        }

                        // Only a found operate row marks the node as operated. This set decides
                        // whether its links stay passed in the link loop.
                        if (operateEntity != null) {
                            hadOPeratorNode.add(nodeIdTemp);
                        }

                        long time6 = System.currentTimeMillis();
                        chartInfoEntity.getLogList().add("获取已操作节点的展示的操作人耗时：" + (time6 - time5) + "   nodeid：" + nodeIdTemp + "   nodename：" + nodeBaseEntity.getNodeName());

                        // With no operate row, only an AUTO_FLOW_TO_NEXT_NODE exception changes
                        // the node, to EXCEPTION_NODE with operator groups; otherwise it keeps its
                        // status and gets no operator text.
                        if (operateEntity == null) {
                            //再从异常节点日志中查找
                            if (excepxtionNode.get(nodeIdTemp) != null
                                    && excepxtionNode.get(nodeIdTemp).getExceptionType() == WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE) {
                                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.EXCEPTION_NODE);
                                //异常未处理 需要显示操作组
                                Map<String, Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, nodeBaseEntity
                                        , creator, operatorSetRest, freeNode_OperatorInfoEntities, operatorGroupMap);
                                List<OperatorGroupEntity> operatorGroupEntityList = (List<OperatorGroupEntity>) operatorMap.get("operatorGroupEntityList");
                                String operatorStr = (String) operatorMap.get("operatorStr");
                                chartNodeEntity.setOperator(operatorStr);
                                chartNodeEntity.setGroups(operatorGroupEntityList);
                            }
                        } else {

                            //未操作的节点显示操作组
                            if (chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.NOT_PASSED) {
                                // An operate row exists but the node is still NOT_PASSED, so it is
                                // handed to the group branch below, which replaces any operator
                                // text.
                                isShowGroup = true;
                            } else {
                                //已通过的节点
                                if (chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.PASSED
                                        //需要后续流程
                                        && !RearFlowUtil.unNeedRearFlow(nodeBaseEntity)) {
                                    //节点是否流转到后续流程了
                                    int unRearFlowSkip = rearOperateDao.isUnRearFlowSkip(requestId, operateEntity.getNodeId(), operateEntity.getOperateRound(), user.getTenantKey());
                                    // A passed node that needs a rear flow and has no skip record
                                    // for that operate round is flagged REAR_FLOW. The lookup uses
                                    // the node id and round from the operate row.
                                    if (unRearFlowSkip <= 0) {
                                        //未跳转 显示为"后续流程节点"
                                        chartNodeEntity.setFlowType(ChartNodeFlowTypeEnum.REAR_FLOW);
                                    }
                                }
                                // The display entity is built from the single chosen operate row,
                                // and the per-node count is passed to buildOperatorName alongside
                                // it.
                                ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, true);
                                int operatorCount = nodeOpertorCountMap.get(nodeIdTemp);
                                // When forecasting a current node, the count grows by the extra
                                // rows ChartInfoUtil returns for the latest operate round. For
                                // example, a count of 2 with 3 extra rows becomes 5.
                                if (isForecast && chartNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.CURRENT_NODE) {
                                    // 查出当前轮次
                                    Integer maxOperateRound = operateMapper.findMaxOperateRoundByTargetNodeId(requestId, nodeIdTemp, user.getTenantKey());
                                    //查出当前轮次的操作数据
                                    List<OperateEntity> operateEntityList = operateMapper.findNodeOperateByOperateRound(requestId, nodeIdTemp, maxOperateRound, user.getTenantKey());
                                    // 拼接多出的数据
                                    List<OperateEntity> oneByOneOperateData = chartInfoUtil.getOneByOneOperateData(maxOperateRound, requestId, nodeIdTemp, operateEntityList, user.getTenantKey());
                                    if (oneByOneOperateData.size() > 0) {
                                        operatorCount += oneByOneOperateData.size();
                                    }
                                }
                                //拼接显示操作人
                                String operatorName = ChartNodeInfoUtil.buildOperatorName(chartNodeOperatorEntity, operatorCount, user);

                                // The assembled name string, built from the operator entity and
                                // the count, becomes the node's operator label.
                                chartNodeEntity.setOperator(operatorName);
                            }
                        }
                    }

                }

            }
            // The group branch always resets the status to NOT_PASSED, even for end, robot or
            // sub-workflow nodes set PASSED above. An AUTO_FLOW_TO_NEXT_NODE exception then raises
            // it to EXCEPTION_NODE.
            if (isShowGroup) {
                //未操作，获取操作组
                long time5 = System.currentTimeMillis();
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);

                if (excepxtionNode.get(nodeIdTemp) != null
                        && excepxtionNode.get(nodeIdTemp).getExceptionType() == WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE) {
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.EXCEPTION_NODE);

                }
                // The utility returns a map whose "operatorGroupEntityList" and "operatorStr"
                // entries become the node's groups and operator text.
                Map<String, Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, nodeBaseEntity
                        , creator, operatorSetRest, freeNode_OperatorInfoEntities, operatorGroupMap);
                List<OperatorGroupEntity> operatorGroupEntityList = (List<OperatorGroupEntity>) operatorMap.get("operatorGroupEntityList");
                String operatorStr = (String) operatorMap.get("operatorStr");
                chartNodeEntity.setOperator(operatorStr);
                chartNodeEntity.setGroups(operatorGroupEntityList);
                long time6 = System.currentTimeMillis();
                chartInfoEntity.getLogList().add("rpc获取未操作节点的操作组耗时：" + (time6 - time5) + "   nodeid：" + nodeIdTemp + "   nodename：" + nodeBaseEntity.getNodeName());
            }
            // Every designed or free node gets an entry, whatever branch it took.
            nodeInfo.put(nodeIdTemp, chartNodeEntity);
        }

        long time6 = System.currentTimeMillis();
        chartInfoEntity.getLogList().add("循环遍历节点总耗时:" + (time6 - time4));
        //连线
        for (WfpNodeLinkEntity nodeLinkEntity : wfLinkList) {
            // The link loop runs after the node loop because it reads forkStartOrEndNode and
            // hadOPeratorNode, which the node loop fills.
            long linkId = nodeLinkEntity.getId();
            if (linkInfo.get(linkId) != null) {
                //已流转过的连线，检查两端节点
                long srcNodeId = nodeLinkEntity.getSrcNodeId();
                long destNodeId = nodeLinkEntity.getDestNodeId();
                // A link taken in the history is downgraded to NOT_PASSED if either end is neither
                // exempt nor operated. For example, a link from operated node 5 to node 6 with no
                // operate row becomes NOT_PASSED.
                if ((!forkStartOrEndNode.contains(destNodeId) && !hadOPeratorNode.contains(destNodeId))
                        || (!forkStartOrEndNode.contains(srcNodeId) && !hadOPeratorNode.contains(srcNodeId))) {
                    linkInfo.get(linkId).setChartStatusEnum(ChartLinkStatusEnum.NOT_PASSED);
                }
            } else {
                // Designed links never taken get a NOT_PASSED entry. Entries from history whose id
                // is not a designed link keep their recorded status.
                ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
                chartLinkEntity.setId(linkId);
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.NOT_PASSED);
                linkInfo.put(linkId, chartLinkEntity);
            }
        }

        normalChartInfoEntity.setNodeInfo(nodeInfo);
        normalChartInfoEntity.setLinkInfo(linkInfo);
        // The result carries nodeInfo, linkInfo and the filtered flowInfo, plus the request base
        // info and timing logs set earlier.
        chartInfoEntity.setNormalChartInfoEntity(normalChartInfoEntity);
        long time7 = System.currentTimeMillis();
        chartInfoEntity.getLogList().add("整个接口耗时:" + (time7 - time1));
        return chartInfoEntity;
    }

    /**
     * Per-node snapshot from one flow record: the node id, the resolved operator, the record's
     * operate time and its log type. The time is compared against exception log creation times,
     * and the operator labels intervened nodes.
     */
    private class NodeDetail {
        private long id;
        private long operator;
        private LocalDateTime lastArriveTime;
        private RequestLogTypeEnum requestLogType;

        public NodeDetail(long id, long operator, LocalDateTime lastArriveTime, RequestLogTypeEnum requestLogType) {
            this.id = id;
            this.lastArriveTime = lastArriveTime;
            this.operator = operator;
            this.requestLogType = requestLogType;
        }

        public RequestLogTypeEnum getRequestLogType() {
            return requestLogType;
        }

        public void setRequestLogType(RequestLogTypeEnum requestLogType) {
            this.requestLogType = requestLogType;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public LocalDateTime getLastArriveTime() {
            return lastArriveTime;
        }

        public void setLastArriveTime(LocalDateTime lastArriveTime) {
            this.lastArriveTime = lastArriveTime;
        }

        public long getOperator() {
            return operator;
        }

        public void setOperator(long operator) {
            this.operator = operator;
        }
    }

}
