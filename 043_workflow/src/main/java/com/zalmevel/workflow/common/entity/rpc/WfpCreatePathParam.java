/*
 * Carries a request to create a workflow path over RPC. The request names the sub-company, form,
 * form type and app, and holds the lists of nodes and of the links between them. It inherits the
 * permission, billing and source settings from WfpRpcBaseParam, and toString reads those through
 * the inherited getters so one log line shows the whole request. Jackson's ToStringSerializer
 * writes the long ids as JSON strings, so 64-bit values survive readers that parse numbers as
 * doubles.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeLinkRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeRpcEntity;

import java.io.Serializable;
import java.util.List;

public class WfpCreatePathParam extends WfpRpcBaseParam implements Serializable {
    /**
     * Defaults to false, unlike the inherited checkAuth and checkPay, which default to true, so
     * callers must turn this check on themselves.
     */
    private boolean checkDetachable =false;
    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    private WfpRelateFormType formType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long appId;
    /**
     * Both lists stay null until set, and nothing here checks that each link refers to a node in
     * nodeList.
     */
    private List<AddNodeRpcEntity> nodeList;
    private List<AddNodeLinkRpcEntity> linkList;

    public boolean isCheckDetachable() {
        return checkDetachable;
    }

    public void setCheckDetachable(boolean checkDetachable) {
        this.checkDetachable = checkDetachable;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public WfpRelateFormType getFormType() {
        return formType;
    }

    public void setFormType(WfpRelateFormType formType) {
        this.formType = formType;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public List<AddNodeRpcEntity> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<AddNodeRpcEntity> nodeList) {
        this.nodeList = nodeList;
    }

    public List<AddNodeLinkRpcEntity> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<AddNodeLinkRpcEntity> linkList) {
        this.linkList = linkList;
    }

    @Override
    public String toString() {
        // The base fields are private, so they are read through getters. A null list prints as
        // "null".
        return "WfpCreatePathParam{" +
                "checkDetachable=" + checkDetachable +
                ", subCompanyId=" + subCompanyId +
                ", formId=" + formId +
                ", formType=" + formType +
                ", appId=" + appId +
                ", nodeList=" + nodeList +
                ", linkList=" + linkList +
                ", checkAuth=" + isCheckAuth() +
                ", checkPay=" + isCheckPay() +
                ", src='" + getSrc() + '\'' +
                '}';
    }
}
