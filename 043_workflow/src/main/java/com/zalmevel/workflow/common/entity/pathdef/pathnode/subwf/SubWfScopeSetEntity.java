/*
 * Extends the sub-workflow setting with a scope: the node it applies to, string ids linking it to
 * the node sub-flow setting, the trigger setting and the trigger detail setting, and a target node
 * held both as a string and as a list of BrowserEntity entries. Every added field has a plain
 * getter and setter with no checks, and nothing keeps flowToNode and flowToNodeBrowserData in
 * step. Apart from nodeId, each added field is marked ignore = true in its ElogTransform
 * annotation.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 节点子流程范围设置
 */
@ElogTransform(tablename = "wfp_nodesub_scope", name = "子流程节点范围设置表", labelId = 235190)
public class SubWfScopeSetEntity extends SubWfSetEntity implements Serializable {
    /**
     * Uses the same fixed serialVersionUID of -1 as the parent class, so the serialized identity
     * does not change when fields here are added or removed.
     */
    private static final long serialVersionUID = -1;
    /**
     * 节点
     */
    @ApiModelProperty(name = "nodeId", value = "节点", dataType = "String", example = "nddeId")
    private String nodeId;

    /**
     * 节点子流程设置ID wfp_nodesub.ID
     */
    @ElogTransform(name = "节点子流程设置Id", ignore = true)
    @ApiModelProperty(name = "archiveSetId", value = "节点子流程设置Id", dataType = "String", example = "wfp_nodesub.ID")
    private String archiveSetId;

    /**
     * 子流程triId
     */
    @ElogTransform(name = "子流程触发设置ID", ignore = true)
    @ApiModelProperty(name = "subSetId", value = "子流程触发设置ID", dataType = "String", example = "wfp_subset.ID")
    private String subSetId;

    /**
     * 子流程详细配置ID
     */
    @ElogTransform(name = "子流程触发详细设置ID", ignore = true)
    @ApiModelProperty(name = "subDetailId", value = "子流程触发详细设置ID", dataType = "String", example = "wfp_subsetdetail.ID")
    private String subDetailId;

    /**
     * 子流程到达指定节点
     */
    @ElogTransform(name = "子流程到达指定节点", ignore = true)
    @ApiModelProperty(name = "flowToNode", value = "子流程到达指定节点", dataType = "String", example = "归档节点")
    private String flowToNode;
    /**
     * 子流程到达指定节点
     */
    @ElogTransform(name = "子流程到达指定节点", ignore = true)
    @ApiModelProperty(name = "flowToNodeBrowserData", value = "子流程到达指定节点", dataType = "List<Object>", example = "归档节点")
    private List<BrowserEntity> flowToNodeBrowserData;


    /**
     * hashCode and equals are inherited from SubWfSetEntity and use only the inherited id.
     */
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * archiveSetId, subSetId and subDetailId are plain strings; nothing here checks that the rows
     * they name exist.
     */
    public String getArchiveSetId() {
        return archiveSetId;
    }

    public void setArchiveSetId(String archiveSetId) {
        this.archiveSetId = archiveSetId;
    }

    public String getSubDetailId() {
        return subDetailId;
    }

    public void setSubDetailId(String subDetailId) {
        this.subDetailId = subDetailId;
    }

    public String getFlowToNode() {
        return flowToNode;
    }

    public void setFlowToNode(String flowToNode) {
        this.flowToNode = flowToNode;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this entity; it is
     * null until a setter call supplies a list.
     */
    public List<BrowserEntity> getFlowToNodeBrowserData() {
        return flowToNodeBrowserData;
    }

    /**
     * Stores the caller's list reference without copying it, so the caller and this entity share
     * one list.
     */
    public void setFlowToNodeBrowserData(List<BrowserEntity> flowToNodeBrowserData) {
        this.flowToNodeBrowserData = flowToNodeBrowserData;
    }

    public String getSubSetId() {
        return subSetId;
    }

    public void setSubSetId(String subSetId) {
        this.subSetId = subSetId;
    }
}
