/*
 * Maps HTTP endpoints for workflow test records onto WorkflowTestInfoService: querying one record
 * or a list, checking permissions, deleting in batch or all at once, and reading search conditions
 * and creator settings. Every handler obtains the service through getService, which binds it to
 * OrgUtil.getCurrentUser(), forwards the request data mostly unchanged and wraps the service's
 * return value in WeaResult.success. The same handlers are reachable under three path prefixes,
 * two of which carry {module} and {childmodule} path variables that the handlers never read.
 */
package com.zalmevel.workflow.core.controller.workflowtest;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.WorkflowTestInfoService;
import com.zalmevel.workflow.core.services.impl.WorkflowTestInfoServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level annotations apply to every handler below, and the three mapping prefixes mean a
 * path change must keep all three in step.
 */
@RestController
@WeaSensitiveScan(scan = false)
@RequestMapping({"/api/workflow/core/wftestinfo", "/api/{module}/workflow/core/wftestinfo", "/api/{module}/{childmodule}/workflow/core/wftestinfo"})
@WeaPermission(publicPermission = true)
public class WorkflowTestInfoController {

    @PostMapping("/getWorkflowTestInfo")
    public WeaResult<Map<String, Object>> getWorkflowTestInfo(@RequestBody Map<String, Object> params) {
        // The whole JSON body is handed to the service as a map, so the keys it expects are
        // defined there, not here.
        return WeaResult.success(getService().getWorkflowTestInfo(params));
    }

    @PostMapping("/getWorkflowTestInfoList")
    public WeaResult<WeaTable<Map<String, Object>>> getWorkflowTestInfoList(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().getWorkflowTestInfoList(params));
    }

    @GetMapping("/checkWfTestManagerPermission")
    public WeaResult<Map<String, Boolean>> checkWfTestManagerPermission() {
        // No request data is passed, so the answer depends only on the user bound in getService.
        return WeaResult.success(getService().checkWfTestManagerPermission());
    }


    @PostMapping("/checkUserHasCreatePermission")
    public WeaResult<Map<String, Object>> checkUserHasCreatePermission(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().checkUserHasCreatePermission(params));
    }

    @PostMapping("/batchDelWorkflowTestInfo")
    public WeaResult<Map<String, Object>> batchdelWorkflowTestInfo(@RequestBody Map<String, Object> params) {
        // The cast is unchecked, so element types are not verified here; if the body has no
        // requestIds key, null is passed on to the service.
        List<String> requestIds = (List<String>) params.get("requestIds");
        return WeaResult.success(getService().batchdelWorkflowTestInfo(requestIds));
    }

    @PostMapping("/clearAllWorkflowTestInfo")
    public WeaResult<Map<String, Object>> clearAllWorkflowTestInfo(@RequestBody Map<String, Object> params) {
        // Unlike batch deletion, the full body map is forwarded, so any filters for clearing are
        // read by the service.
        return WeaResult.success(getService().clearAllWorkflowTestInfo(params));
    }

    @GetMapping("/getSearchCondition")
    WeaResult<WeaSearchCondition> getSearchCondition() {
        return WeaResult.success( getService().getSearchCondition());
    }

    @GetMapping("/getWorkflowTestCreatorSet")
    public WeaResult<Map<String, Object>> getWorkflowTestCreatorSet(@RequestParam(name = "workflowId") Long workflowId,
                                                                    @RequestParam(name = "isGetOperatorSet", required = false) Integer isGetOperatorSet,
                                                                    @RequestParam(name = "isFlowChart", required = false) Integer isFlowChart) {
        // The Long and the two optional Integer flags are converted to primitives with
        // DataTransUtil, so the service receives plain numbers even when a flag was omitted and
        // arrived as null.
        long workflowid =  DataTransUtil.getLongValue(workflowId);
        int isGetOperatorSet1 =  DataTransUtil.getIntValue(isGetOperatorSet);
        int isFlowChart1 =  DataTransUtil.getIntValue(isFlowChart);
        // The argument order is workflow id, then the operator-set flag, then the flow-chart flag,
        // matching the service signature.
        return WeaResult.success(getService().getWorkflowTestCreatorSet(workflowid, isGetOperatorSet1, isFlowChart1));
    }

    // Every endpoint calls this on each request, so the service is bound to whichever user is
    // current at that moment rather than being cached on the controller.
    public WorkflowTestInfoService getService() {
        return (WorkflowTestInfoService) ServiceUtil.getService(WorkflowTestInfoServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
