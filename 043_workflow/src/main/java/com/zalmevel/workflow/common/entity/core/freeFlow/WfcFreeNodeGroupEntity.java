/*
 * Models one step of the free-flow path as a linked tree: next points to the following group in a
 * chain, parallelNodeGroupDatas holds branches that run side by side, nodeEntity carries the
 * node's own settings and nodeChartEntity its chart flags. It also holds ids placing the group in
 * the request and path, sets of operators who have acted, not acted or viewed, status and merge
 * settings, and fork start and end ids. Two setters keep derived flags in step: setNext updates
 * hasNext and setNodeEntity marks the group as a node element, while the parallel list is created
 * on first read.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

/**
 * 自由工作流核心数据节点组实体
 */
public class WfcFreeNodeGroupEntity implements Serializable {
    /*工作流请求路径id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long freePathId;
    /*请求id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /*数据id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private String id;
    /*节点组起点节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long freeStartNodeid;
    /*节点组终点节点id*/
    private String freeEndNodeid;
    /*是否当前分支上的路径*/
    private boolean isCurrentBranch;
    /*工作流节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;
    /*上一节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long preId;
    /*下一节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nextId;
    /*父级*/
    private String parentid;
    /*下一节点*/
    private WfcFreeNodeGroupEntity next;
    /*并行的节点组*/
    private List<WfcFreeNodeGroupEntity> parallelNodeGroupDatas;
    /*具体的节点信息*/
    private WfcFreeNodeEntity nodeEntity;
    /*是否有下一个节点*/
    @JsonProperty("hasNext")
    private boolean hasNext;
    /*是否节点元素*/
    @JsonProperty("nodeElement")
    private boolean nodeElement;
    /*是否根节点*/
    private boolean isRoot;
    /*排序号*/
    private int groupOrder;
    /* 底层并行的子节点组 关联父级的子节点组id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long addFromGroupId;
    /* 是否当前要操作的节点组*/
    private boolean isCurrentNodeGroup;
    /*是否带出路径上的节点*/
    private boolean isTrunkNode;
    /*合并类型*/
    private int mergeType;
    /*合并值*/
    private String mergeValue;
    /*工作流模板节点属性*/
    private WfcFreeNodeChartEntity nodeChartEntity;
    /*工作流模板节点已操作集合*/
    private Set<WfcFreeNodeOperatorEntity> operatedUsers;

    /*未操作参与人*/
    private Set<WfcFreeNodeOperatorEntity> noOperatedUsers;

    /*查看参与人*/
    private Set<WfcFreeNodeOperatorEntity> viewedUsers;
    /*节点操作状态*/
    private int groupStatus;
    /*节点上分路的开始id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long forkStartNodeId;
    /*节点上分路的结束id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long forkEndNodeId;

    /*节点其他设置*/
    private Map<String, Object> nodeOtherSetting;

    @PostConstruct
    public void init() {
        this.groupStatus = 0;
    }

    public long getFreePathId() {
        return freePathId;
    }

