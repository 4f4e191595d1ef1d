/*
 * Reads the extended settings of the global operation menu through two overloads that return the
 * same entity type.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

/**
 * @ClassName WfpGlobalMenuConfigRest
 * @Description 全局操作菜单设置
 **/
@Api(value = "全局操作菜单设置")
public interface WfpGlobalMenuConfigRest {

    /**
     * Looked up by a type id.
     */
    @ApiOperation(value = "获取全局操作菜单扩展设置")
    public WfpGlobalMenuExtEntity getGlobalMenuExtData(long typeId);

    /**
     * Same result type, resolved from the user instead of from a type id.
     */
    @ApiOperation(value = "获取全局操作菜单扩展设置")
    public WfpGlobalMenuExtEntity getGlobalMenuExtData(WeaUser weaUsser);
}
