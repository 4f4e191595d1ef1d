package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.StackTraceElementProxy;
import ch.qos.logback.core.read.ListAppender;
import com.zalmevel.workflow.core.api.rest.flow.WfcCommentFileDataRest;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 047_core's request jobs after create and submit, on a path start -> approve -> end whose related-form row id is not
 * the form's key: mark read (059's list), the auto-approve and data-rule logs, the workflow-test log, deleting a
 * comment, the comment ids RPC, create through RequestOperateController, the listeners of create and submit and the
 * sub-request of a sub-flow set.
 */
class RequestAfterJobsTest extends RequestPathTestBase {

    private static final long APPROVER = 470012L;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    private WfcCommentFileDataRest commentFileDataRest;


    @BeforeEach
    void path() {
        employees("Approver", APPROVER);
        path("after wf", APPROVER, 10);
    }

    private Map<String, Object> post(long user, String path, Object body) {
        return call(user, HttpMethod.POST, path, body);
    }

    private void submit(long requestId) {
        Map<String, Object> result = post(CREATOR, RUNTIME + "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void markReadWritesTheViewTimesOfTheReadRequestOnly() {
        long read = create("read me");
        long unread = create("leave me");
        submit(read);
        submit(unread);
        Map<String, Object> result = post(APPROVER, "/api/workflow/list/operate/doBatchRead",
                List.of(Map.of("requestId", read, "nodeId", approve, "workflowId", wf)));
        assertEquals(Boolean.TRUE, result.get("data"), String.valueOf(result));
        String viewed = "SELECT COUNT(*) FROM wfc_operate WHERE requestid = ? AND userid = ? AND viewdatetime IS NOT NULL AND firstviewdatetime IS NOT NULL";
        assertEquals(1, count(viewed, read, APPROVER));
        assertEquals(0, count(viewed, unread, APPROVER));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(Map<String, Object> table) {
        assertEquals(200, table.get("code"), String.valueOf(table));
        return (List<Map<String, Object>>) ((Map<String, Object>) table.get("data")).get("data");
    }

    @Test
    void autoApproveLogListsWithoutAnySearchConditionAndByTime() {
        String insert = "INSERT INTO wfc_autoapprovelogs (id, log_operator, nodeid, workflowid, operatetype, log_date, log_result, params, delete_type, tenant_key) "
                + "VALUES (?, ?, 0, ?, ?, NOW() - INTERVAL ? DAY, ?, '', 0, 'default')";
        jdbc.update(insert, wf, wf, wf, "0", 0, "0");
        jdbc.update(insert, wf + 1, wf, wf, "1", 40, "1");
        String path = "/api/workflow/core/flowlog/autoApproveLogListData";
        List<Map<String, Object>> all = rows(post(CREATOR, path, Map.of("pageSize", 1000)));
        assertEquals(2, all.stream().filter(r -> String.valueOf(wf).equals(r.get("operator"))).count(), String.valueOf(all));
        List<Map<String, Object>> recent = rows(post(CREATOR, path, Map.of("pageSize", 1000, "operateTime", 2)));
        assertEquals(List.of("成功"), recent.stream().filter(r -> String.valueOf(wf).equals(r.get("operator"))).map(r -> r.get("status")).collect(Collectors.toList()));
    }

    @Test
    void dataRuleExecuteLogIsReadFromItsEntitysTable() {
        String insert = "INSERT INTO wfc_datarule_log (id, workflow_id, request_id, request_name, request_creator, data_rule_name, trigger_mode_type, "
                + "trigger_node_id, is_pass_condition, is_success, create_time, delete_type, tenant_key) VALUES (?, ?, ?, ?, 1, ?, 0, ?, 1, ?, NOW(), 0, 'default')";
        jdbc.update(insert, wf, wf, wf + 20, "first", "rule a", start, 1);
        jdbc.update(insert, wf + 1, wf, wf + 21, "second", "rule b", start, 0);
        String path = "/api/workflow/core/dataruleexecutelog/getExecuteLog";
        assertEquals(2, rows(post(CREATOR, path, Map.of("workflowId", wf))).size());
        List<Map<String, Object>> failed = rows(post(CREATOR, path, Map.of("workflowId", wf, "success", false)));
        assertEquals(List.of("second"), failed.stream().map(r -> r.get("requestName")).collect(Collectors.toList()));
    }

    @Test
    void noRequestsHaveNoCurrentNodes() {
        assertTrue(currentNodeDao.findNodeIdByRequestIdBatch(List.of(), "default").isEmpty());
    }

    @Test
    void operateApiCreatesFromFormDataSentAsTextIntoThePathsForm() {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("workflowId", String.valueOf(wf));
        form.add("requestName", "as text");
        form.add("formData", "{\"dataDetails\":[]}");
        form.add("employeeId", String.valueOf(CREATOR));
        Map<String, Object> result = post(CREATOR, "/api/workflow/core/requestoperate/create", form);
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        long dataId = jdbc.queryForObject("SELECT dataid FROM wfc_form_data WHERE requestid = ?", Long.class, Long.valueOf(String.valueOf(result.get("requestId"))));
        assertEquals(formKey, formApi.getFormDataContainsDataDetailsById(dataId, null).getFormId());

        form.set("formData", "not json");
        Map<String, Object> refused = post(CREATOR, "/api/workflow/core/requestoperate/create", form);
        assertEquals("SAVE_FORM_DATA_FAILED", refused.get("resultType"), String.valueOf(refused));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_requestbase WHERE workflowid = ?", wf));
    }

    @Test
    void workflowTestLogIsSavedInTheCallersTenant() {
        Map<String, Object> result = post(CREATOR, "/api/workflow/core/wftestlog/saveWorkflowTestLogInfo",
                Map.of("requestId", wf, "workflowId", wf, "creator", CREATOR, "logContent", "test run", "isCreate", 1));
        assertEquals(Boolean.TRUE, result.get("data"), String.valueOf(result));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_workflow_test_log WHERE requestid = ? AND tenant_key = 'default' AND log_content = 'test run'", wf));
    }

    private long comment(long requestId, String text) {
        Map<String, Object> result = post(CREATOR, "/api/workflow/core/comment/createComment", Map.of("requestId", requestId,
                "workflowId", wf, "userCurrentNodeId", start, "comment", Map.of("imAtContent", text)));
        assertEquals(200, result.get("code"), String.valueOf(result));
        return jdbc.queryForObject("SELECT id FROM wfc_requestlog WHERE requestid = ? AND remark = ?", Long.class, requestId, text);
    }

    @Test
    void commentIsDeletedByItsLogIdAndTheOtherStays() {
        long requestId = create("comments");
        jdbc.update("INSERT INTO wfp_modify_comment (id, create_time, tenant_key, delete_type, workflowid, can_modify_node_select, be_modify_node_select, range_all) "
                + "VALUES (?, NOW(), 'default', 0, ?, 0, 0, 1)", wf, wf);
        long removed = comment(requestId, "remove me");
        long kept = comment(requestId, "keep me");
        Map<String, Object> result = post(CREATOR, "/api/workflow/core/comment/deleteFlowOpinion/" + removed, null);
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        assertEquals(1, count("SELECT delete_type FROM wfc_requestlog WHERE id = ?", removed));
        assertEquals(0, count("SELECT delete_type FROM wfc_requestlog WHERE id = ?", kept));
        assertEquals(Boolean.FALSE, post(CREATOR, "/api/workflow/core/comment/deleteFlowOpinion/" + wf, null).get("status"));
    }

    @Test
    void commentIdsOfARequestComeThroughTheRpc() {
        long requestId = create("rpc comments");
        long log = comment(requestId, "through the rpc");
        long commentId = jdbc.queryForObject("SELECT commentid FROM wfc_requestlog WHERE id = ?", Long.class, log);
        assertTrue(commentFileDataRest.getFileIdByRequestId(requestId, CREATOR).contains(commentId));
    }

    @Test
    void createAndSubmitListenersDoTheirWorkWithoutFailing() throws InterruptedException {
        List<String> listeners = List.of("CustomFlowOperateFlowEndListener", "AddDefaultRequestShareListenerImpl", "CalRequestLimitTimeCmd",
                "WflSyncUpdateUserDataWithValueCmd");
        ListAppender<ILoggingEvent> events = new ListAppender<>();
        events.start();
        Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        root.addAppender(events);
        try {
            submit(create("listened"));
            Thread.sleep(2000);
        } finally {
            root.detachAppender(events);
        }
        List<String> failures = events.list.stream().filter(e -> e.getThrowableProxy() != null)
                .filter(e -> Arrays.stream(e.getThrowableProxy().getStackTraceElementProxyArray()).map(StackTraceElementProxy::getStackTraceElement)
                        .anyMatch(s -> listeners.stream().anyMatch(l -> s.getClassName().endsWith("." + l))))
                .map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        assertEquals(List.of(), failures);
    }

    @Test
    void reachingTheApproveNodeMakesTheSubRequestOfItsAutomaticSubFlowSetAndTheMainRequestListsIt() throws InterruptedException {
        String pathdef = "/api/bs/workflow/pathdef/";
        Map<String, Object> made = call(CREATOR, HttpMethod.POST, pathdef + "baseSet/addForm", Map.of("workflowName", "child of " + wf, "belongType", 0,
                "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        String child = String.valueOf(((Map<?, ?>) made.get("data")).get("workflowId"));
        Map<String, Object> set = call(CREATOR, HttpMethod.POST, pathdef + "subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", "child",
                "triNodeId", "" + approve, "triMode", "ONE", "triTime", "ARRIVE_NODE", "triType", "AUTO", "triOperation", "LAST_NODE_APPRIVE",
                "subWfId", child, "enable", true));
        assertEquals(200, set.get("code"), String.valueOf(set));
        long requestId = create("with a child");
        submit(requestId);
        List<Long> subs = List.of();
        for (int wait = 0; wait < 50 && subs.isEmpty(); wait++) { // the listener of the submit makes it on its own thread
            Thread.sleep(200);
            subs = jdbc.queryForList("SELECT sub_request_id FROM wfc_sub_request_info WHERE main_request_id = ?", Long.class, requestId);
        }
        assertEquals(1, subs.size(), String.valueOf(subs));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND workflowid = ?", subs.get(0), Long.parseLong(child)));
        Map<String, Object> list = call(CREATOR, HttpMethod.GET, "/api/workflow/core/subrequest/getSubRequest?workflowId=" + wf + "&mainRequestId=" + requestId
                + "&nodeId=" + approve + "&current=1&pageSize=10", null);
        assertTrue(String.valueOf(list).contains(String.valueOf(subs.get(0))), String.valueOf(list));
    }
}
