/*
 * REST endpoints for a workflow's related-form range settings: one reads the range list and two
 * write, either the whole list or the condition id of a single row. Every endpoint checks the
 * current user's rights on the workflow before touching the service and otherwise returns an
 * access-denied result. Reads need menu view rights, while writes go through judgeAuth. The
 * service is obtained per call for the current user, and request maps are forwarded whole.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpFormRangeService;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpFormRangeServiceImpl;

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
 * 工作流关联表单范围设置
 */
@Api(tags = "工作流关联表单范围设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/formRange","/api/bs/{module}/workflow/pathdef/formRange","/api/bs/{module}/{childmodule}/workflow/pathdef/formRange"})
public class FormRangeAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取工作流关联表单范围设置列表接口")
    @GetMapping("/getRangeList")
    WeaResult<Map<String, Object>> getRangeList(@RequestParam(name = "workflowId" ,required = true)long workflowId) {
        // Viewing the list needs only menu view rights on the workflow.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getRangeList(workflowId));
    }

    @ApiOperation("保存工作流关联表单范围设置列表接口")
    @PostMapping("/saveRangeList")
    WeaResult<Map<String, Object>> saveRangeList(@RequestBody Map<String,Object> reqParam) {
        // The workflow id is read from the JSON body, so the body must carry a workflowId entry
        // for the check to match the intended workflow.
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        // Writing goes through judgeAuth instead of the view check, so a user who can view may
        // still be refused here.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return getNoRightInfo();
        }
        return WeaResult.success(getService().saveRangeList(reqParam));
    }


    @ApiOperation("每行单独保存条件id")
    @PostMapping("/saveCondition")
    WeaResult<Boolean> saveCondition(@RequestBody Map<String,Object> reqParam) {
        // Each row's condition id is saved separately, yet it is guarded by the same
        // workflow-level check as saving the full list.
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return getNoRightInfo();
        }
        return WeaResult.success(getService().saveCondition(reqParam));
    }


    public WfpFormRangeService getService() {
        // Looks up the service implementation bound to the current user for each request.
        return ServiceUtil.getService(WfpFormRangeServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private <T> WeaResult<T> getNoRightInfo(){
        // Same denial shape as the other path controllers: ACCESS_DENIED code plus the localized
        // text for label 103414, with a fixed Chinese fallback.
        return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"),true);
    }
}
