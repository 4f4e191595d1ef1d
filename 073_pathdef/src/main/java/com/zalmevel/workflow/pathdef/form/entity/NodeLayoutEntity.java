package com.zalmevel.workflow.pathdef.form.entity;

import java.io.Serializable;

/**
 * 节点与布局的关系：流程节点及其PC端布局、移动端布局
 */
public class NodeLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 节点布局关系id
     */
    private Long nodeLayoutRelateId;
    private Long workflowId;
    private Long nodeId;
    private String nodeName;
    /**
     * PC端布局id
     */
    private Long layoutId;
    /**
     * 移动端布局id
     */
    private Long mLayoutId;
    private String layoutName;
    private boolean enable;
    private String lastTime;
    private String editor;

    public Long getNodeLayoutRelateId() {
        return nodeLayoutRelateId;
    }

    public void setNodeLayoutRelateId(Long nodeLayoutRelateId) {
        this.nodeLayoutRelateId = nodeLayoutRelateId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getmLayoutId() {
        return mLayoutId;
    }

    public void setmLayoutId(Long mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }
}
