package com.zalmevel.workflow.core.api.rest.init;

/**
 * 引导预览系统 租户初始化
 */
public interface WfcTenantInitRest {

    /**
     * 引导预览系统初始化
     */
    boolean doInit(long tenantId);
}
