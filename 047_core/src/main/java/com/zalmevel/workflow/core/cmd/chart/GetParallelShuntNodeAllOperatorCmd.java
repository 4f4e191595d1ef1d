/*
 * Builds the operator data shown for one node of a parallel-shunt workflow chart. The constructor
 * copies the flags it needs out of a NodeAllOperatorVo. execute first saves the user's chosen
 * chart dimension when asked to. It then answers not-yet-passed nodes through forecast, add-sign
 * or normal-node lookups. Passed nodes are answered by querying RequestDataServiceImpl with a
 * PageQueryParamsEntity, either once for the time dimension or per status for the status
 * dimension. Timing messages collect in the inherited cmdExecuteLog, which the passed-node
 * branches return under "logInfos".
 */
package com.zalmevel.workflow.core.cmd.chart;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeOperatorGroupEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.chart.NodeAllOperatorVo;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestNodeHandlerEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.chartdimension.ChartDimensionDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.chartdimension.ChartDimensionDataEntity;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetParallelShuntNodeAllOperatorCmd extends AbstractCommonCommand<Map<String,Object>> {

    private long requestId;

    private long workflowId;

    private long nodeId;

    /**
     * These flags are fixed in the constructor. change == 1 makes execute store the dimension as
     * the user's preference, and dimension 0 selects the time dimension while any other value
     * selects the status dimension.
     */
    private boolean isPassedNode;
    private boolean isAddSignNode;
    private int arriveCount;
    private boolean isForecast;
    private int dimension;
    private int change;

    /**
     * Kept as a whole because execute writes the chosen fromOperateLogId back into it, and
     * getPageQueryParamsEntity then reads paging, status and parallel fields from it.
     */
    NodeAllOperatorVo nodeAllOperatorVo;

    /**
     * The three remote services are used only by the not-yet-passed branches, to load free-node
     * operators, operator groups and the workflow's base info.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Used only to find the request creator when the workflow is personal.
     */
    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    ForecastUtil forecastUtil;
    @Autowired
    ChartDimensionDao chartDimensionDao;
    /**
     * Maps a chosen fromOperateLogId to its operate round when the node's arrive count is
     * positive.
     */
    @Resource
    private OperateSelectDao operateSelectDao;

    /**
     * isPassedNode and isAddSignNode become true only when the vo value is exactly 1, so a value
     * of 2 counts as false. The user goes into the inherited field, and cmdExecuteLog is created
     * here so execute can write to it at once.
     */
    public GetParallelShuntNodeAllOperatorCmd(NodeAllOperatorVo nodeAllOperatorVo, WeaUser user) {
        this.requestId = nodeAllOperatorVo.getRequestId();
        this.workflowId = nodeAllOperatorVo.getWorkflowId();
        this.nodeId = nodeAllOperatorVo.getNodeId();
        this.isPassedNode = nodeAllOperatorVo.getIsPassedNode() == 1 ? true : false;
        this.isAddSignNode = nodeAllOperatorVo.getIsAddSignNode() == 1 ? true : false;
        this.arriveCount = nodeAllOperatorVo.getArriveCount();
        this.isForecast = nodeAllOperatorVo.getIsForecast();
        this.nodeAllOperatorVo = nodeAllOperatorVo;
        this.user = user;
        this.dimension = nodeAllOperatorVo.getDimension();
        this.change = nodeAllOperatorVo.getChange();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * Returns null, so this command supplies no log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The identifying inputs are recorded before any branch, so every path carries them in the
        // log entity.
        cmdExecuteLog.getExeCmdData().put("requestId", requestId + "");
        cmdExecuteLog.getExeCmdData().put("workflowId", workflowId + "");
        cmdExecuteLog.getExeCmdData().put("nodeId", nodeId + "");
        cmdExecuteLog.getExeCmdData().put("userId", user.getUserId() + "");
        cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey() + "");
        cmdExecuteLog.getExeCmdData().put("isParallelShunt", true);
        // t0 is reset before each timed step, and each message reports the time since the latest
        // reset.
        long t0 = System.currentTimeMillis();
        // The dimension is saved per user and tenant before any branching, whether or not the node
        // has passed. An existing row is updated. Otherwise a new row is inserted with a generated
        // id, creation and update times, and deleteType 0.
        if(change == 1){
            //先判断他在不在数据库表中
            Integer dimensionByUserIdAndTenantKey = chartDimensionDao.getDimensionByUserIdAndTenantKey(user.getUserId(), user.getTenantKey());
            if(dimensionByUserIdAndTenantKey!=null){
                //存在即更新对应的数据
                chartDimensionDao.updateChartDimensionDataEntityByUserIdAndTenantKey(user.getUserId(), user.getTenantKey(),dimension,new Timestamp(System.currentTimeMillis()));
                cmdExecuteLog.addExeCmdMsg("并行分流流程图更新流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - t0));
            }else{
                ChartDimensionDataEntity chartDimensionDataEntity = new ChartDimensionDataEntity();
                chartDimensionDataEntity.setId(IdGenerator.generate());
                chartDimensionDataEntity.setUserId(user.getUserId());
                chartDimensionDataEntity.setTenantKey(user.getTenantKey());
                chartDimensionDataEntity.setDimension(dimension);
                chartDimensionDataEntity.setCreateTime(new Timestamp(System.currentTimeMillis()));
                chartDimensionDataEntity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
                chartDimensionDataEntity.setDeleteType(0);
                chartDimensionDao.addChartDimensionDataEntity(chartDimensionDataEntity);
                cmdExecuteLog.addExeCmdMsg("并行分流流程图插入流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - t0));
            }
        }
        Map<String, Object> returnMap = new HashMap<>();
        List<Object> logInfos = new LinkedList<>();
        if (!isPassedNode) {
            //未通过流程数据
            if (isForecast) {
                // Forecast wins over add-sign for a node not yet passed. Each of these results is
                // returned directly, without timing logs.
                return forecastUtil.getForecastNodeShowName(workflowId, requestId, nodeId, user);
            } else {
                if (isAddSignNode) {
                    return this.noPassSignNodeShowName();
                } else {
                    return this.noPassNormalNodeShowName();
                }
            }
        } else {
            //已通过流程数据
            String fromOperateLogIds = DataTransUtil.null2String(this.nodeAllOperatorVo.getFromOperateLogIds());
            // A null id string becomes a string through null2String. The string is split on
            // commas, empty pieces are dropped, and the rest are sorted, parsed and de-duplicated.
            // An empty string therefore yields an empty list, so the chosen log id below becomes
            // -1.
            List<Long> fromOperateLogIdList = Arrays.stream(fromOperateLogIds.split(","))
                    .filter(item -> StringUtils.isNotEmpty(item)).sorted().map(item -> Long.parseLong(item))
                    .distinct().collect(Collectors.toList());
            // The operate round is 1-based into the sorted id list; a round outside 1 to the
            // list size gives -1. With ids "5,7" and round 2 the chosen log id is 7.
            int roundIndex = nodeAllOperatorVo.getOperateRound() - 1;
            nodeAllOperatorVo.setFromOperateLogId(Optional.ofNullable(roundIndex >= 0 && roundIndex < fromOperateLogIdList.size() ? fromOperateLogIdList.get(roundIndex) : null).orElse(-1l));
            //处理下轮次
            int tempOperateRound = nodeAllOperatorVo.getOperateRound();
            if (nodeAllOperatorVo.getArriveCount() > 0) {
                tempOperateRound = operateSelectDao.findOperateRoundByOperateLogId(requestId,nodeId,nodeAllOperatorVo.getFromOperateLogId(),user.getTenantKey());
            }

            // Built only after fromOperateLogId has been set, so the parallel params carry the
            // chosen log id.
            PageQueryParamsEntity pageQueryParamsEntity = getPageQueryParamsEntity(tempOperateRound);
            if (dimension == 0) {
                //如果pageQueryParamsEntity的status为空，默认赋值ALL
                if (pageQueryParamsEntity.getStatus() == null || "".equals(pageQueryParamsEntity.getStatus())) {
                    pageQueryParamsEntity.setStatus(ChartNodeOperatorGroupEnum.ALL.getStatus());
                }
                //维度为0，说明默认是时间维度，而且要按照轮次、分页和状态获取流程图操作人数据
                Integer operateRound = pageQueryParamsEntity.getOperateRound();
                //获取流程图操作人列表,设置是否是预测节点
                pageQueryParamsEntity.setForecast(isForecast);
                t0 = System.currentTimeMillis();
                ChartNodeOperatorGroupEntity chartNodeOperatorGroup = ServiceUtil.getService(RequestDataServiceImpl.class, user)
                        .getParallelShuntChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
                cmdExecuteLog.addExeCmdMsg("并行分流获取流程图时间维度操作人分页数据耗时：" + (System.currentTimeMillis() - t0));
                //在处理一下返回参数，为了适配前端参数
                //先对新参数结构处理一下
                chartNodeOperatorGroup.getOperatorData();
                Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
                Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
                t0 = System.currentTimeMillis();
                if (chartNodeOperatorGroup.getOperatorData() != null) {
                    // The service groups its rows under the ALL status of tempOperateRound. That
                    // list is re-labelled under the requested status and keyed by the requested
                    // round. With requested round 2 and resolved round 3, the response holds {2:
                    // {status: rows of round 3}}. A missing round or list leaves the status map
                    // empty.
                    Map<String, List<ChartNodeOperatorEntity>> tempMap = chartNodeOperatorGroup.getOperatorData().get(tempOperateRound);
                    if (tempMap!=null && tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                        statusMap.put(pageQueryParamsEntity.getStatus(), tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                    }
                }
                newMap.put(operateRound, statusMap);
                cmdExecuteLog.addExeCmdMsg("并行分流获取流程图时间维度操作人分页数据后业务处理耗时：" + (System.currentTimeMillis() - t0));
                returnMap.put("operatorInfo", newMap);
                // Time-dimension paging comes straight from the service's total and hasMore.
                returnMap.put("total", chartNodeOperatorGroup.getTotal());
                returnMap.put("isHasMore", chartNodeOperatorGroup.isHasMore());
                // The command log goes first and the service's otherParams second. The order is
                // reversed in getAllOperator.
                logInfos.add(cmdExecuteLog);
                logInfos.add(chartNodeOperatorGroup.getOtherParams());
                returnMap.put("logInfos", logInfos);
            } else {
                // Status mode replaces whatever paging the request gave, so every status query
                // here and in getAllOperator uses the same page values.
                pageQueryParamsEntity.setCurrentPage(0);
                pageQueryParamsEntity.setPageCount(-1);
                //状态维度，重新处理一下分页和操作轮次，获得数据便是一个操作轮次的数据
                Integer operateRound = pageQueryParamsEntity.getOperateRound();
                pageQueryParamsEntity.setForecast(isForecast);
                //如果页面上没有指定状态，则默认获取所有状态流程图操作人数据
                if (pageQueryParamsEntity.getStatus() == null || "".equals(pageQueryParamsEntity.getStatus()) ||
                        ChartNodeOperatorGroupEnum.ALL.getStatus().equals(pageQueryParamsEntity.getStatus())) {
                    returnMap = this.getAllOperator(requestId, workflowId, nodeId, operateRound, pageQueryParamsEntity, logInfos);
                } else {
                    t0 = System.currentTimeMillis();
                    ChartNodeOperatorGroupEntity chartNodeOperatorGroup = ServiceUtil.getService(RequestDataServiceImpl.class, user)
                            .getParallelShuntChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
                    cmdExecuteLog.addExeCmdMsg("并行分流流程图获取流程图操作状态维度操作人数据耗时：" + (System.currentTimeMillis() - t0));
                    Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
                    Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
                    t0 = System.currentTimeMillis();
                    if (chartNodeOperatorGroup.getOperatorData() != null) {
                        Map<String, List<ChartNodeOperatorEntity>> tempMap = chartNodeOperatorGroup.getOperatorData().get(tempOperateRound);
                        if (tempMap!=null && tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                            statusMap.put(pageQueryParamsEntity.getStatus(), tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                        }
                    }
                    newMap.put(operateRound, statusMap);
                    cmdExecuteLog.addExeCmdMsg("并行分流流程图获取流程图操作状态维度操作人数据后业务处理耗时：" + (System.currentTimeMillis() - t0));
                    returnMap.put("operatorInfo", newMap);
                    returnMap.put("total", chartNodeOperatorGroup.getTotal());
                    // Status mode always reports no further pages.
                    returnMap.put("isHasMore", false);
                    logInfos.add(cmdExecuteLog);
                    logInfos.add(chartNodeOperatorGroup.getOtherParams());
                    returnMap.put("logInfos", logInfos);
                }
            }
        }

        return returnMap;
    }

    /**
     * 获取未流转的加签节点的节点操作人数据
     */
    private Map<String, Object> noPassSignNodeShowName() {
        // Operators come first from the remote free-node map entry for this node. If the map is
        // empty or has no entry for the node, they come from the handlers that ChartNodeInfoUtil
        // returns. Names in the first path are resolved through OrgUtil, and in the second path
        // they are taken from the handler entity.
        Map<Long, List<OperatorInfoEntity>> freeNodeOperator = operatorInfoRest.getFreeNodeOperator(requestId, workflowId, user.getUserId());
        List<OperatorInfoEntity> operatorInfoEntities = freeNodeOperator.get(nodeId);
        List<ChartNodeOperatorEntity> operatorList = new ArrayList<>();
        if (freeNodeOperator.size() > 0 && operatorInfoEntities != null) {
            //先从空闲节点获取操作人
            for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setUserId(operatorInfoEntity.getUserId());
                chartNodeOperatorEntity.setUserName(OrgUtil.getIn18User(operatorInfoEntity.getUserId()).getUserName());
                operatorList.add(chartNodeOperatorEntity);
            }
        } else {
            //如果空闲节点没取到，则从etFreeNode中获取
            List<RequestNodeHandlerEntity> etFreeNodeOperator = ChartNodeInfoUtil.getEtFreeNodeOperator(requestId, nodeId, user);
            for (RequestNodeHandlerEntity requestNodeHandlerEntity : etFreeNodeOperator) {
                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                // The handler id is parsed with Long.valueOf, so an id that is not numeric throws
                // NumberFormatException.
                chartNodeOperatorEntity.setUserId(Long.valueOf(requestNodeHandlerEntity.getId()));
                chartNodeOperatorEntity.setUserName(requestNodeHandlerEntity.getName());
                operatorList.add(chartNodeOperatorEntity);
            }
        }
        Map<String, Object> map = new HashMap<>();
        // Uses the same result key as noPassNormalNodeShowName.
        map.put("operatorGroupInfo", operatorList);
        return map;
    }

    /**
     * 返回未通过普通节点的节点操作人名称
     */
    private Map<String, Object> noPassNormalNodeShowName() {
        Map<String, Object> map = new HashMap<>();
        // Personal workflows show one operator: the request creator, or the current user when no
        // request is found. Other workflows return the configured operator groups for the node as
        // they are.
        WfpBaseInfoEntity baseInfo = wfpLoadPathConfigRest.getBaseInfo(workflowId, user);
        if (baseInfo.getBelongType() == WfpBelongType.PERSONAL) {
            //如果是个人流程，则返回流程创建者，如果创建者不存则返回当前用户即可
            RequestBaseInfoEntity requestByRequestId = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
            List<ChartNodeOperatorEntity> operatorList = new ArrayList<>();
            ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
            if (requestByRequestId != null) {
                chartNodeOperatorEntity.setUserId(requestByRequestId.getCreator());
                chartNodeOperatorEntity.setUserName(OrgUtil.getIn18User(requestByRequestId.getCreator()).getUserName());
            } else {
                chartNodeOperatorEntity.setUserId(user.getUserId());
                chartNodeOperatorEntity.setUserName(user.getUserName());
            }
            operatorList.add(chartNodeOperatorEntity);
            map.put("operatorGroupInfo", operatorList);
        } else {
            // This user id comes from OrgUtil.getCurrentUser(), not from the command's user field.
            List<OperatorGroupEntity> operatorGroup = operatorSetRest.getOperatorGroup(workflowId, nodeId, OrgUtil.getCurrentUser().getUserId());
            map.put("operatorGroupInfo", operatorGroup);
        }
        return map;
    }

    /**
     * 封装分页对象
     */
    private PageQueryParamsEntity getPageQueryParamsEntity(int tempOperateRound) {
        // Each request value is copied only when positive or not empty, so the entity keeps its
        // own defaults otherwise.
        PageQueryParamsEntity pageQueryParamsEntity = new PageQueryParamsEntity();
        if (nodeAllOperatorVo.getPageNo() > 0) {
            pageQueryParamsEntity.setCurrentPage(nodeAllOperatorVo.getPageNo());
        }
        if (nodeAllOperatorVo.getPageSize() > 0) {
            pageQueryParamsEntity.setPageCount(nodeAllOperatorVo.getPageSize());
        }
        if (nodeAllOperatorVo.getOperateRound() > 0) {
            pageQueryParamsEntity.setOperateRound(nodeAllOperatorVo.getOperateRound());
        }
        if (StringUtils.isNotEmpty(nodeAllOperatorVo.getStatus())) {
            pageQueryParamsEntity.setStatus(nodeAllOperatorVo.getStatus());
        }
        //加入并行分流参数
        if (nodeAllOperatorVo.getIsParallelNode() == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("isParallelNode", true);
            params.put("fromOperateLogId", nodeAllOperatorVo.getFromOperateLogId());
            params.put("fromOperateLogIds", nodeAllOperatorVo.getFromOperateLogIds());
            params.put("forkNum", nodeAllOperatorVo.getArriveCount());
            params.put("maxRound", nodeAllOperatorVo.getMaxRound());
            params.put("isFirstNode", nodeAllOperatorVo.getIsFirstNode() == 1);
            params.put("operateRound",tempOperateRound);
            pageQueryParamsEntity.setParams(params);
        }
        return pageQueryParamsEntity;
    }

    /**
     * 获取所有的流程图操作状态维度操作人数据
     */
    private Map<String, Object> getAllOperator(long requestId, long workflowId, long nodeId, int operateRound,
                                               PageQueryParamsEntity pageQueryParamsEntity, List<Object> logInfos) {
        // Runs one service query per status constant other than ALL, reusing and changing the
        // status of the shared query entity. After the loop it holds the last status queried. Each
        // status with a list is stored under its own name. Total sums only those statuses, so
        // totals 3 and 5, where the second status returned no list, give a total of 3.
        Map<String, Object> returnMap = new HashMap<>();
        Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
        Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
        long total = 0;
        long t0 = 0;
        Map<String, Object> param = pageQueryParamsEntity.getParams();
        // The resolved round is read back from params because only the requested round is passed
        // in. Service data is grouped under this resolved round.
        int tempOperateRound = DataTransUtil.getIntValue(param.get("operateRound"));
        for (ChartNodeOperatorGroupEnum item : ChartNodeOperatorGroupEnum.values()) {
            String status = item.getStatus();
            //获取除全部外各状态的操作人
            if (!ChartNodeOperatorGroupEnum.ALL.getStatus().equals(status)) {
                pageQueryParamsEntity.setStatus(status);
                t0 = System.currentTimeMillis();
                ChartNodeOperatorGroupEntity chartNodeOperatorGroup = ServiceUtil.getService(RequestDataServiceImpl.class, user)
                        .getParallelShuntChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
                cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度->" + status + "人数据耗时：" + (System.currentTimeMillis() - t0));
                t0 = System.currentTimeMillis();
                if (!Objects.isNull(chartNodeOperatorGroup.getOperatorData())) {
                    Map<String, List<ChartNodeOperatorEntity>> tempMap = chartNodeOperatorGroup.getOperatorData().get(tempOperateRound);
                    if (!Objects.isNull(tempMap) && !Objects.isNull(tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()))) {
                        statusMap.put(pageQueryParamsEntity.getStatus(), tempMap.get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                        total += chartNodeOperatorGroup.getTotal();
                    }
                }
                cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度->" + status + "人数据后业务处理耗时：" + (System.currentTimeMillis() - t0));
                // The otherParams of every status query are logged, including queries that
                // returned no rows.
                logInfos.add(chartNodeOperatorGroup.getOtherParams());
            }
        }
        // As in the other branches, the response is keyed by the requested round, not the resolved
        // one.
        newMap.put(operateRound, statusMap);
        returnMap.put("operatorInfo", newMap);
        returnMap.put("total", total);
        returnMap.put("isHasMore", false);
        logInfos.add(cmdExecuteLog);
        returnMap.put("logInfos", logInfos);
        return returnMap;
    }

}
