/*
 * Carries the settings for a new node layout: a name, a description, two type strings, and the
 * layout, workflow and node ids. Each has a plain getter and setter with no checks.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import java.io.Serializable;

/**
 * @description: 新建节点布局
 **/
public class NewNodeLayoutEntity implements Serializable {

    /**
     * Every field is a reference type left null until its setter runs. With no serialVersionUID
     * declared, Java serialization derives one from the class structure, so adding or renaming
     * fields changes it.
     */
    private String layoutName;
    private String describe;
    private String addType;
    private String layoutType;
    private Long layoutId;
    private Long workflowId;
    private Long nodeId;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }
}
