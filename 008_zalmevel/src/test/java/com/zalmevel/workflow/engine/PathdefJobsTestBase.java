package com.zalmevel.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** Calls of the flow-definition screens as user 1, an admin of tenant "default", on a flow (and one node) of their own. */
public abstract class PathdefJobsTestBase extends ProgramTestBase {

    protected static final long ROLE_ID = 990009L;
    protected long wf;
    protected long node;

    @BeforeEach
    void adminAndFlow() {
        AuthRole role = new AuthRole();
        role.setId(ROLE_ID);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(ROLE_ID, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(ROLE_ID, 1L, 0, null, null, "default"));
        wf = System.nanoTime() % 1_000_000_000_000L;
        node = wf + 1;
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'wf', 'default', 1, 1)", wf);
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'n', 'default', 0)", node, wf);
    }

    @AfterEach
    void dropAdmin() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == ROLE_ID);
        HrmOrgStore.ROLES.remove(ROLE_ID);
    }

    protected Map<String, Object> call(HttpMethod method, String path, Object body) {
        return call(1, method, path, body);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(long asUser, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(asUser));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    /** The data of a successful call. */
    @SuppressWarnings("unchecked")
    protected <T> T ok(HttpMethod method, String path, Object body) {
        Map<String, Object> result = call(method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return (T) result.get("data");
    }

    protected <T> T get(String path) {
        return ok(HttpMethod.GET, path, null);
    }

    /** The data of a successful GET as text. */
    protected String getText(String path) {
        return String.valueOf((Object) get(path));
    }

    protected <T> T post(String path, Object body) {
        return ok(HttpMethod.POST, path, body);
    }

    /** A value inside nested maps, e.g. at(data, "form", "data", "x"). */
    @SuppressWarnings("unchecked")
    protected static <T> T at(Object data, String... keys) {
        Object o = data;
        for (String k : keys) {
            o = ((Map<String, Object>) o).get(k);
        }
        return (T) o;
    }
}
