/*
 * Builds the overtime rows shown for one request: the current node first, then each after-node
 * whose id is not already listed, in the order given. Only nodes that are not END and whose
 * attribute is COMMON or FORK_MIDDLE become rows. Each row carries the node id, name and workflow
 * id. It also takes the hour and minute of the overtime setting stored for the request id and node
 * id, when one exists.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class LoadReqOvertimeSetCmd extends AbstractOvertimeCmd<List<RequestOvertimeSetEntity>> {
    /**
     * Only its request id is read, as the key for looking up each node's stored overtime.
     */
    private RequestOverTimeSetParamEntity loadOvertimeSetEntity;
    private WfpNodeBaseEntity currentNodeInfo;
    private List<WfpNodeBaseEntity> afterNodes;

    public LoadReqOvertimeSetCmd(RequestOverTimeSetParamEntity loadOvertimeSetEntity, WfpNodeBaseEntity currentNodeInfo, List<WfpNodeBaseEntity> afterNodes) {
        this.loadOvertimeSetEntity = loadOvertimeSetEntity;
        this.currentNodeInfo = currentNodeInfo;
        this.afterNodes = afterNodes;
    }

    @Override
    public List<RequestOvertimeSetEntity> execute(CommandContext commandContext) {
        List<RequestOvertimeSetEntity> overtimeSets = new ArrayList();

        List<WfpNodeBaseEntity> wfpNodeBaseEntities = new ArrayList();
        // The current node is seeded first so that it heads the result and an after-node with the
        // same id is dropped.
        wfpNodeBaseEntities.add(currentNodeInfo);
        // 去除重复节点
        for(WfpNodeBaseEntity afterNode: afterNodes){
            long nodeId = afterNode.getId();
            boolean flag=true;
            // Linear scan over the nodes kept so far; example: current node 7 with after-nodes 5,
            // 7, 5 yields the list 7, 5.
            for(WfpNodeBaseEntity wfpNodeBaseEntity: wfpNodeBaseEntities){
                long id = wfpNodeBaseEntity.getId();
                if(nodeId== id ) {
                    flag = false;
                    break;
                }
            }
            if(flag){
                wfpNodeBaseEntities.add(afterNode);
            }
        }

        for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntities) {
            // An END node, or a node with any other attribute, produces no row at all, even if a
            // setting is stored for it.
            boolean status = (wfpNodeBaseEntity.getNodeType()!= WfpNodeType.END )&& (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.COMMON || wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE);
            if(status){
                RequestOvertimeSetEntity requestOvertimeSetEntity = new RequestOvertimeSetEntity();
                long nodeId = wfpNodeBaseEntity.getId();
                requestOvertimeSetEntity.setNodeId(nodeId);
                requestOvertimeSetEntity.setNodeName(wfpNodeBaseEntity.getNodeName());
                requestOvertimeSetEntity.setWorkflowId(wfpNodeBaseEntity.getWorkflowId());
                // 如果节点有加班设置，赋值
                RequestOvertimeSetEntity nodeByRequestIdNodeId = overtimeSetDao.getOvertimeByRequestIdNode(loadOvertimeSetEntity.getRequestId(),nodeId);
                // Without a stored setting the row's hour and minute stay at the entity defaults.
                if (nodeByRequestIdNodeId!=null){
                    requestOvertimeSetEntity.setOverTimeHour(nodeByRequestIdNodeId.getOverTimeHour());
                    requestOvertimeSetEntity.setOverTimeMinute(nodeByRequestIdNodeId.getOverTimeMinute());
                }
                overtimeSets.add(requestOvertimeSetEntity);
            }
        }
        return overtimeSets;
    }
}
