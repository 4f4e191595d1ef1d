/*
 * Exposes the default page margin settings for workflow forms. A GET returns the settings map
 * built by the service, and a POST passes a WfpDefaultMarginConfigEntity to the service and wraps
 * its Boolean outcome. Both handlers check a menu permission through PathAuthUtil before touching
 * the service: APPLYSET guards the read and APPLYSET_EDIT guards the save. A failed check returns
 * the no-right result for the code that was checked.
 */
package com.zalmevel.workflow.engine.applyset.controller.defaultmargin;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.DefaultMarginConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.DefaultMarginConfigServiceImpl;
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

/**
 * 【【流程】默认页边距设置】
 */
@Api(tags = "流程表单默认页边距设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/applyset/defaultmargin",
        "/api/bs/{module}/workflow/pathdef/applyset/defaultmargin",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/defaultmargin"})
public class DefaultMarginConfigController {
    // Injected by Spring; used only for the two permission checks and their no-right results.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取WeaForm相关数据")
    @GetMapping("/getDefaultMarginConfig")
    WeaResult<Map<String, Object>> getDefaultMarginConfig() {
        // Viewing the margin settings requires only the APPLYSET menu code.
        boolean hasMenu = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if (!hasMenu) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Reached only after the APPLYSET check passes; the service map is returned as the payload
        // without change.
        return WeaResult.success(getService().getDefaultMarginConfig());
    }

    @ApiOperation("保存")
    @PostMapping("/saveDefaultMarginConfig")
    WeaResult<Boolean> saveDefaultMarginConfig(@RequestBody WfpDefaultMarginConfigEntity entity) {
        // Saving requires APPLYSET_EDIT, which is separate from the view permission checked above.
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service's Boolean is wrapped as a success result even when it is false, so callers
        // must read the value and not just the result status.
        return WeaResult.success(getService().saveDefaultMarginConfig(entity));
    }

    private DefaultMarginConfigService getService() {
        // Looks up the service for the current user on each call instead of injecting it.
        return (DefaultMarginConfigService) ServiceUtil.getService(DefaultMarginConfigServiceImpl.class,
                OrgUtil.getCurrentUser());
    }

}
