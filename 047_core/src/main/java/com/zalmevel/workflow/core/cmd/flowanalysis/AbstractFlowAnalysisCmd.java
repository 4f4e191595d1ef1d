/*
 * Predicts a request's remaining path from historical data and stores the prediction as forecast
 * rows. execute runs a fixed order: isMatchCase gates the run, and initParams loads the workflow's
 * nodes plus the flow info, logs and end-node operate entries of all requests in requestIds, each
 * grouped by node id. calcProcess then walks forward round by round from requestId's current
 * nodes, and writeDb inserts the results only if the walk succeeded. Subclasses pick next nodes
 * through normalNodeGetNextNodeId and forkNodeGetNextNodeId. flowAnalysisBo, requestId and
 * requestIds must be set before execute, and each detail record points through its parent id to
 * the record it was expanded from.
 */
package com.zalmevel.workflow.core.cmd.flowanalysis;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;
import com.zalmevel.workflow.common.entity.forecast.ForecastDetailEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastDetailDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrForecastRest;

import java.util.ArrayList;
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
 * 数据分析类cmd父类
 */
public abstract class AbstractFlowAnalysisCmd extends AbstractCommand<Boolean> {

    /**
     * Created from the runtime class, so log lines carry the concrete subclass name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    protected RequestBaseDao requestBaseDao;

    @Autowired
    protected RequestLogDao requestLogDao;

    @Autowired
    protected FlowInfoDao flowInfoDao;

    @Autowired
    protected CurrentNodeDao currentNodeDao;

    @Autowired
    protected ForecastInfoDao forecastInfoDao;

    @Autowired
    protected ForecastDetailDao forecastDetailDao;

    @Autowired
    protected ForecastOperatorDao forecastOperatorDao;

    @Autowired
    protected OperateDao operateDao;

    @Autowired
    protected RequestCommonUtil requestCommonUtil;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    protected WfrForecastRest wfrForecastRest;

    /**
     * Supplies the workflow id used to load nodes and the request id stamped on detail and
     * operator rows; the forecast info row uses the requestId field instead.
     */
    protected FlowAnalysisBo flowAnalysisBo;

    protected long workflowId;

    protected long requestId;

    /**
     * Node definitions keyed by node id; on duplicate ids the first entry wins.
     */
    protected Map<Long, WfpNodeBaseEntity> nodeMap;

    /**
     * The requests whose history is pooled; its size is the denominator of the operator share in
     * setOperator.
     */
    protected List<Long> requestIds;

    protected Map<Long, List<RequestFlowInfoEntity>> requestFlowInfoEntityListMap;

    protected Map<Long, List<RequestLogEntity>> requestLogEntityListMap;

    /**
     * End-node operate entries grouped by node id, used instead of logs when the target node is an
     * end node.
     */
    protected Map<Long, List<OperateEntity>> endNodeOperatorListMap;

    protected ForecastInfoEntity forecastInfoEntity;

    /**
     * Every detail record generated in this run, keyed by its own id; each round looks up records
     * from the previous round here to find their destination node.
     */
    protected Map<Long, ForecastDetailEntity> forecastDetailEntityMap = new HashMap<>();

    protected List<ForecastOperatorEntity> forecastOperatorEntityList = new ArrayList<>();

