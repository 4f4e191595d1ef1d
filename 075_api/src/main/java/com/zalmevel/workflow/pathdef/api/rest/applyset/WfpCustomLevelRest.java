/*
 * Declares read access to a tenant's urgency level settings, addressed by an integer level code.
 * Each kind of data (base settings, list display style and detail page style) has a single-level
 * getter and an all-levels getter. List-title settings are also tied to an application, in single
 * and batch form. getDefaultLevelCode yields an int of the same type the single-level getters take
 * as levelCode. The batch list-title lookup and the all-levels display-style lookup each have a
 * deprecated tenantId overload next to a WeaUser one.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * @ClassName WfpCustomLevelRest
 * @Description  获取紧急程度设置信息
 **/
@Api(value = "获取紧急程度设置信息")
public interface WfpCustomLevelRest {

    @ApiOperation(value = "获取某个租户默认的紧急程度编码")
    public int getDefaultLevelCode(long tenantId);

    @ApiOperation(value = "获取单个紧急程度，基础设置信息")
    public WfpCustomLevelRpcDto getCustomLevel(int levelCode , long tenantId);

    @ApiOperation(value = "获取所有紧急程度基础信息，基础设置信息")
    public List<WfpCustomLevelRpcDto> getCustomLevelList(long tenantId);

    /**
     * Needs the application id in addition to level code and tenant, unlike the other single-level
     * getters.
     */
    @ApiOperation(value = "获取路径列表显示标题，紧急程度相关设置")
    public WfpLevelListTitleRpcDto getCustomLevelListTitle(long applyId,int levelCode,long tenantId);

    /**
     * Returns, per application id, a list of title settings; the WeaUser overload below returns
     * the same map shape.
     */
    @Deprecated
    @ApiOperation(value = "获取路径列表显示标题，紧急程度相关设置")
    public Map<Long,List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> applyIds , long tenantId);
    @ApiOperation(value = "获取路径列表显示标题，紧急程度相关设置")
    public Map<Long,List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> applyIds , WeaUser  user);

    @ApiOperation(value = "获取单个紧急程度，显示列样式信息")
    public WfpLevelListDisplayRpcDto getCustomLevelListDisplay(int levelCode , long tenantId);
    /**
     * Deprecated; the WeaUser overload below returns the same list type.
     */
    @Deprecated
    @ApiOperation(value = "获取所有紧急程度，显示列样式信息")
    public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList(long tenantId);
    @ApiOperation(value = "获取所有紧急程度，显示列样式信息")
    public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList(WeaUser weaUser);
    @ApiOperation(value = "获取单个紧急程度，详情页样式信息")
    public WfpLevelDetailPageRpcDto getCustomLevelDetailPage(int levelCode , long tenantId);

    @ApiOperation(value = "获取所有紧急程度，详情页样式信息")
    public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(long tenantId);
}
