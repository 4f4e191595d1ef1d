package com.zalmevel.workflow.pathdef.pathnode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 072's node setting screens: forward setting synced by range (NodeForwardSetAction), the title shown on a node
 * (NodeShowTitleSetAction), take-back / archive control (NodeFlowControlSetAction) and what happens when a node
 * has no operator (EmptyHandleSetAction), system-field permissions (NodeSysFieldPermissionAction) and menus (NodeMenuAction).
 */
class PathnodeSettingJobsTest extends PathnodeTestSupport {

    private static Map<String, Object> forward(boolean open) {
        return Map.of("isForward", open, "allowSubOpt", open, "allowForward", open,
                "allowSubOptCusName", Map.of("inputValue", ""), "allowForwardCusName", Map.of("inputValue", ""));
    }

    @Test
    void forwardSettingIsSyncedOnlyForTheChosenRanges() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        Map<String, Object> body = new HashMap<>(Map.of("workflowId", wf, "nodeId", a, "todo", forward(true), "done", forward(true),
                "end", forward(true), "isSync", true, "syncType", 1, "syncNodes", String.valueOf(b), "syncRanges", "0"));
        post("/nodeForwardSet/saveNodeForwardSet", body);
        Map<String, Object> source = jdbc.queryForMap("SELECT todoopen, doneopen FROM wfp_node_forward WHERE nodeid = ? AND delete_type = 0", a);
        assertEquals(List.of(1, 1), List.of(((Number) source.get("todoopen")).intValue(), ((Number) source.get("doneopen")).intValue()));
        Map<String, Object> synced = jdbc.queryForMap("SELECT todoopen, todobeforward, doneopen FROM wfp_node_forward WHERE nodeid = ? AND delete_type = 0", b);
        assertEquals(1, ((Number) synced.get("todobeforward")).intValue(), String.valueOf(synced));
        assertEquals(0, ((Number) synced.get("doneopen")).intValue(), String.valueOf(synced));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theTitleShownOnANodeIsSaved() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> saved = (Map<String, Object>) post("/nodeShowTitle/saveNodeShowTitleSet", Map.of("workflowId", wf, "targetId", a, "inputValue", "Check the amount"));
        assertEquals(1, ((Number) saved.get("row")).intValue(), String.valueOf(saved));
        assertEquals("Check the amount", jdbc.queryForObject("SELECT show_title FROM wfp_node WHERE id = ?", String.class, a));
    }

    @Test
    void flowControlIsAddedThenUpdated() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        post("/NodeFlowControlSet/batchUpdateFlowControlSet", List.of(Map.of("id", 0, "workflowId", wf, "nodeId", a, "beforeTakeback", 1, "afterTackback", 0, "allowArchive", 1)));
        long id = jdbc.queryForObject("SELECT id FROM wfp_node_flowcontrol WHERE nodeid = ? AND delete_type = 0", Long.class, a);
        post("/NodeFlowControlSet/batchUpdateFlowControlSet", List.of(Map.of("id", id, "workflowId", wf, "nodeId", a, "beforeTakeback", 0, "afterTackback", 1, "allowArchive", 1)));
        Map<String, Object> row = jdbc.queryForMap("SELECT beforetakeback, aftertackback FROM wfp_node_flowcontrol WHERE id = ?", id);
        assertEquals(0, ((Number) row.get("beforetakeback")).intValue(), String.valueOf(row));
        assertEquals(1, ((Number) row.get("aftertackback")).intValue(), String.valueOf(row));
    }

    @SuppressWarnings("unchecked")
    @Test
    void emptyOperatorHandlingIsSavedAndReadBack() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        post("/emptyhandleset/addEmptyHandleSetInfo", Map.of("workflowId", wf, "nodeId", a, "openSwitch", 1, "assignNode", b, "ccType", 2));
        Map<String, Object> read = (Map<String, Object>) get("/emptyhandleset/getEmptyHandleSetInfo?workflowId=" + wf + "&nodeId=" + a);
        assertEquals(1, read.get("openSwitch"), String.valueOf(read));
        assertEquals(String.valueOf(b), String.valueOf(read.get("assignNode")), String.valueOf(read));
    }

    @SuppressWarnings("unchecked")
    @Test
    void receiverRangeDetailsListTheirContentAndSecurityLevels() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> saved = (Map<String, Object>) post("/receiverRange/saveReceiverForm", Map.of("workflowId", wf, "nodeId", a, "scene", 1,
                "modetype", 1, "commonId", 0, "objtype", 10, "dept", "100"));
        Map<String, Object> list = (Map<String, Object>) get("/receiverRange/getReceiverList?modetype=1&mainId=" + saved.get("mainId"));
        Map<String, Object> row = ((List<Map<String, Object>>) list.get("data")).get(0);
        assertEquals("100", String.valueOf(((List<Map<String, Object>>) row.get("content")).get(0).get("id")), String.valueOf(row));
        assertEquals(jdbc.queryForObject("SELECT CONCAT(min_seclevel, '-', max_seclevel) FROM wfp_receiver_range_dt WHERE id = ?", String.class, row.get("id")),
                row.get("seclevel"));
    }

    @Test
    void assignFlowKeepsTheSeparateTargetNodeSwitches() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        post("/assignFlow/saveBaseSetForm", Map.of("workflowId", wf, "nodeId", a, "enable", true, "rangeType", 1, "enableNodeAlone", true,
                "enableOpenDialog", true, "isChanged", true, "isSync", false));
        assertEquals("1/1", jdbc.queryForObject("SELECT CONCAT(enable_node_alone, '/', enable_open_dialog) FROM wfp_assignflow WHERE nodeid = ?", String.class, a));
    }

    @Test
    void subFlowSetsAreListedAndANameIsUsedOncePerWorkflow() {
        long wf = workflow();
        Map<String, Object> set = new HashMap<>(Map.of("workflowId", String.valueOf(wf), "triName", "sub", "triNodeId", String.valueOf(node(wf, "a", 1)),
                "triMode", "0", "triTime", "0", "triType", "0"));
        post("/subwfSet/saveSet", set);
        assertTrue(String.valueOf(get("/subwfSet/getSetList?workflowId=" + wf)).contains("triName=sub"));
        set.put("triNodeId", String.valueOf(node(wf, "b", 1)));
        assertEquals(500, call(org.springframework.http.HttpMethod.POST, "/subwfSet/saveSet", set).get("code"));
    }

    @Test
    void aNodesMenusListItsManualSubFlowTriggerOnceOnEveryRead() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        for (String type : List.of("AUTO", "MANUAL")) {
            post("/subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", type, "triNodeId", "" + a, "triMode", "ONE", "triType", type, "enable", true));
        }
        for (int read = 0; read < 2; read++) {
            String menus = String.valueOf(get("/nodeMenu/getWfpNodeMenuInfo?workflowId=" + wf + "&nodeId=" + a));
            assertEquals(1, menus.split("menutype=TRIGGER_SUBWF").length - 1, menus);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void overtimeAndItsReminderTextAreSaved() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> saved = (Map<String, Object>) post("/nodeOvertime/saveOvertime", Map.of("workflowId", wf, "nodeId", a, "isUsed", 1));
        Object overtime = ((Map<String, Object>) saved.get("entity")).get("id");
        post("/nodeOvertime/saveRemind", Map.of("workflowId", wf, "nodeId", a, "overTimeId", overtime, "remindName", "r", "remindContent", "hurry"));
        assertEquals("hurry", jdbc.queryForObject("SELECT t.content FROM wfp_overtime_dt d JOIN wfp_overtime_dt_txt t ON t.remindid = d.id WHERE d.overtimeid = ?",
                String.class, overtime));
    }

    @SuppressWarnings("unchecked")
    private String overtime(long wf, long node, int hours, String remindName) {
        Map<String, Object> saved = (Map<String, Object>) post("/nodeOvertime/saveOvertime", Map.of("workflowId", wf, "nodeId", node, "isUsed", 1,
                "overTimeHour", hours, "isAutoFlow", 1, "flowType", 1, "batchOrder", 1));
        String id = String.valueOf(((Map<String, Object>) saved.get("entity")).get("id"));
        post("/nodeOvertime/saveRemind", Map.of("workflowId", wf, "nodeId", node, "overTimeId", id, "remindName", remindName, "remindHour", 1));
        return id;
    }

    @SuppressWarnings("unchecked")
    @Test
    void savedReminderIsReadBackByItsId() {
        long wf = workflow();
        String overtime = overtime(wf, node(wf, "a", 1), 2, "first");
        long remind = jdbc.queryForObject("SELECT id FROM wfp_overtime_dt WHERE overtimeid = ?", Long.class, overtime);
        Map<String, Object> form = (Map<String, Object>) get("/nodeOvertime/getOvertimeRemindCondition?remindId=" + remind);
        assertEquals("first", ((Map<String, Object>) ((Map<String, Object>) form.get("remindForm")).get("data")).get("remindName"));
    }

    @Test
    void overtimeListEditChangesOnlyTheBatchAndTheSwitch() {
        long wf = workflow();
        String overtime = overtime(wf, node(wf, "a", 1), 5, "r");
        post("/nodeOvertime/saveOvertimeList", List.of(Map.of("id", overtime, "batchOrder", 2, "isUsed", 0)));
        assertEquals("5 1 2 0", jdbc.queryForObject("SELECT CONCAT_WS(' ', overtimehour, isautoflow, batchorder, isused) FROM wfp_overtime WHERE id = ?",
                String.class, overtime));
    }

    @Test
    void overtimeIsCopiedWithItsReminderToAnotherNode() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        post("/nodeOvertime/copyOvertimeList", Map.of("overtimeIds", overtime(wf, a, 3, "copied"), "isVirtual", false, "isCopy", true,
                "workflowId", "" + wf, "nodeId", "" + a, "syncNodeIds", "" + b));
        assertEquals("3 copied", jdbc.queryForObject("SELECT CONCAT(o.overtimehour, ' ', d.remind_name) FROM wfp_overtime o JOIN wfp_overtime_dt d ON d.overtimeid = o.id "
                + "WHERE o.nodeid = ? AND o.delete_type = 0", String.class, b));
    }

    @Test
    void reminderAndOvertimeAreDeletedWithTheirRows() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        String kept = overtime(wf, a, 1, "one");
        String deleted = overtime(wf, a, 2, "two");
        long remind = jdbc.queryForObject("SELECT id FROM wfp_overtime_dt WHERE overtimeid = ?", Long.class, kept);
        post("/nodeOvertime/deleteRemind?deleteIds=" + remind, null);
        post("/nodeOvertime/deleteOvertime?nodeId=" + a + "&deleteIds=" + deleted, null);
        assertEquals(List.of(kept), jdbc.queryForList("SELECT id FROM wfp_overtime WHERE nodeid = ? AND delete_type = 0", String.class, a));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_overtime_dt d JOIN wfp_overtime_dt_txt t ON t.remindid = d.id "
                + "WHERE d.nodeid = ? AND (d.delete_type = 0 OR t.delete_type = 0)", Integer.class, a));
    }

    @SuppressWarnings("unchecked")
    @Test
    void requestImportSettingIsReadBack() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        post("/requestimport/saveNodeRequestImportSetInfo", Map.of("workflowId", wf, "nodeId", a, "allowRead", true));
        assertEquals(Boolean.TRUE, ((Map<String, Object>) get("/requestimport/getNodeRequestImportInfo?workflowId=" + wf + "&nodeId=" + a)).get("allowRead"));
    }

    @Test
    void systemFieldPermissionsAndMenusOfANodeAreSaved() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        String data = "[{\"id\":\"-" + a + "\",\"fieldType\":\"REQUEST_NAMEL\",\"isview\":1,\"isedit\":1,\"ismandatory\":1},"
                + "{\"id\":\"-" + (a + 1) + "\",\"fieldType\":\"REQUEST_LEVEL\",\"isview\":1,\"isedit\":0,\"ismandatory\":0}]";
        post("/sysfield/saveSysFieldPermission", Map.of("workflowId", "" + wf, "targetId", "" + a, "scene", "0", "data", data));
        assertEquals(List.of(1, 0), jdbc.queryForList("SELECT isedit FROM wfp_sysfield_permission WHERE target_id = ? ORDER BY id", Integer.class, a));
        assertEquals(Boolean.TRUE, post("/nodeMenu/saveWfpNodeMenuInfo", Map.of("workflowId", "" + wf, "nodeId", "" + a, "menuStr", "[]", "changeRows", List.of())));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNodesConformanceRuleOnTheRequestTitleStopsASubmitThatBreaksIt() {
        long wf = Long.parseLong(String.valueOf(((Map<String, Object>) post("/baseSet/addForm", Map.of("workflowName", "conform " + System.nanoTime(),
                "belongType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()))).get("workflowId")));
        long start = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 0", Long.class, wf);
        String base = String.valueOf(((Map<String, Object>) post("/nodeConformance/saveConformance", Map.of("saveType", "base", "workflowId", wf,
                "nodeId", start, "openNodeCheck", 1, "sourceType", 1))).get("conformanceId"));
        long set = System.nanoTime();
        post("/nodeConformance/saveConformance", Map.of("saveType", "set", "currentSteps", 0, "workflowId", wf, "nodeId", start, "sourceType", 1,
                "conformanceId", base, "reverseConformanceSetId", set, "ruleName", "title ok"));
        String c = "/api/workflow/rule/condition/";
        Object key = ((Map<String, Object>) rest.postForObject(c + "getConditionSet", Map.of("source", 5, "sourceId", set, "workflowId", wf), Map.class).get("data")).get("mapBaseId");
        rest.postForObject(c + "saveCondition", Map.of("source", 5, "sourceId", set, "workflowId", wf, "mapBaseId", key, "conditionName", "ok", "relation", 1,
                "childrens", List.of(Map.of("selectType", 5, "systemVariable", -1, "StringCompareOptionLeft", 9, "StringValueOptionLeft", 1, "StringTextValueLeft1", "ok"))), Map.class);
        post("/nodeConformance/saveConformance", Map.of("saveType", "set", "currentSteps", 1, "workflowId", wf, "nodeId", start, "sourceType", 1,
                "conformanceId", base, "conformanceSetId", set, "conditionKey", key));
        for (String title : List.of("ok order", "bad order")) {
            rest.postForObject("/api/workflow/core/paService/v1/create", Map.of("userId", USER, "workflowId", wf, "requestName", title, "formData", Map.of(), "isnextflow", "1"), Map.class);
        }
        // the rule passes the first request on to the end (archived) and keeps the second at its start
        assertEquals(List.of("ok order/3", "bad order/0"), jdbc.queryForList("SELECT CONCAT(requestname, '/', flowstatus) FROM wfc_requestbase "
                + "WHERE workflowid = ? ORDER BY createdatetime, requestid", String.class, wf));
    }
}
