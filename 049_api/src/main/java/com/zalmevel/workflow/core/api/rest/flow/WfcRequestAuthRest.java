/*
 * Declares one permission check that returns a user's authority data for a request; the archive
 * file id is a boxed Long, so null can be passed.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;

import io.swagger.annotations.Api;

/**
 * @Description: 权限rpc接口
 */
@Api(value = "流程权限校验rpc接口")
public interface WfcRequestAuthRest {

    RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity param, Long archiveFileCtId);
}
