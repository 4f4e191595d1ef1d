/*
 * Deletes the rear-compensate node records listed in the runtime data for the current request, and
 * reports whether at least one row was removed. The constructor swaps a robot acting user for the
 * request's creator, so the tenant key passed to the delete comes from that creator.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.rear.RearCpNodeDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class RollBackRaerCompensateNodeCmd extends RequestFlowCommonCommand<Boolean> {

  @Autowired RearCpNodeDao rearCpNodeDao;

  private long requestId;

  public RollBackRaerCompensateNodeCmd(RequestRuntimeDataEntity runtimeData) {
    super(runtimeData);
    // A robot user id is replaced by the request's creator here, before requestId is read.
    super.user = RobotUtil.isRoboter(super.user.getUserId()) ? runtimeData.getCreateUser() : super.user;

    this.requestId = runtimeData.getRequestId();
  }

  @Override
  public Boolean execute(CommandContext commandContext) {

    List<Long> rearCompensateNodeIds = runtimeData.getRearCompensateNodeIds();

    // An empty id list skips the delete and counts as success; a null list would throw here.
    if (rearCompensateNodeIds.size() <= 0) {
      return true;
    }

    int count =
        rearCpNodeDao.deleteByNodeId(
            requestId, rearCompensateNodeIds, super.user.getTenantKey(), LocalDateTime.now());

    // True only if the DAO reports one or more deleted rows, so ids that match nothing give false.
    return count > 0;
  }
}
