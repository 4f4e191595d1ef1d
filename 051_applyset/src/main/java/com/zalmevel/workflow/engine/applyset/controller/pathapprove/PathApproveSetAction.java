/*
 * Exposes HTTP endpoints that read a settings form, save it from a WfpPathApproveDTO, and save a
 * raw condition map, all through PathApproveService. The same handlers answer under three URL
 * prefixes, and the optional module and childmodule path segments are never bound to a parameter.
 * Every handler checks the current user's menu permission for WORKFLOW_AUTHORITY_CONTROL first and
 * returns the helper's refusal result when it fails. Only after that check passes does it look up
 * a service for the current user and wrap the service's answer in a success result.
 */
package com.zalmevel.workflow.engine.applyset.controller.pathapprove;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.pathapprove.WfpPathApproveDTO;
import com.zalmevel.workflow.engine.applyset.service.PathApproveService;
import com.zalmevel.workflow.engine.applyset.service.impl.PathApproveServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "工作流生效审批设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/pathApprove", "/api/bs/{module}/workflow/pathdef/pathApprove", "/api/bs/{module}/{childmodule}/workflow/pathdef/pathApprove"})
public class PathApproveSetAction {

    // Shared by all handlers, both to test the menu permission and to build the refusal result
    // returned in place of data.
    @Autowired
    private PathAuthUtil pathAuthUtil;


    @ApiOperation(value = "获取工作流生效审批设置Form接口")
    @SuppressWarnings({"java:S5960", "java:S1124"})
    @GetMapping(value = "/getForm")
    WeaResult<WeaForm> getForm() {

        // The check runs before the service lookup, so a caller without the permission never
        // reaches the service and gets a refusal result rather than an exception.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL);
        }
        return WeaResult.success(getService().getForm());
    }

    @ApiOperation(value = "保存工作流生效审批设置Form接口")
    @SuppressWarnings({"java:S5960", "java:S1124"})
    @PostMapping(value = "/saveForm")
    WeaResult<Boolean> saveForm(@RequestBody WfpPathApproveDTO dto) {

        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL);
        }
        // The service's Boolean is wrapped as given, so a false from the service still travels
        // inside a success envelope.
        return WeaResult.success(getService().saveForm(dto));
    }

    @ApiOperation(value = "保存工作流生效审批设置Form接口")
    @SuppressWarnings({"java:S5960", "java:S1124"})
    @PostMapping(value = "/saveCondition")
    WeaResult<Boolean> saveCondition(@RequestBody Map<String, Object> reqParam) {

        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.WORKFLOW_AUTHORITY_CONTROL);
        }
        // The request body reaches the service as an untyped map with no checks here, so the
        // service must handle any missing or unexpected keys.
        return WeaResult.success(getService().saveCondition(reqParam));
    }


    // Resolved anew on each call with the current user, so every request works with a service tied
    // to whoever is calling; the result is cast to the interface type.
    public PathApproveService getService() {
        return (PathApproveService) ServiceUtil.getService(PathApproveServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
