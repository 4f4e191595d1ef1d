package com.zalmevel.workflow.pathdef.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.teams.api.remote.RemoteTenantServiceStandIn;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddOperationRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's path settings (path/...): add operations, settings saved again, time limits, control, recycle bin, open API. */
class PathSettingsJobsTest extends PathdefJobsTestBase {

    private static final String PATHDEF_API = "/api/bs/workflow/pathdef/";

    @Autowired WfpAddOperationRest addOperationRest;
    @Autowired RemoteTenantServiceStandIn tenants;

    private Map<String, Object> addOperation(long id, String name, int triggerMode, List<?> objs) {
        return post(PATHDEF_API + "addOperation/addAddOperation", Map.of("id", id, "workflowId", wf, "addOperationName", name,
                "triggerMode", triggerMode, "objList", objs, "performList", List.of()));
    }

    private void tenantRecord() {
        if (tenants.loadTenant("default") == null) {
            TenantImpl tenant = new TenantImpl();
            tenant.setTenantKey("default");
            tenants.saveTenant(tenant);
        }
    }

    @Test
    void addOperationsAreListedReadAndRunByTheirFlowAndTrigger() {
        tenantRecord();
        assertEquals(false, addOperation(wf, "op1", 3, List.of(Map.of("id", node))).get("isRepeat"));
        assertEquals(false, addOperation(wf + 1, "op2", 1, List.of()).get("isRepeat"));
        assertEquals(true, addOperation(wf + 2, "op1", 1, List.of()).get("isRepeat"));
        assertEquals(false, at(post(PATHDEF_API + "addOperation/updateAddOperation", Map.of("id", wf, "workflowId", wf, "addOperationName", "op1",
                "triggerMode", 3, "objList", List.of(), "performList", List.of())), "isRepeat"));
        List<Map<String, Object>> list = at(get(PATHDEF_API + "addOperation/getAddOperation?workflowId=" + wf), "data");
        assertEquals(java.util.Arrays.asList(null, "op1", "op2"), list.stream().map(m -> m.get("name")).collect(java.util.stream.Collectors.toList())); // the add card first
        assertEquals("op2", at(get(PATHDEF_API + "addOperation/getAddOperationDetail?workflowId=" + wf + "&id=" + (wf + 1)), "valueData", "addOperationName"));
        assertEquals(wf, addOperationRest.getExecuteAddOperation(wf, WfpOperationTriggerModeEnum.SUBMIT, 1).get(0).getId());
    }

    @Test
    void commentRemindAndArchiveSettingsAreUpdatedOnTheSecondSave() {
        for (int i = 0; i < 2; i++) {
            post(PATHDEF_API + "commentset/saveCommentSet", Map.of("workflowId", wf, "enableComment", i, "commentdisplayTypeDTO", "" + i, "displayReplyDTO", List.of()));
            post(PATHDEF_API + "baseSet/saveRemindConfigForm", Map.of("workflowId", wf, "remindType", i == 0 ? List.of() : List.of("0"), "defaultRemindType", List.of()));
            post(PATHDEF_API + "functionManager/updateArchiveCfg", Map.of("workflowId", wf, "allowTackback", i));
        }
        assertEquals(Map.of("enable_comment", 1, "comment_display_type", 1, "sms_remind", 1, "allowtackback", 1),
                jdbc.queryForMap("SELECT c.enable_comment, c.comment_display_type, r.sms_remind, a.allowtackback FROM wfp_comment_set c, wfp_remind_config r, wfp_archive a"
                        + " WHERE c.workflowid = ? AND r.workflowid = c.workflowid AND a.workflowid = c.workflowid", wf));
    }

