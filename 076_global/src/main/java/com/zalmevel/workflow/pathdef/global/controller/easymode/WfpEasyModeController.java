/*
 * Exposes one POST endpoint that switches a workflow between easy mode and advanced mode. The JSON
 * body is bound to a plain map and handed unchanged to the easy-mode service, and the boolean it
 * returns is wrapped in a success result. The service is looked up through ServiceUtil for the
 * current user each time it is needed. Requests under any of the three mapped prefixes reach the
 * same handler, and the module path segments are not read.
 */
package com.zalmevel.workflow.pathdef.global.controller.easymode;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.service.WfpEasyModeService;
import com.zalmevel.workflow.pathdef.global.service.impl.WfpEasyModeServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 工作流简易模式接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "工作流简易模式接口")
@RequestMapping({
        "/api/bs/workflow/pathdef/easymode",
        "/api/bs/{module}/workflow/pathdef/easymode",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/easymode"
})
public class WfpEasyModeController {
    
    
    /**
     * 简易模式，高级模式切换
     *
     * @param params
     * @return
     * @api
     */
    @ApiOperation("简易模式，高级模式切换接口")
    @PostMapping("/changeType")
    WeaResult<Boolean> changeType(@RequestBody Map<String, Object> params) {
        // Any boolean from the service, false included, goes out as the data of a success result.
        // No check is made on the map here, and exceptions from the service are not caught.
        return WeaResult.success(this.getService().changeType(params));
    }

    // Resolves the service on every call instead of holding it in a field, passing the user of the
    // current request.
    public WfpEasyModeService getService() {
        return (WfpEasyModeService)ServiceUtil.getService(WfpEasyModeServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
