/*
 * Narrows a workflow chart to what the requesting user may see under the workflow's
 * authorization-responsibility settings. The constructor stores the chart, workflow, request and
 * user. execute then asks the path-definition service whether trend viewing is already allowed. If
 * it is not, execute collects node and link ids from the predicted next steps of the creation
 * node, when the request is currently there, and from every recorded flow transition of the
 * request. The ids and a self-trend flag are written into the chart's normal chart info in place;
 * normal paths return true, and any exception is logged and yields false.
 */
package com.zalmevel.workflow.core.cmd.chart;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.google.common.collect.Lists;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.authresp.AuthRespSetRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.AuthRespSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询授权责任表数据
 */
public class BuildAuthRespDataCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(BuildAuthRespDataCmd.class);
    /**
     * Chart being filled in; only its normal chart info is written to.
     */
    private ChartInfoEntity chartInfoEntity;
    private long workflowId;
    private long requestId;
    /**
     * The local DAOs read the request's flow history and current nodes, both scoped by the user's
     * tenant key.
     */
    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    CurrentNodeDao currentNodeDao;
    /**
     * Remote services in the workflow_engine group supply node definitions and the
     * authorization-responsibility settings.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private AuthRespSetRest authRespSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * The user goes into the user field inherited from AbstractCommand, which later supplies the
     * user id and tenant key for every lookup.
     */
    public BuildAuthRespDataCmd(ChartInfoEntity chartInfoEntity, long workflowId, long requestId, WeaUser user) {
        this.chartInfoEntity = chartInfoEntity;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // Returning true here and in the early exits below leaves the chart's id lists and
            // showSelfTrend flag untouched.
            if (chartInfoEntity != null && chartInfoEntity.getRequestBaseInfoEntity() == null) {
                return true;
            }
            if (chartInfoEntity.getNormalChartInfoEntity() == null) {
                return true;
            }
            // An allowViewTrend of 1 means no id lists are computed and showSelfTrend keeps
            // whatever value it already had.
            AuthRespSetRpcDTO authRespSetInfo = authRespSetRest.getAuthRespSetInfo(workflowId, user.getUserId());
            //已设置允许查看流转走向，无需限定
            if (authRespSetInfo.getAllowViewTrend() == 1) {
                return true;
            }
            //流程节点id集合
            List<Long> flowNodeIds = new ArrayList<>();
            //流程链接id集合
            List<Long> flowLinkIds = new ArrayList<>();

            //获取流程创建节点数据
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getCreateNodeBaseInfo(workflowId,user.getUserId());
            // Without a creation node there is no starting point for prediction, so the chart is
            // left as it is.
            if(wfpNodeBaseEntity == null){
                return true;
            }
            //判断流程创建节点是否在当前节点信息中
            List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestIdAndNodeId(requestId, Lists.newArrayList(wfpNodeBaseEntity.getId()),user.getTenantKey());
            if (CollectionUtils.isNotEmpty(currentNodeEntityList)) {
                //构造一个isFlowToFreePath参数为0的参数map
                Map<String,Object> paramMap = new HashMap<>();
                // The map goes with the CAN_ONLY_PREDICT mode so the call computes the creation
                // node's targets in prediction mode.
                paramMap.put("isFlowToFreePath",0);
                //预判流程创建节点下一节点
                RequestTargetFlowInfoEntity requestTargetFlowInfoEntity = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).getTargetNodeNextNodeInfo(requestId, wfpNodeBaseEntity.getId(), CalFlowInfoTypeEnum.CAN_ONLY_PREDICT, paramMap);
                if (CollectionUtils.isNotEmpty(requestTargetFlowInfoEntity.getNextNodeInfos())) {
                    //遍历预判信息，将预判的下一个节点和流转链接放入list中
                    for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestTargetFlowInfoEntity.getNextNodeInfos()) {
                        // Next nodes with id 0 and links with non-positive ids are skipped; the
                        // contains checks keep each id once and preserve first-seen order.
                        if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getId() != 0L &&  !flowNodeIds.contains(nextNodeInfoEntity.getNextNode().getId())) {
                            flowNodeIds.add(nextNodeInfoEntity.getNextNode().getId());
                        }
                        if (nextNodeInfoEntity.getNodeLink() != null && nextNodeInfoEntity.getNodeLink().getId() > 0 && !flowLinkIds.contains(nextNodeInfoEntity.getNodeLink().getId())) {
                            flowLinkIds.add(nextNodeInfoEntity.getNodeLink().getId());
                        }
                    }
                }
            }
            //加入已经流转到的节点
            List<RequestFlowInfoEntity> allFlowInfoList = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
            // Both ends of every transition are added, so nodes left and nodes reached are both
            // listed. For example, records 10 to 20 via link 5 and 20 to 30 via link 0 give nodes
            // [10, 20, 30] and links [5]. Ids already added by prediction are not repeated.
            for (RequestFlowInfoEntity requestFlowInfoEntity : allFlowInfoList) {
                if (!flowNodeIds.contains(requestFlowInfoEntity.getNodeId())) {
                    flowNodeIds.add(requestFlowInfoEntity.getNodeId());
                }
                if (!flowNodeIds.contains(requestFlowInfoEntity.getDestNodeId())) {
                    flowNodeIds.add(requestFlowInfoEntity.getDestNodeId());
                }
                if (!flowLinkIds.contains(requestFlowInfoEntity.getLinkId()) && requestFlowInfoEntity.getLinkId() > 0L) {
                    flowLinkIds.add(requestFlowInfoEntity.getLinkId());
                }

            }
            chartInfoEntity.getNormalChartInfoEntity().setAuthRespFlowNodeIds(flowNodeIds);
            chartInfoEntity.getNormalChartInfoEntity().setAuthRespFlowLinkIds(flowLinkIds);
            // showSelfTrend is set only on this path, together with the two id lists.
            chartInfoEntity.getNormalChartInfoEntity().setShowSelfTrend(true);
            return true;
        } catch (Exception e) {
            // Any failure, including a failed remote call, is logged and reported as false rather
            // than rethrown.
            logger.error("core服务权责表数据获取报错", e);
            return false;
        }

    }

}
