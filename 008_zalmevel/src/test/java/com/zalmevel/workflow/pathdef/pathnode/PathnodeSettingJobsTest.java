package com.zalmevel.workflow.pathdef.pathnode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixReferDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.remote.matrix.HrmMatrixReferRemoteService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 072's node setting screens: forward setting synced by range (NodeForwardSetAction), the title shown on a node
 * (NodeShowTitleSetAction), take-back / archive control (NodeFlowControlSetAction) and what happens when a node
 * has no operator (EmptyHandleSetAction), system-field permissions (NodeSysFieldPermissionAction) and menus (NodeMenuAction).
 */
class PathnodeSettingJobsTest extends PathnodeTestSupport {

    @Autowired @Qualifier("workflowPath_OperatorReferMatrixRest") HrmMatrixReferRemoteService matrixRefer;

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
    void theAssignedPersonsOfEmptyOperatorHandlingAreReadBackAsAList() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        post("/emptyhandleset/saveEmptyHandleSet", Map.of("workflowId", wf, "nodeId", a, "handleWay", 1, "assignPerson", "5,7", "isOpen", true));
        Map<String, Object> read = (Map<String, Object>) get("/emptyhandleset/getEmptyHandleSetInfo?workflowId=" + wf + "&nodeId=" + a);
        assertTrue(read.get("assignPersonDatas") instanceof List, String.valueOf(read));
        assertEquals(Set.of("5", "7"), Set.copyOf((List<Object>) read.get("assignPersonDatas")), String.valueOf(read));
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

