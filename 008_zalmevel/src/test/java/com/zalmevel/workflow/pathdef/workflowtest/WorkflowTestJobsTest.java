package com.zalmevel.workflow.pathdef.workflowtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** 072_pathdef's workflow test list (WorkflowTestPathAction): the workflows a tester may try out. */
class WorkflowTestJobsTest extends PathdefAdminTestBase {

    WorkflowTestJobsTest() {
        super("/api/bs/workflow/pathdef/workflowtest/pathlist", 720080L, 720080L, "Workflow test tester");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> ok(HttpMethod method, String path, Object body) {
        return (Map<String, Object>) super.ok(method, path, body);
    }

    @Test
    void testerSeesTheValidCompanyWorkflows() {
        String name = "testablewf" + System.nanoTime();
        long wf = System.nanoTime();
        workflow(wf, name, 0, 1, 1);
        workflow(wf + 1, name + " personal", 0, 1, 0);

        Map<String, Object> search = Map.of("searchParams", Map.of("quickSearchDatas", Map.of("workflowName", name)));
        Map<String, Object> refused = ok(HttpMethod.POST, "/getTestPathList", search);
        assertEquals(Boolean.TRUE, ((Map<String, Object>) refused.get("customParameters")).get("showNoRightPage"), String.valueOf(refused));
        assertEquals(Boolean.FALSE, ok(HttpMethod.GET, "/checkWorkflowTestPermission?workflowId=" + wf, null).get("hasWorkflowTestPermission"));

        makeAdmin();
        Map<String, Object> table = ok(HttpMethod.POST, "/getTestPathList", search);
        String rows = String.valueOf(table.get("data"));
        assertTrue(rows.contains(name), rows);
        assertFalse(rows.contains(name + " personal"), rows);
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/checkWorkflowTestPermission?workflowId=" + wf, null).get("hasWorkflowTestPermission"));
    }
}
