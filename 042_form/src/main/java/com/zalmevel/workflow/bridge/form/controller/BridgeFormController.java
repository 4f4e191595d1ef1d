/*
 * Exposes one GET endpoint, reachable under three path prefixes, that returns field-permission
 * display data for a form. It reads that data from FieldPermissionService and then fetches the
 * node-form relation by id from the pathdef bridge service chosen by BridgeFormServiceFactory. If
 * the relation is found, its modify flag is added to the same map.
 */
package com.zalmevel.workflow.bridge.form.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.OrgUtil;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping( {"/api/workflow/core/bridgeform", "/api/{module}/workflow/core/bridgeform", "/api/{module}/{childmodule}/workflow/core/bridgeform"})
public class BridgeFormController {

    @Autowired
    private FieldPermissionService fieldPermissionService;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @ApiOperation(value = "根据表单ID、字段权限ID，查询字段权限回显数据详情")
    @GetMapping(value = "/getFieldPermissionViewDataById")
    public WeaResult<Map<String, Object>> getFieldPermissionViewDataById(@RequestParam(name = "formId") Long formId
        , @RequestParam(name = "permissionId") Long permissionId
        ,@RequestParam(name = "nodeFormRelateId") Long nodeFormRelateId
        ,@RequestParam(name = "workflowId") Long workflowId) {
        // The permission service takes the user as a SimpleEmployee, while the bridge call below
        // takes the WeaUser form.
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(OrgUtil.getCurrentUser());
        // A null id becomes -1 before the lookup.
        permissionId = permissionId == null ? -1 : permissionId;
        formId = formId == null ? -1 : formId;
        // The third argument is passed as null.
        Map<String, Object> res = fieldPermissionService.getFieldPermissionViewDataById(formId, permissionId, null, employee);
        //调用路径配置的接口，获取是否可以修改
        WfpNodeFormRelateEntity nodeFormRelateEntity = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(workflowId), OrgUtil.getCurrentUser()).getNodeFormRelateById(nodeFormRelateId,OrgUtil.getCurrentUser());
        // When no relation is found, allowModify is simply absent from the response, so callers
        // must tell an absent key apart from false.
        if(nodeFormRelateEntity != null){
            //获取是否可以修改
            res.put("allowModify",nodeFormRelateEntity.isAllowModify());
        }
        return WeaResult.success(res);
    }
}
