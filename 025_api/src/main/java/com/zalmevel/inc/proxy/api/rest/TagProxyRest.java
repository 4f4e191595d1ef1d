/*
 * Declares tag lookups for a team: queryTagByTagId returns one TagDTO by ID, while queryTags takes
 * a QueryTagDTO, despite its parameter name tagId, and returns a list.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.tag.entity.QueryTagDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "标签服务相关代理接口")
public interface TagProxyRest {
    @ApiOperation(value = "查询标签详情")
    WeaResult<TagDTO> queryTagByTagId(String tenantKey, Long cid, Long tagId);

    @ApiOperation(value = "查询标签信息")
    WeaResult<List<TagDTO>> queryTags(String tenantKey, Long cid, QueryTagDTO tagId);

}
