/*
 * Exposes endpoints to read and save the button style settings used by the draft opinions of a
 * workflow. Reading forwards the workflow id to WfpDraftOpinionMenuStyleService and wraps the map
 * it returns. Saving inspects the status the service reports and turns it into either a success
 * result or a failure result with code 406.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionMenuStyleService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionMenuStyleServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "拟签意见操作按钮样式设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/drapOpinionMenuStyle", "/api/bs/{module}/workflow/pathdef/drapOpinionMenuStyle",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/drapOpinionMenuStyle"})
public class WfpDraftOpinionMenuStyleController {

    /**
     * 获取拟签意见操作按钮样式设置
     *
     * @param workflowId 审批流Id
     */
    @GetMapping("/getOpinionMenuStyle")
    @ApiOperation("获取拟签意见操作按钮样式设置")
    public WeaResult<Map<String, Object>> getOpinionMenuStyle(@RequestParam @ApiParam("审批流Id") Long workflowId) {
        // workflowId has no required attribute, so Spring's default makes it mandatory.
        Map<String, Object> opinionMenuStyle = getService().getOpinionMenuStyle(workflowId);
        return WeaResult.success(opinionMenuStyle);
    }


    /**
     * 保存拟签意见操作按钮样式设置
     *  @param request  存储实例对象
     */
    @PostMapping("/saveOpinionMenuStyle")
    @ApiOperation("保存拟签意见操作按钮样式设置")
    public WeaResult<Map<String, Object>> saveOpinionMenuStyle(@RequestBody Map<String, Object> request) {
        Map<String, Object> saveStatus = getService().saveOpinionMenuStyle(request);
        // Only the exact string "success" under the status key counts as a successful save, and a
        // missing or different status falls to the failure branch. Calling equals on the literal
        // keeps a missing key from throwing.
        if("success".equals(saveStatus.get("status"))){
            // The success message comes from SystemEnv.getHtmlLabelName, which is given a label id
            // together with default text.
            return WeaResult.success(saveStatus,SystemEnv.getHtmlLabelName(56632L,"保存成功"));
        }else{
            // Concatenating with an empty string turns errorInfo into text, so an absent entry
            // appears as "null".
            return WeaResult.fail(406,saveStatus.get("errorInfo") + "",false);
        }
    }

    // Fetched anew on every call, using the user OrgUtil reports for the current request.
    private WfpDraftOpinionMenuStyleService getService() {
        return  (WfpDraftOpinionMenuStyleService) ServiceUtil
            .getService(WfpDraftOpinionMenuStyleServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
