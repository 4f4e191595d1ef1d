/*
 * Describes one node's layout permission in a response: node id and name, whether node permission
 * is enabled, the permission id and whether modification is allowed.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @Description 节点布局权限 返回参数
 */
public class WfpNodeLayoutPermissionDto implements Serializable {
    /**
     * nodeId and permissionId are both written as JSON strings, so large ids survive JavaScript's
     * double precision.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * nodeName is plain text that is not checked against nodeId.
     */
    private String nodeName;
    private boolean enableNodePermission;
    @JsonSerialize(using = ToStringSerializer.class)
    private long permissionId;
    /**
     * A boolean here, whereas WfpPermissionTransferDetailEntity stores allowModify as an int, so
     * any mapping between them needs an explicit conversion.
     */
    private boolean allowModify;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isEnableNodePermission() {
        return enableNodePermission;
    }

    public void setEnableNodePermission(boolean enableNodePermission) {
        this.enableNodePermission = enableNodePermission;
    }

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }
}
