package com.zalmevel.workflow.common.constant.core.view;

/**
 * Kind of prompt shown on top of a request page.
 */
public enum PromptTypeEnum {
    /** 退回信息 */
    REJECTINFO,
    /** 代理信息 */
    AGENTINFO,
    /** 简易自由流程设置 */
    SIMPLE_FREE_SET,
    /** 智能流程设置 */
    SMART_PROCESS_SET,
    /** 智能校验：明细表必填 */
    SMART_CHECK_TABLE_REQUIRE,
    /** 智能校验：明细表编辑 */
    SMART_CHECK_TABLE_EDIT,
    /** 流程已暂停 */
    STOP_FLOW
}
