package com.zalmevel.workflow.common.constant.pathdef;

/**
 *
 *
 *         func_comp  功能组件枚举
 */
public enum FuncCompEnum {
    /**
     * The constants carry no fields, so the name is each one's only identity; renaming changes it.
     */
    FLOW_PAGE,
    PATH_NODE_LAYOUT,//路径布局(旧结构)
    PATH_LAYOUT_MANAGER,//新布局(新结构)
    PATH_PRINT_TEMPLATE_SET,//打印设置(新结构)
    PATH_FORM_MANAGE,//流程表单管理(新结构)
}
