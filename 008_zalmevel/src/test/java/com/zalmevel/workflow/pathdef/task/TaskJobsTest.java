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
    void changeNowIsRefusedWithoutRightOnTheWorkflow() {
        long wf = workflowWithTask(1);
        assertNotEquals(200, changeNow(wf).get("code"));
        assertEquals(1, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
    }
}
