/*
 * Holds the shared, mutable state of one run of the flow-information calculation, which callers
 * read and update as they move between nodes. Some values are set only once: preNodeId and
 * startCalFlowInfoType ignore later assignments. Branch tracking lives in the fork and branch
 * marks, the pending-merge flag, the last merge node and the fork-start list. Collection getters
 * create an empty container on first access, so callers can add to the returned list or map
 * directly. Setting the fork-start flag to true calls doReset, which clears the pending-merge
 * state.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>description: 验证提交计算流转信息 全局流程信息实体</p>
 **/
public class CalFlowInfoGlobalEntity implements Serializable {

    /** 是否为分支开始，置为true时重置待合并状态 */
    private boolean isForkStart;
    /** 前一节点id，仅首次设置生效 */
    private Long preNodeId;
    /** 目标节点对应的操作者id */
    private Map<String, List<Long>> targetNodeOperatorIds;
    /** 分支开始时的流程临时数据 */
    private RequestFlowTempDataEntity forkStartFlowTempData;
    /** 是否已经计算过操作者 */
    private boolean hasCalOperator;
    /** 分支中是否已经计算过操作者 */
    private Map<Long, Boolean> hasCalOperatorMap;

    /**
     * Keyed by Long and created empty on first get; passing null to the setter makes the next get
     * create a fresh map.
     */
    private Map<Long, RequestFlowTempDataEntity> requestFlowTempDataEntityMap;
    /** 起始的流转信息计算类型，仅首次设置生效 */
    private CalFlowInfoTypeEnum startCalFlowInfoType;
    /** 上一个分支合并节点 */
    private WfpNodeEntity lastBranchMergeNode;

    /** 是否是待合并 */
    private boolean isPendingMerge;
    /**
     * Created empty on first get, so callers append through the returned list instead of through
     * the setter.
     */
    private List<RequestNextNodeInfoEntity> jumpOverNodeInfos;

    /**
     * 提示流转信息
     */
    private String nodeLinkTips;

    /**
     * 上层分支标识
     */
    private long parentForkMark;

    /**
     * 上层分支线路标识
     */
    private long parentBranchMark;

    /**
     * 当前ForkMark
     */
    private long currentForkMark;

    /**
     * Plain flag; doReset does not clear it.
     */
    private boolean isCancleMerge;

    /**
     * Has no setter, so it exists only after getForkStartList first runs and is filled through the
     * list that call returns.
     */
    private List<WfpNodeEntity> forkStartList;

    /**
     * Package-private with no setter; same-package code that reads the field directly sees null
     * until the getter has run once.
     */
    List<Long> branchMustNodeIds;

    /**
     * Created on first get and has no setter; entries accumulate for the lifetime of this object.
     */
    private List<RequestNextNodeInfoEntity> calNextNodeInfos;

    public List<Long> getBranchMustNodeIds() {
        if (branchMustNodeIds == null) {
            branchMustNodeIds = new ArrayList<>();
        }
        return branchMustNodeIds;
    }

    public List<RequestNextNodeInfoEntity> getCalNextNodeInfos() {
        if (calNextNodeInfos == null) {
            calNextNodeInfos = new ArrayList<>();
        }
        return calNextNodeInfos;
    }

    public List<WfpNodeEntity> getForkStartList() {
        if (forkStartList == null) {
            forkStartList = new ArrayList<>();
        }
        return forkStartList;
    }

    public Map<Long, Boolean> getHasCalOperatorMap() {
        if (hasCalOperatorMap == null) {
            hasCalOperatorMap = new HashMap<>();
        }
        return hasCalOperatorMap;
    }

    public void setHasCalOperatorMap(Map<Long, Boolean> hasCalOperatorMap) {
        this.hasCalOperatorMap = hasCalOperatorMap;
    }

    public Map<Long, RequestFlowTempDataEntity> getRequestFlowTempDataEntityMap() {
        if (requestFlowTempDataEntityMap == null) {
            requestFlowTempDataEntityMap = new HashMap<>();
        }
        return requestFlowTempDataEntityMap;
    }

    public void setRequestFlowTempDataEntityMap(Map<Long, RequestFlowTempDataEntity> requestFlowTempDataEntityMap) {
        this.requestFlowTempDataEntityMap = requestFlowTempDataEntityMap;
    }

