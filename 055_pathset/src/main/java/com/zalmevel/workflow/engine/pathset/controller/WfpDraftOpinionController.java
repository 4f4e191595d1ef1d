/*
 * Exposes HTTP endpoints for the draft-opinion settings of a workflow path: the overall config
 * form, per-widget config forms, the widget list, the finish-operator form and the range-set
 * lookup, plus saving and deleting. Each handler takes its request parameters or JSON body and
 * calls one method on WfpDraftOpinionService. Except for the widget list, each handler wraps the
 * return value in WeaResult.success. The controller has no fields, so each request fetches the
 * service again through getService, bound to the user OrgUtil reports for that call.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionParam;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetListParam;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All three base paths reach the same handlers; the module and childmodule path variables are
 * matched, but no handler reads them.
 */
@RestController
@Api(tags = "高级设置-拟签意见设置")
@RequestMapping(value = {"/api/bs/workflow/pathdef/pathSet/draftopinion", "/api/bs/{module}/workflow/pathdef/pathSet/draftopinion",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/draftopinion"})
@WeaPermission(publicPermission = true)
public class WfpDraftOpinionController {


    // Both parameters are required, so Spring rejects a request that omits either before the
    // service is called; isGlobal is forwarded to the service unchanged.
    @ApiOperation("获取拟签意见设置weaForm")
    @GetMapping(value = "/getDraftOpinionConfig")
    public WeaResult<Map<String, Object>> getDraftOpinionConfig(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "isGlobal",required = true) boolean isGlobal) {

        return WeaResult.success(getService().getDraftOpinionConfig(workflowId, isGlobal));
    }

    @ApiOperation("保存拟签意见设置")
    @PostMapping("/saveDraftOpinionConfig")
    public WeaResult<Boolean> saveDraftOpinionConfig(@RequestBody DraftOpinionParam param) {
        return WeaResult.success(getService().saveDraftOpinionConfig(param));
    }

    @ApiOperation("获取拟签意见字段设置weaForm")
    @GetMapping(value = "/getDraftOpinionWidgetConfig")
    public WeaResult<Map<String, Object>> getDraftOpinionWidgetConfig(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "widgetId",required = true) long widgetId, @RequestParam(name = "isDesign",required = true)
            boolean isDesign) {

        return WeaResult.success(getService().getDraftOpinionWidgetConfig(workflowId, widgetId, isDesign));
    }

    @ApiOperation("获取拟签意见字段列表")
    @PostMapping(value = "/getDraftOpinionWidgetList")
    public WeaResult<WeaTable> getDraftOpinionWidgetList(@RequestBody DraftOpinionWidgetListParam param) {
        // Unlike the other handlers, this one returns the service's WeaResult as is, so the
        // service itself decides the success or failure status and message of this response.
        return getService().getDraftOpinionWidgetList(param);
    }

    @ApiOperation("保存拟签意见字段设置")
    @PostMapping("/saveDraftOpinionWidgetConfig")
    public WeaResult<Boolean> saveDraftOpinionWidgetConfig(@RequestBody WfpDraftOpinionWidgetParamEntity param) {
        return WeaResult.success(getService().saveDraftOpinionWidgetConfig(param));
    }

    @ApiOperation("删除拟签意见控件")
    @PostMapping("/deleteDraftOpinionWidget")
    public WeaResult<Map<String, Object>> deleteDraftOpinionWidget(@RequestBody Map<String, Object> param) {
        // The body is an untyped map, so workflowId is converted with DataTransUtil.getLongValue
        // instead of being bound by Spring.
        long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
        // widgetIds arrives as one comma-separated string, and each piece is trimmed before
        // conversion, so "12, 34" becomes [12, 34]; order and duplicates are kept as sent.
        List<Long> widgetIds = Arrays.stream(DataTransUtil.null2String(param.get("widgetIds")).split(",")).map(id-> DataTransUtil.getLongValue(id.trim())).collect(Collectors.toList());
        return WeaResult.success(getService().deleteDraftOpinionWidget(workflowId, widgetIds));
    }

    @ApiOperation("获取结束会签操作者weaForm")
    @GetMapping(value = "/getFinishOperatorForm")
    public WeaResult<Map<String, Object>> getFinishOperatorForm(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "widgetId",required = true) long widgetId, @RequestParam(name = "isDesign",required = true)
            boolean isDesign) {

        return WeaResult.success(getService().getFinishOperatorForm(workflowId, widgetId, isDesign));
    }

    @ApiOperation("获取抄清代录对象范围主键Id")
    @GetMapping(value = "/getRangeSetId")
    public WeaResult<WfpDraftOpinionWidgetEntity> getRangeSetId(
        @RequestParam(name = "workflowId",required = true) long workflowId,
        @RequestParam(name = "widgetId",required = true) long widgetId) {

        return WeaResult.success(getService().getRangeSetId(workflowId, widgetId));
    }


    // Looks up the service on every call by passing the implementation class and the current user
    // to ServiceUtil.getService, then casting the result to the interface; unlike the menu style
    // controller's lookup, this one is public.
    public WfpDraftOpinionService getService() {
        return ((WfpDraftOpinionService) ServiceUtil
            .getService(WfpDraftOpinionServiceImpl.class, OrgUtil.getCurrentUser()));
    }

}
