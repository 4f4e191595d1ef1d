/*
 * Exposes a GET endpoint that lets a system administrator start fork-node recalculation for the
 * tenants named in tenantKeys. It checks the argument first, then the caller's admin status. Only
 * then does it hand the work to ReCalForkNodeCmd through CommandExecutorUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.ReCalForkNodeCmd;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "计算分叉节点 迁移调用")
@RequestMapping({"/api/bs/workflow/pathdef/recalforknode", "/api/bs/{module}/workflow/pathdef/recalforknode", "/api/bs/{module}/{childmodule}/workflow/pathdef/recalforknode"})
public class RecalForkNodeAction {

    @ApiOperation(value = "计算指定租户所有未计算的")
    @GetMapping("/calAll")
    WeaResult<Map<String,Object>> recalAll(@RequestParam(name = "tenantKeys",required = true) String tenantKeys){
        // Spring's required=true only rejects a missing parameter, so an empty value still reaches
        // this point. It is turned into a failure result before any user lookup.
        if ("".equals(DataTransUtil.null2String(tenantKeys))){
            return WeaResult.fail("请传入指定的租户key");
        }
        WeaUser user = OrgUtil.getCurrentUser();
        // Admin status is checked for the caller's own tenant and user id, not for the tenants
        // being recalculated. Non-admins get a failure result and no command runs.
        if (OrgUtil.isSysadmin(user.getTenantKey(),user.getUserId())){
            // The command's result is returned unchanged.
            return CommandExecutorUtil.execute(new ReCalForkNodeCmd(tenantKeys, OrgUtil.getCurrentUser()));
        }else {
            return WeaResult.fail("无管理员权限");
        }
    }
}
