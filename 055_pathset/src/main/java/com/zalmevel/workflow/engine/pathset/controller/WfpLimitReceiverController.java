/*
 * Serves the HTTP endpoints for limiting how many receivers a step may have and for the prompt
 * shown when that limit is exceeded, at global or per-workflow scope. Every handler chooses its
 * rights check by scope. Global requests need the APPLYSET menu permission to read or
 * APPLYSET_EDIT to write, while per-workflow requests need judgeMenuViewAuth to read or judgeAuth
 * to write. A denied request returns getNoRightResult for the matching code and never reaches the
 * service. The service is looked up on each call and bound to the current user.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.dto.limitreceiver.WfpLimitReceiverDTO;
import com.zalmevel.workflow.engine.pathset.service.WfpLimitReceiverService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpLimitReceiverServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler answers under all three paths, which differ only in the optional {module} and
 * {childmodule} segments.
 */
@RestController
@Api(tags = "应用设置--流转设置/功能设置-->接收人数量限制设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/limitreceiver", "/api/bs/{module}/workflow/pathdef/pathSet/limitreceiver",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/limitreceiver"})
@WeaPermission(publicPermission = true)
public class WfpLimitReceiverController {

    // Shared by every handler for both the permission checks and the denial results.
    @Autowired
    private PathAuthUtil pathAuthUtil;


    // Returns the limit forms keyed by name, built by the service from the workflow id, the scope
    // and the batch flag.
    @GetMapping(value = "/getLimitReceiverConfig")
    @ApiOperation("获取接收人数量限制设置weaForm")
    public WeaResult<Map<String, WeaForm>> getLimitReceiverConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                                  @RequestParam(name = "isGlobal", required = true) boolean isGlobal,
                                                                  @RequestParam(name = "isBatchSet", required = true) boolean isBatchSet) {

        // With isGlobal=true, only the APPLYSET menu permission is checked and workflowId plays no
        // part in the decision. With isGlobal=false, the view right on workflowId decides.
        boolean hasAuth = isGlobal ? pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET) :
                pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!hasAuth) {
            // The denial names APPLYSET in both branches, including when the per-workflow check
            // was the one that failed.
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getLimitReceiverConfig(workflowId, isGlobal, isBatchSet));
    }

    @PostMapping(value = "/saveLimitReceiverConfig")
    @ApiOperation("保存接收人数量限制设置")
    public WeaResult<Boolean> saveLimitReceiverConfig(@RequestBody WfpLimitReceiverEntity wfpLimitReceiverEntity) {
        // The scope comes from the entity's isGlobal through BoolTransUtil.toBool. A global save
        // needs APPLYSET_EDIT, and a per-workflow save needs judgeAuth on the entity's workflowId.
        boolean hasAuth = BoolTransUtil.toBool(wfpLimitReceiverEntity.getIsGlobal()) ? pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT) :
                pathAuthUtil.judgeAuth(wfpLimitReceiverEntity.getWorkflowId(), OrgUtil.getCurrentUser());
        if (!hasAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The entity is passed to the service unchanged once the check passes.
        return WeaResult.success(getService().saveLimitReceiverConfig(wfpLimitReceiverEntity));
    }

    // type is forwarded to the service without checks, together with the same scope and workflow
    // id that the rights check used.
    @GetMapping(value = "/getLimitReceiverPromptConfig")
    @ApiOperation("获取超出数量限制提示语")
    public WeaResult<Map<String, Object>> getLimitReceiverPromptConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                                       @RequestParam(name = "type", required = true) String type,
                                                                       @RequestParam(name = "isGlobal", required = true) boolean isGlobal) {
        // 判断权限
        boolean hasAuth = isGlobal ? pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET) :
                pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!hasAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getLimitReceiverPromptConfig(workflowId, type, isGlobal));
    }


    @PostMapping(value = "/saveLimitReceiverPromptConfig")
    @ApiOperation("保存超出数量限制提示语设置")
    public WeaResult<Boolean> saveLimitReceiverPromptConfig(@RequestBody WfpLimitReceiverDTO wfpLimitReceiverDTO) {
        // Uses the same scope rule as saving the limit, but reads isGlobal and workflowId from the
        // DTO.
        boolean hasAuth = BoolTransUtil.toBool(wfpLimitReceiverDTO.getIsGlobal()) ? pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT) :
                pathAuthUtil.judgeAuth(wfpLimitReceiverDTO.getWorkflowId(), OrgUtil.getCurrentUser());
        if (!hasAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().saveLimitReceiverPromptConfig(wfpLimitReceiverDTO));

    }


    @PostMapping(value = "/resetLimitReceiverDefaultPrompt")
    @ApiOperation("重置超出数量限制提示语设置")
    public WeaResult<Boolean> resetLimitReceiverDefaultPrompt(@RequestBody WfpLimitReceiverDTO wfpLimitReceiverDTO) {
        // Resetting is a write, so it needs the same rights as saving a prompt, and the DTO sets
        // both the scope and the workflow.
        boolean hasAuth = BoolTransUtil.toBool(wfpLimitReceiverDTO.getIsGlobal()) ? pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT) :
                pathAuthUtil.judgeAuth(wfpLimitReceiverDTO.getWorkflowId(), OrgUtil.getCurrentUser());
        if (!hasAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().resetLimitReceiverDefaultPrompt(wfpLimitReceiverDTO));

    }

    // Resolved anew on every call, so the service always belongs to the user of the current
    // request.
    public WfpLimitReceiverService getService() {
        return ServiceUtil.getService(WfpLimitReceiverServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
