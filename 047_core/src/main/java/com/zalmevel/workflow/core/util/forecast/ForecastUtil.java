/*
 * Reads and clears stored forecasts for a workflow request and turns them into flow-chart display
 * data. The forecast info, detail and operator DAOs are each read by request id and tenant key.
 * The chart views return plain maps of parallel lists or of operator entities, and they resolve
 * names through the org lookups. For operator id 0 the names come from a label or from the node
 * robot setting read over RPC. The lock-key helpers and the current-user fallback are independent
 * and stateless.
 */
package com.zalmevel.workflow.core.util.forecast;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorTimeGroupEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastDetailEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.forecast.ForecastDetailDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ForecastUtil {

    @Autowired
    ForecastInfoDao forecastInfoDao;
    @Autowired
    ForecastDetailDao forecastDetailDao;
    @Autowired
    ForecastOperatorDao forecastOperatorDao;

    /**
     * Remote node-robot settings; read only when a forecast operator has id 0, to get that node's
     * robot display name.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;

    /**
     * Clears all three forecast stores for the request, passing the current date to each delete;
     * the order of the three deletes carries no dependency between them.
     */
    public void resetForecast(long requestId, String tenantKey) {
        forecastInfoDao.deleteByRequestId(requestId, tenantKey, DateTimeUtil.getCurrentDate());
        forecastDetailDao.deleteByRequestId(requestId, tenantKey, DateTimeUtil.getCurrentDate());
        forecastOperatorDao.deleteByRequestId(requestId, tenantKey, DateTimeUtil.getCurrentDate());
    }
    
    /**
     * Returns three index-aligned lists: entry i of nodeList, linkList and operatorList all
     * describe the same forecast destination node.
     */
    public Map<String,Object> getForecastInfo4Chart( Long requestId,WeaUser user){
        Map<String,Object> map = new HashMap<>();
        List<ForecastDetailEntity>  ForecastDetailEntities = forecastDetailDao.getForecastDetailEntityByRequestId(requestId,user.getTenantKey());
        List<Long> nodeList = new ArrayList<>();
        List<Long> linkList = new ArrayList<>();
        List<String>  operatorList = new ArrayList<>();
        for (ForecastDetailEntity forecastDetailEntity : ForecastDetailEntities) {
            // A destination node already seen is skipped, so only its first detail row in DAO
            // order decides the link and operator label kept for it.
            if(nodeList.contains(forecastDetailEntity.getDestNode())){
                continue;
            }
            nodeList.add(forecastDetailEntity.getDestNode());
            linkList.add(forecastDetailEntity.getLinkId());
            // Operators are queried per destination node, so each distinct node costs one DAO
            // call.
            List<ForecastOperatorEntity>  forecastOperatorList = forecastOperatorDao.listForecastOperatorEntityByNodeId(forecastDetailEntity.getRequestId(), forecastDetailEntity.getDestNode(),user.getTenantKey());
            // An empty string keeps operatorList aligned with nodeList when a node has no forecast
            // operator.
            if(forecastOperatorList.isEmpty()){
                operatorList.add("");
            }else if(forecastOperatorList.size() == 1){
                Long operatorId = forecastOperatorList.get(0).getOperatorId();
                // Operator id 0 stands for the approval robot, shown with a fixed label instead of
                // a user lookup.
                if(operatorId==0){
                    operatorList.add("审批机器人");
                }else{
                    operatorList.add(OrgUtil.getIn18User(operatorId).getUserName());
                }
            }else{
                // With several operators only the first is named and the rest are counted, e.g.
                // three operators whose first is "Li" give "Li等3人" with the default labels.
                Long operatorId = forecastOperatorList.get(0).getOperatorId();
                String firstName = operatorId == 0 ? "审批机器人" : OrgUtil.getIn18User(operatorId).getUserName();
                operatorList.add(firstName +   SystemEnv.getHtmlLabelName(68898,"等") + forecastOperatorList.size() + SystemEnv.getHtmlLabelName(68899,"人"));
            }
        }
        map.put("nodeList",nodeList);
        map.put("linkList",linkList);
        map.put("operatorList",operatorList);
        return map;
    }

    /**
     * Builds one chart operator entity per forecast operator of the node, in DAO order, and
     * returns them under "operatorGroupInfo".
     */
    public Map<String, Object> getForecastNodeShowName(long workflowId, Long requestId, Long nodeId,
                                                       WeaUser user) {
        List<ForecastOperatorEntity> forecastOperatorEntities = forecastOperatorDao.listForecastOperatorEntityByNodeId(requestId, nodeId,
                user.getTenantKey());
        List<ChartNodeOperatorEntity> operatorList = new ArrayList<>();
        for (ForecastOperatorEntity forecastOperatorEntity : forecastOperatorEntities) {
            ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
            if (forecastOperatorEntity.getBeAgentOperatorId() != null) {
                // A be-agent id below -1 holds a negated leader id, e.g. -25 gives leader 25 and
                // marks the operator as that leader's assistant; any other non-null value, -1
                // included, is taken as the user being acted for as agent.
                if (forecastOperatorEntity.getBeAgentOperatorId() < -1) {
                    long leaderId = forecastOperatorEntity.getBeAgentOperatorId() * -1;
                    chartNodeOperatorEntity.setLeaderId(leaderId);
                    chartNodeOperatorEntity.setLeaderName(UserUtil.getUserName(leaderId));
                } else {
                    chartNodeOperatorEntity.setAgent(true);
                    chartNodeOperatorEntity.setBeAgentUserId(forecastOperatorEntity.getBeAgentOperatorId());
                    chartNodeOperatorEntity.setBeAgentUserName(OrgUtil.getIn18User(forecastOperatorEntity.getBeAgentOperatorId()).getUserName());
                }
            }
            Long operatorId = forecastOperatorEntity.getOperatorId();
            chartNodeOperatorEntity.setUserId(operatorId);
            // The robot name comes from the node's robot setting in the user's language, with one
            // RPC call for each robot operator.
            if (operatorId == 0) {
                String robotNodeNameSet = wfpNodeRobotSetRest.getNodeRobotSetInfo(workflowId, nodeId, user.getTenantKey(), user.getLanguageId())
                        .getRnsOperatorName();
                chartNodeOperatorEntity.setUserName(robotNodeNameSet);
            } else {
                chartNodeOperatorEntity.setUserName(OrgUtil.getIn18User(operatorId).getUserName());
            }
            // The status suffix is built up: the assistant mark comes first if a leader name was
            // set, then at most one carbon-copy mark for the sign order.
            String statusName = "";
            if (!StringUtils.isEmpty(chartNodeOperatorEntity.getLeaderName())) {
                statusName = "(" + SystemEnv.getHtmlLabelName(175389, user.getLanguageId(), user.getTenantKey(), "助理") + ")";
            }
            if (forecastOperatorEntity.getSignOrder() == SignOrder.CC_SUBMIT) {
                statusName += "(" + SystemEnv.getHtmlLabelName(64686, "抄送需批注") + ")";
            } else if (forecastOperatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT) {
                statusName += "(" + SystemEnv.getHtmlLabelName(64687, "抄送不需批注") + ")";
            }
            chartNodeOperatorEntity.setShowStatusName(statusName);
            operatorList.add(chartNodeOperatorEntity);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("operatorGroupInfo", operatorList);
        return map;
    }

    /**
     * Builds a per-request lock key, e.g. request 42 gives "flowAnalysisLock=42".
     */
    public String getFlowAnalysisLock(long requestId) {
        return "flowAnalysisLock=" + requestId;
    }

    /**
     * Builds the per-request forecast key, e.g. request 42 gives "forecast=42".
     */
    public String getForecastLock(long requestId) {
        return "forecast=" + requestId;
    }

    /**
     * Prefers the user already held on the request entity and otherwise loads the user whose id is
     * in the request base info.
     */
    public WeaUser getCurrentUser(WorkflowRequestEntityInterface requestEntity) {
        if (requestEntity.getCurrentUser() != null) {
            return requestEntity.getCurrentUser();
        }
        return OrgUtil.getIn18User(requestEntity.getRequestBaseInfo().getUserId());
    }

    /**
     * Returns the estimated finish data for one node, or null when finish info is not to be shown
     * or no detail row exists for the node.
     */
    public ChartNodeOperatorTimeGroupEntity getNodeForecastFinishTime(long requestId, long nodeId, WeaUser user) {
        ChartNodeOperatorTimeGroupEntity chartNodeOperatorTimeGroupEntity = new ChartNodeOperatorTimeGroupEntity();
        // Only the first forecast info row of the request is consulted.
        ForecastInfoEntity forecastInfoEntity = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey())
                .stream().findFirst().orElse(null);
        // Finish info is shown only when the show type is exactly 1; a missing row or a null type
        // also yields null.
        if (forecastInfoEntity == null || forecastInfoEntity.getShowFinishInfoType() == null
                || forecastInfoEntity.getShowFinishInfoType() != 1) {
            return null;
        }
        List<ForecastDetailEntity> forecastDetailEntities = forecastDetailDao.getNodeFinishTimeByRequestIdAndNodeId(
                requestId, user.getTenantKey(), nodeId);
        if (CollectionUtils.isNotEmpty(forecastDetailEntities)) {
            // Only the first detail row is used; its arrive time is shown as the estimated finish,
            // e.g. "2024-05-01 17:30:00" in the pattern below.
            ForecastDetailEntity forecastDetailEntity = forecastDetailEntities.get(0);
            chartNodeOperatorTimeGroupEntity.setEstimatedFinishTime(forecastDetailEntity.getArriveTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            // Once the current time passes the node's fast-finish time, a tip warns that the
            // overall finish may come later than estimated.
            if (DateTimeUtil.getCurrentDate().isAfter(forecastDetailEntity.getCurrentNodeFastFinishTime())) {
                chartNodeOperatorTimeGroupEntity.setHasTip(true);
                chartNodeOperatorTimeGroupEntity.setTipInfo(SystemEnv.getHtmlLabelName(177490,
                        "流程当前节点停留时间较长，晚于该节点平均处理时间，因此流程总体完成时间可能会晚于此预计时间，当前节点提交后该时间会重新计算预测。"));
            }
            return chartNodeOperatorTimeGroupEntity;
        }
        return null;
    }

}
