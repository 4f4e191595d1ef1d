/*
 * Builds the per-round operator status counts and planned and actual finish times that the flow
 * chart shows for a parallel-shunt node, and returns them in one ChartNodeOperatorGroupItemEntity.
 * execute turns the comma-separated fromOperateLogIds parameter into operate rounds and calls
 * getStatusCount once per round. getStatusCount stores each result under a 1-based position rather
 * than the real round number, and positionRoundMap records which real round each position stands
 * for. calculateOperateRoundTimeGroup uses that map to look up deadlines and finish times by real
 * round. inerventionFlowInfo must be loaded before any getStatusCount call, because
 * getInterventionCount reads it.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeOperatorGroupEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorTimeGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.chartdimension.ChartDimensionDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.util.flow.ChartInfoUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetParallelShuntChartNodeGroupItemCmd extends AbstractCommand<ChartNodeOperatorGroupItemEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Fixed by the constructor; every DAO and RPC lookup below is keyed on requestId, nodeId and
     * the user's tenant key.
     */
    private long requestId;
    private long workflowId;
    private long nodeId;
    /**
     * Intervention flow records for this request and node, loaded in execute and filtered by time
     * window in getInterventionCount.
     */
    List<RequestFlowInfoEntity> inerventionFlowInfo;
    private PageQueryParamsEntity pageQueryParams;
    /**
     * Lazily filled cache of planned finish time per real operate round; stays null until
     * calculateOperateRoundTimeGroup first runs.
     */
    Map<Integer, LocalDateTime> overtimeMap;
    /**
     * Maps a 1-based display position to the real operate round, e.g. rounds [3, 5] give {1→3,
     * 2→5}; positions missing from it are read as the round itself.
     */
    private Map<Integer, Integer> positionRoundMap = new HashMap<>();

    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateStatusSelectDao operateStatusSelectDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    ChartDimensionDao chartDimensionDao;
    @Autowired
    OvertimeDao overtimeDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    ChartInfoUtil chartInfoUtil;

    public GetParallelShuntChartNodeGroupItemCmd(long requestId, long workflowId, long nodeId, PageQueryParamsEntity pageQueryParams, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.pageQueryParams = pageQueryParams;
        // The execute log is created here so execute can add its timing messages and hand the log
        // back to the caller.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    @Override
    public ChartNodeOperatorGroupItemEntity execute(CommandContext commandContext) {
        try {
            long start = System.currentTimeMillis();
            cmdExecuteLog.getExeCmdData().put("requestId", requestId + "");
            cmdExecuteLog.getExeCmdData().put("workflowId", workflowId + "");
            cmdExecuteLog.getExeCmdData().put("nodeId", nodeId + "");
            cmdExecuteLog.getExeCmdData().put("pageQueryParams", pageQueryParams);
            cmdExecuteLog.getExeCmdData().put("userid", user.getUserId() + "");
            cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey() + "");
            cmdExecuteLog.getExeCmdData().put("isParallelShunt", true);
            long t0 = System.currentTimeMillis();
            // The node definition is fetched first because calculateOperateRoundTimeGroup blanks
            // all times when the node is an END node.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId().longValue());
            cmdExecuteLog.addExeCmdMsg("并行分流构建节点数据数据总耗时：" + (System.currentTimeMillis() - t0));
            t0 = System.currentTimeMillis();
            ChartNodeOperatorGroupItemEntity chartNodeOperatorGroupItemEntity = new ChartNodeOperatorGroupItemEntity();
            Map<String, Object> param = pageQueryParams.getParams();
            String fromOperateLogIds = DataTransUtil.null2String(param.get("fromOperateLogIds"));
            Map<Integer, Map<String, Integer>> statusCount = new HashMap<>();
            // Must run before the round loop, since getStatusCount's intervention counting reads
            // this field instead of querying again.
            inerventionFlowInfo = flowInfoDao.findFlowInfoByRequestNodeId(requestId, nodeId, RequestOperateTypeEnum.INTERVENTION.getSrc(), user.getTenantKey());
            if (StringUtils.isNotEmpty(fromOperateLogIds)) {
                // Worked example: "12,,7,12" splits to ["12","","7","12"], drops the empty item,
                // sorts as strings to ["12","12","7"], parses and removes duplicates to [12, 7].
                List<Long> formOperateLogIdList = Arrays.stream(fromOperateLogIds.split(",")).filter(item -> StringUtils.isNotEmpty(item)).sorted().map(item -> Long.parseLong(item)).distinct().collect(Collectors.toList());
                int count = 1;
                if (!CollectionUtils.isEmpty(formOperateLogIdList)) {
                    // A null DAO result is treated as no rounds, so statusCount stays empty and
                    // positionRoundMap gets no entries.
                    List<Integer> operateRoundList = Optional.ofNullable(operateSelectDao.findOperateRoundByOperateLogIds(requestId, nodeId, formOperateLogIdList, user.getTenantKey())).orElse(new ArrayList<>());
                    for (Integer operateRound : operateRoundList) {
                        positionRoundMap.put(count, operateRound);
                        // The position is recorded before the call and then incremented, so
                        // positions run 1, 2, 3… in the order the DAO returns the rounds.
                        getStatusCount(statusCount, operateRound, count++);
                    }
                }
                // The max round reported is the number of distinct log ids, not the highest real
                // round number; it is left unset when the parameter is empty.
                chartNodeOperatorGroupItemEntity.setMaxOperateRound(formOperateLogIdList.size());
            }
            chartNodeOperatorGroupItemEntity.setStatusCount(statusCount);
            cmdExecuteLog.addExeCmdMsg("并行分流获取每个轮次每个分组的数量耗时：" + (System.currentTimeMillis() - t0));
            t0 = System.currentTimeMillis();
            Map<Integer, ChartNodeOperatorTimeGroupEntity> operatorTimeGroupEntityMap = this.calculateOperateRoundTimeGroup(statusCount, wfpNodeBaseEntity);
            chartNodeOperatorGroupItemEntity.setTimeGroupMap(operatorTimeGroupEntityMap);
            cmdExecuteLog.addExeCmdMsg("并行分流计算轮次超时数据耗时：" + (System.currentTimeMillis() - t0));
            Integer dimension = chartDimensionDao.getDimensionByUserIdAndTenantKey(user.getUserId(), user.getTenantKey());
            // A user with no stored dimension gets 0.
            chartNodeOperatorGroupItemEntity.getOtherParams().put("dimension", dimension == null ? 0 : dimension);
            cmdExecuteLog.addExeCmdMsg("并行分流获取流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - t0));
            cmdExecuteLog.addExeCmdMsg("并行分流流程图总耗时：" + (System.currentTimeMillis() - start));
            chartNodeOperatorGroupItemEntity.getOtherParams().put("log", cmdExecuteLog);
            return chartNodeOperatorGroupItemEntity;
        } catch (Exception e) {
            // Any failure yields an empty entity instead of an exception, so the chart gets no
            // counts or times.
            logger.error("----GetParallelShuntChartNodeGroupItemCmd--error---requestid:{}", requestId, e);
            return new ChartNodeOperatorGroupItemEntity();
        }
    }

    /**
     * 返回起始轮次至轮次：所有人、已提交、未提交，已查看，未查看
     */
    private Map<Integer, Map<String, Integer>> getStatusCount(Map<Integer, Map<String, Integer>> statusCount, Integer maxOperateRound, int round) {
        //租户编号
        String tenantKey = user.getTenantKey();
        //排除的操作记录id
        List<Long> filterIds = new ArrayList<>();
        //开始轮次
        int startRound = maxOperateRound;
        //当前的节点表中的节点id
        List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        // Used only in the forecast branch, to check whether this node is currently active for the
        // request.
        List<Long> currentNodeIdList = currentNodeList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
        Map<String, Object> param = pageQueryParams.getParams();
        // forkNum is 1-based: it picks which shunt branch this chart item is for.
        int forkNum = DataTransUtil.getIntValue(param.get("forkNum"));
        boolean isFirstNode = (boolean) param.get("isFirstNode");
        if (isFirstNode) {
            List<OperateEntity> operateEntityList = operateDao.findNodeOperateByOperateRound(requestId, nodeId, maxOperateRound, user.getTenantKey());
            List<OperateEntity> shuntOperates = operateEntityList.stream().filter(operateEntity -> operateEntity.getUserSource() == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT || operateEntity.getUserSource() == OperateUserSourceEnum.ADD_SIGN_PARALLEL_SHUNT).collect(Collectors.toList());
            // Only on the first node, this keeps the forkNum-th operate that came from a parallel
            // shunt, either a flow selection or an add-sign. The other shunt operates go into
            // filterIds, so the counts cover only this branch.
            OperateEntity operate = shuntOperates.get(forkNum - 1);
            List<Long> otherShuntOperateIds = shuntOperates.stream().filter(item -> item.getId() != operate.getId()).map(OperateEntity::getId).collect(Collectors.toList());
            filterIds.addAll(otherShuntOperateIds);
        }
        // startRound equals maxOperateRound, so the loop body runs exactly once, for the round
        // passed in.
        for (int operateRound = startRound; operateRound <= maxOperateRound; operateRound++) {
            LocalDateTime minDatetime = operateDao.minReceiveDateTime(requestId, nodeId, operateRound, user.getTenantKey());
            // The next round's earliest receive time closes this round's window; null means no
            // later round exists, so the window is left open-ended.
            LocalDateTime maxDatetime = operateDao.minReceiveDateTime(requestId, nodeId, operateRound + 1, user.getTenantKey());
            //获取干预数量
            int interventionCount = this.getInterventionCount(DateTimeUtil.format(minDatetime), maxDatetime == null ? null : DateTimeUtil.format(maxDatetime));
            //获取此轮次节点各状态的数量
            int allCount = operateStatusSelectDao.selectNodeOperatorCountFilterIdByStatus(requestId, nodeId, 0L, operateRound, "all", tenantKey, filterIds);
            int allSubmittedCount = operateStatusSelectDao.selectNodeOperatorCountFilterIdByStatus(requestId, nodeId, 0L, operateRound, "submit", tenantKey, filterIds);
            int allNoSubmittedCount = operateStatusSelectDao.selectNodeOperatorCountFilterIdByStatus(requestId, nodeId, 0L, operateRound, "nosubmit", tenantKey, filterIds);
            int allViewedCount = operateStatusSelectDao.selectNodeOperatorCountFilterIdByStatus(requestId, nodeId, 0L, operateRound, "view", tenantKey, filterIds);
            int allNoViewedCount = operateStatusSelectDao.selectNodeOperatorCountFilterIdByStatus(requestId, nodeId, 0L, operateRound, "noview", tenantKey, filterIds);
            // With forecast on and the node currently active, operators who will be reached one by
            // one but have no row yet are counted as not submitted. They are also added to the
            // total.
            if (operateRound == maxOperateRound && pageQueryParams.isForecast() && currentNodeIdList.contains(nodeId)) {
                QueryWrapper queryWrapper = new QueryWrapper();
                queryWrapper.eq("requestid", requestId);
                queryWrapper.eq("nodeid", nodeId);
                queryWrapper.eq("operateround", maxOperateRound);
                queryWrapper.eq("tenant_key", user.getTenantKey());
                queryWrapper.in("isremark", Arrays.asList(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode(), OperateRemarkEnum.NODE_OPERATOR.getCode()));
                List<OperateEntity> userOperateList = operateDao.findOperate(queryWrapper);
                List<OperateEntity> oneByOneOperateData = this.chartInfoUtil.getOneByOneOperateData(maxOperateRound, requestId, nodeId, userOperateList, user.getTenantKey());
                allNoSubmittedCount += oneByOneOperateData.size();
                allCount += oneByOneOperateData.size();
            }
            Map<String, Integer> operateRoundGroup = new LinkedHashMap<>();
            // Interventions count both towards the total and towards submitted.
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.ALL.name(), allCount + interventionCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.SUBMITTED.name(), allSubmittedCount + interventionCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.NO_SUBMITTED.name(), allNoSubmittedCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.VIEWED.name(), allViewedCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.NO_VIEWED.name(), allNoViewedCount);
            // Stored under the display position, not the real round, so callers must go through
            // positionRoundMap to recover the round.
            statusCount.put(round, operateRoundGroup);
        }
        return statusCount;
    }

    /**
     * Zero counts are left out, so a missing key means zero; LinkedHashMap keeps the ALL,
     * SUBMITTED, NO_SUBMITTED, VIEWED, NO_VIEWED order.
     */
    private void addInMap(Map<String, Integer> operateRoundGroup, String key, int value) {
        if (value > 0) {
            operateRoundGroup.put(key, value);
        }
    }

    /**
     * 获取某个轮次之间的干预人数
     */
    private int getInterventionCount(String minDateTime, String maxDateTime) {
        int count = 0;
        for (RequestFlowInfoEntity requestFlowInfoEntity : inerventionFlowInfo) {
            LocalDateTime operateTime = requestFlowInfoEntity.getCreateTime();
            String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
            // A flow counts when its formatted create time lies in [minDateTime, maxDateTime): one
            // created exactly at the next round's start belongs to the next round. With no upper
            // bound, a flow with a null create time is also counted. The comparison is between
            // formatted strings, not LocalDateTime values.
            if ((operateTime == null && maxDateTime == null) ||
               ((operateTimeStr.compareTo(minDateTime) >= 0) &&
                 ((maxDateTime == null) || (operateTimeStr.compareTo(maxDateTime) < 0)))
            ) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取每个轮次的预计完成日期
     */
    private Map<Integer, LocalDateTime> getOvertimeMap() {
        // Any exception is only logged, so a query failure leaves every round without a planned
        // finish time.
        Map<Integer, LocalDateTime> overtimeMap = new HashMap<>();
        try {
            cmdExecuteLog.addExeCmdMsg("并行分流流程图overtimeDao.findNodeOvertime()," + "requestId:" + requestId + ",nodeId:"
                    + nodeId + ",tenantKey:" + user.getTenantKey());
            List<OvertimeOperateEntity> overtimeList = Optional.ofNullable(overtimeDao.findNodeOvertime(requestId, nodeId, user.getTenantKey())).orElse(new ArrayList<>());
            cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey());
            cmdExecuteLog.addExeCmdMsg("overtimeList:" + JSON.toJSONString(overtimeList));
            for (OvertimeOperateEntity item : overtimeList) {
                cmdExecuteLog.addExeCmdMsg("item:" + JSON.toJSONString(item));
                LocalDateTime planFinishDateTime = item.getPlanFinishDateTime();
                int operateRound = item.getOperateRound();
                // If the DAO returns several entries for one round, the later one overwrites the
                // earlier.
                overtimeMap.put(operateRound, planFinishDateTime);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return overtimeMap;
    }

    /**
     * 计算每个轮次的预计完成日期和实际完成日期
     * 第一次调用时将预计完成日期存入 map 中
     *
     * @param statusCount: 各轮次的状态数量
     * @param wfpNodeBaseEntity: 当前节点信息
     */
    private Map<Integer, ChartNodeOperatorTimeGroupEntity> calculateOperateRoundTimeGroup(Map<Integer, Map<String, Integer>> statusCount, WfpNodeBaseEntity wfpNodeBaseEntity) {
        // The lookup runs at most once per command instance; later calls reuse the cached map.
        if (overtimeMap == null) {
            overtimeMap = this.getOvertimeMap();
            cmdExecuteLog.getExeCmdData().put("overtimeMap", overtimeMap);
        }
        Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
        for (int operateRound : statusCount.keySet()) {
            // Keys of statusCount are display positions, so the real round is recovered for every
            // DAO lookup below.
            int realRound = positionRoundMap.getOrDefault(operateRound, operateRound);
            String planFinishDateTime = "";
            String realityFinishDateTime = "";
            planFinishDateTime = DateTimeUtil.format(overtimeMap.get(realRound));
            cmdExecuteLog.addExeCmdMsg("planFinishDateTime===" + "operateRound:" + realRound + "  planFinishDateTime:" + planFinishDateTime);
            // The actual finish time is taken as the latest operate time, and only when the round
            // has no remaining to-do data.
            int existsTodoData = operateDao.isExistsTodoData(requestId, nodeId, realRound, user.getTenantKey());
            if (existsTodoData <= 0) {
                LocalDateTime localDateTime = operateDao.maxOperateDateTime(requestId, nodeId, realRound, user.getTenantKey());
                realityFinishDateTime = DataTransUtil.null2String(DateTimeUtil.format(localDateTime));
            }
            // END nodes never show times, whatever the round data says.
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                planFinishDateTime = "";
                realityFinishDateTime = "";
            }
            //超时时间为NULL就不用传递实际完成时间
            if ("".equals(planFinishDateTime)) {
                realityFinishDateTime = "";
            }
            // The time group is keyed by display position so it lines up with statusCount.
            timeGroupMap.put(operateRound, new ChartNodeOperatorTimeGroupEntity(planFinishDateTime, realityFinishDateTime));
        }
        return timeGroupMap;
    }
}
