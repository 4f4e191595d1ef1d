package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;

/**
 * Parameters for reading a request over RPC (WfcGetRequestDataRest.getRequestEntityByParams).
 */
public class WfcRequestDataParamDto implements Serializable {

    /** The request to read. */
    private long requestId;

    /** The user the request is read for. */
    private com.zalmevel.teams.domain.user.SimpleEmployee user;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public com.zalmevel.teams.domain.user.SimpleEmployee getUser() {
        return user;
    }

    public void setUser(com.zalmevel.teams.domain.user.SimpleEmployee user) {
        this.user = user;
    }
}
