package com.zalmevel.workflow.pathdef;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Calls of 072_pathdef's screens below one base path as a user of the class's own (an employee of department 100
 * in HrmOrgStore, made an admin of tenant "default" through a role of the class's own on request), so that the
 * test classes keep their data apart; or as the default user 1, with no employee or role of the class's own.
 */
public abstract class PathdefAdminTestBase extends ProgramTestBase {

    /** The screens' base path, put before each path called. */
    protected final String base;
    /** The user the calls are made as (header X-User-Id). */
    protected final long user;
    /** The admin role of the class; 0: none. */
    protected final long roleId;
    /** The name of the class's employee; null: none written. */
    private final String userName;

    /** As the class's own user, saved as an employee of that name, with an admin role of its own. */
    protected PathdefAdminTestBase(String base, long roleId, long user, String userName) {
        this.base = base;
        this.roleId = roleId;
        this.user = user;
        this.userName = userName;
    }

    /** As the default user 1, with no employee or role of the class's own. */
    protected PathdefAdminTestBase(String base) {
        this(base, 0L, 1L, null);
    }

    @BeforeEach
    void employee() {
        if (userName != null) {
            employee(user, userName);
        }
    }

    @AfterEach
    protected void dropAdmin() {
        if (roleId != 0L) {
            HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == roleId);
            HrmOrgStore.ROLES.remove(roleId);
        }
    }

    /** An employee of department 100. */
    protected static void employee(long id, String name) {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(id);
        employee.setUsername(name);
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
    }

    /** Makes the class's role an admin role of tenant "default" and the user its member. */
    protected void makeAdmin() {
        AuthRole role = new AuthRole();
        role.setId(roleId);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(roleId, role);
        addToRole(user);
    }

    /** Makes the given employee a member of the class's role too. */
    protected void addToRole(long employeeId) {
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(roleId, employeeId, 0, null, null, "default"));
    }

    /** The result of a call as the given user. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(long asUser, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(asUser));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(base + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    protected Map<String, Object> call(HttpMethod method, String path, Object body) {
        return call(user, method, path, body);
    }

    /** The data of a successful call as the given user. */
    protected Object data(long asUser, HttpMethod method, String path, Object body) {
        Map<String, Object> result = call(asUser, method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    /** The data of a successful call. */
    protected Object ok(HttpMethod method, String path, Object body) {
        return data(user, method, path, body);
    }

    /** A workflow row of tenant "default" (module 0, not deleted), created by the user; belong type 1: a company workflow. */
    protected void workflow(long id, String name, long workflowType, int status, int belongType) {
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belong_type) "
                + "VALUES (?, ?, ?, ?, NOW(), NOW(), ?, 0, 'default', 0, ?)", id, name, workflowType, status, user, belongType);
    }
}
