/*
 * Reads and sends workflow error reminders. Both endpoints use RequestFlowErrorMsgServiceImpl,
 * obtained for the logged-in user. Reading takes arbitrary query parameters and wraps the
 * service's answer as a success WeaResult, while sending takes a FlowErrorMsgEntity body and
 * returns the service's operation result directly.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.services.RequestFlowErrorMsgService;
import com.zalmevel.workflow.core.services.impl.RequestFlowErrorMsgServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/** 
* Function:     流转错误提醒
*/
@Api("流转错误提醒")
@RestController
@RequestMapping({"/api/workflow/core/flowerrormsg", "/api/app/workflow/core/flowerrormsg", "/api/{module}/workflow/core/flowerrormsg", "/api/{module}/{childmodule}/workflow/core/flowerrormsg"})
public class RequestFlowErrorMsgController {

    @GetMapping("/getMsg")
    @ApiOperation("获取流程错误提醒")
    public WeaResult<Object> getErrorMsg(@RequestParam Map<String,Object> params) {
        // The reply is always wrapped as success; any failure detail must be inside the returned
        // object, or the service must throw.
        return WeaResult.success(getFlowErrorMsgService().getErrorMsg(params));
    }

    @PostMapping("/sendMsg")
    @ApiOperation("发送流程错误提醒")
    public RequestOperationResultEntity sendErrMsg(@RequestBody FlowErrorMsgEntity flowErrorMsg) {
        // No wrapping here, so the operation result's own status is what the client receives.
        return getFlowErrorMsgService().sendErrorMsg(flowErrorMsg);
    }

    private RequestFlowErrorMsgService getFlowErrorMsgService(){
        // Cast from the implementation lookup to the interface both handlers call.
        return (RequestFlowErrorMsgService) ServiceUtil.getService(RequestFlowErrorMsgServiceImpl.class, OrgUtil.getCurrentUser());
    }




}
