/*
 * Holds the range part of a no-disturb advanced setting: the workflow being edited, a node type,
 * and the chosen operation types and nodes. The selections appear twice, as plain id lists and as
 * browser data lists, and nothing in this class ties the two together.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import com.zalmevel.workflow.common.dto.list.WflBrowserDataDto;

import java.io.Serializable;
import java.util.List;

/**
 * 高级设置
 */
public class WflNoDisturbAdvRangeSetDto implements Serializable {

    /**
     * 需要编辑的工作流Id
     */
    private String workflowId;

    /**
     * 节点类型
     */
    private Integer nodeType;
    /**
     * 选择的操作类型
     */
    private List<String> optTypeList;
    /**
     * 选择的节点ID
     */
    private List<String> nodeIdList;


    /**
     * 选择的工作流 列表
     */
    private List<WflBrowserDataDto> workflowDataList;
    /**
     * 选择的节点  列表
     */
    private List<WflBrowserDataDto> nodeDataList;


    /**
     * The getters hand back the stored list references themselves, so a caller that adds to or
     * clears a returned list changes this object's content; every field stays null until its
     * setter runs.
     */
    public List<WflBrowserDataDto> getWorkflowDataList() {
        return workflowDataList;
    }

    public void setWorkflowDataList(List<WflBrowserDataDto> workflowDataList) {
        this.workflowDataList = workflowDataList;
    }

    public List<WflBrowserDataDto> getNodeDataList() {
        return nodeDataList;
    }

    public void setNodeDataList(List<WflBrowserDataDto> nodeDataList) {
        this.nodeDataList = nodeDataList;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public List<String> getOptTypeList() {
        return optTypeList;
    }

    public void setOptTypeList(List<String> optTypeList) {
        this.optTypeList = optTypeList;
    }

    public List<String> getNodeIdList() {
        return nodeIdList;
    }

    public void setNodeIdList(List<String> nodeIdList) {
        this.nodeIdList = nodeIdList;
    }
}
