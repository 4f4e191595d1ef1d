package com.zalmevel.workflow.pathdef.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's workflow types: the type settings screen (TypeSetAction) and its RPC (TypeSetRestImpl). */
class TypeSetJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/typeSet";
    private static final long ROLE_ID = 720073L;
    private static final long USER = 720073L;

    @Autowired
    private WfpTypeSetRest typeSetRest;

    @BeforeEach
    void admin() {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(USER);
        employee.setUsername("Pathdef type tester");
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
        AuthRole role = new AuthRole();
        role.setId(ROLE_ID);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(ROLE_ID, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(ROLE_ID, USER, 0, null, null, "default"));
    }

    @AfterEach
    void dropAdmin() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == ROLE_ID);
        HrmOrgStore.ROLES.remove(ROLE_ID);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(USER));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    private Object ok(HttpMethod method, String path, Object body) {
        Map<String, Object> result = call(method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> save(long id, String name) {
        Map<String, Object> form = new HashMap<>();
        form.put("id", id);
        form.put("typeName", name);
        form.put("typeDesc", "desc of " + name);
        form.put("belongType", 1);
        form.put("typeNameMultiLang", Map.of());
        form.put("typeDescMultiLang", Map.of());
        return (Map<String, Object>) ok(HttpMethod.POST, "/saveTypeInfoForm", form);
    }

    @SuppressWarnings("unchecked")
    @Test
    void typeIsAddedListedRenamedAndReadThroughTheRpc() {
        String name = "type " + System.nanoTime();
        Map<String, Object> added = save(-1, name);
        assertEquals(Boolean.TRUE, added.get("result"), String.valueOf(added));
        long typeId = Long.parseLong((String) added.get("typeId"));
        assertEquals(name, jdbc.queryForObject("SELECT typename FROM wfp_type WHERE id = ? AND delete_type = 0", String.class, typeId));

        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.POST, "/getTypeInfoList", Map.of("current", 1, "pageSize", 1000));
        assertTrue(String.valueOf(table).contains(name), String.valueOf(table));

        Map<String, Object> renamed = save(typeId, name + " renamed");
        assertEquals(Boolean.TRUE, renamed.get("result"), String.valueOf(renamed));
        assertEquals(name + " renamed", typeSetRest.getTypeName(typeId, USER));
    }

    @Test
    void aSecondTypeOfTheSameNameIsRefused() {
        String name = "twin " + System.nanoTime();
        assertEquals(Boolean.TRUE, save(-1, name).get("result"));
        Map<String, Object> second = save(-1, name);
        assertEquals(Boolean.FALSE, second.get("result"), String.valueOf(second));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_type WHERE typename = ? AND delete_type = 0", Integer.class, name));
    }

    @SuppressWarnings("unchecked")
    @Test
    void deletingATypeMovesItsWorkflowsToTheChosenType() {
        long from = Long.parseLong((String) save(-1, "from " + System.nanoTime()).get("typeId"));
        long to = Long.parseLong((String) save(-1, "to " + System.nanoTime()).get("typeId"));
        long wf = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belongtype) "
                + "VALUES (?, 'typed wf', ?, 1, NOW(), NOW(), ?, 0, 'default', 0, 1)", wf, from, USER);

        Map<String, Object> result = (Map<String, Object>) ok(HttpMethod.GET,
                "/deleteWfpTypeInfo?typeId=" + from + "&belongType=1&toId=" + to, null);
        assertEquals(Boolean.TRUE, result.get("deleteResult"), String.valueOf(result));
        assertEquals(to, jdbc.queryForObject("SELECT workflowtype FROM wfp_base WHERE id = ?", Long.class, wf));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_type WHERE id = ?", Integer.class, from));
    }

    @Test
    void batchDeleteRemovesTheChosenTypes() {
        long a = Long.parseLong((String) save(-1, "batch a " + System.nanoTime()).get("typeId"));
        long b = Long.parseLong((String) save(-1, "batch b " + System.nanoTime()).get("typeId"));
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/deleteBatchByIds", Map.of("typeIds", a + "," + b)));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_type WHERE id IN (?, ?) AND delete_type = 1", Integer.class, a, b));
    }

    @Test
    void withoutTheRoleTheTypeListIsRefused() {
        dropAdmin();
        Map<String, Object> result = call(HttpMethod.POST, "/getTypeInfoList", Map.of());
        assertNotEquals(200, result.get("code"), String.valueOf(result));
    }
}
