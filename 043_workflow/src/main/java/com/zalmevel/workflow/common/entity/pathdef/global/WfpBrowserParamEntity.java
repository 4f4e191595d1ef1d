/*
 * Holds two boolean switches: showOtherType, which defaults to true, and showEndNode, which
 * defaults to false.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

public class WfpBrowserParamEntity {

    private boolean showOtherType =true;

    private boolean showEndNode =false;

    public boolean isShowEndNode() {
        return showEndNode;
    }

    public void setShowEndNode(boolean showEndNode) {
        this.showEndNode = showEndNode;
    }

    public boolean isShowOtherType() {
        return showOtherType;
    }

    public void setShowOtherType(boolean showOtherType) {
        this.showOtherType = showOtherType;
    }

    public WfpBrowserParamEntity() {
    }

    /**
     * Sets only showOtherType, so showEndNode keeps its false default.
     */
    public WfpBrowserParamEntity(boolean showOtherType) {
        this.showOtherType = showOtherType;
    }
}
