/*
 * Carries the runtime data gathered for one step of a flow log: merge-branch counters and config,
 * vote and reject settings, the outgoing links taken, the conditions matched and per-node
 * exception-handling entries. The three collections are created lazily by their getters, so
 * callers add to them through the getter and never see null. Exception-handling entries are
 * appended per node by addAndGetExceptionHandle or addUnOpenExceptionHandle, which number each
 * node's entries 1, 2, 3 in call order. The nested ConditionDataEntity, LinkDataEntity and
 * ExceptionHandleDataEntity are the element types of those collections.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkConFiledEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionDimensionEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLogRuntimeDataEntity implements Serializable {


    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3732149610837263859L;
    /**
     * 是否需要记录log
     */
    private boolean needRecord = true;
    /**
     * 合并节点的相关特征数据
     */
    private WfpNodeMergeConfigEntity mergeConfig;
    /**
     * 合并节点的相关特征数据
     */
    private int realPassBranch;
    /**
     * 合并节点的相关特征数据
     */
    private int doneBranch;
    /**
     * 合并节点的相关特征数据
     */
    private int passMustBranch;
    /**
     * 合并节点的相关特征数据
     */
    private boolean containMustBranch;



    /**
     * 投票节点的配置数据
     */
    private WfpNodeVoteConfigEntity voteConfig;
    /**
     * 驳回节点的配置数据
     */
    private WfpNodeRejectEntity rejectConfig;

    /**
     * 驳回类型
     */
    private WfpRejectType rejectType;

    /**
     * 是否有可驳回节点
     */
    private boolean hasRejectLink;

    /**
     * No initializer, so it reads 0 until setRejectNode is called.
     */
    private long rejectNode;

    /**
     * 异常处理是否不一致
     */
    private boolean errHandleInconsistent;
    /**
     * 提交流转到的节点相关的数据
     */
    private List<LinkDataEntity> linkDataEntity;

    /**
     * 当前需要必选分支的节点ID的
     */
    private long mustBranchNodeIdNoOperator;

    /**
     * 流转节点匹配的条件数据
     */
    private Map<Long, ConditionDataEntity> conditionData;

    /**
     * 节点的异常处理的数据
     */
    private Map<Long, List<ExceptionHandleDataEntity>> exceptionHandleData;

    /**
     * Boxed Boolean, so it has three states: null when never set, then true or false; code that
     * unboxes it must check for null first or it throws NullPointerException.
     */
    private Boolean canFlowToMergeNode;

    /**
     * Named with an is prefix; the accessors isNestedForkMerge and setNestedForkMerge expose it as
     * the bean property nestedForkMerge.
     */
    private boolean isNestedForkMerge;

    public boolean isNestedForkMerge() {
        return isNestedForkMerge;
    }

    public void setNestedForkMerge(boolean nestedForkMerge) {
        isNestedForkMerge = nestedForkMerge;
    }

    /**
     * Returns the boxed value as stored, including null.
     */
    public Boolean getCanFlowToMergeNode() {
        return canFlowToMergeNode;
    }

    public void setCanFlowToMergeNode(Boolean canFlowToMergeNode) {
        this.canFlowToMergeNode = canFlowToMergeNode;
    }

    /**
     * The field starts as true, so a new instance is recorded unless setNeedRecord(false) is
     * called.
     */
    public boolean isNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(boolean needRecord) {
        this.needRecord = needRecord;
    }

    /**
     * 合并节点的支持，用来标识分支合并的的数据
     */
    public WfpNodeMergeConfigEntity getMergeConfig() {
        return mergeConfig;
    }

    public void setMergeConfig(WfpNodeMergeConfigEntity mergeConfig) {
        this.mergeConfig = mergeConfig;
    }

    public int getRealPassBranch() {
        return realPassBranch;
    }

    /**
     * The branch counters are stored as given; no method here increments them or checks them
     * against each other or against mergeConfig, so callers own that arithmetic.
     */
    public void setRealPassBranch(int realPassBranch) {
        this.realPassBranch = realPassBranch;
    }

    public int getDoneBranch() {
        return doneBranch;
    }

    public void setDoneBranch(int doneBranch) {
        this.doneBranch = doneBranch;
    }


    public WfpNodeVoteConfigEntity getVoteConfig() {
        return voteConfig;
    }

    public void setVoteConfig(WfpNodeVoteConfigEntity voteConfig) {
        this.voteConfig = voteConfig;
    }

    public WfpNodeRejectEntity getRejectConfig() {
        return rejectConfig;
    }

    public void setRejectConfig(WfpNodeRejectEntity rejectConfig) {
        this.rejectConfig = rejectConfig;
    }

    public int getPassMustBranch() {
        return passMustBranch;
    }

    public void setPassMustBranch(int passMustBranch) {
        this.passMustBranch = passMustBranch;
    }

    public boolean isHasRejectLink() {
        return hasRejectLink;
    }

    public void setHasRejectLink(boolean hasRejectLink) {
        this.hasRejectLink = hasRejectLink;
    }

    public boolean isErrHandleInconsistent() {
        return errHandleInconsistent;
    }

    public void setErrHandleInconsistent(boolean errHandleInconsistent) {
        this.errHandleInconsistent = errHandleInconsistent;
    }

    public WfpRejectType getRejectType() {
        return rejectType;
    }

    public void setRejectType(WfpRejectType rejectType) {
        this.rejectType = rejectType;
    }

    public boolean isContainMustBranch() {
        return containMustBranch;
    }

    public void setContainMustBranch(boolean containMustBranch) {
        this.containMustBranch = containMustBranch;
    }

    public long getRejectNode() {
        return rejectNode;
    }

    public void setRejectNode(long rejectNode) {
        this.rejectNode = rejectNode;
    }

    public long getMustBranchNodeIdNoOperator() {
        return mustBranchNodeIdNoOperator;
    }

    /**
     * Stays 0 until set, like rejectNode.
     */
    public void setMustBranchNodeIdNoOperator(long mustBranchNodeIdNoOperator) {
        this.mustBranchNodeIdNoOperator = mustBranchNodeIdNoOperator;
    }

    /**
     * Creates and keeps an empty ArrayList on first call, so the result is never null and items
     * added to it stay in this object; after setLinkDataEntity(null) the next call creates a new
     * empty list.
     */
    public List<LinkDataEntity> getLinkDataEntity() {
        if(linkDataEntity == null){
            linkDataEntity = new ArrayList<>();
        }
        return linkDataEntity;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setLinkDataEntity(List<LinkDataEntity> linkDataEntity) {
        this.linkDataEntity = linkDataEntity;
    }

    /**
     * Lazily creates a HashMap the same way; keys are Long.
     */
    public Map<Long, ConditionDataEntity> getConditionData() {
        if(conditionData == null){
            conditionData = new HashMap<>();
        }
        return conditionData;
    }

    /**
     * addAndGetExceptionHandle and addUnOpenExceptionHandle both reach the map through this
     * getter, so they also work on an instance whose map was never set.
     */
    public Map<Long, List<ExceptionHandleDataEntity>> getExceptionHandleData() {
        if(exceptionHandleData == null){
            exceptionHandleData = new HashMap<>();
        }
        return exceptionHandleData;
    }

    /**
     * Replaces the whole map; later add calls number new entries from the sizes of the lists in
     * the new map.
     */
    public void setExceptionHandleData(Map<Long, List<ExceptionHandleDataEntity>> exceptionHandleData) {
        this.exceptionHandleData = exceptionHandleData;
    }

    /**
     * Same as addAndGetExceptionHandle but drops the returned entry, for callers that need not set
     * anything more on it.
     */
    public void addExceptionHandle(long nodeId, ExceptionDimensionEnum exceptionDimension,
                                   WfpEmptyHandleEntity emptyHandle){
        addAndGetExceptionHandle(nodeId,exceptionDimension,emptyHandle);
    }
    
    /**
     * Appends one entry to the list of nodeId and returns it. The index is the list size before
     * adding plus one: with two entries already stored for node 7, the new one gets index 3, and a
     * node with no list yet gets a new list and index 1. signOrder and allUnOpen are left unset
     * for the caller to fill on the returned object.
     */
    public ExceptionHandleDataEntity addAndGetExceptionHandle(long nodeId, ExceptionDimensionEnum exceptionDimension,
                                               WfpEmptyHandleEntity emptyHandle){
        // The long argument is autoboxed to Long, which matches the map's key type.
        List<ExceptionHandleDataEntity> exceptionHandleDataEntities = getExceptionHandleData().get(nodeId);
        if(exceptionHandleDataEntities == null){
            exceptionHandleDataEntities = new ArrayList<>();
        }
        int index = exceptionHandleDataEntities.size() + 1;
        ExceptionHandleDataEntity exceptionHandleDataEntity = new ExceptionHandleDataEntity();
        exceptionHandleDataEntity.setIndex(index);
        exceptionHandleDataEntity.setExceptionDimension(exceptionDimension);
        exceptionHandleDataEntity.setEmptyHandle(emptyHandle);
        exceptionHandleDataEntities.add(exceptionHandleDataEntity);
        // The put is needed for a newly created list; for an existing list it stores the same
        // reference again.
        getExceptionHandleData().put(nodeId,exceptionHandleDataEntities);
        return exceptionHandleDataEntity;
    }


    /**
     * Adds an entry for nodeId with allUnOpen set to true and no exception dimension or
     * empty-handle config, so readers must allow null for those two fields on such entries. It
     * shares the index sequence with addAndGetExceptionHandle: after one normal entry for a node,
     * this one gets index 2.
     */
    public void addUnOpenExceptionHandle(long nodeId){
        List<ExceptionHandleDataEntity> exceptionHandleDataEntities = getExceptionHandleData().get(nodeId);
        if(exceptionHandleDataEntities == null){
            exceptionHandleDataEntities = new ArrayList<>();
        }
        int index = exceptionHandleDataEntities.size() + 1;
        ExceptionHandleDataEntity exceptionHandleDataEntity = new ExceptionHandleDataEntity();
        exceptionHandleDataEntity.setAllUnOpen(true);
        exceptionHandleDataEntity.setIndex(index);
        exceptionHandleDataEntities.add(exceptionHandleDataEntity);
        getExceptionHandleData().put(nodeId,exceptionHandleDataEntities);
    }
    

    /**
     * Stores the given map itself; passing null makes the next getConditionData call create an
     * empty map.
     */
    public void setConditionData(Map<Long, ConditionDataEntity> conditionData) {
        this.conditionData = conditionData;
    }



    /**
     * 匹配的条件流转的数据
     */
    public static class ConditionDataEntity implements Serializable {

        private static final long serialVersionUID = -2331245610833232359L;
        /**
         * 匹配的条件ID
         */
        private long conditionId;
        /**
         * 条件的中文说明
         */
        private String conditionCnLogStr;

        /**
         * 条件关联的字段数据
         */
        private List<LinkConFiledEntity> linkConFiledEntities;

        public long getConditionId() {
            return conditionId;
        }

        public void setConditionId(long conditionId) {
            this.conditionId = conditionId;
        }

        public String getConditionCnLogStr() {
            return conditionCnLogStr;
        }

        public void setConditionCnLogStr(String conditionCnLogStr) {
            this.conditionCnLogStr = conditionCnLogStr;
        }

        /**
         * Unlike the outer collection getters this one creates nothing and returns null until a
         * list is set.
         */
        public List<LinkConFiledEntity> getLinkConFiledEntities() {
            return linkConFiledEntities;
        }

        public void setLinkConFiledEntities(List<LinkConFiledEntity> linkConFiledEntities) {
            this.linkConFiledEntities = linkConFiledEntities;
        }

        /**
         * Leaves conditionId at 0 and the log text and field list null.
         */
        public ConditionDataEntity() {
        }

        /**
         * Sets only the condition id; the log text and linked fields stay null until their setters
         * run.
         */
        public ConditionDataEntity(long conditionId) {
            this.conditionId = conditionId;
        }
    }


    /**
     * 流转流出的数据
     */
    public static class LinkDataEntity implements Serializable {

        private static final long serialVersionUID = -3731249610833263559L;
        /**
         * 节点ID
         */
        private long nodeId;
        /**
         * 目标节点数据
         */
        private WfpNodeEntity targetNode;
        /**
         * 流转的线的index
         */
        private int currentLinkIndex;
        /**
         * 流转的线的数据
         */
        private WfpNodeLinkEntity nodeLink;

        /**
         * 必选分支的流转线的数据
         */
        private WfpNodeLinkEntity mustNodeLink;
        /**
         * flow的所有线的数据
         */
        private List<WfpNodeLinkEntity> nodeAllLinks;

        public long getNodeId() {
            return nodeId;
        }

        public void setNodeId(long nodeId) {
            this.nodeId = nodeId;
        }

        public WfpNodeEntity getTargetNode() {
            return targetNode;
        }

        public void setTargetNode(WfpNodeEntity targetNode) {
            this.targetNode = targetNode;
        }

        public int getCurrentLinkIndex() {
            return currentLinkIndex;
        }

        public void setCurrentLinkIndex(int currentLinkIndex) {
            this.currentLinkIndex = currentLinkIndex;
        }

        /**
         * Returns null until a list is set or passed to the three-argument constructor.
         */
        public List<WfpNodeLinkEntity> getNodeAllLinks() {
            return nodeAllLinks;
        }

        public void setNodeAllLinks(List<WfpNodeLinkEntity> nodeAllLinks) {
            this.nodeAllLinks = nodeAllLinks;
        }

        public WfpNodeLinkEntity getNodeLink() {
            return nodeLink;
        }

        public void setNodeLink(WfpNodeLinkEntity nodeLink) {
            this.nodeLink = nodeLink;
        }

        public WfpNodeLinkEntity getMustNodeLink() {
            return mustNodeLink;
        }

        public void setMustNodeLink(WfpNodeLinkEntity mustNodeLink) {
            this.mustNodeLink = mustNodeLink;
        }

        /**
         * Each build method assigns one field and returns this, so a link can be filled in one
         * chain, e.g. new
         * LinkDataEntity().buildNodeId(id).buildTargetNode(node).buildNodeLink(link); they assign
         * the same fields as the matching setters.
         */
        public LinkDataEntity buildNodeId(long nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public LinkDataEntity buildTargetNode(WfpNodeEntity targetNode) {
            this.targetNode = targetNode;
            return this;
        }

        public LinkDataEntity buildCurrentLinkIndex(int currentLinkIndex) {
            this.currentLinkIndex = currentLinkIndex;
            return this;
        }

        public LinkDataEntity buildNodeAllLinks(List<WfpNodeLinkEntity> nodeAllLinks) {
            this.nodeAllLinks = nodeAllLinks;
            return this;
        }

        public LinkDataEntity buildNodeLink(WfpNodeLinkEntity nodeLink) {
            this.nodeLink = nodeLink;
            return this;
        }

        public LinkDataEntity buildMustNodeLink(WfpNodeLinkEntity mustNodeLink) {
            this.mustNodeLink = mustNodeLink;
            return this;
        }


        /**
         * Leaves nodeId and currentLinkIndex at 0 and every reference field null.
         */
        public LinkDataEntity() {
        }

        /**
         * Sets only the target node, link index and full link list; nodeId stays 0 and nodeLink
         * and mustNodeLink stay null, so callers needing them chain the build methods after.
         */
        public LinkDataEntity(WfpNodeEntity targetNode, int currentLinkIndex, List<WfpNodeLinkEntity> nodeAllLinks) {
            this.targetNode = targetNode;
            this.currentLinkIndex = currentLinkIndex;
            this.nodeAllLinks = nodeAllLinks;
        }
    }


    /**
     * 异常处理的数据
     */
    public static class ExceptionHandleDataEntity implements Serializable {
        private static final long serialVersionUID = -2323212357332321119L;
        /**
         * 当前的处理优先级，节点所在的index
         */
        private int index;
        /**
         * 处理优先级的维度
         */
        private ExceptionDimensionEnum exceptionDimension;
        /**
         * 异常处理方式
         */
        private WfpEmptyHandleEntity emptyHandle;
        /**
         * 串并行的的会签的数据，特殊记录一下，
         */
        private SignOrder signOrder;
        /**
         * 是否都是挂起的节点操作人
         */
        private boolean allUnOpen;


        /**
         * The outer add methods never set this; it stays null unless a caller sets it on the entry
         * returned by addAndGetExceptionHandle.
         */
        public SignOrder getSignOrder() {
            return signOrder;
        }

        public void setSignOrder(SignOrder signOrder) {
            this.signOrder = signOrder;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The outer add methods set this to the entry's 1-based position in its node's list at
         * insertion time; the value is not rechecked, so direct calls can leave it out of step
         * with list order.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public ExceptionDimensionEnum getExceptionDimension() {
            return exceptionDimension;
        }

        public void setExceptionDimension(ExceptionDimensionEnum exceptionDimension) {
            this.exceptionDimension = exceptionDimension;
        }

        public WfpEmptyHandleEntity getEmptyHandle() {
            return emptyHandle;
        }

        public void setEmptyHandle(WfpEmptyHandleEntity emptyHandle) {
            this.emptyHandle = emptyHandle;
        }

        public boolean isAllUnOpen() {
            return allUnOpen;
        }

        /**
         * Among the outer methods only addUnOpenExceptionHandle sets this to true; entries from
         * addAndGetExceptionHandle keep false unless a caller changes it.
         */
        public void setAllUnOpen(boolean allUnOpen) {
            this.allUnOpen = allUnOpen;
        }
    }

    


}
