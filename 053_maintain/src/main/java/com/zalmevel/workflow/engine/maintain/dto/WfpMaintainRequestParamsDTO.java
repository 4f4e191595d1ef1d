/*
 * Request DTO that carries the settings of one batch maintenance call: the workflows in scope and
 * how they are selected, the maintenance card, whether unfinished flows are included, the range
 * and types of nodes to show, the nodes sent by the card, and free-form extra parameters.
 * WfpMaintainLayoutDataDTO extends it with the submitted form data.
 */
package com.zalmevel.workflow.engine.maintain.dto;

import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * No field is initialised, so the lists, array and map stay null and the ints stay 0 until they
 * are set.
 */
public class WfpMaintainRequestParamsDTO implements Serializable {
    /**
     * 工作流列表
     */
    private List<Long> workflowIds ;
    /**
     * 维护适用范围： 所有流程、指定流程、排除流程
     */
    private int rangeType;
    /**
     * 维护卡片:1 代表基本信息维护，2流程属性维护，3出口维护
     */
    private int cardCode ;
    /**
     * 是否包含未完成流程
     */
    private boolean containHistory;
    /**
     * 可见节点范围： 全部节点、相同审批类別节点、维护卡片节点
     */
    private int nodeRange;
    /**
     * 节点类型：n 普通节点,s 分叉节点,j 合流节点
     */
    private String[] nodeType;
    /**
     * 维护卡片传递的节点集合
     */
    private List<WfpMaintainNodeDataDTO> nodeList;
    /**
     * 其他参数
     */
    private Map<String, Object> otherParams;

    /**
     * How this list is read depends on rangeType, for example as the workflows to include or the
     * ones to exclude.
     */
    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public int getCardCode() {
        return cardCode;
    }

    public void setCardCode(int cardCode) {
        this.cardCode = cardCode;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * The codes for all, specified and excluded workflows are not defined in this class; only the
     * int is carried.
     */
    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Reads the same field as isContainHistory; both getter styles are present so either bean
     * naming convention finds the value.
     */
    public boolean getContainHistory() {
        return containHistory;
    }
    public void setContainHistory(boolean containHistory) {
        this.containHistory = containHistory;
    }

    public int getNodeRange() {
        return nodeRange;
    }

    public void setNodeRange(int nodeRange) {
        this.nodeRange = nodeRange;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this DTO's node
     * types.
     */
    public String[] getNodeType() {
        return nodeType;
    }

    /**
     * Keeps a reference to the caller's array instead of copying it.
     */
    public void setNodeType(String[] nodeType) {
        this.nodeType = nodeType;
    }

    public boolean isContainHistory() {
        return containHistory;
    }

    public List<WfpMaintainNodeDataDTO> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<WfpMaintainNodeDataDTO> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * Uses Arrays.toString so the node types print as their values rather than as an array
     * identity string.
     */
    @Override
    public String toString() {
        return "WfpMaintainRequestParamsDTO{" +
                "workflowIds=" + workflowIds +
                ", rangeType=" + rangeType +
                ", cardCode=" + cardCode +
                ", containHistory=" + containHistory +
                ", nodeRange=" + nodeRange +
                ", nodeType=" + Arrays.toString(nodeType) +
                ", nodeList=" + nodeList +
                ", otherParams=" + otherParams +
                '}';
    }
}
