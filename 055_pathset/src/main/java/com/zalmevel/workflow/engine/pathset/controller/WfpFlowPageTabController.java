/*
 * Serves the HTTP endpoints for the tab settings on a workflow's approval detail page, either for
 * one workflow or globally. The two reading endpoints first require view rights on the workflow,
 * and the save endpoint requires judgeAuth on the workflowId found in the posted map. The
 * remaining endpoints hand their parameters directly to WfpFlowPageTabService, which Spring
 * injects as a shared bean. generateId lets the client get an id for a new tab row before anything
 * is saved.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpFlowPageTabService;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
@Api("审批详情页页签设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/tabconfig", "/api/bs/{module}/workflow/pathdef/pathSet/tabconfig",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/tabconfig"})
@WeaPermission(publicPermission = true)
public class WfpFlowPageTabController {
    // This is a Spring-injected bean shared across all requests, and every call passes it the
    // current user explicitly where it needs one.
    @Autowired
    WfpFlowPageTabService wfpFlowPageTabService;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // workflowId is optional, so a null value can reach both the view check and the service. The
    // result is the tab form built by getApprovalTabForm.
    @GetMapping("/getTabConfigForm")
    @ApiOperation("获取工作流详情页页签设置Form")
    public WeaResult<WeaForm> getAfterSubmitDisplayFormData(
            @RequestParam(name = "workflowId", required = false) Long workflowId) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(118258L, "无审批流查看权限！"), true);
        }
        return WeaResult.success(wfpFlowPageTabService.getApprovalTabForm(workflowId, OrgUtil.getCurrentUser()));
    }

    // The required global flag goes to the service together with workflowId, and the two together
    // select which tab data is returned.
    @GetMapping("/getTabConfigFormData")
    @ApiOperation("获取工作流详情页页签设置数据")
    public WeaResult<Map<String, Object>> getTabConfigFormData(@RequestParam(name = "workflowId", required = false) Long workflowId,
                                                               @RequestParam(name = "global", required = true) boolean global) {

        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(118258L, "无审批流查看权限！"), true);
        }
        return WeaResult.success(wfpFlowPageTabService.getFlowPageTabData(workflowId, global, OrgUtil.getCurrentUser()));
    }

    @PostMapping("/saveTabConfigData")
    @ApiOperation("保存工作流详情页页签设置数据")
    public WeaResult<Integer> saveTabConfigData(@RequestBody Map<String, Object> objectMap) {
        // The workflow id is taken from the "workflowId" key through DataTransUtil.getLongValue
        // and is used only for the rights check. The whole map, including that key, then goes to
        // the service unchanged.
        Long workflowId = DataTransUtil.getLongValue(objectMap.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The service's Integer result is passed back to the caller as is.
        return WeaResult.success(wfpFlowPageTabService.saveTabConfigData(objectMap, OrgUtil.getCurrentUser()));
    }

    @GetMapping("/getCustomTabParam")
    @ApiOperation("获取新增自定义设置时需要的参数")
    public WeaResult<Map<String, Object>> getCustomTabParam(@RequestParam(name = "num", required = true) int num) {
        // num is forwarded untouched, and the service alone decides which parameters to build from
        // it.
        return WeaResult.success(wfpFlowPageTabService.getCustomTabParam(num));
    }

    @GetMapping("/getTabCustomLinkForm")
    @ApiOperation("获取自定义页签地址设置form")
    public WeaResult<WeaForm> getTabCustomLinkForm(
            @RequestParam(name = "tabConfigId", required = true) long tabConfigId) {
        // The form is located by tabConfigId and built for the current user.
        return WeaResult.success(wfpFlowPageTabService.getTabCustomLinkForm(tabConfigId, OrgUtil.getCurrentUser()));
    }

    @GetMapping("/deleteCustomTab")
    @ApiOperation("删除自定义页签")
    public WeaResult<Map<String, Object>> deleteCustomTab(
            @RequestParam(name = "tabConfigIds", required = true) String tabConfigIds) {
        // All ids arrive as one string and go to the service in a single call; this deletion is
        // served over GET.
        return WeaResult.success(wfpFlowPageTabService.deleteCustomTab(tabConfigIds, OrgUtil.getCurrentUser()));
    }

    @GetMapping("/generateId")
    @ApiOperation("前端新增行时调接口获取id")
    WeaResult<String> generateId(HttpServletRequest request, HttpServletResponse response) {
        // Appending an empty string turns the generated number into text. This keeps every digit
        // for a client that would otherwise parse a large JSON number as a double.
        return WeaResult.success(IdGenerator.generate() + "");
    }
}
