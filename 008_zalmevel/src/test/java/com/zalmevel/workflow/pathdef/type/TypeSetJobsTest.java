package com.zalmevel.workflow.pathdef.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's workflow types: the type settings screen (TypeSetAction) and its RPC (TypeSetRestImpl). */
class TypeSetJobsTest extends PathdefAdminTestBase {

    @Autowired
    private WfpTypeSetRest typeSetRest;

    TypeSetJobsTest() {
        super("/api/bs/workflow/pathdef/typeSet", 720073L, 720073L, "Pathdef type tester");
    }

    @BeforeEach
    void admin() {
        makeAdmin();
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
        assertEquals(name + " renamed", typeSetRest.getTypeName(typeId, user));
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
        workflow(wf, "typed wf", from, 1, 1);

        Map<String, Object> result = (Map<String, Object>) ok(HttpMethod.GET,
                "/deleteWfpTypeInfo?typeId=" + from + "&belongType=1&toId=" + to, null);
        assertEquals(Boolean.TRUE, result.get("deleteResult"), String.valueOf(result));
        assertEquals(to, jdbc.queryForObject("SELECT workflowtype FROM wfp_base WHERE id = ?", Long.class, wf));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_type WHERE id = ?", Integer.class, from));
    }

    @SuppressWarnings("unchecked")
    @Test
    void flowTreeListsATypeWithItsWorkflows() {
        long type = Long.parseLong((String) save(-1, "tree " + System.nanoTime()).get("typeId"));
        long wf = System.nanoTime();
        workflow(wf, "tree wf", type, 1, 1);
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("X-User-Id", String.valueOf(user));
        Map<String, Object> tree = rest.exchange("/api/bs/workflow/pathdef/baseSet/getBaseInfoLeftTree", HttpMethod.POST,
                new org.springframework.http.HttpEntity<>(Map.of("belongType", 1), headers), Map.class).getBody();
        assertTrue(String.valueOf(tree.get("data")).contains("content=tree wf"), String.valueOf(tree));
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

    @Test
    void theSeededSystemAdminSeesTheTypesAndAnotherEmployeeDoesNot() {
        assertEquals(200, call(1L, HttpMethod.POST, "/getTypeInfoList", Map.of()).get("code"));
        assertEquals(403, call(3L, HttpMethod.POST, "/getTypeInfoList", Map.of()).get("code"));
    }

    @Test
    void theSortWritesTheOrderAndKeepsTheRestOfTheType() {
        long typeId = Long.parseLong((String) save(-1, "sorted " + System.nanoTime()).get("typeId"));
        jdbc.update("UPDATE wfp_type SET iconid = 5 WHERE id = ?", typeId);
        ok(HttpMethod.POST, "/sortTypeInfoList", Map.of("0", Map.of("id", String.valueOf(typeId), "orderId", "3")));
        assertEquals("3/5", jdbc.queryForObject("SELECT CONCAT(ROUND(orderid), '/', iconid) FROM wfp_type WHERE id = ?", String.class, typeId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theBatchDeleteListOffersASubtypeWithItsParentsNameButNotTheParent() {
        String stem = "kin" + System.nanoTime();
        long parent = Long.parseLong((String) save(-1, stem + " parent").get("typeId"));
        long child = Long.parseLong((String) save(-1, stem + " child").get("typeId"));
        jdbc.update("UPDATE wfp_type SET pid = ? WHERE id = ?", parent, child);

        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.GET,
                "/getBatchDeleteList?src=search&typeNameCondition=in&typeName=" + stem + "&pageSize=100", null);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(1, rows.size(), String.valueOf(table));
        assertEquals(String.valueOf(child), rows.get(0).get("id"));
        assertEquals(stem + " parent", rows.get(0).get("parentName"));
    }

    @Test
    void theTypeListAnswersAPostWithoutABody() {
        assertEquals(200, call(HttpMethod.POST, "/getTypeInfoList", null).get("code"));
    }
}
