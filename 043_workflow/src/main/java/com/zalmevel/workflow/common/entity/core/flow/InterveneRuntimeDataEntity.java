/*
 * Carries the working state for an intervention at a fork start or end. It holds the target node,
 * a map of node entities by id, related group ids, the intervention type, lists of finished nodes,
 * several maps from an id to node lists for the current, child and parent branches, the successor
 * ids of fork-start nodes, a completion flag and a cache of parent branch start nodes. Several
 * collection getters create an empty collection on first call and return the live object, so
 * callers fill those collections in place and later readers of the same entity see the entries.
 * The remaining reference fields stay null until a setter provides them.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.InterveneForkStartEndTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterveneRuntimeDataEntity implements Serializable {

    /**
     * Fixed serialization version id; keeping it unchanged lets serialized instances still
     * deserialize after compatible field changes.
     */
    private static final  long serialVersionUID = -6860955607576721681L;

    /**
     * Node the intervention is aimed at; null until set and never created lazily.
     */
    private WfpNodeBaseEntity targetNode;

    /**
     * 获取流程所有节点的情况
     */
    private Map<Long,WfpNodeBaseEntity> nodeBaseEntityMap;
    /**
     * 查询群组信息（记录的可能是群组的上级群组）
     */
    private Set<Long> groupIds;


    /**
     * Intervention kind as an enum value; null until set.
     */
    private InterveneForkStartEndTypeEnum interveneType;
    /**
     * 保存了已完成的节点
     */
    private  List<WfpNodeBaseEntity> doneCurrentNodeIds;

    /**
     * 存储了当前节点与所有子分支的节点集合
     */
    private Map<Long,List<WfpNodeBaseEntity>> currentAndChildBranchNodes;

    /**
     * 存储了某个分叉节点下的子分支的节点集合
     */
    private Map<Long,List<WfpNodeBaseEntity>> currentBranchNodes;

    /**
     * 存储了当前节点与父分支的节点集合
     */
    private Map<Long,List<WfpNodeBaseEntity>> currentAndParentBranchNodes;

    /**
     * 存储了分叉开始节点的后继节点
     */
    private Map<Long,List<Long>> forkStartLinkDestNodeIds;

    /**
     * 存储了当前节点与所有子分支的节点集合是否都完成了
     */
    private  boolean forkEndAllDone;

    /**
     * fork的子分支的结束节点的任务规划已经都完成了任务的流转
     */
    private List<Long> forkEndDoneNodeIds;

    /**
     * Node-entity list kept next to forkEndDoneNodeIds; the two lists are set separately, and
     * nothing here keeps them consistent.
     */
    private List<WfpNodeBaseEntity> forkEndDoneNodes;

    /**
     *某个节点分叉下的子分支的所有分支开始节点id
     */
    private List<Long> allBranchStartNodeId;

    /**
     * A single fork record; null until set.
     */
    private ForkInfoEntity oneForkInfo;

    /**
     * 存放了已经经过判断的父分支的开始节点(记录下来，避免重复寻找)
     */
    private Map<Long,List<Long>> parentBranchStartNodeCache;

    /**
     * Lazily creates an empty HashMap on the first call and returns that same map afterwards, so
     * entries put into it stay on this entity; the other map getters and getDoneCurrentNodeIds
     * follow the same pattern.
     */
    public Map<Long, List<WfpNodeBaseEntity>> getCurrentBranchNodes() {
        if(this.currentBranchNodes == null)
        {
            this.currentBranchNodes = new HashMap<>();
        }
        return currentBranchNodes;
    }

    /**
     * Passing null is allowed: the next getter call then creates a fresh empty map.
     */
    public void setCurrentBranchNodes(Map<Long, List<WfpNodeBaseEntity>> currentBranchNodes) {
        this.currentBranchNodes = currentBranchNodes;
    }

    /**
     * Returns the live cache, so a parent branch lookup stored by one step is visible to later
     * steps on the same entity.
     */
    public Map<Long, List<Long>> getParentBranchStartNodeCache() {
        if(this.parentBranchStartNodeCache == null)
        {
            this.parentBranchStartNodeCache = new HashMap<>();
        }
        return parentBranchStartNodeCache;
    }

    public void setParentBranchStartNodeCache(Map<Long, List<Long>> parentBranchStartNodeCache) {
        this.parentBranchStartNodeCache = parentBranchStartNodeCache;
    }

    public ForkInfoEntity getOneForkInfo() {
        return oneForkInfo;
    }

    public void setOneForkInfo(ForkInfoEntity oneForkInfo) {
        this.oneForkInfo = oneForkInfo;
    }

    /**
     * Unlike the map getters, returns null until a list is set.
     */
    public List<Long> getAllBranchStartNodeId() {
        return allBranchStartNodeId;
    }

    public void setAllBranchStartNodeId(List<Long> allBranchStartNodeId) {
        this.allBranchStartNodeId = allBranchStartNodeId;
    }

    public List<WfpNodeBaseEntity> getForkEndDoneNodes() {
        return forkEndDoneNodes;
    }

    public void setForkEndDoneNodes(List<WfpNodeBaseEntity> forkEndDoneNodes) {
        this.forkEndDoneNodes = forkEndDoneNodes;
    }

    /**
     * Returns null until set; it is not created lazily.
     */
    public List<Long> getForkEndDoneNodeIds() {
        return forkEndDoneNodeIds;
    }

    public void setForkEndDoneNodeIds(List<Long> forkEndDoneNodeIds) {
        this.forkEndDoneNodeIds = forkEndDoneNodeIds;
    }

    /**
     * Primitive flag, false until set.
     */
    public boolean isForkEndAllDone() {
        return forkEndAllDone;
    }

    public void setForkEndAllDone(boolean forkEndAllDone) {
        this.forkEndAllDone = forkEndAllDone;
    }

    public Map<Long, WfpNodeBaseEntity> getNodeBaseEntityMap() {
        if(this.nodeBaseEntityMap == null)
        {
            this.nodeBaseEntityMap = new HashMap<>();
        }
        return nodeBaseEntityMap;
    }

    public void setNodeBaseEntityMap(Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap) {
        this.nodeBaseEntityMap = nodeBaseEntityMap;
    }

    public Map<Long, List<WfpNodeBaseEntity>> getCurrentAndParentBranchNodes() {
        if(this.currentAndParentBranchNodes == null)
        {
            this.currentAndParentBranchNodes = new HashMap<>();
        }
        return currentAndParentBranchNodes;
    }

    public void setCurrentAndParentBranchNodes(Map<Long, List<WfpNodeBaseEntity>> currentAndParentBranchNodes) {
        this.currentAndParentBranchNodes = currentAndParentBranchNodes;
    }

    /**
     * Live map of node id lists, created empty on the first call.
     */
    public Map<Long, List<Long>> getForkStartLinkDestNodeIds() {
        if(this.forkStartLinkDestNodeIds == null)
        {
            this.forkStartLinkDestNodeIds = new HashMap<>();
        }
        return forkStartLinkDestNodeIds;
    }

    public void setForkStartLinkDestNodeIds(Map<Long, List<Long>> forkStartLinkDestNodeIds) {
        this.forkStartLinkDestNodeIds = forkStartLinkDestNodeIds;
    }

    public Map<Long, List<WfpNodeBaseEntity>> getCurrentAndChildBranchNodes() {
        if(this.currentAndChildBranchNodes == null)
        {
            this.currentAndChildBranchNodes = new HashMap<>();
        }
        return currentAndChildBranchNodes;
    }

    public void setCurrentAndChildBranchNodes(Map<Long, List<WfpNodeBaseEntity>> currentAndChildBranchNodes) {
        this.currentAndChildBranchNodes = currentAndChildBranchNodes;
    }

    public InterveneForkStartEndTypeEnum getInterveneType() {
        return interveneType;
    }

    public void setInterveneType(InterveneForkStartEndTypeEnum interveneType) {
        this.interveneType = interveneType;
    }

    /**
     * Holds WfpNodeBaseEntity objects; an empty ArrayList is created on the first call, so callers
     * can add to it directly.
     */
    public List<WfpNodeBaseEntity> getDoneCurrentNodeIds() {
        if(this.doneCurrentNodeIds == null)
        {
            this.doneCurrentNodeIds = new ArrayList<>();
        }
        return doneCurrentNodeIds;
    }

    public void setDoneCurrentNodeIds(List<WfpNodeBaseEntity> doneCurrentNodeIds) {
        this.doneCurrentNodeIds = doneCurrentNodeIds;
    }

    public WfpNodeBaseEntity getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(WfpNodeBaseEntity targetNode) {
        this.targetNode = targetNode;
    }

    /**
     * Returns null until set, unlike the lazily created maps.
     */
    public Set<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(Set<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
