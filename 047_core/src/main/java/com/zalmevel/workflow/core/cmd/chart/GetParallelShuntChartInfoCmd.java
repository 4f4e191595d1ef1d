/*
 * Builds the chart data for the parallel-shunt branches of one workflow request. The result maps
 * each FORK_START node id to a list holding one TreeMap per branch start node whose last operate
 * round contains a SELECT_FLOW_PARALLEL_SHUNT operation. execute checks the workflow's shunt
 * config, loads nodes and links over RPC and the request's flow records and operations from the
 * DAOs, selects branch start nodes with calculateParallelShuntNode, and builds each TreeMap with
 * getForkTreeMap. Key 0 of a TreeMap holds the flow before the shunt, built by
 * getHistoryBranchNodeInfo. Keys 1 to n each hold one branch, walked by the recursive
 * getBranchNodeInfo and then corrected by handleChartEntityStatus through instance maps that the
 * walk fills, so one instance must not run execute concurrently.
 */
package com.zalmevel.workflow.core.cmd.chart;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartLinkEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ParallelShuntBranchInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.core.util.flow.ChartInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A command whose result is keyed by fork-start node id. Each value lists the TreeMaps built for
 * that fork's shunt-operated branch start nodes, in the iteration order of a HashMap. The user and
 * cmdExecuteLog it sets are inherited from AbstractCommand and are read throughout for the tenant
 * key, user id and language.
 */
public class GetParallelShuntChartInfoCmd extends AbstractCommand<Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>>> {

    private static Logger logger = LoggerFactory.getLogger(GetParallelShuntChartInfoCmd.class);

    private long requestId;
    private long workflowId;
    private ChartInfoEntity chartInfoEntity;
    /**
     * Left false by the four-argument constructor. When true, a newly charted destination that is
     * also a current to-do node gets its one-by-one operator data from chartInfoUtil.
     */
    private boolean isForecast;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;

    @Autowired
    ChartInfoUtil chartInfoUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    private Map<Long, ChartNodeEntity> passNodeMap = new HashMap<>();

    /**
     * Source node id of each INTERVENTION flow record met during the branch walk, mapped to that
     * node's chart entity. A later non-reject, non-intervention record touching either end removes
     * the entry, so only the last state survives. handleChartEntityStatus reads it to mark the
     * node PASSED and label the operator.
     */
    private Map<Long, ChartNodeEntity> interventionNodeMap = new HashMap<>();
    /**
     * Source node id of each REJECT or REJECT_APPLY_AGREE record, filled both by the history pass
     * and by the branch walk. Any later non-reject record removes both its ends, so a node stays
     * marked only if a reject was the last record touching it. handleChartEntityStatus and the
     * fork-middle loop of getHistoryBranchNodeInfo read it.
     */
    private Map<Long, ChartNodeEntity> rejectNodeMap = new HashMap<>();
    @Resource
    private FlowExceptionLogDao flowExceptionLogDao;
    /**
     * Maps an intervened node to the user of its latest INTERVENTION record. The per-tree-map
     * reset in getForkTreeMap does not touch this map, so its entries carry across branches and
     * tree maps within one execute.
     */
    private Map<Long, Long> interventionNodeOperatorMap = new HashMap<>();

    /**
     * Leaves isForecast false, so no one-by-one operator data is fetched for current to-do nodes.
     */
    public GetParallelShuntChartInfoCmd(long requestId, long workflowId, ChartInfoEntity chartInfoEntity,
                                        WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.chartInfoEntity = chartInfoEntity;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * Same as the four-argument constructor, but also sets isForecast, which enables one-by-one
     * operator data in getBranchNodeInfo.
     */
    public GetParallelShuntChartInfoCmd(long requestId, long workflowId, ChartInfoEntity chartInfoEntity,
                                        WeaUser user, boolean isForecast) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.chartInfoEntity = chartInfoEntity;
        this.user = user;
        this.isForecast = isForecast;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * Returns an empty map when shunt display is off or when any step throws. Otherwise it adds
     * one list per fork-start node that has at least one qualifying branch start node, and one
     * TreeMap per such node.
     */
    @Override
    public Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> execute(CommandContext commandContext) {
        try {
            // Start time for the RPC timing that is written into the chart's log list after the
            // node list loads.
            long time1 = System.currentTimeMillis();
            // 结果集map
            Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> parallelShuntInfoMap = new HashMap<>();
            // Tenant key and user id scope every DAO query and RPC call below.
            String tenantKey = user.getTenantKey();
            Long userId = user.getUserId();
            // 判断当前流程是否启用了传阅
            boolean isUseParallelShunt = isUseParallelShunt(workflowId);
            if (!isUseParallelShunt) {
                return parallelShuntInfoMap;
            }
            // 获取流程节点数据
            List<WfpNodeBaseEntity> nodeBaseInfoList = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, userId);
            // Measures only the config check plus the node-list RPC, since time1 was taken before
            // both.
            long time2 = System.currentTimeMillis();
            // Appends the elapsed milliseconds to the caller-supplied chartInfoEntity's log list,
            // so the caller sees timing without reading the logger.
            chartInfoEntity.getLogList().add("rpc获取流程所有的节点数据耗时:" + (time2 - time1));
            // 获取流程所有的分叉开始节点
            List<Long> forkStartNodeInfoList = nodeBaseInfoList.stream()
                    .filter(node -> node.getNodeAttr() == WfpNodeAttr.FORK_START).map(WfpNodeBaseEntity::getId)
                    .collect(Collectors.toList());
            // 获取所有的流程操作，用于处理多轮重复操作
            List<RequestFlowInfoEntity> flowInfoList = flowInfoDao.findAllInfoByRequestId(requestId, tenantKey);
            // 将流程节点数据转换成map，方便通过id取值
            Map<Long, WfpNodeBaseEntity> nodeBaseInfoMap = nodeBaseInfoList.stream()
                    .collect(Collectors.toMap(WfpNodeBaseEntity::getId, nodeBase -> nodeBase));
            // 遍历分叉开始节点组件
            for (Long forkStartNodeId : forkStartNodeInfoList) {
                // 拿到分叉开始的后面的操作节点
                List<TreeMap<Integer, ParallelShuntBranchInfoEntity>> parallelShuntBranchList = new ArrayList<>();
                // The destinations of the fork start's outgoing links are the branch start nodes.
                // For example, links F→A and F→B give [A, B].
                List<Long> branchStartNodeIdList = wfpNodeLinkRest.getLinkBySrcNode(workflowId, forkStartNodeId, user)
                        .stream().map(WfpNodeLinkEntity::getDestNodeId).collect(Collectors.toList());
                // 计算当前的流程的操作轮次数：操作轮次与分叉中间节点发送传阅的轮次一致的节点，说明分叉中间节点已经发送传阅了
                Map<Long, Integer> nodeRoundMap = calculateParallelShuntNode(branchStartNodeIdList);
                // When none of the branch start nodes shunted in its last round, the fork start is
                // skipped and gets no key in the result, because the put below has not run yet.
                if (nodeRoundMap.size() == 0) {
                    continue;
                }
                // The list is stored before it is filled. Later adds reach the result through the
                // same reference.
                parallelShuntInfoMap.put(forkStartNodeId, parallelShuntBranchList);
                // 遍历所有的操作节点
                for (Map.Entry<Long, Integer> entry : nodeRoundMap.entrySet()) {
                    // Each key is a branch start node that passed calculateParallelShuntNode, and
                    // its value is that node's last operate round.
                    Long operateNodeId = entry.getKey();
                    // 一个操作节点的操作轮次可能会对应到多个分叉中间节点
                    Integer nodeRound = entry.getValue();
                    // 拿到当前操作节点的所有分叉聚合抄送节点
                    List<WfpNodeBaseEntity> forkMiddleNodeList = wfpNodeRest.getForkMiddleByNodeId(workflowId, requestId, operateNodeId, userId);
                    // Ids of the fork-middle nodes reachable from this operate node. Flow records
                    // touching any of them, as source or destination, are passed to
                    // getForkTreeMap.
                    List<Long> forkNodeInfoList = forkMiddleNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
                    // 拿到当前节点的流程操作与节点的逻辑数据
                    List<RequestFlowInfoEntity> forkNodeFlowInfoList = flowInfoList.stream()
                            .filter(flowInfo -> forkNodeInfoList.contains(flowInfo.getNodeId()) || forkNodeInfoList.contains(flowInfo.getDestNodeId())).collect(Collectors.toList());
                    // 获取对应节点的流程图
                    TreeMap<Integer, ParallelShuntBranchInfoEntity> treeMap =
                            getForkTreeMap(operateNodeId, nodeRound, forkNodeFlowInfoList, nodeBaseInfoMap, forkMiddleNodeList);
                    // 将流程图加入到result的list中
                    parallelShuntBranchList.add(treeMap);
                }
            }
            // Fork starts without shunted branches are absent from the map, not mapped to empty
            // lists.
            return parallelShuntInfoMap;
        } catch (Exception e) {
            // Any exception from the RPC, DAO or chart-building calls, including a missing entity
            // lookup, is logged with the request id. The partial result is discarded.
            logger.error("----GetParallelShuntChartInfoCmd--error---requestid:{}", requestId, e);
            // A fresh empty map is returned, so callers cannot tell a failure apart from a
            // workflow without shunt display.
            return new HashMap<>();
        }
    }