    /**
     * Destination nodes already queued for expansion. A node reached twice is recorded twice but
     * expanded only once, so cycles in the node graph cannot keep the walk going.
     */
    private Set<Long> expandedDestNodeIds = new HashSet<>();

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Any exception, including one thrown from writeDb, is logged with the request id and
        // turned into false.
        try {
            if (!isMatchCase()) {
                return false;
            }
            // Must run before calcProcess, because it builds the forecast info whose id every
            // detail row references and the maps the walk reads.
            initParams();
            boolean result = calcProcess();
            // writeDb runs only after a fully successful walk, so a failed next-node lookup or the
            // loop guard writes nothing.
            if (result) {
                writeDb();
            }
            return result;
        } catch (Exception e) {
            logger.error("requestid:" + requestId + "==历史数据分析报错", e);
            return false;
        }
    }

    /**
     * 判断当前数据是否匹配
     * @return
     */
    public abstract boolean isMatchCase();

    /**
     * 获取普通节点的下一个节点id
     * @param nodeId
     * @return
     */
    public abstract Long normalNodeGetNextNodeId(long nodeId);

    /**
     * 如果一个节点有多个链接，是的下一个节点id
     * @param nodeId
     * @return
     */
    public abstract List<Long> forkNodeGetNextNodeId(long nodeId);

    /**
     * 初始化参数
     */
    private void initParams() {
        // A fresh id is generated on each run, so every execution yields a new forecast info row.
        forecastInfoEntity = this.getForecastInfoEntity();
        //获取所有节点
        nodeMap = wfpNodeRest.getNodeBaseListInfo( flowAnalysisBo.getWorkflowId(), user.getUserId()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId,v->v,(a,b)->a));
        //获取节点流向
        List<RequestFlowInfoEntity> allFlowInfo = flowInfoDao.findAllFlowInfoByRequestIds(requestIds, user.getTenantKey());
        // Groups entries across all requests in requestIds, so one node's list mixes entries from
        // many requests.
        requestFlowInfoEntityListMap = allFlowInfo.stream().collect(Collectors.groupingByConcurrent(RequestFlowInfoEntity::getNodeId));
        //获取日志
        List<RequestLogEntity> requestLogEntities = requestLogDao.findOperatorByRequestIds(requestIds, user.getTenantKey());
        requestLogEntityListMap = requestLogEntities.stream().collect(Collectors.groupingByConcurrent(RequestLogEntity::getNodeId));

        // 设置分表 key 为最近表
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        List<OperateEntity> endNodeOperateByRequestId = operateDao.findEndNodeOperateByRequestId(requestIds, user.getTenantKey());
        // Receives the same list before grouping, so the grouping sees the list as this call
        // leaves it.
        requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.OPERATE_END_NODE, requestIds, endNodeOperateByRequestId, user);
        endNodeOperatorListMap = endNodeOperateByRequestId.stream().collect(Collectors.groupingByConcurrent(OperateEntity::getNodeId));
    }

    /**
     * 下一节点计算
     * @return
     */
    private boolean calcProcess() {
        //获取当前节点
        List<Long> currentNodeIds = currentNodeDao.findNodeIdByRequestId(requestId, user.getTenantKey());

        //上一轮循环生成的预测明细id收集
        List<Long> lastRecordIdList = new ArrayList<>();

        int count = 0;

        // 循环
        while(true) {
            //本轮循环生成的预测明细id收集
            List<Long> currentRecordList = new ArrayList<>();
            // The first round starts from the request's current nodes with no parent record; later
            // rounds start from the destination nodes of the records collected in the round
            // before.
            if (lastRecordIdList.isEmpty()) {
                for (Long currentNodeId : currentNodeIds) {
                    boolean result = calcNextNodeIdProcess(currentNodeId, null, currentRecordList);
                    if (!result){
                        // A single node without a next node fails the whole analysis; records
                        // built earlier stay in memory and are never written.
                        return false;
                    }
                }
            }  else {
                for (Long lastRecordId : lastRecordIdList) {
                    boolean result = calcNextNodeIdProcess(null, lastRecordId, currentRecordList);
                    if (!result){
                        return false;
                    }
                }
            }
            // The loop ends when a round queues no new destination. Example: current node A, with
            // A to B and B to END. Round one records A to B, round two records B to END, and round
            // three starts at END, adds nothing and breaks with count 2.
            if (currentRecordList.isEmpty()) {
                break;
            }
            lastRecordIdList = currentRecordList;

            count++;

            // 防止循环出故障的死循环
            if (count > 100){
                logger.error("requestid:{},历史数据分析发生死循环", requestId);
                // Returning false here also skips writeDb.
                return false;
            }
        }
        return true;
    }

    /**
     * 获取下一节点id
     * @param currentNodeId 如果是打开就是当前节点id，否则为空
     * @param lastRecordId 如果是有了下一节点数据，获取预测明细id
     * @return
     */
    private boolean calcNextNodeIdProcess(Long currentNodeId, Long lastRecordId, List<Long> currentRecordList) {

        //如果有上一条明细，则currentNodeId的值忽略，lastRecordId代表上一条数据的id，去获取上一条明细的下一节点id
        if (lastRecordId != null){
            // The previous record's destination becomes the node to expand, and the previous
            // record's id becomes the parent of the new records.
            ForecastDetailEntity forecastDetailRecordEntity = forecastDetailEntityMap.get(lastRecordId);
            currentNodeId = forecastDetailRecordEntity.getDestNode();
        }

        //如果当前是节点是结束节点，无需再计算下一节点
        if (nodeMap.get(currentNodeId).getNodeType() == WfpNodeType.END){
            return true;
        }

        List<Long> destNodeIdList;

        // 如果打开节点不是分叉开始节点
        if (nodeMap.get(currentNodeId).getNodeAttr() != WfpNodeAttr.FORK_START) {
            Long destNodeId = normalNodeGetNextNodeId(currentNodeId);
            // A null answer from the subclass aborts the whole calculation.
            if (destNodeId == null) {
                return false;
            }
            destNodeIdList = Lists.newArrayList(destNodeId);
        }
        else {
            destNodeIdList = forkNodeGetNextNodeId(currentNodeId);
            if (CollectionUtils.isEmpty(destNodeIdList)){
                return false;
            }
        }

        // 循环下一节点
        for (Long destNodeId: destNodeIdList) {

            // 生成预测明细
            ForecastDetailEntity forecastDetailEntity = this.getForecastDetailEntity(currentNodeId, destNodeId, lastRecordId);

            // Every record is kept for writing, even one whose destination was already expanded.
            forecastDetailEntityMap.put(forecastDetailEntity.getId(), forecastDetailEntity);

            //收集当前数据的预测id，供下一轮循环使用
            if (expandedDestNodeIds.add(destNodeId)) {
                currentRecordList.add(forecastDetailEntity.getId());
            }

            // 设置操作者
            this.setOperator(forecastDetailEntity, destNodeId);
        }

        return true;
    }

    /**
     * Attaches as predicted operators of a detail record those users whose entry count at the node
     * exceeds 70 percent of the number of pooled requests.
     */
    private void setOperator(ForecastDetailEntity forecastDetailEntity, long nodeId) {
        Map<Long, Integer> nodeOperatorCountMap = this.getNodeOperatorCountMap(nodeId);

        for (Map.Entry<Long, Integer> nodeOperatorCountEntry: nodeOperatorCountMap.entrySet()) {
            // This counts entries, not distinct requests. Example: with 10 requests, 8 entries
            // give 0.8 and qualify, while 7 give exactly 0.7 and do not. The double cast keeps the
            // division from truncating to 0.
            if ((double) nodeOperatorCountEntry.getValue() / requestIds.size() > 0.7) {
                ForecastOperatorEntity forecastOperatorEntity = this.getForecastOperatorEntity(forecastDetailEntity.getId(), nodeId, nodeOperatorCountEntry.getKey());
                forecastOperatorEntityList.add(forecastOperatorEntity);
            }
        }
    }

    /**
     * 获取节点中操作者出现的次数
     * @param nodeId
     * @return
     */
    private Map<Long, Integer> getNodeOperatorCountMap(long nodeId) {
        Map<Long, Integer> nodeOperatorCountMap = new HashMap<>();
        // End nodes are counted from end-node operate entries, and every other node from request
        // logs.
        if (nodeMap.get(nodeId).getNodeType() == WfpNodeType.END){
            List<OperateEntity> operateEntities = endNodeOperatorListMap.get(nodeId);
            // No entries means no predicted operator for this node.
            if (CollectionUtils.isEmpty(operateEntities)) {
                return new HashMap<>();
            }

            for (OperateEntity operateEntity: operateEntities) {
                // A user not yet in the map starts at 0, so each entry adds one to its user's
                // count.
                Integer count = Optional.ofNullable(nodeOperatorCountMap.get(operateEntity.getUserId())).orElse(0);
                count++;
                nodeOperatorCountMap.put(operateEntity.getUserId(), count);
            }
        } else {
            List<RequestLogEntity> requestLogEntities = requestLogEntityListMap.get(nodeId);
            if (CollectionUtils.isEmpty(requestLogEntities)) {
                return new HashMap<>();
            }

            for (RequestLogEntity requestLogEntity: requestLogEntities) {
                Integer count = Optional.ofNullable(nodeOperatorCountMap.get(requestLogEntity.getUserId())).orElse(0);
                count++;
                nodeOperatorCountMap.put(requestLogEntity.getUserId(), count);
            }
        }
        return nodeOperatorCountMap;
    }

    /**
     * 获取预测信息
     * @return
     */
    private ForecastInfoEntity getForecastInfoEntity(){
        // Built once per run in initParams. The end flag, forecast type and showFinishInfoType are
        // fixed, and both creator and forecast user are the current user.
        ForecastInfoEntity forecastInfoEntity = new ForecastInfoEntity();
        forecastInfoEntity.setRequestId(requestId);
        forecastInfoEntity.setEnd(true);
        forecastInfoEntity.setForecastType(1);
        forecastInfoEntity.setId(IdGenerator.generate());
        forecastInfoEntity.setCreator(user.getUserId());
        forecastInfoEntity.setTenantKey(user.getTenantKey());
        forecastInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        forecastInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        forecastInfoEntity.setForecastUser(user.getUserId());
        forecastInfoEntity.setShowFinishInfoType(0);
        return forecastInfoEntity;
    }

    /**
     * 获取预测明细表数据
     * @param currentNodeId
     * @param destNodeId
     * @param parentId
     * @return
     */
    private ForecastDetailEntity getForecastDetailEntity(Long currentNodeId, Long destNodeId, Long parentId){
        ForecastDetailEntity forecastDetailEntity = new ForecastDetailEntity();
        forecastDetailEntity.setRequestId(flowAnalysisBo.getRequestId());
        // Links the row to this run's forecast, so forecastInfoEntity must already be built.
        forecastDetailEntity.setForecastId(this.forecastInfoEntity.getId());
        forecastDetailEntity.setId(IdGenerator.generate());
        forecastDetailEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        forecastDetailEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        forecastDetailEntity.setCreator(user.getUserId());
        forecastDetailEntity.setTenantKey(user.getTenantKey());
        forecastDetailEntity.setSrcNode(currentNodeId);
        forecastDetailEntity.setDestNode(destNodeId);
        // Null for first-round records; otherwise the id of the record this one was expanded from.
        forecastDetailEntity.setParentId(parentId);
        return forecastDetailEntity;
    }

    /**
     * 获取预测操作者表数据
     * @param forecastDetailId
     * @param nodeId
     * @param operatorId
     * @return
     */
    private ForecastOperatorEntity getForecastOperatorEntity(long forecastDetailId, long nodeId, long operatorId){
        ForecastOperatorEntity forecastOperatorEntity = new ForecastOperatorEntity();
        forecastOperatorEntity.setRequestId(this.flowAnalysisBo.getRequestId());
        forecastOperatorEntity.setForecastDetailId(forecastDetailId);
        forecastOperatorEntity.setOperatorId(operatorId);
        forecastOperatorEntity.setNodeId(nodeId);
        // Every predicted operator is stored with the SIGN sign order.
        forecastOperatorEntity.setSignOrder(SignOrder.SIGN);
        forecastOperatorEntity.setId(IdGenerator.generate());
        forecastOperatorEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        forecastOperatorEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        forecastOperatorEntity.setCreator(user.getUserId());
        forecastOperatorEntity.setTenantKey(user.getTenantKey());
        return forecastOperatorEntity;
    }

    /**
     * 插入数据库
     */
    private void writeDb(){
        // The info row is inserted on every successful run, even with no details, for example when
        // all current nodes are end nodes.
        forecastInfoDao.insertForecastInfoEntity(forecastInfoEntity);
        if (CollectionUtils.isNotEmpty(forecastDetailEntityMap.values())){
            // Convert.toList turns the map's values into the list the batch insert takes.
            forecastDetailDao.batchInsert(Convert.toList(ForecastDetailEntity.class, forecastDetailEntityMap.values()));
        }
        if (CollectionUtils.isNotEmpty(forecastOperatorEntityList)){
            forecastOperatorDao.insertForecastOperatorEntityBatch(forecastOperatorEntityList);
        }
    }

}
