/*
 * Carries a request id and a user master id between callers as a serializable bean; both are
 * primitive longs, so an unset id reads as 0, never null.
 */
package com.zalmevel.workflow.common.dto.list.operate;

import java.io.Serializable;

/**
 * 取消关注接口入参
 */
public class WflCancelAttentionParamsDto implements Serializable {

    private long requestId;

    private long userMasterId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }
}
