package com.zalmevel.workflow.common.constant.core.plan;

/**
 * 触发来源
 */
public enum WfPlanJobTriggerSrc {
    /**
     * 数据中心
     */
    CLOUD,
    /**
     * 计划扫描
     */
    PLAN_SCAN,
    /**
     * 手动触发
     */
    BY_HAND
}
