/*
 * Holds the inputs for converting a workflow page to HTML: request, workflow and node ids, an
 * online flag, an address string, a signature-image config, a set of image file ids, an image-only
 * flag and a free-form map of extra parameters. The constructors set the ids and flag, and some
 * also set the address or the extra map. Every other field starts at its default and is filled
 * through its setter. The extra map is the only field that is never handed out as null, because
 * getOtherParams creates it when it is missing.
 */
package com.zalmevel.workflow.common.dto.tohtml;

import com.zalmevel.workflow.common.dto.todoc.WfToDocSignImageConfigDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 转换为html文件的入参对象
 */
public class WfFlowPageToHtmlParamDto implements Serializable {
    /**
     * 流程请求id
     */
    private long requestId;
    /**
     * 路径id
     */
    private long workflowId;
    /**
     * 节点id
     */
    private long nodeId;
    /**
     * 是否为在线转html
     */
    private boolean isOnlineHtml;

    /**
     * Set only by the five-argument constructor or by setOaAddress. The other constructors leave
     * it null.
     */
    private String oaAddress;

    private WfToDocSignImageConfigDto wfToDocSignImageConfigDto;

    /**
     * 扩展字段，其他自定义参数
     */
    private Map<String, Object> otherParams;

    /**
     * Declared as HashSet, so the setter accepts only that type. The getter returns the stored set
     * itself, so changes a caller makes to it change this object.
     */
    private HashSet<Long> imageFileIds;

    /**
     * Defaults to false when it is never set.
     */
    private boolean onlyImgAttachments;

    /**
     * The three ids start at 0 and the online flag starts at false. The extra map starts empty.
     */
    public WfFlowPageToHtmlParamDto() {
        this.otherParams = new HashMap<>();
    }

    public WfFlowPageToHtmlParamDto(long requestId, long workflowId, long nodeId, boolean isOnlineHtml) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isOnlineHtml = isOnlineHtml;
        this.otherParams = new HashMap<>();
    }

    public WfFlowPageToHtmlParamDto(long requestId, long workflowId, long nodeId, boolean isOnlineHtml, String oaAddress) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isOnlineHtml = isOnlineHtml;
        this.oaAddress = oaAddress;
        this.otherParams = new HashMap<>();
    }

    /**
     * Keeps the caller's map object as it is, so later puts through getOtherParams also show up in
     * the caller's map. If null is passed, the map is created on the next getOtherParams call.
     */
    public WfFlowPageToHtmlParamDto(long requestId, long workflowId, long nodeId, boolean isOnlineHtml,
                                    Map<String,Object> otherParams) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isOnlineHtml = isOnlineHtml;
        this.otherParams = otherParams;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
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

    public boolean isOnlineHtml() {
        return isOnlineHtml;
    }

    /**
     * The setter drops the "is" prefix from its name but still writes the isOnlineHtml field.
     */
    public void setOnlineHtml(boolean onlineHtml) {
        isOnlineHtml = onlineHtml;
    }

    public String getOaAddress() {
        return oaAddress;
    }

    public void setOaAddress(String oaAddress) {
        this.oaAddress = oaAddress;
    }

    /**
     * Creates and stores a new empty map when the field is null. Callers can then put entries
     * without a null check, and those entries stay on this object.
     */
    public Map<String, Object> getOtherParams() {
        if (otherParams == null) {
            this.otherParams = new HashMap<>();
        }
        return otherParams;
    }

    /**
     * Null is accepted here. The next getOtherParams call replaces it with an empty map.
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public WfToDocSignImageConfigDto getWfToDocSignImageConfigDto() {
        return wfToDocSignImageConfigDto;
    }

    public void setWfToDocSignImageConfigDto(WfToDocSignImageConfigDto wfToDocSignImageConfigDto) {
        this.wfToDocSignImageConfigDto = wfToDocSignImageConfigDto;
    }

    public HashSet<Long> getImageFileIds() {
        return imageFileIds;
    }

    public void setImageFileIds(HashSet<Long> imageFileIds) {
        this.imageFileIds = imageFileIds;
    }

    public boolean isOnlyImgAttachments() {
        return onlyImgAttachments;
    }

    public void setOnlyImgAttachments(boolean onlyImgAttachments) {
        this.onlyImgAttachments = onlyImgAttachments;
    }
}
