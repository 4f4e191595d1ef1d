/*
 * Holds the submit-confirmation setting for one approval flow: a confirm switch, a node scope and
 * a selected node key, with two text fields and a BrowserEntity list alongside. Fields are reached
 * only through plain accessors with no checks, and toString prints a short summary of part of the
 * state.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;

import java.io.Serializable;
import java.util.List;

@ElogTransform(tablename = "wfp_submit_confirm", name = "流程提交确认")
public class WfpSubmitConfirmEntity extends BaseEntity implements Serializable {

    /**
     * workflowId and nodeMultiKey are primitive longs, so an unset value reads as 0 rather than
     * null, and ToStringSerializer sends them as JSON strings to keep large ids exact for clients
     * that parse numbers as doubles.
     */
    @ElogTransform(name = "审批流id", labelId = 72879)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ElogTransform(name = "提交审批需要确认", labelId = 56354, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int confirm;

    /**
     * Starts as ALL so a newly built entity already has a scope before any setter runs;
     * setNodeRange accepts null and would replace that default.
     */
    @ElogTransform(name = "节点范围控制", labelId = 72627, ignore = true)
    private WfpNodeScopeEnum nodeRange = WfpNodeScopeEnum.ALL;

    @ElogTransform(name = "节点范围控制选择的节点", labelId = 72628, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeMultiKey;

    /**
     * On a String field ToStringSerializer writes the same text Jackson would write without it.
     */
    @ElogTransform(name = "节点范围控制选择的节点", labelId = 72628)
    @JsonSerialize(using = ToStringSerializer.class)
    private String nodeMultiKeyCn;

    @ElogTransform(name = "节点范围控制", labelId = 72627)
    private String nodeRangeCn;

    /**
     * Stored and returned by reference like any list here, so edits made through the getter's
     * result change this entity, and the field is null until set.
     */
    @ElogTransform(name = "节点范围控制选择节点", labelId = 72628, ignore = true)
    List<BrowserEntity> nodeRangeBrowserValue;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public WfpNodeScopeEnum getNodeRange() {
        return nodeRange;
    }

    public void setNodeRange(WfpNodeScopeEnum nodeRange) {
        this.nodeRange = nodeRange;
    }

    public long getNodeMultiKey() {
        return nodeMultiKey;
    }

    public void setNodeMultiKey(long nodeMultiKey) {
        this.nodeMultiKey = nodeMultiKey;
    }

    public String getNodeMultiKeyCn() {
        return nodeMultiKeyCn;
    }

    public void setNodeMultiKeyCn(String nodeMultiKeyCn) {
        this.nodeMultiKeyCn = nodeMultiKeyCn;
    }

    public String getNodeRangeCn() {
        return nodeRangeCn;
    }

    public void setNodeRangeCn(String nodeRangeCn) {
        this.nodeRangeCn = nodeRangeCn;
    }

    public List<BrowserEntity> getNodeRangeBrowserValue() {
        return nodeRangeBrowserValue;
    }

    public void setNodeRangeBrowserValue(List<BrowserEntity> nodeRangeBrowserValue) {
        this.nodeRangeBrowserValue = nodeRangeBrowserValue;
    }

    /**
     * Prints only workflowId, confirm, nodeRange and nodeMultiKey, with nodeRange shown through
     * its own toString; the two text fields, the browser list and any BaseEntity state are left
     * out, e.g. "WfpSubmitConfirmEntity{workflowId=5, confirm=1, nodeRange=..., nodeMultiKey=0}".
     */
    @Override
    public String toString() {
        return "WfpSubmitConfirmEntity{" +
                "workflowId=" + workflowId +
                ", confirm=" + confirm +
                ", nodeRange=" + nodeRange +
                ", nodeMultiKey=" + nodeMultiKey +
                '}';
    }
}
