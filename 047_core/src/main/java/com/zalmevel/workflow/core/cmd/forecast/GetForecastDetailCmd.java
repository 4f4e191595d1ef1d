/*
 * Builds the forecast chart for one workflow request: nodes already passed (from flow records),
 * the node the request is on now, and predicted nodes read from stored forecast records, each with
 * colours and an operator label. Stored forecasts are one info row plus a tree of detail rows
 * joined by parentId, with predicted operators under each detail; forecastNextNode grows that tree
 * by one step from the last leaf records. execute must call init first, because init fills the
 * node map, colours, operator counts and branch choices that every later step reads.
 * setPassForecastInfo then sets currentNode and forkEndNodeId, which setCurrentForecastInfo and
 * setNoPassForecastInfo depend on. While a forecast is unfinished, a pooled task keeps predicting
 * under a distributed lock and a cache flag for a bounded number of steps; in flow-analysis mode
 * that loop runs on the calling thread and no chart is returned.
 */
package com.zalmevel.workflow.core.cmd.forecast;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastDetailEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastNodeEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flowanalysis.CalcArriveTimeAndRemainingNodeCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastDetailDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestChartService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestChartServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.ChartInfoUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForecastDetailCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(GetForecastDetailCmd.class);

    /**
     * Id -2 marks the placeholder node appended when a forecast has ended without its last node
     * being an END node; the "forecast in progress" placeholder uses -1 instead.
     */
    private static long NOT_FOUNT_NODE_ID = -2L;

    /**
     * Both ids are read from params in init; requestId also keys the locks, the cache flag and
     * nearly every DAO query.
     */
    private long workflowId;
    private long requestId;
    //当前节点
    WfpNodeBaseEntity currentNode;
    //分合流结束节点
    Long forkEndNodeId;
    //流程节点信息
    Map<Long, WfpNodeBaseEntity> wfpNodeEntityMap = new HashMap<>(16);
    //分支节点出现次数记录
    private Map<Long, Integer> forkNodeAppearTimeMap = new HashMap<>(16);
    //用户选择的分支信息
    Map<String, String> branchChoseInfoMap = new HashMap<>();

    /**
     * Keyed by status names "passed", "current_node" and "forecast_node"; each inner map supplies
     * fillColorStr, strokeColor and iconFillColor for nodes in that status.
     */
    Map<String, Map<String, String>> nodeStyleColorMap;

    /**
     * Read only in buildReturnInfo for the "forecast_link" and "passed" entries; it is assigned in
     * init, so init has to run before a result is built.
     */
    Map<String, Map<String, String>> exportLineColorMap;

    /**
     * Maps node id to the creator of that node's latest intervention record; a later
     * non-intervention record at the same node removes the entry, so only nodes whose last record
     * was an intervention stay.
     */
    Map<Long, Long> interventionNodeSet = new HashMap<>(16);

    /**
     * Node id to operator count from selectChartNodeOperatorCount; getOperatorShowName uses it to
     * choose between a bare name and the "name and N people" label.
     */
    Map<Long, Integer> nodeOperatorCountMap = new HashMap<>(16);

    /**
     * Localized deleted-node label wrapped in 【】; it is prefixed to the name of any node whose
     * deleteType is 1.
     */
    private String delTag;

    //是否是流程分析
    private boolean isFlowAnalysis;

    @Autowired
    ForecastInfoDao forecastInfoDao;

    @Autowired
    ForecastDetailDao forecastDetailDao;

    @Autowired
    ForecastOperatorDao forecastOperatorDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    ForecastUtil forecastUtil;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestAuthUtil requestAuthUtil;

    @Autowired
    ForkInfoDao forkInfoDao;

    /**
     * One lock service serves two keys: "forecastInfoLock:requestId:" in getForecastInfoEntity and
     * forecastUtil.getForecastLock in the background prediction task.
     */
    @Autowired
    DistributionLockInterface distributionLockInterface;

    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * A second injected OperateDao; getOperatorShowName uses it for operate-round queries on the
     * current node.
     */
    @Autowired
    OperateDao operateMapper;

    @Autowired
    ChartInfoUtil chartInfoUtil;

    /**
     * RPC client in the workflow_engine group, used only for the configured operator name of ROBOT
     * and WAIT nodes.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;

    /**
     * Supplies the node list for init and the end nodes for arriveAllEndNode.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Holds the "forecastRedis"+requestId flag in region WORKFLOW_CORE while a prediction task
     * holds its lock; circleForecast sets it with expiry 180 and deletes it in finally.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * Stores only params and user; all other state, including maps that are never cleared, is
     * filled during execute, so one instance carries the state of one execution.
     */
    public GetForecastDetailCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        try {

            // Boolean.valueOf is true only for "true" in any case; an absent parameter becomes the
            // string "null" and so false.
            boolean resetForecast = Boolean.valueOf(params.get("resetForecast") + "");
            //流程信息
            init();
            //获取预测信息
            ForecastInfoEntity forecastInfoEntity = getForecastInfoEntity(resetForecast, user);
            //未获取到预测信息
            if (forecastInfoEntity == null) {
                // getForecastInfoEntity returns null when the lock is not won in flow analysis or
                // any step fails, so this is the empty-chart answer.
                return buildReturnInfo(new ArrayList<>(), new ForecastInfoEntity());
            }

            // Flow analysis calls run() directly instead of the pool, so the caller waits for the
            // whole prediction loop; the cache flag check skips it while another task is running.
            if (isFlowAnalysis) {
                //流程分析中的预测，如果已经存在预测线程，直接返回空
                if (baseCache.containsKey("WORKFLOW_CORE", getRedisKey(requestId))) {
                    return new HashMap<>();
                }
                //流程分析不返回预测结果，直接执行预测
                circleForecast(forecastInfoEntity).run();
                return new HashMap<>();
            }

            // The order is required: setPassForecastInfo sets currentNode and forkEndNodeId read
            // by the next two calls, and finalProcessingForecastInfo reads the last element that
            // these three calls appended.
            List<ForecastNodeEntity> forecastNodeEntities = new ArrayList<>();
            //已走 预测信息
            setPassForecastInfo(forecastNodeEntities, forecastInfoEntity);
            //现在节点信息
            setCurrentForecastInfo(forecastNodeEntities, forecastInfoEntity);
            //未走的预测节点
            setNoPassForecastInfo(forecastNodeEntities, forecastInfoEntity);
            //处理最终预测信息
            finalProcessingForecastInfo(forecastNodeEntities, forecastInfoEntity);

            return buildReturnInfo(forecastNodeEntities, forecastInfoEntity);
        } catch (Exception e) {
            // Any failure is logged and turned into the empty chart, so callers never receive an
            // exception from this command.
            log.error("智能预测报错", e);
            return buildReturnInfo(new ArrayList<>(), new ForecastInfoEntity());
        }
    }

    private void init() {
        // The three parameters are parsed first because every query below, and getIconColor, needs
        // requestId and workflowId.
        requestId = DataTransUtil.getLongValue(params.get("requestId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Only the exact lowercase string "true" turns on flow analysis, unlike resetForecast
        // which accepts any case.
        isFlowAnalysis = "true".equals(DataTransUtil.null2String(params.get("isFlowAnalysis")));

        RequestChartService service = (RequestChartService) ServiceUtil.getService(RequestChartServiceImpl.class, user);

        // Icon colours are requested with the value 1; the result has to contain both colour maps,
        // since later code reads them without null checks.
        Map<String, Object> iconColor = service.getIconColor(workflowId, 1, requestId);
        nodeStyleColorMap = (Map<String, Map<String, String>>) iconColor.get("nodeStyleColorMap");
        exportLineColorMap = (Map<String, Map<String, String>>) iconColor.get("exportLineColorMap");
        //解析用户选择路线信息
        parseChoseBranchInfo(DataTransUtil.null2String(params.get("choseBranchInfo")));

        //节点操作者数量
        List<Map<String, Object>> maps = operateDao.selectChartNodeOperatorCount(requestId, user.getTenantKey());
        // Each row carries nodeid and operatorcount as values converted through null2String; a
        // later row for the same node overwrites the earlier count.
        for (Map<String, Object> nodeOperatorCount : maps) {
            int operatorCountTemp = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operatorcount")));
            long operatorNodeTemp = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeOperatorCount.get("nodeid")));
            nodeOperatorCountMap.put(operatorNodeTemp, operatorCountTemp);
        }
        // The node list from the engine becomes wfpNodeEntityMap keyed by id; passed, current and
        // predicted nodes, fork checks and the END test all look nodes up here, and entries may
        // carry deleteType 1.
        List<WfpNodeBaseEntity> wfpNodeList = wfpNodeRest.getNodeBaseListInfo4Forecast(workflowId, requestId, user.getUserId());
        for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeList) {
            wfpNodeEntityMap.put(wfpNodeBaseEntity.getId(), wfpNodeBaseEntity);
        }
        // Built once per execution and reused for every deleted node in all three list-building
        // steps.
        delTag = "【" + SystemEnv.getHtmlLabelName(61087L, "(已删除)") + "】";
    }

    private void setPassForecastInfo(List<ForecastNodeEntity> forecastNodeEntities, ForecastInfoEntity forecastInfoEntity) {
        // The first loop only builds interventionNodeSet, so the whole record list is read before
        // the path walk, and getOperatorShowName sees each node's final intervention state.
        List<RequestFlowInfoEntity> requestFlowInfoEntities = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
        for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
            if (RequestOperateTypeEnum.INTERVENTION.equals(requestFlowInfoEntity.getOperateType())) {
                interventionNodeSet.put(requestFlowInfoEntity.getNodeId(), requestFlowInfoEntity.getCreator());
            } else {
                interventionNodeSet.remove(requestFlowInfoEntity.getNodeId());
            }
        }
        // preNodeId is the last appended passed node, nextNodeId the node the walk expects next,
        // and exceptionNodeId a fork end reached through an exception flow.
        long preNodeId = 0;
        long nextNodeId = 0;
        long exceptionNodeId = 0;
        RequestFlowInfoEntity lastRequestFlowInfo = null;
        // Records are walked in DAO order, following one path; each record that is taken appends a
        // PASSED node for its source node.
        for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
            // 出现与上一次相同的流转（回退后重复流转）时停止预测
            if (lastRequestFlowInfo != null && requestFlowInfoEntity.getNodeId() == lastRequestFlowInfo.getNodeId() &&
                    requestFlowInfoEntity.getDestNodeId() == lastRequestFlowInfo.getDestNodeId()) {
                // Seeing the same cross-node move as the last one ends the walk; currentNode
                // becomes a blank entity, and the current and predicted steps both return early
                // when its id is 0.
                currentNode = new WfpNodeBaseEntity();
                return;
            }

            //只处理从下一节点出发的流转记录
            if (nextNodeId != 0L && requestFlowInfoEntity.getNodeId() != nextNodeId) {
                continue;
            }

            //当前节点如果遇到异常流，代表节点已失败，跳过生成当前节点数据
            if (requestFlowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.EXCEPTION_FLOW) {
                // An exception flow appends nothing and only moves nextNodeId; when its
                // destination is a FORK_END, currentNode keeps the last passed node and the fork
                // end is remembered for the check after the loop.
                nextNodeId = requestFlowInfoEntity.getDestNodeId();
                if (wfpNodeEntityMap.get(nextNodeId).getNodeAttr() == WfpNodeAttr.FORK_END) {
                    currentNode = wfpNodeEntityMap.get(preNodeId);
                    exceptionNodeId = nextNodeId;
                }
                continue;
            } else {
                WfpNodeBaseEntity nodeBaseEntity = wfpNodeEntityMap.get(requestFlowInfoEntity.getNodeId());

                ForecastNodeEntity forecastNodeEntity = new ForecastNodeEntity();
                // init copies the node's base data; status and colours are then set explicitly.
                forecastNodeEntity.init(nodeBaseEntity);
                //设置信息
                forecastNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
                forecastNodeEntity.setNodeColor(nodeStyleColorMap.get("passed").get("fillColorStr"));
                forecastNodeEntity.setStrokeColor(nodeStyleColorMap.get("passed").get("strokeColor"));
                forecastNodeEntity.setIconFillColor(nodeStyleColorMap.get("passed").get("iconFillColor"));
                //已删除的节点
                if (nodeBaseEntity.getDeleteType() == 1) {
                    forecastNodeEntity.setNodeName(delTag + forecastNodeEntity.getNodeName());
                    forecastNodeEntity.setNodeOperatorName("");
                } else {
                    forecastNodeEntity.setNodeOperatorName(getOperatorShowName(forecastNodeEntity, requestFlowInfoEntity));
                }
                // For PASSED nodes this loads the destinations of this record; with more than one,
                // the 1-based currentBranch picks the next node, so branch 2 selects list index 1.
                addBranchChoseInfo(forecastNodeEntity, requestFlowInfoEntity, forecastInfoEntity);
                preNodeId = requestFlowInfoEntity.getNodeId();
                if (forecastNodeEntity.getBranchNumber() > 1) {
                    //选择分支
                    nextNodeId = forecastNodeEntity.getBranchFirstMidNodeIdList().get(forecastNodeEntity.getCurrentBranch() - 1);
                } else {
                    nextNodeId = requestFlowInfoEntity.getDestNodeId();
                }
                //有操作人可以角色弹出
                if (StringUtils.isNotEmpty(forecastNodeEntity.getNodeOperatorName())) {
                    // The operator panel can open only when a name was produced.
                    forecastNodeEntity.setOpenPenal(true);
                }
                forecastNodeEntities.add(forecastNodeEntity);
            }

            //记录最近一次流向其他节点的流转
            if (requestFlowInfoEntity.getNodeId() != requestFlowInfoEntity.getDestNodeId()) {
                lastRequestFlowInfo = requestFlowInfoEntity;
            }
        }

        //实际已至异常节点
        if (currentNode != null && nextNodeId == exceptionNodeId) {
            forkEndNodeId = exceptionNodeId;
            return;
        }
        //无流转记录时取预测起始节点
        currentNode = nextNodeId != 0L ? wfpNodeEntityMap.get(nextNodeId) : wfpNodeEntityMap.get(Long.valueOf(forecastInfoEntity.getFromNodes()));
    }

    /**
     * 设置当前所在节点
     *
     * @param forecastNodeEntities
     * @param forecastInfoEntity
     */
    private void setCurrentForecastInfo(List<ForecastNodeEntity> forecastNodeEntities, ForecastInfoEntity forecastInfoEntity) {
        // Fork start and fork end nodes, and a blank currentNode, get no current-node entry;
        // otherwise an entry is added only when currentNode's id is listed in the forecast's
        // fromNodes.
        if (currentNode.getId() == 0 || currentNode.getNodeAttr() == WfpNodeAttr.FORK_END || currentNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
            return;
        }
        // Loaded once for the STOP/CANCEL check inside the loop.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        String[] nowNodes = forecastInfoEntity.getFromNodes().split(",");

        for (String nodeId : nowNodes) {
            // Ids are compared as strings, so exactly one entry is added unless fromNodes repeats
            // the id.
            if (nodeId.equals(currentNode.getId() + "")) {
                WfpNodeBaseEntity nodeBaseEntity = wfpNodeEntityMap.get(Long.valueOf(nodeId));
                ForecastNodeEntity forecastNodeEntity = new ForecastNodeEntity();
                forecastNodeEntity.init(nodeBaseEntity);
                //设置信息
                forecastNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.CURRENT_NODE);
                forecastNodeEntity.setNodeColor(nodeStyleColorMap.get("current_node").get("fillColorStr"));
                forecastNodeEntity.setStrokeColor(nodeStyleColorMap.get("current_node").get("strokeColor"));
                forecastNodeEntity.setIconFillColor(nodeStyleColorMap.get("current_node").get("iconFillColor"));

                if (nodeBaseEntity.getDeleteType() == 1) {
                    forecastNodeEntity.setNodeName(delTag + forecastNodeEntity.getNodeName());
                    forecastNodeEntity.setNodeOperatorName("");
                } else {
                    forecastNodeEntity.setNodeOperatorName(getOperatorShowName(forecastNodeEntity, null));
                }
                // For CURRENT_NODE the branch count is the number of forecast detail rows counted
                // for this node in this forecast.
                addBranchChoseInfo(forecastNodeEntity, null, forecastInfoEntity);
                //终止或撤销的流程不需要生成当前节点操作者
                if (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.STOP || requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.CANCEL) {
                    forecastNodeEntity.setNodeOperatorName("");
                }
                //有操作人可以角色弹出
                if (StringUtils.isNotEmpty(forecastNodeEntity.getNodeOperatorName())) {
                    forecastNodeEntity.setOpenPenal(true);
                }
                forecastNodeEntities.add(forecastNodeEntity);
            }
        }
    }

    /**
     * 设置预测流程信息
     *
     * @param forecastNodeEntities
     * @param forecastInfoEntity
     */
    private void setNoPassForecastInfo(List<ForecastNodeEntity> forecastNodeEntities, ForecastInfoEntity forecastInfoEntity) {
        // Prediction is shown only when currentNode has a nonzero id and a fork-end restart is
        // pending, or the node is one of the fromNodes, or it is a fork start or end; for example,
        // node 12 with fromNodes "12,15" proceeds.
        if (currentNode.getId() == 0 || !(forkEndNodeId != null || Arrays.asList(forecastInfoEntity.getFromNodes().split(",")).contains(currentNode.getId() + "") ||
                currentNode.getNodeAttr() == WfpNodeAttr.FORK_END || currentNode.getNodeAttr() == WfpNodeAttr.FORK_START)) {
            return;
        }

        // All detail rows of the request are grouped by parentId; rows from the first prediction
        // step have a null parentId (forecastNextNodeDetail stores lastRecord, which is null
        // then), and HashMap accepts that null key.
        List<ForecastDetailEntity> forecastDetailEntities = forecastDetailDao.getForecastDetailEntityByRequestId(requestId, user.getTenantKey());

        ForecastDetailEntity nextForecastDetailEntity = null;
        Map<Long, List<ForecastDetailEntity>> forecastDetailMap = new HashMap<>();
        for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntities) {
            List<ForecastDetailEntity> list = Optional.ofNullable(forecastDetailMap.
                    get(forecastDetailEntity.getParentId())).orElse(new ArrayList<>());
            list.add(forecastDetailEntity);
            forecastDetailMap.put(forecastDetailEntity.getParentId(), list);
            // While grouping, the row ending at forkEndNodeId is picked as the start; if several
            // match, the last one read wins.
            if (forkEndNodeId != null && forkEndNodeId.equals(forecastDetailEntity.getDestNode())) {
                nextForecastDetailEntity = forecastDetailEntity;
            }
        }

        //分合流结束节点没有对应的预测记录时不再继续
        if (nextForecastDetailEntity == null && forkEndNodeId != null) {
            return;
        }
        if (nextForecastDetailEntity == null) {
            // Without a fork-end start, the walk begins at the last appended node: with several
            // branches the chosen root row is taken by position, otherwise the root row whose
            // source is that node.
            ForecastNodeEntity currentForecastNodeEntity = forecastNodeEntities.get(forecastNodeEntities.size() - 1);
            if (currentForecastNodeEntity.getBranchNumber() > 1) {
                //选择分支
                nextForecastDetailEntity = forecastDetailMap.get(null).get(currentForecastNodeEntity.getCurrentBranch() - 1);
            } else {
                nextForecastDetailEntity = Optional.ofNullable(forecastDetailMap.get(null)).orElse(new ArrayList<>()).stream().filter(v -> v.getSrcNode().equals(currentForecastNodeEntity.getNodeId())).findFirst().orElse(null);
            }
        }

        // Each pass appends a NOT_PASSED node for the row's destination and stores the row id,
        // which addBranchChoseInfo uses to count children; the walk follows one child per level.
        while (nextForecastDetailEntity != null) {
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeEntityMap.get(nextForecastDetailEntity.getDestNode());
            ForecastNodeEntity forecastNodeEntity = new ForecastNodeEntity();
            forecastNodeEntity.init(nodeBaseEntity);
            //设置信息
            forecastNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
            forecastNodeEntity.setNodeColor(nodeStyleColorMap.get("forecast_node").get("fillColorStr"));
            forecastNodeEntity.setStrokeColor(nodeStyleColorMap.get("forecast_node").get("strokeColor"));
            forecastNodeEntity.setRecordId(nextForecastDetailEntity.getId());
            forecastNodeEntity.setForecastNode(true);
            if (nodeBaseEntity.getDeleteType() == 1) {
                forecastNodeEntity.setNodeName(delTag + forecastNodeEntity.getNodeName());
                forecastNodeEntity.setNodeOperatorName("");
            } else {
                forecastNodeEntity.setNodeOperatorName(getOperatorShowName(forecastNodeEntity, null));
            }
            addBranchChoseInfo(forecastNodeEntity, null, forecastInfoEntity);
            //有操作人可以角色弹出
            if (StringUtils.isNotEmpty(forecastNodeEntity.getNodeOperatorName())) {
                forecastNodeEntity.setOpenPenal(true);
            }
            forecastNodeEntities.add(forecastNodeEntity);

            // A row with no children is a leaf, so the predicted path ends here.
            if (forecastDetailMap.get(nextForecastDetailEntity.getId()) == null) {
                break;
            }

            // For example, a fork start with three child rows and a user choice of branch 3
            // continues with index 2; non-fork nodes always take their first child.
            if (forecastNodeEntity.getBranchNumber() > 1) {
                //选择分支
                nextForecastDetailEntity = forecastDetailMap.get(nextForecastDetailEntity.getId()).get(forecastNodeEntity.getCurrentBranch() - 1);
            } else {
                nextForecastDetailEntity = forecastDetailMap.get(nextForecastDetailEntity.getId()).get(0);
            }
        }

    }

    private void finalProcessingForecastInfo(List<ForecastNodeEntity> forecastNodeEntities, ForecastInfoEntity forecastInfoEntity) {
        // The last node in the list decides: a predicted END node marks the entity ended, in
        // memory only, since this method does not save it.
        ForecastNodeEntity forecastNodeEntity = forecastNodeEntities.get(forecastNodeEntities.size() - 1);
        //是结束节点代表预测结束
        if (forecastNodeEntity.getNodeType() == WfpNodeType.END && forecastNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.NOT_PASSED) {
            forecastInfoEntity.setEnd(true);
        }

        // isEnd may already be true from the stored entity; if the last node is then not an END
        // node, a white node with a grey border and id -2 is appended instead of the progress
        // placeholder.
        if (forecastInfoEntity.isEnd()) {
            if (forecastNodeEntity.getNodeType() != WfpNodeType.END) {
                ForecastNodeEntity exForecastNodeEntity = new ForecastNodeEntity();
                // 异常情况预测 异常未找到节点
                exForecastNodeEntity.setNodeId(NOT_FOUNT_NODE_ID);
                exForecastNodeEntity.setNodeColor("#FFFFFF");
                exForecastNodeEntity.setStrokeColor("#C8C8C8");
                exForecastNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
                forecastNodeEntities.add(exForecastNodeEntity);
            }
            return;
        }
        //智能预测中
        forecastNodeEntity = new ForecastNodeEntity();
        forecastNodeEntity.setNodeId(-1L);
        forecastNodeEntity.setNodeName(I18nUtil.getMsg(90389L, "智能预测中", user));
        forecastNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
        forecastNodeEntity.setNodeColor(nodeStyleColorMap.get("forecast_node").get("fillColorStr"));
        forecastNodeEntity.setStrokeColor(nodeStyleColorMap.get("forecast_node").get("strokeColor"));
        forecastNodeEntities.add(forecastNodeEntity);

        //启动线程遍历预测
        startForecastThread(forecastInfoEntity);
    }


    /**
     * 启动线程循环预测
     *
     * @param forecastInfoEntity
     */
    private void startForecastThread(ForecastInfoEntity forecastInfoEntity) {
        // 此处做一次幂等校验,避免多次重复新建预测线程
        if (baseCache.containsKey("WORKFLOW_CORE", getRedisKey(requestId))) {
            return;
        }
        // The runnable runs on the workflow forecast pool, so execute returns without waiting.
        WfcThreadPoolUtil.getWfcForecastThreadPool().execute(circleForecast(forecastInfoEntity));
    }

    private Runnable circleForecast(ForecastInfoEntity forecastInfoEntity) {
        // Each run takes the forecast lock, sets the cache flag, then predicts step by step until
        // the forecast ends, reloading the info entity after every step.
        return () -> {
            boolean flag = false;
            try {

                // flag records whether the lock was won; when it was not, the task returns and
                // finally neither unlocks nor deletes the cache flag.
                flag = distributionLockInterface.isSuccessTryLock(forecastUtil.getForecastLock(requestId));
                if (!flag) {
                    return;
                }

                // 标记预测线程运行中,避免重复开启
                baseCache.set("WORKFLOW_CORE", getRedisKey(requestId), "true", 180);
                // 循环多次不断产生预测记录 超过次数认为出现回路并终止预测
                RequestShardingTableUtil.addSharingKey(requestId);

                ForecastInfoEntity tempForecastInfoEntity = forecastInfoEntity;
                int count = 0;
                // count is checked after each step as count++ <= 50, which passes for 0 through
                // 50, so forecastNextNode runs at most 52 times before the forecast is forced to
                // end.
                do {
                    if (tempForecastInfoEntity.isEnd()) {
                        return;
                    }
                    forecastNextNode(tempForecastInfoEntity);
                    // 重新获取预测信息,获取不到时终止线程
                    tempForecastInfoEntity = getForecastInfoEntity(false, user);
                    if (tempForecastInfoEntity == null) {
                        return;
                    }
                } while (count++ <= 50);
                // Reaching this line means 52 steps without an end; the forecast is saved as ended
                // with showFinishInfoType 0 to mark it as failed.
                tempForecastInfoEntity.setEnd(true);
                // 终止预测的打上0标签 代表预测失败
                tempForecastInfoEntity.setShowFinishInfoType(0);
                forecastInfoDao.updateForecastInfoDao(tempForecastInfoEntity);

                writeLog("预测失败==========requestid = " + requestId + " 预测可能出现死循环");
            } catch (Exception e) {
                log.error("开启线程预测失败", e);
                return;
            } finally {
                // Unlocking happens only when the lock was won; the cache delete sits outside the
                // inner try, so it still runs if unlock throws.
                try {
                    RequestShardingTableUtil.removeSharingKey();
                    if (flag) {
                        distributionLockInterface.unLock(forecastUtil.getForecastLock(requestId));
                    }
                } catch (Exception e) {
                    log.error("err", e);
                }
                if (flag) {
                    baseCache.del("WORKFLOW_CORE", getRedisKey(requestId));
                }
            }
        };
    }

    private String getRedisKey(long requestId) {
        // Same key for the flag check in execute and startForecastThread and for the set and
        // delete in circleForecast.
        return "forecastRedis" + requestId;
    }

    /**
     * 返回消息体
     *
     * @param forecastNodeEntities
     * @param forecastInfoEntity
     * @return
     */
    private Map<String, Object> buildReturnInfo(List<ForecastNodeEntity> forecastNodeEntities, ForecastInfoEntity forecastInfoEntity) {
        // Both link colours come from exportLineColorMap, so this needs init to have assigned it
        // even on the empty-result paths.
        Map<String, Object> map = new HashMap<>();
        map.put("forecastInfo", forecastInfoEntity);
        map.put("nodeInfo", forecastNodeEntities);
        map.put("forecastLinkColor", exportLineColorMap.get("forecast_link").get("strokeColor"));
        map.put("passedLinkColor", exportLineColorMap.get("passed").get("strokeColor"));
        return map;
    }


    /**
     * 获取显示名称
     *
     * @param forecastNodeEntity
     * @return
     */
    private String getOperatorShowName(ForecastNodeEntity forecastNodeEntity, RequestFlowInfoEntity requestFlowInfoEntity) {

        //分合流节点不需要操作人
        if (forecastNodeEntity.getNodeAttribute() == WfpNodeAttr.FORK_START || forecastNodeEntity.getNodeAttribute() == WfpNodeAttr.FORK_END) {
            // Fork start and end nodes have no operators; the empty name also keeps the operator
            // panel closed.
            return "";
        }
        //智能体节点操作者显示特定名称
        if (forecastNodeEntity.getNodeType() == WfpNodeType.ROBOT || forecastNodeEntity.getNodeType() == WfpNodeType.WAIT) {
            // ROBOT and WAIT nodes show the operator name configured for this workflow and node in
            // the user's language; this call is outside the try, so its failure reaches the
            // caller.
            return wfpNodeRobotSetRest.getNodeRobotSetInfo(workflowId, forecastNodeEntity.getNodeId(), user.getTenantKey(), user.getLanguageId()).getRnsOperatorName();
        }

        try {
            // Current node: one operator is chosen by weight, falling back to the compatible
            // query; the count is the node's entry in nodeOperatorCountMap plus the one-by-one
            // operators of the highest round, so 2 plus 1 gives "name and 3 people".
            if (forecastNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.CURRENT_NODE) {
                //查询当前操作者,如果第一项为空，兼容老版本，选择流转中的人
                OperateEntity operateEntity = Optional.ofNullable(operateDao.selectOneOperatorByWeight(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey()))
                        .orElseGet(() -> operateDao.selectChartNodeOneOperatorCompatible(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey()));
                //查询操作数量
                Integer maxOperateRound = operateMapper.findMaxOperateRoundByTargetNodeId(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey());
                // A node with no operate round is queried as round 0.
                if (maxOperateRound == null) {
                    maxOperateRound = 0;
                }
                List<OperateEntity> operateEntityList = operateMapper.findNodeOperateByOperateRound(requestId, forecastNodeEntity.getNodeId(), maxOperateRound, user.getTenantKey());
                List<OperateEntity> oneByOneOperateData = chartInfoUtil.getOneByOneOperateData(maxOperateRound, requestId, forecastNodeEntity.getNodeId(), operateEntityList, user.getTenantKey());

                Integer operatorCount = nodeOperatorCountMap.get(forecastNodeEntity.getNodeId());
                if (oneByOneOperateData.size() > 0) {
                    operatorCount += oneByOneOperateData.size();
                }

                // A single operator shows just the name; any other count shows the name, the "and"
                // label, the count and the "people" label.
                if (operatorCount == 1) {
                    return OrgUtil.getIn18User(operateEntity.getUserId()).getUserName();
                }
                return OrgUtil.getIn18User(operateEntity.getUserId()).getUserName() + SystemEnv.getHtmlLabelName(68898L, "等") + operatorCount + SystemEnv.getHtmlLabelName(68899L, "人");
            } else if (forecastNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.PASSED) {
                //是否被干预
                if (interventionNodeSet.get(forecastNodeEntity.getNodeId()) != null) {
                    String intervenorName = SystemEnv.getHtmlLabelName(57858L, "干预");
                    if (requestFlowInfoEntity != null && requestFlowInfoEntity.getLogType() != null) {
                        RequestLogTypeEnum requestLogType = requestFlowInfoEntity.getLogType();
                        intervenorName = SystemEnv.getHtmlLabelName(requestLogType.getLabel(), requestLogType.getDesc());
                    }
                    return OrgUtil.getIn18User(interventionNodeSet.get(forecastNodeEntity.getNodeId())).getUserName() + "（" + intervenorName + "）";
                }
                //查询当前操作者,如果第一项为空，兼容老版本，选择流转中的人
                OperateEntity operateEntity = Optional.ofNullable(operateDao.selectChartNodeOneOperator(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey()))
                        .orElseGet(() -> operateDao.selectChartNodeOneOperatorCompatible(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey()));

                // Passed nodes take their count only from nodeOperatorCountMap, without the
                // one-by-one addition used for the current node.
                if (nodeOperatorCountMap.get(forecastNodeEntity.getNodeId()) == 1) {
                    return OrgUtil.getIn18User(operateEntity.getUserId()).getUserName();
                } else {
                    return OrgUtil.getIn18User(operateEntity.getUserId()).getUserName() + SystemEnv.getHtmlLabelName(68898L, "等") + (nodeOperatorCountMap.get(forecastNodeEntity.getNodeId())) + SystemEnv.getHtmlLabelName(68899L, "人");
                }
            } else if (forecastNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.NOT_PASSED) {
                // Predicted nodes read forecast operators by request and node id, not by detail
                // row; the first operator's name is shown and the list size is the count.
                List<ForecastOperatorEntity> forecastOperatorEntities = forecastOperatorDao.listForecastOperatorEntityByNodeId(requestId, forecastNodeEntity.getNodeId(), user.getTenantKey());
                if (forecastOperatorEntities.size() == 1) {
                    return OrgUtil.getIn18User(forecastOperatorEntities.get(0).getOperatorId()).getUserName();
                } else {
                    return OrgUtil.getIn18User(forecastOperatorEntities.get(0).getOperatorId()).getUserName() + SystemEnv.getHtmlLabelName(68898L, "等") + (forecastOperatorEntities.size()) + SystemEnv.getHtmlLabelName(68899L, "人");
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            // A naming failure is logged with request, status, node and tenant and gives an empty
            // name, so building the node list goes on.
            log.error(e.toString());
            log.error("requestId==" + requestId);
            log.error("nodeStatus==" + forecastNodeEntity.getNodeStatusEnum());
            log.error("nodeId==" + forecastNodeEntity.getNodeId());
            log.error("tenantKey==" + user.getTenantKey());
            return "";
        }

    }

    /**
     * 添加分支选择信息
     *
     * @param forecastNodeEntity
     * @param forecastInfoEntity
     */
    private void addBranchChoseInfo(ForecastNodeEntity forecastNodeEntity, RequestFlowInfoEntity requestFlowInfoEntity, ForecastInfoEntity forecastInfoEntity) {
        // Predicted nodes other than fork starts are fixed to one branch and skip the appearance
        // counter, so they get no nodeRemark.
        if (forecastNodeEntity.getNodeAttribute() != WfpNodeAttr.FORK_START && forecastNodeEntity.getNodeStatusEnum() == ChartNodeStatusEnum.NOT_PASSED) {
            forecastNodeEntity.setBranchNumber(1);
            forecastNodeEntity.setCurrentBranch(1);
            return;
        }

        // Remaining nodes get a branch count by status: PASSED counts the record's destinations,
        // CURRENT_NODE counts forecast rows for the node, NOT_PASSED counts child rows of
        // recordId.
        switch (forecastNodeEntity.getNodeStatusEnum()) {
            case PASSED:
                List<Long> destNodes = flowInfoDao.listFindDestNode4Forecast(requestFlowInfoEntity);
                forecastNodeEntity.setBranchNumber(destNodes.size());
                forecastNodeEntity.setBranchFirstMidNodeIdList(destNodes);
                break;
            case CURRENT_NODE:
                Integer count = forecastDetailDao.countForecastDetailByCurrentNode(requestId, forecastInfoEntity.getId(), forecastNodeEntity.getNodeId(), user.getTenantKey());
                forecastNodeEntity.setBranchNumber(count);
                break;
            case NOT_PASSED:
                count = forecastDetailDao.countForecastDetailParentId(requestId, forecastNodeEntity.getRecordId(), user.getTenantKey());
                forecastNodeEntity.setBranchNumber(count);
                break;
        }
        // A per-node appearance counter makes each visit distinct: node 30 seen a second time gets
        // remark "30_2", and a choice "30_2_3" gives currentBranch 3; with no choice the branch is
        // 1.
        int nodeTime = Optional.ofNullable(forkNodeAppearTimeMap.get(forecastNodeEntity.getNodeId())).orElse(0);
        forkNodeAppearTimeMap.put(forecastNodeEntity.getNodeId(), ++nodeTime);
        forecastNodeEntity.setNodeRemark(forecastNodeEntity.getNodeId() + "_" + nodeTime);
        forecastNodeEntity.setCurrentBranch(DataTransUtil.getIntValue(branchChoseInfoMap.get(forecastNodeEntity.getNodeId() + "_" + nodeTime), 1));
    }

    /**
     * 解析用户选择的线路信息
     *
     * @param choseBranchInfo
     */
    private void parseChoseBranchInfo(String choseBranchInfo) {
        if (choseBranchInfo == null || choseBranchInfo.isEmpty()) {
            return;
        }
        // Input is comma-separated "nodeId_appearance_branch" items, each with at least three
        // parts; "30_1_2,45_2_1" maps "30_1" to "2" and "45_2" to "1", and a repeated key keeps
        // the later value.
        String[] choseArray = choseBranchInfo.split(",");
        for (String choseStr : choseArray) {
            String[] itemInfo = choseStr.split("_");
            String nodeId = itemInfo[0];
            String nodeTime = itemInfo[1];
            String choseBranch = itemInfo[2];
            branchChoseInfoMap.put(nodeId + "_" + nodeTime, choseBranch);
        }
    }

    /**
     * 获取预测信息，不存在时新建并预测下一节点
     *
     * @param resetForecast 是否重置预测
     * @return
     */
    private ForecastInfoEntity getForecastInfoEntity(boolean resetForecast, WeaUser user) {
        // Reads or creates the forecast under a per-request lock. Returns null when flow analysis
        // loses the lock and on any error. The key is unlocked in finally once acquired.
        String lockKey = "forecastInfoLock:requestId:" + requestId;
        boolean lockFlag = false;
        try {
            // The first attempt happens before the loop; each pass without the lock tries again
            // with no pause.
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            // With 5, a request that keeps failing tries six times in all, then leaves the loop
            // and throws TRY_LOCK_EXCEPTION, which the catch turns into null; a retry that
            // succeeds keeps the loop going to the branch that returns.
            int tryLockCount = 5;
            do {
                if (lockFlag) {
                    ForecastInfoEntity forecastInfoEntity = null;
                    // A reset leaves the entity null, so a new one is built and predicted below.
                    if (resetForecast) {
                        forecastUtil.resetForecast(requestId, user.getTenantKey());
                    } else {
                        List<ForecastInfoEntity> forecastInfoEntityList = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey());
                        if (CollectionUtils.isNotEmpty(forecastInfoEntityList)) {
                            forecastInfoEntity = forecastInfoEntityList.get(0);
                        }
                    }

                    // 重置或者正在预测中都不能查询最新预测结果
                    if (forecastInfoEntity != null && !isFlowAnalysis) {
                        if (forecastInfoEntity.getForecastType() == 1) {
                            forecastUtil.resetForecast(requestId, user.getTenantKey());
                            forecastInfoEntity = null;
                        } else if (forecastInfoEntity.getForecastType() == 2) {
                            forecastInfoEntity.setForecastType(0);
                            forecastInfoDao.updateForecastTypeByRequestId(forecastInfoEntity);
                        }
                    }

                    // Building a new forecast: the start nodes come from the request's
                    // current-node rows, so at least one row has to exist.
                    if (forecastInfoEntity == null) {
                        RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(requestId, user);
                        WfpNodeEntity userCurrentNode = requestUserAuthorityDataEntity.getUserCurrentNode();
                        //获取当前节点
                        List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                        StringBuilder sb = new StringBuilder();
                        // When the first current node is a fork middle node, the starts follow the
                        // fork's branches in reversed order: a finished branch gives its end node
                        // and an open branch takes the next current node, so branches [end 40,
                        // open, end 42] with current node 31 give "40,31,42".
                        if (wfpNodeEntityMap.get(currentNodeEntities.get(0).getNodeId()).getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                            List<Long> nodeList = new ArrayList<>();
                            nodeList.add(Long.valueOf(currentNodeEntities.get(0).getNodeId()));
                            OperateEntity lastForkMarkByNodeIds = operateDao.findLastForkMarkByNodeIds(requestId, nodeList, user.getTenantKey());
                            List<ForkInfoEntity> allForkInfo = forkInfoDao.getCurrentForkAllBranchInfo(requestId, lastForkMarkByNodeIds.getForkMark(), user.getTenantKey());
                            Collections.reverse(allForkInfo);
                            if (CollectionUtils.isEmpty(allForkInfo)) {
                                currentNodeEntities.forEach(v -> sb.append(v.getNodeId() + ","));
                            } else {
                                for (ForkInfoEntity forkInfo : allForkInfo) {
                                    if (forkInfo.getBranchEndNodeId() != 0) {
                                        sb.append(forkInfo.getBranchEndNodeId() + ",");
                                    } else {
                                        sb.append(currentNodeEntities.get(0).getNodeId() + ",");
                                        currentNodeEntities.remove(0);
                                    }
                                }
                            }
                        } else {
                            currentNodeEntities.forEach(v -> sb.append(v.getNodeId() + ","));
                        }
                        forecastInfoEntity = new ForecastInfoEntity();
                        forecastInfoEntity.setId(IdGenerator.generate());
                        forecastInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        forecastInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        forecastInfoEntity.setCreator(user.getUserId());
                        forecastInfoEntity.setRequestId(requestId);
                        // The trailing comma is cut, so "31,40," becomes "31,40".
                        forecastInfoEntity.setFromNodes(sb.substring(0, sb.length() - 1));
                        forecastInfoEntity.setForecastUser(user.getUserId());
                        forecastInfoEntity.setEnd(false);
                        forecastInfoEntity.setLastForecastRecordIds("");
                        forecastInfoEntity.setTenantKey(user.getTenantKey());
                        // Type 2 marks an entity created by flow analysis; the next normal request
                        // switches it to 0 rather than resetting it.
                        forecastInfoEntity.setForecastType(isFlowAnalysis ? 2 : 0);
                        // The forecast node is the user's own current node when verifyRequest
                        // reports one, otherwise the first start node.
                        if (userCurrentNode == null) {
                            String[] nodes = forecastInfoEntity.getFromNodes().split(",");
                            // 取起始节点中的第一个
                            forecastInfoEntity.setForecastNode(Long.valueOf(nodes[0]));
                        } else {
                            forecastInfoEntity.setForecastNode(userCurrentNode.getId());
                        }
                        // The insert and the first prediction step both run under the lock, so the
                        // returned entity already has lastForecastRecordIds filled or is marked
                        // ended.
                        forecastInfoDao.insertForecastInfoEntity(forecastInfoEntity);
                        //首次生成时先预测一步
                        forecastNextNode(forecastInfoEntity);
                    }
                    return forecastInfoEntity;
                } else if (isFlowAnalysis) {
                    // 流程分析获取锁失败时直接返回
                    log.info("requestid:{}从流转预测进入线程，与前端请求竞争锁失败", requestId);
                    return null;
                }
                // Retried only when the lock is still not held and the request is not flow
                // analysis, since both other branches return.
                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            } while (--tryLockCount != 0 || lockFlag);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.TRY_LOCK_EXCEPTION);
        } catch (Exception e) {
            log.error("getforecastInfo fail", e);
            return null;
        } finally {
            try {
                // Unlocking only after a successful try keeps this call from releasing a lock held
                // by another caller.
                if (lockFlag) {
                    distributionLockInterface.unLock(lockKey);
                }
            } catch (Exception e) {
                log.error("forecast fail unlock", e);
            }
        }
    }

    /**
     * 循环预测下一流程节点
     *
     * @param forecastInfoEntity
     */
    private void forecastNextNode(ForecastInfoEntity forecastInfoEntity) {
        // Collects comma-terminated ids of the leaf rows made in this step; the first step starts
        // from each fromNodes id, later steps from each row in lastForecastRecordIds.
        String forecastToRecordIds = "";
        // 第一个节点(创建节点或者被打回节点)的预测
        if (forecastInfoEntity.getLastForecastRecordIds().isEmpty()) {
            String fromNodes = forecastInfoEntity.getFromNodes();
            String[] nodeArray = fromNodes.split(",");
            for (String nodeId : nodeArray) {
                forecastToRecordIds = forecastNextNodeDetail(forecastInfoEntity, Long.valueOf(nodeId), null, forecastToRecordIds);
            }
        } else {
            String[] lastForecastRecordIdArray = forecastInfoEntity.getLastForecastRecordIds().split(",");
            for (String lastForecastRecordId : lastForecastRecordIdArray) {
                forecastToRecordIds = forecastNextNodeDetail(forecastInfoEntity, null, Long.valueOf(lastForecastRecordId), forecastToRecordIds);
            }
        }

        //记录本次产生的预测记录，全部到达结束节点则预测完成
        if (!forecastToRecordIds.isEmpty()) {
            forecastInfoEntity.setLastForecastRecordIds(forecastToRecordIds);
            if (arriveAllEndNode(forecastInfoEntity)) {
                forecastInfoEntity.setEnd(true);
            }
        } else {
            //预测至死去路径 也就是后续没有可走的合理路径
            forecastInfoEntity.setEnd(true);
        }

        // Arrival times and remaining nodes are computed synchronously once the forecast ends; the
        // entity is saved after each step whether or not it ended.
        if (forecastInfoEntity.isEnd()) {
            //预测完成后计算到达时间和剩余节点
            CommandExecutorUtil.execute(new CalcArriveTimeAndRemainingNodeCmd(requestId, workflowId, user));
        }
        forecastInfoDao.updateForecastInfoDao(forecastInfoEntity);
    }


    /**
     * 预测下一节点信息
     *
     * @param forecastInfoEntity
     * @param nodeId
     * @param lastRecord
     * @return
     */
    private String forecastNextNodeDetail(ForecastInfoEntity forecastInfoEntity, Long nodeId, Long lastRecord, String forecastToRecordIds) {
        // 如果nodeId为空代表当前是多步预测,通过lastRecord recordId得出从谁哪而来
        if (nodeId == null) {
            // Multi-step mode: the parent row gives the node to continue from, and the user field
            // switches to that row's predicted operator, so this step's queries and creator
            // fields, and those of the steps after it, use that user.
            ForecastDetailEntity forecastDetailEntityById = forecastDetailDao.getForecastDetailEntityById(lastRecord, forecastInfoEntity.getTenantKey());
            //切换为上一条预测记录的操作者来查询下一步预测
            Long operatorId = forecastOperatorDao.listForecastOperatorId(lastRecord, user.getTenantKey());
            if (operatorId != null && operatorId != 0) {
                user = OrgUtil.getUser(operatorId);
            }

            //多步预测从上一条预测的节点向下预测
            nodeId = forecastDetailEntityById.getDestNode();
        }
        //预测终点节点，无向下流转,代表可以停止预测了
        if (wfpNodeEntityMap.get(nodeId) != null && wfpNodeEntityMap.get(nodeId).getNodeType() == WfpNodeType.END) {
            return forecastToRecordIds;
        }
        List<RequestNextNodeInfoEntity> nextNodeInfos = getForecastNextNodeInfos(forecastInfoEntity, nodeId);
        //没有下一节点信息,直接返回
        if (nextNodeInfos == null) {
            return forecastToRecordIds;
        }

        Map<Long, ForecastDetailEntity> forecastDetailMap = new HashMap<>();
        // Only multi-step mode loads every detail row into an id map for the loop check; on
        // duplicate ids the first row is kept.
        if (lastRecord != null) {
            forecastDetailMap = forecastDetailDao.getForecastDetailEntityByRequestId(requestId, user.getTenantKey())
                    .stream()
                    .collect(Collectors.toMap(ForecastDetailEntity::getId, v -> v, (a, b) -> a));
        }

        // preNodeId and lastRecord both move forward when fork nodes are chained below, so later
        // rows hang under the fork row.
        long preNodeId = nodeId;
        Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfos.iterator();
        while (iterator.hasNext()) {
            RequestNextNodeInfoEntity nextNodeInfo = iterator.next();
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            //分合流节点不需要验证操作人
            boolean isForkNode = nextNode.getNodeAttr() == WfpNodeAttr.FORK_START || nextNode.getNodeAttr() == WfpNodeAttr.FORK_END;
            // 1.非分合流节点操作人未空不需要记录预测 2.操作者出现节点回路不需要记录预测
            if ((!isForkNode && nodeOperators.isEmpty()) || (lastRecord != null && isCircle(preNodeId, nextNode.getId(), lastRecord, forecastDetailMap, nodeOperators))) {
                continue;
            }
            long id = IdGenerator.generate();
            ForecastDetailEntity forecastDetailEntity = new ForecastDetailEntity();
            forecastDetailEntity.setId(id);
            forecastDetailEntity.setForecastId(forecastInfoEntity.getId());
            forecastDetailEntity.setRequestId(forecastInfoEntity.getRequestId());
            forecastDetailEntity.setCreator(user.getUserId());
            forecastDetailEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            forecastDetailEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            forecastDetailEntity.setSrcNode(preNodeId);
            forecastDetailEntity.setDestNode(nextNode.getId());
            if (nextNodeInfo.getNodeLink() != null) {
                forecastDetailEntity.setLinkId(nextNodeInfo.getNodeLink().getId());
            }
            forecastDetailEntity.setParentId(lastRecord);
            forecastDetailEntity.setTenantKey(forecastInfoEntity.getTenantKey());
            forecastDetailDao.insertForecastDetailEntity(forecastDetailEntity);

            // A fork node that is not the last candidate becomes the parent of the rest: for
            // candidates [fork F, A, B], A and B get F's row as parent and F as source; only
            // non-fork nodes and a final fork node become leaves and get operator rows.
            if (isForkNode && iterator.hasNext()) {
                lastRecord = id;
                preNodeId = nextNode.getId();
            } else {
                forecastToRecordIds = forecastToRecordIds + forecastDetailEntity.getId() + ",";
                batchInsertOperatorInfo(nodeOperators, forecastDetailEntity);
            }
        }
        return forecastToRecordIds;
    }

    private boolean isCircle(long srcNodeId, long destNodeId, long lastRecord, Map<Long, ForecastDetailEntity> forecastDetailMap, List<OperatorInfoEntity> nodeOperators) {
        //节点未变 人没变 说明陷入回路
        if (srcNodeId == destNodeId) {
            List<Long> operatorList = forecastDetailDao.hadRecord(requestId, user.getTenantKey(), srcNodeId);
            if (operatorList.contains(nodeOperators.get(0).getUserId())) {
                return true;
            }
        } else {
            // Walks the parent chain from lastRecord upward and stops at a row whose parent is not
            // in the map; any ancestor with the same source and destination means the move
            // repeats.
            Long id = lastRecord;
            //如果该节点之前已预测过相同迁移 存在回路
            while (forecastDetailMap.get(id) != null) {
                ForecastDetailEntity forecastDetailEntity = forecastDetailMap.get(id);
                id = forecastDetailEntity.getParentId();
                if (srcNodeId == forecastDetailEntity.getSrcNode() && destNodeId == forecastDetailEntity.getDestNode()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void batchInsertOperatorInfo(List<OperatorInfoEntity> nodeOperators, ForecastDetailEntity forecastDetailEntity) {
        List<ForecastOperatorEntity> forecastOperatorEntities = new ArrayList<>();
        // One-by-one operators are expanded first; each resulting operator adds one row, or
        // several rows when an agent has assistants.
        List<OperatorInfoEntity> operatorInfoEntities = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeOperators);
        for (OperatorInfoEntity nodeOperator : operatorInfoEntities) {
            ForecastOperatorEntity forecastOperatorEntity = new ForecastOperatorEntity();
            forecastOperatorEntity.setId(IdGenerator.generate());
            forecastOperatorEntity.setForecastDetailId(forecastDetailEntity.getId());
            forecastOperatorEntity.setNodeId(forecastDetailEntity.getDestNode());
            forecastOperatorEntity.setRequestId(requestId);
            forecastOperatorEntity.setTenantKey(forecastDetailEntity.getTenantKey());
            forecastOperatorEntity.setSignOrder(nodeOperator.getSignOrder());
            forecastOperatorEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            forecastOperatorEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            forecastOperatorEntity.setCreator(user.getUserId());
            // For an agent the agent is the operator and the represented user goes into
            // beAgentOperatorId.
            if (nodeOperator.isAgent()) {
                forecastOperatorEntity.setOperatorId(nodeOperator.getAgentUserId());
                forecastOperatorEntity.setBeAgentOperatorId(nodeOperator.getUserId());

                //存在助理时为每个助理生成预测操作者
                AgentAssistantType assistantType = nodeOperator.getAssistantType();
                List<WeaUser> assistantUsers = nodeOperator.getAssistantUsers();
                // With assistants, the agent row itself is not added; each assistant gets a row,
                // and in turn mode the represented id is negated and one more row names that user:
                // user 7 with two in-turn assistants gives two rows with -7 plus one for 7.
                if (!CollectionUtils.isEmpty(assistantUsers)) {
                    boolean assistantInTurn = assistantType == AgentAssistantType.ASSISTANT_IN_TURN;
                    for (WeaUser assistantUser : assistantUsers) {
                        ForecastOperatorEntity forecastOperatorEntityTemp = new ForecastOperatorEntity();
                        BeanUtils.copyProperties(forecastOperatorEntity, forecastOperatorEntityTemp);
                        forecastOperatorEntityTemp.setId(IdGenerator.generate());
                        forecastOperatorEntityTemp.setOperatorId(assistantUser.getUserId());
                        //轮流处理时被代理人id取负数
                        forecastOperatorEntityTemp.setBeAgentOperatorId(assistantInTurn ? -nodeOperator.getUserId() : nodeOperator.getUserId());
                        forecastOperatorEntities.add(forecastOperatorEntityTemp);
                    }
                    //轮流处理时加上被代理人本人
                    if (assistantInTurn) {
                        ForecastOperatorEntity forecastOperatorEntityTemp = new ForecastOperatorEntity();
                        BeanUtils.copyProperties(forecastOperatorEntity, forecastOperatorEntityTemp);
                        forecastOperatorEntityTemp.setId(IdGenerator.generate());
                        forecastOperatorEntityTemp.setOperatorId(nodeOperator.getUserId());
                        forecastOperatorEntityTemp.setBeAgentOperatorId(null);
                        forecastOperatorEntities.add(forecastOperatorEntityTemp);
                    }
                    continue;
                }

            } else {
                forecastOperatorEntity.setOperatorId(nodeOperator.getUserId());
            }
            forecastOperatorEntities.add(forecastOperatorEntity);
        }
        // All rows for the detail are written in one batch, which may be empty when no operator
        // was resolved.
        forecastOperatorDao.insertForecastOperatorEntityBatch(forecastOperatorEntities);
    }

    private boolean arriveAllEndNode(ForecastInfoEntity forecastInfoEntity) {
        // All of the step's leaf rows must end at one of the engine's end nodes; one row ending
        // elsewhere returns false.
        List<WfpNodeBaseEntity> endNodeBaseInfoNew = wfpNodeRest.getEndNodeBaseInfoNew(workflowId, requestId, user);
        List<ForecastDetailEntity> forecastDetailEntities = forecastDetailDao.listForecastDetailEntityInId(forecastInfoEntity.getLastForecastRecordIds().split(","), forecastInfoEntity.getTenantKey());
        Set<Long> endNodebyPathSet = new HashSet<>();
        // 预测记录的末节点不是结束节点则未结束
        endNodeBaseInfoNew.stream().forEach(endNode -> endNodebyPathSet.add(endNode.getId()));
        for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntities) {
            if (!endNodebyPathSet.contains(forecastDetailEntity.getDestNode())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取预测的下一个节点的信息
     *
     * @param forecastInfoEntity
     * @param nodeId
     * @return
     */
    public List<RequestNextNodeInfoEntity> getForecastNextNodeInfos(ForecastInfoEntity forecastInfoEntity, long nodeId) {
        // Sets the sharing key for the current thread before the runtime service queries.
        RequestShardingTableUtil.addSharingKey(forecastInfoEntity.getRequestId());
        RequestRuntimeService service = (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        Map<String, Object> paramMap = new HashMap<>();
        //首先自由路径预测，如果目标节点是操作过，则该流向已废弃直接预测树状路径即可。
        if (nodeId > 0) {
            RequestTargetFlowInfoEntity targetNodeNextNodeInfo = service.getTargetNodeNextNodeInfo(forecastInfoEntity.getRequestId(), nodeId, CalFlowInfoTypeEnum.CAN_ONLY_PREDICT, new HashMap<>());
            List<RequestNextNodeInfoEntity> nextNodeInfos = targetNodeNextNodeInfo.getNextNodeInfos();
            if (targetNodeNextNodeInfo.getNextNodeInfos() == null) {
                return null;
            } else if (CollectionUtils.isNotEmpty(nextNodeInfos) && nextNodeInfos.get(0).getNextNode().getBaseInfo().getSource() == 1) {
                if (flowInfoDao.findRecordBySrcNodeAndDestNode(requestId, nodeId, nextNodeInfos.get(0).getNextNode().getId(), user.getTenantKey()) > 0 ||
                        forecastDetailDao.getForecastRecordBySrcNodeAndDestNode(requestId, user.getTenantKey(), nodeId, nextNodeInfos.get(0).getNextNode().getId()) > 0) {
                    // A move that was already taken or predicted is queried again with
                    // isFlowToFreePath 0.
                    paramMap.put("isFlowToFreePath", 0);
                } else {
                    return nextNodeInfos;
                }
            }
        }
        //获取下一个节点及对应的人
        RequestTargetFlowInfoEntity targetNodeNextNodeInfo = service.getTargetNodeNextNodeInfo(forecastInfoEntity.getRequestId(), nodeId, CalFlowInfoTypeEnum.CAN_ONLY_PREDICT, paramMap);

        return targetNodeNextNodeInfo.getNextNodeInfos();
    }

    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    /** Writes a line of the forecast's own log. */
    private void writeLog(String message) {
        log.info(message);
    }
}
