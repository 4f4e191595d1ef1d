// Stand-in for the platform's tree component node; not this product's code.
package com.zalmevel.common.component.tree;

import java.io.Serializable;
import java.util.List;

/** A node of a tree component. */
public class WeaTreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String parentId;
    private Boolean isLeaf;
    private List<WeaTreeNode> children = new java.util.ArrayList<>();

    public WeaTreeNode() {
    }

    public WeaTreeNode(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public List<WeaTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<WeaTreeNode> children) {
        this.children = children;
    }

    private java.util.Map<String, Object> customParameters;

    public java.util.Map<String, Object> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(java.util.Map<String, Object> customParameters) {
        this.customParameters = customParameters;
    }

    public WeaTreeNode(String id, String content, String title) {
        this(id, content);
        this.title = title;
    }

    // The hover title, and whether the node's check box is disabled (also under linked checking).
    private String title;
    private boolean disabledCheck;
    private boolean disabled;
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    private boolean checkStrictlyDisabledCheck;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isDisabledCheck() { return disabledCheck; }
    public void setDisabledCheck(boolean disabledCheck) { this.disabledCheck = disabledCheck; }
    public boolean isCheckStrictlyDisabledCheck() { return checkStrictlyDisabledCheck; }
    public void setCheckStrictlyDisabledCheck(boolean checkStrictlyDisabledCheck) { this.checkStrictlyDisabledCheck = checkStrictlyDisabledCheck; }

    /** The node's place among its siblings. */
    private float dsporder;
    /** The node's icon. */
    private String icon;

    public float getDsporder() {
        return dsporder;
    }

    public void setDsporder(float dsporder) {
        this.dsporder = dsporder;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
