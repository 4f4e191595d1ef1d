package com.zalmevel.workflow.common.sdk;

/**
 * @Description Sdk基础插件HandlerBean
 */
public interface BaseHookHandler {
}
