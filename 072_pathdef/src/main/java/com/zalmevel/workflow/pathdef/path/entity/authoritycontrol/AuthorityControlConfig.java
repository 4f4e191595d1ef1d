/*
 * Groups the edit restrictions applied to one workflow: three flags covering its name and number,
 * its form and its creation mode, and a list of per-node restrictions held as
 * AuthorityControlNodeConfig objects. The list starts empty, so a new instance has no node entries
 * until callers add to it through getNodeConfig or replace it with setNodeConfig.
 */
package com.zalmevel.workflow.pathdef.path.entity.authoritycontrol;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 不同流程配置
 */
public class AuthorityControlConfig implements Serializable {
    /**
     * 流程主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否禁止修改名称、序号
     */
    private boolean forbidModifyName;

    /**
     * 禁止修改选择表单
     */
    private boolean forbidModifyForm;
    /**
     * 禁止修改创建模式
     */
    private boolean forbidModifyFlowMode;

    /**
     * 节点配置
     */
    private List<AuthorityControlNodeConfig> nodeConfig = new ArrayList<>();

    /**
     * Leaves workflowId at 0 and every flag false, with an empty node list.
     */
    public AuthorityControlConfig() {
    }

    /**
     * Sets only workflowId. The flags stay false, so nothing is forbidden until their setters are
     * called.
     */
    public AuthorityControlConfig(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isForbidModifyName() {
        return forbidModifyName;
    }

    public void setForbidModifyName(boolean forbidModifyName) {
        this.forbidModifyName = forbidModifyName;
    }

    public boolean isForbidModifyForm() {
        return forbidModifyForm;
    }

    public void setForbidModifyForm(boolean forbidModifyForm) {
        this.forbidModifyForm = forbidModifyForm;
    }

    public boolean isForbidModifyFlowMode() {
        return forbidModifyFlowMode;
    }

    public void setForbidModifyFlowMode(boolean forbidModifyFlowMode) {
        this.forbidModifyFlowMode = forbidModifyFlowMode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * config directly.
     */
    public List<AuthorityControlNodeConfig> getNodeConfig() {
        return nodeConfig;
    }

    /**
     * Stores the given reference as it is. Passing null makes getNodeConfig return null instead of
     * an empty list.
     */
    public void setNodeConfig(List<AuthorityControlNodeConfig> nodeConfig) {
        this.nodeConfig = nodeConfig;
    }

    @Override
    public String toString() {
        // nodeConfig is rendered through the list's own toString, which calls
        // AuthorityControlNodeConfig.toString for each entry.
        return "AuthorityControlConfig{" +
                "workflowId=" + workflowId +
                ", forbidModifyName=" + forbidModifyName +
                ", forbidModifyForm=" + forbidModifyForm +
                ", forbidModifyFlowMode=" + forbidModifyFlowMode +
                ", nodeConfig=" + nodeConfig +
                '}';
    }
}
