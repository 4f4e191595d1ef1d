/*
 * Starts robot processing for the next nodes of a request whose operators include a user with id
 * 0. It reads the next-node list from the runtime data and skips entries with no node. For
 * non-test requests, it also skips nodes that RobotUtil reports as robot nodes. For test requests,
 * the task runs synchronously through RobotService in the caller's thread. Otherwise a
 * RobotTaskThread is submitted to the async flow thread pool. execute returns true on every path
 * it reaches.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.job.flow.RobotTaskThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RobotService;
import com.zalmevel.workflow.core.services.impl.RobotServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 执行机器人任务
 */
public class ExeRobotTaskCmd extends RequestFlowCommonCommand<Boolean>{

    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;
    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * The superclass keeps runtimeData. execute reads the next nodes, request id, test flag, user
     * and flowLog from that shared state.
     */
    public ExeRobotTaskCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    /**
     * A null or empty next-node list returns true straight away, and in that case flowLog gets no
     * end date.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // 获取下一步节点列表的，执行机器人的流转。
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        if(nextNodeInfos == null || nextNodeInfos.size() == 0){
            // 没有下一个节点，直接返回。
            return true;
        }
        // 是否是测试流程，如果是测试，则同步执行。
        boolean isTest = runtimeData.getRequestParamData().isTest();
        for(RequestNextNodeInfoEntity nextNodeInfo: nextNodeInfos){
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            if(nextNode == null){
                // 下一个节点不存在，跳过。
                continue;
            }
            // In test mode, robot-type nodes are not skipped, so they can be driven in the same
            // call.
            if(!isTest && RobotUtil.isRobotNode(nextNode.getNodeType())){
                // 非测试流程且下一个节点是机器人节点时，跳过。
                continue;
            }

            // 判断这个环节的接点人是否包含机器人。
            boolean includeRoboter = nextNodeIncludeRoboter(nextNodeInfo);
            if(!includeRoboter){
                continue;
            }

            // The robot identity is derived from the current user, and that same identity is
            // passed to both the synchronous and the pooled path.
            WeaUser robotUser = RobotUtil.getRoboter(user);
            if(isTest){
                // 测试流程同步执行机器人任务。
                syncExecuteTask(runtimeData.getRequestId(), nextNode.getId(), robotUser);
            }else{
                // Submitting to the pool returns at once, so execute reports true before the robot
                // task has run, and errors in the task stay inside that thread.
                RobotTaskThread robotTask = new RobotTaskThread(robotUser, runtimeData.getRequestId(), nextNode.getId());
                WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(robotTask);
            }
        }
        flowLog.setEndDate(LocalDateTime.now());
        return true;
    }

    /**
     * 下一步节点中是否包含机器人的接点人。
     */
    private boolean nextNodeIncludeRoboter(RequestNextNodeInfoEntity nextNodeInfo){
        // Treats an operator with user id 0 as the robot. The first match logs a message and
        // returns, so later operators are not checked.
        List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
        for(OperatorInfoEntity operator: nodeOperators){
            if(operator.getUserId() == 0){
                flowLog.addExeCmdLog("下一节点包含机器人，将自动处理");
                return true;
            }
        }
        return false;
    }

    /**
     * 同步执行流程
     */
    private void syncExecuteTask(long requestId, long nodeId, WeaUser robotUser) {
        // The service is resolved for the robot user, so the flow step runs under that identity
        // and finishes before execute continues with the next node.
        RobotService robotService = (RobotService) ServiceUtil.getService(RobotServiceImpl.class, robotUser);
        robotService.robotFlow(requestId,nodeId, robotUser);
    }

}
