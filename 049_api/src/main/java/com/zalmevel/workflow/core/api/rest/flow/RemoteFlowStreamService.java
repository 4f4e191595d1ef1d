/*
 * Declares a deprecated, method-less interface tagged for workflow log access.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import io.swagger.annotations.Api;

@Api(value = "e10流程查阅、操作日志接口")
@Deprecated
public interface RemoteFlowStreamService {

}
