package com.zalmevel.workflow.pathdef.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.escheduler.handler.ESchedulerHandlerRegistrar;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's tasks: the timed status changes of a workflow (the scheduler's workflowBaseStatusHandler job, triggered at once by TriggerTimerTaskController) and the upgrade tasks run at start (WfpUpgradeTaskRunner). */
class TaskJobsTest extends PathdefAdminTestBase {

    @Autowired
    private ESchedulerHandlerRegistrar scheduler;

    @Autowired
    private WfUpgradeTaskUtil upgradeTasks;

    TaskJobsTest() {
        super("/api/bs/workflow/pathdef/trigger/task", 720074L, 720074L, "Pathdef task tester");
    }

    private Map<String, Object> changeNow(long workflowId) {
        return call(HttpMethod.POST, "/changeNow", Map.of("workflowId", workflowId));
    }

    private long workflowWithTask(int taskType) {
        return workflowWithTask(taskType, 1);
    }

    /** A workflow with a pending task (0 enable, 1 disable) due in the given number of days. */
    private long workflowWithTask(int taskType, int inDays) {
        long wf = System.nanoTime();
        workflow(wf, "timed wf", 0, taskType == 0 ? 5 : 1, 1);
        jdbc.update("INSERT INTO wfp_base_timer_task (id, create_time, update_time, creator, delete_type, tenant_key, workflowid, task_type, task_time, task_status, editor) "
                + "VALUES (?, NOW(), NOW(), ?, 0, 'default', ?, ?, DATE_ADD(NOW(), INTERVAL ? DAY), 0, ?)", wf + 1, user, wf, taskType, inDays, user);
        return wf;
    }

    @Test
    void theUpgradeRunnerFindsItsUpgradeTasks() {
        List<String> tasks = upgradeTasks.getTaskList().stream().map(t -> t.getClass().getSimpleName()).collect(Collectors.toList());
        assertTrue(tasks.containsAll(List.of("WfpUpgradeShortNameHandler", "WfpUpgradeExternalFormHandler", "WfpUpgradeLayoutSignShowHandler",
                "WfLayoutHistoricalDataUpgradeHandle")), String.valueOf(tasks));
    }

    @Test
    void theTimedJobRunsOnlyTheTasksThatAreDue() {
        long due = workflowWithTask(1, -1);
        long later = workflowWithTask(1, 1);
        assertTrue(scheduler.run("workflowBaseStatusHandler"));
        assertEquals(5, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, due));
        assertEquals(1, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, later));
    }

    @Test
    void changeNowRunsTheWorkflowsPendingDisableTask() {
        makeAdmin();
        long wf = workflowWithTask(1);
        Map<String, Object> result = changeNow(wf);
        assertEquals(200, result.get("code"), String.valueOf(result));
        assertEquals(5, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
        assertNotEquals(0, jdbc.queryForObject("SELECT task_status FROM wfp_base_timer_task WHERE id = ?", Integer.class, wf + 1));
    }

    @Test
    void changeNowRunsAPendingEnableTask() {
        makeAdmin();
        long wf = workflowWithTask(0);
        assertEquals(200, changeNow(wf).get("code"));
        assertEquals(1, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
    }

    @Test
    @SuppressWarnings("unchecked")
    void changeNowOfAnEnableTaskUnderFlowApprovalStartsTheApprovalRequest() {
        makeAdmin();
        long wf = workflowWithTask(0);
        Map<String, Object> approval = (Map<String, Object>) rest.postForEntity("/api/bs/workflow/pathdef/baseSet/addForm", Map.of("workflowName", "approval " + wf,
                "belongType", 0, "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()), Map.class).getBody().get("data");
        jdbc.update("INSERT INTO wfr_mapbase (id, source, sourceid, relation, datasrc, creator, create_time, update_time, tenant_key, delete_type) "
                + "VALUES (?, 1, ?, 1, 0, 1, NOW(), NOW(), 'default', 0)", wf + 3, wf);
        String approveSet = "/api/bs/workflow/pathdef/pathApprove/saveForm";
        rest.postForEntity(approveSet, Map.of("enableApprove", true, "validOpen", true, "activeOpen", false,
                "approveWorkflowId", List.of(Map.of("id", "" + approval.get("workflowId"))), "validConditionId", Map.of("conditionKey", "" + (wf + 3))), Map.class);
        try {
            assertEquals(200, changeNow(wf).get("code"));
            assertEquals(5, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
            assertEquals(2, jdbc.queryForObject("SELECT task_status FROM wfp_base_timer_task WHERE id = ?", Integer.class, wf + 1));
        } finally {
            rest.postForEntity(approveSet, Map.of("enableApprove", true, "validOpen", false, "activeOpen", false, "approveWorkflowId", List.of()), Map.class);
        }
    }

    @Test
    void changeNowIsRefusedWithoutRightOnTheWorkflow() {
        long wf = workflowWithTask(1);
        assertNotEquals(200, changeNow(wf).get("code"));
        assertEquals(1, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
    }
}
