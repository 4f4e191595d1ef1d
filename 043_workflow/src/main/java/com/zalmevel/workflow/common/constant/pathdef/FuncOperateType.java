package com.zalmevel.workflow.common.constant.pathdef;

/**
 * Plain constants without codes; reordering changes ordinal() for every constant after the change.
 */
public enum FuncOperateType {
    //操作功能
    CARD,
    //操作功能内容
    CARD_ITEM,
    //功能内容
    FUNC,
    //功能二级
    FUNC_ITEM,
    //工作流编辑页面菜单功能
    MENU;
}
