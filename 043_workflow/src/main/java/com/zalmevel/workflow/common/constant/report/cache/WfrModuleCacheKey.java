/*
 * Holds three string constants used as cache key names for workflow report data, so callers share
 * one spelling instead of repeating literals.
 */
package com.zalmevel.workflow.common.constant.report.cache;

/***
 * 流程报表缓存key定义类
 *
 */
public class WfrModuleCacheKey {

    public static final String WORKFLOW_REPORT = "WORKFLOW_REPORT";

    public static final String CALCULATE_REPORT = "calculateReport";

    public static final String VERSION_CONTROL = "versionControl";
}
