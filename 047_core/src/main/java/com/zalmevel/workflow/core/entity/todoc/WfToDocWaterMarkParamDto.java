/*
 * Carries the inputs for one watermark step of a workflow-to-document conversion: the conversion
 * type, the attachment ids, the request and workflow ids, an address string and an open-ended map
 * of extra values. It is a plain mutable holder with no logic beyond its accessors.
 */
package com.zalmevel.workflow.core.entity.todoc;

import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfToDocWaterMarkParamDto {
    // 类型
    private WfpWorkflowToDocTypeEnum type;

    // 附件ID数组
    private List<Long> fileIds;

    // 请求ID
    private long requestId;

    // 流程Id
    private long workflowId;

    // OA URL
    private String oaAddress;

    // 其他参数，提供扩展功能
    private Map<String, Object> otherParams;

    /**
     * Leaves every field unset, including otherParams and fileIds, so a caller must set the map
     * before putting values into it.
     */
    public WfToDocWaterMarkParamDto() {}

    /**
     * Starts otherParams as an empty HashMap so callers can add entries at once. fileIds stays
     * null until setFileIds is called.
     */
    public WfToDocWaterMarkParamDto(WfpWorkflowToDocTypeEnum type, long requestId, long workflowId, String oaAddress) {
        this.type = type;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.oaAddress = oaAddress;
        this.otherParams = new HashMap<>();
    }

    public WfpWorkflowToDocTypeEnum getType() {
        return type;
    }

    public void setType(WfpWorkflowToDocTypeEnum type) {
        this.type = type;
    }

    public List<Long> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<Long> fileIds) {
        this.fileIds = fileIds;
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

    public String getOaAddress() {
        return oaAddress;
    }

    public void setOaAddress(String oaAddress) {
        this.oaAddress = oaAddress;
    }

    /**
     * Returns the stored map itself, so entries a caller adds land in this object.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
