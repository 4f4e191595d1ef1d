/*
 * Holds the working state of one pass that finds where a request goes next: the target and merge
 * nodes, the outgoing links walked with a cursor, the chosen next node and its operators, and any
 * exception prompts met along the way. Callers fill it through setters and read it back. Only
 * hasMoreNodeLink computes anything; every other member stores or returns a field. Six getters
 * create an empty list or map on first read, so callers can add to the result in place without a
 * null check.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.LastRoundOperatorEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestFlowTempDataEntity implements Serializable {
    /**
     * targetNodeId is a primitive that starts at 0 and is kept apart from targetNode; nothing here
     * keeps the id and the node object in agreement, so code that reads both must set both.
     */
    private long targetNodeId;
    private WfpNodeEntity targetNode;
    private WfpNodeEntity mergeNode;
    private List<Long> mustPassNodeIds;

    private List<WfpNodeLinkEntity> nodeAllLinks;
    /**
     * This is the cursor into nodeAllLinks. It starts at 0 and only setCurrentLinkIndex moves it,
     * so a loop driven by hasMoreNodeLink must advance it itself or the check keeps giving the
     * same answer.
     */
    private int currentLinkIndex;
    private WfpNodeLinkEntity nodeLink;
    private WfpNodeEntity nextNode;
    private WfcFreeNodePropEntity nextFreeNodeProp;
    private List<OperatorInfoEntity> nodeAllOperates;
    private List<OperatorInfoEntity> nodeFilteredOperates;

    private WfpNodeEntity exceptionHandleNode;
    private CalFlowInfoTypeEnum calFlowInfoType;

    private RequestFlowTypeEnum flowType;
    private boolean hasNextNode;
    private FlowExMainPromptEntity flowExMainPrompt;
    /**
     * This map has no setter. It is reachable only through getDepartureOperatorInfo, which creates
     * it on first read, so entries are added straight into the returned map.
     */
    private Map<Long, List<WeaUser>> departureOperatorInfo;
    private Map<Long, List<WeaUser>> outOfSecretOperatorInfo;
    /**
     * The primitive booleans here default to false, and the enum and object fields to null, until
     * a caller sets them.
     */
    private boolean isNestedForkMerge;
    private boolean hadValidBranch;
    private LastRoundOperatorEnum lastLoadOperatorType;
    private List<OperatorInfoEntity> addSignOperators;
    private boolean endNodeAddOperator;

    private boolean freeNodeOperator;
    private Map<Long, List<RequestFreeNodeOperatorEntity>> nodeFreeNodeOperators;
    private FlowExMainPromptEntity branchOperatorException;

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public WfpNodeEntity getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(WfpNodeEntity targetNode) {
        this.targetNode = targetNode;
    }

    public WfpNodeEntity getNextNode() {
        return nextNode;
    }

    public void setNextNode(WfpNodeEntity nextNode) {
        this.nextNode = nextNode;
    }

    public List<WfpNodeLinkEntity> getNodeAllLinks() {
        return nodeAllLinks;
    }

    public void setNodeAllLinks(List<WfpNodeLinkEntity> nodeAllLinks) {
        this.nodeAllLinks = nodeAllLinks;
    }

    public int getCurrentLinkIndex() {
        return currentLinkIndex;
    }

    public void setCurrentLinkIndex(int currentLinkIndex) {
        this.currentLinkIndex = currentLinkIndex;
    }

    public WfpNodeLinkEntity getNodeLink() {
        return nodeLink;
    }

    public void setNodeLink(WfpNodeLinkEntity nodeLink) {
        this.nodeLink = nodeLink;
    }

    public List<OperatorInfoEntity> getNodeAllOperates() {
        return nodeAllOperates;
    }

    public void setNodeAllOperates(List<OperatorInfoEntity> nodeAllOperates) {
        this.nodeAllOperates = nodeAllOperates;
    }

    /**
     * Creates and keeps an empty list on first read, so every later call returns that same
     * instance and items the caller adds stay in this object. After setNodeFilteredOperates(null),
     * the next call creates a fresh empty list.
     */
    public List<OperatorInfoEntity> getNodeFilteredOperates() {
        if(nodeFilteredOperates == null){
            nodeFilteredOperates = new ArrayList<OperatorInfoEntity>();
        }
        return nodeFilteredOperates;
    }

    public void setNodeFilteredOperates(List<OperatorInfoEntity> nodeFilteredOperates) {
        this.nodeFilteredOperates = nodeFilteredOperates;
    }

    public WfpNodeEntity getExceptionHandleNode() {
        return exceptionHandleNode;
    }

    public void setExceptionHandleNode(WfpNodeEntity exceptionHandleNode) {
        this.exceptionHandleNode = exceptionHandleNode;
    }

    /**
     * Returns true while the cursor is a valid index, since index <= size-1 is the same as index <
     * size. With three links, index 2 gives true and index 3 gives false. With an empty list
     * size-1 is -1, so index 0 gives false. Throws NullPointerException if nodeAllLinks was never
     * set, because that list has no lazy default.
     */
    public boolean hasMoreNodeLink(){
        return (currentLinkIndex <= (nodeAllLinks.size()-1));
    }

    public WfpNodeEntity getMergeNode() {
        return mergeNode;
    }

    public void setMergeNode(WfpNodeEntity mergeNode) {
        this.mergeNode = mergeNode;
    }

    /**
     * Uses the same lazy pattern as getNodeFilteredOperates: a null field becomes a kept empty
     * list, so ids added to the result persist here.
     */
    public List<Long> getMustPassNodeIds() {

        if(mustPassNodeIds == null){
            mustPassNodeIds = new ArrayList<Long>();
        }
        return mustPassNodeIds;
    }

    public void setMustPassNodeIds(List<Long> mustPassNodeIds) {
        this.mustPassNodeIds = mustPassNodeIds;
    }

    public CalFlowInfoTypeEnum getCalFlowInfoType() {
        return calFlowInfoType;
    }

    public void setCalFlowInfoType(CalFlowInfoTypeEnum calFlowInfoType) {
        this.calFlowInfoType = calFlowInfoType;
    }

    public boolean isHasNextNode() {
        return hasNextNode;
    }

    public void setHasNextNode(boolean hasNextNode) {
        this.hasNextNode = hasNextNode;
    }

    public RequestFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(RequestFlowTypeEnum flowType) {
        this.flowType = flowType;
    }

    public WfcFreeNodePropEntity getNextFreeNodeProp() {
        return nextFreeNodeProp;
    }

    public void setNextFreeNodeProp(WfcFreeNodePropEntity nextFreeNodeProp) {
        this.nextFreeNodeProp = nextFreeNodeProp;
    }

    public FlowExMainPromptEntity getFlowExMainPrompt() {
        return flowExMainPrompt;
    }

    public void setFlowExMainPrompt(FlowExMainPromptEntity flowExMainPrompt) {
        this.flowExMainPrompt = flowExMainPrompt;
    }

    /**
     * Creates the map on first read and returns the same instance afterwards. Because there is no
     * setter, this is the only way to fill it.
     */
    public Map<Long, List<WeaUser>> getDepartureOperatorInfo() {
        if(departureOperatorInfo == null){
            departureOperatorInfo = new HashMap<Long, List<WeaUser>>();
        }
        return departureOperatorInfo;
    }

    /**
     * Lazily creates the map like getDepartureOperatorInfo. Passing null to the setter makes the
     * next read create a new empty map.
     */
    public Map<Long, List<WeaUser>> getOutOfSecretOperatorInfo() {
        if(outOfSecretOperatorInfo == null){
            outOfSecretOperatorInfo = new HashMap<Long, List<WeaUser>>();
        }
        return outOfSecretOperatorInfo;
    }

    public void setOutOfSecretOperatorInfo(Map<Long, List<WeaUser>> outOfSecretOperatorInfo) {
        this.outOfSecretOperatorInfo = outOfSecretOperatorInfo;
    }

    public boolean isNestedForkMerge() {
        return isNestedForkMerge;
    }

    /**
     * The field is named isNestedForkMerge, but the accessors isNestedForkMerge and
     * setNestedForkMerge make JavaBeans tools see a property called nestedForkMerge.
     */
    public void setNestedForkMerge(boolean nestedForkMerge) {
        isNestedForkMerge = nestedForkMerge;
    }

    public boolean isHadValidBranch() {
        return hadValidBranch;
    }

    public void setHadValidBranch(boolean hadValidBranch) {
        this.hadValidBranch = hadValidBranch;
    }

    public LastRoundOperatorEnum getLastLoadOperatorType() {
        return lastLoadOperatorType;
    }

    public void setLastLoadOperatorType(LastRoundOperatorEnum lastLoadOperatorType) {
        this.lastLoadOperatorType = lastLoadOperatorType;
    }

    /**
     * Returns a kept, lazily created list, so operators added by the caller are held in this
     * object.
     */
    public List<OperatorInfoEntity> getAddSignOperators() {
        if(addSignOperators == null){
            addSignOperators = new ArrayList<>();
        }
        return addSignOperators;
    }

    public void setAddSignOperators(List<OperatorInfoEntity> addSignOperators) {
        this.addSignOperators = addSignOperators;
    }

    public boolean isEndNodeAddOperator() {
        return endNodeAddOperator;
    }

    public void setEndNodeAddOperator(boolean endNodeAddOperator) {
        this.endNodeAddOperator = endNodeAddOperator;
    }

    public boolean isFreeNodeOperator() {
        return freeNodeOperator;
    }

    public void setFreeNodeOperator(boolean freeNodeOperator) {
        this.freeNodeOperator = freeNodeOperator;
    }

    /**
     * Lazily creates the map, keyed by a Long id, whose values are lists of
     * RequestFreeNodeOperatorEntity. Callers may put entries into the returned map directly.
     */
    public Map<Long, List<RequestFreeNodeOperatorEntity>> getNodeFreeNodeOperators() {
        if(nodeFreeNodeOperators == null){
            nodeFreeNodeOperators = new HashMap<>();
        }
        return nodeFreeNodeOperators;
    }

    public void setNodeFreeNodeOperators(Map<Long, List<RequestFreeNodeOperatorEntity>> nodeFreeNodeOperators) {
        this.nodeFreeNodeOperators = nodeFreeNodeOperators;
    }

    public FlowExMainPromptEntity getBranchOperatorException() {
        return branchOperatorException;
    }

    public void setBranchOperatorException(FlowExMainPromptEntity branchOperatorException) {
        this.branchOperatorException = branchOperatorException;
    }
}
