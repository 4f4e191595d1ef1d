/*
 * Lists four scenes for sign-display settings, each with an int code, a Chinese name and a label
 * id that is 0 for every constant; getScene turns a stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.signshow;

public enum WfpSignShowSceneEnum {
    NODE_VIEW_MODE(0, "节点显示模板默认设置", 0),
    NODE_PRINT_MODE(1, "节点打印模板默认设置", 0),
    PRINT_MODE(2, "单个打印模板自定义设置", 0),
    COMPONENT(3, "模板单个组件自定义设置", 0),
    ;

    private int code;

    private String name;

    private int labelId;

    WfpSignShowSceneEnum(int code, String name, int labelId) {
        this.code = code;
        this.name = name;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Linear scan over values() matching on code; any code outside 0 to 3 returns null, so callers
     * must handle a missing scene.
     */
    public static WfpSignShowSceneEnum getScene(int sence){
        for (WfpSignShowSceneEnum item : WfpSignShowSceneEnum.values()) {
            if (item.getCode() == sence) {
                return item;
            }
        }
        return null;
    }

}
