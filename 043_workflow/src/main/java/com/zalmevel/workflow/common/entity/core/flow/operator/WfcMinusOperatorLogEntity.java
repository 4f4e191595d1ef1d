/*
 * Pairs minusOperator with beMinusOperator for one request and node, along with creation time,
 * delete type and tenant key. All ids and the delete type are primitives, so unset values read as
 * 0 rather than null.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfcMinusOperatorLogEntity implements Serializable {

    private static final long serialVersionUID = 1578925754146641800L;

    private long id;

    private long minusOperator;

    private long beMinusOperator;

    private long requestId;

    private long nodeId;
    
    /**
     * Jackson writes and reads this time in the pattern shown, with seconds precision and no zone.
     * Any fractional seconds are dropped in JSON output, and incoming strings must match that
     * pattern exactly.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    private int deleteType;

    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMinusOperator() {
        return minusOperator;
    }

    public void setMinusOperator(long minusOperator) {
        this.minusOperator = minusOperator;
    }

    public long getBeMinusOperator() {
        return beMinusOperator;
    }

    public void setBeMinusOperator(long beMinusOperator) {
        this.beMinusOperator = beMinusOperator;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    

    public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

}
