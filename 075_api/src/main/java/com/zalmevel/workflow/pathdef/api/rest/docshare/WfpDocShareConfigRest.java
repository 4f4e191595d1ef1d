/*
 * Declares the remote contract for reading a path's document and attachment sharing settings, one
 * path or many, and for adding them, each call carrying the acting user's id.
 */
package com.zalmevel.workflow.pathdef.api.rest.docshare;

import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "功能设置 - 文档附件共享设置rpc")
public interface WfpDocShareConfigRest {

    @ApiOperation(value = "获取文档赋权设置信息")
    WfpDocShareConfigEntity getDocShareConfig(long pathId, long userId);

    /**
     * Batch form of the single read, taking a list of path ids.
     */
    @ApiOperation(value = "批量获取文档赋权设置信息")
    List<WfpDocShareConfigEntity> batchGetDocShareConfig(List<Long> pathIds, long userId);

    @ApiOperation(value = "添加文档赋权设置")
    Map<String,Object> addDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity, long userId);
}
