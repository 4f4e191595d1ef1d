package com.zalmevel.workflow.pathdef.pathnode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** What 072's flow designer screens need in a test: a signed-in administrator, a workflow and its nodes. */
public abstract class PathnodeTestSupport extends ProgramTestBase {

    protected static final String BASE = "/api/bs/workflow/pathdef";
    protected static final long USER = 720272L;

    @BeforeEach
    void administrator() {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(USER);
        employee.setUsername("Pathnode tester");
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
        if (!HrmOrgStore.ROLES.containsKey(USER)) {
            AuthRole role = new AuthRole();
            role.setId(USER);
            role.setAdmin(true);
            role.setTenantKey("default");
            HrmOrgStore.ROLES.put(USER, role);
            HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(USER, USER, 0, null, null, "default"));
        }
    }

    protected Map<String, Object> call(HttpMethod method, String path, Object body) {
        return call(USER, method, path, body);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(long asUser, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(asUser));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    protected Object get(String path) {
        Map<String, Object> result = call(HttpMethod.GET, path, null);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    protected Object post(String path, Object body) {
        Map<String, Object> result = call(HttpMethod.POST, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    /** An active company workflow of the default tenant. */
    protected long workflow() {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belong_type, charttype, versionid, activewfid) "
                + "VALUES (?, 'pathnode wf', 0, 1, NOW(), NOW(), ?, 0, 'default', 0, 1, 1, 1, 0)", id, USER);
        return id;
    }

    /** A node of the workflow (nodetype: 0 start, 1 approve, 3 archive ...). */
    protected long node(long workflowId, String name, int nodeType) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, orderid) "
                + "VALUES (?, ?, ?, ?, 0, NOW(), NOW(), ?, 'default', ?)", id, workflowId, name, nodeType, USER, nodeType);
        return id;
    }
}