    public void setFreePathId(long freePathId) {
        this.freePathId = freePathId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * id is already a String, so ToStringSerializer writes its text unchanged; freeStartNodeid and
     * the fork ids are longs turned into JSON strings.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * nodeId, preId and nextId are boxed Longs, so unlike the primitive ids here they can be null
     * when unset.
     */
    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getPreId() {
        return preId;
    }

    public void setPreId(Long preId) {
        this.preId = preId;
    }

    public Long getNextId() {
        return nextId;
    }

    public void setNextId(Long nextId) {
        this.nextId = nextId;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public WfcFreeNodeGroupEntity getNext() {
        return next;
    }

    /**
     * Keeps hasNext equal to next != null, so passing null clears the flag; a later setHasNext
     * call can change the flag without touching next.
     */
    public void setNext(WfcFreeNodeGroupEntity next) {
        this.next = next;
        this.hasNext = next != null;
    }

    /**
     * Never returns null: a missing list is replaced by a new ArrayList and stored, so callers can
     * add branches straight to the returned list. Because this getter writes, even reading it
     * during serialization leaves the group with a non-null list, and
     * setParallelNodeGroupDatas(null) followed by a read yields an empty list.
     */
    public List<WfcFreeNodeGroupEntity> getParallelNodeGroupDatas() {
        if (this.parallelNodeGroupDatas == null) this.parallelNodeGroupDatas = new ArrayList<>();
        return this.parallelNodeGroupDatas;
    }

    public void setParallelNodeGroupDatas(List<WfcFreeNodeGroupEntity> parallelNodeGroupDatas) {
        this.parallelNodeGroupDatas = parallelNodeGroupDatas;
    }

    public WfcFreeNodeEntity getNodeEntity() {
        return nodeEntity;
    }

    /**
     * Sets nodeElement to true before storing, even when the argument is null; only
     * setNodeElement(false) turns the flag back off.
     */
    public void setNodeEntity(WfcFreeNodeEntity nodeEntity) {
        this.setNodeElement(true);
        this.nodeEntity = nodeEntity;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isNodeElement() {
        return nodeElement;
    }

    public void setNodeElement(boolean nodeElement) {
        this.nodeElement = nodeElement;
    }

    /**
     * isRoot is false until setRoot(true) is called.
     */
    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public long getAddFromGroupId() {
        return addFromGroupId;
    }

    public void setAddFromGroupId(long addFromGroupId) {
        this.addFromGroupId = addFromGroupId;
    }

    public boolean isCurrentNodeGroup() {
        return isCurrentNodeGroup;
    }

    public void setCurrentNodeGroup(boolean currentNodeGroup) {
        isCurrentNodeGroup = currentNodeGroup;
    }

    public boolean isTrunkNode() {
        return isTrunkNode;
    }

    public void setTrunkNode(boolean trunkNode) {
        isTrunkNode = trunkNode;
    }

    public WfcFreeNodeChartEntity getNodeChartEntity() {
        return nodeChartEntity;
    }

    public void setNodeChartEntity(WfcFreeNodeChartEntity nodeChartEntity) {
        this.nodeChartEntity = nodeChartEntity;
    }

    /**
     * In this set and the two below, duplicates are decided by WfcFreeNodeOperatorEntity's equals
     * and hashCode; each set is null until its setter runs.
     */
    public Set<WfcFreeNodeOperatorEntity> getOperatedUsers() {
        return operatedUsers;
    }

    public void setOperatedUsers(Set<WfcFreeNodeOperatorEntity> operatedUsers) {
        this.operatedUsers = operatedUsers;
    }

    public Set<WfcFreeNodeOperatorEntity> getNoOperatedUsers() {
        return noOperatedUsers;
    }

    public void setNoOperatedUsers(Set<WfcFreeNodeOperatorEntity> noOperatedUsers) {
        this.noOperatedUsers = noOperatedUsers;
    }

    public Set<WfcFreeNodeOperatorEntity> getViewedUsers() {
        return viewedUsers;
    }

    public void setViewedUsers(Set<WfcFreeNodeOperatorEntity> viewedUsers) {
        this.viewedUsers = viewedUsers;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    /**
     * The start node id is a long, while freeEndNodeid below is held as a String.
     */
    public long getFreeStartNodeid() {
        return freeStartNodeid;
    }

    public void setFreeStartNodeid(long freeStartNodeid) {
        this.freeStartNodeid = freeStartNodeid;
    }

    public String getFreeEndNodeid() {
        return freeEndNodeid;
    }

    public void setFreeEndNodeid(String freeEndNodeid) {
        this.freeEndNodeid = freeEndNodeid;
    }

    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    /**
     * mergeValue is a String here but an int in WfcFreeNodeEntity, so values copied between them
     * need a conversion.
     */
    public String getMergeValue() {
        return mergeValue;
    }

    public void setMergeValue(String mergeValue) {
        this.mergeValue = mergeValue;
    }

    public boolean isCurrentBranch() {
        return isCurrentBranch;
    }

    public void setCurrentBranch(boolean currentBranch) {
        isCurrentBranch = currentBranch;
    }

    /**
     * forkStartNodeId and forkEndNodeId are written as JSON strings and read 0 when never set.
     */
    public long getForkStartNodeId() {
        return forkStartNodeId;
    }

    public void setForkStartNodeId(long forkStartNodeId) {
        this.forkStartNodeId = forkStartNodeId;
    }

    public long getForkEndNodeId() {
        return forkEndNodeId;
    }

    public void setForkEndNodeId(long forkEndNodeId) {
        this.forkEndNodeId = forkEndNodeId;
    }

    /**
     * Returns the stored map reference, null until set; entries added through it change this
     * group.
     */
    public Map<String, Object> getNodeOtherSetting() {
        return nodeOtherSetting;
    }

    public void setNodeOtherSetting(Map<String, Object> nodeOtherSetting) {
        this.nodeOtherSetting = nodeOtherSetting;
    }
}
