/*
 * Implements WfcAgentRest with methods for creating, editing and recovering agents, reading agent
 * create data and condition info, transferring or copying requests, and looking up user agents.
 * Each method ignores its arguments and returns null. Callers get null where they would expect a
 * WeaResult, a map or a list, so they must check the result before dereferencing it.
 */
package com.zalmevel.workflow.core.api.defimpl.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcEditAgentRpcEntity;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;

import java.util.List;
import java.util.Map;

public class WfcAgentDefImplRest implements WfcAgentRest {

  @Override
  public WeaResult<Long> newAgent(WfcAgentRpcEntity agentRpcEntity, Long currentEmployeeId,
      String tenantKey) {
    return null;
  }

  public WeaResult<Object> editAgent(WfcEditAgentRpcEntity editAgentRpcEntity,
      Long currentEmployeeId, String tenantKey) {
    return null;
  }

  public WeaResult<Object> recoverAgent(String agentIds, boolean recoverPendingWf,
      Long currentEmployeeId, String tenantKey) {
    return null;
  }

  @Override
  public WeaResult<List<AgentCreateEntity>> getAgentCreateData(WeaUser user) {
    return null;
  }

  @Override
  public Map<String, Object> getAgentSetConditionInfo(long requestId, WeaUser user) {
    return null;
  }

  /**
   * Returns null rather than an empty map, so a caller that iterates over the result must check it
   * for null first.
   */
  @Override
  public Map<String, List<Long>> doTransOrCopyOperate(long fromUserId, long userId, WeaUser user,
      List<RequestTransferAgentParamEntity> transferEntityList,
      RequestTransferTypeEnum operationTypeEnum) {
    return null;
  }

  public Map<Long, UserAgentEntity> getUserAgent(long fromUserId, long recordId,
      AgentOperaterTypeEnum operaterTypeEnum, List<Long> workflowId, WeaUser user) {
    return null;
  }
}
