package com.zalmevel.workflow.list.requestlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.escheduler.handler.ESchedulerHandlerRegistrar;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestApiRest;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListRest;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.api.rest.sdk.ListCountSDKService;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.list.job.delaycomp.WflDelayCompInitAllTaskThread;
import com.zalmevel.workflow.list.job.remind.RequestTodoRemindInitAllTaskThread;
import com.zalmevel.workflow.list.schedule.cache.WflScheduleCache;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 059_list's RPC implementations (through their interface beans), its scheduled handlers and a start-time task. */
class ListRpcAndTaskJobsTest extends ListTestSupport {

    private static final String FREQUENCY_DAILY = "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"\",\"item4\":\"\",\"item5\":\"\"}";

    @Autowired
    private ListCountSDKService countSdk;

    @Autowired
    private WflRequestNameHtmlRest requestNameHtml;

    @Autowired
    private WflRequestListRest listRest;

    @Autowired
    private WflRequestMonitorRest monitorRest;

    @Autowired
    private WflRequestApiRest requestApi;

    @Autowired
    private WflRequestTodoRemindRest todoRemind;

    @Autowired
    private ESchedulerHandlerRegistrar scheduler;

    @Autowired
    private WflDelayCompInitAllTaskThread delayCompInit;

    @Autowired
    private RequestTodoRemindInitAllTaskThread todoRemindInit;

    @Autowired
    private BaseCache baseCache;

    private SimpleEmployee sdkUser() {
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(user);
        employee.setUserId(user);
        employee.setEmployeeId(user);
        employee.setTenantKey("default");
        return employee;
    }

    @AfterEach
    void clearSession() {
        UserContext.clear();
    }

    @Test
    void sdkCountsTheUsersTodoDoneAndOwnRequests() {
        long other = id();
        request("todo", user, user, 59301, "sdk a");
        request("todo", user, other, 59301, "sdk b");
        request("done", user, other, 59302, "sdk c");
        // the RPC caller's session is the employee's
        UserContext.setCurrentUser(sdkUser());
        assertEquals(2L, countSdk.getTodoRequestCount(sdkUser(), false, false, null).getData());
        assertEquals(1L, countSdk.getDoneRequestCount(sdkUser(), false, false, null).getData());
        assertEquals(1L, countSdk.getMineRequestCount(sdkUser(), false, false, null).getData());
    }

    @Test
    void publicListApiTellsTodosAndCountsThemByWorkflow() {
        long todo = request("todo", user, user, 59304, "api todo");
        request("todo", user, user, 59305, "api other flow");
        long done = request("done", user, user, 59304, "api done");
        UserContext.setCurrentUser(sdkUser());
        assertEquals(Boolean.TRUE, listRest.findRequestIsTodo(todo, sdkUser()).getData());
        assertEquals(Boolean.FALSE, listRest.findRequestIsTodo(done, sdkUser()).getData());
        assertEquals(1L, listRest.findRequestTodoSumByWorkflowId(sdkUser(), List.of(59304L)).getData());
        assertEquals(2L, listRest.findRequestTodoSumByWorkflowId(sdkUser(), List.of(59304L, 59305L)).getData());
    }

    @Test
    void requestMarkIsUpdatedAndHtmlTagsAreStripped() throws InterruptedException {
        long request = request("todo", user, user, 59303, "mark");
        assertTrue(requestNameHtml.updateRequestMark(request, "MK-" + user, user));
        // handed on to the to-do and done tables by the list's sync
        String mark = null;
        for (int i = 0; i < 30 && mark == null; i++) {
            mark = jdbc.queryForObject("SELECT requestmark FROM wfc_operate_todo WHERE requestid = ?", String.class, request);
            Thread.sleep(100);
        }
        assertEquals("MK-" + user, mark);
        assertEquals("a title", requestNameHtml.delRequestNameHtmlTag("<span style=\"color:red\">a</span> <b>title</b>"));
    }

    @Test
    void monitorMenuIsForTheMonitorsOfALiveMonitorSetting() {
        makeAdmin();
        assertFalse(monitorRest.hasMonitorMenuPermission(user));
        long monitorId = id();
        jdbc.update("INSERT INTO wfc_monitor_set (id, monitor_name, bridge_service, module, delete_type, tenant_key) VALUES (?, 'm', 0, 0, 0, 'default')", monitorId);
        jdbc.update("INSERT INTO wfc_monitor_user_set (id, monitor_id, target_id, delete_type, tenant_key) VALUES (?, ?, ?, 0, 'default')", id(), monitorId, user);
        assertTrue(monitorRest.hasMonitorMenuPermission(user));
        jdbc.update("UPDATE wfc_monitor_set SET delete_type = 1 WHERE id = ?", monitorId);
        assertFalse(monitorRest.hasMonitorMenuPermission(user));
    }

    @Test
    void todoRemindTaskIsScheduledAndCancelled() {
        String tenant = "t59r" + user;
        WfpTodoRemindConfigEntity config = new WfpTodoRemindConfigEntity();
        config.setTenantKey(tenant);
        config.setFrequency(FREQUENCY_DAILY);
        config.setTimeSet(LocalTime.of(8, 0));
        config.setBeginDate(LocalDate.now());
        config.setCreateTime(LocalDateTime.now());
        String taskKey = tenant + "_0_TODO_REMIND";
        assertTrue(todoRemind.addRemindTask(tenant, config));
        assertFalse(WflScheduleCache.getTaskCacheKey(tenant, taskKey).isEmpty());
        assertTrue(todoRemind.delRemindTask(tenant));
        String cancelled = WflScheduleCache.getTaskCacheKey(tenant, taskKey);
        assertTrue(cancelled == null || cancelled.isEmpty(), cancelled);
    }

