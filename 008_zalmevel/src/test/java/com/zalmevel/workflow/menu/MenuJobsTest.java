package com.zalmevel.workflow.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.api.remote.RemoteTenantServiceStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 071_menu's jobs in the program: the approval center's left menus of the user named by X-User-Id. */
@SuppressWarnings("unchecked")
class MenuJobsTest extends ProgramTestBase {

    private static final String MENU = "/api/workflow/list/menu";

    private static final List<String> DEFAULT_TYPES =
            Arrays.asList("todo", "finshed", "minecreate", "sharetome", "watched", "subordinates", "all", "drafts");

    @Autowired
    private RemoteTenantServiceStandIn tenants;

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private static long newId() {
        return IDS.incrementAndGet();
    }

    /** An employee of this run (in the HR stand-in), so menus of earlier runs in the same database never match. */
    private static long newUser() {
        return newUser(null);
    }

    private static long newUser(Long superior) {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setSuperior(superior);
        employee.setId(newId());
        employee.setUsername("Menu tester");
        employee.setDepartment(100L);
        return HrmOrgStore.saveEmployee(employee).getId();
    }

    private Map<String, Object> call(long userId, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(userId));
        return rest.exchange(MENU + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    private Object data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result.get("data");
    }

    private List<Map<String, Object>> userMenus(long userId) {
        return (List<Map<String, Object>>) data(call(userId, HttpMethod.GET, "/queryUserFlowMenus", null));
    }

    private static List<String> types(List<Map<String, Object>> menus) {
        return menus.stream().map(m -> (String) m.get("menuType")).collect(Collectors.toList());
    }

