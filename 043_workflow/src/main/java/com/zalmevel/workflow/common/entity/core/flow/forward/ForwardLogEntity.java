/*
 * Holds one forward log record keyed by id and tied to a request, a node and a user. It also
 * carries integer flags, several linked log ids, and tenant, delete-type and creation-time fields.
 * The class only stores values. The underscores in field names are kept in the accessor names, so
 * bean-based mappers see properties spelled exactly as delete_Type, tenant_key and create_time.
 */
package com.zalmevel.workflow.common.entity.core.flow.forward;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ForwardLogEntity  implements Serializable {

    /**
     *ID
     */
    private long id;

    private long requestId;

    private long nodeId;

    private long userId;

    private int userType;

    /**
     * forwardFlag, canSubmit and canForward are ints rather than booleans, so they can carry codes
     * other than 0 and 1. Each reads 0 when never set.
     */
    private int forwardFlag;

    private int canSubmit;

    private int canForward;

    private long cid;

    private long logid;

    private long operateLogid;

    private int delete_Type;

    /**
     * This is the only String field, and it is null until set. The id fields are primitive longs
     * that default to 0.
     */
    private String tenant_key;

    /**
     * LocalDateTime carries no zone or offset. The stored time is therefore only meaningful
     * against a zone that both writer and reader agree on.
     */
    private LocalDateTime create_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(int forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public int getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(int canSubmit) {
        this.canSubmit = canSubmit;
    }

    public int getCanForward() {
        return canForward;
    }

    public void setCanForward(int canForward) {
        this.canForward = canForward;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getLogid() {
        return logid;
    }

    public void setLogid(long logid) {
        this.logid = logid;
    }

    public long getOperateLogid() {
        return operateLogid;
    }

    public void setOperateLogid(long operateLogid) {
        this.operateLogid = operateLogid;
    }

    public int getDelete_Type() {
        return delete_Type;
    }

    public void setDelete_Type(int delete_Type) {
        this.delete_Type = delete_Type;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenant_key(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public LocalDateTime getCreate_time() {
        return create_time;
    }

    public void setCreate_time(LocalDateTime create_time) {
        this.create_time = create_time;
    }
}
