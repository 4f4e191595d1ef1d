package com.zalmevel.workflow.common.constant.formdesigner;

/**
 * 流程自定义布局入口枚举
 */
public enum  WfLayoutBrowserEntranceEnum {

    LINKAGE_FORM_MANAGE("linkage_form_manage"),//联动配置 选择表单布局，分布格式为uuid
    @Deprecated
    LINAAGE_FORM_MANAGE("linaage_form_manage"),//联动配置 选择表单布局，分布格式为gvid@node_id

    LINKAGE_WF_ADVANCE("linkage_wf_advance"),//流转条件 选择表单布局

    /**
     * The value keeps a capital L in "Layout"; any comparison against it must use this exact case.
     */
    WF_NODE_LAYOUT_BROWSER("wf_node_Layout_browser"),//流程表单设计器选择 自定义字段布局 布局为key值，分布格式为： wfp_node_key

    COPY_FORM_LAYOUT("copy_form_layout"),//流程创建器复制表单布局,布局为key值，分布格式为： wfp_node_key
    COPY_PRINT_LAYOUT("copy_print_layout");//流程创建器复制打印布局,布局为key值，分布格式为： printTemplateLocalId

    private String sence;

    public String getSence() {
        return sence;
    }

    private WfLayoutBrowserEntranceEnum(String sence) {
        this.sence = sence;
    }
}
