/*
 * Icon id constants for workflow types, default and common workflows.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public class WfpTypeInfoConfig {

    //默认的流程类型iconId
    public static  final int  DEFAULT_ICON_ID = 25;

    //常用工作流的 图标
    public static final int COMMON_ICON_ID = 26;

}
