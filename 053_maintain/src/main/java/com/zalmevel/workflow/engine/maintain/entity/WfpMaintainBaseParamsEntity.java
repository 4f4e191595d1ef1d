/*
 * Server-side parameter entity for one batch maintenance operation. It holds the operating user
 * together with the workflow scope, the card code, the unfinished-flow flag, the card's nodes and
 * extra parameters. Unlike the request DTO it has no node range or node type fields.
 * WfpMaintainLayoutConfigEntity and WfpMaintainLayoutDataEntity build on it for configuration and
 * data handling.
 */
package com.zalmevel.workflow.engine.maintain.entity;

import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Nothing is initialised here; user, the lists and the map are null until set, and rangeType and
 * cardCode start at 0.
 */
public class WfpMaintainBaseParamsEntity implements Serializable {
    /**
     * 操作用户
     */
    private WeaUser user;
    /**
     * 工作流列表
     */
    private List<Long> workflowIds;
    /**
     * 维护适用范围： 所有流程、指定流程、排除流程
     */
    private int rangeType;
    /**
     * 维护卡片:1 代表基本信息维护，2流程属性维护，3出口维护
     */
    private int cardCode;
    /**
     * 是否包含未完成流程
     */
    private boolean containHistory;
    /**
     * 维护卡片传递的节点集合
     */
    private List<WfpMaintainNodeDataDTO> nodeList;
    /**
     * 其他参数
     */
    private Map<String, Object> otherParams;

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
     * The user making the change; toString prints it through WeaUser's own toString.
     */
    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Reads the same field as isContainHistory; the two forms support both boolean getter naming
     * styles.
     */
    public boolean getContainHistory() {
        return containHistory;
    }

    public void setContainHistory(boolean containHistory) {
        this.containHistory = containHistory;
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
     * Unlike the subclasses' toString, this one prints every field declared in this class.
     */
    @Override
    public String toString() {
        return "WfpMaintainBaseParamsEntity{" +
                "user=" + user +
                ", workflowIds=" + workflowIds +
                ", rangeType=" + rangeType +
                ", cardCode=" + cardCode +
                ", containHistory=" + containHistory +
                ", nodeList=" + nodeList +
                ", otherParams=" + otherParams +
                '}';
    }
}
