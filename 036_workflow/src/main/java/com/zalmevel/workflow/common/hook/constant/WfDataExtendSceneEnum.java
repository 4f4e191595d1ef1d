/*
 * Names the scenes a data-extension hook can bind to.
 */
package com.zalmevel.workflow.common.hook.constant;

public enum WfDataExtendSceneEnum {
    TEST,
    FP_LoadMinorParamCmd,//工作流小参数渲染事件
}
