/*
 * Serializable parameter object that names a workflow request, its workflow and a node, and
 * carries three flags choosing which extra data to include: form data, signature data and
 * attachment data. It holds no logic; each value is set through a constructor or a setter and read
 * back unchanged, and ids that the older constructors leave out stay at 0.
 */
package com.zalmevel.workflow.common.entity.message;

import java.io.Serializable;

public class MailAndSmsExInfoParamEntity implements Serializable {

    private long requestId;
    private long workflowId;
    private long nodeId;
    // 表单数据
    private boolean isFormData;
    // 签字信息
    private boolean isSignData;
    // 附件数据
    private boolean isAttachmentData;

    /**
     * Deprecated form that leaves requestId, workflowId and nodeId at their default 0, so only the
     * three flags carry meaning.
     */
    @Deprecated
    public MailAndSmsExInfoParamEntity(boolean isFormData, boolean isSignData, boolean isAttachmentData) {
        this.isFormData = isFormData;
        this.isSignData = isSignData;
        this.isAttachmentData = isAttachmentData;
    }

    /**
     * Deprecated form that sets the request and node but leaves workflowId at 0; the six-argument
     * constructor below fills all three ids.
     */
    @Deprecated
    public MailAndSmsExInfoParamEntity(long requestId, long nodeId, boolean isFormData, boolean isSignData, boolean isAttachmentData) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.isFormData = isFormData;
        this.isSignData = isSignData;
        this.isAttachmentData = isAttachmentData;
    }

    public MailAndSmsExInfoParamEntity(long requestId, long workflowId, long nodeId, boolean isFormData, boolean isSignData, boolean isAttachmentData) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.isFormData = isFormData;
        this.isSignData = isSignData;
        this.isAttachmentData = isAttachmentData;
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

    public boolean isFormData() {
        return isFormData;
    }

    /**
     * The is-prefixed boolean fields are exposed as the bean properties formData, signData and
     * attachmentData through these isX/setX pairs.
     */
    public void setFormData(boolean formData) {
        isFormData = formData;
    }

    public boolean isSignData() {
        return isSignData;
    }

    public void setSignData(boolean signData) {
        isSignData = signData;
    }

    public boolean isAttachmentData() {
        return isAttachmentData;
    }

    public void setAttachmentData(boolean attachmentData) {
        isAttachmentData = attachmentData;
    }

}
