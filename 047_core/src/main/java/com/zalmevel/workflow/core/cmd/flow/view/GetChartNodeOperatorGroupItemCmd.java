/*
 * Computes per-round operator statistics for one node of a flow request, for the flow chart.
 * execute loads the intervention records for the node and turns those created before the node's
 * first receive time into synthetic leading rounds (addIntervention). It then counts operators by
 * status for each real round, with round numbers shifted past those synthetic rounds
 * (getStatusCount). The shared statusCount map and the addIntervention offset feed
 * calculateOperateRoundTimeGroup, which adds planned and actual finish times per round;
 * freeFlowDataProcess can then narrow everything to one round. Inputs and timings are collected in
 * cmdExecuteLog, which is returned inside otherParams.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeOperatorGroupEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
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
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取流程图节点操作者分组统计数据
 * @ClassName GetChartNodeOperatorGroupItemCmd
 */
public class GetChartNodeOperatorGroupItemCmd extends AbstractCommand<ChartNodeOperatorGroupItemEntity> {
    /**
     * Used only to record failures while the overtime data is loaded.
     */
    private Logger                        logger                   = LoggerFactory.getLogger(getClass());

    @Autowired
    OperateDao                            operateMapper;
    @Autowired
    OperateStatusSelectDao                operateStatusSelectDao;
    @Autowired
    OvertimeDao                           overtimeDao;
    @Autowired
    FlowInfoDao                           flowInfoDao;
    @Autowired
    ChartDimensionDao                     chartDimensionDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest                           wfpNodeRest;

    private long                          requestId;
    private long                          workflowId;
    private long                          nodeId;
    /**
     * Number of synthetic intervention rounds placed before round 1. Every real round key and
     * every overtime key is shifted by this value, so it has to be set before getStatusCount and
     * getOvertimeMap run.
     */
    private int                           addIntervention;
    /**
     * Intervention flow records for this request and node; addIntervention and
     * getInterventionCount both iterate this list.
     */
    List<RequestFlowInfoEntity>           inervention;

    /**
     * May be null; a positive operateRound in it makes freeFlowDataProcess keep only that round.
     */
    private PageQueryParamsEntity         pageQueryParams;
    /**
     * 每个轮次计划完成时间
     */
    Map<Integer, LocalDateTime>           overtimeMap;

    /**
     * 构造
     * @param requestId
     * @param workflowId
     * @param nodeId
     * @param pageQueryParams
     * @param user
     */
    public GetChartNodeOperatorGroupItemCmd(long requestId,
                                            long workflowId,
                                            long nodeId,
                                            PageQueryParamsEntity pageQueryParams,
                                            WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.pageQueryParams = pageQueryParams;
        // Created here so that execute and its helpers can append timings and data to it; execute
        // returns it to the caller in otherParams under "log".
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    @Override
    public ChartNodeOperatorGroupItemEntity execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        this.cmdExecuteLog.getExeCmdData().put("requestid", requestId + "");
        this.cmdExecuteLog.getExeCmdData().put("workflowId", workflowId + "");
        this.cmdExecuteLog.getExeCmdData().put("nodeId", nodeId + "");
        this.cmdExecuteLog.getExeCmdData().put("pageQueryParams", pageQueryParams);
        this.cmdExecuteLog.getExeCmdData().put("userid", user.getUserId() + "");
        this.cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey() + "");

        long st;
        // 构建批量操作者目标数据
        ChartNodeOperatorGroupItemEntity chartNodeOperatorGroupItemEntity = new ChartNodeOperatorGroupItemEntity();

