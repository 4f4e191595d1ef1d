package com.zalmevel.workflow.list.requestlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 059_list's settings and list operations through the program: custom query types, monitor types and settings, the monitor list, no-disturb and export. */
class ListSettingsJobsTest extends ListTestSupport {

    private static final String LIST = "/api/workflow/list";

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    @Autowired
    private WflCommonConfig config;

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

    /** A monitor setting of the monitor type, made as an admin, giving the person the view and intervene rights on the flows. */
    private String monitorSetting(String name, long typeId, long person, List<Long> flows) {
        return (String) ok(HttpMethod.POST, LIST + "/monitorsetting/addMonitorRecord", Map.of("monitorName", name, "monitorTypeId", typeId,
                "targetType", 0, "targetValue", List.of(person), "sourceType", 0, "sourceValue", List.of(), "sourceSubType", 1,
                "sourceSubValue", flows, "permissionSetType", 0, "permissionTypeList", List.of(1, 4)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void monitorSettingsAreListedForTheAdmin() {
        makeAdmin();
        long typeId = ((Number) ok(HttpMethod.POST, LIST + "/monitortypesetting/addMonitorType", Map.of("monitorTypeName", "t " + user,
                "monitorTypeDesc", "d", "sortNum", 1))).longValue();
        String first = monitorSetting("monitor a " + user, typeId, user, List.of(id()));
        String second = monitorSetting("monitor b " + user, typeId, user, List.of(id()));
        Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/monitorsetting/getMonitorRecord", Map.of("current", 1, "pageSize", 10, "monitorType", typeId));
        List<Object> ids = ((List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("monitorId")).collect(Collectors.toList());
        assertEquals(Set.of(first, second), Set.copyOf(ids));
        // by (part of) its name
        table = okMap(HttpMethod.POST, LIST + "/monitorsetting/getMonitorRecord", Map.of("current", 1, "pageSize", 10, "monitorName", "itor b " + user));
        assertEquals(List.of(second), ((List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("monitorId")).collect(Collectors.toList()));
    }

    @Test
    void deletingAMonitorSettingLeavesTheRightsOfTheOthers() {
        makeAdmin();
        long monitor = id();
        employee(monitor);
        long flow = id();
        long request = request("done", user, user, flow, "monitored " + user);
        String mine = monitorSetting("mine " + user, 0L, user, List.of(flow));
        monitorSetting("his " + user, 0L, monitor, List.of(flow));
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/monitorsetting/deleteMonitorRecord", Map.of("monitorId", mine)));
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(monitor));
        assertEquals("[\"VIEW\",\"INTERVENE\"]", rest.exchange(LIST + "/monitorsetting/findMonitorPermission?requestId=" + request, HttpMethod.GET,
                new HttpEntity<>(headers), String.class).getBody());
    }

    @SuppressWarnings("unchecked")
    @Test
    void monitorListHoldsOnlyTheRequestsOfTheFlowsAMonitorSettingGives() {
        makeAdmin();
        long monitor = id();
        long plain = id();
        employee(monitor);
        employee(plain);
        long flow = id();
        long watched = request("done", user, user, flow, "watched " + user);
        request("done", user, user, id(), "not watched " + user);
        monitorSetting("monitor list " + user, 0L, monitor, List.of(flow));
        Map<String, Object> page = Map.of("params", Map.of(), "current", 1, "pageSize", 10);
        Map<String, Object> table = (Map<String, Object>) call(HttpMethod.POST, LIST + "/data/getMonitorListData", page, monitor).get("data");
        assertEquals(List.of(String.valueOf(watched)), ((List<Map<String, Object>>) table.get("data")).stream()
                .map(r -> String.valueOf(r.get("requestid"))).collect(Collectors.toList()));
        Map<String, Object> total = (Map<String, Object>) call(HttpMethod.POST, LIST + "/total/getMonitorListTotal", page, plain).get("data");
        assertEquals(0, ((Number) total.get("total")).intValue(), String.valueOf(total));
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
        // the batch export service has made the file: the refresh finds the export done and download gives the file
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/export/refreshExportStatus?reportTypeId=2001&reportTypeDetailId=0", null));
        Map<String, Object> file = okMap(HttpMethod.GET, LIST + "/export/download?exportId=" + rows.get(0).get("id"), null);
        assertTrue(((Number) file.get("size")).longValue() > 0 && "xlsx".equals(file.get("type")), String.valueOf(file));
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/export/removes?exportIds=" + rows.get(0).get("id"), null));
        assertTrue(((List<?>) okMap(HttpMethod.GET, history, null).get("displayData")).isEmpty());
    }

    @Test
    void noDisturbSaveKeepsOneSettingOfTheUserInSimpleMode() {
        Map<String, Object> set = new HashMap<>(Map.of("operateTypes", List.of(), "remindByTimed", false, "remindByQuantitive", true,
                "quantitiveNum", 7, "remindWays", List.of("1"), "weekdayOnly", true, "openSummaryFlow", false));
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/nodisturb/saveOrUpdateNoDistrubSet", set));
        long extra = id();
        jdbc.update("INSERT INTO wfl_no_disturb_set (id, user_id, module_type, delete_type, tenant_key) VALUES (?, ?, 0, 0, 'default')", extra, user);
        set.put("quantitiveNum", 8);
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/nodisturb/saveOrUpdateNoDistrubSet", set));
        assertEquals(3, jdbc.queryForObject("SELECT delete_type FROM wfl_no_disturb_set WHERE id = ?", Integer.class, extra));
        assertEquals(List.of(Map.of("quantitive_num", 8, "advanced_mode", 0)), jdbc.queryForList(
                "SELECT quantitive_num, advanced_mode FROM wfl_no_disturb_set WHERE user_id = ? AND delete_type = 0", user));
    }

    @SuppressWarnings("unchecked")
    @Test
    void commonPhrasesAreCreatedAndListed() {
        ok(HttpMethod.POST, LIST + "/comment/createCommonComment", Map.of("content", "agreed"));
        ok(HttpMethod.POST, LIST + "/comment/createCommonComment", Map.of("content", "please revise"));
        List<Map<String, Object>> phrases = (List<Map<String, Object>>) ok(HttpMethod.GET, LIST + "/comment/getCommonComment", null);
        assertEquals(Set.of("agreed", "please revise"), phrases.stream().map(p -> p.get("content")).collect(Collectors.toSet()));
    }

    @Test
    void interveneLogOfTheMonitoredFlowIsCounted() {
        long workflowId = id();
        long monitor = id();
        jdbc.update("INSERT INTO wfc_monitor_set (id, monitor_name, module, tenant_key) VALUES (?, 'm', 0, 'default')", monitor);
        jdbc.update("INSERT INTO wfc_monitor_wfid (id, monitor_id, workflow_id, tenant_key) VALUES (?, ?, ?, 'default')", id(), monitor, workflowId);
        jdbc.update("INSERT INTO wfc_monitor_user_set (id, monitor_id, target_id, tenant_key) VALUES (?, ?, ?, 'default')", id(), monitor, user);
        for (String name : List.of("intervened a", "intervened b")) {
            jdbc.update("INSERT INTO wfc_request_intervention_log (id, flow_request, creator, operator_name, create_time, tenant_key) VALUES (?, ?, ?, 'x', NOW(), 'default')",
                    id(), request("done", user, user, workflowId, name), user);
        }
        assertEquals(2, ((Number) okMap(HttpMethod.POST, LIST + "/monitor/getInterveLogTotal", Map.of()).get("total")).intValue());
        assertEquals(2, ((Number) okMap(HttpMethod.POST, LIST + "/monitor/getInterveLogData", Map.of("current", 1, "pageSize", 10)).get("total")).intValue());
        // searched by name: one request, or none
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/monitor/getInterveLogTotal", Map.of("requestname", "intervened a")).get("total")).intValue());
        assertEquals(0, ((Number) okMap(HttpMethod.POST, LIST + "/monitor/getInterveLogTotal", Map.of("requestname", "no such request")).get("total")).intValue());
    }

    @Test
    void superviseRebuildWorksThroughTheFlowsRequests() throws InterruptedException {
        makeAdmin();
        long workflowId = id();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, module, delete_type) VALUES (?, 'sv', 'default', ?, 1, 0, 0)", workflowId, user);
        request("todo", user, user, workflowId, "supervised a");
        request("todo", user, user, workflowId, "supervised b");
        assertEquals(2, ((Number) ok(HttpMethod.POST, LIST + "/supervisesetting/rebuildSupervise/" + workflowId, null)).intValue());
        Map<String, Object> progress = Map.of();
        for (int i = 0; i < 50 && !Boolean.TRUE.equals(progress.get("finished")); i++) {
            Thread.sleep(200);
            progress = okMap(HttpMethod.GET, LIST + "/supervisesetting/getBuildProcess/" + workflowId, null);
        }
        assertEquals(Boolean.TRUE, progress.get("finished"), String.valueOf(progress));
    }

    @Test
    void titlesAreRebuiltFromTheirHtmlOverMorePagesThanOne() {
        String saved = config.getCanBuildCorrectReqNamePageCount();
        List<Long> requests = List.of(request("todo", user, user, 59206, "html a"), request("todo", user, user, 59206, "html b"),
                request("todo", user, user, 59206, "html c"));
        String ids = requests.stream().map(String::valueOf).collect(Collectors.joining(","));
        jdbc.update("UPDATE wfc_requestbase SET requestnamehtml = '<span>titled</span>', requestnametitle = requestname WHERE requestid IN (" + ids + ")");
        try {
            config.setCanBuildCorrectReqNamePageCount("1");
            // as the system admin (user 1)
            Map<String, Object> answer = call(HttpMethod.POST, LIST + "/correct/buildCorrectRequestNameTitleByHtml?requestIds=" + ids, null, 1);
            assertEquals(3, answer.get("data"), String.valueOf(answer));
        } finally {
            config.setCanBuildCorrectReqNamePageCount(saved);
        }
        assertEquals(List.of("titled", "titled", "titled"), jdbc.queryForList(
                "SELECT requestnametitle FROM wfc_requestbase WHERE requestid IN (" + ids + ")", String.class));
    }

    @Test
    void requestNameRebuildIsAllowedInsideTheConfiguredHoursOnly() {
        makeAdmin();
        String saved = config.getInitTimeRange();
        LocalTime now = LocalTime.now();
        try {
            config.setInitTimeRange(now.minusHours(1).format(HH_MM) + "," + now.plusHours(1).format(HH_MM));
            ok(HttpMethod.POST, LIST + "/requestname/checkParams", Map.of("fromBasis", false));
            config.setInitTimeRange(now.plusHours(1).format(HH_MM) + "," + now.plusHours(2).format(HH_MM));
            assertTrue(String.valueOf(call(HttpMethod.POST, LIST + "/requestname/checkParams", Map.of("fromBasis", false)).get("msg")).contains("时间段"));
        } finally {
            config.setInitTimeRange(saved);
        }
    }

    @Test
    void listInitRebuildsTheGivenRequestsRows() {
        long request = request("todo", user, user, 59203, "rebuilt");
        jdbc.update("DELETE FROM wfc_operate_todo WHERE requestid = ?", request);
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, receivedatetime, tenant_key) VALUES (?, ?, 59203, ?, ?, 0, NOW(), 'default')",
                id(), request, user, user);
        Map<String, Object> answer = okMap(HttpMethod.POST, LIST + "/init", Map.of("tenantKey", "default", "correctRequestids", List.of(request)));
        assertFalse(answer.containsKey("msg"), String.valueOf(answer));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_operate_todo WHERE requestid = ? AND userid = ? AND delete_type = 0", Integer.class, request, user));
    }

    @Test
    void listSearchDataIsRebuiltForTheGivenRequests() {
        long first = request("todo", user, user, 59204, "search rebuilt a");
        long second = request("done", user, user, 59204, "search rebuilt b");
        // as the system admin (user 1)
        Map<String, Object> answer = call(HttpMethod.POST, LIST + "/correct/buildCorrectEsData?requestIds=" + first + "," + second, null, 1);
        assertEquals(2, answer.get("data"), String.valueOf(answer));
    }

    @SuppressWarnings("unchecked")
    @Test
    void flowCentresFeedbackPanelHoldsTheRequestAnotherCommentedSinceTheUserViewedIt() throws InterruptedException {
        long requestId = request("done", user, user, 59121, "fed back");
        jdbc.update("UPDATE wfc_operate_done SET viewdatetime = NOW() - INTERVAL 1 HOUR, needwfback = 1 WHERE requestid = ?", requestId);
        commentedByAnother(requestId, 59121, "looked at it");
        List<Map<String, Object>> panel = List.of();
        for (int i = 0; i < 30 && panel.isEmpty(); i++) {
            Thread.sleep(100);
            panel = (List<Map<String, Object>>) okMap(HttpMethod.POST, LIST + "/flowcenter/getFeedBackListData", Map.of()).get("data");
        }
        assertEquals(List.of(String.valueOf(requestId), "looked at it"), panel.isEmpty() ? List.of()
                : List.of(String.valueOf(panel.get(0).get("requestid")), String.valueOf(panel.get(0).get("remark_html"))), String.valueOf(panel));
    }

    @SuppressWarnings("unchecked")
    @Test
    void flowCentresOverviewComparesWithTheSamePeriodOfTheYearBefore() {
        request("todo", user, user, 59122, "this month");
        List<Map<String, Object>> cards = (List<Map<String, Object>>) okMap(HttpMethod.POST, LIST + "/flowcenter/getSummaryDatas", Map.of()).get("data");
        Map<String, Object> mine = cards.stream().filter(c -> "mine".equals(c.get("key"))).findFirst().orElseThrow();
        // nothing was started a year before, so there is no ratio
        assertEquals(List.of("1", "0"), List.of(mine.get("statContent"), mine.get("compToPercent")), String.valueOf(mine));
    }

    @SuppressWarnings("unchecked")
    @Test
    void todoCentreWithItsOnlyTabHiddenOpensOnTheAllTab() {
        request("todo", user, user, 59123, "to do");
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/flowcenter/saveSetting",
                Map.of("dimension", "todo", "displayTabDatas", List.of(Map.of("id", "0", "enable", false)))));
        Map<String, Object> tabs = okMap(HttpMethod.POST, LIST + "/flowcenter/getTodoCenterCounts", Map.of());
        assertEquals(List.of("0", List.of()), List.of(tabs.get("currentTab"), tabs.get("tabDatas")), String.valueOf(tabs));
        Map<String, Object> data = okMap(HttpMethod.POST, LIST + "/flowcenter/getTodoCenterListData", Map.of());
        assertTrue(String.valueOf(data).contains("to do"), String.valueOf(data));
    }

    @Test
    void listSearchDataIsRebuiltPageByPageForOtherSystemsRequestsToo() {
        long own = request("todo", user, user, 59205, "search paged");
        long outside = id();
        jdbc.update("INSERT INTO wfl_iut_request_base (request_id, request_name, tenant_key) VALUES (?, 'outside a', 'default'), (?, 'outside b', 'default')",
                outside, outside + 1);
        Map<String, Object> answer = call(HttpMethod.POST, LIST + "/correct/buildCorrectEsData?pageSize=1&requestIds=" + own + "," + outside + "," + (outside + 1), null, 1);
        assertEquals(3, answer.get("data"), String.valueOf(answer));
    }

    @Test
    void homeCardSettingIsSavedAndReadBack() throws Exception {
        // the save is a GET with a JSON body, which the test's RestTemplate does not send
        String cards = "{\"overView\":{\"disPlay\":true,\"order\":2},\"todoCenter\":{\"disPlay\":false,\"order\":1}}";
        HttpResponse<String> saved = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(rest.getRootUri() + LIST + "/flowcenter/saveWfHomeConfig"))
                .header("X-User-Id", String.valueOf(user)).header("Content-Type", "application/json")
                .method("GET", HttpRequest.BodyPublishers.ofString(cards)).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(saved.body().contains("\"data\":true"), saved.body());
        Map<String, Object> read = okMap(HttpMethod.GET, LIST + "/flowcenter/getWfHomeConfig", null);
        assertEquals(Map.of("disPlay", true, "order", 2), read.get("overView"), String.valueOf(read));
        assertEquals(Map.of("disPlay", false, "order", 1), read.get("todoCenter"), String.valueOf(read));
    }

    @SuppressWarnings("unchecked")
    @Test
    void monitorSettingsFlowListGivesOnlyTheAskedPage() {
        makeAdmin();
        List<Long> flows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            long flow = id();
            jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, module, delete_type, belong_type) VALUES (?, 'paged', 'default', ?, 1, 0, 0, 0)",
                    flow, user);
            flows.add(flow);
        }
        String monitorId = monitorSetting("paged " + user, 0L, user, flows);
        Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/monitorsetting/getEditWorkflowList", Map.of("monitorId", monitorId, "current", 2, "pageSize", 10));
        assertEquals(12, ((Number) table.get("total")).intValue(), String.valueOf(table));
        assertEquals(2, ((List<Object>) table.get("data")).size(), String.valueOf(table.get("data")));
    }

    @Test
    void anExportWithoutItsPreExportGivesBackNoPermit() {
        Map<String, Object> noExport = Map.of("params", Map.of());
        // an export task id that no pre-export handed out, sent twice
        call(HttpMethod.POST, LIST + "/export/exportFile", Map.of("exportTaskId", "not handed out " + user, "requestListParamVoEntity", noExport));
        call(HttpMethod.POST, LIST + "/export/exportFile", Map.of("exportTaskId", "not handed out " + user, "requestListParamVoEntity", noExport));
        List<Object> taskIds = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            taskIds.add(ok(HttpMethod.POST, LIST + "/export/preExportFile", null));
        }
        Map<String, Object> eleventh = call(HttpMethod.POST, LIST + "/export/preExportFile", null);
        if (eleventh.get("data") != null) {
            taskIds.add(eleventh.get("data"));
        }
        // each export gives its permit back, also one that fails
        taskIds.forEach(taskId -> call(HttpMethod.POST, LIST + "/export/exportFile", Map.of("exportTaskId", taskId, "requestListParamVoEntity", noExport)));
        assertNotEquals(200, eleventh.get("code"), String.valueOf(eleventh));
    }

    @SuppressWarnings("unchecked")
    private List<Object> monitorColumns(Map<String, Object> page, long monitor) {
        Map<String, Object> table = (Map<String, Object>) call(HttpMethod.POST, LIST + "/data/getMonitorListData", page, monitor).get("data");
        return ((List<Map<String, Object>>) table.get("columns")).stream().map(c -> c.get("dataIndex")).collect(Collectors.toList());
    }

    @Test
    void theMonitorListOfATenantWithoutSubcompaniesLeavesTheSubcompanyColumnToTheOthers() {
        makeAdmin();
        long monitor = id();
        employee(monitor);
        monitorSetting("columns " + user, 0L, monitor, List.of(id()));
        Map<String, Object> page = Map.of("params", Map.of(), "current", 1, "pageSize", 10);
        System.setProperty("hrm.subcompany.support", "false");
        try {
            assertFalse(monitorColumns(page, monitor).contains("creatorSubName"));
        } finally {
            System.clearProperty("hrm.subcompany.support");
        }
        assertTrue(monitorColumns(page, monitor).contains("creatorSubName"));
    }
}
