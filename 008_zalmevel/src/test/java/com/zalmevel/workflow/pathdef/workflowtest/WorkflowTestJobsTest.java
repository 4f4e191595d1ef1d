package com.zalmevel.workflow.pathdef.workflowtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's workflow test list (WorkflowTestPathAction): the workflows a tester may try out. */
class WorkflowTestJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/workflowtest/pathlist";
    private static final long ROLE_ID = 720080L;
    private static final long USER = 720080L;

    @BeforeEach
    void employee() {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(USER);
        employee.setUsername("Workflow test tester");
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
    private Map<String, Object> ok(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(USER));
        headers.setContentType(MediaType.APPLICATION_JSON);
        Map<String, Object> result = rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
        assertEquals(200, result.get("code"), path + " " + result);
        return (Map<String, Object>) result.get("data");
    }

    @Test
    void testerSeesTheValidCompanyWorkflows() {
        String name = "testablewf" + System.nanoTime();
        long wf = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belongtype) "
                + "VALUES (?, ?, 0, 1, NOW(), NOW(), ?, 0, 'default', 0, 1)", wf, name, USER);
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belongtype) "
                + "VALUES (?, ?, 0, 1, NOW(), NOW(), ?, 0, 'default', 0, 0)", wf + 1, name + " personal", USER);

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
