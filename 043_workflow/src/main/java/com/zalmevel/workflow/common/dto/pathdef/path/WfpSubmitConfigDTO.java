/*
 * Carries a workflow's submit settings as a serializable bean: a confirm switch, a node-range mode
 * with its selected nodes, a forwarding mode with custom choices, and PC and mobile links. The
 * accessors only store and return values, so the pairings in the field comments, nodeRangeBrowser
 * for nodeRange node and stopInChart for forwardType 5, are not enforced here. It has no toString,
 * so logging it prints Object's default form.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 提交设置，包括默认提交到节点像，确认后流转，禁止转发
 */
public class WfpSubmitConfigDTO implements Serializable {

    /**
     * Serialized as a JSON string through ToStringSerializer, e.g. 5 as "5"; it stays 0 if never
     * set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 确认后流转
     */
    private int confirm;
    /**
     * 节点范围设置
     */
    private String nodeRange;
    /**
     * 节点范围设置 nodeRange=node
     */
    private List<WfNodeBrowserEntity> nodeRangeBrowser;
    /**
     * 禁止转发 FrontEnd
     */
    private String forwardType;
    /**
     * 禁止转发自定义选择 forwardType=5
     */
    private List<String> stopInChart;
    /**
     * 自定义链接
     */
    private String customPcUrl;
    /**
     * 自定义移动端链接
     */
    private String customMobileUrl;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getConfirm() {
        return confirm;
    }

    /**
     * confirm is a plain int; any number is stored as is, with 0 when absent.
     */
    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getNodeRange() {
        return nodeRange;
    }

    public void setNodeRange(String nodeRange) {
        this.nodeRange = nodeRange;
    }

    public List<WfNodeBrowserEntity> getNodeRangeBrowser() {
        return nodeRangeBrowser;
    }

    /**
     * Keeps the given list as is; a list may be set even when nodeRange is not node, and nothing
     * here clears it.
     */
    public void setNodeRangeBrowser(List<WfNodeBrowserEntity> nodeRangeBrowser) {
        this.nodeRangeBrowser = nodeRangeBrowser;
    }

    public String getForwardType() {
        return forwardType;
    }

    public void setForwardType(String forwardType) {
        this.forwardType = forwardType;
    }

    public List<String> getStopInChart() {
        return stopInChart;
    }

    /**
     * Setting forwardType to a value other than 5 leaves this list in place.
     */
    public void setStopInChart(List<String> stopInChart) {
        this.stopInChart = stopInChart;
    }

    public String getCustomPcUrl() {
        return customPcUrl;
    }

    /**
     * Both links are kept as raw strings with no format check.
     */
    public void setCustomPcUrl(String customPcUrl) {
        this.customPcUrl = customPcUrl;
    }

    public String getCustomMobileUrl() {
        return customMobileUrl;
    }

    public void setCustomMobileUrl(String customMobileUrl) {
        this.customMobileUrl = customMobileUrl;
    }
}
