/*
 * Declares a callback that is notified of flow events, carrying the event type, a parameter object
 * and the raw request parameters.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestFlowListenerParamDataEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.Map;

@Api(value = "流程流转操作事件RPC接口定义")
public interface WfcRequestFlowListenerRest {

    /**
     * The default body does nothing, so an implementer overrides it only when it needs to react to
     * events.
     */
    default void listenerNotify(@ApiParam("事件类型") WorkflowEvent eventType,
                                @ApiParam("参数对象") WfcRequestFlowListenerParamDataEntity paramData,
                                @ApiParam("操作请求参数对象") Map<String, Object> requestParams){}

}
