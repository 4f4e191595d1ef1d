package com.zalmevel.workflow.list.customset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** 063_customset's jobs in the program: personal list settings (RequestCustomSetController) and list application settings (WflApplaySetController). */
class CustomSetJobsTest extends ProgramTestBase {

    private static final long ROLE_ID = 630063L;
    private static final String USER = "630063";
    private static final long OTHER = 630064L;

    /** The operator and a colleague to sync to, employees of the HR stand-in. */
    @BeforeEach
    void employees() {
        for (long id : new long[]{Long.parseLong(USER), OTHER}) {
            HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
            employee.setId(id);
            employee.setUsername("Custom set tester " + id);
            employee.setDepartment(100L);
            HrmOrgStore.saveEmployee(employee);
        }
    }

    @AfterEach
    void dropAdmin() {
        HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == ROLE_ID);
        HrmOrgStore.ROLES.remove(ROLE_ID);
    }

    /** The test's own grant: the operator holds the tenant's admin role, so every permission set check passes for it. */
    private void makeAdmin() {
        AuthRole role = new AuthRole();
        role.setId(ROLE_ID);
        role.setAdmin(true);
        role.setTenantKey("default");
        HrmOrgStore.ROLES.put(ROLE_ID, role);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(ROLE_ID, Long.parseLong(USER), 0, null, null, "default"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", USER);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    private Object ok(HttpMethod method, String path, Object body) {
        Map<String, Object> result = call(method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    private static Map<String, Object> set(String setName, int setCode, String value, String dimension) {
        return Map.of("setName", setName, "setCode", setCode, "setValue", value, "dimension", dimension, "pageUid", "", "isshow", 1);
    }

    @SuppressWarnings("unchecked")
    @Test
    void personalSettingIsSavedReadAndRecoveredToItsDefault() {
        jdbc.update("DELETE FROM wfc_usercustom_setting WHERE user_id = ?", Long.parseLong(USER));
        assertEquals("newpage", ok(HttpMethod.GET, "/flowOpenType", null));

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/saveCustomSet",
                Map.of("customSetParams", List.of(set("flowPageOpenType", 7, "window", "personset")))));
        assertEquals("window", ok(HttpMethod.GET, "/flowOpenType", null));
        Map<String, Object> read = (Map<String, Object>) ok(HttpMethod.POST, "/getCustomSet", Map.of("dimension", "personset", "setCodes", List.of(7)));
        assertEquals("window", read.get("flowPageOpenType"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_usercustom_setting WHERE user_id = ? AND set_code = 7 AND delete_type = 0",
                Integer.class, Long.parseLong(USER)));

        Map<String, Object> recovered = (Map<String, Object>) ok(HttpMethod.POST, "/recoverDefaultSet",
                Map.of("dimension", "personset", "pageUid", "", "needRecoverSets", List.of(7)));
        assertEquals("newpage", recovered.get("flowPageOpenType"));
        assertEquals("newpage", ok(HttpMethod.GET, "/flowOpenType", null));
    }

    @SuppressWarnings("unchecked")
    @Test
    void defaultsOfContinuousHandleAndUnoperatorDisplay() {
        jdbc.update("DELETE FROM wfc_usercustom_setting WHERE user_id IN (0, ?) AND set_code IN (8, 13, 14)", Long.parseLong(USER));
        Map<String, Object> handle = (Map<String, Object>) ok(HttpMethod.GET, "/continuousHandle", null);
        assertEquals("false", handle.get("continuousHandle"));
        assertEquals("0", handle.get("chLastAndNext"));
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/getShowNoUnoperator", null));
    }

    @Test
    void personalSetPageButtonsAndItems() {
        assertTrue(ok(HttpMethod.POST, "/getPersonalSetButtons", Map.of()) instanceof Map);
        assertTrue(ok(HttpMethod.POST, "/getPersonalSetItem", Map.of()) instanceof Map);
    }

    @Test
    void syncAndMakeDefaultNeedTheirMenuPermission() {
        Map<String, Object> denied = call(HttpMethod.POST, "/GetSyncSetItem", Map.of());
        assertNotEquals(200, denied.get("code"), String.valueOf(denied));
        assertNotEquals(200, call(HttpMethod.POST, "/GetMakeDefaultSetItem", Map.of()).get("code"));
        assertNotEquals(200, call(HttpMethod.POST, "/mkDefSet", Map.of()).get("code"));
        makeAdmin();
        assertTrue(ok(HttpMethod.POST, "/GetSyncSetItem", Map.of()) instanceof Map);
        assertTrue(ok(HttpMethod.POST, "/GetMakeDefaultSetItem", Map.of()) instanceof Map);
    }

    @Test
    void makeDefaultWritesTheTenantDefaultAndSyncCopiesToTheChosenUsers() {
        jdbc.update("DELETE FROM wfc_usercustom_setting WHERE user_id IN (0, ?, ?) AND set_code = 13", Long.parseLong(USER), OTHER);
        makeAdmin();
        Map<String, Object> handle = set("continuousHandle", 13, "true", "personset");
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/mkDefSet",
                Map.of("defSet", List.of("continuousHandle"), "customSetParams", List.of(handle), "pageUid", "")));
        assertEquals("true", jdbc.queryForObject(
                "SELECT set_value FROM wfc_usercustom_setting WHERE user_id = 0 AND set_code = 13 AND delete_type = 0", String.class));

        Object synced = ok(HttpMethod.POST, "/syncCustomSet", Map.of("syncSet", List.of("continuousHandle"), "customSetParams", List.of(handle),
                "syncBrowserSet", List.of(Map.of("entityType", "user", "id", String.valueOf(OTHER))), "pageUid", ""));
        assertEquals(Boolean.TRUE, synced);
        assertEquals("true", jdbc.queryForObject(
                "SELECT set_value FROM wfc_usercustom_setting WHERE user_id = ? AND set_code = 13 AND delete_type = 0", String.class, OTHER));
        // the tenant default made here is this test's own: later tests read the product default again
        jdbc.update("DELETE FROM wfc_usercustom_setting WHERE user_id = 0 AND set_code = 13");
    }

    @Test
    void initTabWritesTheSystemTabs() {
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/initTab", null));
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM wfc_dimension WHERE tenant_key = 'all_teams' AND delete_type = 0",
                Integer.class) > 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    void applySettingRightsSaveCheckReadAndTimeRange() {
        Map<String, Object> rights = (Map<String, Object>) ok(HttpMethod.GET, "/getApplaySetRightInfo", null);
        assertEquals(Boolean.FALSE, rights.get("hasViewRight"));
        assertNotEquals(200, call(HttpMethod.POST, "/getApplaySet", Map.of("setCodes", List.of("listTimeRangeSet"))).get("code"));

        makeAdmin();
        rights = (Map<String, Object>) ok(HttpMethod.GET, "/getApplaySetRightInfo", null);
        assertEquals(Boolean.TRUE, rights.get("hasViewRight"));
        assertEquals(Boolean.TRUE, rights.get("hasEditRight"));

        String value = "[{\"dimension\":\"todo\",\"timeSetNum\":\"2\",\"timeSetUnit\":\"year\"}]";
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/saveApplaySet",
                Map.of("applaySets", List.of(Map.of("setCode", "listTimeRangeSet", "setValue", value)))));
        List<Map<String, Object>> checked = (List<Map<String, Object>>) ok(HttpMethod.POST, "/checkApplaySet", List.of("listTimeRangeSet"));
        assertEquals(Boolean.TRUE, checked.get(0).get("setted"));

        Map<String, Object> read = (Map<String, Object>) ok(HttpMethod.POST, "/getApplaySet", Map.of("setCodes", List.of("listTimeRangeSet")));
        List<Map<String, Object>> sets = (List<Map<String, Object>>) ((Map<String, Object>) read.get("listTimeRangeSet")).get("listTimeRangeSets");
        assertEquals("2_year", sets.get(0).get("id"));

        Map<String, Object> range = (Map<String, Object>) ok(HttpMethod.POST, "/getListTimeRangeSet", Map.of("dimension", "todo"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) range.get("listTimeRangeSet");
        assertTrue(items.stream().anyMatch(i -> "2_year".equals(i.get("id")) && Boolean.TRUE.equals(i.get("selected"))), String.valueOf(items));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_applay_setting WHERE set_code = 'listTimeRangeSet' AND delete_type = 0",
                Integer.class));
    }
}
