/*
 * Tells path tab menus apart from node tab menus; the constants carry no data.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum TabMenuTypeEnum {

    /**
     * 路径tab信息
     */
    PATH_TAB_MENU,

    /**
     * 节点tab信息
     */
    NODE_TAB_MENU

}
