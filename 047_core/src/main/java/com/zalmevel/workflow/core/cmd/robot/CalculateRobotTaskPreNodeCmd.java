/*
 * Finds the node a robot task came from by walking the request's flow records backwards from the
 * task's node. Fork-start nodes are stepped over, and the first other source node is stored on the
 * task and returned. The walk has a bounded number of passes and yields 0 when no answer is found.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 计算机器人任务的前置节点id
 */
public class CalculateRobotTaskPreNodeCmd extends AbstractCommand<Long> {
    private RobotTaskEntity robotTaskEntity;
    @Autowired
    FlowInfoDao flowInfoDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    private RequestCommonEntity requestCommonEntity;

    public CalculateRobotTaskPreNodeCmd(RobotTaskEntity robotTaskEntity, RequestCommonEntity requestCommonEntity) {
        this.robotTaskEntity = robotTaskEntity;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // With no task there is no pre-node, and 0 is the value this command uses for "not found".
        if(robotTaskEntity == null) return 0L;
        int maxCount = 10; // 向上找前置节点时, 跳过分叉起始节点的循环次数上限
        int count = 0;
        long destNodeId = robotTaskEntity.getNodeId();
        // count starts at 0 and the test is count <= maxCount, so the body runs at most 11 times
        // before falling through to return 0.
        while(count <= maxCount){
            count++;
            RequestFlowInfoEntity flowInfoByDestNode = flowInfoDao.findFlowInfoByDestNode(robotTaskEntity.getRequestId(),
                    destNodeId, robotTaskEntity.getTenantKey());
            // When no flow record leads to destNodeId, destNodeId is left as it is, so the next
            // pass repeats the same lookup.
            if(flowInfoByDestNode!=null){
                long nodeId = flowInfoByDestNode.getNodeId();
                WfpNodeBaseEntity nodeInfo = wfpNodeRest.getNodeBaseById(nodeId, requestCommonEntity.getRequestBaseInfo().getUserId());
                // A fork-start source becomes the new destination, so the next pass looks one step
                // further back.
                if(nodeInfo!=null && nodeInfo.getNodeAttr() == WfpNodeAttr.FORK_START){
                    destNodeId = flowInfoByDestNode.getNodeId();
                } else {
                    // The result is written onto the task entity passed in as well as returned, so
                    // callers holding that entity see it too.
                    robotTaskEntity.setPreNodeId(flowInfoByDestNode.getNodeId());
                    return flowInfoByDestNode.getNodeId();
                }
            }
        }
        return 0L;
    }
}
