/*
 * Records one workflow operation for the detailed flow log. It holds who acted and on whose
 * behalf, on which request and node, the source and operation type, and when and from what client
 * address. It also carries the submitted parameters, the failure causes and the total run time.
 * The parameter payload is generic, so each kind of operation can carry its own type while the
 * rest of the record stays the same. It is a plain holder filled through setters.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程操作日志
 */
public class FlowDetailLogEntity <T> implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible edits to the class; change
     * it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = -4067541079619875559L;
    private long logId;
    private WeaUser user;
    private WeaUser beAgentUser;
    /**
     * Ids and run time are primitive long, so an unset value reads as 0.
     */
    private long requestId;
    private long nodeId;
    /**
     * Primitive boolean, so a record that never calls setStatus reports false.
     */
    private boolean status;
    private FlowOperateSourceEnum flowOperateSource;
    private boolean addFLowPageError;
    private RequestOperateTypeEnum operateType;
    private Date operateTime;
    private String clientIp;
    /**
     * Typed by T, which has no bound; Java serialization of this record succeeds only if the
     * object held here is itself serializable at runtime.
     */
    private T params;
    /**
     * Sub-failure causes kept as plain strings, apart from the structured failCause entry.
     */
    private List<String> subFailCause;
    private RequestFlowLogEntity failCause;
    private long totalRunTime;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WeaUser getBeAgentUser() {
        return beAgentUser;
    }

    public void setBeAgentUser(WeaUser beAgentUser) {
        this.beAgentUser = beAgentUser;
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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isAddFLowPageError() {
        return addFLowPageError;
    }

    public void setAddFLowPageError(boolean addFLowPageError) {
        this.addFLowPageError = addFLowPageError;
    }

    public FlowOperateSourceEnum getFlowOperateSource() {
        return flowOperateSource;
    }

    public void setFlowOperateSource(FlowOperateSourceEnum flowOperateSource) {
        this.flowOperateSource = flowOperateSource;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public List<String> getSubFailCause() {
        return subFailCause;
    }

    public void setSubFailCause(List<String> subFailCause) {
        this.subFailCause = subFailCause;
    }

    public RequestFlowLogEntity getFailCause() {
        return failCause;
    }

    public void setFailCause(RequestFlowLogEntity failCause) {
        this.failCause = failCause;
    }

    public long getTotalRunTime() {
        return totalRunTime;
    }

    public void setTotalRunTime(long totalRunTime) {
        this.totalRunTime = totalRunTime;
    }
}
