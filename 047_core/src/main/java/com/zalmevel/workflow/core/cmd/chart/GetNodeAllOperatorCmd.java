/*
 * Builds the operator list shown for one node of a workflow chart and returns it as a map for the
 * caller. execute first saves the user's chosen chart dimension when asked to. For a node the flow
 * has not reached, it returns early with forecast, add-sign or configured operators. For a reached
 * node, it queries RequestDataServiceImpl.getChartNodeOperator with parameters from
 * getPageQueryParamsEntity and reshapes the result into "operatorInfo" keyed by round and then
 * status, plus "total", "isHasMore" and "logInfos". Dimension 0 gives one paged query; other
 * dimensions give one query for a chosen status, or one per status through getAllOperator, with
 * cmdExecuteLog collecting timing messages along the way.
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
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.chartdimension.ChartDimensionDao;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run with a CommandContext; the shared cmdExecuteLog and user fields come from
 * AbstractCommonCommand and are set by both constructors.
 */
public class GetNodeAllOperatorCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long requestId;
    private long workflowId;
    private long nodeId;
    /**
     * True only when the incoming flag equals 1, so a flag of 2 reads as not passed.
     */
    private boolean isPassedNode;
    private boolean isAddSignNode;
    /**
     * A value above 1 selects that arrival round and takes precedence over any operateRound sent
     * by the caller.
     */
    private int arriveCount;
    private boolean isForecast;
    /**
     * 0 selects the paged time-dimension view; any other value selects the status-dimension view.
     */
    private int dimension;
    /**
     * Only the value 1 makes execute save the dimension as this user's stored preference.
     */
    private int change;

    /**
     * Stays null when the deprecated constructor is used; getPageQueryParamsEntity checks for that
     * before reading paging, round or status.
     */
    NodeAllOperatorVo nodeAllOperatorVo;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    ForecastUtil forecastUtil;

    @Autowired
    ChartDimensionDao chartDimensionDao;

    /**
     * Copies every request field into primitives once, so later changes to the VO do not affect
     * the flags already read.
     */
    public GetNodeAllOperatorCmd(NodeAllOperatorVo nodeAllOperatorVo, WeaUser user) {
        this.requestId = nodeAllOperatorVo.getRequestId();
        this.workflowId = nodeAllOperatorVo.getWorkflowId();
        this.nodeId = nodeAllOperatorVo.getNodeId();
        this.isPassedNode = nodeAllOperatorVo.getIsPassedNode() == 1;
        this.isAddSignNode = nodeAllOperatorVo.getIsAddSignNode() == 1;
        this.arriveCount = nodeAllOperatorVo.getArriveCount();
        this.isForecast = nodeAllOperatorVo.getIsForecast();
        this.nodeAllOperatorVo = nodeAllOperatorVo;
        this.user = user;
        this.dimension = nodeAllOperatorVo.getDimension();
        this.change = nodeAllOperatorVo.getChange();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getName());
    }

    /**
     * Leaves dimension and change at 0 and nodeAllOperatorVo at null, so execute never saves a
     * preference and always takes the paged dimension-0 branch with default paging.
     */
    @Deprecated
    public GetNodeAllOperatorCmd(Long requestId, Long workflowId, Long nodeId,
                                 int isPassedNode, int isAddSignNode, int arriveCount, boolean isForecast, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isPassedNode = isPassedNode == 1;
        this.isAddSignNode = isAddSignNode == 1;
        this.arriveCount = arriveCount;
        this.isForecast = isForecast;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getName());
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Identifying data is recorded before any branch so each later timing message can be tied
        // to this request, node and user.
        cmdExecuteLog.getExeCmdData().put("requestid", requestId + "");
        cmdExecuteLog.getExeCmdData().put("workflowId", workflowId + "");
        cmdExecuteLog.getExeCmdData().put("nodeId", nodeId + "");
        cmdExecuteLog.getExeCmdData().put("userid", user.getUserId() + "");
        cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey() + "");
        long t0 = System.currentTimeMillis();

        // Saves the preference as an upsert: it updates dimension and update time when the user
        // and tenant already have a row, otherwise it inserts a row with a generated id and
        // deleteType 0. This runs before the passed-node check, so the preference is saved even
        // when the node has not been reached.
        if (change == 1) {
            if (chartDimensionDao.getDimensionByUserIdAndTenantKey(user.getUserId(), user.getTenantKey()) != null) {
                chartDimensionDao.updateChartDimensionDataEntityByUserIdAndTenantKey(user.getUserId(), user.getTenantKey(), dimension, new Timestamp(System.currentTimeMillis()));
                cmdExecuteLog.addExeCmdMsg("更新流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - t0));
            } else {
                // 插入数据库
                ChartDimensionDataEntity chartDimensionDataEntity = new ChartDimensionDataEntity();
                chartDimensionDataEntity.setId(IdGenerator.generate());
                chartDimensionDataEntity.setUserId(user.getUserId());
                chartDimensionDataEntity.setTenantKey(user.getTenantKey());
                chartDimensionDataEntity.setDimension(dimension);
                chartDimensionDataEntity.setCreateTime(new Timestamp(System.currentTimeMillis()));
                chartDimensionDataEntity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
                chartDimensionDataEntity.setDeleteType(0);
                chartDimensionDao.addChartDimensionDataEntity(chartDimensionDataEntity);
                cmdExecuteLog.addExeCmdMsg("插入流程图节点操作者维度数据耗时：" + (System.currentTimeMillis() - t0));
            }
        }

        // Both collections are only filled on the passed-node branches; the early returns below
        // build their own maps.
        Map<String, Object> returnMap = new HashMap<>();
        List<Object> logInfos = new LinkedList<>();
        // 未流转
        if (!isPassedNode) {
            //预测节点
            if (isForecast) {
                return forecastUtil.getForecastNodeShowName(workflowId, requestId, nodeId, user);
            }
            //加签节点
            if (isAddSignNode) {
                return noPassSignNodeShowName();
            }
            //正常节点
            return noPassNormalNodeShowName();
        }

        // An empty or missing status falls back to ALL so the query has a status to group by.
        if (dimension == 0) {
            PageQueryParamsEntity pageQueryParamsEntity = getPageQueryParamsEntity();
            if (pageQueryParamsEntity.getStatus() == null || "".equals(pageQueryParamsEntity.getStatus())) {
                pageQueryParamsEntity.setStatus(ChartNodeOperatorGroupEnum.ALL.getStatus());
            }
            // This is arriveCount when arriveCount is above 1, otherwise the caller's round if
            // positive; it is kept unset when neither applies.
            Integer operateRound = pageQueryParamsEntity.getOperateRound();
            t0 = System.currentTimeMillis();
            ChartNodeOperatorGroupEntity chartNodeOperatorGroup =
                    ServiceUtil.getService(RequestDataServiceImpl.class, user).getChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
            cmdExecuteLog.addExeCmdMsg("获取流程图时间维度操作人分页数据耗时：" + (System.currentTimeMillis() - t0));
            // operatorData maps round to a map of status to operators.
            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> chartNodeOperator = chartNodeOperatorGroup.getOperatorData();
            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
            Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
            t0 = System.currentTimeMillis();
            // Reads the requested arrival round but always files it under key 1. For example,
            // arriveCount 3 takes operatorData[3][ALL] and returns it as operatorInfo[1][status].
            if (arriveCount > 1) {
                if (chartNodeOperatorGroup.getOperatorData() != null &&
                        chartNodeOperatorGroup.getOperatorData().get(arriveCount) != null &&
                        chartNodeOperatorGroup.getOperatorData().get(arriveCount).get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                    statusMap.put(pageQueryParamsEntity.getStatus(),
                            chartNodeOperator.get(arriveCount).get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                }
                newMap.put(1, statusMap);
            } else {
                // Uses the first key the operatorData map's iteration returns; if operatorData is
                // null the round is left unchanged and an empty status map is returned under it.
                if (operateRound < 1) {//轮次没传默认取第一个
                    if (chartNodeOperatorGroup.getOperatorData() != null) {
                        for (Integer i : chartNodeOperatorGroup.getOperatorData().keySet()) {
                            operateRound = i;
                            break;
                        }
                    }
                }
                // Only the ALL list of the chosen round is used, and it is placed under the
                // requested status key, which is ALL whenever none was sent.
                if (chartNodeOperatorGroup.getOperatorData() != null &&
                        chartNodeOperatorGroup.getOperatorData().get(operateRound) != null &&
                        chartNodeOperatorGroup.getOperatorData().get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                    statusMap.put(pageQueryParamsEntity.getStatus(),
                            chartNodeOperator.get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                }
                newMap.put(operateRound, statusMap);
            }
            cmdExecuteLog.addExeCmdMsg("获取流程图时间维度操作人分页数据后业务处理耗时：" + (System.currentTimeMillis() - t0));
            returnMap.put("operatorInfo", newMap);
            // total and isHasMore come straight from the service, so the front end can page on
            // from the same query.
            returnMap.put("total", chartNodeOperatorGroup.getTotal());
            returnMap.put("isHasMore", chartNodeOperatorGroup.isHasMore());
            // cmdExecuteLog goes in before the service's otherParams, so consumers read the
            // command timings at index 0.
            logInfos.add(cmdExecuteLog);
            logInfos.add(chartNodeOperatorGroup.getOtherParams());
            returnMap.put("logInfos", logInfos);
        } else {
            // Replaces whatever page number and size the request carried with 0 and -1 before
            // querying, so this view ignores the caller's paging; isHasMore is always false on
            // this path.
            PageQueryParamsEntity pageQueryParamsEntity = getPageQueryParamsEntity();
            pageQueryParamsEntity.setCurrentPage(0);
            pageQueryParamsEntity.setPageCount(-1);
            Integer operateRound = pageQueryParamsEntity.getOperateRound();
            //流程图操作状态维度
            if (pageQueryParamsEntity.getStatus() != null && !"".equals(pageQueryParamsEntity.getStatus()) && !ChartNodeOperatorGroupEnum.ALL.getStatus().equals(pageQueryParamsEntity.getStatus())) {
                t0 = System.currentTimeMillis();
                ChartNodeOperatorGroupEntity chartNodeOperatorGroup = ServiceUtil.getService(RequestDataServiceImpl.class, user).getChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
                cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度操作人数据耗时：" + (System.currentTimeMillis() - t0));
                Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
                Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
                t0 = System.currentTimeMillis();
                if (arriveCount > 1) {
                    if (chartNodeOperatorGroup.getOperatorData() != null &&
                            chartNodeOperatorGroup.getOperatorData().get(arriveCount) != null &&
                            chartNodeOperatorGroup.getOperatorData().get(arriveCount).get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                        // As in the paged branch, the service's ALL list for the round is stored
                        // under the requested status.
                        statusMap.put(pageQueryParamsEntity.getStatus(),
                                chartNodeOperatorGroup.getOperatorData().get(arriveCount).get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                    }
                    newMap.put(1, statusMap);
                } else {
                    if (operateRound < 1) {//轮次没传默认取第一个
                        if (chartNodeOperatorGroup.getOperatorData() != null) {
                            for (Integer i : chartNodeOperatorGroup.getOperatorData().keySet()) {
                                operateRound = i;
                                break;
                            }
                        }
                    }
                    if (chartNodeOperatorGroup.getOperatorData() != null &&
                            chartNodeOperatorGroup.getOperatorData().get(operateRound) != null &&
                            chartNodeOperatorGroup.getOperatorData().get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()) != null) {
                        statusMap.put(pageQueryParamsEntity.getStatus(),
                                chartNodeOperatorGroup.getOperatorData().get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                    }
                    newMap.put(operateRound, statusMap);
                }
                cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度操作人后业务处理耗时：" + (System.currentTimeMillis() - t0));
                returnMap.put("operatorInfo", newMap);
                returnMap.put("total", chartNodeOperatorGroup.getTotal());
                returnMap.put("isHasMore", false);
                logInfos.add(cmdExecuteLog);
                logInfos.add(chartNodeOperatorGroup.getOtherParams());
                returnMap.put("logInfos", logInfos);
            } else { //未指定状态时按各状态展示所有人数据
                // Status is empty or ALL here; getAllOperator overwrites it on the shared
                // parameter object for each status it queries.
                returnMap = getAllOperator(requestId, workflowId, nodeId, operateRound, pageQueryParamsEntity,logInfos);
            }
        }


        return returnMap;

    }

    /**
     * Runs one query per ChartNodeOperatorGroupEnum value except ALL, reusing one
     * PageQueryParamsEntity whose status is overwritten each time. Each status that returns data
     * adds its list to statusMap under that status and adds its total to the sum. With ALL plus
     * two other statuses, for example, two queries run and total is the sum of those two totals
     * where data came back.
     */
    private Map<String, Object> getAllOperator(long requestId, long workflowId, long nodeId, int operateRound, PageQueryParamsEntity pageQueryParamsEntity,List<Object> logInfos) {
        Map<String, Object> returnMap = new HashMap<>();
        Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> newMap = new HashMap<>();
        Map<String, List<ChartNodeOperatorEntity>> statusMap = new HashMap<>();
        long total = 0L;
        // t0 is reset before each query and again before each reshaping step, so every message
        // reports only its own step.
        long t0 = 0;
        for (ChartNodeOperatorGroupEnum item : ChartNodeOperatorGroupEnum.values()) {
            String status = item.getStatus();
            if (ChartNodeOperatorGroupEnum.ALL.getStatus().equals(status))
                continue;
            //按状态分组
            pageQueryParamsEntity.setStatus(status);
            t0 = System.currentTimeMillis();
            ChartNodeOperatorGroupEntity chartNodeOperatorGroup = ServiceUtil.getService(RequestDataServiceImpl.class, user).getChartNodeOperator(requestId, workflowId, nodeId, pageQueryParamsEntity);
            cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度->"+status+"人数据耗时："+(System.currentTimeMillis() - t0));
            t0 = System.currentTimeMillis();

            // Once operateRound is 1 or more, later statuses skip the first-key lookup and reuse
            // that round, so all statuses are read from the same round.
            if (arriveCount > 1) {
                operateRound = arriveCount;
            } else {
                if (operateRound < 1) {//轮次没传默认取第一个
                    if (chartNodeOperatorGroup.getOperatorData() != null) {
                        for (Integer i : chartNodeOperatorGroup.getOperatorData().keySet()) {
                            operateRound = i;
                            break;
                        }
                    }
                }
            }
            // Statuses with no data for the round are left out of statusMap and add nothing to
            // total.
            if (!Objects.isNull(chartNodeOperatorGroup.getOperatorData()) &&
                    !Objects.isNull(chartNodeOperatorGroup.getOperatorData().get(operateRound)) &&
                    !Objects.isNull(chartNodeOperatorGroup.getOperatorData().get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()))) {
                statusMap.put(pageQueryParamsEntity.getStatus(), chartNodeOperatorGroup.getOperatorData().get(operateRound).get(ChartNodeOperatorGroupEnum.ALL.getStatus()));
                total += chartNodeOperatorGroup.getTotal();
            }
            cmdExecuteLog.addExeCmdMsg("获取流程图操作状态维度->"+status+"人数据后业务处理耗时："+(System.currentTimeMillis() - t0));
            // One otherParams entry is added per status query, in enum order, and cmdExecuteLog is
            // appended once after the loop.
            logInfos.add(chartNodeOperatorGroup.getOtherParams());
        }

        // Uses the same key rule as the other branches: 1 when an arrival round was requested,
        // otherwise the round chosen in the loop.
        if (arriveCount > 1) {
            newMap.put(1, statusMap);
        } else {
            newMap.put(operateRound, statusMap);
        }
        returnMap.put("operatorInfo", newMap);
        returnMap.put("total", total);
        returnMap.put("isHasMore", false);
        logInfos.add(cmdExecuteLog);
        returnMap.put("logInfos", logInfos);
        return returnMap;
    }

    //未流转加签节点
    private Map<String, Object> noPassSignNodeShowName() {
        // The RPC result maps node ids to free-node operators; only this node's list is used, and
        // display names are looked up one user at a time through OrgUtil.getIn18User.
        Map<Long, List<OperatorInfoEntity>> freeNodeOperator = operatorInfoRest.getFreeNodeOperator(requestId, workflowId, user.getUserId());

        List<OperatorInfoEntity> operatorInfoEntities = freeNodeOperator.get(nodeId);
        List<ChartNodeOperatorEntity> operatorList = new ArrayList<>();
        // Falls back when the map is empty or has no entry for this node, so an add-sign node
        // still shows handlers.
        if (freeNodeOperator.size() > 0 && operatorInfoEntities != null) {
            for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setUserId(operatorInfoEntity.getUserId());
                chartNodeOperatorEntity.setUserName(OrgUtil.getIn18User(operatorInfoEntity.getUserId()).getUserName());
                operatorList.add(chartNodeOperatorEntity);
            }
        } else {
            //没有自由节点操作者时取加签节点的处理人
            List<RequestNodeHandlerEntity> etFreeNodeOperator = ChartNodeInfoUtil.getEtFreeNodeOperator(requestId, nodeId, user);
            for (RequestNodeHandlerEntity requestNodeHandlerEntity : etFreeNodeOperator) {
                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                // Handler ids arrive as strings and are parsed with Long.valueOf to match the
                // userId field.
                chartNodeOperatorEntity.setUserId(Long.valueOf(requestNodeHandlerEntity.getId()));
                chartNodeOperatorEntity.setUserName(requestNodeHandlerEntity.getName());
                operatorList.add(chartNodeOperatorEntity);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("operatorGroupInfo", operatorList);
        return map;
    }

    //未流转正常节点
    private Map<String, Object> noPassNormalNodeShowName () {
        Map<String, Object> map = new HashMap<>();
        //判断流程是否为自由流程
        WfpBaseInfoEntity baseInfo = wfpLoadPathConfigRest.getBaseInfo(workflowId, user);
        if (baseInfo.getBelongType() == WfpBelongType.PERSONAL) { // 自由流程
            // For a PERSONAL flow the only operator shown is the request's creator; when the
            // request cannot be loaded the current user stands in.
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
            // The configured groups are looked up with the id from OrgUtil.getCurrentUser() rather
            // than from the user field.
            List<OperatorGroupEntity> operatorGroup = operatorSetRest.getOperatorGroup(workflowId, nodeId, OrgUtil.getCurrentUser().getUserId());
            map.put("operatorGroupInfo", operatorGroup);
        }
        return map;
    }


    /**
     * Builds the query parameters from the VO: page number and size only when positive, round from
     * arriveCount above 1 or else the VO's round if positive, and status only when non-empty. For
     * example, arriveCount 2 with VO round 5 gives round 2. With a null VO only the arriveCount
     * round can be set.
     */
    private PageQueryParamsEntity getPageQueryParamsEntity() {
        PageQueryParamsEntity pageQueryParamsEntity = new PageQueryParamsEntity();
        if (nodeAllOperatorVo == null) {
            if (arriveCount > 1) pageQueryParamsEntity.setOperateRound(arriveCount);
            return pageQueryParamsEntity;
        }
        if (nodeAllOperatorVo.getPageNo() > 0) pageQueryParamsEntity.setCurrentPage(nodeAllOperatorVo.getPageNo());
        if (nodeAllOperatorVo.getPageSize() > 0) pageQueryParamsEntity.setPageCount(nodeAllOperatorVo.getPageSize());
        if (arriveCount > 1)
            pageQueryParamsEntity.setOperateRound(arriveCount);
        else {
            if (nodeAllOperatorVo.getOperateRound() > 0) {
                pageQueryParamsEntity.setOperateRound(nodeAllOperatorVo.getOperateRound());
            }
        }
        if (StringUtils.isNotEmpty(nodeAllOperatorVo.getStatus())) pageQueryParamsEntity.setStatus(nodeAllOperatorVo.getStatus());
        // The parallel-node values travel in the params map rather than in typed fields, and
        // isFirstNode is turned from a 1 flag into a boolean.
        if (nodeAllOperatorVo.getIsParallelNode() == 1) { //IsParallelNode 为1 表示是并发节点
              /*
                      参数传过来的forkNum 为arrivecount
                      FromOperateLogId 为 来源并发节点的操作日志id
                 */
            Map<String, Object> params = new HashMap<>();
            params.put("isParallelNode", true);
            params.put("fromOperateLogId", nodeAllOperatorVo.getFromOperateLogId());
            params.put("forkNum", nodeAllOperatorVo.getArriveCount());
            params.put("maxRound", nodeAllOperatorVo.getMaxRound());
            params.put("isFirstNode", nodeAllOperatorVo.getIsFirstNode() == 1);
            pageQueryParamsEntity.setParams(params);
        }
        return pageQueryParamsEntity;
    }

    /**
     * Returns null, so no business log context is supplied for this command; its timing details
     * reach the caller through logInfos instead.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
