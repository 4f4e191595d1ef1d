/*
 * Declares an empty remote interface tagged as the workflow API.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import io.swagger.annotations.Api;

@Api(value = "流程接口")
public interface RemoteFlowShareEntryService {

}
