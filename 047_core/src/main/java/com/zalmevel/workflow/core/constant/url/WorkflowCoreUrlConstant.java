/*
 * Collects the four path patterns covering the core workflow endpoints, one per entry prefix
 * (/api, /api/app, /sapi, /papi), into a single list that is built once when the class loads.
 */
package com.zalmevel.workflow.core.constant.url;

import com.google.common.collect.Lists;

import java.util.List;

public class WorkflowCoreUrlConstant {
    /**
     * pc访问路径
     */
    private static final String WORKFLOW_CORE_PC_URL = "/api/workflow/core/**";
    private static final String WORKFLOW_CORE_APP_URL = "/api/app/workflow/core/**";
    private static final String WORKFLOW_CORE_SAPI_URL = "/sapi/workflow/core/**";
    private static final String WORKFLOW_CORE_PAPI_URL = "/papi/workflow/core/**";
    private static List<String> workflowCoreUrlList = null;

    static {
        workflowCoreUrlList =  Lists.newArrayList(WORKFLOW_CORE_PC_URL, WORKFLOW_CORE_APP_URL,
                WORKFLOW_CORE_SAPI_URL, WORKFLOW_CORE_PAPI_URL);
    }

    /**
     * Returns the same ArrayList instance on every call, so any entry a caller adds or removes is
     * seen by all later callers.
     */
    public static List<String> getWorkflowCoreUrl() {
        return workflowCoreUrlList;
    }

}
