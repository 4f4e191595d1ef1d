/*
 * Declares two permission lookups keyed by tenant, app and employee: one returns the employee's
 * AuthMenu entries and the other their UserRoleCache, each inside a WeaResult; checkMenu also
 * takes a cloud tenant key.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.base.entity.result.WeaResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "权限相关代理接口")
public interface AuthProxyRest {
    @ApiOperation(value = "获取用户权限信息")
    WeaResult<List<AuthMenu>> checkMenu(String tenantKey, Long appId, String cloudTenantKey, Long employeeId);

    @ApiOperation(value = "获取用户角色缓存信息")
    WeaResult<UserRoleCache> getUserRoleListCache(String tenantKey, Long appid, Long empId);

}
