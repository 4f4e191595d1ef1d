package com.zalmevel.doc.client.compare.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.doc.client.compare.entity.response.ConfigResponse;

/**
 * queryCompareSwitch takes (compareModule, tenantKey), the reverse of queryTenantSwitch's order.
 * Both are Strings, so swapped arguments still compile.
 */
public interface DocCompareConfigClientService {

    /**
     * 租户参数设置
     *
     * @param tenantKey
     * @param configFlag
     * @return
     */
    WeaResult<ConfigResponse> queryTenantSwitch(String tenantKey, String configFlag);

    /**
     * 查询租户总开关
     *
     * @param tenantKey
     * @return
     */
    WeaResult<ConfigResponse> queryTenantSwitch(String tenantKey);

    /**
     * 查询比对功能模块开关
     * @param compareModule
     * @param tenantKey
     * @return
     */
    WeaResult<ConfigResponse> queryCompareSwitch(String compareModule,String tenantKey);
}