    @Test
    void startTaskReschedulesTheDelaysLeftInTheCache() throws Exception {
        String tenant = "t59d" + user;
        String signKey = "delay_update_todo_or_done&" + tenant + "&0&k" + user;
        baseCache.set("WORKFLOW_LIST", "delay_update_todo_or_done", signKey, new ArrayList<>(), 3600);
        delayCompInit.run();
        String scheduled = "";
        for (int i = 0; i < 50 && scheduled.isEmpty(); i++) {
            Thread.sleep(100);
            scheduled = WflScheduleCache.getTaskCacheKey(tenant, signKey);
        }
        assertFalse(scheduled.isEmpty());
    }

    @Test
    void selfTestCacheCallsAreRefusedToAUserWithoutMaintenanceRights() {
        String selfTest = "/api/workflow/list/generalselftest/";
        String counter = selfTest + "getCacheVal?oneKey=DELAY_CHECK_TODO_OR_DONE_num";
        assertEquals(200, call(HttpMethod.GET, selfTest + "resetDelayCompNum?delayType=1&delayNum=7", null, 1L).get("code"));
        call(HttpMethod.GET, selfTest + "resetDelayCompNum?delayType=1&delayNum=5", null);
        assertNotEquals(200, call(HttpMethod.GET, counter, null).get("code"));
        assertEquals(7, call(HttpMethod.GET, counter, null, 1L).get("data"));
    }

    @Test
    void nightlyCleanupsDropOnlyOldRecords() {
        long oldSuggest = id();
        long newSuggest = id();
        jdbc.update("INSERT INTO wfl_req_browser_suggest (id, request_id, creator, create_time, tenant_key) VALUES (?, 1, ?, ?, 'default'), (?, 1, ?, NOW(), 'default')",
                oldSuggest, user, LocalDateTime.now().minusMonths(4), newSuggest, user);
        long oldMsg = id();
        long newMsg = id();
        jdbc.update("INSERT INTO wfl_flow_send_msg_log (id, request_id, create_time, tenant_key) VALUES (?, 1, ?, 'default'), (?, 1, NOW(), 'default')",
                oldMsg, LocalDateTime.now().minusDays(11), newMsg);

        assertTrue(scheduler.run("delBrowserHistorySelData"));
        assertTrue(scheduler.run("delHsitoryMsgRecord"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_req_browser_suggest WHERE id = ?", Integer.class, oldSuggest));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_req_browser_suggest WHERE id = ?", Integer.class, newSuggest));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfl_flow_send_msg_log WHERE id = ?", Integer.class, oldMsg));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfl_flow_send_msg_log WHERE id = ?", Integer.class, newMsg));
        // the resend of failed unified to-do data is off unless enabled: it runs and does nothing
        assertTrue(scheduler.run("sendIutFailData"));
    }

    @Test
    void startSchedulesTheOpenTodoRemindsPastAClosedOneWithoutBeginDate() {
        String closed = "t59c" + user;
        String open = "t59o" + user;
        String row = "INSERT INTO wfp_global_todoremind (id, tenant_key, is_open, frequency, time_set, begin_date, create_time) VALUES (?, ?, ?, ?, ?, ?, NOW())";
        jdbc.update(row, id(), closed, 0, FREQUENCY_DAILY, null, null);
        jdbc.update(row, id(), open, 1, FREQUENCY_DAILY, LocalTime.of(8, 0), LocalDate.now());
        todoRemindInit.run();
        String scheduled = WflScheduleCache.getTaskCacheKey(open, open + "_0_TODO_REMIND");
        todoRemind.delRemindTask(open);
        assertTrue(scheduled != null && !scheduled.isEmpty(), scheduled);
    }

    @Test
    void monitorCountApiCountsTheRequestsOfTheGivenLevel() {
        makeAdmin();
        long flow = id();
        request("done", user, user, flow, "level plain");
        long urgent = request("done", user, user, flow, "level urgent");
        jdbc.update("UPDATE wfc_requestbase SET requestlevel = 1 WHERE requestid = ?", urgent);
        assertEquals(200, call(HttpMethod.POST, "/api/workflow/list/monitorsetting/addMonitorRecord", Map.of("monitorName", "level " + user, "monitorTypeId", 0,
                "targetType", 0, "targetValue", List.of(user), "sourceType", 0, "sourceValue", List.of(), "sourceSubType", 1,
                "sourceSubValue", List.of(flow), "permissionSetType", 0, "permissionTypeList", List.of(1, 4))).get("code"));
        RequestListConditionApiEntity condition = new RequestListConditionApiEntity();
        condition.setRequestlevel(1);
        UserContext.setCurrentUser(sdkUser());
        assertEquals(1L, listRest.getMonitorWorkflowRequestCount(sdkUser(), condition, new RequestListFormFilterApiEntity()).getData().getCount());
    }

    @Test
    void todoCornerCountsTheToDosOfTheUserAskedFor() {
        request("todo", user, user, 59306, "corner a");
        request("todo", user, user, 59306, "corner b");
        request("done", user, user, 59306, "corner c");
        // the caller's thread has no session of that user
        assertEquals(2L, requestApi.getTodoListCorner(user));
    }
}
