/*
 * Holds the single module-level cache key for the workflow list.
 */
package com.zalmevel.workflow.common.constant.list.cache;

/**
 * 列表模块缓存键值
 *			
 */
public class WflModuleCacheKey {

    public static final String WORKFLOW_LIST = "WORKFLOW_LIST";

}
