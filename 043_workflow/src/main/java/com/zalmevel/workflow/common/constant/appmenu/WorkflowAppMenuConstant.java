/*
 * Holds string constants for mobile menus: the empty parent id that marks a top-level menu, and
 * the group ids common, setting, help, wfmanager and other_set.
 */
package com.zalmevel.workflow.common.constant.appmenu;

/**
 * 移动端菜单-常量
 */
public class WorkflowAppMenuConstant {
    public static final String first_parentId = "";


    /**
     * 菜单分组
     */
    //常用
    public static final String group_common = "common";
    //设置
    public static final String group_setting = "setting";
    //帮助
    public static final String group_help = "help";
    //流程设置-再细分组
    //工作流管理
    public static final String group_wfmanager = "wfmanager";
    //其他设置
    public static final String group_other_set = "other_set";
}
