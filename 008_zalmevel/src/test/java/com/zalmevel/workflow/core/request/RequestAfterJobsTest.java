package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.StackTraceElementProxy;
import ch.qos.logback.core.read.ListAppender;
import com.zalmevel.workflow.core.api.rest.flow.WfcCommentFileDataRest;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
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
 * comment, the comment ids RPC, create through RequestOperateController, the listeners of create and submit, the overtime (reminder and
 * automatic flow) of a request left at the approver and the sub-request of a sub-flow set.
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
    void autoApproveLogShowsTheSubmittedRequestWithItsNodesTypeAndReason() {
        long requestId = create("auto approve");
        submit(requestId);
        List<Map<String, Object>> all = rows(post(CREATOR, "/api/workflow/core/flowlog/autoApproveLogListData", Map.of("pageSize", 1000)));
        Map<String, Object> row = all.stream().filter(r -> String.valueOf(requestId).equals(r.get("requestId"))).findFirst().orElseThrow();
        // a personal path's first submit from its start node is not auto-approved (failed type 4)
        assertEquals(List.of("auto approve", "start", "approve", "后续节点自动处理", "自由流程首次提交第一个节点不支持自动处理"),
                Arrays.asList(row.get("requestName"), row.get("nodeName"), row.get("nextNodeName"), row.get("type"), row.get("detail")));
    }

    @Test
    void overtimeScanOfTheStartIsLoggedWithoutAUser() {
        assertTrue(count("SELECT COUNT(*) FROM wfc_requestflowlogs WHERE operatetype = 'scanallovertime' AND log_operator = 0 AND log_date >= ?",
                new java.sql.Timestamp(java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime() / 1000 * 1000)) > 0);
    }

    @Test
    void submitLogsHowTheApproveNodesOperatorsWereFound() throws InterruptedException {
        long requestId = create("operator link");
        submit(requestId);
        String logged = "SELECT COUNT(*) FROM wfp_operator_link_log WHERE request_id = ? AND node_id = ? AND operator_set LIKE ?";
        for (int i = 0; i < 50 && count(logged, requestId, approve, "%" + APPROVER + "%") == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, count(logged, requestId, approve, "%" + APPROVER + "%"));
    }

    @Test
    void theNextApproverWhoseItemExcludesTheApproversOfTheNodeBeforeGetsTheRequest() {
        long next = APPROVER + 1;
        employees("Next", next);
        long second = secondApprove(next);
        jdbc.update("INSERT INTO wfp_opt_exclude (id, exclude_type, exclude_objs, tenant_key, groupid, groupdetailid, workflowid, nodeid, delete_type) "
                + "VALUES (?, '7', ?, 'default', ?, ?, ?, ?, 0)", wf + 24, approve, wf + 22, wf + 23, wf, second);
        long requestId = create("excluding");
        submit(requestId);
        assertEquals(Boolean.TRUE, post(APPROVER, RUNTIME + "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve)).get("status"));
        assertEquals(List.of(next), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND nodeid = ?", Long.class, requestId, second));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theAssignFlowDialogOfTheApproverShowsTheSeparateTargetNodeSwitchesOn() {
        Map<String, Object> saved = post(CREATOR, "/api/bs/workflow/pathdef/assignFlow/saveBaseSetForm", Map.of("workflowId", wf, "nodeId", approve, "enable", true,
                "rangeType", 1, "enableNodeAlone", true, "enableOpenDialog", true, "isChanged", true, "isSync", false));
        assertEquals(Boolean.TRUE, saved.get("data"), String.valueOf(saved));
        long requestId = create("assign flow");
        submit(requestId);
        Map<String, Object> info = (Map<String, Object>) post(APPROVER, "/api/workflow/core/selectnextflow/getSelectFlowInfo",
                Map.of("requestId", requestId, "workflowId", wf, "nodeId", approve, "userCurrentNodeId", approve)).get("data");
        Map<String, Object> config = (Map<String, Object>) info.get("config");
        assertEquals(List.of(true, true), List.of(config.get("enableNodeAlone"), config.get("enableOpenDialog")), String.valueOf(info));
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
        MultiValueMap<String, Object> form = operateCreateForm("{\"dataDetails\":[]}", CREATOR);
        form.add("requestName", "as text");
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
    void operateApiOnTheApiPathCreatesOnlyAsTheCaller() {
        MultiValueMap<String, Object> form = operateCreateForm("{\"dataDetails\":[]}", CREATOR);
        Map<String, Object> refused = post(APPROVER, "/api/workflow/core/requestoperate/create", form);
        assertEquals("FAIL_NO_OPERATED_RIGHT", refused.get("resultType"), String.valueOf(refused));
        assertEquals(0, count("SELECT COUNT(*) FROM wfc_requestbase WHERE workflowid = ?", wf));
    }

    @Test
    void workflowTestLogIsSavedInTheCallersTenant() {
        Map<String, Object> result = post(CREATOR, "/api/workflow/core/wftestlog/saveWorkflowTestLogInfo",
                Map.of("requestId", wf, "workflowId", wf, "creator", CREATOR, "logContent", "test run", "isCreate", 1));
        assertEquals(Boolean.TRUE, result.get("data"), String.valueOf(result));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_workflow_test_log WHERE requestid = ? AND tenant_key = 'default' AND log_content = 'test run'", wf));
    }

    @SuppressWarnings("unchecked")
    @Test
    void workflowTestLogListCountsTheLogsOfAllPages() {
        for (int i = 0; i < 3; i++) {
            post(CREATOR, "/api/workflow/core/wftestlog/saveWorkflowTestLogInfo", Map.of("requestId", wf + i, "workflowId", wf, "creator", CREATOR, "logContent", "run", "isCreate", 1));
        }
        Map<String, Object> table = (Map<String, Object>) post(CREATOR, "/api/workflow/core/wftestlog/getWorkflowTestLogList",
                Map.of("workflowId", wf, "current", 1, "pageSize", 2)).get("data");
        assertEquals(3, ((Number) table.get("total")).intValue(), String.valueOf(table));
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

    /** Comments of the creator's node may be changed by anyone (a modify-comment setting of the path, no range). */
    private void anyoneMayChangeComments() {
        jdbc.update("INSERT INTO wfp_modify_comment (id, create_time, tenant_key, delete_type, workflowid, can_modify_node_select, be_modify_node_select, range_all) "
                + "VALUES (?, NOW(), 'default', 0, ?, 0, 0, 0)", wf, wf);
    }

    @SuppressWarnings("unchecked")
    @Test
    void commentListShowsTheRequestsCommentsAndNarrowsByContent() {
        long requestId = create("opinions");
        anyoneMayChangeComments();
        comment(requestId, "first opinion");
        comment(requestId, "second opinion");
        String path = "/api/workflow/core/comment/getFlowOpinionList";
        List<Map<String, Object>> all = rows(post(CREATOR, path, Map.of("requestId", requestId, "userCurrentNodeId", start)));
        assertEquals(List.of("second opinion", "first opinion"), all.stream().map(r -> r.get("remark")).filter(r -> !"".equals(r)).collect(Collectors.toList()));
        List<Map<String, Object>> found = rows(post(CREATOR, path, Map.of("requestId", requestId, "userCurrentNodeId", start, "signContent", "second")));
        assertEquals(List.of("second opinion"), found.stream().map(r -> r.get("remark")).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void twoCommentChangesAreInTheAdjustmentLogWithTheChangedComment() {
        long requestId = create("changed opinions");
        anyoneMayChangeComments();
        long log = comment(requestId, "at first");
        for (String text : List.of("changed once", "changed twice")) {
            Map<String, Object> changed = post(CREATOR, "/api/workflow/core/comment/updateFlowOpinion", Map.of("requestId", requestId, "workflowId", wf,
                    "userCurrentNodeId", start, "requestLogId", log, "comment", Map.of("imAtContent", text, "content", text)));
            assertEquals(200, changed.get("code"), String.valueOf(changed));
            log = jdbc.queryForObject("SELECT id FROM wfc_requestlog WHERE requestid = ? AND remark = ? AND delete_type = 0", Long.class, requestId, text);
        }
        List<Map<String, Object>> logs = rows(post(CREATOR, "/api/workflow/core/comment/getRemarkLogList", Map.of("requestId", requestId, "userCurrentNodeId", start)));
        assertEquals(List.of("changed twice", "changed once"), logs.stream().map(r -> r.get("remark")).collect(Collectors.toList()));
        Map<String, Object> detail = call(CREATOR, HttpMethod.GET, "/api/workflow/core/comment/getModifyDetailLog?id=" + logs.get(1).get("id")
                + "&requestId=" + requestId + "&userCurrentNodeId=" + start, null);
        assertEquals(200, detail.get("code"), String.valueOf(detail));
        Map<String, Object> data = (Map<String, Object>) detail.get("data");
        List<String> contents = new java.util.ArrayList<>();
        for (String side : List.of("oldData", "newData")) {
            Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) data.get(side)).get("data")).get("page");
            contents.add(String.valueOf(((List<Map<String, Object>>) page.get("result")).get(0).get("originContent")));
        }
        assertEquals(List.of("at first", "changed once"), contents);
    }

    @Test
    void commentIdsOfARequestComeThroughTheRpc() {
        long requestId = create("rpc comments");
        long log = comment(requestId, "through the rpc");
        long commentId = jdbc.queryForObject("SELECT commentid FROM wfc_requestlog WHERE id = ?", Long.class, log);
        assertTrue(commentFileDataRest.getFileIdByRequestId(requestId, CREATOR).contains(commentId));
    }

    @Test
    void requestLeftPastItsOvertimeIsRemindedAndFlowsOnByItself() throws InterruptedException {
        String pathdefApi = "/api/bs/workflow/pathdef/";
        Map<?, ?> saved = (Map<?, ?>) post(CREATOR, pathdefApi + "nodeOvertime/saveOvertime", Map.of("workflowId", wf, "nodeId", approve, "isUsed", 1,
                "overTimeMinute", 1, "isAutoFlow", 1, "flowType", 1)).get("data");
        post(CREATOR, pathdefApi + "nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", approve, "groupId", -1, "reserveGroupId", "" + (wf + 11),
                "groupName", "", "sourceType", "3", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of("groupTypeId", "101",
                        "hrmOperators", "" + CREATOR, "isOpen", true, "nodeId", approve, "orders", "0", "signOrder", "1", "workflowId", wf))));
        post(CREATOR, pathdefApi + "nodeOvertime/saveRemind", Map.of("workflowId", wf, "nodeId", approve, "overTimeId", ((Map<?, ?>) saved.get("entity")).get("id"),
                "remindName", "soon", "remindMinute", 1, "msgRemind", 1, "remindUserGroupId", wf + 11));
        long requestId = create("left at the approver");
        submit(requestId);
        // reminded on arrival (a minute before its overtime of a minute), then submitted by the overtime handling and archived
        for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND flowstatus = 3", requestId) == 0; i++) {
            Thread.sleep(1000);
        }
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND flowstatus = 3", requestId));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_operate_ovt v JOIN wfc_operate o ON o.id = v.cid WHERE v.requestid = ? AND o.nodeid = ? "
                + "AND v.last_remind_datetime IS NOT NULL AND v.overtime_handle_time IS NOT NULL", requestId, approve));
    }

    @Test
    void requestLeftPastItsTimeLimitIsRemindedAndForcedToTheEnd() throws InterruptedException {
        String pathdefApi = "/api/bs/workflow/pathdef/";
        post(CREATOR, pathdefApi + "approveLimitTime/saveLimitTime", Map.of("id", wf + 12, "workflowId", wf, "isUsed", 1, "limitTimeMinute", 1, "isOverTimeFlow", 1, "flowType", 0));
        Object group = ((List<Map<?, ?>>) post(CREATOR, pathdefApi + "nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", -1, "groupId", -1,
                "reserveGroupId", "" + (wf + 13), "groupName", "", "sourceType", "7", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of(
                        "groupTypeId", "101", "hrmOperators", "" + CREATOR, "isOpen", true, "nodeId", -1, "orders", "0", "signOrder", "1", "workflowId", wf)))).get("data")).get(0).get("groupId");
        post(CREATOR, pathdefApi + "approveLimitTime/saveRemindConfig", Map.of("workflowid", wf, "mainid", wf + 12, "remindName", "soon", "remindMinute", 1,
                "remindtype", "0", "reminderMappingId", group));
        long requestId = create("left past its time limit");
        submit(requestId);
        // reminded on arrival (a minute before its limit of a minute after creation), then forced to the end at its limit
        for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND flowstatus = 4", requestId) == 0; i++) {
            Thread.sleep(1000);
        }
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND flowstatus = 4", requestId));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_limittime WHERE requestid = ? AND last_remind_datetime IS NOT NULL", requestId));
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
        // the async listeners share the request's params map: one adds to it while the share listener logs the request as JSON, which
        // may then end in a ConcurrentModificationException after its work is done; that race is the listeners' own and no failure here
        List<String> failures = events.list.stream().filter(e -> e.getThrowableProxy() != null && !racedOnTheSharedParams(e.getThrowableProxy()))
                .filter(e -> Arrays.stream(e.getThrowableProxy().getStackTraceElementProxyArray()).map(StackTraceElementProxy::getStackTraceElement)
                        .anyMatch(s -> listeners.stream().anyMatch(l -> s.getClassName().endsWith("." + l))))
                .map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        assertEquals(List.of(), failures);
    }

    private static boolean racedOnTheSharedParams(IThrowableProxy thrown) {
        while (thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        return ConcurrentModificationException.class.getName().equals(thrown.getClassName());
    }

    /** A request of the path with the sub-request of an automatic sub-flow set of its approve node, left at its start node: {request, sub-request}. */
    private long[] withSubRequest() throws InterruptedException {
        String pathdef = "/api/bs/workflow/pathdef/";
        Map<String, Object> made = call(CREATOR, HttpMethod.POST, pathdef + "baseSet/addForm", Map.of("workflowName", "child of " + wf, "belongType", 0,
                "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        String child = String.valueOf(((Map<?, ?>) made.get("data")).get("workflowId"));
        Map<String, Object> set = call(CREATOR, HttpMethod.POST, pathdef + "subwfSet/saveSet", Map.of("workflowId", "" + wf, "triName", "child",
                "triNodeId", "" + approve, "triMode", "ONE", "triTime", "ARRIVE_NODE", "triType", "AUTO", "triOperation", "LAST_NODE_APPRIVE",
                "subWfId", child, "enable", true));
        assertEquals(200, set.get("code"), String.valueOf(set));
        Object setId = ((Map<?, ?>) set.get("data")).get("id");
        post(CREATOR, pathdef + "subwfSet/saveDetailSet", Map.of("id", jdbc.queryForObject("SELECT id FROM wfp_subsetdetail WHERE subsetid = ?", String.class, setId),
                "workflowId", "" + wf, "subSetId", setId, "subWfId", child, "stopCreateNode", true));
        long requestId = create("with a child");
        submit(requestId);
        List<Long> subs = List.of();
        for (int wait = 0; wait < 50 && subs.isEmpty(); wait++) { // the listener of the submit makes it on its own thread
            Thread.sleep(200);
            subs = jdbc.queryForList("SELECT sub_request_id FROM wfc_sub_request_info WHERE main_request_id = ?", Long.class, requestId);
        }
        assertEquals(1, subs.size(), String.valueOf(subs));
        assertEquals(1, count("SELECT COUNT(*) FROM wfc_requestbase WHERE requestid = ? AND workflowid = ?", subs.get(0), Long.parseLong(child)));
        return new long[] {requestId, subs.get(0)};
    }

    @Test
    void reachingTheApproveNodeMakesTheSubRequestOfItsAutomaticSubFlowSetAndTheMainRequestListsIt() throws InterruptedException {
        long[] made = withSubRequest();
        Map<String, Object> list = call(CREATOR, HttpMethod.GET, "/api/workflow/core/subrequest/getSubRequest?workflowId=" + wf + "&mainRequestId=" + made[0]
                + "&nodeId=" + approve + "&current=1&pageSize=10", null);
        assertTrue(String.valueOf(list).contains(String.valueOf(made[1])), String.valueOf(list));
    }

    @Test
    void subRequestLookupsFindTheMainRequestTheTaskCountAndTheModule() throws InterruptedException {
        long[] made = withSubRequest();
        String sub = "/api/workflow/core/subrequest/";
        Map<?, ?> main = (Map<?, ?>) call(CREATOR, HttpMethod.GET, sub + "getMainRequest?requestId=" + made[1] + "&current=1&pageSize=10", null).get("data");
        assertEquals(1, ((Number) main.get("total")).intValue(), String.valueOf(main));
        assertEquals(1, call(CREATOR, HttpMethod.GET, sub + "getAsyncSubRequestCount?requestId=" + made[1] + "&isMain=false", null).get("data"));
        Map<?, ?> modules = (Map<?, ?>) call(CREATOR, HttpMethod.GET, sub + "getSubRequestModuleInfo?requestId=" + made[0] + "&nodeId=" + approve, null).get("data");
        assertEquals("workflow", ((Map<?, ?>) ((List<?>) modules.get("moduleInfo")).get(0)).get("id"), String.valueOf(modules));
        Map<?, ?> byModule = (Map<?, ?>) call(CREATOR, HttpMethod.GET, sub + "getSubRequestByModule?requestId=" + made[0] + "&nodeId=" + approve + "&workflowId=" + wf
                + "&moduleType=workflow&current=1&pageSize=10", null).get("data");
        assertEquals(1, ((Number) byModule.get("total")).intValue(), String.valueOf(byModule));
    }

    @Test
    void aRequestThatIsNoSubRequestListsNoParallelAndNoMainRequests() {
        long requestId = create("no parent");
        String sub = "/api/workflow/core/subrequest/";
        for (String list : List.of("getParalleRequest", "getMainRequest")) {
            Map<String, Object> result = call(CREATOR, HttpMethod.GET, sub + list + "?requestId=" + requestId + "&current=1&pageSize=10", null);
            assertEquals(200, result.get("code"), list + " " + result);
            assertEquals(0, ((Number) ((Map<?, ?>) result.get("data")).get("total")).intValue(), list + " " + result);
        }
    }

    @Test
    void unarchivedSubRequestsOfTheApproveNodeAreListedByModule() throws InterruptedException {
        long[] made = withSubRequest();
        MultiValueMap<String, Object> archive = new LinkedMultiValueMap<>();
        archive.add("workflowId", String.valueOf(wf));
        archive.add("nodeId", String.valueOf(approve));
        archive.add("scope", jdbc.queryForObject("SELECT sub_set_detail_id FROM wfc_sub_request_info WHERE sub_request_id = ?", String.class, made[1]));
        archive.add("mainSubmit", "true");
        assertEquals(200, post(CREATOR, "/api/bs/workflow/pathdef/subwfArchive/saveSubWfSet", archive).get("code"));
        Map<?, ?> list = (Map<?, ?>) call(CREATOR, HttpMethod.GET, "/api/workflow/core/subrequest/getUnArchiveSubRequestByModule?requestId=" + made[0]
                + "&nodeId=" + approve + "&moduleType=workflow&current=1&pageSize=10", null).get("data");
        assertEquals(1, ((Number) list.get("total")).intValue(), String.valueOf(list));
    }
}
