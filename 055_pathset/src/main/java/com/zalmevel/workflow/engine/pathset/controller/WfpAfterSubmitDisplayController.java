/*
 * Endpoints that read and save the display settings shown after an approval is submitted, either
 * globally or for one workflow. The global flag chooses the permission rule. Global requests need
 * the APPLYSET menu permission via judgeMenuAuth. Per-workflow requests need judgeMenuViewAuth to
 * read or judgeAuth to save. Only after that check does a WfpAfterSubmitDisplayService, looked up
 * for the current user, load the form or insert-or-update the posted DTO.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.dto.WfpAfterSubmitDisplayDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpAfterSubmitDisplayService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpAfterSubmitDisplayServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述 审批提交后显示设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "审批提交后显示设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/afterSubmitDisplay", "/api/bs/{module}/workflow/pathdef/pathSet/afterSubmitDisplay", "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/afterSubmitDisplay"})
public class WfpAfterSubmitDisplayController {
    // Permission helper used by both endpoints in either branch.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取提交后显示设置Form接口")
    @GetMapping(value = "/getAfterSubmitDisplayFormData")
    public WeaResult<WeaForm> getAfterSubmitDisplayFormData(@RequestParam(name = "workflowId", required = false) Long workflowId, @RequestParam(name = "global", required = true) boolean global) {
        if (global) { // 全局操作
            if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) { // 判断是否有功能权限
                // A refused global request returns the helper's ready-made failure result for
                // APPLYSET, not a message built from the user as in the per-workflow branch.
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else {// 单个工作流操作
            // Example: global=false with workflowId=42 checks view rights on workflow 42, while
            // global=true with the same id checks only the APPLYSET menu permission.
            if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {// 判断是否有流程查看权限
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
            }
        }
        return WeaResult.success(getService().getAfterSubmitDisplayFormData(workflowId, global, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存提交后显示设置Form接口")
    @PostMapping(value = "/saveAfterSubmitConfig")
    public WeaResult<Integer> saveAfterSubmitConfig(@RequestBody WfpAfterSubmitDisplayDto wfpAfterSubmitDisplayDto) {
        // The flag is read from the posted body, so the client's value decides which permission
        // rule applies to this save.
        boolean global = wfpAfterSubmitDisplayDto.getGlobal();
        if (global) { // 全局操作
            if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) { // 判断是否有功能权限
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else {// 单个工作流操作
            // Per-workflow saves use judgeAuth rather than the judgeMenuViewAuth used for reading,
            // with the id taken from the DTO.
            if (!pathAuthUtil.judgeAuth(wfpAfterSubmitDisplayDto.getWorkflowId(), OrgUtil.getCurrentUser())) {// 判断是否有流程管理权限
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
            }
        }
        // The whole DTO, flag included, goes to insertOrUpdate, and its Integer result is returned
        // unchanged inside a success wrapper.
        return WeaResult.success(getService().insertOrUpdate(wfpAfterSubmitDisplayDto));
    }

    public WfpAfterSubmitDisplayService getService() {
        return ServiceUtil.getService(WfpAfterSubmitDisplayServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
