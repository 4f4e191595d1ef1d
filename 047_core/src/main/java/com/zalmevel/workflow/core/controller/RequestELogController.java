/*
 * Provides a single GET endpoint that passes all query parameters as a map to
 * RequestELogServiceImpl's getFromEs, using the logged-in user. It returns the resulting
 * WfcEsLogEntity wrapped as a success WeaResult.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.elog.WfcEsLogEntity;
import com.zalmevel.workflow.core.services.RequestELogService;
import com.zalmevel.workflow.core.services.impl.RequestELogServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
* Function:    ES调用
*/
@Api("ES")
@RestController
@RequestMapping({"/api/workflow/core/elog", "/api/app/workflow/core/elog", "/api/{module}/workflow/core/elog", "/api/{module}/{childmodule}/workflow/core/elog"})
public class RequestELogController {
    @GetMapping("/getFromEs")
    @ApiOperation("从ES查询数据")
    public WeaResult<WfcEsLogEntity> getFromEs(@RequestParam Map<String,Object> params) {
        // Every query parameter reaches the service, including ones it may not use; a service
        // error is not turned into a failed WeaResult here.
        return WeaResult.success(getRequestELogService().getFromEs(params));
    }

    private RequestELogService getRequestELogService(){
        // Obtained per call for the current user; no identity switching is done.
        return (RequestELogService) ServiceUtil.getService(RequestELogServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
