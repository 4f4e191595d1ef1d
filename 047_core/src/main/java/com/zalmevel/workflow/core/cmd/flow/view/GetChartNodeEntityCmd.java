/*
 * Works out how one workflow node is drawn in a request's flow chart. It loads the node's name,
 * type and attribute from the path definition service, then picks a status in a fixed order:
 * current node, never reached, skipped by a later flow exception, and otherwise the type of the
 * node's last operation. Current node ids, the last flow record and exception logs are read for
 * the request in the current tenant.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取显示流程图所用的初始数据
 */
public class GetChartNodeEntityCmd extends AbstractAgentCmd<ChartNodeEntity> {

    /**
     * The node is looked up within this workflow for this request.
     */
    private long requestId;
    private long workflowId;
    private long nodeId;

    @Autowired
    OperateDao operateDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    FlowExceptionLogDao flowExceptionLogDao;
    @Autowired
    CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public GetChartNodeEntityCmd(long requestId,long workflowId, long nodeId){
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;

    }

    @Override
    public ChartNodeEntity execute(CommandContext commandContext) {
        String tenantKey = TenantUtil.getCurrentTenantKey();
        ChartNodeEntity chartNodeEntity = new ChartNodeEntity();
        chartNodeEntity.setNodeId(nodeId);
        // If the definition service returns no node, the entity comes back with only nodeId set
        // and no status.
        WfpNodeEntity wfpNodeEntity = wfpNodeRest.generateNodeBaseEntity(workflowId,nodeId,requestId,user);
        if (wfpNodeEntity == null){
            return chartNodeEntity;
        }
        chartNodeEntity.setNodeName(wfpNodeEntity.getNodeName());
        chartNodeEntity.setNodeType(wfpNodeEntity.getNodeType());
        chartNodeEntity.setNodeAttr(wfpNodeEntity.getNodeAttr());
        //是否是当前节点
        List<Long> currentNodeIdList = currentNodeDao.findNodeIdByRequestId(requestId,tenantKey);
        // A node among the request's current nodes is marked current whatever its history.
        if (currentNodeIdList.contains(nodeId)) {
            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.CURRENT_NODE);
            return chartNodeEntity;
        }
        //最后一次流转
        RequestFlowInfoEntity flowInfoEntity = flowInfoDao.getNodeLastOperateFlowInfo(requestId, nodeId,tenantKey);
        //异常流转
        List<FlowExceptionLogEntity> exceptionLogEntityList = flowExceptionLogDao.getFlowException(requestId,tenantKey);
        LocalDateTime lastExceptionDateTime =null;
        // Finds the newest exception log whose passed node list contains this node.
        for (FlowExceptionLogEntity flowExceptionLogEntity : exceptionLogEntityList){
            String skipNodes = flowExceptionLogEntity.getPassedNodeIds();
            LocalDateTime exceptionLogEntityCreateTime = flowExceptionLogEntity.getCreateTime();
            flowExceptionLogEntity.getExceptionType();
            for (String skipNode : skipNodes.split(",")){
                // Each token is wrapped in commas and searched for ",nodeId,", so only an exact id
                // matches. With passed ids "12,34", node 34 matches and node 3 does not.
                if  (("," +skipNode+",").contains(","+nodeId+",")){
                    if (lastExceptionDateTime ==null || exceptionLogEntityCreateTime.isAfter(lastExceptionDateTime)){
                        lastExceptionDateTime = exceptionLogEntityCreateTime;
                    }
                }
            }

        }
        // No flow record and no exception means the node was never reached.
        if (flowInfoEntity ==null && lastExceptionDateTime==null){
            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.NOT_PASSED);
            return chartNodeEntity;
        }
        // An exception strictly later than the last operation wins; equal times fall through to
        // the operation type. Past this check flowInfoEntity is never null, because every case
        // with a null record has already returned.
        if (lastExceptionDateTime!=null && (flowInfoEntity==null || lastExceptionDateTime.isAfter(flowInfoEntity.getOperateDatetime()))){
            chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.EXCEPTION_NODE);
            return chartNodeEntity;
        }
        RequestOperateTypeEnum operateTypeEnum = flowInfoEntity.getOperateType();
        // Only reject and intervention get their own status; every other operation type counts as
        // passed.
        switch (operateTypeEnum){
            case REJECT:
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.REJECT_NODE);
                break;
            case INTERVENTION:
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.INTERVENTION);
                break;
            default:
                chartNodeEntity.setNodeStatusEnum(ChartNodeStatusEnum.PASSED);
        }

        return chartNodeEntity;
    }
}
