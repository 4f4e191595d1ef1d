// Stand-in for the platform's UI tree component; not this product's code.
package com.zalmevel.common.component.tree;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaTree implements Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.List<WeaTreeNode> data;
    private java.util.Map<String, Object> customParameters;

    private java.util.List<Object> defaultExpandedKeys;
    public java.util.List<Object> getDefaultExpandedKeys() { return defaultExpandedKeys; }
    public void setDefaultExpandedKeys(java.util.List<Object> defaultExpandedKeys) { this.defaultExpandedKeys = defaultExpandedKeys; }
}