    @Test
    void remindTextsEditedOnOneFlowAreNotTheDefaultsOfAnother() {
        String read = PATHDEF_API + "baseSet/getNodesRemindConfig";
        List<Map<String, Object>> rows = at(post(read, Map.of("workflowId", "" + wf, "contentType", "0", "scence", "0")), "tableData");
        Map<String, Object> edited = new java.util.HashMap<>(rows.get(0));
        edited.put("content", "edited" + wf);
        assertEquals(true, post(PATHDEF_API + "baseSet/updateDefRemindConfig", Map.of("workflowId", "" + wf, "contentType", "0", "scence", "0", "nodeId", "-1",
                "wfpRemindContents", List.of(edited), "wfpRemindContentLog", List.of())));
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'other', 'default', 1, 1)", wf + 7);
        List<Map<String, Object>> other = at(post(read, Map.of("workflowId", "" + (wf + 7), "contentType", "0", "scence", "0")), "tableData");
        assertEquals(rows.size(), other.size());
        assertTrue(other.stream().noneMatch(r -> ("edited" + wf).equals(r.get("content"))));
    }

    @Test
    void titleConfigWithAListTitleIsRead() {
        post(PATHDEF_API + "titleConfig/updateListTitle", Map.of("workflowId", "" + wf, "listTitle", "#-100# " + wf));
        assertEquals("#-100# " + wf, at(get(PATHDEF_API + "titleConfig/getWfpTitleConfig?workflowId=" + wf), "listCustomContent"));
    }

    @Test
    void aFlowWithoutStoredTitleItemsShowsTheDefaultTitleFormat() {
        assertEquals(11, ((List<?>) at(get(PATHDEF_API + "defTitleFormat/getwfpDeftitleFormat?workflowId=" + wf), "datas")).size());
    }

    @Test
    void timeLimitRemindersAreListedPerSettingAndDeleted() {
        for (long mainid : new long[]{wf, wf + 1}) {
            post(PATHDEF_API + "approveLimitTime/saveRemindConfig", Map.of("workflowid", wf, "mainid", mainid, "remindName", "r" + mainid, "remindHour", 2));
        }
        String list = PATHDEF_API + "approveLimitTime/getLimitTimeRemindList?mainid=" + wf;
        List<Map<String, Object>> rows = at(get(list), "data");
        assertEquals(List.of("r" + wf), rows.stream().map(m -> m.get("remindName")).collect(java.util.stream.Collectors.toList()));
        assertEquals(true, at(post(PATHDEF_API + "approveLimitTime/deleteLimitTimeRemind?workflowid=" + wf + "&deleteIds=" + rows.get(0).get("id"), null), "result"));
        assertEquals(List.of(), at(get(list), "data"));
    }

    @Test
    void aTimeLimitReminderIsEditedByTheIdItsFormHandsOut() {
        Map<String, Object> saved = post(PATHDEF_API + "approveLimitTime/saveRemindConfig", Map.of("workflowid", wf, "mainid", wf, "remindName", "old", "remindHour", 2));
        Object id = at(saved, "entity", "id");
        assertEquals(true, at(post(PATHDEF_API + "approveLimitTime/saveRemindConfig", Map.of("id", id, "workflowid", wf, "mainid", wf, "remindName", "new", "remindHour", 2)), "result"));
        assertEquals("new", jdbc.queryForObject("SELECT remind_name FROM wfp_limittime_dt WHERE id = ?", String.class, id));
    }

    @Test
    void timeLimitSettingsAndRemindersAreChangedOnlyByAUserWithRightsOnTheirFlow() {
        String api = PATHDEF_API + "approveLimitTime/";
        post(api + "saveLimitTime", Map.of("id", wf, "workflowId", wf, "isUsed", 1, "limitTimeMinute", 2));
        Object remind = at(post(api + "saveRemindConfig", Map.of("workflowid", wf, "mainid", wf, "remindName", "r", "remindHour", 2)), "entity", "id");
        long own = wf + 7;
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, delete_type, belong_type) VALUES (?, 'own', 'default', 2, 1, 0, 0)", own);
        for (long sent : new long[]{wf, own}) {
            call(2, HttpMethod.POST, api + "saveLimitTime", Map.of("id", wf, "workflowId", sent, "isUsed", 0, "limitTimeMinute", 9));
            call(2, HttpMethod.POST, api + "deleteLimitTimeRemind?workflowid=" + sent + "&deleteIds=" + remind, null);
        }
        assertEquals(wf + "/1/2", jdbc.queryForObject("SELECT CONCAT(workflowid, '/', is_used, '/', limit_time_minute) FROM wfp_limittime WHERE id = ?", String.class, wf));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_limittime_dt WHERE id = ?", Integer.class, remind));
    }

    @Test
    void authorityControlListsTheNodesOfAFlowWithoutSettings() {
        List<Map<String, Object>> nodes = at(get(PATHDEF_API + "authorityControl/getControlList?workflowId=" + wf), "nodeConfig");
        assertEquals(List.of(Map.of("id", "" + node, "nodeName", "n", "configId", "", "forbidModifyBase", false, "forbidDeleteNode", false)), nodes);
        assertEquals("", at(get(PATHDEF_API + "authorityControl/getControlList?workflowId=" + wf), "workflowConfig", "configId"));
    }

    @Test
    void theShareSettingsFormIsBuiltForAFlowWithoutARelatedForm() {
        assertTrue(((Map<?, ?>) at(get(PATHDEF_API + "ShareConfig/getForm?workflowId=" + wf + "&belongType=1"), "items")).size() > 0);
    }

    @Test
    void aPlanSettingStoredWithEmptyTrailingFrequencyPartsIsShown() {
        jdbc.update("INSERT INTO wfp_plan_config (id, tenant_key, workflowid, delete_type, frequency) VALUES (?, 'default', ?, 0, 'everyday-1---')", wf, wf);
        assertEquals("{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"\",\"item4\":\"\",\"item5\":\"\",\"item6\":\"\"}",
                at(get(PATHDEF_API + "wfpPlanConfig/getWfpPlanConfigForm?workflowId=" + wf), "data", "frequency"));
    }

    @Test
    void recycleBinListsADeletedPersonalFlowAndOpenApiFindsFlowsByName() {
        jdbc.update("UPDATE wfp_base SET delete_type = 1, belong_type = 0, delete_user = 1, workflowname = ? WHERE id = ?", "bin" + wf, wf);
        assertTrue(String.valueOf((Object) post(PATHDEF_API + "baseSet/getPcRecycleList", Map.of("current", 1, "pageSize", 1000))).contains("bin" + wf));
        assertTrue((int) at(post(PATHDEF_API + "baseSet/getRecycleListTotal", Map.of()), "total") > 0);
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, ?, 'default', 1, 1)", wf + 5, "open" + wf);
        Map<String, Object> found = rest.postForObject("/sapi/workflow/pathdef/openapi/getBaseInfoByCondition", Map.of("userid", 1, "workflowName", "open" + wf), Map.class);
        assertEquals(List.of("open" + wf), ((List<Map<String, Object>>) found.get("baseInfoList")).stream().map(m -> m.get("workflowName")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void aUserWithoutTheMenuRightListsOnlyTheFlowsTheyMaintain() {
        jdbc.update("UPDATE wfp_base SET workflowname = ? WHERE id = ?", "kept" + wf, wf);
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, ?, 'default', 1, 1)", wf + 7, "kept" + wf + "b");
        post(PATHDEF_API + "authSet/editForm", Map.of("workflowId", wf, "src", "baseSet", "maintenance", List.of(Map.of("id", "2", "_entityType", "user"))));
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("X-User-Id", "2");
        Map<String, Object> body = Map.of("searchParams", Map.of("quickSearchDatas", Map.of("workflowName", "kept" + wf)));
        Map<String, Object> list = rest.exchange(PATHDEF_API + "baseSet/getBaseInfoList", HttpMethod.POST, new org.springframework.http.HttpEntity<>(body, headers), Map.class).getBody();
        List<Map<String, Object>> rows = at(list, "data", "data");
        assertEquals(List.of("" + wf), rows.stream().map(r -> r.get("id")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void aDeletedFlowWithAFormRangeIsRestoredFromTheRecycleBin() {
        long flow = Long.parseLong(at(post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "restored " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of())), "workflowId"));
        long form = jdbc.queryForObject("SELECT relatekey FROM wfp_relateform WHERE workflowid = ?", Long.class, flow);
        post(PATHDEF_API + "formRange/saveRangeList", Map.of("workflowId", flow, "datas", "[{\"id\":\"" + (wf + 7) + "\",\"add\":1,\"relateFormRange\":\"" + form
                + "\",\"isDefault\":\"true\",\"enable\":\"true\"}]"));
        assertEquals(true, at(post(PATHDEF_API + "baseSet/deletePath?workflowId=" + flow, null), "status"));
        assertEquals(true, post(PATHDEF_API + "baseSet/operateRecycle/rollback", Map.of("workflowId", flow)));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_base WHERE id = ?", Integer.class, flow));
    }

    @Test
    void twoFormRangesAddedWithoutIdsAreBothSaved() {
        long flow = Long.parseLong(at(post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "ranges " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of())), "workflowId"));
        long form = jdbc.queryForObject("SELECT relatekey FROM wfp_relateform WHERE workflowid = ?", Long.class, flow);
        String row = "{\"id\":\"\",\"add\":1,\"relateFormRange\":\"" + form + "\",\"enable\":\"true\"}";
        String count = "SELECT COUNT(*) FROM wfp_relateform_range WHERE workflowid = ? AND delete_type = 0";
        int before = jdbc.queryForObject(count, Integer.class, flow);
        assertEquals(true, at(post(PATHDEF_API + "formRange/saveRangeList", Map.of("workflowId", flow, "datas", "[" + row + "," + row + "]")), "status"));
        assertEquals(before + 2, jdbc.queryForObject(count, Integer.class, flow));
    }

    @Test
    void theAddOperationOrderIsSwappedAndTheOperationsKept() {
        tenantRecord();
        addOperation(wf, "op1", 3, List.of(Map.of("id", node)));
        addOperation(wf + 1, "op2", 1, List.of());
        post(PATHDEF_API + "addOperation/updateAddOperationOrder", List.of(Map.of("id", wf, "workflowId", wf, "orderId", 2), Map.of("id", wf + 1, "workflowId", wf, "orderId", 1)));
        List<Map<String, Object>> list = at(get(PATHDEF_API + "addOperation/getAddOperation?workflowId=" + wf), "data");
        assertEquals(java.util.Arrays.asList(null, "op2", "op1"), list.stream().map(m -> m.get("name")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void anEditedAddOperationKeepsItsPlaceInTheOrderAndStaysOpen() {
        tenantRecord();
        addOperation(wf, "op1", 1, List.of());
        addOperation(wf + 1, "op2", 1, List.of());
        post(PATHDEF_API + "addOperation/updateAddOperationOrder", List.of(Map.of("id", wf + 1, "workflowId", wf, "orderId", 0), Map.of("id", wf, "workflowId", wf, "orderId", 1)));
        post(PATHDEF_API + "addOperation/updateAddOperation", Map.of("id", wf, "workflowId", wf, "addOperationName", "op1 renamed", "triggerMode", 1, "objList", List.of(), "performList", List.of()));
        assertEquals("1/1", jdbc.queryForObject("SELECT CONCAT(order_id, '/', is_open) FROM wfp_addoperation WHERE id = ?", String.class, wf));
    }

    @Test
    void sixFlowsCreatedAtTheSameMomentAreAllKept() throws Exception {
        java.util.concurrent.atomic.AtomicInteger n = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.Callable<Object> create = () -> post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "together " + wf + " " + n.incrementAndGet(),
                "belongType", 0, "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        for (java.util.concurrent.Future<Object> made : java.util.concurrent.Executors.newFixedThreadPool(6).invokeAll(java.util.Collections.nCopies(6, create))) {
            made.get();
        }
        assertEquals(6, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base WHERE workflowname LIKE ? AND delete_type = 0", Integer.class, "together " + wf + " %"));
    }

    @Test
    void theTitleConfigIsDeleted() {
        post(PATHDEF_API + "titleConfig/saveWfpTitleConfig", Map.of("workflowId", "" + wf, "allowSubmitName", 1));
        assertEquals(true, ok(HttpMethod.DELETE, PATHDEF_API + "titleConfig/deleteWfpTitleConfig?workflowId=" + wf, null));
    }

    @Test
    void aHistorySettingSavedWithNoFieldsIsDeleted() {
        post(PATHDEF_API + "historyRecord/saveConfig", Map.of("workflowId", wf, "enabled", 1));
        assertEquals(true, ok(HttpMethod.DELETE, PATHDEF_API + "historyRecord/deleteConfig?workflowId=" + wf, null));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_history_record WHERE workflowid = ?", Integer.class, wf));
    }

    /** The result of a call as employee 2, who holds no right on the test's flow. */
    private Map<String, Object> asUser2(HttpMethod method, String path, Object body) {
        return call(2, method, path, body);
    }

    @Test
    void theUrgencyLevelsOfAFlowAreChangedOnlyByAUserWithRightsOnIt() {
        String api = PATHDEF_API + "wfpListTitleLevel/";
        post(api + "addListTitleLevel", List.of(Map.of("workflowId", "" + wf, "levelid", "1", "enabled", true, "levelColor", "red")));
        asUser2(HttpMethod.POST, api + "addListTitleLevel", List.of(Map.of("workflowId", "" + wf, "levelid", "2", "enabled", true, "levelColor", "blue")));
        asUser2(HttpMethod.DELETE, api + "deleteListTitleLevel?workflowId=" + wf, null);
        assertEquals(List.of("red"), jdbc.queryForList("SELECT level_color FROM wfp_listtitle_level WHERE workflow_id = ? AND delete_type = 0", String.class, wf));
    }

    @Test
    void aShareTemplateIsSavedOnlyByAUserWithRightsOnItsFlow() {
        Map<String, Object> body = Map.of("shareTargetList", List.of(Map.of("shareType", 1, "shareObjId", 3, "permissionTypeList", List.of(1))),
                "shareSourceList", List.of(Map.of("requestid", wf + 5, "workflowid", wf)));
        assertEquals(true, post("/saveTemplate", body));
        assertTrue(!Integer.valueOf(200).equals(asUser2(HttpMethod.POST, "/saveTemplate", body).get("code")));
    }

    @Test
    void takeBackSettingIsUpdatedOnTheSecondSave() {
        String u = PATHDEF_API + "functionManager/updateRetractManager";
        post(u, Map.of("workflowId", wf, "allowNodesData", List.of(), "beAllowNodesData", List.of(), "allowRemind", 1));
        assertEquals(1, ((Number) at(post(u, Map.of("workflowId", wf, "allowNodesData", List.of(), "beAllowNodesData", List.of(), "remarkRequired", 1)), "row")).intValue());
        assertEquals("0/1", jdbc.queryForObject("SELECT CONCAT(allowremind, '/', remarkrequired) FROM wfp_withdraw_config WHERE workflowid = ? AND delete_type = 0", String.class, wf));
    }
}
