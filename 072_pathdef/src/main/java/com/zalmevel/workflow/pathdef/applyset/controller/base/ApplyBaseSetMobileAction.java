/*
 * Serves the mobile REST endpoints for the workflow apply base settings, under /api/app prefixes
 * with optional module and child-module segments. It covers exception handling, the message sender
 * type, reminders, the list custom content, the flow page title and the apply title. Every GET
 * handler checks the APPLYSET menu right, and every POST handler checks APPLYSET_EDIT. A failed
 * check returns the refusal result before any service is looked up. Otherwise the handler fetches
 * a BaseSetService for the current user and wraps its result in WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.applyset.controller.base;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;
import com.zalmevel.workflow.pathdef.applyset.service.BaseSetService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "流程应用设置-基础设置接口（mobile）")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/app/workflow/pathdef/applyset", "/api/app/{module}/workflow/pathdef/applyset", "/api/app/{module}/{childmodule}/workflow/pathdef/applyset"})
public class ApplyBaseSetMobileAction {

    // Judges the caller's menu right and builds the refusal result; each handler calls it first.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Read handlers follow this pattern: the APPLYSET check, then the form the service builds.
    @GetMapping("/getExceptionHandleSetForm")
    WeaResult<WeaForm> getExceptionHandleForm() {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getExceptionHandleSetForm());
    }

    // Takes the whole exception-handling entity as the JSON body and returns the Long the service
    // reports from the update.
    @PostMapping("/updateExceptionHandleSet")
    WeaResult<Long> updateExceptionHandle(@RequestBody WfpApplyBaseSetExceptionEntity exceptionHandleEntity) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().updateExceptionHandleSet(exceptionHandleEntity));
    }

    @GetMapping("/getMessageSenderTypeForm")
    WeaResult<WeaForm> getMessageSenderTypeForm() {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getMessageSenderTypeForm());
    }

    // The map gets all request parameters, so the sender type is read from the query string or
    // form fields and not from a JSON body.
    @PostMapping("/updateMessageSenderType")
    WeaResult<Long> updateMessageSenderType(@RequestParam Map<String, Object> params) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // For example, messageSenderType=2 arrives as the value "2", passes through null2String
        // and getIntValue to become the int 2, and getMessageSenderType(2) turns it into the enum
        // constant passed to the service.
        int messageSenderType = Util.getIntValue(Util.null2String(params.get("messageSenderType")));
        return WeaResult.success(getService().updateMessageSenderType(
                MessageSenderTypeEnum.getMessageSenderType(messageSenderType)));
    }

    @GetMapping("/getRemindSetForm")
    WeaResult<WeaForm> getRemindSetForm() {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getRemindSetForm());
    }

    @PostMapping("/updateRemindSet")
    WeaResult<Long> updateRemindSet(@RequestBody WfpApplyRemindSetEntity wfpApplyRemindSetEntity) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().updateRemindSet(wfpApplyRemindSetEntity));
    }
    
    @GetMapping("/getListCustomContentInfo")
    WeaResult<Map<String, Object>> getListCustomContentInfo() {
    	if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        // The content is fetched for the current user, so different callers may see different
        // results.
        return WeaResult.success(getService().getListCustomContentInfo(OrgUtil.getCurrentUser()));
    }

    @PostMapping("/updateListCustomContentInfo")
    WeaResult<Long> updateListCustomContentInfo(@RequestBody Map<String, Object> map) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // Only the listCustomContent key of the JSON body is used, turned into a string by
        // null2String; other keys are ignored.
        return WeaResult.success(getService().updateListCustomContentInfo(DataTransUtil.null2String(map.get("listCustomContent")), OrgUtil.getCurrentUser()));
    }
    
    // Needs no body; the service reverts the list content for the current user and reports a
    // Boolean.
    @PostMapping("/revertListCustomContentInfo")
    WeaResult<Boolean> revertListCustomContentInfo() {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().revertListCustomContentInfo(OrgUtil.getCurrentUser()));
    }


    @GetMapping("/getApplyFlowPageTitleContent")
    WeaResult<Map<String, Object>> getApplyFlowPageTitleContent(
            @RequestParam(name = "type", required = true) int type) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getFlowPageTitle(type, OrgUtil.getCurrentUser()));
    }

    // Saves the title configuration for the flow page from the JSON body on behalf of the current
    // user.
    @PostMapping("/saveApplyFlowPageTitleContent")
    WeaResult<Map<String, Object>> saveApplyFlowPageTitleContent(@RequestBody TitleConfigDTO titleConfigDTO) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().saveFlowPageTitle(
                titleConfigDTO, OrgUtil.getCurrentUser()));
    }

    // Takes the same TitleConfigDTO as the save handler but calls setDefaultFlowPageTitle, so the
    // two share one body shape.
    @PostMapping("/setDefaultApplyFlowPageTitle")
    WeaResult<Map<String, Object>> setDefaultApplyFlowPageTitle(@RequestBody TitleConfigDTO titleConfigDTO){
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().setDefaultFlowPageTitle(titleConfigDTO,OrgUtil.getCurrentUser()));
    }

    // Mirrors the flow-page title handlers for the apply title: type is required, and reading
    // needs APPLYSET.
    @GetMapping("/getApplyTitleContent")
    WeaResult<Map<String, Object>> getApplyTitleContent(
            @RequestParam(name = "type", required = true) int type) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getApplyTitleTitle(type, OrgUtil.getCurrentUser()));
    }

    // The save counterpart of getApplyTitleContent; it passes the DTO and the current user to
    // saveApplyTitleTitle.
    @PostMapping("/saveApplyTitleConfig")
    WeaResult<Map<String, Object>> saveApplyTitleConfig(@RequestBody TitleConfigDTO configDTO) {
        if (!pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().saveApplyTitleTitle(
                configDTO, OrgUtil.getCurrentUser()));
    }

    // Looked up on each call with the current user, so every handler uses the service for whoever
    // made the request.
    public BaseSetService getService() {
        return ServiceUtil.getService(
                BaseSetServiceImpl.class, OrgUtil.getCurrentUser());
    }



}
