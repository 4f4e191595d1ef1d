/*
 * Describes the edit restrictions on a single workflow node: whether its basic information may be
 * changed and whether the node may be deleted. Instances fill the nodeConfig list of
 * AuthorityControlConfig.
 */
package com.zalmevel.workflow.pathdef.path.entity.authoritycontrol;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 全节点强制配置
 **/
public class AuthorityControlNodeConfig implements Serializable {
    /**
     * Primitive long that Jackson writes as a string, e.g. 42 becomes "42". It stays 0 when no
     * constructor or setter sets it.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * 是否禁止修改基本信息
     */
    private boolean forbidModifyBase;

    /**
     * 禁止删除节点
     */
    private boolean forbidDeleteNode;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isForbidModifyBase() {
        return forbidModifyBase;
    }

    public void setForbidModifyBase(boolean forbidModifyBase) {
        this.forbidModifyBase = forbidModifyBase;
    }

    public boolean isForbidDeleteNode() {
        return forbidDeleteNode;
    }

    public void setForbidDeleteNode(boolean forbidDeleteNode) {
        this.forbidDeleteNode = forbidDeleteNode;
    }

    /**
     * Leaves nodeId at 0 and both restrictions off.
     */
    public AuthorityControlNodeConfig() {
    }

    /**
     * Sets only the node. Both restrictions stay false until their setters are called.
     */
    public AuthorityControlNodeConfig(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Sets all three fields at once, in the order node id, basic-info lock, delete lock.
     */
    public AuthorityControlNodeConfig(long nodeId, boolean forbidModifyBase, boolean forbidDeleteNode) {
        this.nodeId = nodeId;
        this.forbidModifyBase = forbidModifyBase;
        this.forbidDeleteNode = forbidDeleteNode;
    }

    @Override
    public String toString() {
        return "AuthorityControlNodeConfig{" +
                "nodeId=" + nodeId +
                ", forbidModifyBase=" + forbidModifyBase +
                ", forbidDeleteNode=" + forbidDeleteNode +
                '}';
    }
}