    private int personalRows(long userId) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM wfl_flow_menu WHERE employee_id = ? AND ownership = 'personal' AND delete_type = 0",
                Integer.class, userId);
    }

    @Test
    void initLeftMenusStoresTheDefaultMenusOnce() {
        long user = newUser();
        Map<String, Object> dto = (Map<String, Object>) data(call(user, HttpMethod.GET, "/initLeftMenus?browser=chrome", null));
        List<Map<String, Object>> left = (List<Map<String, Object>>) dto.get("leftMenus");
        assertEquals("requestlist", left.get(0).get("id"));
        assertEquals(DEFAULT_TYPES, types((List<Map<String, Object>>) left.get(0).get("children")));
        assertEquals(8, personalRows(user));
        call(user, HttpMethod.GET, "/initLeftMenus?browser=chrome", null);
        assertEquals(8, personalRows(user));
    }

    @Test
    void userMenusComeInTheirOrderAndShown() {
        List<Map<String, Object>> menus = userMenus(newUser());
        assertEquals(DEFAULT_TYPES, types(menus));
        assertTrue(menus.stream().allMatch(m -> Boolean.TRUE.equals(m.get("status"))), String.valueOf(menus));
        assertEquals("/workflow/list/todo", menus.get(0).get("path"));
    }

    @Test
    void personalMenuIsCreatedAndDeletedByItsTarget() {
        long user = newUser();
        long targetId = newId();
        Map<String, Object> menu = new HashMap<>();
        menu.put("menuType", "custom");
        menu.put("content", "My approvals");
        menu.put("targetId", targetId);
        menu.put("order", 50);
        Map<String, Object> created = (Map<String, Object>) ((Map<String, Object>) data(call(user, HttpMethod.POST, "/insertFlowMenus", menu))).get("flowMenu");
        assertEquals("personal", created.get("ownership"));
        assertEquals(9, personalRows(user));
        assertTrue(userMenus(user).stream().anyMatch(m -> String.valueOf(targetId).equals(String.valueOf(m.get("targetId")))));

        assertEquals(Boolean.TRUE, data(call(user, HttpMethod.POST, "/deleteFlowMenu/" + targetId, null)));
        assertEquals(8, personalRows(user));
        assertFalse(userMenus(user).stream().anyMatch(m -> String.valueOf(targetId).equals(String.valueOf(m.get("targetId")))));
        assertEquals(Boolean.FALSE, data(call(user, HttpMethod.POST, "/deleteFlowMenu/" + targetId, null)));
    }

    /** Another user's delete of the same target leaves the menu in place. */
    @Test
    void deleteTouchesOnlyTheCurrentUsersMenu() {
        long user = newUser();
        long targetId = newId();
        call(user, HttpMethod.POST, "/insertFlowMenus", Map.of("menuType", "custom", "content", "Mine", "targetId", targetId, "order", 50));
        assertEquals(Boolean.FALSE, data(call(newUser(), HttpMethod.POST, "/deleteFlowMenu/" + targetId, null)));
        assertEquals(9, personalRows(user));
    }

    @Test
    void hiddenMenuIsShownAgainAfterTheMobileReset() {
        long user = newUser();
        List<Map<String, Object>> menus = userMenus(user);
        Map<String, Object> todo = menus.get(0);
        todo.put("status", false);
        data(call(user, HttpMethod.POST, "/updateFlowMenus4Mobile", List.of(todo)));
        assertEquals(Boolean.FALSE, userMenus(user).get(0).get("status"));
        assertEquals(8, personalRows(user));

        assertEquals(Boolean.TRUE, data(call(user, HttpMethod.POST, "/resetUserMenu4Mobile", null)));
        assertEquals(Boolean.TRUE, userMenus(user).get(0).get("status"));
    }

    @Test
    void initFlowMenuIsTheDefaultList() {
        Map<String, Object> result = call(newUser(), HttpMethod.GET, "/getInitFlowMenu", null);
        List<Map<String, Object>> menus = (List<Map<String, Object>>) result.get("leftMenus");
        assertEquals(DEFAULT_TYPES, types(menus), String.valueOf(result));
    }

    @Test
    void directFlowMenuIsTheFirstShownMenu() {
        long user = newUser();
        Map<String, Object> direct = (Map<String, Object>) data(call(user, HttpMethod.GET, "/getDirectFlowMenu", null));
        assertEquals("todo", direct.get("menuType"));
    }

    @Test
    void flowMenusHoldTheUsersMenusFirst() {
        long user = newUser();
        List<Map<String, Object>> menus = (List<Map<String, Object>>) data(call(user, HttpMethod.GET, "/queryFlowMenus", null));
        assertEquals("requestlist", menus.get(0).get("id"));
        assertEquals(DEFAULT_TYPES, types((List<Map<String, Object>>) menus.get(0).get("children")));
    }

    /** saveLeftMenus stores the order of the first menu's children as sent. */
    @Test
    void savedLeftMenusKeepTheSentOrder() {
        long user = newUser();
        Map<String, Object> dto = (Map<String, Object>) data(call(user, HttpMethod.GET, "/initLeftMenus?browser=chrome", null));
        List<Map<String, Object>> left = (List<Map<String, Object>>) dto.get("leftMenus");
        List<Map<String, Object>> children = (List<Map<String, Object>>) left.get(0).get("children");
        Map<String, Object> drafts = children.remove(children.size() - 1);
        children.add(0, drafts);
        Map<String, Object> saved = (Map<String, Object>) data(call(user, HttpMethod.POST, "/saveLeftMenus/" + user + "?browser=chrome",
                Map.of("leftMenus", List.of(left.get(0)))));
        List<Map<String, Object>> savedChildren = (List<Map<String, Object>>) ((List<Map<String, Object>>) saved.get("leftMenus")).get(0).get("children");
        assertEquals("drafts", savedChildren.get(0).get("menuType"));
        assertEquals("drafts", types(userMenus(user)).get(0));
    }

    @Test
    void updateFlowMenusAnswers() {
        assertEquals(Map.of("flowMenus", List.of()), data(call(newUser(), HttpMethod.POST, "/updateFlowMenus", List.of())));
    }

    @Test
    void searchJsonIsStoredOnTheTargetsMenu() {
        long user = newUser();
        long targetId = newId();
        call(user, HttpMethod.POST, "/insertFlowMenus", Map.of("menuType", "custom", "content", "Mine", "targetId", targetId, "order", 50));
        assertEquals(Boolean.TRUE, data(call(user, HttpMethod.POST, "/updateFlowMenus4Pc", Map.of("targetId", targetId, "searchJson", "{\"a\":1}"))));
        assertEquals("{\"a\":1}", jdbc.queryForObject("SELECT search_json FROM wfl_flow_menu WHERE target_id = ?", String.class, targetId));
    }

    private List<String> flowMenuIds(long userId) {
        List<String> ids = new ArrayList<>();
        collectIds((List<Map<String, Object>>) data(call(userId, HttpMethod.GET, "/queryFlowMenus", null)), ids);
        return ids;
    }

    private static void collectIds(List<Map<String, Object>> menus, List<String> ids) {
        if (menus != null) {
            for (Map<String, Object> menu : menus) {
                ids.add(String.valueOf(menu.get("id")));
                collectIds((List<Map<String, Object>>) menu.get("children"), ids);
            }
        }
    }

    /** An unpaid tenant's users see every report; a paying tenant's user sees only the reports granted to them. */
    @Test
    void reportMenusOfAPayingTenantFollowTheGrantedReports() {
        long user = newUser();
        assertTrue(flowMenuIds(user).contains("workflow_deal_menu"));
        tenants.setPaidModule("default", "workflow", true);
        try {
            List<String> ids = flowMenuIds(user);
            assertFalse(ids.contains("workflow_deal_menu"), String.valueOf(ids));
            assertTrue(ids.contains("workflow_approveformstatistics"), String.valueOf(ids));
        } finally {
            tenants.setPaidModule("default", "workflow", false);
        }
    }

    /** The monitor menu is shown to a user who is a member of a monitor setting. */
    @Test
    void monitorMenuFollowsTheMonitorMembers() {
        long user = newUser();
        assertFalse(flowMenuIds(user).contains("menu_monitor"));
        jdbc.update("INSERT INTO wfc_monitor_member (id, monitor_id, member_type, member_id, delete_type, tenant_key) VALUES (?, ?, 'user', ?, 0, 'default')",
                newId(), 7L, user);
        assertTrue(flowMenuIds(user).contains("menu_monitor"));
    }

    /** A superior asking for a subordinate's left menus gets the subordinate's own menus, not settable, and no common menus. */
    @Test
    void superiorSeesTheSubordinatesMenus() {
        long manager = newUser();
        long subordinate = newUser(manager);
        Map<String, Object> todo = userMenus(subordinate).get(0);
        todo.put("status", false);
        call(subordinate, HttpMethod.POST, "/updateFlowMenus4Mobile", List.of(todo));

        Map<String, Object> dto = (Map<String, Object>) data(call(manager, HttpMethod.GET, "/queryLeftMenus?userId=" + subordinate, null));
        List<Map<String, Object>> left = (List<Map<String, Object>>) dto.get("leftMenus");
        assertEquals(1, left.size());
        assertEquals(Boolean.FALSE, left.get(0).get("canSetting"));
        List<Map<String, Object>> children = (List<Map<String, Object>>) left.get(0).get("children");
        assertEquals(DEFAULT_TYPES, types(children));
        assertEquals(Boolean.FALSE, children.get(0).get("status"));
    }
}
