/*
 * Plain serializable holder for one workflow node's verification settings, keyed by workflowId and
 * nodeId. Its flags and values fall into two parallel groups, each made of a main switch, a second
 * switch, a BrowserDataDto list and a long id. The view group is enableViewAuth, enableDoubleAuth,
 * authVerifierBrowser and authVerifier; the handle group is enableHandleAuth,
 * enableHandDoubleAuth, handAuthVerifierBrowser and handAuthVerifier. A data-protect switch with
 * its field-map list and a signatures switch follow. No method reads one field to set another, so
 * callers keep each switch and its values consistent, and set calls may come in any order.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming a field changes it.
 */
public class WfpNodeSecondVerifySetDTO implements Serializable {
    private long workflowId;
    private long nodeId;
    private boolean enableViewAuth;
    private boolean enableDoubleAuth;
    /**
     * This list and the long below it are stored independently: a list of two BrowserDataDto
     * entries can sit next to authVerifier still at its default 0, since neither setter touches
     * the other.
     */
    private List<BrowserDataDto> authVerifierBrowser;
    private long authVerifier;
    private boolean enableHandleAuth;
    private boolean enableHandDoubleAuth;
    private List<BrowserDataDto> handAuthVerifierBrowser;
    private long handAuthVerifier;
    private boolean enableDataProtect;
    /**
     * Null until setFieldDataProtect is called; this class fixes neither the map keys nor the
     * value types, so readers must cast each Object themselves.
     */
    private List<Map<String, Object>> fieldDataProtect;
    private boolean enableSignatures;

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

    public boolean isEnableViewAuth() {
        return enableViewAuth;
    }

    public void setEnableViewAuth(boolean enableViewAuth) {
        this.enableViewAuth = enableViewAuth;
    }

    public boolean isEnableDoubleAuth() {
        return enableDoubleAuth;
    }

    public void setEnableDoubleAuth(boolean enableDoubleAuth) {
        this.enableDoubleAuth = enableDoubleAuth;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the returned reference
     * changes this DTO's state.
     */
    public List<BrowserDataDto> getAuthVerifierBrowser() {
        return authVerifierBrowser;
    }

    public void setAuthVerifierBrowser(List<BrowserDataDto> authVerifierBrowser) {
        this.authVerifierBrowser = authVerifierBrowser;
    }

    public boolean isEnableHandleAuth() {
        return enableHandleAuth;
    }

    public void setEnableHandleAuth(boolean enableHandleAuth) {
        this.enableHandleAuth = enableHandleAuth;
    }

    public boolean isEnableDataProtect() {
        return enableDataProtect;
    }

    public void setEnableDataProtect(boolean enableDataProtect) {
        this.enableDataProtect = enableDataProtect;
    }

    public List<Map<String, Object>> getFieldDataProtect() {
        return fieldDataProtect;
    }

    public void setFieldDataProtect(List<Map<String, Object>> fieldDataProtect) {
        this.fieldDataProtect = fieldDataProtect;
    }

    public boolean isEnableSignatures() {
        return enableSignatures;
    }

    public void setEnableSignatures(boolean enableSignatures) {
        this.enableSignatures = enableSignatures;
    }

    public long getAuthVerifier() {
        return authVerifier;
    }

    public void setAuthVerifier(long authVerifier) {
        this.authVerifier = authVerifier;
    }

    public boolean isEnableHandDoubleAuth() {
        return enableHandDoubleAuth;
    }

    public void setEnableHandDoubleAuth(boolean enableHandDoubleAuth) {
        this.enableHandDoubleAuth = enableHandDoubleAuth;
    }

    public List<BrowserDataDto> getHandAuthVerifierBrowser() {
        return handAuthVerifierBrowser;
    }

    public void setHandAuthVerifierBrowser(List<BrowserDataDto> handAuthVerifierBrowser) {
        this.handAuthVerifierBrowser = handAuthVerifierBrowser;
    }

    public long getHandAuthVerifier() {
        return handAuthVerifier;
    }

    public void setHandAuthVerifier(long handAuthVerifier) {
        this.handAuthVerifier = handAuthVerifier;
    }
}
