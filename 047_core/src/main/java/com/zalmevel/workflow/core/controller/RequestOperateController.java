/*
 * Creates a workflow request for another module. It saves the supplied form data through a
 * RequestRuntimeService obtained for the named employee, then starts the request with the new
 * form-data id. The /papi and /sapi prefixes are mapped alongside /api. Only calls arriving
 * through /api are limited to the logged-in user's own employee id. The form save must succeed
 * first, because the request entity is built around the returned data id.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Api("流程操作免登陆接口，供其他模块调用")
@RestController
@RequestMapping({"/papi/workflow/core/requestoperate", "/sapi/workflow/core/requestoperate", "/api/workflow/core/requestoperate"})
public class RequestOperateController {

    @RequestMapping("/create")
    @ApiOperation("创建流程")
    public RequestOperationResultEntity createRequest(@RequestParam("workflowId") String workflowId,
                                                      @RequestParam(value = "requestName", required = false) String requestName,
                                                      @RequestParam("formData") Object formData,
                                                      @RequestParam("employeeId") long employeeId,
                                                      @RequestParam(value = "expandParam", required = false) Map<String, Object> expandParam) {
        //经/api访问的是登录用户，只能以本人身份创建
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // The check applies only to a servlet request whose path starts with "/api/". A call
        // through /papi or /sapi, or one with no servlet request bound to the thread, skips it and
        // acts as the given employeeId.
        if (attributes instanceof ServletRequestAttributes && ((ServletRequestAttributes) attributes).getRequest().getServletPath().startsWith("/api/")
                && employeeId != OrgUtil.getCurrentUser().getUserId()) {
            return RequestOperationResultEntity.noOperateRightResult();
        }
        WeaUser user = OrgUtil.getUser(employeeId);
        RequestRuntimeService runtimeService = (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        // workflowId arrives as a string and is converted once here, then used both to save the
        // form data and to create the request.
        long tempWorkflowId = DataTransUtil.getLongValue(workflowId);
        long formDataId = runtimeService.saveFormData(formData, tempWorkflowId);
        // An id of zero or below means the form data was not saved. The method then returns
        // SAVE_FORM_DATA_FAILED, and no request is created.
        if (formDataId <= 0)
        {
            RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
            operationResult.setResultType(RequestOperationResultTypeEnum.SAVE_FORM_DATA_FAILED);
            return operationResult;
        }
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setWorkflowId(tempWorkflowId);
        paramData.setDataId(formDataId);
        paramData.setCreate(true);
        paramData.setRequestName(requestName);
        //操作来源，模块触发
        paramData.setTriggerSource(TriggerSourceEnum.MODULE_TRIGGER);
        // When expandParam is absent, src is left unset on the entity. Only the exact strings "1"
        // or "true" choose SUBMIT; for example, "TRUE" or "yes" fall through to SAVE because the
        // comparison is case-sensitive.
        if(expandParam != null){
            String isFlowToNextNode = DataTransUtil.null2String(expandParam.get("isFlowToNextNode"));
            String src = "1".equals(isFlowToNextNode) || "true".equals(isFlowToNextNode) ? RequestOperateTypeEnum.SUBMIT.getSrc() : RequestOperateTypeEnum.SAVE.getSrc();
            paramData.setSrc(src);
        }
        return runtimeService.createRequest(paramData);
    }
}
