/*
 * Computes and stores the nodes that follow a workflow request's creation node, then runs
 * automatic approval when that computation yields approval operations. calculateRearFlowData
 * chooses between the async flow thread pool and the calling thread. coreLogic loads the running
 * data and orders the delete, walk, insert and auto-approve commands. calculateNextNode walks the
 * node graph recursively, filling the calculated-node and cycle-start collections of the one
 * RearRuningDataEntity that every later command reads.
 */
package com.zalmevel.workflow.core.services.impl.rear;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.ExeAutoApproveCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.CalculateRearApproveDataCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.DeleteOldRearDataCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.HandleNodeExceptionCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.InitRearFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.InsertRearDataCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.LoadBaseDataCmd;
import com.zalmevel.workflow.core.cmd.flow.rear.SetNextNodeInfoCmd;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.rear.RequestRearFlowService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

public class RequestRearFlowServiceImpl extends WeaService implements RequestRearFlowService {

    /**
     * 计算流程后续节点数据（非测试流程异步执行）
     *
     * @param runtimeData 流程运行数据
     * @return 是否计算成功
     */
    @Override
    public boolean calculateRearFlowData(RequestRuntimeDataEntity runtimeData) {
        RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
        // Only isTest equal to 1 runs on the calling thread; any other value, including 0, is sent
        // to the pool.
        boolean isThread = !(requestBaseInfo.getIsTest() == 1);
        if (isThread) {
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request id is set as the sharding key before any command runs on the
                        // worker thread, and is removed in finally so the pooled thread does not
                        // keep it for its next task.
                        RequestShardingTableUtil.addSharingKey(requestBaseInfo.getRequestId());
                        coreLogic(runtimeData, user);
                    } finally {
                        RequestShardingTableUtil.removeSharingKey();
                    }
                }
            });
            // The async path reports success once the task is queued, so the caller never sees the
            // outcome of coreLogic.
            return true;
        } else {
            boolean result = coreLogic(runtimeData, user);
            return result;
        }
    }

    /**
     * 计算流程后续节点数据，满足自动处理条件时执行自动审批
     *
     * @param runtimeData 运行数据
     * @param user        用户信息
     * @return 是否成功
     */
    private boolean coreLogic(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        // 运行时数据
        RearRuningDataEntity runingData = commandExecutor.execute(new LoadBaseDataCmd(runtimeData, user));
        // 开启自动处理且处理方式为1时才计算后续数据
        boolean autoDistributionFlag = runingData.getAutoApprove() != null && runingData.getAutoApprove().getAutoHandle() == 1 && (
                runingData.getAutoApprove().getAutoHandle() != 1 || runingData.getAutoApprove().getHandWay() == 1);
        // Once autoHandle is 1 the bracketed term reduces to handWay == 1, so the walk runs only
        // when autoApprove is set, autoHandle is 1 and handWay is 1; otherwise nothing changes and
        // true is still returned.
        if (autoDistributionFlag) {
            // 删除历史后续数据
            commandExecutor.execute(new DeleteOldRearDataCmd(runingData));
            // The walk starts at the creation node with no preset target and no exception type,
            // filling runingData for the insert that follows.
            calculateNextNode(runingData, runingData.getCreateNode(), null, null);
            commandExecutor.execute(new InsertRearDataCmd(runingData));
            AutoApproveTempDataEntity autoApproveTempDataEntity = commandExecutor.execute(new CalculateRearApproveDataCmd(runingData));
            // 存在自动审批数据时执行自动审批
            if (autoApproveTempDataEntity != null && autoApproveTempDataEntity.getAutoApproveOperateList().size() > 0) {
                // The triggering operation's log id is copied onto the auto-approve data before it
                // runs.
                autoApproveTempDataEntity.setOperateLogId(runtimeData.getOperateLogId());
                commandExecutor.execute(new ExeAutoApproveCmd(autoApproveTempDataEntity));
            }
        }
        return true;
    }

    /**
     * @param runingData     运行数据
     * @param operateNode    当前节点
     * @param targetNode     下一节点（可能是推送过来的异常节点）
     * @param exceptionType  异常特殊处理类型
     */
    private void calculateNextNode(RearRuningDataEntity runingData, WfpNodeEntity operateNode, WfpNodeEntity targetNode, WfpEmptyHandleWay exceptionType) {
        // A node already in calculatedNodes marks a loop, so its id is recorded as a cycle start
        // and the branch stops, which keeps the recursion finite; an END node stops without being
        // recorded.
        if (runingData.getCalculatedNodes().contains(operateNode.getId()) || operateNode.getNodeType() == WfpNodeType.END) {
            if (runingData.getCalculatedNodes().contains(operateNode.getId())) {
                runingData.getCycleStartNodeIds().add(operateNode.getId());
            }
            return;
        }
        runingData.getCalculatedNodes().add(operateNode.getId());

        RearFlowTempDataEntity rearFlowTempData = new RearFlowTempDataEntity(operateNode);
        rearFlowTempData.setExceptionType(exceptionType);
        // 下一节点
        if (targetNode == null) {
            // A null target means no exception node was designated, so the next node is computed;
            // if none is found, null is stored as the target and the branch ends.
            targetNode = commandExecutor.execute(new CalculateNextNodeCmd(runingData, rearFlowTempData));
        }
        rearFlowTempData.setTargeNode(targetNode);
        if (targetNode == null) {
            return;
        }

        commandExecutor.execute(new InitRearFlowInfoCmd(runingData, rearFlowTempData));

        if (targetNode.getNodeType() == WfpNodeType.END) {
            return;
        }
        // Fork start and end nodes get no operators of their own; the walk passes through them and
        // the following node is computed afresh.
        if (targetNode.getNodeAttr() == WfpNodeAttr.FORK_START || targetNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
            calculateNextNode(runingData, targetNode, null, null);
            return;
        }
        List<OperatorInfoEntity> operatorInfoEntities = commandExecutor.execute(new CalculateNodeOperatorCmd(runingData, rearFlowTempData));
        // 异常处理
        if ((operatorInfoEntities == null || operatorInfoEntities.size() <= 0) && rearFlowTempData.isNeedException()) {
            commandExecutor.execute(new HandleNodeExceptionCmd(runingData, rearFlowTempData));
        }
        // 设置节点信息
        commandExecutor.execute(new SetNextNodeInfoCmd(runingData, rearFlowTempData));
        // Recursion continues from the target node, using any designated exception node as its
        // preset target and carrying the exception type forward.
        calculateNextNode(runingData, targetNode, rearFlowTempData.getExceptionDesignNode(), rearFlowTempData.getExceptionType());
    }

}
