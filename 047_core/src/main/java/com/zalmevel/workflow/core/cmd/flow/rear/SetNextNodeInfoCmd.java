/*
 * Turns the operators computed for one target node into rear-operate entities and stores them in
 * the running data's rear-operate map under that node's id. Exception operators stand in when the
 * node operators are null or empty; when both are missing, an empty list is stored. The temp data
 * passed in is returned as received, so the next command can keep using it.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.ArrayList;
import java.util.List;

/** 把计算好的operator按目标节点写入runningData */
public class SetNextNodeInfoCmd extends AbstractRearCommonCmd<RearFlowTempDataEntity> {

  @RpcReference(group = "workflow_engine")
  private OperatorInfoRest operatorInfoRest;
  
  @RpcReference(group = "workflow_engine")
  private OperatorSetRest operatorSetRest;

  public SetNextNodeInfoCmd(
      RearRuningDataEntity runningData, RearFlowTempDataEntity rearFlowTempDataEntity) {
    super(runningData, rearFlowTempDataEntity);
  }

  @Override
  public RearFlowTempDataEntity execute(CommandContext commandContext) {
    WfpNodeEntity targeNode = rearFlowTempDataEntity.getTargeNode();

    List<OperatorInfoEntity> nodeOperators = rearFlowTempDataEntity.getNodeOperators();
    List<OperatorInfoEntity> exceptionOperators = rearFlowTempDataEntity.getExceptionOperators();

    // 节点操作者为空时使用异常操作者
    List<OperatorInfoEntity> resultOperators;

    // Example: if the node operators are empty and there are two exception operators, the two
    // exception operators are used; the exception list is never merged with the node list.
    resultOperators = nodeOperators != null && nodeOperators.size() > 0 ? nodeOperators : exceptionOperators;
    // A null fallback becomes an empty list, so the loop is skipped and an empty list is still
    // stored for the node.
    resultOperators = resultOperators == null ? new ArrayList<>() : resultOperators;

    List<RearOperateEntity> rearOperateEntities = new ArrayList<>();

    for (OperatorInfoEntity resultOperator : resultOperators) {
      RearOperateEntity rearOperateEntity = RearOperateEntity.transToRearOperateEntity(
          resultOperator);

      // Each entity gets its own generated id, but show order, create and update time come from
      // the running data, so all entities built in one call share the same order and timestamp.
      rearOperateEntity.setId(IdGenerator.generate());
      rearOperateEntity.setRequestId(requestId);
      rearOperateEntity.setWorkflowId(workflowId);
      rearOperateEntity.setNodeId(targeNode.getId());
      rearOperateEntity.setShowOrder(this.runningData.getShowOrderIndex());
      rearOperateEntity.setCreateTime(this.runningData.getOperateDateTime());
      rearOperateEntity.setUpdateTime(this.runningData.getOperateDateTime());
      rearOperateEntity.setCreator(super.user.getUserId());
      rearOperateEntity.setTenantKey(super.user.getTenantKey());
      rearOperateEntities.add(rearOperateEntity);
    }
    /** 存储操作者 */
    this.runningData.getRearOperateMap().put(targeNode.getId(), rearOperateEntities);
    return rearFlowTempDataEntity;
  }
}
