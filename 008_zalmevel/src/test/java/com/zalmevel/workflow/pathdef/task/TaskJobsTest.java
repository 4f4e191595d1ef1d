package com.zalmevel.workflow.pathdef.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.escheduler.handler.ESchedulerHandlerRegistrar;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's tasks: the timed status changes of a workflow (the scheduler's workflowBaseStatusHandler job, triggered at once by TriggerTimerTaskController) and the upgrade tasks run at start (WfpUpgradeTaskRunner). */
class TaskJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/trigger/task";
    private static final long ROLE_ID = 720074L;
    private static final long USER = 720074L;

    @Autowired
    private ESchedulerHandlerRegistrar scheduler;

    @Autowired
    private WfUpgradeTaskUtil upgradeTasks;

    @BeforeEach
    void employee() {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(USER);
        employee.setUsername("Pathdef task tester");
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
    }

    @AfterEach
    void dropAdmin() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == ROLE_ID);
        HrmOrgStore.ROLES.remove(ROLE_ID);
    }

    private void makeAdmin() {
        AuthRole role = new AuthRole();
        role.setId(ROLE_ID);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(ROLE_ID, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(ROLE_ID, USER, 0, null, null, "default"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> changeNow(long workflowId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(USER));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(BASE + "/changeNow", HttpMethod.POST, new HttpEntity<>(Map.of("workflowId", workflowId), headers), Map.class).getBody();
    }

    private long workflowWithTask(int taskType) {
        return workflowWithTask(taskType, 1);
    }

    /** A workflow with a pending task (0 enable, 1 disable) due in the given number of days. */
    private long workflowWithTask(int taskType, int inDays) {
        long wf = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belongtype) "
                + "VALUES (?, 'timed wf', 0, ?, NOW(), NOW(), ?, 0, 'default', 0, 1)", wf, taskType == 0 ? 5 : 1, USER);
        jdbc.update("INSERT INTO wfp_base_timer_task (id, create_time, update_time, creator, delete_type, tenant_key, workflowid, task_type, task_time, task_status, editor) "
                + "VALUES (?, NOW(), NOW(), ?, 0, 'default', ?, ?, DATE_ADD(NOW(), INTERVAL ? DAY), 0, ?)", wf + 1, USER, wf, taskType, inDays, USER);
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
