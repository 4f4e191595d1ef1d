package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.AddFindOperatorLogCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowReceivedPersonsCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.InitNestedForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeLinkTipCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeNeedGetTargetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.MarkDoingOperateInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.NodeExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.agent.ManualAgentRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.agent.ManualBatchAgentRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToMergeNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.fork.InitParentForkInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalculateNodeStartConditionCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.ParseNodeAddOperatorDataCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtCCReauestUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runtime entry points for request flow. Most work runs as commands through commandExecutor, and
 * many calls read and change the shared runtimeData in place.
 */
public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {

  @Autowired
  EtCCReauestUtil etCCReauestUtil;

  @Override
  public WeaResult<Object> compensationCCEtRequest() {
    return etCCReauestUtil.compensationCCEtRequest();
  }

  @Override
  public RequestOperationResultEntity manualAgentRequest(Map<String, Object> params) {
    RequestParamDataEntity requestParamData = new RequestParamDataEntity();
    RequestParamUtil.setRequestParamData(requestParamData, params);
    requestParamData.setSrc(RequestOperateTypeEnum.MANUAL_AGENT.getSrc());
    // The request is saved first. If the save fails, its result is returned and the agent command
    // never runs.
    RequestOperationResultEntity apiResult = this.saveRequest(requestParamData);

    if (!apiResult.isStatus()) {
      return apiResult;
    }

    // The finally block clears the cached modify data for this requestId even when the agent
    // command throws, so nothing stale is left for the next operation on the request.
    try {
      return (RequestOperationResultEntity) commandExecutor.execute(new ManualAgentRequestCmd(params, user));
    } finally {
      OperateDataCacheUtil.removeOperateModifyData(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId"))));
    }
  }

  /**
   * 提供代理批量流转
   */
  @Override
  public WeaResult<Object> manualBatchAgentRequest(Map<String, Object> params) {
    return (WeaResult) commandExecutor.execute(new ManualBatchAgentRequestCmd(params, user));
  }

  /**
   *  获取流程节点预分配主账号id
   */
  @Override
  public ReceivePersonsEntity getFlowReceivedPersons(long requestId, long workflowId, List<Long> nextNodeIdList,
      List<Integer> isRemarkList) {
    return (ReceivePersonsEntity) commandExecutor.execute(new GetFlowReceivedPersonsCmd(requestId, workflowId,
        nextNodeIdList, isRemarkList, user));
  }

  /**
   *  获取流程节点预分配主账号id
   */
  @Override
  public ReceivePersonsEntity getFlowReceivedPersons(long requestId, long workflowId, List<Long> nextNodeIdList,
      List<Integer> isRemarkList, LocalDateTime receiveDateTime) {
    return (ReceivePersonsEntity) commandExecutor.execute(new GetFlowReceivedPersonsCmd(requestId, workflowId,
        nextNodeIdList, isRemarkList, receiveDateTime, user));
  }

  /**
   *  强制归档
   */
  @Override
  public RequestOperationResultEntity mandatoryArchiving(RequestParamDataEntity requestParamData) {
    requestParamData.setSrc(RequestOperateTypeEnum.MANDATORY_ARCHIVE.getSrc());
    RequestOperationResultEntity requestOperationResultEntity = this.flowCore(requestParamData);
    // Messages are marked read only after the forced archive succeeds.
    if (requestOperationResultEntity.isStatus()) {
      MsgServiceImpl msgService = (MsgServiceImpl) ServiceUtil.getService(MsgServiceImpl.class, this.user);
      msgService.markRead(requestParamData.getRequestId());
    }
    // In test mode the current user is exposed as the next test operator whether or not the
    // archive succeeded.
    if (requestParamData.isTest()) {
      requestOperationResultEntity.getExpandParam().put("nextTestOperateUserId", DataTransUtil.null2String(this.user.getUserId()));
    }
    return requestOperationResultEntity;
  }

  /**
   *  递归计算目标节点的下一步节点信息
   */
  private List<RequestNextNodeInfoEntity> calFlowInfo4TargetNode(RequestRuntimeDataEntity runtimeData, long targetNodeId, CalFlowInfoTypeEnum calFlowInfoTypeEnum) {
    List<RequestNextNodeInfoEntity> nextNodeInfosTemp = new ArrayList<>();

    RequestFlowTempDataEntity requestFlowTempDataEntity = (RequestFlowTempDataEntity) commandExecutor.execute(new GetNodeAllLinkCmd(runtimeData, targetNodeId, calFlowInfoTypeEnum));
    // This global is overwritten by every recursive call. After a nested call returns, later reads
    // in this call see the nested call's type, not calFlowInfoTypeEnum.
    runtimeData.getCalFlowInfoGlobalEntity().setStartCalFlowInfoType(calFlowInfoTypeEnum);
    // Prediction-only runs turn off flow log recording. Nothing here turns it back on.
    if (CalFlowInfoTypeEnum.CAN_ONLY_PREDICT == calFlowInfoTypeEnum) {
      runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
    }

    // 流入多次分支数据初始化
    WfpNodeEntity targetNode = requestFlowTempDataEntity.getTargetNode();
    // Fork start data is cached by group id so later steps can reuse this node's link data.
    if (targetNode != null && targetNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
      runtimeData.getCalFlowInfoGlobalEntity().getRequestFlowTempDataEntityMap().put(targetNode.getBaseInfo().getGroupid(), requestFlowTempDataEntity);
    }

    calLoop:
    while (true) {
      // Each pass takes the next link of the target node. A null next node means all links are
      // used up and ends the loop.
      requestFlowTempDataEntity = (RequestFlowTempDataEntity) commandExecutor.execute(new GetNodeLinkCmd(runtimeData, requestFlowTempDataEntity));
      if (requestFlowTempDataEntity.getNextNode() == null) {
        break;
      }
      requestFlowTempDataEntity.setCalFlowInfoType(calFlowInfoTypeEnum);
      WfpNodeEntity nextNode = requestFlowTempDataEntity.getNextNode();

      // 是否流程执行到分支结束
      boolean needCal4Merge = requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && nextNode.getNodeAttr() == WfpNodeAttr.FORK_END;
      boolean isNestedCal4Merge = requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_END && nextNode.getNodeAttr() == WfpNodeAttr.FORK_END;
      // Runs on every link, before the merge check, so parent fork data is ready for the merge
      // check.
      commandExecutor.execute(new InitParentForkInfoCmd(runtimeData, requestFlowTempDataEntity));
      if (needCal4Merge || isNestedCal4Merge) {
        runtimeData.getCalFlowInfoGlobalEntity().setLastBranchMergeNode(requestFlowTempDataEntity.getNextNode());
        runtimeData.getCalFlowInfoGlobalEntity().setPendingMerge(true);

        requestFlowTempDataEntity.setNestedForkMerge(isNestedCal4Merge);
        boolean canFlowToMergeNode = (Boolean) commandExecutor.execute(new VerifyRequestCanFlowToMergeNodeCmd(runtimeData, requestFlowTempDataEntity));

        // 不能流转到合并节点
        if (!canFlowToMergeNode) {
          // 1. 寻找下一步节点有没外部连接线
          commandExecutor.execute(new JudgeLinkTipCmd(runtimeData, requestFlowTempDataEntity));

          // 2. 标记跳转的条件节点List
          runtimeData.getCalFlowInfoGlobalEntity().getJumpOverNodeInfos().add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
          commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));

          // 4. 校验该连接线是否为需要执行附加动作的 到流程分支的连接线
          WfpNodeLinkEntity nodeLinkEntity = requestFlowTempDataEntity.getNodeLink();
          // The link's targetLinkId is used when it is nonzero, otherwise its own id. The same
          // rule applies at 214.
          runtimeData.getNeedRunAdditionalLinkIds().add(Long.valueOf(nodeLinkEntity.getTargetLinkId() != 0L ? nodeLinkEntity.getTargetLinkId() : nodeLinkEntity.getId()));

          // 3. 直接退出递归
          return nextNodeInfosTemp;
        }
      }

      // 流程执行到子流程分支-初始化 未被选中的子流程分支因子流程被选中的分支嵌套子流程的场景
      commandExecutor.execute(new InitNestedForkInfoCmd(runtimeData, requestFlowTempDataEntity));

      // 如果流程下一步是流程分支，在这里放行直接找后面第一个能配到人的同组节点
      if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_START || nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {

        // ------------ 预测流程 ------------
        // 1. 寻找下一步节点有没外部连接线
        commandExecutor.execute(new JudgeLinkTipCmd(runtimeData, requestFlowTempDataEntity));

        // 2.【流程尚未开始】重复节点需要在流程开始的时候校验流程经过次数(如果下一步的下一步节点流程多次-再此处标记)
        commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));
        // Stays false when the next node is a fork end.
        runtimeData.getCalFlowInfoGlobalEntity().setForkStart(nextNode.getNodeAttr() == WfpNodeAttr.FORK_START);
        runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

        // 3. 标记跳转的条件节点List
        runtimeData.getCalFlowInfoGlobalEntity().getJumpOverNodeInfos().add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));

        // 4. 对于预测流程功能-分支的情况下需要记录流转的跳转节点
        if (runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
          // Only prediction runs return the skipped fork node itself. Other runs return only the
          // nodes found past it.
          nextNodeInfosTemp.add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
        }
        // The command returns the runtime data used from here on. The third argument is true only
        // for a fork end.
        runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new MarkDoingOperateInfoCmd(runtimeData, null, nextNode.getNodeAttr() == WfpNodeAttr.FORK_END));

        // 5. 校验该连接线是否为需要执行附加动作的 到流程分支的连接线
        WfpNodeLinkEntity nodeLinkEntity = requestFlowTempDataEntity.getNodeLink();
        runtimeData.getNeedRunAdditionalLinkIds().add(Long.valueOf(nodeLinkEntity.getTargetLinkId() != 0L ? nodeLinkEntity.getTargetLinkId() : nodeLinkEntity.getId()));

        // 分支跳过时，继续递归计算分支后的节点
        nextNodeInfosTemp.addAll(calFlowInfo4TargetNode(runtimeData, nextNode.getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER));
        return nextNodeInfosTemp;
      }

      // 1. 组装节点待选人员信息
      requestFlowTempDataEntity = (RequestFlowTempDataEntity) commandExecutor.execute(new GetNodeOperateCmd(runtimeData, requestFlowTempDataEntity));
      // 2. 节点操作人设置项-默认设置-计算return对象
      requestFlowTempDataEntity = (RequestFlowTempDataEntity) commandExecutor.execute(new OperatorFilterCmd(runtimeData, requestFlowTempDataEntity, this.user));
      // 4. 节点过滤操作者流程日志
      commandExecutor.execute(new AddFindOperatorLogCmd(runtimeData, requestFlowTempDataEntity));
      // 5. 判断是否需要递归条件节点的后一个节点流程
      boolean judgeNeedGetTargetNodeAllLink = (Boolean) commandExecutor.execute(new JudgeNeedGetTargetNodeAllLinkCmd(runtimeData, requestFlowTempDataEntity));
      // 判断节点是否有符合条件的操作者
      if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(requestFlowTempDataEntity.getNodeFilteredOperates())
          && calFlowInfoTypeEnum != CalFlowInfoTypeEnum.CAL_NEXT_NODE) {
        NodeExceptionHandleTypeEnum nodeExceptionHandleTypeEnum = (NodeExceptionHandleTypeEnum) commandExecutor.execute(new NodeExceptionHandleCmd(runtimeData, requestFlowTempDataEntity, calFlowInfoTypeEnum, Boolean.valueOf(judgeNeedGetTargetNodeAllLink)));
        switch (nodeExceptionHandleTypeEnum) {
          // 当前尚未开始，直接走到下一步节点
          case FLOW_TO_NEXT_NODE:
            commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));
            runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

            // 已经执行过的异常节点不再执行异常分支处理
            if (!judgeNodeRepeatExceptionHandle(runtimeData, requestFlowTempDataEntity.getNextNode().getId())) {
              nextNodeInfosTemp.addAll(calFlowInfo4TargetNode(runtimeData, requestFlowTempDataEntity.getNextNode().getId(), CalFlowInfoTypeEnum.EXCEPTION_FLOW));
            }

            // 计算下一个条件节点
            if (judgeNeedGetTargetNodeAllLink) {
              break calLoop;
            }
            continue;
          // 当前尚未开始，流向指定节点
          case SUBMIT_TO_DESIGNATED_NODE:
            runtimeData.getCalFlowInfoGlobalEntity().setPreNodeId(targetNodeId);

            // 已经执行过的异常节点不再执行异常分支处理
            if (!judgeNodeRepeatExceptionHandle(runtimeData, requestFlowTempDataEntity.getTargetNodeId())) {
              nextNodeInfosTemp.addAll(calTargetNodeInfo(runtimeData, targetNodeId, requestFlowTempDataEntity.getTargetNodeId(),
                  RequestFlowTypeEnum.SUBMIT_TO_NODE, CalFlowInfoTypeEnum.EXCEPTION_FLOW));
            }

            // 计算下一个条件节点
            if (judgeNeedGetTargetNodeAllLink) {
              break calLoop;
            }
            continue;
          // 异常情况-兜底处理人员配置方式
          case NODE_DESIGNATED_PERSON:
            // Filtering runs again so the fallback operator setting can apply. If still nobody
            // qualifies, the exception is logged and calculation stops with an error.
            requestFlowTempDataEntity = (RequestFlowTempDataEntity) commandExecutor.execute(new OperatorFilterCmd(runtimeData, requestFlowTempDataEntity, this.user));
            if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(requestFlowTempDataEntity.getNodeFilteredOperates())) {
              RequestFlowUtil.initNodeExceptionFlowLog(runtimeData, requestFlowTempDataEntity);
              throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
            }
            // Only this case leaves the switch and goes on to accept the node below.
            break;
          // 继续后面流程
          default:
            if (judgeNeedGetTargetNodeAllLink) {
              break calLoop;
            }
            continue;
        }
      }
      requestFlowTempDataEntity.setHadValidBranch(true);

      // 6.退出递归条件
      nextNodeInfosTemp.add(RequestNextNodeInfoEntity.initNextNodeInfo(requestFlowTempDataEntity));
      runtimeData.getCalFlowInfoGlobalEntity().setHasCalOperator(true);
      runtimeData.getCalFlowInfoGlobalEntity().getHasCalOperatorMap().put(nextNode.getBaseInfo().getGroupid(), true);
      // The runtime data returned by InitFlowInfoCmd replaces the local reference.
      runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new InitFlowInfoCmd(runtimeData, targetNodeId, requestFlowTempDataEntity));

      // Same rule as the switch cases. A true result ends the loop after the first accepted node;
      // false goes on to the next link.
      if (judgeNeedGetTargetNodeAllLink) {
        break;
      }
    }

    // 异常流转方式为追加操作者-提示节点设置异常处理方式
    if (!runtimeData.isSubmitConfirm() || runtimeData.getRequestParamData().isConfirmSecondSubmit()) {
      List<RequestExceptionHandleInfoEntity> filterExceptionHandles = (List) runtimeData.getExceptionHandles().stream().filter((exceptionHandle) -> exceptionHandle.isPendingSetOperator()).collect(Collectors.toList());

      if (filterExceptionHandles.size() > 0) {
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR);
      }
    }

    // 找到下一步节点列表为多操作人-流程分支校验
    if (requestFlowTempDataEntity.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_START) {
      // 驳回到指定节点时不初始化分支信息
      if (runtimeData.getFlowType() != RequestFlowTypeEnum.REJECT_TO_NODE) {
        runtimeData = (RequestRuntimeDataEntity) commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfosTemp));
      }

      // 如果没有找到分支节点还是要再递归1次
      if (runtimeData.getCalFlowInfoGlobalEntity().isPendingMerge() && nextNodeInfosTemp.size() == 0) {
        nextNodeInfosTemp = calFlowInfo4TargetNode(runtimeData, runtimeData.getCalFlowInfoGlobalEntity().getLastBranchMergeNode().getId(), CalFlowInfoTypeEnum.BRANCH_JUMP_OVER);
      }
    }
    return nextNodeInfosTemp;
  }

  /**
   * 选择下一步焦点 获取下个节点信息
   */
  private List<RequestNextNodeInfoEntity> calSelectNextFlowTargetNodeInfo(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
    RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();

    // 1. 选中的相关操作人数据
    List<RequestSelectFlowDataEntity> selectFlowDataEntities = selectFlowParam.getSelectNextFlowData();
    Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap = (Map<Long, List<OperatorInfoEntity>>) commandExecutor.execute(new ParseNodeAddOperatorDataCmd(runtimeData));

    // 2. 初始化下一步节点触发配置方式
    calculateSlectFlowOperate(runtimeData, nodeAddOperatorMap, selectFlowDataEntities, flowType, false);

    // 3.如果为选择下一步流程下一步流程为分支-初始化分支数据
    List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
    // Only the first next node decides whether the selected flow enters a fork.
    if (nextNodeInfos.size() > 0 && nextNodeInfos.get(0).getNextNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
      Set<Long> forkGroupIds = (Set<Long>) nextNodeInfos.stream().map((e) -> e.getNextNode().getBaseInfo().getGroupid()).collect(Collectors.toSet());
      // The current node's own group is removed. Example: the current node is in group 5 and the
      // next nodes are in {5, 8}, which leaves {8}. Fork data is initialized when groups remain or
      // the current node is COMMON.
      forkGroupIds.removeIf((e) -> {
        return e.longValue() == runtimeData.getUserCurrentNode().getBaseInfo().getGroupid();
      });
      if (runtimeData.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.COMMON || forkGroupIds.size() > 0) {
        commandExecutor.execute(new InitForkInfoCmd(runtimeData, nextNodeInfos));
      }
    }

    // 4. 标记可以流转到下一操作节点
    runtimeData.setCanFlowToNextNode(true);
    return runtimeData.getNextNodeInfo();
  }

  /**
   * 计算选择流程下一步焦点时，计算下一步指定节点需要启动的流程
   */
  private void calculateNodeStartCondition(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
    // 不是选择流程和指定下一步操作节点的流程类型直接跳过不处理
    if (flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW && flowType != RequestFlowTypeEnum.SUBMIT_TO_NEXT && flowType != RequestFlowTypeEnum.SUBMIT_TO_NODE) {
      return;
    }
    List<RequestSelectFlowDataEntity> needStartNodeInfo = (List) commandExecutor.execute(new CalculateNodeStartConditionCmd(runtimeData));
    // A null or empty result means no node needs starting.
    if (needStartNodeInfo == null || needStartNodeInfo.size() <= 0) {
      return;
    }

    // Unlike the select flow call, this one passes no operator map and sets the last flag to true.
    this.calculateSlectFlowOperate(runtimeData, null, needStartNodeInfo, flowType, true);
  }
}
