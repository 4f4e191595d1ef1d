/*
 * Exposes one POST endpoint that switches flow analysis on or off for a workflow. The request must
 * first pass a menu-view permission check on that workflow for the current user. On refusal, the
 * no-right message from PathAuthUtil is returned as a failure. Otherwise the flag goes to a
 * FlowAnalysisService resolved for the user through ServiceUtil, and its map is wrapped as
 * success. There is no exception handling here, so service errors leave the method unhandled.
 */
package com.zalmevel.workflow.pathdef.smartprocess.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.smartprocess.services.FlowAnalysisService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.FlowAnalysisServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "预测即将到达设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/flowanalysis",
        "/api/bs/{module}/workflow/pathdef/flowanalysis",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/flowanalysis"})
public class FlowAnalysisAction {
    // Injected helper that supplies both the permission test and the message shown when the test
    // fails.
    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * 页面开关
     *
     * @param workflowId
     * @param open
     * @return
     */
    @PostMapping("/saveFlowAnalysisConfig")
    public WeaResult<Map<String, Object>> saveFlowAnalysisConfig(@RequestParam(name = "workflowId") long workflowId,
                                                                 @RequestParam(value = "open") boolean open) {
        // The check runs before the service is reached, so a user without view rights on
        // workflowId changes nothing.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        Map<String, Object> data = getService().saveFlowAnalysisConfig(workflowId, open);
        return WeaResult.success(data);
    }

    // Looks up the implementation bound to the current user on each call and casts it to the
    // service interface, instead of keeping it in a field.
    private FlowAnalysisService getService() {
        return (FlowAnalysisService) ServiceUtil.getService(FlowAnalysisServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
