/*
 * Holds the input of an add-share request as a plain serializable bean: a mobile flag, a share ID,
 * a create-flow flag, the workflow and request IDs and a share entity. It checks nothing, so unset
 * IDs read as 0, unset flags as false and the share entity as null.
 */
package com.zalmevel.workflow.common.dto.list.share;

import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;

import java.io.Serializable;

public class AddShareFormDto implements Serializable {

    private static final long serialVersionUID = 6490906397954304993L;
    // 是否是移动端
    private boolean ismobile;
    // 共享ID
    private long shareId;
    // 是否创建流程
    private boolean isCreateFlow;
    // 流程ID
    private long workflowId;
    // 流程请求ID
    private long requestId;
    // 共享实体
    private ShareTabEntity shareObj;

    public boolean isIsmobile() {
        return ismobile;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    /**
     * The field is isCreateFlow, but its accessors are isCreateFlow/setCreateFlow, so bean
     * introspection names the property createFlow. In the same way isIsmobile exposes the property
     * ismobile.
     */
    public boolean isCreateFlow() {
        return isCreateFlow;
    }

    public void setCreateFlow(boolean createFlow) {
        isCreateFlow = createFlow;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public ShareTabEntity getShareObj() {
        return shareObj;
    }

    public void setShareObj(ShareTabEntity shareObj) {
        this.shareObj = shareObj;
    }
}
