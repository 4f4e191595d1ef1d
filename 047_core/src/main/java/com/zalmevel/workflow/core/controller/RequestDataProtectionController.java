/*
 * Offers two POST endpoints for request data protection. One runs the protection from a typed
 * parameter entity; the other updates protection status from a free-form map. Both delegate to
 * RequestDataProtectionServiceImpl, obtained for the logged-in user, and wrap whatever it returns
 * in WeaResult.success. As a result, the client sees success unless the service throws. The
 * class-level WeaPermission sets publicPermission to true for every endpoint here.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionParamEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestDataProtectionService;
import com.zalmevel.workflow.core.services.impl.RequestDataProtectionServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** 
* Function:  数据保护接口
*/
@RestController
@RequestMapping({"/api/workflow/core/dataProtection", "/api/app/workflow/core/dataProtection",
                 "/api/{module}/workflow/core/dataProtection", "/api/{module}/{childmodule}/workflow/core/dataProtection"})
@Api("数据保护")
@WeaPermission(publicPermission = true)
public class RequestDataProtectionController {


    @PostMapping("/dataProtection")
    @ApiOperation("数据保护")
    public WeaResult<WfcRequestDataProtectionResultEntity> dataProtection(@RequestBody WfcRequestDataProtectionParamEntity dataProtectionParam) {
        // A null return from the service still comes back as a success result with empty data.
        return WeaResult.success(getRequestDataProtectionService().dataProtection(dataProtectionParam));
    }

    @PostMapping("/updateDataProtectionStatus")
    @ApiOperation("数据保护状态更新")
    public WeaResult<Boolean> updateDataProtectionStatus(@RequestBody Map<String, Object> dataProtectInfo) {
        // The map is passed through untouched, so the keys it must contain are defined only by the
        // service.
        return WeaResult.success(getRequestDataProtectionService().updateDataProtectionStatus(dataProtectInfo));
    }

    private RequestDataProtectionService getRequestDataProtectionService() {
        // Looked up on each call so the service is tied to whoever is logged in for this request.
        return (RequestDataProtectionService) ServiceUtil.getService(RequestDataProtectionServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
