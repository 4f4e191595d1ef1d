/*
 * Exposes three risk rule endpoints under three base paths. The two longer paths carry {module}
 * and {childmodule} segments that no handler reads. Each handler gets the current user and looks
 * up the service. It then wraps whatever Object the service returns in WeaResult.success, so the
 * service alone decides what the response holds.
 */
package com.zalmevel.workflow.pathdef.riskrule.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.riskrule.services.RiskRuleService;
import com.zalmevel.workflow.pathdef.riskrule.services.impl.RiskRuleServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险规则设置
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "风险规则设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/riskrule", "/api/bs/{module}/workflow/pathdef/riskrule", "/api/bs/{module}/{childmodule}/workflow/pathdef/riskrule"})
public class RiskRuleAction {

    /**
     * 获取风险规则查询条件
     */
    @GetMapping("/getRiskRuleDelSearchItem")
    public WeaResult<Object> getRiskRuleSearchItem() {
        // Served at GET getRiskRuleDelSearchItem, a path that differs from the method name; the
        // current user is the only input passed on.
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getRiskRuleService().getRiskRuleSearchItem(user));
    }

    /**
     * 获取风险规则映射信息
     */
    @PostMapping("/getRiskRuleMapping")
    public WeaResult<Object> getRiskRuleMapping(@RequestBody Map<String, Object> params) {
        // The request body map goes to the service unchanged, so any filter keys in it are read
        // there, not here.
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getRiskRuleService().getRiskRuleMapping(params, user));
    }

    /**
     * 获取风险规则映射查询条件
     */
    @PostMapping("/getRiskRuleMappingSearchItem")
    public WeaResult<Object> getRiskRuleMappingSearchItem(){
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getRiskRuleService().getRiskRuleMappingSearchItem(user));
    }

    // Looks the service up through ServiceUtil by its implementation class on every call instead
    // of holding an injected field, then casts the result to the interface.
    private RiskRuleService getRiskRuleService() {
        return (RiskRuleService)ServiceUtil.getService(RiskRuleServiceImpl.class);
    }
}
