/*
 * Assembles the data for a request's flow chart and answers node-level chart queries. getXml
 * builds a ChartInfoEntity through RequestDataService and enriches it in order with sub-flow
 * trigger nodes, forecast data, the new-style add-sign flag, parallel-branch data and authority
 * data. It then hands the entity to the remote WfpChartInfoRest to render the XML. Other methods
 * look up the request record to decide between the ET-migrated and default paths for chart info
 * and icon colours, and dispatch operator queries to parallel or plain commands. All work runs as
 * the inherited user, whose tenant key scopes the DAO lookups.
 */
package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.entity.chart.NodeAllOperatorVo;
import com.zalmevel.workflow.common.entity.chart.NodeOperateOptionsVo;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorTimeGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.core.view.ParallelShuntBranchInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.cmd.chart.BuildAuthRespDataCmd;
import com.zalmevel.workflow.core.cmd.chart.GetNodeAllOperatorCmd;
import com.zalmevel.workflow.core.cmd.chart.GetParallelShuntNodeAllOperatorCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.global.GlobalConfigDao;
import com.zalmevel.workflow.core.services.RequestChartService;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestChartServiceImpl extends WeaService implements RequestChartService {

    private static Logger logger = LoggerFactory.getLogger(RequestChartServiceImpl.class);

    /**
     * Remote chart service in the workflow_engine RPC group; it produces the chart XML, chart info
     * and icon colours from the data gathered here.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpChartInfoRest wfpChartInfoRest;

    @RpcReference(group = "workflow_engine")
    protected OperatorSetRest operatorSetRest;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    ForecastUtil forecastUtil;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    private GlobalConfigDao globalConfigDao;

    @Override
    public Map<String, Object> getXml(long workflowId, int showType, long requestId, boolean isEtTest, boolean isForecast, boolean isSubmitToShowChart){
        // start is taken once, so each log entry below records total elapsed milliseconds since
        // entry rather than the step's own time. For example, if fetching the entity takes 40 ms
        // and the sub-flow lookup 15 ms more, the second entry reads 55.
        long start = System.currentTimeMillis();
        // The entity must exist first because every following step mutates it; the code relies on
        // the data service returning a non-null value.
        ChartInfoEntity chartInfoEntity = getChartInfo(requestId, workflowId, isSubmitToShowChart, isForecast);
        chartInfoEntity.getLogList().add("获取chartInfoEntity耗时:"+(System.currentTimeMillis()-start));
        chartInfoEntity.setAllTriNodeId(subRequestUtil.getAllTriNodeId(workflowId, requestId+"", user));
        chartInfoEntity.getLogList().add("获取判断子流程数据耗时:"+(System.currentTimeMillis()-start));
        forecastInfoProcess(chartInfoEntity, requestId, isForecast);
        chartInfoEntity.getLogList().add("获取智能预测数据耗时:"+(System.currentTimeMillis()-start));
        newVersionAddSignProcess(chartInfoEntity, requestId);
        chartInfoEntity.getLogList().add("判断是否有新版加签耗时:"+(System.currentTimeMillis()-start));
        parallelShuntProcess(chartInfoEntity, requestId, workflowId, isForecast);
        chartInfoEntity.getLogList().add("获取并行分流点数据耗时:"+(System.currentTimeMillis()-start));
        // The command's Boolean outcome is only written to the log; the chart is rendered whether
        // it is true or false.
        Boolean result = commandExecutor.execute(new BuildAuthRespDataCmd(chartInfoEntity, workflowId, requestId, user));
        chartInfoEntity.getLogList().add("获取封装权责表相关数据耗时:"+(System.currentTimeMillis()-start)+"==结果:"+result);
        // Rendering comes last so the remote service receives every field set by the steps above.
        Map<String, Object> xmlInfo = getXmlInfo(workflowId, showType, chartInfoEntity);
        chartInfoEntity.getLogList().add("获取流程图信息耗时:"+(System.currentTimeMillis()-start));
        return xmlInfo;
    }


    /**
     * 获取流程图xml信息
     * @param workflowId
     * @param showType
     * @param chartInfoEntity
     * @return
     */
    private Map<String, Object> getXmlInfo(long workflowId, int showType, ChartInfoEntity chartInfoEntity){
        // On any failure the error is logged instead of rethrown. A map with keys
        // "chartInfoEntity" and "exception" is returned, so the caller still gets the gathered
        // data and the cause.
        try {
            return wfpChartInfoRest.getXml(workflowId, showType, chartInfoEntity, user.getUserId());
        }catch (Exception e){
            logger.error("获取流程图报错",e);
            Map<String, Object> apidatas = new HashMap<>();
            apidatas.put("chartInfoEntity", chartInfoEntity);
            apidatas.put("exception", e);
            return apidatas;
        }
    }

    /**
     * 获取基础流程图信息
     * @param requestId
     * @param workflowId
     * @param isSubmitToShowChart
     * @param isForecast
     * @return
     */
    private ChartInfoEntity getChartInfo(long requestId, long workflowId, boolean isSubmitToShowChart, boolean isForecast){
        ChartInfoEntity chartInfoEntity = getService().getChartNodeInfo(requestId, workflowId, isForecast);
        // When the chart is not shown as part of a submit, the processing flag is forced off;
        // otherwise the value from the data service is kept.
        if(!isSubmitToShowChart){
            chartInfoEntity.setProcessing(false);
        }
        return chartInfoEntity;
    }

    /**
     * 是否智能预测，并设置智能预测流程图需要展示的节点数据
     * @param chartInfoEntity
     * @param requestId
     * @param isForecast
     */
    private void forecastInfoProcess(ChartInfoEntity chartInfoEntity, long requestId, boolean isForecast){
        // Only forecast charts are touched: the normal chart section is flagged and given the map
        // from ForecastUtil.
        if(isForecast){
            //初始化智能预测节点信息
            chartInfoEntity.getNormalChartInfoEntity().setForecast(isForecast);
            Map<String, Object> forecastInfo4ChartMap = forecastUtil.getForecastInfo4Chart(requestId, user);
            chartInfoEntity.getNormalChartInfoEntity().setForecastMap(forecastInfo4ChartMap);
        }

    }

    /**
     * 新版加签流程图数据处理，判断该流程是否有新版加签数据
     * @param chartInfoEntity
     * @param requestId
     */
    private void newVersionAddSignProcess(ChartInfoEntity chartInfoEntity, long requestId){
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(requestId);
        // The flag is true only when the free-flow service reports at least one free-path start
        // node; a null or empty list gives false.
        List<Long> freePathStartNodeIds = ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user).getFreePathStartNodeIds(requestViewParamEntity);
        chartInfoEntity.setHaveNewVersionAddSign(CollectionUtil.isNotEmpty(freePathStartNodeIds));
    }

    /**
     * 并行分流点数据处理
     * @param chartInfoEntity
     * @param requestId
     * @param workflowId
     * @param isForecast
     */
    private void parallelShuntProcess(ChartInfoEntity chartInfoEntity, long requestId, long workflowId, boolean isForecast){
        // Failures are logged and swallowed so the chart still renders without parallel-branch
        // data; the entity's branch map then keeps whatever value it had before.
        try{
            Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> parallelShuntChartInfo = ServiceUtil.getService(RequestParallelShuntChartServiceImpl.class, user)
                    .getParallelShuntChartInfo(requestId, workflowId, chartInfoEntity);
            chartInfoEntity.setParallelShuntBranchInfoMap(parallelShuntChartInfo);
        }catch (Exception e1){
            logger.error("获取流程图并行分流数据报错", e1);
        }
    }

    @Override
    public Map<String, Object> getChartInfo(long workflowId, long requestId) {
        // The lookup is scoped by tenant; a missing record counts as not ET-migrated.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        boolean isEtMigrateRequestChart = requestBaseInfoEntity != null && requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET;
        return wfpChartInfoRest.getChartInfo(workflowId, requestId, isEtMigrateRequestChart, user.getUserId());
    }

    @Override
    public Map<String, Object> getNodeAllOperator(NodeAllOperatorVo nodeAllOperatorVo) {
        // Parallel-shunt nodes use a dedicated command; any flag value that does not convert to
        // true falls through to the plain operator command.
        if (BoolTransUtil.toBool(nodeAllOperatorVo.getIsParallelNode())) {
            return commandExecutor.execute(new GetParallelShuntNodeAllOperatorCmd(nodeAllOperatorVo, user));
        }
        return commandExecutor.execute(new GetNodeAllOperatorCmd(nodeAllOperatorVo, user));
    }

    @Override
    @Deprecated
    public Map<String, Object> getNodeAllOperator(Long requestId, Long workflowId, Long nodeId, int isPassedNode, int isAddSignNode, int arriveCount, boolean isForecast) {
        // This is the positional form of the same query; it always uses the plain command, never
        // the parallel one.
        return commandExecutor.execute(
                new GetNodeAllOperatorCmd(requestId, workflowId, nodeId, isPassedNode, isAddSignNode, arriveCount, isForecast, user)
        );
    }

    @Override
    public Map<String, Object> getIconColor(long workflowId, int iconColorType, long requestId) {
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // With no stored record, a stub is built from the arguments with data source NEW, so the
        // remote call always receives an entity.
        if(requestBaseInfoEntity == null){
            requestBaseInfoEntity = new RequestBaseInfoEntity();
            requestBaseInfoEntity.setRequestId(requestId);
            requestBaseInfoEntity.setWorkflowId(workflowId);
            requestBaseInfoEntity.setDataSrc(DataSrcEnum.NEW);
        }
        return wfpChartInfoRest.getIconColor(requestBaseInfoEntity, IconColorTypeEnum.getIconColorTypeEnum(iconColorType), user.getUserId());
    }

    /**
     * The result depends on the forecast flag and on isPassedNode, where 0 means not passed. A
     * plain unpassed node gets an empty item, and a plain passed node gets its operator groups. A
     * forecast unpassed node gets only the forecast finish time under key 0. A forecast passed
     * node gets its groups, plus the forecast time only when it is a current node.
     */
    @Override
    public ChartNodeOperatorGroupItemEntity getNodeOperateOptions(NodeOperateOptionsVo nodeOperateOptionsVo) {
        //是否智能预测
        if(!nodeOperateOptionsVo.getIsForecast()){
            //未经过的节点
            if(nodeOperateOptionsVo.getIsPassedNode() == 0){
                return new ChartNodeOperatorGroupItemEntity();
            }
            return getChartNodeOperatorGroupItem(nodeOperateOptionsVo);
        }else{
            //未经过的节点
            if(nodeOperateOptionsVo.getIsPassedNode() == 0){
                //获取预测数据
                ChartNodeOperatorTimeGroupEntity nodeForecastFinishTime = forecastUtil.getNodeForecastFinishTime(nodeOperateOptionsVo.getRequestId(), nodeOperateOptionsVo.getNodeId(), user);
                // With no forecast for an unpassed node there is nothing to show, so an empty item
                // is returned.
                if(nodeForecastFinishTime == null){
                    return new ChartNodeOperatorGroupItemEntity();
                }
                ChartNodeOperatorGroupItemEntity chartNodeOperatorGroupItemEntity = new ChartNodeOperatorGroupItemEntity();
                Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
                // The forecast is stored as the sole time group, under key 0.
                timeGroupMap.put(0, nodeForecastFinishTime);
                chartNodeOperatorGroupItemEntity.setTimeGroupMap(timeGroupMap);
                return chartNodeOperatorGroupItemEntity;
            }else{
                //已处理节点
                ChartNodeOperatorGroupItemEntity chartNodeOperatorGroupItem = getChartNodeOperatorGroupItem(nodeOperateOptionsVo);
                //获取预测数据
                ChartNodeOperatorTimeGroupEntity nodeForecastFinishTime = forecastUtil.getNodeForecastFinishTime(nodeOperateOptionsVo.getRequestId(), nodeOperateOptionsVo.getNodeId(), user);
                if(nodeForecastFinishTime == null){
                    return chartNodeOperatorGroupItem;
                }
                // The node is current when any of the request's current-node rows, looked up by
                // tenant, has the same node id.
                boolean isCurrentNode = currentNodeDao.findByRequestId(nodeOperateOptionsVo.getRequestId(), user.getTenantKey())
                        .stream()
                        .filter(v -> v.getNodeId() == nodeOperateOptionsVo.getNodeId())
                        .count() > 0;
                // For a current node the forecast is keyed by the highest operate round so it
                // joins the latest round; with rounds 1 to 3 it lands under key 3.
                if(isCurrentNode){
                    Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
                    timeGroupMap.put(chartNodeOperatorGroupItem.getMaxOperateRound(), nodeForecastFinishTime);
                    chartNodeOperatorGroupItem.setTimeGroupMap(timeGroupMap);
                }else{
                    // For a passed node that is not current, the time groups are replaced by an
                    // empty map, so no forecast time is attached.
                    chartNodeOperatorGroupItem.setTimeGroupMap(new HashMap<>());
                }
                return chartNodeOperatorGroupItem;
            }
        }
    }

    private ChartNodeOperatorGroupItemEntity getChartNodeOperatorGroupItem(NodeOperateOptionsVo nodeOperateOptionsVo){
        PageQueryParamsEntity pageQueryParamsEntity = new PageQueryParamsEntity();
        // The operate round is set only for a positive arrive count; with 0 or less the query
        // keeps the entity's default round.
        if(nodeOperateOptionsVo.getArriveCount() > 0){
            pageQueryParamsEntity = new PageQueryParamsEntity();
            pageQueryParamsEntity.setOperateRound(nodeOperateOptionsVo.getArriveCount());
        }

        pageQueryParamsEntity.setForecast(nodeOperateOptionsVo.getIsForecast());

        // Parallel nodes pass extra parameters in a map. The arrive count is reused as forkNum,
        // and isFirstNode is true only when the value is exactly 1.
        if (BoolTransUtil.toBool(nodeOperateOptionsVo.getIsParallelNode())) {
            Map<String, Object> params = new HashMap<>();
            params.put("isParallelNode", true);
            params.put("fromOperateLogIds", nodeOperateOptionsVo.getFromOperateLogIds());
            params.put("forkNum", nodeOperateOptionsVo.getArriveCount());
            params.put("maxRound", nodeOperateOptionsVo.getMaxRound());
            params.put("isFirstNode", nodeOperateOptionsVo.getIsFirstNode() == 1);
            pageQueryParamsEntity.setParams(params);
            return getService().getParallelShuntChartNodeOperatorGroupItem(nodeOperateOptionsVo.getRequestId(), nodeOperateOptionsVo.getWorkflowId(), nodeOperateOptionsVo.getNodeId(), pageQueryParamsEntity);
        }
        return getService().getChartNodeOperatorGroupItem(nodeOperateOptionsVo.getRequestId(), nodeOperateOptionsVo.getWorkflowId(), nodeOperateOptionsVo.getNodeId(), pageQueryParamsEntity);
    }

    /**
     * Resolves RequestDataServiceImpl through ServiceUtil, bound to the current user, on every
     * call and returns it as the RequestDataService interface.
     */
    private RequestDataService getService(){
        return  (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, this.user);
    }
}
