/*
 * Describes the nodes whose existing layout settings are reused. It carries their display names,
 * their ids, browser entries for those nodes, and a permission id with a flag for node-level
 * permission.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 复用已有布局的节点设置信息
 */
public class ReferenceNodeInfoDTO implements Serializable {
    /**
     * A single string, kept separately from nodeIds and nodeBrowsers, and nothing here keeps the
     * three in step.
     */
    private String nodeNames; //参照节点
    private List<String> nodeIds;
    private List<BrowserEntity> nodeBrowsers;
    /**
     * A String here, whereas WfpNodeLayoutPermissionDto stores permissionId as a long, so values
     * moving between the two need converting.
     */
    private String  permissionId;
    private boolean enableNodePermission;

    public String getNodeNames() {
        return nodeNames;
    }

    public void setNodeNames(String nodeNames) {
        this.nodeNames = nodeNames;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<String> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public List<BrowserEntity> getNodeBrowsers() {
        return nodeBrowsers;
    }

    public void setNodeBrowsers(List<BrowserEntity> nodeBrowsers) {
        this.nodeBrowsers = nodeBrowsers;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public boolean isEnableNodePermission() {
        return enableNodePermission;
    }

    public void setEnableNodePermission(boolean enableNodePermission) {
        this.enableNodePermission = enableNodePermission;
    }
}
