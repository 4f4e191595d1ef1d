/*
 * Exposes two GET endpoints, each reachable under three URL prefixes, that start one-off upgrade
 * jobs for workflow short names and external forms. Each endpoint first calls judgeLimit. On
 * refusal it returns a failed result carrying a localized no-permission label. Otherwise it gets
 * the upgrade service for the current user and wraps the string that service returns in a success
 * result. judgeLimit lets everyone through outside production, and in production admits only
 * system admins on a private deployment or the listed user ids on a public cloud.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.global.services.WfpUpgradeService;
import com.zalmevel.workflow.pathdef.global.services.impl.WfpUpgradeServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流设计 - 升级任务 控制层
 **/
@RestController
@Api(value = "升级任务")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/upgrade",
        "/api/bs/{module}/workflow/pathdef/upgrade",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/upgrade"})
public class WfpUpgradeController {
    /**
     * 公有云环境下允许执行升级的用户id
     */
    private static List<Long> managerIds = new ArrayList<>();

    static {
        // These ids are compared with the caller's user id only in production on a non-private
        // deployment; the list is static, so every controller instance sees the same entries.
        managerIds.add(2838802123941303883L);
        managerIds.add(3325505448371464526L);
    }

    @Autowired
    private WfDeployUtil wfDeployUtil;

    // upgradeAll is required, while tenantKey falls back to an empty string when omitted and is
    // handed to the service unchanged; the returned text only reports whether the job was started.
    @ApiOperation(value = "手动升级工作流名称和节点名称拼音简写，预留口子")
    @GetMapping(value = "/upgradeShortName")
    WeaResult<String> upgradeShortName(@RequestParam(name = "upgradeAll", required = true) boolean upgradeAll,
                                       @RequestParam(name = "tenantKey", required = false, defaultValue = "") String tenantKey) {
        // 只允许管理员进入哦
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), true);
        }
        return WeaResult.success(getService().upgradeShortName(upgradeAll, tenantKey));
    }

    @ApiOperation(value = "手动升级外部表单所属类型，预留口子")
    @GetMapping(value = "/upgradeExternalForm")
    WeaResult<String> upgradeExternalForm() {
        // 只允许管理员进入哦
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), true);
        }
        return WeaResult.success(getService().upgradeExternalForm());
    }

    /**
     * 实例化方法
     *
     * @return WfpUpgradeService
     */
    private WfpUpgradeService getService() {
        // Looks up the implementation class together with the current user on every call instead
        // of holding an injected service field.
        return ServiceUtil.getService(WfpUpgradeServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 控制进入每次升级接口的人员
     *
     * @return boolean true可放行，false不放行
     */
    private boolean judgeLimit() {
        // 非生产环境全部放行哦
        if (!this.wfDeployUtil.isProductionEnv()) {
            return true;
        }
        WeaUser user = OrgUtil.getCurrentUser();
        // In production a private deployment needs the caller to be sysadmin of their own tenant,
        // and a public cloud needs the caller's id to be in managerIds; every other case falls
        // through to false.
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy();
        // 判断环境是私有化还是公有云，公有云只控制某些用户，私有化环境管理员可执行
        if (privateDeploy) {
            if (OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId())) {
                return true;
            }
        } else if (managerIds.contains(user.getUserId())) {
            return true;
        }
        return false;
    }
}
