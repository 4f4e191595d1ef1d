/*
 * Names the frame tabs of the path designer, each mapped to the tab key string that getTabName
 * returns.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum WfpFrameTabEnum {
    PATH_FORMMANAGER("formManager"),//表单管理
    PATH_NODELAYOUT("nodeLayout"),//多版式
    PATH_PRINT("print"),//打印设置
    NODE_SUBWF("subwf");        //子流程信息

    private String tabName;

    WfpFrameTabEnum(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
