/*
 * Exposes one argument-less call, with no return value, that clears all table caches.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "操作附加操作接口")
public interface WfpDateConvertRest {

    @ApiOperation(value = "删除所有表缓存")
    void removeAllComInfo();

}
