/*
 * Declares one remote read of a path's encrypted-forwarding settings, given the path id and the
 * requesting user's id.
 */
package com.zalmevel.workflow.pathdef.api.rest.encryptshare;

import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "高级设置 - 加密转发设置")
public interface WfpEncryptShareConfigRest {

    @ApiOperation(value = "获取加密转发设置信息")
    WfpEncryptShareEntity getEncryptShareConfig(long pathId, long userId);
}
