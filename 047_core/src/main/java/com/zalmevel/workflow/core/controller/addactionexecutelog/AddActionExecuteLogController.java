/*
 * Serves the execution log of node add-on actions over a single POST endpoint, reachable under
 * several URL prefixes including module-scoped ones and marked with public permission. Each
 * request resolves the service afresh for the current user, passes the request body straight
 * through, and wraps the returned map in a success result.
 */
package com.zalmevel.workflow.core.controller.addactionexecutelog;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogVO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.addactionexecutelog.AddActionExecuteLogService;
import com.zalmevel.workflow.core.services.impl.addactionexecutelog.AddActionExecuteLogServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 节点附加操作执行日志
 **/
@RestController
@Api(value = "节点附加操作执行日志")
@RequestMapping(value = {"/api/workflow/core/addactionexecutelog", "/api/app/workflow/core/addactionexecutelog", "/api/{module}/workflow/core/addactionexecutelog", "/api/{module}/{childmodule}/workflow/core/addactionexecutelog"})
@WeaPermission(publicPermission = true)
public class AddActionExecuteLogController {

    // Reachable under each of the four class-level prefixes; the {module} and {childmodule} path
    // variables are not read by this method.
    @PostMapping("/getAddActionExecuteLog")
    public WeaResult<Map<String, Object>> getAddActionExecuteLog(@RequestBody AddActionExecuteLogVO addActionExecuteLogVO) {
        // Whatever map the service returns is wrapped with WeaResult.success, with no status check
        // in this method.
        return WeaResult.success(getService().getAddActionExecuteLog(addActionExecuteLogVO));
    }

    private AddActionExecuteLogService getService() {
        // The service is looked up on every call instead of being injected, with the current user
        // passed to the lookup, and is cast to its interface type.
        return (AddActionExecuteLogService) ServiceUtil.getService(AddActionExecuteLogServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
