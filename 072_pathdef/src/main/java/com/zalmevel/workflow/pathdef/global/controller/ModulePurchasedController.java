/*
 * Exposes read-only REST endpoints that report, for the current user's tenant, whether a module is
 * purchased, paid or displayed, and that list the modules of each kind. Every handler resolves the
 * user through OrgUtil and passes the decision to ModulePurchasedUtil. The two map-returning
 * endpoints also put the deployment environment string under env.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能说明：工作流资源采购情况<br>
 */
@RestController
@Api(value = "查询模块采购情况")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/purchased", "/api/bs/{module}/workflow/pathdef/purchased", "/api/bs/{module}/{childmodule}/workflow/pathdef/purchased"})
public class ModulePurchasedController {

    // Holds all the purchase, payment and display decisions; the controller only gathers the
    // inputs and wraps the output in WeaResult.
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    // The module value is read by @RequestParam from the query string, not from the {module} path
    // segment in the class mappings, so it must be sent even on module-prefixed URLs.
    @ApiOperation(value = "获取模块采购情况")
    @GetMapping(value = "/getPurchasedModule")
    WeaResult<Map<String, Object>> getPurchasedModule(@RequestParam(name = "module") String module) {
        Map<String, Object> result = new HashMap<>();
        WeaUser user = OrgUtil.getCurrentUser();
        String env = modulePurchasedUtil.getDeployEnv();
        // Purchase status is decided from the whole user, while the payment and display flags
        // below use only the tenant key.
        ModulePurchasedEnum purchasedEnum = modulePurchasedUtil.isPurchasedModule(module, user);
        result.put("env", env);
        result.put("purchasedEnum", purchasedEnum);
        result.put("isPayModule", modulePurchasedUtil.isPayModule(module, user.getTenantKey()));
        result.put("isDisplayModule", modulePurchasedUtil.isDisplayModule(module, user.getTenantKey()));
        return WeaResult.success(result);
    }

    // Like getPurchasedModule, but returns the whole purchased-module list under list, alongside
    // env.
    @ApiOperation(value = "获取模块采购情况列表")
    @GetMapping(value = "/listPurchasedModules")
    WeaResult<Map<String, Object>> listPurchasedModules() {
        Map<String, Object> result = new HashMap<>();
        WeaUser user = OrgUtil.getCurrentUser();
        String env = modulePurchasedUtil.getDeployEnv();
        List<String> list = modulePurchasedUtil.listPurchasedModules(user);
        result.put("env", env);
        result.put("list", list);
        return WeaResult.success(result);
    }

    // Returns the bare display flag rather than a map.
    @ApiOperation(value = "获取模块是否展示")
    @GetMapping(value = "/getDisplayModule")
    WeaResult<Boolean> getDisplayModule(@RequestParam(name = "module") String module) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(modulePurchasedUtil.isDisplayModule(module, user.getTenantKey()));
    }

    // Only the tenant key is passed on, not the user.
    @ApiOperation(value = "获取展示的模块列表")
    @GetMapping(value = "/listDisplayModules")
    WeaResult<List<String>> listDisplayModules() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<String> list = modulePurchasedUtil.listDisplayModules(user.getTenantKey());
        return WeaResult.success(list);
    }

    // Returns the bare payment flag, keyed by tenant only.
    @ApiOperation(value = "获取模块付费情况")
    @GetMapping(value = "/getPayModule")
    WeaResult<Boolean> getPayModule(@RequestParam(name = "module") String module) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(modulePurchasedUtil.isPayModule(module, user.getTenantKey()));
    }

    // Payment list, keyed by tenant only, like listDisplayModules.
    @ApiOperation(value = "获取模块付费列表")
    @GetMapping(value = "/listTenantPayModules")
    WeaResult<List<String>> listTenantPayModules() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<String> list = modulePurchasedUtil.listTenantPayModules(user.getTenantKey());
        return WeaResult.success(list);
    }

}
