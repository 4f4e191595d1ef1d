/*
 * Runs when a request is submitted back to a rejected node or middle node with the
 * exclude-approved-person flag set to 1 outside a fork start. It collects the users who operated
 * each rejected node in its latest run of consecutive rounds and appends them to the runtime
 * data's exclude list. It then filters each next node's operators through RequestRejectUtil. The
 * filtered list replaces the operators unless it comes out empty; in that case the original
 * operators stay and a log line is written. The filtering path ends with null, while each skip
 * path returns the runtime data.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateExcludeApprovedPersonCmd
    extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

  @Autowired private RequestRejectUtil requestRejectUtil;
  @Autowired private OperateDao operateDao;

  public CalculateExcludeApprovedPersonCmd(RequestRuntimeDataEntity runtimeData) {
    super(runtimeData);
  }

  @Override
  public RequestRuntimeDataEntity execute(CommandContext commandContext) {
    RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();

    RequestFlowTypeEnum flowType = runtimeData.getFlowType();


    // Only the two submit-to-reject flow types continue; all other flow types leave the runtime
    // data unchanged.
    if (flowType != RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE
        && flowType != RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
      return runtimeData;
    }
    if (runtimeData.getCalFlowInfoGlobalEntity().isForkStart()) {
      return runtimeData;
    }

    // The flag must be exactly 1; any other value skips the exclusion.
    if (requestParamData.getExcludeApprovedPerson() != 1) {
      return runtimeData;
    }

    List<Long> rejectNodeIds = new ArrayList<>();
    // A middle-node submit uses the node id list from the parameters, which may be null; other
    // submits use the single submit-to node id.
    if (flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE) {
      rejectNodeIds = requestParamData.getSubmitToRejectNodeIds();
    } else {
      rejectNodeIds.add(requestParamData.getSubmitToNodeId());
    }
    // With no reject node ids, the operators are not filtered and the runtime data is returned.
    if (rejectNodeIds != null && rejectNodeIds.size() > 0) {
      for (Long rejectNodeId : rejectNodeIds) {
        List<OperateEntity> tempList = this.findLastRoundNodeOperatedUser(rejectNodeId);
        runtimeData.getExcludeApprovedPersonList().addAll(tempList);
      }

      List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
      for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
        WfpNodeEntity nextNode = nextNodeInfo.getNextNode();

        // Entries with no next node are skipped and keep their operators unchanged.
        if (nextNode == null) {
          continue;
        }

        List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();

        // The exclude list is read through the runtime data passed here, so the appends above must
        // happen first.
        List<OperatorInfoEntity> operatorInfoEntities =
            this.requestRejectUtil.excludeApprovePerson(
                this.runtimeData, this.flowLog, nextNode.getId(), nodeOperators);
    
        // An empty filter result keeps the unfiltered operators, so a node is never left without
        // operators by this step.
        nodeOperators = operatorInfoEntities.size() > 0 ? operatorInfoEntities : nodeOperators;
        
        if(operatorInfoEntities.size() <= 0) {
          this.flowLog.addExeCmdLog("节点："+nextNode.getId()+"，过滤后没有操作者");
        }

        nextNodeInfo.setNodeOperators(nodeOperators);
      }
      this.flowLog.setEndDate(DateTimeUtil.getCurrentDate());
      return null;
    }
    return runtimeData;
  }

  /**
   * 获取退回节点最近连续轮次的已操作人员，作为回退的排除审批人；
   *
   * <p>
   * 1、取节点的最大轮次；
   * </p>
   * <p>
   * 2、最大轮次之前的轮次连续存在时一并合并；(例如：1、2、3)
   * </p>
   * <p>
   * 3、遇到不连续的轮次即停止；(例如：1、3，只取轮次3)
   * </p>
   *
   * @param nodeId
   * @return 所选轮次的已操作数据
   */
  private List<OperateEntity> findLastRoundNodeOperatedUser(long nodeId) {
    // A null DAO result becomes an empty list, which leads to the empty result below.
    List<Integer> operateRoundList =
        Optional.ofNullable(
                this.operateDao.findRejectExApproverOperateRound(
                    runtimeData.getRequestId(), nodeId, user.getTenantKey()))
            .orElse(new ArrayList<Integer>());
    if (operateRoundList != null && operateRoundList.size() > 0) {
      // The first element is read as the highest round, and a null first element counts as round
      // 1. Example: rounds [5,4,3,1] give resultRound [5,4,3].
      int maxRound = operateRoundList.get(0) == null ? 1 : operateRoundList.get(0);
      List<Integer> resultRound = new ArrayList<Integer>();
      resultRound.add(maxRound);
      // The walk down stops at the first missing round, so [3,1] yields only [3], and round 1
      // alone yields [1].
      for (int i = maxRound - 1; i >= 1; i--) {
        if (operateRoundList.contains(i)) {
          resultRound.add(i);
        } else {
          break;
        }
      }
      // Operated records are loaded only for the selected rounds, and a null result becomes an
      // empty list.
      return Optional.ofNullable(
                  this.operateDao.findNodeOperatedData(
                      runtimeData.getRequestId(), user.getTenantKey(), nodeId, resultRound))
              .orElse(new ArrayList<OperateEntity>());
    } else {
      return new ArrayList<>();
    }
  }
}