    /**
     * 判断当前流程是否启用并联流转
     *
     * @param workflowId
     * @return
     */
    private boolean isUseParallelShunt(long workflowId) {
        // Reads the workflow's shunt config over RPC on behalf of the current user.
        WfpParallelShuntConfigEntity parallelShuntConfig = wfpParallelShuntConfigRest.getParallelShuntConfig(workflowId, user.getUserId());
        // A missing config counts as disabled.
        if (parallelShuntConfig == null) {
            return false;
        }
        // Both flags go through DataTransUtil.getIntValue before the comparison, so they are
        // compared as ints.
        int allowUseAndDiverted = DataTransUtil.getIntValue(parallelShuntConfig.getAllowUseAndDiverted());
        int showType = DataTransUtil.getIntValue(parallelShuntConfig.getShowType());
        // Shunt charts are built only when both allowUseAndDiverted and showType equal 1. Any
        // other combination returns false.
        return allowUseAndDiverted == 1 && showType == 1;
    }

    /**
     * 计算这个节点是否有使用传阅，并且获取最大的传阅的轮次
     *
     * @param nodeList
     * @return
     */
    private Map<Long, Integer> calculateParallelShuntNode(List<Long> nodeList) {
        // 如果节点为空直接退出
        if (nodeList.size() == 0) {
            // An empty branch start list returns at once, without querying operations.
            return new HashMap<>();
        }
        // 存储结果之用
        HashMap<Long, Integer> nodeRoundMap = new HashMap<>();
        // 1.获取当前流程此节点操作列表（切割条件是传阅操作批次保持一致，或流转到下一个节点）
        List<OperateEntity> allRoundOperateList = operateDao.findNodeAllRoundOperateList(requestId, nodeList, user.getTenantKey());
        // 2.group操作列表按照wfpnodeid和操作轮次分组
        Map<Long, Map<Integer, List<OperateEntity>>> nodeGroupOperateMap = allRoundOperateList.parallelStream()
                .collect(Collectors.groupingBy(OperateEntity::getNodeId, Collectors.groupingBy(OperateEntity::getOperateRound)));
        // 3.取nodeid相同的里，取 操作轮次最大的列表且此轮次列表里面有一条操作来源于传阅时，
        // 对应的wfpnodeid就是流程里面传阅的节点，跟踪这个节点可以确定流程里面有哪些经过了传阅分支
        // 3.1遍历主流程的节点列表
        for (Map.Entry<Long, Map<Integer, List<OperateEntity>>> entry : nodeGroupOperateMap.entrySet()) {
            // Operations of one node, grouped by operate round.
            Map<Integer, List<OperateEntity>> value = entry.getValue();
            // 3.2 拿到到每个节点的最后一轮操作
            Set<Integer> roundSet = value.keySet();
            // Only the highest round counts. For rounds {1, 2, 3} this is 3, so a node that
            // shunted in round 2 but not in round 3 is not selected.
            Optional<Integer> maxRoundOptional = roundSet.stream().max(Integer::compare);
            // groupingBy creates a key only when an operation exists, so each inner map has at
            // least one round and this branch is taken for every entry.
            if (maxRoundOptional.isPresent()) {
                Integer maxRound = maxRoundOptional.get();
                // 3.3拿到当前节点的操作列表
                List<OperateEntity> operateEntities = value.get(maxRound);
                // 3.4判断当前节点是否启用了传阅，且最后一轮操作为传阅的操作
                WfpAssignFlowRpcDto assignFlowInfo = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId, entry.getKey(), user);
                // A node is kept only if its assign-flow config is enabled and its last round has
                // at least one SELECT_FLOW_PARALLEL_SHUNT operation. An ADD_SIGN_PARALLEL_SHUNT
                // operation alone does not qualify here, although getForkTreeMap counts it as a
                // shunt operation.
                if (!(assignFlowInfo.isEnable() &&
                        operateEntities.stream()
                                .anyMatch(operateEntity -> operateEntity.getUserSource() == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT))) {
                    continue;
                }
                // 如果启用了传阅且最后一轮有传阅的操作，就记录节点id和其最后一轮操作轮次
                nodeRoundMap.put(entry.getKey(), maxRound);

            }
        }
        // Maps each qualifying node id to its last round. It is empty when no node qualifies, and
        // execute then skips the fork start.
        return nodeRoundMap;
    }

    /**
     * 计算分叉中间节点的流程图
     *
     * @param operateNodeId       操作节点id
     * @param nodeRound           节点轮次
     * @param flowInfoList        流程数据
     * @param nodeBaseInfoMap     流程节点数据
     * @param forkMiddleNodeList
     * @return
     */
    private TreeMap<Integer, ParallelShuntBranchInfoEntity> getForkTreeMap(Long operateNodeId, Integer nodeRound, List<RequestFlowInfoEntity> flowInfoList,
                                                                           Map<Long, WfpNodeBaseEntity> nodeBaseInfoMap, List<WfpNodeBaseEntity> forkMiddleNodeList) {
        // A TreeMap, so the history entry at key 0 sorts before branches 1 to n.
        TreeMap<Integer, ParallelShuntBranchInfoEntity> treeMap = new TreeMap<>();
        // Loaded with a null node list, unlike the call in calculateParallelShuntNode. The result
        // is grouped by getFormOperateLogId, and both branch builders look that map up with a flow
        // record's from-operate-log id.
        List<OperateEntity> nodeAllRoundOperateList = operateDao.findNodeAllRoundOperateList(requestId, null, user.getTenantKey());
        Map<Long, List<OperateEntity>> allOperateMap = nodeAllRoundOperateList.stream().collect(Collectors.groupingBy(OperateEntity::getFormOperateLogId));

        // Current to-do node ids. They decide whether a chart node shows as CURRENT_NODE or
        // PASSED.
        List<Long> currentNodeIdList = currentNodeDao.findNodeIdByRequestId(requestId, user.getTenantKey());
        // 拿到该节点，制定轮次上的所有操作
        List<OperateEntity> operateEntityList = operateDao.findNodeOperateByOperateRound(requestId, operateNodeId, nodeRound, user.getTenantKey());
        // 区分开哪些是来源于分叉的操作
        List<OperateEntity> shuntOperates = operateEntityList.stream().filter(operateEntity -> operateEntity.getUserSource() == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT ||
                operateEntity.getUserSource() == OperateUserSourceEnum.ADD_SIGN_PARALLEL_SHUNT).collect(Collectors.toList());
        // 区分开哪些处理分叉以外的节点
        List<OperateEntity> nonShuntOperates = operateEntityList.stream().filter(operateEntity -> operateEntity.getUserSource() != OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT &&
                operateEntity.getUserSource() != OperateUserSourceEnum.ADD_SIGN_PARALLEL_SHUNT).collect(Collectors.toList());
        // Without shunt operations in this round the returned TreeMap is empty, and execute still
        // adds it to the fork's list.
        if (shuntOperates.size() > 0) {
            // 处理当前主流程节点上的操作步骤
            long formOperateLogId = shuntOperates.get(0).getFormOperateLogId();
            // The first shunt operation's log id and receive time locate the flow record that
            // delivered the request into the operate node.
            LocalDateTime receiveDatetime = shuntOperates.get(0).getReceiveDatetime();
            // This record's id splits flowInfoList into history (smaller ids) and the shunted flow
            // (larger ids), and its link forms the first link of every branch.
            RequestFlowInfoEntity flowInfoEntity = flowInfoDao.findFlowInfoByDestNodeAndOperateLogId(requestId, operateNodeId, formOperateLogId, receiveDatetime, user.getTenantKey());
            // 拿到当前节点在before生成的操作之前，所有的操作轮次工作流程流转逻辑
            List<RequestFlowInfoEntity> historyFlowInfo = flowInfoList.stream()
                    .filter(flowInfo -> flowInfo.getId() < flowInfoEntity.getId()).collect(Collectors.toList());
            // Key 0 appears only when earlier records exist, so a TreeMap may start at key 1.
            if (historyFlowInfo.size() > 0) {
                // 指定节点的当前轮次操作的历史工作流程工作流程逻辑
                ParallelShuntBranchInfoEntity historyBranchNodeInfo = getHistoryBranchNodeInfo(historyFlowInfo, allOperateMap, forkMiddleNodeList);
                // The history pass runs before the reset below. Reject marks it leaves in
                // rejectNodeMap are therefore cleared and do not reach the shunt branches.
                treeMap.put(0, historyBranchNodeInfo);
            }
            // 为避免两次取到同一个值，在循环前将这两个值清空
            passNodeMap = new HashMap<>();
            // passNodeMap, interventionNodeMap and rejectNodeMap are replaced, not cleared, once
            // per TreeMap. All branches of this TreeMap share them, and the branch walks that
            // follow fill them.
            interventionNodeMap = new HashMap<>();
            rejectNodeMap = new HashMap<>();
            // 拿到当前节点经过传阅之后的所有流程
            List<RequestFlowInfoEntity> allFlowInfo = flowInfoList.stream()
                    .filter(flowInfo -> flowInfo.getId() > flowInfoEntity.getId()).collect(Collectors.toList());
            // Branch keys start at 1 and follow the order of shuntOperates. With three shunt
            // operations, keys 1, 2 and 3 are used.
            int count = 1;
            // 遍历经过了传阅的流程的节点操作
            for (OperateEntity operate : shuntOperates) {
                // 构建返回值对象
                ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity = new ParallelShuntBranchInfoEntity();
                // Stored before it is filled. The node, link and flow data set below reach the
                // TreeMap through the reference.
                treeMap.put(count, parallelShuntBranchInfoEntity);
                // 判断当前是否是待办
                boolean isDoing = OperateRemarkEnum.isToDoRight(operate.getIsRemark());
                // 节点数据列表
                Map<Long, ChartNodeEntity> nodeInfo = new HashMap<>();
                // 处理当前循环的节点数据
                WfpNodeBaseEntity nodeEntity = nodeBaseInfoMap.get(operateNodeId);
                // Each branch starts with the operate node itself, marked as the first node.
                ChartNodeEntity chartNodeEntity = new ChartNodeEntity();
                chartNodeEntity.setNodeId(nodeEntity.getId());
                chartNodeEntity.setNodeName(nodeEntity.getNodeName());
                chartNodeEntity.setNodeAttr(nodeEntity.getNodeAttr());
                chartNodeEntity.setNodeType(nodeEntity.getNodeType());
                // 如果待办在当前节点上，且存在类型是待办中，则此节点的类型为待办
                ChartNodeStatusEnum chartNodeStatusEnum = currentNodeIdList.contains(operateNodeId) &&
                        isDoing ? ChartNodeStatusEnum.CURRENT_NODE : ChartNodeStatusEnum.PASSED;
                // 缺失了干预的类型
                chartNodeEntity.setNodeStatusEnum(chartNodeStatusEnum);
                // 当前节点上所有来源于传阅的操作 和 其他操作的列表
                List<OperateEntity> operateEntities = new ArrayList<>();
                // One shunt operation plus every non-shunt operation of the round. With 1 shunt
                // and 2 other operations, the operator text names the shunt user and counts 3
                // people.
                operateEntities.add(operate);
                operateEntities.addAll(nonShuntOperates);
                // 当前节点的操作者
                chartNodeEntity.setOperator(buildOperateName(operateEntities));
                // 当前操作使用的来源id
                chartNodeEntity.setFromOperateLogIds(String.valueOf(flowInfoEntity.getFromOperateLogId()));
                // 结果集中是否是第一个，如果是试用发起人和名字
                chartNodeEntity.setFirstNode(true);
                // 完成当前节点的结果集创建
                nodeInfo.put(nodeEntity.getId(), chartNodeEntity);

                // 创建当前路径的结果值
                Map<Long, ChartLinkEntity> linkInfo = new HashMap<>();
                // The link that carried the request into the operate node, taken from the
                // splitting flow record. It is always shown as PASSED.
                ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
                chartLinkEntity.setId(flowInfoEntity.getLinkId());
                chartLinkEntity.setNodeId(flowInfoEntity.getNodeId());
                chartLinkEntity.setDestNodeId(operateNodeId);
                // 当前是传阅到下一个节点的，状态一直为提交
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.PASSED);
                // Keyed by link id, so a later flow record on the same link replaces this entry.
                linkInfo.put(flowInfoEntity.getLinkId(), chartLinkEntity);

                // 由于前端按照此实体来判断路径上工作流操作的动作，但是在此之前已经对流程是否流转做了判断，所有
                // 这里做了一个空，如果可以直接进入此方法，则直接给前端返回这条可以展示的流程
                List<RequestFlowInfoEntity> flowInfoEntities = new ArrayList<>();
                // Same rule as in getBranchNodeInfo and getHistoryBranchNodeInfo. The record is
                // passed on only if its link id is 0 or its data source is ET, and its type is
                // custom flow, reject, reject-apply-agree, designated flow or
                // submit-to-reject-node.
                OperateSmallTypeEnum operateSmallType = flowInfoEntity.getOperateSmallType();
                RequestOperateTypeEnum operateType = flowInfoEntity.getOperateType();
                // 如果 链接id是0 或则是 这条流程是错误流程且需要被进行展示的情况下，存储这条被分支的记录
                boolean isNeedAddFlowInfo = (flowInfoEntity.getLinkId() == 0 || flowInfoEntity.getDataSrc() == DataSrcEnum.ET.getValue()) &&
                        (operateType == RequestOperateTypeEnum.CUSTOM_FLOW || operateType == RequestOperateTypeEnum.REJECT ||
                                operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE
                                || operateSmallType == OperateSmallTypeEnum.DESIGNATED_FLOW || operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE);
                // For example, a REJECT record with link id 0 is added, while an ordinary submit
                // over a real link is left out.
                if (isNeedAddFlowInfo) {
                    flowInfoEntities.add(flowInfoEntity);
                }
                // The branch entity now owns these collections. getBranchNodeInfo fetches them
                // again and adds to them in place.
                parallelShuntBranchInfoEntity.setNodeInfo(nodeInfo);
                parallelShuntBranchInfoEntity.setLinkInfo(linkInfo);
                parallelShuntBranchInfoEntity.setFlowInfo(flowInfoEntities);

                // 拿到当前分支中来源于传阅的那批操作的人员id范围，后续跟踪的人员流程范围都从这里取
                List<Long> branchOperateList = operateEntities.stream().map(OperateEntity::getUserId).collect(Collectors.toList());
                // 做了个记录，用于拿到进行合并时取到每一个节点的最早操作的fromoperatelog
                Map<Long, Set<Long>> nodeFromLogMap = new HashMap<>();
                // Starts the walk at the operate node with isFirst true and a flow-info id bound
                // of 0. nodeFromLogMap is new for each branch, so the from-log ids of one branch
                // do not mix with another's.
                getBranchNodeInfo(operateNodeId, formOperateLogId, allFlowInfo, allOperateMap, parallelShuntBranchInfoEntity,
                        nodeBaseInfoMap, currentNodeIdList, branchOperateList, true, 0L, nodeFromLogMap);
                // 当前分支结束之后对当前分支的节点再进行一遍遍历，完成驳回，干预的状态矫正
                handleChartEntityStatus(parallelShuntBranchInfoEntity);
                // Runs only after the whole walk, because reject and intervention marks from later
                // records must be settled before node states are corrected.
                count++;
            }
        }
        // Possibly empty, and otherwise holds key 0 (when history exists) and keys 1 to n.
        return treeMap;
    }

    /**
     * 获取当前分支的工作流流转数据
     *
     * @param nodeId                                     当前节点id
     * @param fromOperateLogId                           当前节点作为上一个节点时使用的 from
     * @param allFlowInfo                                所有的流程数据
     * @param operateMap                                 所有的操作者数据
     * @param parallelShuntBranchInfoEntity              当前分支流程图的实体
     * @param nodeBaseInfoMap                            所有节点数据
     * @param currentNodeIdList                          当前待办节点数据
     * @param branchOperateList                          当前分支中各节点的操作者范围
     * @param isFirst                                    是否是当前分治的第一个递归
     * @param flowInfoId                                 上一节点的工作流数据id
     * @param nodeFromLogMap                             一个防止重复加上operatelog的判断器
     */
    private void getBranchNodeInfo(Long nodeId, Long fromOperateLogId, List<RequestFlowInfoEntity> allFlowInfo,
                                   Map<Long, List<OperateEntity>> operateMap, ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity,
                                   Map<Long, WfpNodeBaseEntity> nodeBaseInfoMap, List<Long> currentNodeIdList, List<Long> branchOperateList,
                                   boolean isFirst, Long flowInfoId, Map<Long, Set<Long>> nodeFromLogMap) {
        // All three collections are the branch entity's own instances, so every recursion level
        // adds to the same node, link and flow lists.
        Map<Long, ChartNodeEntity> nodeInfo = parallelShuntBranchInfoEntity.getNodeInfo();
        Map<Long, ChartLinkEntity> linkInfo = parallelShuntBranchInfoEntity.getLinkInfo();
        List<RequestFlowInfoEntity> flowInfoList = parallelShuntBranchInfoEntity.getFlowInfo();
        // 拿到当前的 节点id（记为下一个节点）
        List<OperateEntity> operateEntities = Optional.ofNullable(operateMap.get(fromOperateLogId)).orElse(new ArrayList<>());
        // 下一个节点是否是传阅的分支的标识
        boolean isParallelShunt = operateEntities.size() > 0 ? operateEntities.get(0).getUserSource() == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT || operateEntities.get(0).getUserSource() == OperateUserSourceEnum.SELECT_FLOW : false;
        // 下一个节点的操作者id
        Set<Long> nodeUserSet = operateEntities.stream().map(OperateEntity::getUserId).collect(Collectors.toSet());
        // 拿到符合要求的全部流程数据，主要包含了两个筛选条件，1 是指定表单 2 是操作者要在操作列表中
        List<RequestFlowInfoEntity> requestFlowInfoEntities = allFlowInfo.stream()
                .filter(flowInfo -> flowInfo.getNodeId() == nodeId && nodeUserSet.contains(flowInfo.getUserId())).collect(Collectors.toList());
        // 如果不是第一个（即后续孩子递归用），则要从混合列表中筛出符合的数据
        if (!isFirst) {
            // 拿到上一节点传阅分支的人，下一个节点如果中途有新的人加入协办的情况，我们就不跟踪这个人了
            branchOperateList = operateEntities.stream().filter(operate -> operate.getNodeId() == nodeId)
                    .map(OperateEntity::getUserId).collect(Collectors.toList());
            // 筛选当前节点 并且操作者列表在 传来的下一个节点的操作之中的流程逻辑
            requestFlowInfoEntities = allFlowInfo.stream()
                    .filter(flowInfo -> flowInfo.getNodeId() == nodeId && nodeUserSet.contains(flowInfo.getUserId()) && flowInfo.getId() > flowInfoId).collect(Collectors.toList());
            // 如果上一个指定轮次匹配条件没有取到，下一个节点通过fromid进行一次重新获取下（这种情况发生与传阅时，没有新人被加入进去）
            if (requestFlowInfoEntities.size() == 0) {
                // Fallback when no record matched by operator. It takes records from this node
                // that share the incoming from-operate-log id, ignoring who operated, still
                // limited to ids after the parent record.
                requestFlowInfoEntities = allFlowInfo.stream()
                        .filter(flowInfo -> flowInfo.getNodeId() == nodeId && flowInfo.getFromOperateLogId() == fromOperateLogId && flowInfo.getId() > flowInfoId)
                        .collect(Collectors.toList());
            }
        }
        // 遍历符合要求的流程数据
        for (RequestFlowInfoEntity flowInfo : requestFlowInfoEntities) {
            // 操作者id
            long userId = flowInfo.getUserId();
            // 判断当前流转数据操作人是否是在当前分支操作中
            if (!branchOperateList.contains(userId) && branchOperateList.size() != 0 &&
                    (flowInfo.getOperateType() != RequestOperateTypeEnum.INTERVENTION && flowInfo.getOperateType() != RequestOperateTypeEnum.WITH_DRAW)) {
                // Skips a record whose user is outside the branch's operator list, unless that
                // list is empty or the record is an INTERVENTION or WITH_DRAW. In later calls the
                // list holds the users who operated on this node under the incoming log id.
                continue;
            }
            // 本节点id
            long nodeIdTemp = flowInfo.getNodeId();
            // 下一个节点id
            long destNodeId = flowInfo.getDestNodeId();
            // 判断下一个节点的重复问题，如果下一个节点不是传阅操作的午渔节点，且现在获取到的下一个节点已经在返回结果中，则不继续进行处理
            if (!isParallelShunt && nodeInfo.get(destNodeId) != null && flowInfo.getOperateType() != RequestOperateTypeEnum.WITH_DRAW) {
                // Only the first node and fork-middle destinations enter nodeInfo. This skips a
                // record leading to one of those already charted when the incoming operations were
                // not a flow selection and the record is not a withdraw.
                continue;
            }
            // 获取当前节点的from
            long fromOperateLogIdTemp = flowInfo.getFromOperateLogId();
            // 获取当前节点的操作列表（操作信息，from一致的都可以算上，这里可以拿到操作轮次和 所有操作记录）
            List<OperateEntity> operateEntityList = operateMap.get(fromOperateLogIdTemp);
            // 初始化 当前节点操作时的操作轮次 和 操作状态
            int operateRound = 0;
            // Stays 0 and false when no operations exist for the record's from-log id.
            boolean isDoing = false;
            // 如果有操作才赋值从第一条拿操作轮次，否则做默认值
            if (operateEntityList != null && operateEntityList.size() > 0) {
                // The round comes from the first operation of the group, assuming every operation
                // sharing a log id has the same round.
                operateRound = operateEntityList.get(0).getOperateRound();
                // The node counts as in progress when any operation in the group satisfies
                // isSubmitRight.
                isDoing = operateEntityList.stream().anyMatch(operateEntity -> OperateRemarkEnum.isSubmitRight(operateEntity.getIsRemark()));
            }
            // 获取流程逻辑的流程中使用的链接id
            long linkId = flowInfo.getLinkId();
            // 当前流程逻辑的来源
            int dataSrc = flowInfo.getDataSrc();
            // 当前流程逻辑的工作流操作类型
            RequestOperateTypeEnum operateType = flowInfo.getOperateType();
            // Small type of the record, checked only by the flow-list rule below.
            OperateSmallTypeEnum operateSmallType = flowInfo.getOperateSmallType();
            // Same rule as for the branch's first link. Records matching it are listed for the
            // front end in addition to being drawn as links.
            boolean isNeedAddFlowInfo = (linkId == 0 || dataSrc == DataSrcEnum.ET.getValue()) &&
                    (operateType == RequestOperateTypeEnum.CUSTOM_FLOW || operateType == RequestOperateTypeEnum.REJECT ||
                            operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE
                            || operateSmallType == OperateSmallTypeEnum.DESIGNATED_FLOW || operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE);
            // Records can be added more than once when the recursion meets the same record through
            // different paths.
            if (isNeedAddFlowInfo) {
                flowInfoList.add(flowInfo);
            }
            // 是下一个节点的节点id对应的历史实体类
            WfpNodeBaseEntity nodeEntity = nodeBaseInfoMap.get(destNodeId);
            // Set only when nodeInfo has no entity for the destination, so the entity is added
            // once and reused afterwards.
            boolean chartNodeIsNew = false;
            // 取历史使用过的流程节点
            ChartNodeEntity chartNodeEntity = nodeInfo.get(nodeEntity.getId());
            // 初始化逐人值
            List<OperateEntity> oneByOneOperateData = new ArrayList<>();
            // True only in forecast mode, for a new destination that is a current to-do node and
            // has one-by-one data.
            boolean isShowOneByOne = false;
            // 如果历史没有，说明下一个节点还没有做过
            if (chartNodeEntity == null) {
                // 将标识改为true
                chartNodeIsNew = true;
                // 新建一个节点对象
                chartNodeEntity = new ChartNodeEntity();
                // 复制节点id，名称，属性和类型
                chartNodeEntity.setNodeId(nodeEntity.getId());
                // Copies the destination node's definition. A missing definition in
                // nodeBaseInfoMap throws, and execute's catch returns an empty result.
                chartNodeEntity.setNodeName(nodeEntity.getNodeName());
                chartNodeEntity.setNodeAttr(nodeEntity.getNodeAttr());
                chartNodeEntity.setNodeType(nodeEntity.getNodeType());
                // 判断如果是预测，如果是待办节点，则要取逐人
                if (isForecast && currentNodeIdList.contains(destNodeId)) {
                    // The operation group may be null here. chartInfoUtil receives it as it is,
                    // together with the round taken above.
                    oneByOneOperateData = chartInfoUtil.getOneByOneOperateData(operateRound, requestId, destNodeId, operateEntityList, user.getTenantKey());
                    // An empty list leaves isShowOneByOne false, so no extra operators are
                    // appended.
                    if (oneByOneOperateData.size() > 0) {
                        isShowOneByOne = true;
                    }
                }
            }
            // 判断当前流转数据是否是驳回，如果不是驳回或回退的流转数据，则将节点数据放入到通过节点数据中
            if (operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                // A non-reject record clears reject marks on both its ends. A later pass over the
                // same node therefore removes an earlier reject.
                rejectNodeMap.remove(nodeIdTemp);
                rejectNodeMap.remove(destNodeId);
                if (operateType == RequestOperateTypeEnum.INTERVENTION) {
                    // The stored entity may be the destination's chart node or a fresh one not yet
                    // in nodeInfo. Only the key matters to handleChartEntityStatus.
                    interventionNodeMap.put(nodeIdTemp, chartNodeEntity);
                    // A later intervention from the same node replaces the stored user, so the
                    // last intervener's name is shown.
                    interventionNodeOperatorMap.put(nodeIdTemp, userId);
                } else {
                    // Any non-reject, non-intervention record on either end cancels an earlier
                    // intervention mark.
                    interventionNodeMap.remove(nodeIdTemp);
                    interventionNodeMap.remove(destNodeId);
                }
                // Both ends are recorded as passed for this TreeMap's branches.
                passNodeMap.put(nodeIdTemp, chartNodeEntity);
                passNodeMap.put(destNodeId, chartNodeEntity);
            } else {
                // A reject marks only the source node, and handleChartEntityStatus later turns
                // that node into REJECT_NODE if it is in nodeInfo.
                rejectNodeMap.put(nodeIdTemp, chartNodeEntity);
            }
            // 当前流程的状态
            ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
            // 放置流程链接id，从上一个赋值
            chartLinkEntity.setId(linkId);
            // 放置来源id和去向id
            chartLinkEntity.setNodeId(flowInfo.getNodeId());
            // The link is drawn from the record's own nodes, so rejects appear as links pointing
            // back to earlier nodes.
            chartLinkEntity.setDestNodeId(destNodeId);
            // 用工作流操作信息来判断流程操作的状态
            chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.PASSED);
            // REJECT and CUSTOM_FLOW get their own link states. All other types, including
            // REJECT_APPLY_AGREE, stay PASSED.
            if (operateType == RequestOperateTypeEnum.REJECT) {
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.REJECT);
            } else if (operateType == RequestOperateTypeEnum.CUSTOM_FLOW) {
                // Custom-flow links keep their own state so the chart can show them apart from
                // passed links.
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.CUSTOM_FLOW);
            }

            // One entry per link id, last record wins. A REJECT followed by a pass over the same
            // link ends as PASSED.
            linkInfo.put(linkId, chartLinkEntity);
            // 判断如果不是分叉抄送点就不重复了，直接跳过
            if (nodeEntity.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
                // A destination that is not FORK_MIDDLE still gets its link, but no node entry and
                // no recursion, so tracking of the branch ends there.
                continue;
            }

            // CURRENT_NODE needs both a to-do entry for the destination and an operation with
            // submit right. Otherwise the node is PASSED.
            chartNodeEntity.setNodeStatusEnum(currentNodeIdList.contains(destNodeId) && isDoing ? ChartNodeStatusEnum.CURRENT_NODE : ChartNodeStatusEnum.PASSED);
            // 拿到下一个节点中，匹配这个节点id和父节点from的操作记录
            List<OperateEntity> batchNumOperateList = Optional.ofNullable(operateMap.get(fromOperateLogIdTemp)).orElse(new ArrayList<>())
                    .stream().filter(item -> item.getNodeId() == nodeEntity.getId()).collect(Collectors.toList());
            // 指定轮次的下一步节点操作需要加上上级的操作，因为后面的流程中，这两个也都算上了，前端要显示他们上游流程的操作
            chartNodeEntity.getOperateEntities().addAll(batchNumOperateList);
            // 判断流程有没有异常
            if (chartNodeEntity.getOperateEntities().size() == 0) {
                // The exception log is read only for fork-middle nodes left without any operation.
                List<FlowExceptionLogEntity> flowExceptionList = Optional.ofNullable(flowExceptionLogDao.getFlowException(requestId, user.getTenantKey())).orElse(new ArrayList<>());
                // Wrapping both sides in commas makes the match exact. With passed ids "12,305",
                // id 305 matches ",12,305," but id 30 does not.
                if (flowExceptionList.stream().filter(item -> ("," + item.getPassedNodeIds() + ",").contains("," + nodeEntity.getId() + ",")).count() > 0) {
                    chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.EXCEPTION_NODE);
                }
            }
            // 固定显示操作人，没有异常情况下，根据操作人来设置当前节点状态（正常通过或待办中）
            if (isShowOneByOne) {
                // One-by-one operators are appended after the real operations and before
                // deduplication, so they count in the operator total.
                chartNodeEntity.getOperateEntities().addAll(oneByOneOperateData);
            }
            // Keeps the first operation of each user, in list order. Users [7, 9, 7] become [7,
            // 9], and the operator text counts 2 people.
            Set<Long> userIdSet = chartNodeEntity.getOperateEntities().stream().map(OperateEntity::getUserId).collect(Collectors.toSet());
            // 构建新的操作者列表
            List<OperateEntity> newOperateEntityList = new ArrayList<>();
            // Removing a user from the set after the first hit makes later duplicates of that user
            // fail the contains check.
            for (OperateEntity entity : chartNodeEntity.getOperateEntities()) {
                if (userIdSet.contains(entity.getUserId())) {
                    newOperateEntityList.add(entity);
                    userIdSet.remove(entity.getUserId());
                }
            }
            // Operator text is rebuilt from the deduplicated list each time this node is reached
            // again.
            chartNodeEntity.setOperator(buildOperateName(newOperateEntityList));
            // The from-log id set of a node grows across the branch's recursion, because
            // nodeFromLogMap lives for the whole branch.
            Set<Long> fromOperateLogSet = nodeFromLogMap.get(nodeEntity.getId());
            if (fromOperateLogSet == null) {
                fromOperateLogSet = new HashSet<>();
                nodeFromLogMap.put(nodeEntity.getId(), fromOperateLogSet);
            }
            fromOperateLogSet.add(fromOperateLogIdTemp);
            // Ids are sorted numerically before joining. For example, {42, 17} becomes "17,42".
            chartNodeEntity.setFromOperateLogIds(fromOperateLogSet.stream().sorted().map(item -> String.valueOf(item)).collect(Collectors.joining(",")));
            // 将节点信息添入返回实体类
            if (chartNodeIsNew) {
                // Existing entities were updated in place, so only new ones need to be inserted.
                nodeInfo.put(nodeEntity.getId(), chartNodeEntity);
            }
            // 同样构建下一个节点所需要的 节点逻辑等等数据
            getBranchNodeInfo(destNodeId, fromOperateLogIdTemp, allFlowInfo, operateMap,
                    parallelShuntBranchInfoEntity, nodeBaseInfoMap, currentNodeIdList, branchOperateList, false, flowInfo.getId(),
                    nodeFromLogMap);
        }

    }

    /**
     * 提供虚拟节点currentNodeId、当前节点操作人员信息，构建当前节点操作人员
     *
     * @param operateEntityList
     * @return
     */
    private String buildOperateName(List<OperateEntity> operateEntityList) {
        // Null or empty input yields an empty operator string.
        if (operateEntityList == null || operateEntityList.size() == 0) {
            return "";
        }
        // The shown name is always the first operation's user, as resolved by OrgUtil.
        String operatorName = OrgUtil.getUser(operateEntityList.get(0).getUserId()).getUserName();
        // With two or more operations, the text combines the first name with the count.
        if (operateEntityList.size() > 1) {
            // Fetches label 68103 in the user's language, with the given default. {0} becomes the
            // first name and {1} the list size, so three operations for user X give the template
            // filled with X and 3. quoteReplacement keeps any $ or \ in a name literal.
            operatorName = SystemEnv
                    .getHtmlLabelName(68103L, user.getLanguageId(), user.getTenantKey(), "{0}等{1}人")
                    .replaceAll("\\{0\\}", Matcher.quoteReplacement(operatorName))
                    .replaceAll("\\{1\\}", operateEntityList.size() + "");
        }
        // A single operation returns just that user's name.
        return operatorName;
    }

    /**
     * Corrects node states after a branch walk, using the marks collected for this TreeMap.
     */
    private void handleChartEntityStatus(ParallelShuntBranchInfoEntity parallelShuntBranchInfoEntity) {
        // Only nodes in this branch's nodeInfo are corrected. Marks for nodes not charted here
        // have no effect.
        Map<Long, ChartNodeEntity> nodeInfo = parallelShuntBranchInfoEntity.getNodeInfo();
        // 图形化模板点击干预功能后，再点击退回需要修复退回的状态
        for (Map.Entry<Long, ChartNodeEntity> entry : nodeInfo.entrySet()) {
            // Keys match the node ids used in rejectNodeMap and interventionNodeMap.
            Long nodeId = entry.getKey();
            // Changes are made on the entity stored in the branch, so no reinsertion is needed.
            ChartNodeEntity chartNodeEntity = entry.getValue();
            //驳回操作优先级最高：当该节点状态为驳回状态，需要修改为驳回
            if (rejectNodeMap.get(nodeId) != null) {
                // A node last touched by a reject becomes REJECT_NODE.
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.REJECT_NODE);
            }

            //如果该节点之前处于干预状态， 则需要统计干预的点
            boolean isInterventionNode = false;
            // This check runs after the reject check, so a node present in both maps ends as
            // PASSED.
            if (interventionNodeMap.get(nodeId) != null) {
                // An intervened node shows as passed, whatever state the walk gave it.
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
                // Flags the node for the operator relabelling below.
                isInterventionNode = true;
            }
            // Runs only for intervened nodes, so other operator texts stay as the walk built them.
            if (isInterventionNode) {
                // Falls back to the existing operator text when no intervening user was recorded.
                String userName = chartNodeEntity.getOperator();
                // Set from the latest INTERVENTION record, which may come from an earlier TreeMap
                // because this map is not reset.
                Long interventionUserId = interventionNodeOperatorMap.get(nodeId);
                // When an intervening user exists, that user's name replaces the operator text.
                if (interventionUserId != null) {
                    // Name is resolved through UserUtil, not OrgUtil as in buildOperateName.
                    userName = UserUtil.getUserName(interventionUserId);
                }
                // Appends label 57858, with its default text, inside full-width parentheses after
                // the name.
                chartNodeEntity.setOperator(userName + "（" + SystemEnv.getHtmlLabelName(57858L, "干预") + "）");
            }
        }
    }


    /**
     * 基于当前操作（需要展示历史流程的）节点，构建当前节点接收的流转数据、节点源操作信息的合并数据
     *
     * @param historyFlowInfo
     * @param allOperateMap
     * @param forkMiddleNodeList
     * @return
     */
    private ParallelShuntBranchInfoEntity getHistoryBranchNodeInfo(List<RequestFlowInfoEntity> historyFlowInfo,
                                                                   Map<Long, List<OperateEntity>> allOperateMap,
                                                                   List<WfpNodeBaseEntity> forkMiddleNodeList) {
        // Builds the key-0 entry from all flow records before the shunt. Links come from every
        // record, and nodes only from the given fork-middle list.
        ParallelShuntBranchInfoEntity parallelShuntBranchInfo = new ParallelShuntBranchInfoEntity();
        // These collections start empty and become the history entity's own at the end.
        Map<Long, ChartNodeEntity> nodeInfo = new HashMap<>();
        Map<Long, ChartLinkEntity> linkInfo = new HashMap<>();
        // Receives only records that pass the flow-list rule below.
        List<RequestFlowInfoEntity> flowInfoList = new ArrayList<>();
        // 遍历历史流程
        for (RequestFlowInfoEntity flowInfo : historyFlowInfo) {
            // 存储节点，获取目的节点
            long nodeIdTemp = flowInfo.getNodeId();
            // Both ends of the record feed the reject bookkeeping.
            long destNodeId = flowInfo.getDestNodeId();
            // 构建流程
            long linkId = flowInfo.getLinkId();
            // Used together with linkId in the flow-list rule.
            int dataSrc = flowInfo.getDataSrc();
            // A new empty entity, used only as a non-null marker in rejectNodeMap. It never enters
            // nodeInfo.
            ChartNodeEntity chartNodeEntity = new ChartNodeEntity();
            // 新构建驳回的存储逻辑
            RequestOperateTypeEnum operateType = flowInfo.getOperateType();
            // Small type for the flow-list rule, as in the other builders.
            OperateSmallTypeEnum operateSmallType = flowInfo.getOperateSmallType();
            // Same flow-list rule as for the branch links.
            boolean isNeedAddFlowInfo = (linkId == 0 || dataSrc == DataSrcEnum.ET.getValue()) &&
                    (operateType == RequestOperateTypeEnum.CUSTOM_FLOW || operateType == RequestOperateTypeEnum.REJECT ||
                            operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE
                            || operateSmallType == OperateSmallTypeEnum.DESIGNATED_FLOW || operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE);
            // Matching records go to the front end in walk order.
            if (isNeedAddFlowInfo) {
                flowInfoList.add(flowInfo);
            }
            // 判断当前流转数据是否是驳回，如果不是驳回或回退的流转数据，则将节点数据放入到通过节点数据中
            if (operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                // A later non-reject record clears reject marks on both ends, so only a trailing
                // reject keeps a node marked.
                rejectNodeMap.remove(nodeIdTemp);
                rejectNodeMap.remove(destNodeId);
            } else {
                // Marks the source node of a reject. The fork-middle loop below reads the mark.
                rejectNodeMap.put(nodeIdTemp, chartNodeEntity);
            }
            // 构建路径
            ChartLinkEntity chartLinkEntity = new ChartLinkEntity();
            // 放置流程链接id，从上一个赋值
            chartLinkEntity.setId(linkId);
            // 放置来源id和去向id
            chartLinkEntity.setNodeId(flowInfo.getNodeId());
            // Links are drawn straight from each record's source and destination.
            chartLinkEntity.setDestNodeId(destNodeId);
            // 用工作流操作信息来判断流程操作的状态
            chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.PASSED);
            // Only REJECT and CUSTOM_FLOW change the link state here.
            if (operateType == RequestOperateTypeEnum.REJECT) {
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.REJECT);
            } else if (operateType == RequestOperateTypeEnum.CUSTOM_FLOW) {
                // Custom-flow links keep their own state in the history as well.
                chartLinkEntity.setChartStatusEnum(ChartLinkStatusEnum.CUSTOM_FLOW);
            }
            // One entry per link id, last record wins.
            linkInfo.put(linkId, chartLinkEntity);
        }
        // 遍历所有的分叉中间节点
        for (WfpNodeBaseEntity nodeBaseEntity : forkMiddleNodeList) {
            // One chart node per fork-middle node that the history reached.
            ChartNodeEntity chartNodeEntity = new ChartNodeEntity();
            // 存储节点id
            long nodeIdTemp = nodeBaseEntity.getId();
            // 从 结构体中拿到存储 返回结果
            chartNodeEntity.setNodeId(nodeBaseEntity.getId());
            chartNodeEntity.setNodeName(nodeBaseEntity.getNodeName());
            chartNodeEntity.setNodeType(nodeBaseEntity.getNodeType());
            chartNodeEntity.setNodeAttr(nodeBaseEntity.getNodeAttr());
            // -1 is used as the single from-log id. The reached ids are listed in
            // fromOperateLogIds below.
            chartNodeEntity.setFromOperateLogId(-1L);
            // Collects the from-log ids of all history records arriving at this node, so repeated
            // rounds merge into one node.
            Set<Long> allFromOperateId = historyFlowInfo.stream()
                    .filter(item -> item.getDestNodeId() == nodeIdTemp)
                    .map(item -> item.getFromOperateLogId())
                    .collect(Collectors.toSet());
            // A fork-middle node that no history record reached is left out of the chart.
            if (CollectionUtils.isEmpty(allFromOperateId)) {
                continue;
            }
            // Sorted and comma-joined, for example {42, 17} gives "17,42".
            chartNodeEntity.setFromOperateLogIds(allFromOperateId.stream().sorted().map(String::valueOf).collect(Collectors.joining(",")));
            // The operators of all merged rounds are combined into one list.
            List<OperateEntity> operateEntityList = new ArrayList<>();
            // Log ids without operations add nothing. Unlike the branch walk, users are not
            // deduplicated, so a person counted in two rounds counts twice.
            allFromOperateId.stream().forEach(item -> operateEntityList.addAll(Optional.ofNullable(allOperateMap.get(item)).orElse(new ArrayList<>())));
            // Builds the operator text from the combined list.
            chartNodeEntity.setOperator(buildOperateName(operateEntityList));
            // History nodes default to PASSED. They are never CURRENT_NODE here.
            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
            //驳回操作优先级最高：当该节点状态为驳回状态，需要修改为驳回
            if (rejectNodeMap.get(nodeIdTemp) != null) {
                // The reject mark comes from the record loop above, so it reflects the last record
                // touching this node.
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.REJECT_NODE);
            }
            // Only reached nodes are stored, keyed by node id.
            nodeInfo.put(nodeBaseEntity.getId(), chartNodeEntity);
        }

        // Hands the three collections to the new entity, which becomes key 0 of the TreeMap.
        parallelShuntBranchInfo.setNodeInfo(nodeInfo);
        parallelShuntBranchInfo.setLinkInfo(linkInfo);
        parallelShuntBranchInfo.setFlowInfo(flowInfoList);
        return parallelShuntBranchInfo;
    }
}
