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
    private List<WeaTreeNode> children;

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
}
