/*
 * Decides whether a smart-approval setting applies to the step about to run. It skips robot next
 * nodes, builds a condition from the workflow id, the optional next-node id, the acting user and
 * the candidate operators, and queries the remote smart-approval service. It returns true only
 * when that service returns at least one setting.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 判断是否设置了 智能审批
 */
public class JudgeSmartApprovalCmd extends RequestFlowCommonCommand<Boolean> {

  private static Logger log = LoggerFactory.getLogger(JudgeSmartApprovalCmd.class);

  /**
   * Supplies the next node, which may be null, and its operators; both shape the query.
   */
  private RequestNextNodeInfoEntity nodeInfoEntity;

  @RpcReference(group = "workflow_engine")
  SmartApprovalRest smartApprovalRest;

  public JudgeSmartApprovalCmd(RequestRuntimeDataEntity runtimeData, RequestNextNodeInfoEntity nodeInfoEntity) {
    super(runtimeData);
    this.nodeInfoEntity = nodeInfoEntity;
  }

  @Override
  public Boolean execute(CommandContext commandContext) {
    // Stays false unless the remote query succeeds, so the robot-node exit and any exception both
    // yield false.
    boolean haveSet = false;
    SmartApprovalConditionDto smartApprovalConditionDto = new SmartApprovalConditionDto();
    try {
      // 机器节点，不需要弹框选择智能审批
      if(nodeInfoEntity.getNextNode() != null && RobotUtil.isRobotNode(nodeInfoEntity.getNextNode().getNodeType())){
        return haveSet;
      }
      List<Long> ruleUserIds;
      if (nodeInfoEntity.getNextNode() == null) {
        // Without a next node only the first operator is sent; an empty operator list throws here,
        // is caught, and the result is false.
        ruleUserIds = Lists.newArrayList(nodeInfoEntity.getNodeOperators().get(0).getUserId());
      } else {
        // 规则人员
        ruleUserIds = nodeInfoEntity.getNodeOperators().stream().map(v -> v.getUserId()).collect(Collectors.toList());
      }

      smartApprovalConditionDto.setWorkflowId(runtimeData.getWorkflowId());
      // The node id is left unset when there is no next node.
      if (nodeInfoEntity.getNextNode() != null) {
        smartApprovalConditionDto.setNodeId(nodeInfoEntity.getNextNode().getId());
      }
      smartApprovalConditionDto.setUserId(user.getUserId());// 操作人
      smartApprovalConditionDto.setRuleUserIds(ruleUserIds);
      // 判断要不要弹窗
      List<SmartApprovalCfgDto> smartApprovalSet = smartApprovalRest.getSmartApprovalSet(smartApprovalConditionDto);
      // A null result and an empty result both count as not set.
      haveSet = CollectionUtils.isNotEmpty(smartApprovalSet);
    } catch (Exception e) {
      // The partly filled condition is logged as JSON to show which query failed.
      log.error("JudgeSmartApprovalCmd=json:" + JSON.toJSONString(smartApprovalConditionDto), e);
    }
    return haveSet;
  }
}
