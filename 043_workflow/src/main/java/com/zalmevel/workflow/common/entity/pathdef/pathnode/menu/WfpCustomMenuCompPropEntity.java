/*
 * Bundles the business parameters handed to a component used by a custom menu. These are the
 * component's app and name, the workflow, node and menu ids, a create-screen flag, a business key
 * and a free-form parameter map. The only constructor takes all eight values, so each instance
 * starts fully filled, and setters can replace any of them later. Jackson writes the four long ids
 * as JSON strings, so 64-bit values stay exact in JavaScript clients.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * 使用到的组件业务参数
 */

public class WfpCustomMenuCompPropEntity implements Serializable {


    /** 组件应用名称*/
    private String appName;

    /** 组件名称*/
    private String compName;

    /** 流程id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /** 节点id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /** 菜单id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuId;
    /**
     * 是否是创建界面
     */
    private boolean iscreate;

    /**
     * 业务key 例如 工作流程的requestId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long businessKey;

    /**
     * 组件自定义参数
     */
    private Map<String,Object> customParams;


    /**
     * Assigns each argument straight to its field, in declaration order, with no validation; a
     * null name or map is stored as null.
     */
    public WfpCustomMenuCompPropEntity(String appName, String compName, long workflowId, long nodeId, long menuId, boolean iscreate, long businessKey, Map<String,Object> customParams) {
        this.appName = appName;
        this.compName = compName;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.menuId = menuId;
        this.iscreate = iscreate;
        this.businessKey = businessKey;
        // Keeps the caller's map itself rather than a copy, so later changes to that map are
        // visible through getCustomParams.
        this.customParams = customParams;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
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

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    /**
     * Because the getter is named isIscreate, Jackson exposes the flag under the property name
     * iscreate.
     */
    public boolean isIscreate() {
        return iscreate;
    }

    public void setIscreate(boolean iscreate) {
        this.iscreate = iscreate;
    }

    public long getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(long businessKey) {
        this.businessKey = businessKey;
    }

    /**
     * Returns the same map instance that was passed in, so edits through it affect every holder of
     * that map.
     */
    public Map<String,Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String,Object> customParams) {
        this.customParams = customParams;
    }
}
