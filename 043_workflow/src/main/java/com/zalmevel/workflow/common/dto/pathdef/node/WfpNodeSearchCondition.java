/*
 * Gathers criteria for a node search: switches for fixed and free nodes, workflow id lists and
 * fixed and free node id lists, a name filter with its switch, a page size, a multi-language join
 * switch, a single workflow id and request id, and a list of node types. Fields are filled through
 * one of two partial constructors or through setters. Nothing here checks that the fields agree
 * with each other, and there is no toString.
 */
package com.zalmevel.workflow.common.dto.pathdef.node;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;
import java.util.List;

public class WfpNodeSearchCondition implements Serializable {

    /**
     * The primitive fields default to false or 0, so an unset value cannot be told apart from an
     * explicit false or 0.
     */
    private boolean searchFix;
    private boolean searchFree;
    /**
     * The lists are stored by reference and stay null until given.
     */
    private List<Long> workflowIds;
    private List<Long> fixNodeIds;
    private List<Long> freeNodeIds;
    /**
     * This switch stays false even when nodeName is set; only its setter changes it.
     */
    private boolean needSeachNodeName;
    private String nodeName;
    /**
     * No range check here; it is 0 until set.
     */
    private int pageSize;
    private boolean joinMultiLang;

    /**
     * A boxed Long, unlike the primitive ids elsewhere, so it can be null. A caller that unboxes
     * it must check for null first.
     */
    private Long workflowId;

    private Long requestId;

    /**
     * Stays null unless setNodeTypes is called, because neither constructor sets it.
     */
    private List<WfpNodeType> nodeTypes;


    public WfpNodeSearchCondition() {
    }

    /**
     * Sets only the fixed/free switches and the three id lists. The name filter, pageSize,
     * joinMultiLang, workflowId, requestId and nodeTypes keep their defaults.
     */
    public WfpNodeSearchCondition(boolean searchFix, boolean searchFree, List<Long> workflowIds, List<Long> fixNodeIds, List<Long> freeNodeIds) {
        this.searchFix = searchFix;
        this.searchFree = searchFree;
        this.workflowIds = workflowIds;
        this.fixNodeIds = fixNodeIds;
        this.freeNodeIds = freeNodeIds;
    }

    /**
     * Stores nodeName but leaves needSeachNodeName, searchFix and searchFree all false. Set those
     * separately if they are needed.
     */
    public WfpNodeSearchCondition(List<Long> workflowIds, String nodeName) {
        this.workflowIds = workflowIds;
        this.nodeName = nodeName;
    }

    public boolean isSearchFix() {
        return searchFix;
    }

    public void setSearchFix(boolean searchFix) {
        this.searchFix = searchFix;
    }

    public boolean isSearchFree() {
        return searchFree;
    }

    public void setSearchFree(boolean searchFree) {
        this.searchFree = searchFree;
    }

    public boolean isNeedSeachNodeName() {
        return needSeachNodeName;
    }

    public void setNeedSeachNodeName(boolean needSeachNodeName) {
        this.needSeachNodeName = needSeachNodeName;
    }


    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public List<Long> getFixNodeIds() {
        return fixNodeIds;
    }

    public void setFixNodeIds(List<Long> fixNodeIds) {
        this.fixNodeIds = fixNodeIds;
    }

    public List<Long> getFreeNodeIds() {
        return freeNodeIds;
    }

    public void setFreeNodeIds(List<Long> freeNodeIds) {
        this.freeNodeIds = freeNodeIds;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isJoinMultiLang() {
        return joinMultiLang;
    }

    public void setJoinMultiLang(boolean joinMultiLang) {
        this.joinMultiLang = joinMultiLang;
    }

    public List<WfpNodeType> getNodeTypes() {
        return nodeTypes;
    }

    public void setNodeTypes(List<WfpNodeType> nodeTypes) {
        this.nodeTypes = nodeTypes;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}
