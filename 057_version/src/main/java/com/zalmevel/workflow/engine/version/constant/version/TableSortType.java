package com.zalmevel.workflow.engine.version.constant.version;

/**
 * 流程配置数据分类类别
 */
public enum TableSortType {
    MAIN,//流程基本信息
    /**
     * 基础设置
     */
    BASESET,//基础设置
    FUNCTIONSET,//功能设置
    /**
     * No NewVersionTableCfg entry uses this type, so including it alone selects no tables.
     */
    PRINTTEMPLATE,//打印模板
    FLOWSEETING,//流转设置
    ADVANCED, //高级设置
    NODE,//节点设置
    MANIPULATIONMENU,//操作菜单
    CONTEXT,//流程配置
    WORKFLOWCHART,//流程图
    WORKFLOWFORM,//表单设置
    SHARE,  //流程共享设置
    AUTOCONFIG,  //自动审批配置
    HISTORY, //流程变更记录
    MARKNUM, //流程编号设置
    RECEIVER_RANGE, //接收范围
    RECEIVER_RANGE_DT//接收范围明细
}