        st = System.currentTimeMillis();
        // Node definition fetched remotely; only its node type is used, to blank the times of END
        // nodes.
        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, this.user.getUserId());
        this.cmdExecuteLog.addExeCmdMsg("构建单条操作者数据总耗时：" + (System.currentTimeMillis() - st));
        st = System.currentTimeMillis();
        //每个轮次各个状态的所有者数量
        Map<Integer, Map<String, Integer>> statusCount = new LinkedHashMap();
        // Loaded before addIntervention and getStatusCount, because both read this list.
        this.inervention = this.flowInfoDao.findFlowInfoByRequestNodeId(requestId, nodeId, RequestOperateTypeEnum.INTERVENTION.getSrc(), this.user.getTenantKey());
        // Fills statusCount with synthetic rounds 1..k first; statusCount is a LinkedHashMap, so
        // these keys come before the real rounds when it is iterated later.
        addIntervention = addIntervention(statusCount);
        this.cmdExecuteLog.addExeCmdMsg("构建单条操作者数据总耗时：" + (System.currentTimeMillis() - st));
        st = System.currentTimeMillis();
        //当前节点最大轮次
        Integer maxOperateRound = this.operateMapper.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey());
        // 如果为空，则返回空实体
        if (maxOperateRound == null) {
            // The entity goes back without status counts, time groups, dimension or log, even if
            // intervention rounds were already built into statusCount.
            return chartNodeOperatorGroupItemEntity;
        }
        //轮次最小为1
        maxOperateRound = maxOperateRound <= 1 ? 1 : maxOperateRound;
        // A stored maximum of 0 is raised to 1 above. Example: two intervention rounds and a
        // stored maximum of 3 give 5, which matches statusCount keys 1 and 2 for the interventions
        // and keys 3 to 5 for real rounds 1 to 3.
        chartNodeOperatorGroupItemEntity.setMaxOperateRound(maxOperateRound + addIntervention);
        this.cmdExecuteLog.addExeCmdMsg("计算最大轮次耗时：" + (System.currentTimeMillis() - st));
        st = System.currentTimeMillis();

        //获取每个轮次每个分组的数量
        getStatusCount(statusCount, maxOperateRound);
        chartNodeOperatorGroupItemEntity.setStatusCount(statusCount);
        this.cmdExecuteLog.addExeCmdMsg("获取每个轮次每个分组的数量耗时：" + (System.currentTimeMillis() - st));
        st = System.currentTimeMillis();
        //计算轮次超时
        Map<Integer, ChartNodeOperatorTimeGroupEntity> operatorTimeGroupEntityMap = calculateOperateRoundTimeGroup(statusCount, wfpNodeBaseEntity);

        chartNodeOperatorGroupItemEntity.setTimeGroupMap(operatorTimeGroupEntityMap);
        this.cmdExecuteLog.addExeCmdMsg("计算轮次超时数据耗时：" + (System.currentTimeMillis() - st));
        // Runs after maxOperateRound, statusCount and timeGroupMap are set, because it overwrites
        // all three when a round is requested.
        freeFlowDataProcess(chartNodeOperatorGroupItemEntity);
        st = System.currentTimeMillis();
        Integer dimension = this.chartDimensionDao.getDimensionByUserIdAndTenantKey(this.user.getUserId(), this.user.getTenantKey());
        // A user with no stored dimension gets 0.
        chartNodeOperatorGroupItemEntity.getOtherParams().put("dimension", dimension == null ? 0 : dimension);
        this.cmdExecuteLog.addExeCmdMsg("获取流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - st));
        chartNodeOperatorGroupItemEntity.getOtherParams().put("log", this.cmdExecuteLog);
        return chartNodeOperatorGroupItemEntity;
    }

    /**
     * 页面传入了操作轮次时，只返回该轮次的数据，并作为第1轮展示
     * @param chartNodeOperatorGroupItem
     */
    private void freeFlowDataProcess(ChartNodeOperatorGroupItemEntity chartNodeOperatorGroupItem) {
        // The requested round is looked up among the shifted keys, so with two intervention
        // rounds, operateRound 3 selects real round 1. That entry is re-keyed as 1 and
        // maxOperateRound becomes 1. A requested round with no entry leaves an empty map instead
        // of the full data.
        if (this.pageQueryParams != null && this.pageQueryParams.getOperateRound() > 0) {

            chartNodeOperatorGroupItem.setMaxOperateRound(1);

            if (MapUtils.isNotEmpty(chartNodeOperatorGroupItem.getTimeGroupMap())
                && chartNodeOperatorGroupItem.getTimeGroupMap().get(this.pageQueryParams.getOperateRound()) != null) {
                ChartNodeOperatorTimeGroupEntity chartNodeOperatorTimeGroupEntity = chartNodeOperatorGroupItem.getTimeGroupMap().get(this.pageQueryParams.getOperateRound());
                Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
                timeGroupMap.put(1, chartNodeOperatorTimeGroupEntity);
                chartNodeOperatorGroupItem.setTimeGroupMap(timeGroupMap);
            } else {
                chartNodeOperatorGroupItem.setTimeGroupMap(new HashMap<>());
            }

            if (MapUtils.isNotEmpty(chartNodeOperatorGroupItem.getStatusCount())
                && chartNodeOperatorGroupItem.getStatusCount().get(this.pageQueryParams.getOperateRound()) != null) {
                Map<String, Integer> statusCount = chartNodeOperatorGroupItem.getStatusCount().get(this.pageQueryParams.getOperateRound());
                Map<Integer, Map<String, Integer>> statusCountMap = new HashMap<>();
                statusCountMap.put(1, statusCount);
                chartNodeOperatorGroupItem.setStatusCount(statusCountMap);
            } else {
                chartNodeOperatorGroupItem.setStatusCount(new HashMap<>());
            }
        }
    }
    /**
     *
     * 获取设置的日期范围干预的数据
     * @param minDateTime
     * @param maxDateTime
     * @return
     */
    private int getInterventionCount(String minDateTime, String maxDateTime) {
        //操作轮次干预数量
        int count = 0;
        // Counts the intervention records whose formatted create time lies in [minDateTime,
        // maxDateTime), using string comparison. A null maxDateTime, which happens when the next
        // round has no receive time, leaves the window open at the top. A record with no create
        // time counts only in that open-ended case.
        for (RequestFlowInfoEntity requestFlowInfoEntity : this.inervention) {
            LocalDateTime operateTime = requestFlowInfoEntity.getCreateTime();
            String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
            if (operateTime == null && maxDateTime == null) {
                count++;
            } else if (operateTimeStr.compareTo(minDateTime) >= 0 && (maxDateTime == null || operateTimeStr.compareTo(maxDateTime) < 0)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取每个轮次的统计数据
     * @param statusCount
     * @param maxOperateRound
     * @return
     */
    private Map<Integer, Map<String, Integer>> getStatusCount(Map<Integer, Map<String, Integer>> statusCount, Integer maxOperateRound) {
        // Walks real rounds 1..maxOperateRound. Each round's window runs from its own earliest
        // receive time to the next round's earliest receive time, and the interventions inside
        // that window are added to ALL and SUBMITTED only. Example: all 4, submit 2, nosubmit 2,
        // view 0, noview 4 and one intervention give ALL 5, SUBMITTED 3, NO_SUBMITTED 2, NO_VIEWED
        // 4 and no VIEWED key.
        String tenantKey = user.getTenantKey();
        Integer operateRound = 1;
        while (operateRound <= maxOperateRound) {
            //干预的数量 需要放到每个具体的操作轮次下
            LocalDateTime minDatetime = this.operateMapper.minReceiveDateTime(requestId, nodeId, operateRound, this.user.getTenantKey());
            LocalDateTime maxDatetime = this.operateMapper.minReceiveDateTime(requestId, nodeId, operateRound + 1, this.user.getTenantKey());
            int interventionCount = getInterventionCount(DateTimeUtil.format(minDatetime), maxDatetime == null ? null : DateTimeUtil.format(maxDatetime));

            int allCount = operateStatusSelectDao.selectChartNodeOperatorCountByStatus(requestId, nodeId, 0L, operateRound, "all", tenantKey);
            int allSubmittedCount = operateStatusSelectDao.selectChartNodeOperatorCountByStatus(requestId, nodeId, 0L, operateRound, "submit", tenantKey);
            int allNoSubmittedCount = operateStatusSelectDao.selectChartNodeOperatorCountByStatus(requestId, nodeId, 0L, operateRound, "nosubmit", tenantKey);
            int allViewedCount = operateStatusSelectDao.selectChartNodeOperatorCountByStatus(requestId, nodeId, 0L, operateRound, "view", tenantKey);
            int allNoViewedCount = operateStatusSelectDao.selectChartNodeOperatorCountByStatus(requestId, nodeId, 0L, operateRound, "noview", tenantKey);

            Map<String, Integer> operateRoundGroup = new LinkedHashMap<>();
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.ALL.name(), allCount + interventionCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.SUBMITTED.name(), allSubmittedCount + interventionCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.NO_SUBMITTED.name(), allNoSubmittedCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.VIEWED.name(), allViewedCount);
            addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.NO_VIEWED.name(), allNoViewedCount);
            // Stored under the shifted key, so real round 1 lands after the intervention rounds;
            // the returned map is the same one that was passed in.
            statusCount.put(operateRound + addIntervention, operateRoundGroup);
            operateRound++;
        }
        return statusCount;
    }

    /**
     * 构建干预的数据
     * @param statusCount 将干预的数据放到第一轮前面
     */
    private int addIntervention(Map<Integer, Map<String, Integer>> statusCount) {

        // Each intervention created before the node's earliest receive time becomes its own round,
        // numbered 1, 2, … in list order, with ALL and SUBMITTED set to 1. Later interventions are
        // left for getInterventionCount to place inside a real round. If the node has no receive
        // time yet, DateTimeUtil.getCurrentDate() is used as the cut-off.
        LocalDateTime nodeMinReceiveDateTime = this.operateMapper.findNodeMinReceiveDateTime(requestId, nodeId, this.user.getTenantKey());
        nodeMinReceiveDateTime = nodeMinReceiveDateTime == null ? DateTimeUtil.getCurrentDate() : nodeMinReceiveDateTime;
        String maxDateTimeStr = DateTimeUtil.format(nodeMinReceiveDateTime);

        int operateRound = 0;
        if (this.inervention != null && this.inervention.size() > 0) {
            for (RequestFlowInfoEntity requestFlowInfoEntity : this.inervention) {
                String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
                //干预日期不早于第一个操作的日期 直接忽略
                if (operateTimeStr.compareTo(maxDateTimeStr) >= 0) {
                    continue;
                }
                operateRound++;
                Map<String, Integer> operateRoundGroup = new LinkedHashMap<>();
                addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.ALL.name(), 1);
                addInMap(operateRoundGroup, ChartNodeOperatorGroupEnum.SUBMITTED.name(), 1);
                statusCount.put(operateRound, operateRoundGroup);
            }
        }
        // This count becomes the offset applied to every real round key.
        return operateRound;
    }

    /**
     * 计算每个轮次的计划完成时间和实际完成时间
     * @param statusCount
     * @param wfpNodeBaseEntity
     * @return
     */
    private Map<Integer, ChartNodeOperatorTimeGroupEntity> calculateOperateRoundTimeGroup(Map<Integer, Map<String, Integer>> statusCount,
                                                                                          WfpNodeBaseEntity wfpNodeBaseEntity) {
        //每个轮次计划完成时间
        if (overtimeMap == null) {
            // Loaded once and kept in the field; getOvertimeMap shifts its keys by
            // addIntervention, which execute has already set at this point.
            overtimeMap = getOvertimeMap();
            cmdExecuteLog.getExeCmdData().put("overtimeMap", overtimeMap);
        }
        //计算每个轮次的时间 statusCount 的key有数字
        Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
        //计算每个轮次的时间
        for (int operateRound : statusCount.keySet()) {
            String planFinishDateTime = "";
            //实际完成时间
            String realityFinishDateTime = "";
            //            1.计划完成时间
            planFinishDateTime = DateTimeUtil.format(overtimeMap.get(operateRound));
            cmdExecuteLog.addExeCmdMsg("planFinishDateTime===operateRound:" + operateRound + "  planFinishDateTime:" + planFinishDateTime);
            //            2.实际完成时间 如果该轮次下还有待办的数据就不设置实际完成时间
            //干预不需要处理
            if (operateRound > addIntervention) {
                // Intervention keys skip this block. A real key is mapped back to its stored
                // round, e.g. key 4 with two intervention rounds queries round 2. An actual finish
                // time is filled in only when that round has no pending items left.
                int existsTodoData = this.operateMapper.isExistsTodoData(requestId, nodeId, operateRound - addIntervention, this.user.getTenantKey());
                if (existsTodoData <= 0) {
                    LocalDateTime localDateTime = this.operateMapper.maxOperateDateTime(requestId, nodeId, operateRound - addIntervention, this.user.getTenantKey());
                    realityFinishDateTime = DataTransUtil.null2String(DateTimeUtil.format(localDateTime));
                }
            }
            //            3.没有计划完成时间或者 节点类型为归档 实际完成时间一律为空
            // 归档节点不显示计划完成时间和实际完成时间
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                planFinishDateTime = "";
                realityFinishDateTime = "";
            }
            // 没有计划完成时间，实际完成时间一律为空
            if ("".equals(planFinishDateTime)) {
                realityFinishDateTime = "";
            }
            //            4.构建轮次时间实体
            timeGroupMap.put(operateRound, new ChartNodeOperatorTimeGroupEntity(planFinishDateTime, realityFinishDateTime));
        }
        return timeGroupMap;
    }

    /**
     * Maps each round to its planned finish time, e.g. stored round 1 with two intervention rounds
     * becomes key 3. A null result list is treated as empty, and a repeated round keeps the last
     * time. Any exception is logged, and the entries put before it are still returned.
     */
    private Map<Integer, LocalDateTime> getOvertimeMap() {
        Map<Integer, LocalDateTime> overtimeMap = new HashMap<>();
        try {

            this.cmdExecuteLog.addExeCmdMsg("overtimeDao.findNodeOvertime(),requestId:" + requestId + ",nodeId:" + nodeId + ",tenantKey:" + user.getTenantKey());
            List<OvertimeOperateEntity> overtimeList = Optional.ofNullable(overtimeDao.findNodeOvertime(requestId, nodeId, this.user.getTenantKey())).orElse(new ArrayList<>());
            this.cmdExecuteLog.getExeCmdData().put("tenantKey", this.user.getTenantKey());
            cmdExecuteLog.addExeCmdMsg("overtimeList:" + JSON.toJSONString(overtimeList));
            for (OvertimeOperateEntity item : overtimeList) {
                cmdExecuteLog.addExeCmdMsg("item:" + JSON.toJSONString(item));
                LocalDateTime planFinishDateTime = item.getPlanFinishDateTime();
                int operateRound = item.getOperateRound();
                operateRound += addIntervention;
                overtimeMap.put(operateRound, planFinishDateTime);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return overtimeMap;
    }

    /**
     * Only positive counts are stored, so a missing key means zero; a round whose counts are all
     * zero still gets an empty map in statusCount.
     */
    private void addInMap(Map<String, Integer> operateRoundGroup, String key, int value) {
        if (value > 0) {
            operateRoundGroup.put(key, value);
        }
    }
}
