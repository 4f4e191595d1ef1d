/*
 * Three switches that say whether a version copy should also copy the form layout, the linkage
 * settings and the custom webService settings. Each one is a primitive boolean, so a new instance
 * has all three off until a setter turns them on.
 */
package com.zalmevel.workflow.engine.version.entity;

import java.io.Serializable;

public class WfCnvVersionPublicConfig implements Serializable {

    // 是否需要复制表单布局
    private boolean copyLayout;

    // 是否需要复制联动配置
    private boolean copyLinkage;

    // 是否需要复制定制webService配置
    private boolean copyEsb;

    public boolean isCopyLayout() {
        return copyLayout;
    }

    public void setCopyLayout(boolean copyLayout) {
        this.copyLayout = copyLayout;
    }

    public boolean isCopyLinkage() {
        return copyLinkage;
    }

    public void setCopyLinkage(boolean copyLinkage) {
        this.copyLinkage = copyLinkage;
    }

    public boolean isCopyEsb() {
        return copyEsb;
    }

    public void setCopyEsb(boolean copyEsb) {
        this.copyEsb = copyEsb;
    }

    @Override
    public String toString() {
        return "WfCnvVersionPublicConfig{" +
            "copyLayout=" + copyLayout +
            ", copyLinkage=" + copyLinkage +
            ", copyEsb=" + copyEsb +
            '}';
    }
}
