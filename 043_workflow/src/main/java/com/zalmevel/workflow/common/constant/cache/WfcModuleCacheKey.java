/*
 * Holds one module key, whose string value is its own constant name.
 */
package com.zalmevel.workflow.common.constant.cache;

/**
 * 各个模块的模块标识，用于缓存
 */
public class WfcModuleCacheKey {

    public static final String WORKFLOW_CORE ="WORKFLOW_CORE";
}
