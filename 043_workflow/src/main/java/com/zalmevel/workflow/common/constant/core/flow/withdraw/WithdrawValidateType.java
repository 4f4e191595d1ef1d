/*
 * Distinguishes the three points at which a withdrawal is validated, codes 0 to 2: the menu button
 * permission, fetching withdrawable nodes, and performing the withdrawal itself.
 */
package com.zalmevel.workflow.common.constant.core.flow.withdraw;

public enum WithdrawValidateType {
    FORM_MENUE(0, "按钮权限校验"),
    FORM_GET_NODES(1, "获取可撤回节点信息"),
    FORM_DO_WITHDRAW(2, "撤回时校验"),
    ;

    private int code;

    private String desc;

    WithdrawValidateType (int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return this.code;
    }
}
