/*
 * Exposes chart-status HTTP endpoints under three path prefixes. The two POST endpoints obtain a
 * ChartStatusServiceImpl from ServiceUtil with the current user, and wrap its getValue or checkin
 * result for the given workflow id in a success result. The two GET endpoints return the current
 * user from OrgUtil and the employee id held in the tenant RPC context. Nothing is cached between
 * calls: each request looks up the service and the user again.
 */
package com.zalmevel.workflow.pathdef.chart.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.chart.services.impl.ChartStatusServiceImpl;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/chartstatus", "/api/bs/{module}/workflow/pathdef/chartstatus", "/api/bs/{module}/{childmodule}/workflow/pathdef/chartstatus"})
public class ChartStatusAction {
    @PostMapping({"/getValue"})
    public WeaResult<Map<String, Object>> getValue(@RequestParam(name = "workflowId") long workflowId){
        // workflowId is a required request parameter, so a request without it fails binding before
        // the service is looked up.
        return WeaResult.success(ServiceUtil.getService(ChartStatusServiceImpl.class, OrgUtil.getCurrentUser()).getValue(workflowId));
    }

    @PostMapping({"/checkin"})
    public WeaResult<Map<String, Object>> checkin(@RequestParam(name = "workflowId") long workflowId){
        return WeaResult.success(ServiceUtil.getService(ChartStatusServiceImpl.class, OrgUtil.getCurrentUser()).checkin(workflowId));
    }

    @GetMapping({"/getCurrentUser"})
    public WeaResult<Object> getCurrentUser() {
        return WeaResult.success(OrgUtil.getCurrentUser());
    }

    @GetMapping({"/getUserContext"})
    public WeaResult<Object> getUserContext() {
        // Reads the employee id from the thread's tenant RPC context rather than from OrgUtil, so
        // the value can be compared with getCurrentUser.
        return WeaResult.success(TenantRpcContext.getEmployeeId());
    }
}
