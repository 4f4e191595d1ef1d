package com.zalmevel.workflow.pathdef.reverseoperator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's reverse maintenance of operators (ReverseOperatorAction): rights, and replacing a person in the node operator sets. */
class ReverseOperatorJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/reverseOperator";
    private static final long ROLE_ID = 720079L;
    private static final long USER = 720079L;

    @BeforeEach
    void employee() {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(USER);
        employee.setUsername("Reverse operator tester");
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
    }

    @AfterEach
    void dropAdmin() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == ROLE_ID);
        HrmOrgStore.ROLES.remove(ROLE_ID);
    }

    @SuppressWarnings("unchecked")
    private Object ok(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(USER));
        headers.setContentType(MediaType.APPLICATION_JSON);
        Map<String, Object> result = rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    @Test
    void rightsFollowTheAdminRole() {
        assertEquals(Map.of("1", false), ok(HttpMethod.POST, "/hasRight", List.of("1")));
        AuthRole role = new AuthRole();
        role.setId(ROLE_ID);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(ROLE_ID, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(ROLE_ID, USER, 0, null, null, "default"));
        assertEquals(Map.of("1", true), ok(HttpMethod.POST, "/hasRight", List.of("1")));
    }

    @Test
    void aPersonIsReplacedInTheChosenOperatorSetsOnly() {
        long set = System.nanoTime();
        long otherSet = set + 1;
        long source = set + 2;
        long target = set + 3;
        String hrm = "INSERT INTO wfp_hrm_operator_set (id, group_detail_id, obj_id, type, tenant_key, create_time) VALUES (?, ?, ?, '101', 'default', NOW())";
        jdbc.update(hrm, set + 10, set, source);
        jdbc.update(hrm, set + 11, otherSet, source);
        jdbc.update("INSERT INTO wfp_operator_set (id, objectid, type, tenant_key, delete_type, create_time) VALUES (?, ?, 101, 'default', 0, NOW())", set, source);

        ok(HttpMethod.POST, "/doReverseOperator", Map.of("sourceId", source, "sourceType", 101, "operatorSetIds", String.valueOf(set),
                "operateType", 1, "targetId", target));
        assertEquals(target, jdbc.queryForObject("SELECT obj_id FROM wfp_hrm_operator_set WHERE id = ?", Long.class, set + 10));
        assertEquals(source, jdbc.queryForObject("SELECT obj_id FROM wfp_hrm_operator_set WHERE id = ?", Long.class, set + 11));
    }
}