    public boolean isCancleMerge() {
        return isCancleMerge;
    }

    public void setCancleMerge(boolean cancleMerge) {
        isCancleMerge = cancleMerge;
    }

    public boolean isForkStart() {
        return isForkStart;
    }

    /**
     * Setting true also clears lastBranchMergeNode through doReset; setting false leaves the merge
     * state as it was.
     */
    public void setForkStart(boolean forkStart) {
        isForkStart = forkStart;
        if (isForkStart) {
            doReset();
        }
    }

    public Long getPreNodeId() {
        return preNodeId;
    }

    /**
     * Only a non-null value counts as set: set(null) then set(7) gives 7, while set(5) then set(9)
     * keeps 5. The field cannot be cleared once set.
     */
    public void setPreNodeId(Long preNodeId) {
        if (this.preNodeId == null) {
           this.preNodeId = preNodeId;
        }
    }

    /**
     * Unlike the collection getters, this one does not create a map, so it returns null until the
     * setter is called.
     */
    public Map<String, List<Long>> getTargetNodeOperatorIds() {
        return targetNodeOperatorIds;
    }

    public void setTargetNodeOperatorIds(Map<String, List<Long>> targetNodeOperatorIds) {
        this.targetNodeOperatorIds = targetNodeOperatorIds;
    }

    public RequestFlowTempDataEntity getForkStartFlowTempData() {
        return forkStartFlowTempData;
    }

    public void setForkStartFlowTempData(RequestFlowTempDataEntity forkStartFlowTempData) {
        this.forkStartFlowTempData = forkStartFlowTempData;
    }

    public boolean isHasCalOperator() {
        return hasCalOperator;
    }

    public void setHasCalOperator(boolean hasCalOperator) {
        this.hasCalOperator = hasCalOperator;
    }

    public CalFlowInfoTypeEnum getStartCalFlowInfoType() {
        return startCalFlowInfoType;
    }

    /**
     * Follows the same first-non-null-wins rule as setPreNodeId.
     */
    public void setStartCalFlowInfoType(CalFlowInfoTypeEnum startCalFlowInfoType) {
        if (this.startCalFlowInfoType == null) {
            this.startCalFlowInfoType = startCalFlowInfoType;
        }
    }

    public WfpNodeEntity getLastBranchMergeNode() {
        return lastBranchMergeNode;
    }

    public void setLastBranchMergeNode(WfpNodeEntity lastBranchMergeNode) {
        this.lastBranchMergeNode = lastBranchMergeNode;
    }

    public boolean isPendingMerge() {
        return isPendingMerge;
    }

    public void setPendingMerge(boolean pendingMerge) {
        isPendingMerge = pendingMerge;
    }

    /**
     * Clears only the pending-merge flag and the last merge node; the fork flag, the marks, the
     * cancel flag and the lists keep their values.
     */
    public void doReset() {
        isPendingMerge = false;
        lastBranchMergeNode = null;
    }

    public List<RequestNextNodeInfoEntity> getJumpOverNodeInfos() {
        if (jumpOverNodeInfos == null) {
            jumpOverNodeInfos = new ArrayList<>();
        }
        return jumpOverNodeInfos;
    }

    public void setJumpOverNodeInfos(List<RequestNextNodeInfoEntity> jumpOverNodeInfos) {
        this.jumpOverNodeInfos = jumpOverNodeInfos;
    }

    public String getNodeLinkTips() {
        return nodeLinkTips;
    }

    public void setNodeLinkTips(String nodeLinkTips) {
        this.nodeLinkTips = nodeLinkTips;
    }

    /**
     * The marks are primitive longs, so a mark that was never set reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    public long getParentForkMark() {
        return parentForkMark;
    }

    public void setParentForkMark(long parentForkMark) {
        this.parentForkMark = parentForkMark;
    }

    public long getParentBranchMark() {
        return parentBranchMark;
    }

    public void setParentBranchMark(long parentBranchMark) {
        this.parentBranchMark = parentBranchMark;
    }

    public long getCurrentForkMark() {
        return currentForkMark;
    }

    public void setCurrentForkMark(long currentForkMark) {
        this.currentForkMark = currentForkMark;
    }
}
