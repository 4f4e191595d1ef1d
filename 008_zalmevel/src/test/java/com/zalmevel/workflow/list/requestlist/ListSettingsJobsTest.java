package com.zalmevel.workflow.list.requestlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** 059_list's settings and list operations through the program: custom query types, monitor types, no-disturb and export. */
class ListSettingsJobsTest extends ListTestSupport {

    private static final String LIST = "/api/workflow/list";

    @Test
    void customQueryTypesAreAdminOnly() {
        Map<String, Object> denied = call(HttpMethod.POST, LIST + "/customqueryset/getCustomQueryTypeList", Map.of());
        assertNotEquals(200, denied.get("code"), String.valueOf(denied));
        assertNotEquals(200, call(HttpMethod.POST, LIST + "/customqueryset/saveCustomQueryType", Map.of("id", -1, "typeName", "x")).get("code"));
        assertEquals(Boolean.FALSE, okMap(HttpMethod.POST, LIST + "/customqueryset/getCustomQueryTypeConfig", null).get("hasAddPermission"));
    }

    @Test
    void customQueryTypeIsAddedRenamedAndDeleted() {
        makeAdmin();
        String name = "type " + user;
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/customqueryset/saveCustomQueryType", Map.of("id", -1, "typeName", name, "showOrder", 3)));
        long typeId = jdbc.queryForObject("SELECT id FROM wfc_customquery_type WHERE typename = ? AND creator = ? AND delete_type = 0",
                Long.class, name, user);
        assertTrue(String.valueOf(ok(HttpMethod.POST, LIST + "/customqueryset/getCustomQueryTypeList",
                Map.of("typeName4QuickSearch", name, "current", 1, "pageSize", 10))).contains(name));

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/customqueryset/saveCustomQueryType", Map.of("id", typeId, "typeName", name + " b", "showOrder", 3)));
        assertEquals(name + " b", jdbc.queryForObject("SELECT typename FROM wfc_customquery_type WHERE id = ?", String.class, typeId));
        // neither new (-1) nor an existing id: nothing is written
        assertEquals(Boolean.FALSE, ok(HttpMethod.POST, LIST + "/customqueryset/saveCustomQueryType", Map.of("id", 0, "typeName", name + " c")));

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/customqueryset/delType", Map.of("typeIdList", List.of(typeId))));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfc_customquery_type WHERE id = ?", Integer.class, typeId));
    }

    @Test
    void monitorTypeIsAddedAndDeletedByAnAdminOnly() {
        String name = "monitor type " + user;
        assertNotEquals(200, call(HttpMethod.POST, LIST + "/monitortypesetting/addMonitorType", Map.of("monitorTypeName", name)).get("code"));
        makeAdmin();
        long typeId = ((Number) ok(HttpMethod.POST, LIST + "/monitortypesetting/addMonitorType",
                Map.of("monitorTypeName", name, "monitorTypeDesc", "d", "sortNum", 2))).longValue();
        assertEquals(name, jdbc.queryForObject("SELECT monitor_type_name FROM wfc_monitor_type WHERE id = ? AND delete_type = 0", String.class, typeId));

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/monitortypesetting/batchDeleteMonitorType", Map.of("monitorTypeIds", List.of(typeId))));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfc_monitor_type WHERE id = ?", Integer.class, typeId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void todoMovedIntoNoDisturbLeavesTheTodoListAndComesBack() {
        long workflowId = id();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, fixed_version_id, activewfid, tenant_key, module, delete_type) VALUES (?, 'nd', ?, ?, 'default', 0, 0)",
                workflowId, workflowId, workflowId);
        long request = request("todo", user, user, workflowId, "quiet please");
        Map<String, Object> page = Map.of("params", Map.of(), "current", 1, "pageSize", 10);

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/nodisturb/removeReqIntoNoDisturb",
                Map.of("requestIdList", List.of(String.valueOf(request)), "permanentEffect", true)));
        assertEquals(1, jdbc.queryForObject("SELECT no_disturb_flag FROM wfc_operate_todo WHERE requestid = ?", Integer.class, request));
        assertEquals(List.of(String.valueOf(request)), ok(HttpMethod.GET, LIST + "/nodisturb/getNoDisturbRequestId", null));
        assertEquals(0, ((Number) okMap(HttpMethod.POST, LIST + "/total/getTodoListTotal", page).get("total")).intValue());
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/total/getTodoListTotal/noDisturbData", page).get("total")).intValue());

        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/nodisturb/removeReqOutNoDisturb", Map.of("requestIdList", List.of(String.valueOf(request)))));
        assertEquals(0, jdbc.queryForObject("SELECT no_disturb_flag FROM wfc_operate_todo WHERE requestid = ?", Integer.class, request));
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/total/getTodoListTotal", page).get("total")).intValue());
    }

    @Test
    void noDisturbOfRequestsWithoutATodoChangesNothing() {
        long done = request("done", user, user, 59201, "already done");
        assertEquals(Boolean.FALSE, ok(HttpMethod.POST, LIST + "/nodisturb/removeReqIntoNoDisturb",
                Map.of("requestIdList", List.of(String.valueOf(done)), "permanentEffect", true)));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_no_disturb_user_r_request WHERE user_id = ?", Integer.class, user));
    }

    @SuppressWarnings("unchecked")
    @Test
    void noDisturbSettingIsSavedAndReadBack() {
        Map<String, Object> set = new HashMap<>();
        set.put("workflowIds", List.of());
        set.put("operateTypes", List.of());
        set.put("remindByTimed", false);
        set.put("remindByQuantitive", true);
        set.put("quantitiveNum", 7);
        set.put("remindWays", List.of("1"));
        set.put("weekdayOnly", true);
        set.put("remindFrequency", "{\"item1\":\"1\"}");
        set.put("remindTimeSet", "03:00:00");
        set.put("oldDataProcessMode", "0");
        set.put("openSummaryFlow", false);
        set.put("permanentEffect", false);
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/nodisturb/saveOrUpdateNoDistrubSet", set));
        // the form shows the saved setting; defaultEntity stays the product's default
        Map<String, Object> form = okMap(HttpMethod.GET, LIST + "/nodisturb/getNoDisturbSet", null);
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) form.get("weaForm")).get("data");
        assertEquals(7, ((Number) data.get("quantitiveNum")).intValue(), String.valueOf(data));
        assertEquals(Boolean.TRUE, data.get("remindByQuantitive"));
        assertEquals(10, ((Number) ((Map<String, Object>) form.get("defaultEntity")).get("quantitiveNum")).intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    void monitorListIsExportedToAFile() {
        makeAdmin();
        request("todo", user, user, 59202, "to export");
        String taskId = (String) ok(HttpMethod.POST, LIST + "/export/preExportFile", null);
        Map<String, Object> result = call(HttpMethod.POST, LIST + "/export/exportFile", Map.of("exportTaskId", taskId, "listTypeId", 2001,
                "listTypeDetailId", 0, "listTotal", 1, "requestListParamVoEntity", Map.of("params", Map.of(), "current", 1, "pageSize", 10)));
        assertEquals(200, result.get("code"), String.valueOf(result));
        assertEquals(Boolean.TRUE, ((Map<String, Object>) result.get("data")).get("succFlag"), String.valueOf(result));
        // the export's record: in the history, and gone from it once removed
        String history = LIST + "/export/history?reportTypeId=2001&reportTypeDetailId=0&lastExportId=0&pageSize=10";
        List<Map<String, Object>> rows = (List<Map<String, Object>>) okMap(HttpMethod.GET, history, null).get("displayData");
        assertEquals(1, rows.size(), String.valueOf(rows));
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/export/removes?exportIds=" + rows.get(0).get("id"), null));
        assertTrue(((List<?>) okMap(HttpMethod.GET, history, null).get("displayData")).isEmpty());
    }
}
