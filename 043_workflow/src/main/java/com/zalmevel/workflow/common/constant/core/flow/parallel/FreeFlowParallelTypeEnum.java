package com.zalmevel.workflow.common.constant.core.flow.parallel;

/**
 * Where a submission goes relative to a free path whose parallel data was backed up: into the
 * free path, or out of it.
 */
public enum FreeFlowParallelTypeEnum {
    /** 提交到自由流程，存在备份数据 */
    FLOW_TO_FREE_PATH_EXITS_BAKE_DATA,
    /** 离开自由流程，存在备份数据 */
    LEAVE_FREE_PATH_EXITS_BAKE_DATA
}
