/*
 * Saves form field permissions for a workflow node. The POST endpoint binds a NodeExtSet from the
 * JSON body, passes it with the current user to NodeExtSetService, and wraps the returned
 * FieldPermission in a success WeaResult. The controller is reachable under three path prefixes.
 */
package com.zalmevel.workflow.core.form.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.workflow.application.form.entity.NodeExtSet;
import com.zalmevel.workflow.application.form.service.NodeExtSetService;
import com.zalmevel.workflow.common.util.OrgUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单字段权限
 */
@Api(value = "表单字段权限控制器")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/workflow/core/form/formFieldPermission",
                         "/api/{module}/workflow/core/form/formFieldPermission",
                         "/api/{module}/{childmodule}/workflow/core/form/formFieldPermission"}
)
public class WfcNodeExtSetAction {
    // Injected by Spring; saveNodeExtSet delegates all work to it.
    @Autowired
    private NodeExtSetService nodeExtSetService;

    @ApiOperation(value = "保存节点字段权限及详情数据")
    @PostMapping(value = "/saveNodeExtSet")
    public WeaResult<FieldPermission> saveNodeExtSet(@RequestBody NodeExtSet nodeExtSetEntity) {
        // OrgUtil supplies the user of the current request, and the service result is wrapped as
        // success without any check in this method.
        return WeaResult.success(nodeExtSetService.saveNodeExtSet(nodeExtSetEntity, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "根据表单ID、字段权限ID，查询字段权限回显数据详情")
    @Deprecated
    public WeaResult<Map<String, Object>> getFieldPermissionViewDataById(@RequestParam(name = "formId") Long formId, @RequestParam(name = "permissionId") Long permissionId,
                                                                         @RequestParam(name = "nodeFormRelateId") Long nodeFormRelateId) {
        return null;
    }
}
