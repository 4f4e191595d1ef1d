/*
 * Lists named flow feature switches, each paired with a Chinese description passed to its
 * constructor; the enum has no lookup or accessor, so code refers to the constants themselves by
 * name.
 */
package com.zalmevel.workflow.common.constant.sdk;

public enum FlowFunctionEmun {
    //流程测试
    WORKFLOW_TEST("流程测试"),
    //支持存为待办事项
    FLOWPAGE_TODO_MATTER("审批详情支持存为待办事项"),
    //表单引擎
    FORM_ENGINE("对接表单引擎"),
    //对接审批系统字段-密级
    FLOWPAGE_SYSFIELD_SECLEVEL("对接审批系统字段-密级"),
    //对接审批系统字段-紧急程度
    FLOWPAGE_SYSFIELD_REQLEVEL("对接审批系统字段-紧急程度"),
    //对接审批系统字段-标题
    FLOWPAGE_SYSFIELD_REQNAME("对接审批系统字段-标题"),
    //对接审批系统字段-编号
    FLOWPAGE_SYSFIELD_REQNO("对接审批系统字段-编号"),
    //对接审批系统字段-其他
    FLOWPAGE_SYSFIELD_OTHRE("对接审批系统字段-其他"),
    //对接审批意见放入表单
    FLOWPAGE_SIGN_IN_FORM("对接审批意见放入表单"),
    //对接流程拟签意见
    FLOWPAGE_DRAFT_OPINION("对接流程拟签意见"),
    //对接详情打印
    FLOWPAGE_PRINT("对接详情打印"),
    //对接节点菜单-需反馈控制
    NODE_MENU_FEEDBACK("对接节点菜单-需反馈控制"),
    //公用流转+权责表
    PUBLIC_FLOW_AND_AUTH_RESP("公用流转+权责表"),
    //节点退回设置自定义设置开关
    NODE_REJECT_ENBALE_CUSTOM("节点退回设置自定义设置开关");

    /**
     * Set once from the constant's declaration; no method of this enum returns it.
     */
    private String desc;

    FlowFunctionEmun(String desc){
        this.desc = desc;
    }

}
