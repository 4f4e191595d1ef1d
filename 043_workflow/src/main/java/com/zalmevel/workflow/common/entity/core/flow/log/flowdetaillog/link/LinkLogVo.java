/*
 * View form of one link-detail record for JSON output. It holds the node and link names, the
 * condition text, the checked field values, whether the link was taken and why not. All of these
 * are display-ready strings except the id, the field value list and one boolean flag. It is a
 * serializable bean with no logic of its own. Jackson annotations fix how the id and the two
 * current-link properties appear in JSON.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 流转明细视图
 */
public class LinkLogVo implements Serializable {

    private static final long serialVersionUID = -640722931969794112L;

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 源节点
     */
    private String sourceNode;

    /**
     * 目标节点
     */
    private String targetNode;

    /**
     * 出口名
     */
    private String linkName;

    /**
     * 是否是默认出口
     */
    private String isDefault;

    /**
     * 流转条件
     */
    private String conditionCn;

    /**
     * 流转条件 字段的值
     */
    private List filedValues;

    /**
     * 是否是当前流转链接
     */
    private String currentFLowLink;


    /**
     * 是否是当前命中链接
     * jackson is 不识别
     */
    private boolean isCurrentFlowLink;

    /**
     * 为何不是命中链接
     */
    private String notFlowReason;

    /**
     * 目标节点条件
     */
    private String targetConditionCn;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(String sourceNode) {
        this.sourceNode = sourceNode;
    }

    public String getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(String targetNode) {
        this.targetNode = targetNode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getConditionCn() {
        return conditionCn;
    }

    public void setConditionCn(String conditionCn) {
        this.conditionCn = conditionCn;
    }


    /**
     * Raw List with no element type, so callers get no compile-time check on what the field values
     * are.
     */
    public List getFiledValues() {
        return filedValues;
    }

    public void setFiledValues(List filedValues) {
        this.filedValues = filedValues;
    }

    public String getCurrentFLowLink() {
        return currentFLowLink;
    }

    /**
     * Pins the JSON key currentFLowLink, with its capital L, to this string property and keeps it
     * apart from the boolean isCurrentFlowLink.
     */
    @JsonProperty("currentFLowLink")
    public void setCurrentFLowLink(String currentFLowLink) {
        this.currentFLowLink = currentFLowLink;
    }

    public boolean isCurrentFlowLink() {
        return isCurrentFlowLink;
    }

    /**
     * Without this name, Jackson derives currentFlowLink from the is-prefixed getter; the
     * annotation keeps the key as isCurrentFlowLink in JSON.
     */
    @JsonProperty("isCurrentFlowLink")
    public void setCurrentFlowLink(boolean currentFlowLink) {
        isCurrentFlowLink = currentFlowLink;
    }

    public String getNotFlowReason() {
        return notFlowReason;
    }

    public void setNotFlowReason(String notFlowReason) {
        this.notFlowReason = notFlowReason;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getTargetConditionCn() {
        return targetConditionCn;
    }

    public void setTargetConditionCn(String targetConditionCn) {
        this.targetConditionCn = targetConditionCn;
    }
}
