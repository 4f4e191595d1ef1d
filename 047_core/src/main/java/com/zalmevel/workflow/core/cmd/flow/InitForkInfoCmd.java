/*
 * Builds the fork and branch records for a request step whose next nodes enter a fork middle, and
 * leaves them on the runtime data to be inserted. The constructor notes whether the user's current
 * node is a fork middle. execute first asks needInitForkInfo whether new records are needed at
 * all. initParentForkInfo then walks each next node's chain of parent branch starts and creates or
 * reuses one record per level. The final loop in execute creates one record per next node. The
 * instance maps parentForkInfoMap and forkMarkGroupIdMap carry results from the parent pass into
 * that final loop, so the parent pass must run first.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 初始化分叉合流信息（决定是否需要产生新分叉）
 */
public class InitForkInfoCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    /**
     * Target nodes of this step; execute writes fork and branch marks into the entries whose
     * forkMark is not above zero, and both passes skip the others.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfos;

    /**
     * 分支对应的父分支信息
     */
    private Map<Long, ForkInfoEntity> parentForkInfoMap = new HashMap<>();
    /**
     * 相同分组下的forkMark信息
     */
    private Map<Long,Long> forkMarkGroupIdMap = new HashMap<>();
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpForkNodeRest wfpForkNodeRest;
    @Autowired
    private ForkInfoDao forkInfoDao;
    @Autowired
    private RequestForkUtil requestForkUtil;
    @Autowired
    private OperateSelectDao operateSelectDao;

    /**
     * True only when the current node exists and is a fork middle, so needInitForkInfo may use the
     * current node without a null check when this is set.
     */
    private boolean isForkMiddle;

    public InitForkInfoCmd(RequestRuntimeDataEntity runtimeData,List<RequestNextNodeInfoEntity> nextNodeInfos) {
        super(runtimeData);
        this.nextNodeInfos = nextNodeInfos;
        isForkMiddle = (runtimeData.getUserCurrentNode() != null && runtimeData.getUserCurrentNode().getBaseInfo().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE);

    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // Collects the records of both passes; it is set as the insert list only when
        // needInitForkInfo passes.
        List<ForkInfoEntity> forkInfos = new ArrayList<>();
        // 节点id -> 分支起点id
        Map<Long, Long> branchFirstNodeIdMap = null;
        // 是否需要分叉信息
        if (!needInitForkInfo()) return this.runtimeData;
        // 设置nextNodeInfos的父分叉信息
        initParentForkInfo(nextNodeInfos,forkInfos,branchFirstNodeIdMap);
        // Final pass: each next node without a fork mark either adopts an existing branch or gets
        // a new record in forkInfos.
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            // A mark above zero means the entry already belongs to a fork, so it is neither
            // changed nor recorded.
            if(nextNodeInfo.getForkMark() > 0) continue;
            // 同级分组
            WfpNodeBaseEntity nodeBase = nextNodeInfo.getNextNode().getBaseInfo();
            long groupid = nodeBase.getGroupid();
            // Rejecting back to a middle node re-enters a branch that is already stored, so its
            // marks are copied onto the entry and no record is added; if none is found the entry
            // keeps its unset marks.
            if(this.runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE){
                ForkInfoEntity forkInfoEntity = this.forkInfoDao.findBranchByBranchStartNodeId(this.runtimeData.getRequestId(), nodeBase.getBranchStartNodeId(), this.user.getTenantKey());

                if(forkInfoEntity != null){
                    nextNodeInfo.setForkMark(forkInfoEntity.getForkMark());
                    nextNodeInfo.setBranchMark(forkInfoEntity.getBranchMark());
                }
            } else {
                // Next nodes sharing a group id share one fork mark, which may be one recorded by
                // the parent pass, and each gets a fresh branch mark; for example two next nodes
                // in group 7 get the same forkMark and two distinct branchMarks.
                long forkMark = forkMarkGroupIdMap.get(groupid) == null ? IdGenerator.generate() : forkMarkGroupIdMap.get(groupid);
                forkMarkGroupIdMap.put(groupid,forkMark);

                ForkInfoEntity forkInfo = new ForkInfoEntity();
                long branchMark = IdGenerator.generate();
                nextNodeInfo.setForkMark(forkMark);
                nextNodeInfo.setBranchMark(branchMark);

                forkInfo.setBranchMark(branchMark);
                forkInfo.setId(IdGenerator.generate());
                forkInfo.setRequestId(this.runtimeData.getRequestId());
                forkInfo.setForkMark(forkMark);
                // 如果分支起点为0，则向上获取一个分支起点
                long branchFirstNodeId = nodeBase.getBranchStartNodeId();
                // A branch start of zero or less is resolved through calBranchStartNodes, which is
                // called again only while the local map is still null; if the map has no entry for
                // the node, the original value stays.
                if (branchFirstNodeId <= 0) {
                    if (branchFirstNodeIdMap == null) {
                        Map<String, Object> calResult = this.wfpNodeRest.calBranchStartNodes(this.runtimeData.getWorkflowId(), this.runtimeData.getRequestId(), this.user);
                        if (calResult != null)
                            branchFirstNodeIdMap = (Map<Long, Long>) calResult.get("result");
                    }
                    flowLog.getOperateData().put("branchFirstNodeIdMap", branchFirstNodeIdMap);
                    if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(nodeBase.getId()) != null)
                        branchFirstNodeId = branchFirstNodeIdMap.get(nodeBase.getId());
                    flowLog.getOperateData().put("branchFirstNodeId", branchFirstNodeId);
                }
                forkInfo.setBranchStartNodeId(branchFirstNodeId);
                forkInfo.setCreateTime(DateTimeUtil.getCurrentDate());
                forkInfo.setCreator(user.getUserId());
                forkInfo.setTenantKey(user.getTenantKey());
                // 设置父分叉和父分支信息
                ForkInfoEntity forkInfoEntity = this.parentForkInfoMap.get(branchFirstNodeId);
                // The parent marks come from the parent pass's record for this branch start;
                // otherwise they come from the global calculation entity, which
                // InitNestedForkInfoCmd fills for nested forks.
                forkInfo.setParentForkMark(forkInfoEntity != null ? forkInfoEntity.getForkMark() : this.runtimeData.getCalFlowInfoGlobalEntity().getParentForkMark());
                forkInfo.setParentBranchMark(forkInfoEntity != null ? forkInfoEntity.getBranchMark() : this.runtimeData.getCalFlowInfoGlobalEntity().getParentBranchMark());
                forkInfos.add(forkInfo);
            }
        }

        // The records are only attached to the runtime data here; this command does not write
        // them.
        this.runtimeData.setForkInfoDataToInsert(forkInfos);
        flowLog.setEndDate(LocalDateTime.now());
        flowLog.getOperateData().put("parentForkInfoMap", parentForkInfoMap);
        flowLog.getOperateData().put("forkMarkGroupIdMap", forkMarkGroupIdMap);

        return this.runtimeData;
    }

    /**
     * 存在中间节点，且跳转到中间节点不是当前节点
     */
    private boolean needInitForkInfo() {
        // Counts next nodes that are fork middles; zero means no fork is entered.
        long count = nextNodeInfos.stream().filter(e -> e.getNextNode() != null && e.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE).count();
        if (count <= 0) {
            return false;
        }
        // Because count is above zero the list is not empty, so with a size of at most one, get(0)
        // is the single next node.
        if (isForkMiddle && nextNodeInfos.size() <= 1) {
            // 如果跳转到同层级节点，则不需要创建
            WfpNodeEntity userCurrentNode = this.runtimeData.getUserCurrentNode();
            WfpNodeEntity nextNode = nextNodeInfos.get(0).getNextNode();
            // Moving within the same branch, for example when both nodes have branch start 12,
            // needs no new fork.
            if (userCurrentNode.getBaseInfo().getBranchStartNodeId() == nextNode.getBaseInfo().getBranchStartNodeId()) {
                return false;
            }
            // 如果跳转节点属于当前节点的父分支起点，则不创建新的父分叉
            Map<Long, List<Long>> parentBranchStartNode = this.wfpForkNodeRest.getParentBranchStartNode(this.runtimeData.getWorkflowId(), this.runtimeData.getRequestId()
                    , Arrays.asList(userCurrentNode.getId()), this.user.getUserId());
            // A missing entry is treated as no parents, so the check falls through to true.
            List<Long> parentNodeIds = Optional.ofNullable(parentBranchStartNode.get(userCurrentNode.getId())).orElse(new ArrayList<>());
            if (parentNodeIds.contains(nextNode.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置父分叉信息
     */
    private void initParentForkInfo(List<RequestNextNodeInfoEntity> nextNodeInfos, List<ForkInfoEntity> forkInfos, Map<Long, Long> branchFirstNodeIdMap) {
        RequestFlowTypeEnum flowType = this.runtimeData.getFlowType();
        // These flow types skip the parent pass, which leaves parentForkInfoMap empty, so execute
        // falls back to the global parent marks.
        if (flowType == RequestFlowTypeEnum.SUBMIT_TO_NEXT || flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE || nextNodeInfos.size() <= 0)
            return;
        // Same test as isForkMiddle, but it also guards against a null base info.
        boolean isForkMiddleNode = (this.runtimeData.getUserCurrentNode() != null && this.runtimeData.getUserCurrentNode().getBaseInfo() != null) && this.runtimeData.getUserCurrentNode().getBaseInfo().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
        // 获取父分支的首节点
        Map<Long, List<WfpNodeBaseEntity>> parentBranchStartNode = this.wfpForkNodeRest.getParentBranchStartNodeInfo(this.runtimeData.getWorkflowId(), this.runtimeData.getRequestId(),
                nextNodeInfos.stream().map(e -> e.getNextNode().getId()).collect(Collectors.toList()), this.user.getUserId());
        // forkGroupSet limits the chain walk to the first next node of each group,
        // parentForkInfoByGroupMap lets later nodes in that group reuse its last-built record, and
        // branchForkInfoMap stops one branch start from getting two records in this call.
        Set<Long> forkGroupSet = new HashSet<>();
        Map<Long, ForkInfoEntity> parentForkInfoByGroupMap = new HashMap<>();
        Map<Long, ForkInfoEntity> branchForkInfoMap = new HashMap();
        // 依次生成分叉信息
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            if (nextNodeInfo.getForkMark() > 0) continue;
            WfpNodeBaseEntity nextNode = nextNodeInfo.getNextNode().getBaseInfo();
            // A later node of a group already handled only registers that group's record under its
            // own branch start id.
            if (forkGroupSet.contains(nextNode.getGroupid())) {
                if(parentForkInfoByGroupMap.get(nextNode.getGroupid()) != null)
                    this.parentForkInfoMap.put(nextNodeInfo.getNextNode().getBaseInfo().getBranchStartNodeId(), parentForkInfoByGroupMap.get(nextNode.getGroupid()));
                continue;
            }
            forkGroupSet.add(nextNode.getGroupid());
            // 多层级分叉
            List<WfpNodeBaseEntity> parentBranchDatas = Optional.ofNullable(parentBranchStartNode.get(nextNode.getId())).orElse(new ArrayList<>());
            // 是否为同层级分叉（即同一个层级）
            boolean isCurrentFork = !isForkMiddleNode;
            // The chain is walked from its last entry down to index zero. The record for index i
            // is stored in finally under the id of entry i-1, or under the next node's branch
            // start when i is 0, so each level becomes the parent found by the level after it. For
            // a chain [A, B], B's record is filed under A's id, then A's record under the next
            // node's branch start.
            for (int i = parentBranchDatas.size() - 1; i >= 0; i--) {
                ForkInfoEntity forkInfo = new ForkInfoEntity();
                WfpNodeBaseEntity parentNode = parentBranchDatas.get(i);
                long groupId = 0;
                long forkMark = 0;
                try {
                    long branchFirstNodeId = parentNode.getBranchStartNodeId();
                    // 如果分支起点为0，则向上获取一个分支起点
                    if (branchFirstNodeId <= 0) {
                        if (branchFirstNodeIdMap == null) {
                            Map<String, Object> calResult = this.wfpNodeRest.calBranchStartNodes(this.runtimeData.getWorkflowId(), this.runtimeData.getRequestId(), this.user);
                            if (calResult != null)
                                branchFirstNodeIdMap = (Map<Long, Long>) calResult.get("result");
                        }
                        flowLog.getOperateData().put("branchFirstNodeIdMap", branchFirstNodeIdMap);
                        if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(parentNode.getId()) != null)
                            branchFirstNodeId = branchFirstNodeIdMap.get(parentNode.getId());
                        flowLog.getOperateData().put("branchFirstNodeId", branchFirstNodeId);
                    }

                    groupId = parentNode.getGroupid();
                    // All branch nodes under this parent node; their ids limit the search for
                    // unfinished stored branches.
                    List<WfpNodeBaseEntity> allForkMiddleNode = this.requestForkUtil.getBranchNode(this.runtimeData.getRequestId(), this.runtimeData.getWorkflowId(), Arrays.asList(parentNode.getId()), false, true, false, true, this.user.getUserId());
                    List<Long> parentAllBranchNodeIds = allForkMiddleNode.stream().map(e -> e.getId()).collect(Collectors.toList());
                    List<ForkInfoEntity> forkInfoEntities = new ArrayList<>();
                    // 如果不是同层级分叉，查询是否存在分叉信息
                    if (!isCurrentFork) {
                        // This lookup runs only while isCurrentFork is false, that is, while the
                        // current node is a fork middle and the walk has not yet passed the
                        // current node's own branch level.
                        forkInfoEntities = Optional.ofNullable(this.forkInfoDao.findUnCompeleteBranchByBranchStartNodeId(this.runtimeData.getRequestId(), parentAllBranchNodeIds, this.user.getTenantKey())).orElse(new ArrayList<>());
                        long finalBranchFirstNodeId = branchFirstNodeId;
                        List<ForkInfoEntity> sameParentBranch = forkInfoEntities.stream().filter(e -> e.getBranchStartNodeId() == finalBranchFirstNodeId).collect(Collectors.toList());
                        // A stored branch with the same start is reused as it is; continue still
                        // runs finally, so the branch is registered as the parent of the next
                        // level but not added to forkInfos.
                        if (sameParentBranch.size() > 0) {
                            forkInfo = sameParentBranch.get(0);
                            continue;
                        }
                        // 设置相同组id的forkMark
                        if (forkInfoEntities.size() > 0) {
                            // Otherwise the new branch joins the fork of an existing sibling by
                            // sharing the first sibling's fork mark.
                            forkMarkGroupIdMap.put(groupId, forkInfoEntities.get(0).getForkMark());
                        }
                    }
                    // A branch start already built in this call is reused in the same way, and
                    // finally registers it.
                    if(branchForkInfoMap.get(branchFirstNodeId) != null){
                        forkInfo = branchForkInfoMap.get(branchFirstNodeId);
                        continue;
                    }
                    forkMark = forkMarkGroupIdMap.get(groupId) == null ? IdGenerator.generate() : forkMarkGroupIdMap.get(groupId);
                    long branchMark = IdGenerator.generate();
                    forkInfo.setBranchMark(branchMark);
                    forkInfo.setId(IdGenerator.generate());
                    forkInfo.setRequestId(this.runtimeData.getRequestId());
                    forkInfo.setForkMark(forkMark);
                    forkInfo.setBranchStartNodeId(branchFirstNodeId);
                    forkInfo.setCreateTime(DateTimeUtil.getCurrentDate());
                    forkInfo.setCreator(user.getUserId());
                    forkInfo.setTenantKey(user.getTenantKey());
                    // 设置父分叉和父分支信息
                    ForkInfoEntity parentForkInfo = this.parentForkInfoMap.get(branchFirstNodeId);
                    // With no parent record at the top of the chain, both parent marks are 0 here,
                    // unlike the global fallback used in execute.
                    long parentForkMark = parentForkInfo == null ? 0 : parentForkInfo.getForkMark();
                    long parentBranchMark = parentForkInfo == null ? 0 : parentForkInfo.getBranchMark();
                    forkInfo.setParentForkMark(parentForkMark);
                    forkInfo.setParentBranchMark(parentBranchMark);
                    forkInfos.add(forkInfo);
                    branchForkInfoMap.put(branchFirstNodeId,forkInfo);
                } finally {
                    // finally runs on every exit from the try, including each continue, so every
                    // level of the chain is registered.
                    if (i == 0) {
                        this.parentForkInfoMap.put(nextNodeInfo.getNextNode().getBaseInfo().getBranchStartNodeId(), forkInfo);
                        parentForkInfoByGroupMap.put(nextNodeInfo.getNextNode().getBaseInfo().getGroupid(), forkInfo);
                    } else {
                        this.parentForkInfoMap.put(parentBranchDatas.get(i - 1).getId(), forkInfo);
                        parentForkInfoByGroupMap.put(parentBranchDatas.get(i - 1).getGroupid(), forkInfo);
                    }
                    // Recording the group's fork mark lets later levels and execute's loop reuse
                    // it for nodes with the same group id.
                    forkMarkGroupIdMap.put(groupId, forkInfo.getForkMark());
                    if (!isCurrentFork) {
                        // Once a level's branch start equals the current node's, later levels no
                        // longer look up stored branches.
                        isCurrentFork = this.runtimeData.getUserCurrentNode() != null && this.runtimeData.getUserCurrentNode().getBaseInfo().getBranchStartNodeId() == parentNode.getBranchStartNodeId();
                    }
                }
            }
        }
    }

}
