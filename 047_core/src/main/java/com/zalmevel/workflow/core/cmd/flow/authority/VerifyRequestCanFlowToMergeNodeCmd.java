/*
 * Decides whether the current operator's flow may pass on to a fork's merge node, returning the
 * answer and also storing it in the runtime data. In the main path it picks the fork and branch
 * marks and may take a distributed lock on the fork. It loads a merge config from reject records,
 * free-node properties or the remote node config service. It then sorts the fork's branches into
 * finished and unfinished, treating the current branch as finished when no other middle node is
 * active and its operators and threads are done, and applies the merge type rule. Branches to mark
 * are queued in the runtime data rather than written here. When the calculation starts at a fork,
 * or temp data already exists for the next node's group, it only checks whether the fork-start
 * path has further node links.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.fork.WfcRejectNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.fork.WfcRejectNodeMergeConfigDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * One command instance serves one calculation. Spring injects the DAOs and utilities, and the two
 * RPC references reach the workflow_engine group for node and merge config data.
 */
public class VerifyRequestCanFlowToMergeNodeCmd extends RequestFlowCommonCommand<Boolean> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private ForkInfoDao forkInfoDao;
	@Autowired
	private CurrentNodeDao currentNodeDao;
	@Autowired
	private RequestFlowUtil requestFlowUtil;
	@Autowired
	private OperateDataTransferUtil operateDataTransferUtil;
	@Autowired
	private WfcRejectNodeMergeConfigDao wfcRejectNodeMergeConfigDao;
	@RpcReference(group = "workflow_engine")
	private WfpLoadNodeConfigRest loadNodeConfigRest;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	/**
	 * Per-calculation path data. It supplies the candidate merge node, the user's target node, the
	 * nested-merge flag and the next free node's properties.
	 */
	private RequestFlowTempDataEntity flowTempData;
	@Autowired
	private DistributionLockInterface distributionLockInterface;

	/**
	 * The runtime data goes to the parent command, whose runtimeData, user and flowLog fields are
	 * used throughout.
	 */
	public VerifyRequestCanFlowToMergeNodeCmd(RequestRuntimeDataEntity runtimeData,
			RequestFlowTempDataEntity flowTempData) {
		super(runtimeData);
		this.flowTempData = flowTempData;
	}

	/**
	 * 判断当前人的流程是否能够流转到合并节点
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		// The next node is the merge candidate, and its group id keys the temp data map read
		// below.
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		// 获取当前操作者的后节点
		RequestFlowTempDataEntity forkStartFlowTempData = runtimeData.getCalFlowInfoGlobalEntity()
				.getRequestFlowTempDataEntityMap().get(nextNode.getBaseInfo().getGroupid());
		// The full merge check runs only when this is not a fork-start calculation and no temp
		// data is stored for the next node's group. Otherwise the else branch decides.
		if (!runtimeData.getCalFlowInfoGlobalEntity().isForkStart() && forkStartFlowTempData == null) {
			/**
			 * 当前计算的流程不是 分叉开始的计算，且当前用户无法导向的节点不是分叉开始的节点，计算当前用户之前，已经预测过后节点的情况 如果预测结果是
			 * 1、只能预测流转（且为分叉合并节点）
			 * 2、计算出了下一节点（也必须是分叉合并节点，理论树上的分叉合并没计算出来，或者树的后面的树节点没计算出结果，如果单层合并，节点一定为 合并节点）
			 * 都符合穿透去向合并节点，不需要判断
			 */
			CalFlowInfoTypeEnum flowInfoType = runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType();
			// Predict-only and next-node calculations return true at once. No lock is taken, no
			// config is loaded and canFlowToMergeNode is not set on runtimeData.
			if (flowInfoType == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT
					|| flowInfoType == CalFlowInfoTypeEnum.CAL_NEXT_NODE) {
				return true;
			}
			List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
			// Expects at least one unoperated entry, because get(0) on an empty list throws.
			OperateEntity operateEntity = userUnOperatedList.get(0);

			CalFlowInfoGlobalEntity calFlowInfoGlobalEntity = runtimeData.getCalFlowInfoGlobalEntity();
			// For a nested fork merge the outer fork is the one being merged, so the parent marks
			// from the global entity replace the operator's own marks.
			long forkMark = flowTempData.isNestedForkMerge() ? calFlowInfoGlobalEntity.getParentForkMark()
					: operateEntity.getForkMark();
			long branchMark = flowTempData.isNestedForkMerge() ? calFlowInfoGlobalEntity.getParentBranchMark()
					: operateEntity.getBranchMark();
			// 计算当前合并节点需不需要加锁
			this.addLock(forkMark);

			// Config source order: a reject record for this fork first, then new free-node
			// properties, then the remote merge config of the next node.
			WfpNodeMergeConfigEntity nodeMergeConfig = null;
			// 直接从分支退回对应的合并节点加载出合并配置
			List<WfcRejectNodeMergeConfigEntity> wfcRejectNodeMergeConfigList = wfcRejectNodeMergeConfigDao
					.findByForkMark(runtimeData.getRequestId(), forkMark, user.getTenantKey());
			if (!CollectionUtils.isEmpty(wfcRejectNodeMergeConfigList)) {
				// When several reject records exist, only the first is used.
				nodeMergeConfig = wfcRejectNodeMergeConfigList.get(0).transToWfpNodeMergeConfigEntity();
			} else if (FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())) {// 新版自由节点
				nodeMergeConfig = this.initNewFreeNodeMergeConfig(forkMark, branchMark);
			} else {
				nodeMergeConfig = loadNodeConfigRest.getMergeConfig(new WfBaseParamEntity(runtimeData.getWorkflowId(),
						nextNode.getId(), runtimeData.getRequestId()), user);
			}
			// A null config, for example from a free node without properties, stops the flow with
			// a load exception.
			if (nodeMergeConfig == null) {
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_MERGE_NODE_CONFIG_EXCEPTION);
			}
			// The config is kept on both the next node and the flow log runtime data, so later
			// steps see the same merge rule.
			nextNode.setMergeConfig(nodeMergeConfig);
			runtimeData.getFlowLogRuntimeData().setMergeConfig(nodeMergeConfig);

			WfpNodeEntity userCurrentNode = flowTempData.getTargetNode();
			calFlowInfoGlobalEntity.setCurrentForkMark(forkMark);
			// A positive branch mark identifies the branch directly, so the start node id is left
			// at 0 and isCurrentBranch compares marks instead.
			long currentBranchStartNodeId = branchMark > 0 ? 0 : getBranchFirstNodeIdByCurrent(userCurrentNode);

			flowLog.addExeCmdLog("分支起始节点：" + currentBranchStartNodeId + ",forkMark:" + forkMark + ",branchMark:"
					+ branchMark);

			// 已经完成且在等待合并的分支
			List<Long> waitingToMergeBranch = new ArrayList<>();
			// 未完成分支
			List<ForkInfoEntity> unFinishedBranch = new ArrayList<>();
			// 当前用户需要设置完成的分支
			List<ForkInfoEntity> updatedBranchList = new ArrayList<>();
			// 经过的分支Id,非当前分支返回的是合并分支节点，当前分支返回的是最新的当前节点
			List<Long> throughBranchNodeId = new ArrayList<>();
			// The returned list is appended to below, so it must be mutable.
			List<ForkInfoEntity> forkInfos = forkInfoDao.getCurrentForkAllBranchInfo(runtimeData.getRequestId(),
					forkMark, user.getTenantKey());
			// 若分叉信息没有落库，放在runtimeData的forkInfoDataToInsert中缓存
			List<ForkInfoEntity> forkInfoDataToInsert = runtimeData.getForkInfoDataToInsert();
			// For a select-next flow, fork rows created in this same operation and not yet
			// inserted are counted as branches too.
			if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW && forkInfoDataToInsert != null
					&& forkInfoDataToInsert.size() > 0) {
				for (ForkInfoEntity forkInfoEntity : forkInfoDataToInsert) {
					forkInfos.add(forkInfoEntity);
				}
			}
			// Update time and tenant are stamped on every row, but only rows that reach
			// updatedBranchList are queued for saving.
			for (ForkInfoEntity forkInfo : forkInfos) {
				forkInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
				forkInfo.setTenantKey(user.getTenantKey());
				// The operator and thread checks below run only when the remote call returns
				// middle nodes. With none returned, the current branch counts as done.
				if (isCurrentBranch(forkInfo, currentBranchStartNodeId, branchMark)) {
					/**
					 * 判断当前分支是否完成，如果当前分支已经独立完成，则直接跳转到合并点 节点后没有分发任务，只有预测结果的情况下
					 */
					boolean currentBranchIsDone = true;
					// 判断在当前节点是否到达过中间节点，如果到达过，则为未完成节点
					List<WfpNodeBaseEntity> forkMiddleByNodeId = wfpNodeRest.getForkMiddleByNodeId(
							runtimeData.getWorkflowId(), runtimeData.getRequestId(), userCurrentNode.getId(),
							user.getUserId());
					if (forkMiddleByNodeId != null && forkMiddleByNodeId.size() > 0) {
						List<Long> nodeIdList = new ArrayList<>();
						forkMiddleByNodeId.forEach(item -> {
							// Only other middle nodes count. The target node and the runtime
							// current node are the operator's own position.
							if (item.getId() != userCurrentNode.getId()
									&& item.getId() != runtimeData.getUserCurrentNode().getId()) {
								nodeIdList.add(item.getId());
							}
						});
						if (nodeIdList.size() > 0) {
							List<CurrentNodeEntity> currentNodeEntities = currentNodeDao
									.findByRequestIdAndNodeId(runtimeData.getRequestId(), nodeIdList,
											user.getTenantKey());
							// Any current-node row on another middle node means part of this
							// branch is still active.
							if (currentNodeEntities != null && currentNodeEntities.size() > 0) {
								currentBranchIsDone = false;
							}
						}

						// 当前用户是否还有未完成的操作人
						if (currentBranchIsDone) {
							boolean currentNodeOPeratorIsDone = requestFlowUtil.currentNodeOPeratorIsDone(runtimeData);
							if (!currentNodeOPeratorIsDone) {
								currentBranchIsDone = false;
							}
						}
						// 当前分叉分支是否有等待完成的线程
						if (currentBranchIsDone) {
							Boolean isDone = requestFlowUtil.currentForkBranchIsDone(runtimeData);
							// A null answer keeps the earlier result, which is true at this point.
							currentBranchIsDone = isDone == null ? currentBranchIsDone : isDone;
						}
					}
					if (!currentBranchIsDone) {
						unFinishedBranch.add(forkInfo);
					} else {
						// A finished current branch ends at the user's node, and that id joins
						// throughBranchNodeId for the ASSIGN check.
						forkInfo.setIsCompleted(1);
						forkInfo.setBranchEndNodeId(userCurrentNode.getId());
						throughBranchNodeId.add(userCurrentNode.getId());
						updatedBranchList.add(forkInfo);
					}
					// Skips the stored completion flag, which would not yet reflect this
					// operation.
					continue;
				}
				// 如果节点为已完成状态，则认定为已经全部到达合并点
				if (BoolTransUtil.toBool(forkInfo.getIsCompleted())) {
					waitingToMergeBranch.add(forkInfo.getBranchStartNodeId());
					throughBranchNodeId.add(forkInfo.getBranchEndNodeId());
				} else {
					unFinishedBranch.add(forkInfo);
				}
			}
			int allBranchCount = forkInfos.size();
			// Example: with 4 branches, 2 already completed and the current one done, the count is
			// 2 + 1 = 3.
			int completedBranchCount = waitingToMergeBranch.size() + updatedBranchList.size();

			runtimeData.getFlowLogRuntimeData().setRealPassBranch(allBranchCount);
			runtimeData.getFlowLogRuntimeData().setDoneBranch(completedBranchCount);
			boolean canFlowToMergeNode = false;
			WfpMergeType mergeType = nodeMergeConfig.getMergeType();
			int mergeNum = nodeMergeConfig.getMergeNum();
			StringBuilder cmdLogDetail = new StringBuilder().append("mergeType:").append(mergeType.getCode())
					.append(",mergeNum:").append(mergeNum).append(",allBranchCount:").append(allBranchCount)
					.append(",completedBranchCount:").append(completedBranchCount);
			flowLog.addExeCmdLog(cmdLogDetail.toString());
			flowLog.getOperateData().put("nodeMergeConfig", nodeMergeConfig);

			switch (mergeType) {
			case ALL:
				// ALL needs every counted branch, including the current one, to be complete.
				canFlowToMergeNode = allBranchCount == completedBranchCount;
				break;
			case PERCENT:
				// Rounding mode 4 is HALF_UP. For 2 of 3 branches, 0.6666667 becomes 0.6667, then
				// about 66.67, which passes for mergeNum 60 but not 70. With no branches the value
				// is 100.
				double completedPercent = allBranchCount == 0 ? 100
						: BigDecimal.valueOf((float) completedBranchCount / allBranchCount)
								.setScale(4, 4).doubleValue() * 100;
				canFlowToMergeNode = (completedPercent >= mergeNum);
				break;
			case NUM:
				// The required count is capped at the branch total. For example, mergeNum 5 with 3
				// branches needs only 3, so NUM is never stricter than ALL.
				if (mergeNum > allBranchCount) {
					mergeNum = allBranchCount;
				}
				canFlowToMergeNode = completedBranchCount >= mergeNum;
				break;
			case ASSIGN:
				// For nodes NodeUtil.isFree accepts, only an empty must-pass list or all branches
				// done allows the merge. A null list counts as not passed.
				if (NodeUtil.isFree(nextNode.getId())) {
					List<Long> mustPassBranchStartNodeIds = nodeMergeConfig.getBranchNodeList();
					runtimeData.getFlowLogRuntimeData().setPassMustBranch(
							BoolTransUtil.toInt(mustPassBranchStartNodeIds != null && mustPassBranchStartNodeIds.size() == 0));
					canFlowToMergeNode = (mustPassBranchStartNodeIds != null && mustPassBranchStartNodeIds.size() == 0)
							|| (allBranchCount == completedBranchCount);
					break;
				}
				// Otherwise the list holds must-pass branch end node ids. Each id already reached
				// by a finished branch is removed, and the merge is allowed once none remain or
				// all branches are done.
				List<Long> mustPassBranchEndNodeIds = nodeMergeConfig.getBranchNodeList();
				for (Iterator<Long> it = mustPassBranchEndNodeIds.iterator(); it.hasNext(); ) {
					long mustPassedBranchEndNodeId = it.next();
					// 判断分叉分支的起始与必经分支相同的且包含当前节点的分支，分叉合并节点是否包含必经分支
					this.calContainMustBranch(throughBranchNodeId, forkInfos, mustPassedBranchEndNodeId);
					if (throughBranchNodeId.contains(mustPassedBranchEndNodeId)) {
						it.remove();
					}
				}
				runtimeData.getFlowLogRuntimeData().setPassMustBranch(BoolTransUtil.toInt(mustPassBranchEndNodeIds.size() == 0));
				canFlowToMergeNode = mustPassBranchEndNodeIds.size() == 0 || allBranchCount == completedBranchCount;
				break;
			}
			// 如果可以流转到合并的节点，把未完成结束的分支标记为已完成。
			if (canFlowToMergeNode) {
				// Once merging is allowed, the unfinished branches are queued for update alongside
				// the finished ones.
				updatedBranchList.addAll(unFinishedBranch);
			}
			// The rows are only queued in runtime data here. No write happens in this command.
			runtimeData.getWaitingUpdateForkInfoList().addAll(updatedBranchList);
			// Stored so later steps can read the decision without calling this command again.
			runtimeData.setCanFlowToMergeNode(canFlowToMergeNode);
			flowLog.setEndDate(LocalDateTime.now());
			return canFlowToMergeNode;

		} else {
			// 当前流转已经计算过流转，且没有计算出下一节点
			Boolean hadCalOperator = runtimeData.getCalFlowInfoGlobalEntity().getHasCalOperatorMap()
					.get(nextNode.getBaseInfo().getGroupid());
			// The per-group flag wins, and the global flag is the fallback when the group has no
			// entry.
			hadCalOperator = hadCalOperator != null ? hadCalOperator
					: runtimeData.getCalFlowInfoGlobalEntity().isHasCalOperator();
			if (!hadCalOperator) {
				// 获取分组先走的后节点信息，如果后节点没有后续节点
				if (forkStartFlowTempData == null) {
					// Without group temp data, the global fork-start temp data is used.
					forkStartFlowTempData = runtimeData.getCalFlowInfoGlobalEntity().getForkStartFlowTempData();
				}
				if (forkStartFlowTempData != null && !forkStartFlowTempData.hasMoreNodeLink()) {
					// When no operator was calculated and the fork-start path has no more node
					// links, the flow passes through to the merge node.
					return true;
				}
			}
		}
		// Every other case in the fork-start branch is false.
		return false;
	}

	/**
	 * 加锁，判断合并节点在并发的请求下，是否可以进行分叉汇合（防止多个分支同时到达合并节点 导致，合并节点生成多个的情况）
	 *
	 * @param forkMark
	 */
	private void addLock(long forkMark) {
		// A lock is taken only when runtime data asks for it and the fork mark is positive. A mark
		// of 0 or less skips locking.
		if (runtimeData.isNeedMergeLock() && forkMark > 0) {
			String lockKey = getLockKey(runtimeData.getRequestId(), forkMark);
			// The second argument is 10 * 60, that is 600.
			boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
			if (!lockFlag) {
				flowLog.addExeCmdLog("加锁等待：" + lockKey);
				// One immediate retry is made. If both attempts fail, FORK_MERGING_NEED_WAIT is
				// thrown.
				lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
			}
			if (!lockFlag) {
				flowLog.addExeCmdLog("加锁失败：" + lockKey);
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.FORK_MERGING_NEED_WAIT);
			}
			flowLog.addExeCmdLog("加锁成功：" + lockKey);
			// The key is recorded in runtime data's lock keys.
			runtimeData.getLockKeys().add(lockKey);
		}
	}

	private String getLockKey(long requestId, long forkMark) {
		// The key is fixed prefix segments followed by the request id and fork mark, so locks are
		// per fork. For example, request 100 and fork 7 give a key ending in ":forkMerge:100:7".
		StringBuilder keyStr = new StringBuilder("weaver");
		keyStr.append(":").append("wfc");
		keyStr.append(":").append("forkMerge");
		keyStr.append(":").append(requestId).append(":").append(forkMark);
		return keyStr.toString();
	}

	/**
	 * 通过当前节点，获取当前节点在哪个分支起始节点上
	 *
	 * @param userCurrentNode
	 * @return
	 */
	private long getBranchFirstNodeIdByCurrent(WfpNodeEntity userCurrentNode) {

		// ET模式分支起始节点配置在参数上
		if (runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET) {
			// For ET data the transfer util is asked first. A null answer or an exception, which
			// is logged, falls back to the node's configured branch start id.
			try {
				Long branchFirstNodeId = operateDataTransferUtil
						.getBranchFirstNodeId(runtimeData.getRequestId(), userCurrentNode.getId(), user);
				if (branchFirstNodeId != null) {
					return branchFirstNodeId;
				}
			} catch (Exception e) {
				flowLog.addExeCmdLog("计算分支起始节点异常");
				logger.error("err", e);
			}
			return userCurrentNode.getBaseInfo().getBranchStartNodeId();
		}

		// 通过单分支算法计算节点所属分支的开始节点
		long branchFirstNodeId = userCurrentNode.getBaseInfo().getBranchStartNodeId();
		// A configured id of 0 or less triggers the remote single-branch calculation. If the map
		// has no entry for this node, the non-positive value is returned as is.
		if (branchFirstNodeId <= 0) {
			Map<Long, Long> branchFirstNodeIdMap = wfpNodeRest.calSingleBranchStartNode(runtimeData.getWorkflowId(),
					runtimeData.getRequestId(), userCurrentNode.getId(), user);
			if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(userCurrentNode.getId()) != null) {
				branchFirstNodeId = branchFirstNodeIdMap.get(userCurrentNode.getId());
			}
		}

		return branchFirstNodeId;
	}

	/**
	 * Example: with branchMark 3, only rows with mark 3 match. With branchMark 0, rows match when
	 * their start node equals the computed start node id.
	 */
	private boolean isCurrentBranch(ForkInfoEntity forkInfo, long currentBranchStartNodeId, long branchMark) {
		if (branchMark > 0) {
			return forkInfo.getBranchMark() == branchMark;
		} else {
			return forkInfo.getBranchStartNodeId() == currentBranchStartNodeId;
		}
	}

	/**
	 * 新版自由节点初始化合并节点配置
	 *
	 * @param forkMark
	 * @return
	 */
	private WfpNodeMergeConfigEntity initNewFreeNodeMergeConfig(long forkMark, long branchMark) {
		// Missing properties return null, which makes execute throw the load exception.
		WfcFreeNodePropEntity nextNodeProp = flowTempData.getNextFreeNodeProp();
		if (nextNodeProp == null) {
			return null;
		}
		WfpNodeMergeConfigEntity nodeMergeConfig = new WfpNodeMergeConfigEntity();
		nodeMergeConfig.setNodeId(flowTempData.getNextNode().getId());

		// Codes other than 0, 1 and 2 keep the default ALL.
		WfpMergeType mergeType = WfpMergeType.ALL;
		switch (nextNodeProp.getMergeType()) {
		// Code 0 means ASSIGN. The must-pass list is the start node ids of branches that are
		// neither the current branch mark nor completed. If the DAO returns nothing, the list is
		// left unset.
		case 0:
			mergeType = WfpMergeType.ASSIGN;
			// 必经分支取未完成的开始节点ID
			List<ForkInfoEntity> mustPassBranch = forkInfoDao
					.findMustPassBranchStartNodeIds(runtimeData.getRequestId(), user.getTenantKey(), forkMark);
			if (mustPassBranch != null && mustPassBranch.size() > 0) {
				List<Long> mastPassBranchStartNodeIds = mustPassBranch.stream()
						.filter(item -> item.getBranchMark() != branchMark
								&& !BoolTransUtil.toBool(item.getIsCompleted()))
						.map(item -> item.getBranchStartNodeId()).collect(Collectors.toList());
				nodeMergeConfig.setBranchNodeList(mastPassBranchStartNodeIds);
			}
			break;
		case 1:
			mergeType = WfpMergeType.PERCENT;
			break;
		case 2:
			mergeType = WfpMergeType.NUM;
			break;
		}
		// The property's merge value becomes mergeNum for every type, read as a percent for
		// PERCENT and a count for NUM.
		nodeMergeConfig.setMergeNum(nextNodeProp.getMergeValue());
		nodeMergeConfig.setMergeType(mergeType);
		return nodeMergeConfig;
	}

	/**
	 * 判断分叉分支的起始与必经分支相同的且包含当前节点的分支，分叉合并节点是否包含必经分支
	 *
	 * @param throughBranchNodeId
	 * @param mustPassedBranchEndNodeId
	 */
	private void calContainMustBranch(List<Long> throughBranchNodeId, List<ForkInfoEntity> forkInfos,
			long mustPassedBranchEndNodeId) {
		// The flag is set at most once. An already-set flag returns at once, and any exception is
		// logged and swallowed, so the merge decision continues.
		try {
			if (runtimeData.getFlowLogRuntimeData().isContainMustBranch()) {
				return;
			}
			if (throughBranchNodeId.contains(mustPassedBranchEndNodeId)) {
				runtimeData.getFlowLogRuntimeData().setContainMustBranch(true);
				return;
			}
			// 获取当前必经分支对应的节点信息
			WfpNodeBaseEntity nodeBase = null;
			// A fork row whose start or end node equals the must-pass id counts as containing that
			// branch.
			for (ForkInfoEntity forkInfo : forkInfos) {
				if (forkInfo.getBranchStartNodeId() == mustPassedBranchEndNodeId
						|| forkInfo.getBranchEndNodeId() == mustPassedBranchEndNodeId) {
					runtimeData.getFlowLogRuntimeData().setContainMustBranch(true);
					return;
				}
				// The node base is fetched once per call, only when the first row does not match
				// by id. Later rows compare its branch start node with their own.
				if (nodeBase == null) {
					nodeBase = wfpNodeRest.getNodeBaseById(mustPassedBranchEndNodeId, user);
				}
				// 存在分叉分支的起始节点与必经分支的起始节点相同，且必经分支的起始节点
				if (forkInfo.getBranchStartNodeId() == nodeBase.getBranchStartNodeId()) {
					// 如果必经分支已在真实或预测分支流转信息中，则标记必经分支在当前已生成的分支中
					runtimeData.getFlowLogRuntimeData().setContainMustBranch(true);
					return;
				}
			}
		} catch (Exception e) {
			// Failures here affect only the flow-log flag.
			logger.error("err", e);
		}
	}
}
