/*
 * Carries the inputs for building a flow page URL as one serializable object: ids for a request,
 * workflow, node and user, several codes, the ofsFlow flag and a map of extra URL parameters, all
 * read and written through plain getter and setter pairs with no checks or logic.
 */
package com.zalmevel.workflow.common.dto.list.pageurl;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming a field makes older serialized copies unreadable.
 */
public class WflGetFlowPageUrlParamsDto implements Serializable {

    /**
     * The numeric ids are primitives, so an id that was never set reads as 0 and cannot be told
     * apart from an explicit 0; ofsFlow likewise defaults to false.
     */
    private long requestId;
    private int sdkModule;
    private long workflowId;
    private long nodeId;
    private boolean ofsFlow;
    private String workflowCode;
    private String requestCode;
    private String sysCode;
    private long userId;
    private long userMasterId;

    /**
     * Stored and returned by reference with no copy, so a caller that changes the map after
     * setUrlParams also changes this object's parameters; it is null until set.
     */
    private Map<String, String> urlParams;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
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

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    public boolean isOfsFlow() {
        return ofsFlow;
    }

    public void setOfsFlow(boolean ofsFlow) {
        this.ofsFlow = ofsFlow;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }
}
