/*
 * Pairs a process type with a count and, optionally, a request id.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;

public class RequestListSmartProcessStatEntity implements Serializable {
    private static final long serialVersionUID = -4958763880608407222L;
    private int processType;
    private long count;
    private long requestid;

    public RequestListSmartProcessStatEntity() {
    }

    public RequestListSmartProcessStatEntity(int processType, long count) {
        this.processType = processType;
        this.count = count;
    }

    /**
     * Takes requestid before count, which differs from the field order. Both are long, so swapping
     * the arguments still compiles and silently exchanges the values. The two-argument form leaves
     * requestid at 0.
     */
    public RequestListSmartProcessStatEntity(int processType, long requestid, long count) {
        this.processType = processType;
        this.requestid = requestid;
        this.count = count;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }
}
