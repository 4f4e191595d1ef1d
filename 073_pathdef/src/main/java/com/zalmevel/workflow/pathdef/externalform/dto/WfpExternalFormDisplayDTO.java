package com.zalmevel.workflow.pathdef.externalform.dto;

import java.io.Serializable;

/**
 * 外部表单自定义显示设置 DTO
 */
public class WfpExternalFormDisplayDTO extends WfpExternalFormLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 显示设置id
     */
    private long id;
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 节点id
     */
    private long nodeId;
    /**
     * 引用节点，多个节点id以逗号分隔
     */
    private String refNodes;
    /**
     * 是否默认显示设置
     */
    private boolean isDefault;
    private String urlPc;
    private String urlMobile;
    private String urlParams;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getRefNodes() {
        return refNodes;
    }

    public void setRefNodes(String refNodes) {
        this.refNodes = refNodes;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getUrlPc() {
        return urlPc;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    @Override
    public String toString() {
        return "WfpExternalFormDisplayDTO{id=" + id + ", workflowId=" + workflowId + ", nodeId=" + nodeId
                + ", refNodes='" + refNodes + "', isDefault=" + isDefault + "}";
    }
}
