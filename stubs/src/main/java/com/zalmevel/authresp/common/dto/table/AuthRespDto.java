// Stand-in for the authorization-responsibility service's DTO; not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;

/** Whether the operator one-to-many authorization is on for a source (a flow; -9999 = global). */
public class AuthRespDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long sourceId;
    private boolean authResp;

    public AuthRespDto() {
    }

    public AuthRespDto(Long sourceId, boolean authResp) {
        this.sourceId = sourceId;
        this.authResp = authResp;
    }

    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public boolean isAuthResp() { return authResp; }
    public void setAuthResp(boolean authResp) { this.authResp = authResp; }
}
