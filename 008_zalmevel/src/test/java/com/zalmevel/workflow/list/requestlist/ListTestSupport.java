package com.zalmevel.workflow.list.requestlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 059_list's tests: a new employee of the HR stand-in per test, its requests and calls as that employee. */
abstract class ListTestSupport extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(5_900_000_000L + (System.currentTimeMillis() % 100_000_000L) * 100);

    /** The operator of the test: a fresh user, so the lists hold only this test's rows. */
    protected long user;

    protected static long id() {
        return IDS.incrementAndGet();
    }

    @BeforeEach
    void employee() {
        user = id();
        employee(user);
    }

    @AfterEach
    void dropRoles() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.employeeId == user);
    }

    protected static void employee(long id) {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(id);
        employee.setUsername("List tester " + id);
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
    }

    /** A comment on the request by a new employee, at a node of its flow; its feedback reaches the request rows on the feedback pool. */
    protected void commentedByAnother(long requestId, long workflowId, String text) {
        long other = id();
        employee(other);
        long node = id();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'approve', 'default', 1)", node, workflowId);
        assertEquals(200, call(HttpMethod.POST, "/api/workflow/core/comment/createComment", Map.of("requestId", requestId, "workflowId", workflowId,
                "userCurrentNodeId", node, "comment", Map.of("imAtContent", text)), other).get("code"));
    }

    /** The test's own grant: the operator holds the tenant's admin role. */
    protected void makeAdmin() {
        long roleId = 590059L;
        AuthRole role = new AuthRole();
        role.setId(roleId);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(roleId, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(roleId, user, 0, null, null, "default"));
    }

    /** A running request of the workflow with a to-do (table "todo") or done item (table "done") of the user. */
    protected long request(String table, long userId, long creator, long workflowId, String name) {
        long requestId = id();
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, workflowtype, userid, creater, creator_master_id, requestname, "
                + "createdatetime, flowstatus, tenant_key) VALUES (?, ?, 59, ?, ?, ?, ?, NOW(), 1, 'default')",
                requestId, workflowId, creator, creator, creator, name);
        operator(table, requestId, userId, creator, workflowId, name);
        return requestId;
    }

    protected long operator(String table, long requestId, long userId, long creator, long workflowId, String name) {
        long operatorId = id();
        jdbc.update("INSERT INTO wfc_operate_" + table + " (id, requestid, workflowid, workflowtype, userid, user_master_id, isremark, "
                + "requestname, receivedatetime, operatedatetime, createdatetime, creater, creator_master_id, flowstatus, cid, tenant_key) "
                + "VALUES (?, ?, ?, 59, ?, ?, ?, ?, NOW(), NOW(), NOW(), ?, ?, 1, ?, 'default')",
                operatorId, requestId, workflowId, userId, userId, "todo".equals(table) ? 0 : 2, name, creator, creator, operatorId);
        return operatorId;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(HttpMethod method, String path, Object body, long as) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(as));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    protected Map<String, Object> call(HttpMethod method, String path, Object body) {
        return call(method, path, body, user);
    }

    protected Object ok(HttpMethod method, String path, Object body) {
        Map<String, Object> result = call(method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> okMap(HttpMethod method, String path, Object body) {
        return (Map<String, Object>) ok(method, path, body);
    }
}