    @Test
    void aNodeWithACustomButtonIsOpenedAndTheButtonGetsANewTarget() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long end = node(wf, "end", 3);
        long menu = System.nanoTime();
        for (long target : List.of(end, a)) {
            customButton(wf, a, menu, "B1", Map.of("actionType", "btn_pass", "flowNode", target, "menuType", "CUSTOM"));
        }
        assertTrue(String.valueOf(get("/nodeMenu/getWfpNodeMenuInfo?workflowId=" + wf + "&nodeId=" + a)).contains("B1"));
        assertEquals(List.of(a), jdbc.queryForList("SELECT s.target_nodeid FROM wfp_custommenu_submit s JOIN wfp_custommenu_action c ON c.id = s.actionid"
                + " WHERE c.menuid = ? AND s.delete_type = 0", Long.class, menu));
    }

    /** Saves the node's custom button (menu id, title) with the setting of its action form, as the designer does. */
    private void customButton(long wf, long node, long menu, String title, Map<String, Object> formData) {
        post("/nodeMenu/saveCustomOperateMenu", Map.of("workflowId", wf, "nodeId", node, "id", -menu, "title", title, "orderid", 1, "useable", true,
                "istop", false, "customMenuSet", Map.of("formData", formData)));
    }

    @Test
    void anInterventionButtonSavedAgainGetsItsNewSetting() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long end = node(wf, "end", 3);
        long menu = System.nanoTime();
        for (List<Long> set : List.of(List.of(a, 2L, 0L), List.of(end, 3L, 1L))) {
            customButton(wf, a, menu, "I1", Map.of("actionType", "intervention", "menuType", "CUSTOM", "targetNodeId", set.get(0),
                    "operators", List.of(Map.of("id", set.get(1))), "signOrder", set.get(2)));
        }
        assertEquals(end + " 3 1", jdbc.queryForObject("SELECT CONCAT_WS(' ', i.target_nodeid, i.operators, i.sign_order) FROM wfp_custommenu_intervention i"
                + " JOIN wfp_custommenu_action c ON c.id = i.actionid WHERE c.menuid = ? AND i.delete_type = 0", String.class, menu));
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
    void aNodeTitleAndALinkAreSavedByCommandsThatSetNoTenant() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        post("/nodetitle/saveNodeTitle", Map.of("id", -1, "workflowId", wf, "nodeId", a, "nodeTitle", "title a"));
        assertEquals("title a", ((Map<String, Object>) get("/nodetitle/getNodeTitle?workflowId=" + wf + "&nodeId=" + a)).get("nodeTitle"));
        long link = System.nanoTime();
        jdbc.update("INSERT INTO wfp_link (id, workflowid, linkname, srcnodeid, destnodeid, tenant_key, delete_type) VALUES (?, ?, 'a to b', ?, ?, 'default', 0)", link, wf, a, b);
        post("/nodeLink/updateWfpNodeLink", Map.of("id", link, "workflowId", wf, "linkName", "renamed", "srcNodeId", a, "destNodeId", b, "isDefault", 1));
        assertEquals("renamed/1", jdbc.queryForObject("SELECT CONCAT(linkname, '/', isdefault) FROM wfp_link WHERE id = ?", String.class, link));
    }

    @Test
    void parallelListsChangeOnlyTheEditedColumns() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        for (String list : List.of("Alone", "Dt")) {
            post("/assignFlow/batchAddParallel" + list, Map.of("workflowId", wf, "nodeId", a, "targetNodeIds", "" + b));
        }
        String alone = jdbc.queryForObject("SELECT id FROM wfp_assign_parallel_alone WHERE nodeid = ?", String.class, a);
        String dt = jdbc.queryForObject("SELECT id FROM wfp_assign_parallel_dt WHERE nodeid = ?", String.class, a);
        post("/assignFlow/saveParallelAloneList", Map.of("workflowId", wf, "nodeId", a, "changeRows", alone,
                "datas", List.of(Map.of("id", alone, "targetNode", "" + b, "flowType", 2))));
        post("/assignFlow/saveParallelDtList", Map.of("workflowId", wf, "nodeId", a, "changeRows", dt,
                "datas", List.of(Map.of("id", dt, "selectNode", "" + b, "mustNodes", "" + b, "noNodes", ""))));
        assertEquals(b + " 2", jdbc.queryForObject("SELECT CONCAT(target_nodeid, ' ', flow_type) FROM wfp_assign_parallel_alone "
                + "WHERE nodeid = ? AND workflowid = ? AND update_time IS NOT NULL", String.class, a, wf));
        assertEquals(b, jdbc.queryForObject("SELECT select_nodeid FROM wfp_assign_parallel_dt WHERE nodeid = ? AND must_multi_node > 0", Long.class, a));
    }

    private void subFlowSet(long wf, long node, String name, String type) {
        post("/subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", name, "triNodeId", "" + node, "triMode", "ONE", "triType", type,
                "triTime", "ARRIVE_NODE", "enable", true, "triOnce", true, "subWfId", "" + wf));
    }

    /** A personal flow made as a user makes one (start and end node, its form); its id. */
    @SuppressWarnings("unchecked")
    private long formFlow() {
        return Long.parseLong(String.valueOf(((Map<String, Object>) post("/baseSet/addForm", Map.of("workflowName", "flow " + System.nanoTime(),
                "belongType", 0, "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()))).get("workflowId")));
    }

    private long startOf(long wf) {
        return jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 0", Long.class, wf);
    }

    @Test
    void subFlowSetsAreSwitchedEditedAndDeletedInPlace() {
        long wf = formFlow();
        long a = startOf(wf);
        subFlowSet(wf, a, "s1", "AUTO");
        subFlowSet(wf, a, "s2", "AUTO");
        List<String> sets = jdbc.queryForList("SELECT id FROM wfp_subset WHERE workflowid = ? ORDER BY tri_name", String.class, wf);
        String detail = jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE subsetid = ?", String.class, sets.get(0));
        assertTrue(String.valueOf(get("/subwfSet/getSetInfo?workflowId=" + wf + "&nodeId=" + a + "&id=" + sets.get(0))).contains("subWfId=[{id=" + wf));
        post("/subwfSet/updateStatus?enable=false&workflowId=" + wf + "&id=" + sets.get(0), null);
        post("/subwfSet/updateTriRule?ruleId=5&workflowId=" + wf + "&id=" + sets.get(1), null);
        post("/subwfSet/saveDiffSubWfDetailSet?createForAnyone=true&workflowId=" + wf + "&id=" + detail, null);
        post("/subwfSet/saveViewSet", Map.of("id", detail, "workflowId", "" + wf, "readSub", true));
        assertEquals("0 1,1 1", jdbc.queryForObject("SELECT GROUP_CONCAT(CONCAT(enable, ' ', tri_once) ORDER BY tri_name) FROM wfp_subset WHERE workflowid = ?", String.class, wf));
        assertEquals("1 1", jdbc.queryForObject("SELECT CONCAT(read_sub, ' ', create_for_anyone) FROM wfp_subsetdetail WHERE id = ?", String.class, detail));
        post("/subwfSet/deleteDiffSubWfSet", Map.of("workflowId", "" + wf, "diffSubWfSetId", List.of(detail)));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_subsetdetail WHERE id = ?", Integer.class, detail));
        post("/subwfSet/deleteSet", Map.of("workflowId", "" + wf, "subWfSetIds", String.join(",", sets)));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_subset WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    private static Map<String, Object> diffRow(String id, String value, long subWf, boolean add) {
        return Map.of("id", id, "isAdd", add, "diffFieldValue", value, "subWfId", "" + subWf);
    }

    @SuppressWarnings("unchecked")
    @Test
    void rowsOfAByValueSubFlowSetAreRenamedKeepingTheirOwnFlags() {
        long wf = formFlow();
        Object set = ((Map<String, Object>) post("/subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", "by value", "triNodeId", "" + startOf(wf),
                "triMode", "ONE", "triType", "AUTO", "triTime", "ARRIVE_NODE", "diffWf", true, "enable", true, "subWfId", "" + wf))).get("id");
        String a = "" + System.nanoTime();
        String b = a + "1";
        Object first = ((Map<String, Object>) post("/subwfSet/saveDefaultSubWfSet", Map.of("workflowId", "" + wf, "subSetId", set, "subWfId", "" + wf,
                "diffSubWfTableDatas", List.of(diffRow(a, "a", wf, true), diffRow(b, "b", wf, true))))).get("id");
        post("/subwfSet/saveDiffSubWfDetailSet?stopCreateNode=true&readMain=true&delOldSubRequest=1&workflowId=" + wf + "&id=" + a, null);
        post("/subwfSet/saveDetailSet", Map.of("id", first, "workflowId", "" + wf, "subSetId", set, "subWfId", "" + wf, "diffSubWfTableDatas", List.of(diffRow(a, "a2", wf, false))));
        post("/subwfSet/saveDefaultSubWfSet", Map.of("id", first, "workflowId", "" + wf, "subSetId", set, "subWfId", "" + wf, "diffSubWfTableDatas", List.of(diffRow(b, "b2", wf, false))));
        assertEquals("a2 1 1 1,b2 1 0 0", jdbc.queryForObject("SELECT GROUP_CONCAT(CONCAT_WS(' ', diff_field_value, del_old_sub_request, stop_create_node, read_main) "
                + "ORDER BY diff_field_value) FROM wfp_subsetdetail WHERE id IN (?, ?)", String.class, a, b));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aDefaultSubFlowChangedToAnotherSubFlowLosesItsFieldMapping() {
        long wf = formFlow();
        Map<String, Object> set = (Map<String, Object>) post("/subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", "default", "triNodeId", "" + startOf(wf),
                "triMode", "ONE", "triType", "AUTO", "triTime", "ARRIVE_NODE", "enable", true, "subWfId", "" + wf));
        String detail = jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE subsetid = ?", String.class, set.get("id"));
        Map<String, Object> body = new HashMap<>(Map.of("id", detail, "workflowId", "" + wf, "subSetId", set.get("id"), "subWfId", "" + wf, "dataRuleId", "77"));
        post("/subwfSet/saveDetailSet", body);
        body.put("subWfId", "" + workflow());
        post("/subwfSet/saveDefaultSubWfSet", body);
        assertEquals(null, jdbc.queryForObject("SELECT dataruleid FROM wfp_subsetdetail WHERE id = ?", String.class, detail));
    }

    @SuppressWarnings("unchecked")
    @Test
    void archiveSetListHoldsTheFlowsSubFlowSets() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        subFlowSet(wf, a, "archived", "AUTO");
        Map<String, Object> table = (Map<String, Object>) get("/subwfArchive/getArchiveSubWfSetList?workflowId=" + wf + "&nodeId=" + a);
        assertEquals(jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE workflowid = ?", String.class, wf),
                ((List<Map<String, Object>>) table.get("data")).get(0).get("subDetailId"), String.valueOf(table));
    }

    @SuppressWarnings("unchecked")
    @Test
    void batchAddedMenusAreDeletedByTheirNode() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        List<Map<String, Object>> added = (List<Map<String, Object>>) post("/nodeMenu/batchAddNodeMenuInfo",
                List.of(Map.of("workflowId", wf, "nodeId", a, "title", "extra", "menutype", "CUSTOM", "useable", 1)));
        assertEquals(Boolean.TRUE, get("/nodeMenu/deleteWfpNodeMenu?nodeId=" + a + "&id=" + added.get(0).get("id")));
        assertEquals("default 1", jdbc.queryForObject("SELECT CONCAT(tenant_key, ' ', delete_type) FROM wfp_node_menu WHERE nodeid = ?", String.class, a));
    }

    /** An operator group of the node (source type 1: its operators, 3: its overtime reminders' receivers) holding the user; its id. */
    @SuppressWarnings("unchecked")
    private Object group(long wf, long node, String name, String sourceType) {
        return ((List<Map<String, Object>>) post("/nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", node, "groupId", -1,
                "reserveGroupId", "" + System.nanoTime(), "groupName", name, "sourceType", sourceType, "isCreate", "0", "deleteDatas", List.of(),
                "itemDatas", List.of(Map.of("groupTypeId", "101", "hrmOperators", "" + USER, "isOpen", true, "nodeId", node, "orders", "0",
                        "signOrder", "1", "workflowId", wf))))).get(0).get("groupId");
    }

    @Test
    void aMatrixInANodesOperatorsIsListedByTheMatrixReferenceCheck() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long matrix = System.nanoTime();
        post("/nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", a, "groupId", -1, "reserveGroupId", "" + System.nanoTime(),
                "groupName", "by matrix", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(),
                "itemDatas", List.of(Map.of("groupTypeId", "401", "objectId", "" + matrix, "isOpen", true, "nodeId", a, "orders", "0", "signOrder", "1", "workflowId", wf))));
        post("/nodeOperator/saveOperatorGroup", Map.of("workflowId", -1, "nodeId", -1, "groupId", -1, "reserveGroupId", "" + System.nanoTime(),
                "groupName", "rule", "operatorRuleInfo", Map.of("name", "rule" + matrix, "status", "1"), "sourceType", "2", "isCreate", "0", "deleteDatas", List.of(),
                "itemDatas", List.of(Map.of("groupTypeId", "401", "objectId", "" + matrix, "isOpen", true, "nodeId", -1, "orders", "0", "signOrder", "1", "workflowId", -1))));
        HrmMatrixReferRemoteTableParam param = new HrmMatrixReferRemoteTableParam();
        param.setMatrixId(matrix);
        param.setCurrent(1);
        param.setPageSize(10);
        List<HrmMatrixReferDataDto> rows = matrixRefer.getReferTable("default", USER, param).getDataPage().getRecords();
        assertEquals(java.util.Set.of("pathnode wf(v1) 节点操作者:a", "rule" + matrix + " 公共操作者规则"),
                rows.stream().map(r -> r.getObj() + " " + r.getDescription()).collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    void eachPersonOfAStartNodesCreatorItemMayCreate() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        post("/nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", start, "groupId", -1, "reserveGroupId", "" + System.nanoTime(),
                "groupName", "creators", "sourceType", "1", "isCreate", "1", "deleteDatas", List.of(),
                "itemDatas", List.of(Map.of("groupTypeId", "101", "hrmOperators", "1,2," + USER, "isOpen", true, "nodeId", start, "orders", "0",
                        "signOrder", "1", "workflowId", wf))));
        assertEquals("1,2," + USER, jdbc.queryForObject("SELECT GROUP_CONCAT(content ORDER BY content) FROM wfp_opt_create WHERE workflowid = ?", String.class, wf));
    }

    @Test
    void aNodesOperatorsLeaveOutItsReminderReceivers() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        group(wf, a, "approvers", "1");
        group(wf, a, "receivers", "3");
        for (String shown : List.of("/nodeBase/getNodeSetForm?nodeId=" + a + "&workflowId=" + wf, "/nodeBase/getNodeList?workflowId=" + wf)) {
            String page = String.valueOf(get(shown));
            assertTrue(page.contains("approvers") && !page.contains("receivers"), page);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void aFormChangeClosesTheCustomFlowReminderAndDropsTheDeletedOnesValuations() {
        long wf = formFlow();
        long a = startOf(wf);
        Object otherForm = jdbc.queryForObject("SELECT relatekey FROM wfp_relateform WHERE workflowid = ?", Long.class, formFlow());
        Object receivers = group(wf, a, "receivers", "3");
        Object overtime = ((Map<String, Object>) ((Map<String, Object>) post("/nodeOvertime/saveOvertime", Map.of("workflowId", wf, "nodeId", a,
                "isUsed", 1))).get("entity")).get("id");
        List<String> reminds = new java.util.ArrayList<>();
        for (int msg : new int[] {1, 0}) {
            reminds.add(String.valueOf(((Map<String, Object>) ((Map<String, Object>) post("/nodeOvertime/saveRemind", Map.of("workflowId", wf, "nodeId", a,
                    "overTimeId", overtime, "remindName", "r" + msg, "flowRemind", 1, "msgRemind", msg, "customWorkflowCreatorType", 1,
                    "remindUserGroupId", receivers))).get("ENTITY")).get("id")));
            post("/nodeOvertime/saveFieldVoluation", List.of(Map.of("id", 0, "remindId", reminds.get(reminds.size() - 1), "toFieldId", 1, "fromFieldId", 2)));
        }
        post("/baseSet/changeRelateForm", Map.of("id", wf, "relateForm", 1, "formId", otherForm));
        assertEquals("0 0", jdbc.queryForObject("SELECT CONCAT(flow_remind, ' ', delete_type) FROM wfp_overtime_dt WHERE id = ?", String.class, reminds.get(0)));
        assertEquals(List.of(0, 1), jdbc.queryForList("SELECT delete_type FROM wfp_remind_field_voluation WHERE remind_id IN (?, ?) ORDER BY remind_id = ?",
                Integer.class, reminds.get(0), reminds.get(1), reminds.get(1)));
    }

    @Test
    void theCreateListCacheIsSwitchedOn() {
        String path = "/nodeOperator/updateCreateWfConfigValueByName?configName=getCreateWorkflowListByCache&value=";
        try {
            assertEquals(1, get(path + "true"));
            assertEquals("true", jdbc.queryForObject("SELECT config_value FROM wfp_sdk_config WHERE config_name = 'getCreateWorkflowListByCache'", String.class));
        } finally {
            get(path + "false");
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNodesConformanceRuleOnTheRequestTitleStopsASubmitThatBreaksIt() {
        long wf = formFlow();
        long start = startOf(wf);
        String base = String.valueOf(((Map<String, Object>) post("/nodeConformance/saveConformance", Map.of("saveType", "base", "workflowId", wf,
                "nodeId", start, "openNodeCheck", 1, "sourceType", 1))).get("conformanceId"));
        long set = System.nanoTime();
        post("/nodeConformance/saveConformance", Map.of("saveType", "set", "currentSteps", 0, "workflowId", wf, "nodeId", start, "sourceType", 1,
                "conformanceId", base, "reverseConformanceSetId", set, "ruleName", "title ok"));
        String conditionApi = "/api/workflow/rule/condition/";
        Object key = ((Map<String, Object>) rest.postForObject(conditionApi + "getConditionSet", Map.of("source", 5, "sourceId", set, "workflowId", wf), Map.class).get("data")).get("mapBaseId");
        rest.postForObject(conditionApi + "saveCondition", Map.of("source", 5, "sourceId", set, "workflowId", wf, "mapBaseId", key, "conditionName", "ok", "relation", 1,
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

    @SuppressWarnings("unchecked")
    @Test
    void theNodeSetFormShowsOvertimeBelowTheNameOfAnApprovalNodeNotOnAForkAndOpensOnMobileForAnUnsavedNode() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long fork = node(wf, "fork", 1);
        jdbc.update("UPDATE wfp_node SET nodeattr = 1 WHERE id = ?", fork);
        java.util.function.Function<String, List<Object>> rows = query -> ((List<List<Map<String, Object>>>) ((Map<String, Object>)
                get("/nodeBase/getNodeSetForm?workflowId=" + wf + query)).get("layout")).stream().map(row -> row.get(0).get("id"))
                .collect(java.util.stream.Collectors.toList());
        List<Object> approval = rows.apply("&nodeId=" + a);
        assertEquals("nodeName", approval.get(0));
        assertTrue(approval.contains("overTimeSet"), approval.toString());
        assertTrue(!rows.apply("&nodeId=" + fork).contains("overTimeSet"));
        assertTrue(rows.apply("&nodeId=" + (fork + 1) + "&ismobile=1&nodeType=1").contains("overTimeSet"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void conformanceSettingsOfANodeNotYetStoredOpenWithTheDefaults() {
        long wf = workflow();
        Map<String, Object> info = (Map<String, Object>) get("/nodeConformance/getConformanceSetConfigInfo?workflowId=" + wf + "&nodeId=" + System.nanoTime() + "&sourceType=1");
        assertEquals(1, ((Map<String, Object>) ((Map<String, Object>) info.get("formData")).get("data")).get("passPopUpPrompt"), String.valueOf(info));
    }

    @SuppressWarnings("unchecked")
    @Test
    void syncingTheArchiveTabToNoChosenNodeLeavesTheOtherNodesTakeBackAlone() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        post("/NodeFlowControlSet/batchUpdateFlowControlSet", List.of(Map.of("id", 0, "workflowId", wf, "nodeId", a, "beforeTakeback", 1, "afterTackback", 1, "allowArchive", 1),
                Map.of("id", 0, "workflowId", wf, "nodeId", b, "beforeTakeback", 0, "afterTackback", 0, "allowArchive", 0)));
        List<Map<String, Object>> added = (List<Map<String, Object>>) post("/nodeMenu/batchAddNodeMenuInfo",
                List.of(Map.of("workflowId", wf, "nodeId", a, "title", "archive", "menutype", "ARICHIVE", "useable", 1)));
        post("/nodeMenu/doSync", Map.of("workflowId", wf, "nodeId", a, "menuId", added.get(0).get("id"), "syncType", 1, "flowNode", "", "isSyncAll", 0));
        assertEquals("0 0 0", jdbc.queryForObject("SELECT CONCAT_WS(' ', beforetakeback, aftertackback, allowarchive) FROM wfp_node_flowcontrol"
                + " WHERE nodeid = ? AND delete_type = 0", String.class, b));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aFeedbackTitleIsSavedAsTheMenusTitle() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        List<Map<String, Object>> added = (List<Map<String, Object>>) post("/nodeMenu/batchAddNodeMenuInfo",
                List.of(Map.of("workflowId", wf, "nodeId", a, "title", "agree", "menutype", "AGREE", "useable", 1)));
        post("/nodeMenu/saveFeedBackSetEditTable", Map.of("menuId", added.get(0).get("id"), "nodeId", a,
                "data", List.of(Map.of("type", "feedback", "customTitle", "Reply needed"))));
        assertEquals("Reply needed", jdbc.queryForObject("SELECT title FROM wfp_node_menu WHERE id = ?", String.class, added.get(0).get("id")));
    }

    @Autowired @Qualifier("workflowPath_OperatorInfoRest") com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest operatorInfo;

    @Test
    void anExclusionOfAStartNodeOperatorSetKeepsThePersonsOfItsOtherSets() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        long kept = wf + 7;
        long other = wf + 8;
        for (long person : new long[] {kept, other}) {
            com.zalmevel.common.hrm.cache.HrmEmployeeComInfo employee = new com.zalmevel.common.hrm.cache.HrmEmployeeComInfo();
            employee.setId(person);
            employee.setUsername("starter " + person);
            employee.setDepartment(100L);
            com.zalmevel.common.hrm.cache.HrmOrgStore.saveEmployee(employee);
        }
        post("/nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", start, "groupId", -1, "reserveGroupId", String.valueOf(wf + 3),
                "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(
                        Map.of("groupTypeId", "101", "hrmOperators", "" + kept, "isOpen", true, "nodeId", start, "orders", "0", "signOrder", "1", "workflowId", wf),
                        Map.of("groupTypeId", "101", "hrmOperators", "" + other, "isOpen", true, "nodeId", start, "orders", "1", "signOrder", "1", "workflowId", wf,
                                "excludeSet", List.of(Map.of("excludeType", 1, "exclude_objId", kept))))));
        // the second set's exclusion removes the person from that set only, not from the first set
        assertEquals(Set.of(kept, other), operatorInfo.getCreateNodeOperator(wf, "default").stream()
                .map(o -> o.getUserId()).collect(java.util.stream.Collectors.toSet()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theArchiveScreensShowEverySubFlowSetAndTheSummaryTime() {
        long wf = formFlow();
        long a = startOf(wf);
        long end = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 3", Long.class, wf);
        post("/subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", "no sub flow yet", "triNodeId", "" + a, "triMode", "ONE", "triType", "AUTO",
                "triTime", "ARRIVE_NODE", "enable", true, "triOnce", true, "subWfId", ""));
        subFlowSet(wf, a, "with sub flow", "AUTO");
        Map<String, Object> table = (Map<String, Object>) get("/subwfArchive/getArchiveSubWfSetList?workflowId=" + wf + "&nodeId=" + end);
        assertEquals(List.of("no sub flow yet", "with sub flow"), ((List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("triName")).toList());
        Map<String, Object> page = (Map<String, Object>) get("/subwfArchive/getSubWfSet?workflowId=" + wf + "&nodeId=" + end);
        assertTrue(String.valueOf(((Map<String, Object>) page.get("sumDetailForm")).get("layout")).contains("items=[sumDetailTime]"), String.valueOf(page));
    }

    @Test
    void aSubFlowSetWhoseCreatorIsAFieldOpensAgain() {
        long wf = formFlow();
        subFlowSet(wf, startOf(wf), "by field", "AUTO");
        String set = jdbc.queryForObject("SELECT id FROM wfp_subset WHERE workflowid = ?", String.class, wf);
        String detail = jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE subsetid = ?", String.class, set);
        post("/subwfSet/saveDiffSubWfDetailSet?creatorType=MAIN_REQ_FIELD&creatorValue=" + System.nanoTime() + "&workflowId=" + wf + "&id=" + detail, null);
        assertTrue(String.valueOf(get("/subwfSet/getDiffSubWfDetailSet?setId=" + set + "&detailSetId=" + detail)).contains("creatorType"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aSubFlowFieldMappingRowWithoutASourceValueStoresNoCustomValue() {
        long wf = formFlow();
        List<Map<String, Object>> rows = List.of(Map.of("targetField", 5, "operateType", 1));
        Map<String, Object> body = Map.of("srcWorkflowId", wf, "targetWorkflowId", wf, "source", "subWorkflow", "data", rows);
        Object mapping = ((Map<String, Object>) post("/subwfSet/saveSubFieldMappingTable", body)).get("fieldMappingId");
        assertEquals(null, jdbc.queryForObject("SELECT custom_value FROM wfp_field_mapping WHERE foreign_key = ? AND delete_type = 0", String.class, mapping));
    }

    /** The result of a POST as employee 2, who holds no right on the test's flows. */
    private Map<String, Object> asUser2(String path, Object body) {
        return call(2, org.springframework.http.HttpMethod.POST, path, body);
    }

    private static Map<String, Object> operatorGroup(long wf, long node, String name, String flag) {
        return Map.of("workflowId", wf, "nodeId", node, "groupId", -1, "reserveGroupId", "" + System.nanoTime(), "groupName", name, "sourceType", "1",
                "isCreate", "0", "deleteDatas", List.of(), flag, 1, "itemDatas", List.of(Map.of("groupTypeId", "101", "hrmOperators", "2", "isOpen", true,
                        "nodeId", node, "orders", "0", "signOrder", "1", "workflowId", wf)));
    }

    @Test
    void anOperatorGroupMarkedBatchOrPublicIsSavedOnlyWithTheRightsOfThatScreen() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        asUser2("/nodeOperator/saveOperatorGroup", operatorGroup(wf, a, "batch", "batchKey"));
        asUser2("/nodeOperator/saveOperatorGroup", operatorGroup(wf, a, "public", "isPub"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_opt_group WHERE workflowid = ?", Integer.class, wf));
        // the batch maintenance screen saves its groups on a new id that names no flow
        post("/nodeOperator/saveOperatorGroup", operatorGroup(wf + 5, wf + 6, "batch", "batchKey"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_opt_group WHERE workflowid = ?", Integer.class, wf + 5));
    }

    @Test
    void aSubFlowSettingOfAnotherFlowIsNotDeletedThroughAFlowTheUserMaintains() {
        long wf = formFlow();
        subFlowSet(wf, startOf(wf), "kept", "AUTO");
        String detail = jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE workflowid = ?", String.class, wf);
        long own = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, delete_type, belong_type) VALUES (?, 'own', 'default', 2, 1, 0, 0)", own);
        asUser2("/subwfSet/deleteDiffSubWfSet", Map.of("workflowId", "" + own, "diffSubWfSetId", List.of(detail)));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_subsetdetail WHERE id = ?", Integer.class, detail));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aConformanceRuleIsDeletedOnlyByAUserWithRightsOnItsFlow() {
        long wf = formFlow();
        long start = startOf(wf);
        Object base = ((Map<String, Object>) post("/nodeConformance/saveConformance", Map.of("saveType", "base", "workflowId", wf,
                "nodeId", start, "openNodeCheck", 1, "sourceType", 1))).get("conformanceId");
        Object set = ((Map<String, Object>) post("/nodeConformance/saveConformance", Map.of("saveType", "set", "currentSteps", 0, "workflowId", wf, "nodeId", start,
                "sourceType", 1, "conformanceId", base, "reverseConformanceSetId", System.nanoTime(), "ruleName", "r"))).get("conformanceSetId");
        String deleted = "SELECT delete_type FROM wfp_conformance_set WHERE id = ?";
        asUser2("/nodeConformance/deleteConformanceSet", Map.of("conformanceSetIds", set, "sourceType", 1));
        assertEquals(0, jdbc.queryForObject(deleted, Integer.class, set));
        post("/nodeConformance/deleteConformanceSet", Map.of("conformanceSetIds", set, "sourceType", 1));
        assertEquals(1, jdbc.queryForObject(deleted, Integer.class, set));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aRiskRuleIsNotDeletedByAUserWithoutTheRiskRuleRightWhoSendsItAsANodeCheck() {
        Object rule = ((Map<String, Object>) post("/nodeConformance/saveConformance", Map.of("saveType", "set", "currentSteps", 0, "sourceType", 0,
                "reverseConformanceSetId", System.nanoTime(), "ruleName", "risk"))).get("conformanceSetId");
        asUser2("/nodeConformance/deleteConformanceSet", Map.of("conformanceSetIds", rule, "sourceType", 1));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_conformance_set WHERE id = ?", Integer.class, rule));
    }

    @Test
    void aNodesTakeBackSettingIsSavedOnlyByAUserWithRightsOnItsFlow() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        asUser2("/NodeFlowControlSet/saveDrawBackForm", Map.of("id", -1, "workflowId", wf, "nodeId", a, "takebackType", "1"));
        post("/NodeFlowControlSet/saveDrawBackForm", Map.of("id", -1, "workflowId", wf, "nodeId", a, "takebackType", "2"));
        assertEquals(List.of("0 1"), jdbc.queryForList("SELECT CONCAT(beforetakeback, ' ', aftertackback) FROM wfp_node_flowcontrol WHERE nodeid = ?", String.class, a));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aReceiverRangeWithASingleSecurityLevelIsSaved() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> saved = (Map<String, Object>) post("/receiverRange/saveReceiverForm", Map.of("workflowId", wf, "nodeId", a, "scene", 1,
                "modetype", 1, "commonId", 0, "objtype", 10, "dept", "100", "seclevel", "10"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_receiver_range_dt WHERE mainid = ?", Integer.class, saved.get("mainId")));
    }

    @Test
    void theRowsOfASummaryRuleAreStoredInTheirOrderFromZero() {
        long wf = formFlow();
        long end = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 3", Long.class, wf);
        subFlowSet(wf, startOf(wf), "summed", "AUTO");
        String detail = jdbc.queryForObject("SELECT d.id FROM wfp_subsetdetail d JOIN wfp_subset s ON d.subsetid = s.id WHERE s.workflowid = ?", String.class, wf);
        post("/subwfArchive/saveSubWfSet?workflowId=" + wf + "&nodeId=" + end, null);
        List<Map<String, Object>> rows = List.of(Map.of("targetField", 5, "operateType", 1, "srcField", "a"), Map.of("targetField", 6, "operateType", 1, "srcField", "b"));
        post("/subwfArchive/saveSumRuleData", Map.of("workflowId", "" + wf, "nodeId", "" + end, "subDetailId", detail,
                "formTableDatas", List.of(Map.of("formtableId", "7")), "fieldMappingDatas", Map.of("7", rows)));
        assertEquals("0,1", jdbc.queryForObject("SELECT GROUP_CONCAT(m.order_id ORDER BY m.order_id) FROM wfp_field_mapping m JOIN wfp_sub_wf_sum_set s "
                + "ON m.foreign_key = s.data_rule_id JOIN wfp_nodesub n ON s.archive_set_id = n.id WHERE n.workflowid = ? AND m.delete_type = 0", String.class, wf));
    }
}
