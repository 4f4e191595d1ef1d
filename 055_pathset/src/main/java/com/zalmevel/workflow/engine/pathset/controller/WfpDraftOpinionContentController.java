/*
 * Endpoints that read and save the display content settings for draft opinions. Reading passes the
 * workflow id to the service and wraps the returned map. Saving turns the service's status entry
 * into either a success or a failure result.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionContentService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionContentServiceImpl;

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

@Api(tags = "拟签意见内容设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/drapOpinionContent", "/api/bs/{module}/workflow/pathdef/drapOpinionContent", "/api/bs/{module}/{childmodule}/workflow/pathdef/drapOpinionContent"})
public class WfpDraftOpinionContentController {

    @GetMapping(value = "/getOpinionContent")
    @ApiOperation(value = "获取拟签意见显示内容设置")
    public WeaResult<Map<String, Object>> getOpinionContent(@RequestParam @ApiParam(value = "审批流Id") Long workflowId) {
        Map<String, Object> resultData = getService().getOpinionContent(workflowId);
        return WeaResult.success(resultData);
    }

    @PostMapping(value = "/saveOpinionContent")
    @ApiOperation(value = "保存拟签意见后台显示内容设置")
    public WeaResult<Map<String, Object>> saveOpinionContent(@RequestBody Map<String, Object> params) {
        Map<String, Object> resultData = getService().saveOpinionContent(params);
        // Only a status equal to "success" counts as success; any other value, or a missing
        // status, takes the failure branch, because equals is called on the literal.
        if("success".equals(resultData.get("status"))) {
            // The service map is returned as data together with a localized save message.
            return WeaResult.success(resultData, SystemEnv.getHtmlLabelName(56632, "保存成功"));
        } else {
            // Failures use code 406 with the errorInfo entry as message; the string concatenation
            // turns an absent entry into the text "null".
            return WeaResult.fail(406, resultData.get("errorInfo") + "", false);
        }
    }

    // Private here, unlike getService in the other controllers; it is still looked up per call
    // with the current user.
    private WfpDraftOpinionContentService getService() {
        return ServiceUtil.getService(WfpDraftOpinionContentServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
