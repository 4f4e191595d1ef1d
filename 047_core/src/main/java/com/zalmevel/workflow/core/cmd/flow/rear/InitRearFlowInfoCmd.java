/*
 * Builds one rear-flow info record for the current step from the temp data (source node, target
 * node, link, exception type) and appends it to the shared running data list that
 * InsertRearDataCmd later batch-inserts. When the source node is an end node nothing is recorded
 * and null is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearFlowInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;

/**
 * 初始化后续流转信息
 */
public class InitRearFlowInfoCmd extends AbstractRearCommonCmd<RearFlowInfoEntity> {
    public InitRearFlowInfoCmd(RearRuningDataEntity runningData, RearFlowTempDataEntity rearFlowTempDataEntity) {
        super(runningData, rearFlowTempDataEntity);
    }

    @Override
    public RearFlowInfoEntity execute(CommandContext commandContext) {
        // 结束节点不记录后续流转信息
        WfpNodeEntity srcNode = rearFlowTempDataEntity.getSrcNode();
        // End nodes produce no rear-flow record, so callers must handle a null result.
        if (srcNode.getNodeType() == WfpNodeType.END) {
            return null;
        }

        RearFlowInfoEntity rearFlowInfoEntity = initRearFlowInfoEntity();
        // Append order matters: InsertRearDataCmd walks this list from the last entry back to the
        // first.
        runningData.getRearFlowInfoEntities().add(rearFlowInfoEntity);
        return rearFlowInfoEntity;
    }


    /**
     * 初始化后续流程信息
     */
    private RearFlowInfoEntity initRearFlowInfoEntity() {
        RearFlowInfoEntity rearFlowInfoEntity = new RearFlowInfoEntity();

        rearFlowInfoEntity.setId(IdGenerator.generate());
        rearFlowInfoEntity.setRequestId(requestId);
        rearFlowInfoEntity.setWorkflowId(workflowId);
        rearFlowInfoEntity.setNodeId(rearFlowTempDataEntity.getSrcNode().getId());
        // Destination and link ids stay unset when the temp data has no target node or link.
        if (rearFlowTempDataEntity.getTargeNode() != null) {
            rearFlowInfoEntity.setDestNodeId(rearFlowTempDataEntity.getTargeNode().getId());
        }
        if (rearFlowTempDataEntity.getNodeLink() != null) {
            rearFlowInfoEntity.setLinkId(rearFlowTempDataEntity.getNodeLink().getId());
        }

        // A null exception type is stored as code 0, otherwise the handle way's code.
        rearFlowInfoEntity.setExceptionType(rearFlowTempDataEntity.getExceptionType() == null ?
                0 : rearFlowTempDataEntity.getExceptionType().getCode());

        // Create and update times both take the single operate time of this run.
        rearFlowInfoEntity.setCreateTime(runningData.getOperateDateTime());
        rearFlowInfoEntity.setUpdateTime(runningData.getOperateDateTime());
        rearFlowInfoEntity.setCreator(user.getUserId());
        rearFlowInfoEntity.setTenantKey(user.getTenantKey());
        return rearFlowInfoEntity;
    }
}
