/*
 * Names the buttons under the path designer's "more" menu, with the key that getBtnName returns.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 流程设计-更多按钮所记录的按钮名称
 */
public enum  WfpPathMoreBtnEnum {
    SAVEAS("saveAs"),
    SAVEASTEMPLATE("saveAsTemplate"),
    ;

    private String btnName;

    public String getBtnName() {
        return btnName;
    }

    WfpPathMoreBtnEnum(String btnName){
        this.btnName = btnName;
    }
}
