/*
 * Declares two tenant-scoped operations on subordinate to-do menus, both returning a Boolean
 * result.
 */
package com.zalmevel.workflow.list.api.rest.sysmenu;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api("审批菜单相关接口")
public interface WflRequestSysMenuRest {
    @ApiOperation("根据后台设置 重置租户内下属待办菜单")
    Boolean syncSubordinatesMenu(Long tenantId, String this_menuKey) throws Exception;

    /**
     * Unlike syncSubordinatesMenu, this declares no checked exception, so callers need no handler
     * for it.
     */
    @ApiOperation("根据后台入参 修改租户内下属待办菜单")
    Boolean updateSubordinatesMenu(Long tenantId, String menuKey, Boolean del) ;
}
