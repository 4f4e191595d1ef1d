/*
 * Carries a no-disturb message notification: the users to notify, the request and fixed workflow
 * ids, the operating user and the tenant key. The ids are Long wrappers, so each may be null when
 * not set.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;
import java.util.List;

public class WflNoDisturbMsgNotifyDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 8816759865239181198L;

    /**
     * 通知的人
     */
    private List<Long> notifyUserIdList;

    /**
     * 请求ID
     */
    private Long requestId;

    /**
     * 固定的流程ID
     */
    private Long fixWorkflowId;

    /**
     * 操作的人
     */
    private Long operateUserId;
    /**
     * 租户
     */

    private String tenantKey;

    /**
     * The recipient list is returned and stored by reference; it is not copied here.
     */
    public List<Long> getNotifyUserIdList() {
        return notifyUserIdList;
    }

    public void setNotifyUserIdList(List<Long> notifyUserIdList) {
        this.notifyUserIdList = notifyUserIdList;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getFixWorkflowId() {
        return fixWorkflowId;
    }

    public void setFixWorkflowId(Long fixWorkflowId) {
        this.fixWorkflowId = fixWorkflowId;
    }

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
